/*
 * Base model for account service responses, filled by fastjson from the JSON keys named in the
 * annotations. Each subclass declares its own data field and returns it through getBaseData, so
 * the common tip can be read through this base type without knowing the concrete response.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 账号服务接口响应的公共部分：status、message 和 data（data 的内容由子类定义）
 */
public abstract class AccountRequestBaseResponse {
    @JSONField(name = "status")
    private int status;
    @JSONField(name = "message")
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public abstract BaseData getBaseData();

    /**
     * 各接口 data 的公共字段
     */
    public static class BaseData {
        @JSONField(name = "tip")
        private String tip;

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }
}
