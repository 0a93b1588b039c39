/*
 * Holds an account's profile and session data as public fields, each bound by fastjson's
 * @JSONField to a snake_case JSON key, so serialization and parsing use those keys rather than the
 * Java field names. toString renders a readable summary of some of the fields.
 */
package com.uc.account.sdk.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.account.sdk.core.model.Avatar;

public class AccountInfoLocal {
    @JSONField(name = "uid")
    public String uid;

    @JSONField(name = "service_ticket")
    public String serviceTicket;

    @JSONField(name = "avatar_uri")
    public String avatarUri;

    @JSONField(name = "avatar")
    public Avatar avatar;

    @JSONField(name = "nickname")
    public String nickname;

    @JSONField(name = "security_mobile")
    public String securityMobile;

    @JSONField(name = "login_type")
    public String loginType;

    @JSONField(name = "third_party_name")
    public String thirdpartyName;

    /**
     * A primitive long, so parsed JSON without login_timestamp leaves it at 0 rather than null;
     * the same holds for the other two long fields.
     */
    @JSONField(name = "login_timestamp")
    public long loginTimestamp;

    @JSONField(name = "ext_info")
    public String extInfoStr;

    @JSONField(name = "last_update_st_timestamp")
    public long lastUpdateServiceTicketTimestamp;

    @JSONField(name = "register_time")
    public long registerTime;

    /**
     * Kept as a String, not a boolean, so whatever text the JSON carries is passed through
     * unchanged.
     */
    @JSONField(name = "is_realname_by_mobile")
    public String isRealNameByMobile;

    /**
     * An array here, whereas the login success callback delivers the third-party list as one
     * String.
     */
    @JSONField(name = "thirdparty_list")
    public String[] thirdpartyList;

    @JSONField(name = "thirdparty_nickname")
    public String thirdpartyNickname;

    @JSONField(name = "thirdparty_avatar")
    public String thirdpartyAvatar;

    @Override
    public String toString() {
        // Leaves out avatarUri, securityMobile, registerTime, isRealNameByMobile and
        // thirdpartyList; a null avatar prints as an empty string, while other null fields print
        // as null.
        return "AccountInfoLocal{" +
                "uid='" + uid + '\'' +
                ", serviceTicket='" + serviceTicket + '\'' +
                ", avatar='" + (avatar == null ? "" : avatar.toString()) + '\'' +
                ", nickname='" + nickname + '\'' +
                ", loginType='" + loginType + '\'' +
                ", thirdpartyName='" + thirdpartyName + '\'' +
                ", loginTimestamp=" + loginTimestamp +
                '\'' +
                ", extInfoStr=" + extInfoStr +
                '\'' +
                ", lastUpdateServiceTicketTimestamp=" + lastUpdateServiceTicketTimestamp +
                '\'' +
                ", thirdpartyNickname=" + thirdpartyNickname +
                '\'' +
                ", thirdpartyAvatar=" + thirdpartyAvatar +
                '\'' +
                '}';
    }
}
