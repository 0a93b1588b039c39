/*
 * Response whose data extends BaseData with the key read from the JSON name auth_key_wsg.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 本机号码一键登录配置接口的响应
 */
public class GetMobileAuthConfigResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public Data data;

    public static class Data extends BaseData {
        /**
         * 号码认证 SDK 的密钥
         */
        @JSONField(name = "auth_key_wsg")
        private String authKeyWsg;

        public String getAuthKeyWsg() {
            return authKeyWsg;
        }

        public void setAuthKeyWsg(String authKeyWsg) {
            this.authKeyWsg = authKeyWsg;
        }
    }

    /**
     * Covariant return: holders of this type get Data directly, or null when the JSON had no data
     * object.
     */
    @Override
    public Data getBaseData() {
        return data;
    }
}
