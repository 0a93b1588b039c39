/*
 * Parses the reply to a security check before changing the mobile number: Data holds a security
 * token and an is_auth_device flag. The two toString methods nest, so printing the response also
 * prints the token.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

public class SecurityChangeMobileResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public Data data;

    public static class Data extends BaseData {
        /**
         * The annotation ties this field to is_auth_device, while the accessors are named
         * isAuthDevice and setAuthDevice; a missing key leaves false.
         */
        @JSONField(name = "is_auth_device")
        private boolean isAuthDevice;
        @JSONField(name = "security_token")
        private String securityToken;

        public String getSecurityToken() {
            return this.securityToken;
        }

        public boolean isAuthDevice() {
            return this.isAuthDevice;
        }

        public void setAuthDevice(boolean isAuthDevice) {
            this.isAuthDevice = isAuthDevice;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public String toString() {
            return "Data{isAuthDevice=" + this.isAuthDevice + ", securityToken='" + this.securityToken + "'}";
        }
    }

    public BaseData getBaseData() {
        return this.data;
    }

    public String toString() {
        return "SecurityChangeMobileResponse{data=" + this.data + "}";
    }
}
