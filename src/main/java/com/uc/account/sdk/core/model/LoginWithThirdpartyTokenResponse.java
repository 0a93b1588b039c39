package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Parses the reply to logging in with a third-party token. Data pairs the account's own nickname
 * and avatar URI with what the third party reported: its nickname, avatar URI, gender and mobile,
 * all kept as plain strings. The UID, service ticket and permit type complete the login result,
 * and fastjson fills each private field through its setter.
 */
public class LoginWithThirdpartyTokenResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public Data data;

    public static class Data extends BaseData {
        @JSONField(name = "avatar_uri")
        private String avatarUri;
        @JSONField(name = "nickname")
        private String nickname;
        /**
         * The only int field in Data; it reads 0 when permit_type is missing, while every string
         * field reads null.
         */
        @JSONField(name = "permit_type")
        private int permitType;
        @JSONField(name = "service_ticket")
        private String serviceTicket;
        @JSONField(name = "third_party_avatar_uri")
        private String thirdpartyAvatarUri;
        /**
         * Gender is stored as whatever string arrives under third_party_gender; no mapping to
         * fixed values happens here.
         */
        @JSONField(name = "third_party_gender")
        private String thirdpartyGender;
        /**
         * Copied as received from third_party_mobile, with no format check in this class.
         */
        @JSONField(name = "third_party_mobile")
        private String thirdpartyMobile;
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

        public String getThirdpartyGender() {
            return this.thirdpartyGender;
        }

        public String getThirdpartyMobile() {
            return this.thirdpartyMobile;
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

        public void setThirdpartyGender(String thirdpartyGender) {
            this.thirdpartyGender = thirdpartyGender;
        }

        public void setThirdpartyMobile(String thirdpartyMobile) {
            this.thirdpartyMobile = thirdpartyMobile;
        }

        public void setThirdpartyNickname(String thirdpartyNickname) {
            this.thirdpartyNickname = thirdpartyNickname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Declared as BaseData, so reaching the third-party fields takes a cast to Data.
     */
    public BaseData getBaseData() {
        return this.data;
    }
}
