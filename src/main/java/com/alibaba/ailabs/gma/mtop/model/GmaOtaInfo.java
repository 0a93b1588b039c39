/*
 * Holds one over-the-air update description as a mutable bean: where to fetch it (otaUrl), its
 * version, md5 and size, the lowest app version it needs, and whether an update may go ahead
 * (canOta). No member checks or converts its input, so each getter returns exactly what the
 * matching setter last stored, or null or false before any call.
 */
package com.alibaba.ailabs.gma.mtop.model;

import java.util.Map;

public class GmaOtaInfo {
    /**
     * The setter stores the caller's map reference itself, so later changes to that map show
     * through this getter and toString as well.
     */
    private Map<String, Object> clientOptions;

    private String description;

    private Map<String, Object> extInfo;

    private String md5;

    private String minimumAppVersion;

    private String otaUrl;

    /**
     * Size is kept as text, so callers must parse it before comparing or adding it.
     */
    private String size;

    private String version;

    private boolean canOta;

    public Map<String, Object> getClientOptions() {
        return clientOptions;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    public String getMd5() {
        return md5;
    }

    public String getMinimumAppVersion() {
        return minimumAppVersion;
    }

    public String getOtaUrl() {
        return otaUrl;
    }

    public String getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public boolean isCanOta() {
        return canOta;
    }

    public void setCanOta(boolean canOta) {
        this.canOta = canOta;
    }

    public void setClientOptions(Map<String, Object> clientOptions) {
        this.clientOptions = clientOptions;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMinimumAppVersion(String minimumAppVersion) {
        this.minimumAppVersion = minimumAppVersion;
    }

    public void setOtaUrl(String otaUrl) {
        this.otaUrl = otaUrl;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints every field, including both maps through their own toString.
        return "GmaOtaInfo{" + "otaUrl='" + otaUrl + '\'' + ", version='" + version + '\'' + ", md5='" + md5 + '\'' + ", size='" + size + '\'' + ", minimumAppVersion='" + minimumAppVersion + '\'' + ", canOta=" + canOta + ", clientOptions=" + clientOptions + ", description='" + description + '\'' + ", extInfo=" + extInfo + '}';
    }
}
