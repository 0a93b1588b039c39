// Stand-in for the AbilityKit (Mega) runtime: ErrorResult
package com.alibaba.ability.result;

import java.util.HashMap;
import java.util.Map;

/** A failed ability call ("onError"): error code and message (status code 500 unless the code is a number >= 100). */
public class ErrorResult extends ExecuteResult {
    private String code;
    private String msg;

    public ErrorResult(String code, String msg, Map<String, ?> data) {
        super(statusOf(code), data, "onError");
        this.code = code;
        this.msg = msg;
    }

    public ErrorResult(String code, String msg) {
        this(code, msg, null);
    }

    private static int statusOf(String code) {
        try {
            int c = Integer.parseInt(code);
            return c >= 100 ? c : 500;
        } catch (Exception e) {
            return 500;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public boolean isSuccess() {
        return false;
    }

    /** {"type": "onError", "data": {data..., "errorCode", "errorMsg"}}. */
    @Override
    public Map<String, Object> toFormattedData() {
        Map<String, Object> out = new HashMap<>();
        Map<String, Object> d = new com.alibaba.fastjson.JSONObject();
        if (data != null) {
            d.putAll(data);
        }
        d.put("errorCode", code);
        d.put("errorMsg", msg);
        out.put("type", type);
        out.put("data", d);
        return out;
    }

    /** Standard errors. */
    public static final class StandardError {
        private StandardError() {
        }

        public static ErrorResult invalidParam(String msg) {
            return new ErrorResult("400", msg == null ? "invalid param" : msg);
        }

        public static ErrorResult notFound(String msg) {
            return new ErrorResult("404", msg);
        }
    }
}
