/*
 * Data holder bound to JSON by fastjson. Each @JSONField name sets the JSON key that is used in
 * place of the Java field name when reading or writing.
 */
package com.alibaba.ailabs.gma.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class DeviceSignatureInfoModel {
    /**
     * The JSON key active_data fills secretKey. Renaming the Java field leaves the wire format
     * unchanged, but changing this name stops the existing key from being matched.
     */
    @JSONField(name = "active_data")
    private String secretKey;
    @JSONField(name = "feature")
    private String glassFeature;
    @JSONField(name = "reset")
    private boolean isReset;
    @JSONField(name = "odm")
    private String odmName;

    public String getGlassFeature() {
        return glassFeature;
    }

    public String getOdmName() {
        return odmName;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public boolean isReset() {
        return isReset;
    }

    public void setGlassFeature(String glassFeature) {
        this.glassFeature = glassFeature;
    }

    public void setOdmName(String odmName) {
        this.odmName = odmName;
    }

    public void setReset(boolean reset) {
        isReset = reset;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
