// Stand-in for the Douyin live broadcast SDK's signed-in account answer.
package com.bytedance.android.openlive.broadcast.api.model;

public class AccountInfoResp extends StatusResp {
    public String openId;
    public String nickName;
    public String avatarThumb;
}
