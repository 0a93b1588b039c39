package com.tencent.qqmusicplayerprocess.network;

import android.os.Bundle;

import com.google.gson.JsonElement;

/**
 * Common body of a cgi response parsed by CgiRequestCallback: code 0 means success, msg tells
 * why not, data holds the payload. Subclasses check their own fields in afterDeserialized.
 */
public class ResponseBase {

    public int code;

    public String msg;

    public JsonElement data;

    public transient Bundle extra;

    public String getMessage() {
        return msg;
    }

    /**
     * Whether a successful response must carry data.
     */
    public boolean needData() {
        return true;
    }

    /**
     * Called after parsing; subclasses throw when the response is not usable. A JSON null data
     * becomes null here, so the caller's data check sees it.
     */
    public void afterDeserialized() throws ResponseInvalidException {
        if (data != null && data.isJsonNull()) {
            data = null;
        }
    }
}
