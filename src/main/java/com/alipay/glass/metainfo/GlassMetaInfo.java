/*
 * Holds the device and session facts of one SDK run. parseMetaInfo fills the device fields from
 * the host's map, reading each value leniently so strings, booleans and lists all work. The flag
 * for where the SDK runs, the job type, versions, tokens and session ids are filled later through
 * setters. The isQuark, isRokid and isXiaomi checks compare isvName to the maker constants
 * ignoring case.
 */
package com.alipay.glass.metainfo;

import java.util.Collection;
import java.util.Map;

/**
 * What the glass SDK knows of its device and session: ISV (glasses maker), model, SN, phone OS,
 * abilities, tokens and session ids. The host hands most of it in with initSDK's extInfo.
 */
public class GlassMetaInfo {
    /**
     * Compared ignoring case, so an isvName of rokid or ROKID still counts as Rokid.
     */
    public static final String ISV_QUARK = "Quark";
    public static final String ISV_ROKID = "Rokid";
    public static final String ISV_XIAOMI = "Xiaomi";

    private String isvName;
    private String isvAppId;
    private String deviceModel;
    private String deviceSn;
    private String phoneSysType;
    private String productType;
    private String[] capabilities;
    /**
     * True until told otherwise, both here and when extInfo lacks glassSupportNetwork.
     */
    private boolean supportNetwork = true;
    private boolean supportRawAudio;
    private boolean intentFromPartner;
    /**
     * Not read by parseMetaInfo; only setGlassOrPhone changes it, so it is false until then.
     */
    private boolean glassOrPhone;
    private String jobOperateType;
    private String glassAppVersion;
    private String glassSDKVersion;
    private String glassApdidToken;
    private String phoneApdidToken;
    private String bisToken;
    private String bindToken;
    private String tid;
    private String initCloudEnvResponse;
    private String wssBasicSessionId;
    private String wssIdCheckSessionId;

    /** Reads the host's extInfo (keys isvName, isvAppId, deviceModel, deviceSN, phoneSysType, ...). */
    public static GlassMetaInfo parseMetaInfo(Map<String, Object> extInfo) {
        GlassMetaInfo info = new GlassMetaInfo();
        // A null map gives an object with every field at its default: strings and capabilities
        // null, supportNetwork true, the other flags false.
        if (extInfo == null) {
            return info;
        }
        info.isvName = str(extInfo, "isvName");
        info.isvAppId = str(extInfo, "isvAppId");
        info.deviceModel = str(extInfo, "deviceModel");
        // The key deviceSN wins whenever it is present, even with a null value; deviceSn is read
        // only when deviceSN is absent.
        info.deviceSn = extInfo.containsKey("deviceSN") ? str(extInfo, "deviceSN") : str(extInfo, "deviceSn");
        info.phoneSysType = str(extInfo, "phoneSysType");
        info.productType = str(extInfo, "productType");
        info.supportNetwork = bool(extInfo, "glassSupportNetwork", true);
        info.supportRawAudio = bool(extInfo, "supportRawAudio", false);
        info.intentFromPartner = bool(extInfo, "intentFromPartner", false);
        Object caps = extInfo.get("capabilities");
        // A String[] is kept as the same array, so later changes the host makes to it show through
        // getCapabilities.
        if (caps instanceof String[]) {
            info.capabilities = (String[]) caps;
        } else if (caps instanceof Collection) {
            Collection<?> c = (Collection<?>) caps;
            info.capabilities = new String[c.size()];
            int i = 0;
            for (Object o : c) {
                // Each element goes through String.valueOf, so a null element becomes the text
                // null and the number 5 becomes 5.
                info.capabilities[i++] = String.valueOf(o);
            }
        } else if (caps instanceof String && !((String) caps).isEmpty()) {
            // A comma list is split without trimming, so nfc, voice gives nfc and a space-led
            // voice; an empty string, or a value of any other type, leaves capabilities null.
            info.capabilities = ((String) caps).split(",");
        }
        return info;
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        // A missing key and a null value both give null; any other value is turned to text, so the
        // Integer 7 gives 7.
        return v == null ? null : String.valueOf(v);
    }

    private static boolean bool(Map<String, Object> m, String key, boolean def) {
        Object v = m.get(key);
        if (v instanceof Boolean) {
            // A real Boolean is used as it is; anything else is parsed as text, where only true in
            // any letter case gives true, so yes or 1 give false.
            return (Boolean) v;
        }
        // Only an absent key or a null value falls back to def.
        return v == null ? def : Boolean.parseBoolean(String.valueOf(v));
    }

