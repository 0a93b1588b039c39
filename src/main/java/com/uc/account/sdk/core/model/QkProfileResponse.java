/*
 * Parses a profile reply into ProfileData with avatar URI, mobile, nickname and UID, all public
 * string fields that also have getters and setters.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

public class QkProfileResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public ProfileData data;

    public static class ProfileData extends BaseData {
        @JSONField(name = "avatar_uri")
        public String avatarUri;
        /**
         * Holds the mobile value exactly as received; null when the key is missing.
         */
        @JSONField(name = "mobile")
        public String mobile;
        @JSONField(name = "nickname")
        public String nickname;
        @JSONField(name = "uid")
        public String uid;

        public String getAvatarUri() {
            return this.avatarUri;
        }

        public String getMobile() {
            return this.mobile;
        }

        public String getNickname() {
            return this.nickname;
        }

        public String getUid() {
            return this.uid;
        }

        public void setAvatarUri(String avatarUri) {
            this.avatarUri = avatarUri;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Returns ProfileData directly, so the profile fields need no cast.
     */
    public ProfileData getBaseData() {
        return this.data;
    }
}
