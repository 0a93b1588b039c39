/*
 * Holds a flat set of session values as private fields, each with one getter and one setter, so a
 * sender can fill an instance with setters, pass it on as a Serializable value, and have the
 * receiver read it back with getters. No accessor does more than store or return its own field,
 * and no field depends on another, so setters may be called in any order and any subset may be
 * left unset. Unset fields keep Java defaults: null for strings, 0 for numbers, false for flags.
 */
package com.tencent.qqmusic.openapisdk.model;

/**
 * The session values of {@link com.tencent.qqmusicsdk.protocol.SessionInfo} as the main process hands
 * them to the player process through the proxy interface; the two convert field by field.
 */
public class SessionProxyInfo implements java.io.Serializable {

    /**
     * Every field is a String or a primitive, so default Java serialization writes them all with
     * no extra work; a new field whose type is not Serializable would make writing a populated
     * instance fail with NotSerializableException. No serialVersionUID is declared, so the JVM
     * computes one from the class shape, and the writing and reading sides must use the same shape
     * of this class.
     */
    private String wns;
    /**
     * An int defaults to 0, so a receiver cannot tell a value that was never set from one set to
     * 0.
     */
    private int wnsRetry;
    private String uid;
    private String sid;
    private String openUdid2;
    private String imageDownloadHost;
    private String audioDownloadHost;
    /**
     * The update values travel as three separate fields; nothing here checks that they are set
     * together.
     */
    private int updateType;
    private String updateInfo;
    private String updateUrl;
    private String voiceSearchHttpUrl;
    private String voiceSearchTcpUrl;
    private String voiceSearchLogUrl;
    /**
     * The int values here and below are copied as given, with no range checks.
     */
    private int monthPay;
    private int pushFlag;
    /**
     * Boolean flags default to false when the sender never sets them.
     */
    private boolean networkVelocityReportFlag;
    private boolean canDownload128;
    private boolean canDownload320;
    private boolean canDownloadSoso;
    private int latestplaynum;
    private int viplatestplaynum;
    private boolean autoDownloadState;
    /**
     * Accessed through getvKey and setvKey, which keep the field's lowercase first letter.
     */
    private String vKey;
    private String shareToplst;
    private int advertFlag;
    private String shareSinger;
    private String shareAlbum;
    private String shareTheme;
    private String shareMV;
    private String shareTaoge;
    private String shareSong;
    private String shareSongNew;
    private String buluoUrl;
    private String dtsUrl;
    private String dtsVer;
    private String dtsMd5;
    /**
     * A long rather than an int, so values above 2,147,483,647 survive; for example 3,000,000,000
     * would overflow an int but fits here.
     */
    private long dtsSize;
    private int fingerPrintMatch;
    /**
     * Also a long; set and read like the other fields, with no conversion.
     */
    private long reScanTime;
    private int reWriteSongInfo;
    private int cmax;
    private int gmax;
    private int smax;
    private int pneed;
    private int timeSlice;
    private int secondSliceTime;
    private int intervalRefreshMVTab;
    private int cacheSongSmallNum;
    private int cacheSongNormalNum;
    private int cacheSongLargeNum;

    /**
     * Returns the stored reference as is, or null if the setter was never called; String is
     * immutable, so handing it out needs no copy.
     */
    public String getWns() {
        return wns;
    }

    /**
     * Accepts null or any string with no checks; when it is called more than once, the last value
     * wins.
     */
    public void setWns(String wns) {
        this.wns = wns;
    }

    public int getWnsRetry() {
        return wnsRetry;
    }

