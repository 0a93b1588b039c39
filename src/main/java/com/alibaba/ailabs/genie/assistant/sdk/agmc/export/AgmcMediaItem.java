/*
 * Media item that is itself a JSONObject: each setter writes its value under a JSON key and
 * mirrors it in a field, so the getters and the serialized JSON stay in step.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agmc.export;

import org.json.JSONException;
import org.json.JSONObject;

public class AgmcMediaItem extends JSONObject {

    private String extraData;
    private String audioUrl;
    private boolean exclusive;

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getExtraData() {
        return extraData;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    /**
     * The put runs before the field assignment, so if put throws, the field keeps its old value
     * and still matches the JSON.
     */
    public void setAudioUrl(String audioUrl) throws JSONException {
        this.put("audioUrl", audioUrl);
        this.audioUrl = audioUrl;
    }

    public void setExclusive(boolean exclusive) throws JSONException {
        this.put("exclusive", exclusive);
        this.exclusive = exclusive;
    }

    public void setExtraData(String extraData) throws JSONException {
        this.put("extraData", extraData);
        this.extraData = extraData;
    }
}
