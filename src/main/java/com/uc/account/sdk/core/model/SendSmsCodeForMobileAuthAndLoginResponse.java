/*
 * Parses the reply to sending an SMS code for mobile auth and login: Data holds an auth_uri string
 * and an int permit type, and the nested toString methods print both.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

public class SendSmsCodeForMobileAuthAndLoginResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public Data data;

    public static class Data extends BaseData {
        @JSONField(name = "auth_uri")
        private String authUri;
        /**
         * Stays 0 if permit_type is missing, which toString then prints as permitType=0.
         */
        @JSONField(name = "permit_type")
        private int permitType;

        public String getAuthUri() {
            return this.authUri;
        }

        public int getPermitType() {
            return this.permitType;
        }

        public void setAuthUri(String authUri) {
            this.authUri = authUri;
        }

        public void setPermitType(int permitType) {
            this.permitType = permitType;
        }

        public String toString() {
            return "Data{permitType=" + this.permitType + ", authUri='" + this.authUri + "'}";
        }
    }

    /**
     * Typed as BaseData; cast to Data to read authUri and permitType.
     */
    public BaseData getBaseData() {
        return this.data;
    }

    public String toString() {
        return "SendSmsCodeForMobileAuthAndLoginResponse{data=" + this.data + "}";
    }
}
