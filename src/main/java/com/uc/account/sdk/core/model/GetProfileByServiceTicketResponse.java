/*
 * Parses a profile lookup made with a service ticket. fastjson fills the nested Data from the data
 * key: the public fields avatar and uid are set directly, and the private ones through their
 * setters. The avatar key is itself an object, decoded into an Avatar with its own audit state.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

public class GetProfileByServiceTicketResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public Data data;

    public static class Data extends BaseData {
        @JSONField(name = "avatar")
        public Avatar avatar;
        @JSONField(name = "is_realname_by_mobile")
        private String isRealnameByMobile;
        @JSONField(name = "nickname")
        private String nickname;
        /**
         * Stays 0 when register_time is missing from the reply.
         */
        @JSONField(name = "register_time")
        private long registerTime;
        @JSONField(name = "security_mobile")
        private String securityMobile;
        /**
         * Left null, not an empty array, when third_party_list is absent; the getter hands back
         * this same array without copying it.
         */
        @JSONField(name = "third_party_list")
        private String[] thirdPartyList;
        @JSONField(name = "uid")
        public String uid;

        public String getIsRealnameByMobile() {
            return this.isRealnameByMobile;
        }

        public String getNickname() {
            return this.nickname;
        }

        public long getRegisterTime() {
            return this.registerTime;
        }

        public String getSecurityMobile() {
            return this.securityMobile;
        }

        public String[] getThirdPartyList() {
            return this.thirdPartyList;
        }

        public String getUid() {
            return this.uid;
        }

        public void setIsRealnameByMobile(String isRealnameByMobile) {
            this.isRealnameByMobile = isRealnameByMobile;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setRegisterTime(long registerTime) {
            this.registerTime = registerTime;
        }

        public void setSecurityMobile(String securityMobile) {
            this.securityMobile = securityMobile;
        }

        public void setThirdPartyList(String[] thirdPartyList) {
            this.thirdPartyList = thirdPartyList;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Returns Data typed as BaseData, so callers must cast to reach the profile fields.
     */
    public BaseData getBaseData() {
        return this.data;
    }
}
