/*
 * A mutable bean that holds a bind result's code and message.
 */
package com.alibaba.ailabs.gma.model;

import androidx.annotation.Keep;

/**
 * Bind result sent to the glasses as JSON: {"code":..,"msg":..}.
 */
@Keep
public class BindResult {
    private int code;
    private String msg;

    public BindResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
