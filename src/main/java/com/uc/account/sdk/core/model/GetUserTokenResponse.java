/*
 * Parses a user token reply: Data holds the permit type, UID and user token as strings, reachable
 * both as public fields and through getters and setters.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

public class GetUserTokenResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public Data data;

    public static class Data extends BaseData {
        /**
         * permit_type is a String here, while the login responses read the same key into an int.
         */
        @JSONField(name = "permit_type")
        public String permitType;
        @JSONField(name = "uid")
        public String uid;
        @JSONField(name = "user_token")
        public String userToken;

        public String getPermitType() {
            return this.permitType;
        }

        public String getUid() {
            return this.uid;
        }

        public String getUserToken() {
            return this.userToken;
        }

        public void setPermitType(String permitType) {
            this.permitType = permitType;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }
    }

    /**
     * The covariant Data return lets callers use the token fields without a cast.
     */
    public Data getBaseData() {
        return this.data;
    }
}
