package com.alibaba.ailabs.geniesdk.agmc;

import org.json.JSONObject;

/**
 * A media item to play, read from the JSON an AgmcMediaItem writes (audioUrl, exclusive,
 * extraData).
 */
public class AgmcMedia {
    public String audioUrl;
    public boolean exclusive;
    public String extraData;

    public AgmcMedia(String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            audioUrl = object.optString("audioUrl", null);
            exclusive = object.optBoolean("exclusive", false);
            extraData = object.optString("extraData", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
