/*
 * Parses the reply to binding a third-party account by service ticket; Data adds the third-party
 * UID, token, nickname and avatar URI to the common BaseData fields.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;

public class BindThirdPartyAccountByServiceTicketResponse extends AccountRequestBaseResponse {
    @JSONField(name = "data")
    public Data data;

    public static class Data extends BaseData {
        @JSONField(name = "third_party_avatar_uri")
        public String thirdPartyAvatarUri;
        @JSONField(name = "third_party_nickname")
        public String thirdPartyNickname;
        @JSONField(name = "third_party_token")
        public String thirdPartyToken;
        @JSONField(name = "third_party_uid")
        public String thirdPartyUid;
    }

    /**
     * Narrows the return type to Data, so callers reach the third-party fields without a cast.
     */
    public Data getBaseData() {
        return this.data;
    }
}