    public void setWnsRetry(int wnsRetry) {
        this.wnsRetry = wnsRetry;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getOpenUdid2() {
        return openUdid2;
    }

    public void setOpenUdid2(String openUdid2) {
        this.openUdid2 = openUdid2;
    }

    public String getImageDownloadHost() {
        return imageDownloadHost;
    }

    public void setImageDownloadHost(String imageDownloadHost) {
        this.imageDownloadHost = imageDownloadHost;
    }

    public String getAudioDownloadHost() {
        return audioDownloadHost;
    }

    public void setAudioDownloadHost(String audioDownloadHost) {
        this.audioDownloadHost = audioDownloadHost;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getVoiceSearchHttpUrl() {
        return voiceSearchHttpUrl;
    }

    public void setVoiceSearchHttpUrl(String voiceSearchHttpUrl) {
        this.voiceSearchHttpUrl = voiceSearchHttpUrl;
    }

    public String getVoiceSearchTcpUrl() {
        return voiceSearchTcpUrl;
    }

    public void setVoiceSearchTcpUrl(String voiceSearchTcpUrl) {
        this.voiceSearchTcpUrl = voiceSearchTcpUrl;
    }

    public String getVoiceSearchLogUrl() {
        return voiceSearchLogUrl;
    }

    public void setVoiceSearchLogUrl(String voiceSearchLogUrl) {
        this.voiceSearchLogUrl = voiceSearchLogUrl;
    }

    public int getMonthPay() {
        return monthPay;
    }

    public void setMonthPay(int monthPay) {
        this.monthPay = monthPay;
    }

    public int getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(int pushFlag) {
        this.pushFlag = pushFlag;
    }

    /**
     * Boolean getters use the "is" prefix that JavaBeans naming gives boolean properties, while
     * the setters keep "set".
     */
    public boolean isNetworkVelocityReportFlag() {
        return networkVelocityReportFlag;
    }

    public void setNetworkVelocityReportFlag(boolean networkVelocityReportFlag) {
        this.networkVelocityReportFlag = networkVelocityReportFlag;
    }

    public boolean isCanDownload128() {
        return canDownload128;
    }

    public void setCanDownload128(boolean canDownload128) {
        this.canDownload128 = canDownload128;
    }

    public boolean isCanDownload320() {
        return canDownload320;
    }

    public void setCanDownload320(boolean canDownload320) {
        this.canDownload320 = canDownload320;
    }

    public boolean isCanDownloadSoso() {
        return canDownloadSoso;
    }

    public void setCanDownloadSoso(boolean canDownloadSoso) {
        this.canDownloadSoso = canDownloadSoso;
    }

    public int getLatestplaynum() {
        return latestplaynum;
    }

    public void setLatestplaynum(int latestplaynum) {
        this.latestplaynum = latestplaynum;
    }

    public int getViplatestplaynum() {
        return viplatestplaynum;
    }

    public void setViplatestplaynum(int viplatestplaynum) {
        this.viplatestplaynum = viplatestplaynum;
    }

    public boolean isAutoDownloadState() {
        return autoDownloadState;
    }

    public void setAutoDownloadState(boolean autoDownloadState) {
        this.autoDownloadState = autoDownloadState;
    }

    /**
     * Returns null until setvKey is called, like every other string getter here.
     */
    public String getvKey() {
        return vKey;
    }

    public void setvKey(String vKey) {
        this.vKey = vKey;
    }

    public String getShareToplst() {
        return shareToplst;
    }

    public void setShareToplst(String shareToplst) {
        this.shareToplst = shareToplst;
    }

    public int getAdvertFlag() {
        return advertFlag;
    }

    public void setAdvertFlag(int advertFlag) {
        this.advertFlag = advertFlag;
    }

    public String getShareSinger() {
        return shareSinger;
    }

    public void setShareSinger(String shareSinger) {
        this.shareSinger = shareSinger;
    }

    public String getShareAlbum() {
        return shareAlbum;
    }

    public void setShareAlbum(String shareAlbum) {
        this.shareAlbum = shareAlbum;
    }

    public String getShareTheme() {
        return shareTheme;
    }

    public void setShareTheme(String shareTheme) {
        this.shareTheme = shareTheme;
    }

    public String getShareMV() {
        return shareMV;
    }

    public void setShareMV(String shareMV) {
        this.shareMV = shareMV;
    }

    public String getShareTaoge() {
        return shareTaoge;
    }

    public void setShareTaoge(String shareTaoge) {
        this.shareTaoge = shareTaoge;
    }

    public String getShareSong() {
        return shareSong;
    }

    public void setShareSong(String shareSong) {
        this.shareSong = shareSong;
    }

    public String getShareSongNew() {
        return shareSongNew;
    }

    public void setShareSongNew(String shareSongNew) {
        this.shareSongNew = shareSongNew;
    }

    public String getBuluoUrl() {
        return buluoUrl;
    }

    public void setBuluoUrl(String buluoUrl) {
        this.buluoUrl = buluoUrl;
    }

    public String getDtsUrl() {
        return dtsUrl;
    }

    public void setDtsUrl(String dtsUrl) {
        this.dtsUrl = dtsUrl;
    }

    public String getDtsVer() {
        return dtsVer;
    }

    public void setDtsVer(String dtsVer) {
        this.dtsVer = dtsVer;
    }

    public String getDtsMd5() {
        return dtsMd5;
    }

    public void setDtsMd5(String dtsMd5) {
        this.dtsMd5 = dtsMd5;
    }

    /**
     * Returns 0 if the setter was never called.
     */
    public long getDtsSize() {
        return dtsSize;
    }

    /**
     * Stores any long, including negative values, unchanged.
     */
    public void setDtsSize(long dtsSize) {
        this.dtsSize = dtsSize;
    }

    public int getFingerPrintMatch() {
        return fingerPrintMatch;
    }

    public void setFingerPrintMatch(int fingerPrintMatch) {
        this.fingerPrintMatch = fingerPrintMatch;
    }

    public long getReScanTime() {
        return reScanTime;
    }

    /**
     * No range or unit conversion is applied; the receiver gets exactly the long that was set.
     */
    public void setReScanTime(long reScanTime) {
        this.reScanTime = reScanTime;
    }

    public int getReWriteSongInfo() {
        return reWriteSongInfo;
    }

    public void setReWriteSongInfo(int reWriteSongInfo) {
        this.reWriteSongInfo = reWriteSongInfo;
    }

    public int getCmax() {
        return cmax;
    }

    public void setCmax(int cmax) {
        this.cmax = cmax;
    }

    public int getGmax() {
        return gmax;
    }

    public void setGmax(int gmax) {
        this.gmax = gmax;
    }

    public int getSmax() {
        return smax;
    }

    public void setSmax(int smax) {
        this.smax = smax;
    }

    public int getPneed() {
        return pneed;
    }

    public void setPneed(int pneed) {
        this.pneed = pneed;
    }

    /**
     * Like the other int getters, returns 0 until set.
     */
    public int getTimeSlice() {
        return timeSlice;
    }

    public void setTimeSlice(int timeSlice) {
        this.timeSlice = timeSlice;
    }

    public int getSecondSliceTime() {
        return secondSliceTime;
    }

    public void setSecondSliceTime(int secondSliceTime) {
        this.secondSliceTime = secondSliceTime;
    }

    public int getIntervalRefreshMVTab() {
        return intervalRefreshMVTab;
    }

    public void setIntervalRefreshMVTab(int intervalRefreshMVTab) {
        this.intervalRefreshMVTab = intervalRefreshMVTab;
    }

    public int getCacheSongSmallNum() {
        return cacheSongSmallNum;
    }

    public void setCacheSongSmallNum(int cacheSongSmallNum) {
        this.cacheSongSmallNum = cacheSongSmallNum;
    }

    public int getCacheSongNormalNum() {
        return cacheSongNormalNum;
    }

    public void setCacheSongNormalNum(int cacheSongNormalNum) {
        this.cacheSongNormalNum = cacheSongNormalNum;
    }

    public int getCacheSongLargeNum() {
        return cacheSongLargeNum;
    }

    /**
     * Like every other setter, changes only its own field and returns nothing, so calls cannot be
     * chained.
     */
    public void setCacheSongLargeNum(int cacheSongLargeNum) {
        this.cacheSongLargeNum = cacheSongLargeNum;
    }
}
