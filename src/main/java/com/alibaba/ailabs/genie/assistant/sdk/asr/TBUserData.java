/*
 * Plain holder of user profile fields, filled by UserDataProvider.getTbUserData from provider
 * extras.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

public class TBUserData {
    public String avatar;
    public String location;
    public String nickName;
    public String mobile;
    public String loginTime;
    public String tbUserId;
    public boolean isVip;
}
