/*
 * Holds the description of one app release as plain mutable fields that are read and written only
 * through the getters and setters. No method here validates, parses or compares any value. Every
 * version string, link and digest is therefore kept exactly as it was set. Any field that is never
 * set stays null, or false for the boolean flags.
 */
package com.alibaba.wow.homeproxy.bean.version;

public class VersionBean {
    private String title;
    private String content;
    /**
     * versionCode and minVersion are kept as strings, so a caller that orders them has to parse
     * them first. Comparing them as text would rank "10" before "9".
     */
    private String versionCode;
    private String versionName;
    private String packUrl;
    private String minVersion;
    private boolean forceUpgrade;

    private String downloadPageUrl;

    private String md5;
    /**
     * This flag keeps its "is" prefix inside the property name. Its accessor pair is therefore
     * isIsPreRelease and setIsPreRelease, not isPreRelease and setPreRelease.
     */
    private boolean isPreRelease;
    /**
     * preReleaseUsers is stored as one string, and nothing here splits it into separate users.
     */
    private String preReleaseUsers;
    /**
     * This flag's accessors are named isIsOpenPreReleaseWhite and setIsOpenPreReleaseWhite,
     * following the same "is" prefix pattern as isPreRelease.
     */
    private boolean isOpenPreReleaseWhite;


    public String getContent() {
        return content;
    }

    public String getDownloadPageUrl() {
        return downloadPageUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getPackUrl() {
        return packUrl;
    }

    public String getPreReleaseUsers() {
        return preReleaseUsers;
    }

    public String getTitle() {
        return title;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public boolean isIsOpenPreReleaseWhite() {
        return isOpenPreReleaseWhite;
    }

    public boolean isIsPreRelease() {
        return isPreRelease;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownloadPageUrl(String downloadPageUrl) {
        this.downloadPageUrl = downloadPageUrl;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public void setIsOpenPreReleaseWhite(boolean isOpenPreReleaseWhite) {
        this.isOpenPreReleaseWhite = isOpenPreReleaseWhite;
    }

    public void setIsPreRelease(boolean isPreRelease) {
        this.isPreRelease = isPreRelease;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setPackUrl(String packUrl) {
        this.packUrl = packUrl;
    }

    public void setPreReleaseUsers(String preReleaseUsers) {
        this.preReleaseUsers = preReleaseUsers;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
