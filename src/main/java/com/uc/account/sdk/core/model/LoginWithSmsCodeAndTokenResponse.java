/*
 * Parses the reply to logging in with an SMS code and token. Data holds the account's own nickname
 * and avatar URI next to the nickname and avatar URI read from the third_party_ keys, plus the
 * UID, service ticket and permit type; fastjson fills the private fields through their setters.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginWithSmsCodeAndTokenResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public Data data;

    public static class Data extends BaseData {
        @JSONField(name = "avatar_uri")
        private String avatarUri;
        @JSONField(name = "nickname")
        private String nickname;
        /**
         * An int, so it reads 0 when permit_type is absent, while the string fields read null in
         * the same case.
         */
        @JSONField(name = "permit_type")
        private int permitType;
        @JSONField(name = "service_ticket")
        private String serviceTicket;
        /**
         * The JSON key spells third_party with an underscore while the Java name uses thirdparty;
         * the annotation links them, so renaming the field keeps parsing intact but changing the
         * key string does not.
         */
        @JSONField(name = "third_party_avatar_uri")
        private String thirdpartyAvatarUri;
        @JSONField(name = "third_party_nickname")
        private String thirdpartyNickname;
        @JSONField(name = "uid")
        private String uid;

        public String getAvatarUri() {
            return this.avatarUri;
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

        public String getThirdpartyAvatarUri() {
            return this.thirdpartyAvatarUri;
        }

        public String getThirdpartyNickname() {
            return this.thirdpartyNickname;
        }

        public String getUid() {
            return this.uid;
        }

        public void setAvatarUri(String avatarUri) {
            this.avatarUri = avatarUri;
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

        public void setThirdpartyAvatarUri(String thirdpartyAvatarUri) {
            this.thirdpartyAvatarUri = thirdpartyAvatarUri;
        }

        public void setThirdpartyNickname(String thirdpartyNickname) {
            this.thirdpartyNickname = thirdpartyNickname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Typed as BaseData, so the login fields need a cast to Data.
     */
    public BaseData getBaseData() {
        return this.data;
    }
}
