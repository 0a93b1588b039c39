/*
 * Carries a service call's outcome: a success flag, a status code, an error code and message, and
 * a fastjson JSONObject payload, with plain accessors and a readable toString. The @JSONField
 * names fix the keys fastjson uses, so the flag is written as "isSuccess" instead of a name
 * derived from the getter.
 */
package com.alibaba.wow.oneservice.protocol.proto;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class WowServiceResponse {
    @JSONField(name = "isSuccess")
    private boolean isSuccess;

    /**
     * Has no annotation, so fastjson uses its default name. The preference service never sets it,
     * so it stays 0 there.
     */
    private int statusCode;

    @JSONField(name = "errorCode")
    private String errorCode;

    @JSONField(name = "error")
    private String error;

    @JSONField(name = "result")
    private JSONObject result;

    public String getError() {
        return error;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public JSONObject getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    @NonNull
    @Override
    public String toString() {
        // String fields are quoted, while result prints through its own toString, and null fields
        // appear as null.
        return "WowServiceResponse{" +
                "isSuccess=" + isSuccess +
                ", statusCode=" + statusCode +
                ", errorCode='" + errorCode + '\'' +
                ", error='" + error + '\'' +
                ", result=" + result +
                '}';
    }
}
