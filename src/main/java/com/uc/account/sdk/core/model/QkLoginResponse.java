/*
 * Parses a login reply into QkLoginData, which holds the avatar URI, nickname, service ticket and
 * the UID under two keys, uid and uid_string. getBaseData returns it typed as QkLoginData, so
 * callers need no cast.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

public class QkLoginResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public QkLoginData data;

    public static class QkLoginData extends BaseData {
        @JSONField(name = "avatar_uri")
        public String avatarUri;
        @JSONField(name = "nickname")
        public String nickname;
        /**
         * The only private field in QkLoginData, so fastjson sets it through setServiceTicket
         * while the public fields can be assigned directly.
         */
        @JSONField(name = "service_ticket")
        private String serviceTicket;
        /**
         * uid and uid_string are separate keys and nothing here keeps them equal; each holds
         * exactly what the reply sent.
         */
        @JSONField(name = "uid")
        public String uid;
        @JSONField(name = "uid_string")
        public String uidString;

        public String getAvatarUri() {
            return this.avatarUri;
        }

        public String getNickname() {
            return this.nickname;
        }

        public String getServiceTicket() {
            return this.serviceTicket;
        }

        public String getUid() {
            return this.uid;
        }

        public String getUidString() {
            return this.uidString;
        }

        public void setAvatarUri(String avatarUri) {
            this.avatarUri = avatarUri;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setServiceTicket(String serviceTicket) {
            this.serviceTicket = serviceTicket;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUidString(String uidString) {
            this.uidString = uidString;
        }
    }

    public QkLoginData getBaseData() {
        return this.data;
    }
}
