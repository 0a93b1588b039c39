/*
 * Holds one user's avatar as parsed by fastjson: the current avatar id and URI, its audit state,
 * and a second id and URI pair read from the unaudited_ keys. The getters and setters only copy
 * values, and toString joins all five fields for logging.
 */
package com.uc.account.sdk.core.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.account.sdk.core.protocol.AccountAuditState;

public class Avatar {
    @JSONField(name = "avatar_id")
    private String avatarId;
    @JSONField(name = "avatar_uri")
    private String avatarUri;
    @JSONField(name = "avatar_state")
    private int avatarState = AccountAuditState.UNKNOWN.getAuditState();
    @JSONField(name = "unaudited_avatar_id")
    private String unAuditedAvatarId;
    @JSONField(name = "unaudited_avatar_uri")
    private String unAuditedAvatarUri;

    public String getAvatarId() {
        return avatarId;
    }

    public int getAvatarState() {
        return avatarState;
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    public String getUnAuditedAvatarId() {
        return unAuditedAvatarId;
    }

    public String getUnAuditedAvatarUri() {
        return unAuditedAvatarUri;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public void setAvatarState(int avatarState) {
        this.avatarState = avatarState;
    }

    public void setAvatarUri(String avatarUri) {
        this.avatarUri = avatarUri;
    }

    public void setUnAuditedAvatarId(String unAuditedAvatarId) {
        this.unAuditedAvatarId = unAuditedAvatarId;
    }

    public void setUnAuditedAvatarUri(String unAuditedAvatarUri) {
        this.unAuditedAvatarUri = unAuditedAvatarUri;
    }

    /**
     * Prints every field, with null fields shown as the word null.
     */
    public String toString() {
        return "Avatar{avatarId='" + this.avatarId + "', avatarUri='" + this.avatarUri + "', avatarState=" + this.avatarState + ", unAuditedAvatarId='" + this.unAuditedAvatarId + "', unAuditedAvatarUri='" + this.unAuditedAvatarUri + "'}";
    }
}
