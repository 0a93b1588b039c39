package com.alibaba.ailabs.genie.assistant.sdk.asr;

import org.json.JSONObject;

/**
 * A client's answer to a voice command: whether it handled it and the messages to report or speak.
 * getResult gives the JSON the assistant reads back (handled, successMessage, errorMessage,
 * errorCode, spokenMessage).
 */
public class ASRCommandReturn {
    public boolean isHandled;
    public String successMessage;
    public String errorMessage;
    public String errorCode;
    public String spokenMessage;

    public String getResult() {
        JSONObject json = new JSONObject();
        try {
            json.put("handled", isHandled);
            json.putOpt("successMessage", successMessage);
            json.putOpt("errorMessage", errorMessage);
            json.putOpt("errorCode", errorCode);
            json.putOpt("spokenMessage", spokenMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return getResult();
    }
}