    public boolean isQuark() {
        // equalsIgnoreCase with a null isvName is false, so an unnamed maker matches none of the
        // three checks.
        return ISV_QUARK.equalsIgnoreCase(isvName);
    }

    public boolean isRokid() {
        return ISV_ROKID.equalsIgnoreCase(isvName);
    }

    public boolean isXiaomi() {
        return ISV_XIAOMI.equalsIgnoreCase(isvName);
    }

    /** True when the SDK runs on the glasses, false on the phone. */
    public boolean isGlass() {
        return glassOrPhone;
    }

    public void setGlassOrPhone(boolean glass) {
        this.glassOrPhone = glass;
    }

    public boolean isGlassSupportNetwork() {
        return supportNetwork;
    }

    public void setSupportNetwork(boolean supportNetwork) {
        this.supportNetwork = supportNetwork;
    }

    public boolean isSupportRawAudio() {
        return supportRawAudio;
    }

    public void setSupportRawAudio(boolean supportRawAudio) {
        this.supportRawAudio = supportRawAudio;
    }

    public boolean isIntentFromPartner() {
        return intentFromPartner;
    }

    public void setIntentFromPartner(boolean intentFromPartner) {
        this.intentFromPartner = intentFromPartner;
    }

    public String getIsvName() {
        return isvName;
    }

    public void setIsvName(String isvName) {
        this.isvName = isvName;
    }

    public String getIsvAppId() {
        return isvAppId;
    }

    public void setIsvAppId(String isvAppId) {
        this.isvAppId = isvAppId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getPhoneSysType() {
        return phoneSysType;
    }

    public void setPhoneSysType(String phoneSysType) {
        this.phoneSysType = phoneSysType;
    }

    /**
     * There is no setter, so this value only comes from parseMetaInfo.
     */
    public String getProductType() {
        return productType;
    }

    /**
     * Returns the stored array itself, which is null when extInfo named no capabilities.
     */
    public String[] getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String[] capabilities) {
        this.capabilities = capabilities;
    }

    public String getJobOperateType() {
        return jobOperateType;
    }

    public void setJobOperateType(String jobOperateType) {
        this.jobOperateType = jobOperateType;
    }

    public String getGlassAppVersion() {
        return glassAppVersion;
    }

    public void setGlassAppVersion(String glassAppVersion) {
        this.glassAppVersion = glassAppVersion;
    }

    public String getGlassSDKVersion() {
        return glassSDKVersion;
    }

    public void setGlassSDKVersion(String glassSDKVersion) {
        this.glassSDKVersion = glassSDKVersion;
    }

    public String getGlassApdidToken() {
        return glassApdidToken;
    }

    public void setGlassApdidToken(String glassApdidToken) {
        this.glassApdidToken = glassApdidToken;
    }

    public String getPhoneApdidToken() {
        return phoneApdidToken;
    }

    public void setPhoneApdidToken(String phoneApdidToken) {
        this.phoneApdidToken = phoneApdidToken;
    }

    public String getBisToken() {
        return bisToken;
    }

    public void setBisToken(String bisToken) {
        this.bisToken = bisToken;
    }

    public String getBindToken() {
        return bindToken;
    }

    public void setBindToken(String bindToken) {
        this.bindToken = bindToken;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getInitCloudEnvResponse() {
        return initCloudEnvResponse;
    }

    public void setInitCloudEnvResponse(String initCloudEnvResponse) {
        this.initCloudEnvResponse = initCloudEnvResponse;
    }

    public String getWssBasicSessionId() {
        return wssBasicSessionId;
    }

    public void setWssBasicSessionId(String wssBasicSessionId) {
        this.wssBasicSessionId = wssBasicSessionId;
    }

    public String getWssIdCheckSessionId() {
        return wssIdCheckSessionId;
    }

    public void setWssIdCheckSessionId(String wssIdCheckSessionId) {
        this.wssIdCheckSessionId = wssIdCheckSessionId;
    }

    @Override
    public String toString() {
        // Shows only the device fields, the glass flag, the network flag and the job type; tokens
        // and session ids are left out.
        return "GlassMetaInfo{isv=" + isvName + ", model=" + deviceModel + ", sn=" + deviceSn + ", glass=" + glassOrPhone
                + ", network=" + supportNetwork + ", job=" + jobOperateType + "}";
    }
}
