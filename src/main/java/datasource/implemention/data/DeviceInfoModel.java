/*
 * Plain mutable holder for six string fields describing an over-the-air update: URL, version, md5,
 * size, minimum app version and a can-OTA flag, each with a getter and setter.
 */
package datasource.implemention.data;

public class DeviceInfoModel {
    private String otaUrl;
    private String version;
    private String md5;
    private String size;
    private String minimumAppVersion;
    /**
     * canOta and size are stored as strings rather than a boolean or a number, so callers must
     * parse them. No field is validated or defaulted, so unset fields stay null.
     */
    private String canOta;

    public String getCanOta() {
        return canOta;
    }

    public void setCanOta(String canOta) {
        this.canOta = canOta;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMinimumAppVersion() {
        return minimumAppVersion;
    }

    public void setMinimumAppVersion(String minimumAppVersion) {
        this.minimumAppVersion = minimumAppVersion;
    }

    public String getOtaUrl() {
        return otaUrl;
    }

    public void setOtaUrl(String otaUrl) {
        this.otaUrl = otaUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // The label reads DeviceVersionInfo rather than the class name, and null fields print as
        // "null" through String.format.
        return String.format("DeviceVersionInfo(otaUrl: %s, version: %s, md5: %s, size: %s, minimumAppVersion: %s, canOta: %s)", otaUrl, version, md5, size, minimumAppVersion, canOta);
    }
}
