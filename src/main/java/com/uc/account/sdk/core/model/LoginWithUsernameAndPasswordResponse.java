/*
 * Parses the reply to a username and password login into Data: UID, nickname, service ticket,
 * permit type and an auth_uri string, each set through its setter.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginWithUsernameAndPasswordResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public Data data;

    public static class Data extends BaseData {
        /**
         * Unlike the other login replies here, this one carries auth_uri instead of an avatar URI;
         * it is stored untouched and stays null when the key is absent.
         */
        @JSONField(name = "auth_uri")
        private String authUri;
        @JSONField(name = "nickname")
        private String nickname;
        /**
         * An int field, so it holds 0 when permit_type is missing.
         */
        @JSONField(name = "permit_type")
        private int permitType;
        @JSONField(name = "service_ticket")
        private String serviceTicket;
        @JSONField(name = "uid")
        private String uid;

        public String getAuthUri() {
            return this.authUri;
        }

        public String getNickname() {
            return this.nickname;
        }

        public int getPermitType() {
            return this.permitType;
        }

        public String getServiceTicket() {
            return this.serviceTicket;
        }

        public String getUid() {
            return this.uid;
        }

        public void setAuthUri(String authUri) {
            this.authUri = authUri;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPermitType(int permitType) {
            this.permitType = permitType;
        }

        public void setServiceTicket(String serviceTicket) {
            this.serviceTicket = serviceTicket;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Returned as BaseData; cast to Data for the login fields.
     */
    public BaseData getBaseData() {
        return this.data;
    }
}
