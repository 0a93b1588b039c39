/*
 * Parses the reply to a login with a mobile auth token: Data carries the user's UID, a service
 * ticket and the permit type.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginWithMobileAuthTokenResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public Data data;

    public static class Data extends BaseData {
        /**
         * Read as an int, so a missing permit_type leaves 0 rather than null.
         */
        @JSONField(name = "permit_type")
        private int permitType;
        @JSONField(name = "service_ticket")
        private String serviceTicket;
        @JSONField(name = "uid")
        private String uid;

        public int getPermitType() {
            return this.permitType;
        }

        public String getServiceTicket() {
            return this.serviceTicket;
        }

        public String getUid() {
            return this.uid;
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
     * Returns the subclass type, so callers reach the service ticket without casting.
     */
    public Data getBaseData() {
        return this.data;
    }
}
