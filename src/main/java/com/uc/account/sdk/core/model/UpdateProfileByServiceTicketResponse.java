/*
 * Response whose data adds a nickname state and an avatar object; getBaseData returns that
 * narrower Data type.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 修改头像、昵称接口的响应
 */
public class UpdateProfileByServiceTicketResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public Data data;

    public static class Data extends BaseData {
        @JSONField(name = "nickname_state")
        private int nicknameState;
        /**
         * Public field read directly; unlike nicknameState it has no accessor.
         */
        @JSONField(name = "avatar")
        public Avatar avatar;

        public int getNicknameState() {
            return nicknameState;
        }

        public void setNicknameState(int nicknameState) {
            this.nicknameState = nicknameState;
        }
    }

    @Override
    public Data getBaseData() {
        return data;
    }
}
