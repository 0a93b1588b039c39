/*
 * Parses a basic user info lookup by service ticket into Data: UID, nickname, avatar URI and a
 * service_ticket value, each a string that stays null when its key is missing. The fields are
 * private, so fastjson fills them through the setters.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

public class GetUserBasicInfoByServiceTicketResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public Data data;

    public static class Data extends BaseData {
        @JSONField(name = "avatar_uri")
        private String avatarUri;
        @JSONField(name = "nickname")
        private String nickname;
        @JSONField(name = "service_ticket")
        private String serviceTicket;
        @JSONField(name = "uid")
        private String uid;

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
    }

    /**
     * Declared as BaseData rather than Data, unlike GetUserTokenResponse, so the specific fields
     * need a cast.
     */
    public BaseData getBaseData() {
        return this.data;
    }
}
