/*
 * Holds one account's identity, service ticket, profile, login type and third-party details in
 * memory. AccountDataUtil fills it from the account file or from login results and copies it back
 * for saving, and AccountModel keeps the current instance. Only the uid, ticket, nickname, avatar,
 * login type, platform, both timestamps, third-party nickname and avatar, and extra info make the
 * round trip through AccountDataUtil. The real-name flag, security mobile, register time and
 * third-party list are not copied there.
 */
package com.uc.account.sdk.data;

import android.text.TextUtils;

import com.uc.account.sdk.core.model.Avatar;
import com.uc.account.sdk.core.protocol.AccountAuditState;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * 持有服务下发的账号的数据对象
 */
public class AccountInfo {
  /**
   * 用户ID
   */
  private String mUid;

  /**
   * 用户的票据
   */
  private String mServiceTicket;

  /**
   * 用户的名称
   */
  private String mNickname;

  /**
   * 用户的头像,可为空
   */
  private Avatar mAvatar;

  /**
   * 登录类型
   */
  private LoginType mLoginType;

  /**
   * 三方平台类型
   */
  private ThirdpartyPlatform mThirdpartyPlatform;

  /**
   * 登录时间
   */
  private long mLoginTimestamp;

  /**
   * 最后一次serviceTicket的更新时间
   */
  private long mLastUpdateServiceTicketTimestamp;

  /**
   * 是否通过手机号实名
   */
  private String isRealNameByMobile;

  /**
   * 用户的安全手机号码
   */
  private String securityMobile;

  /**
   * 账号的注册时间
   */
  private long registerTime;

  /**
   * 该账号绑定过的第三方帐号
   */
  private String[] thirdpartyList;

  /**
   * 用户在第三方账号的昵称
   */
  private String thirdpartyNickname;

  /**
   * 用户在第三方账号的头像
   */
  private String thirdpartyAvatar;

  /**
   * 扩展字段
   */
  private Map<String, String> mExtInfo = new HashMap<>();

  /**
   * Returns the avatar object itself, which may be null; getAvatarUri is the accessor that applies
   * the audit rules.
   */
  public Avatar getAvatar() {
    return mAvatar;
  }

  /**
   * Picks which URI to show. With no avatar the result is an empty string. When the avatar is
   * still waiting for audit and an unaudited URI is present, that newer URI is returned, so the
   * user sees the picture they uploaded. In every other state, including waiting with an empty
   * unaudited URI, the approved avatarUri is returned.
   */
  public String getAvatarUri() {
    if (mAvatar == null) {
      return "";
    }
    if (mAvatar.getAvatarState() == AccountAuditState.WATING.getAuditState() && !TextUtils.isEmpty(mAvatar.getUnAuditedAvatarUri())) {
      return mAvatar.getUnAuditedAvatarUri();
    }
    return mAvatar.getAvatarUri();
  }

  /**
   * Starts as an empty map, but setExtInfo can replace it with any map, including null.
   * parseAccountInfoLocalFrom treats a null map as having no extra info.
   */
  public Map<String, String> getExtInfo() {
    return mExtInfo;
  }

  public String getIsRealNameByMobile() {
    return isRealNameByMobile;
  }

  public long getLastUpdateServiceTicketTimestamp() {
    return mLastUpdateServiceTicketTimestamp;
  }

  public long getLoginTimestamp() {
    return mLoginTimestamp;
  }

  public LoginType getLoginType() {
    return mLoginType;
  }

  public String getNickname() {
    return mNickname;
  }

  public long getRegisterTime() {
    return registerTime;
  }

  public String getSecurityMobile() {
    return securityMobile;
  }

  public String getServiceTicket() {
    return mServiceTicket;
  }

  public String getThirdpartyAvatar() {
    return thirdpartyAvatar;
  }

  /**
   * The stored array itself is returned, so changes made through it show up in this object.
   */
  public String[] getThirdpartyList() {
    return thirdpartyList;
  }

  public String getThirdpartyNickname() {
    return thirdpartyNickname;
  }

  public ThirdpartyPlatform getThirdpartyPlatform() {
    return mThirdpartyPlatform;
  }

  public String getUid() {
    return mUid;
  }

  public void setAvatar(Avatar avatar) {
    this.mAvatar = avatar;
  }

  public void setExtInfo(Map<String, String> extInfo) {
    this.mExtInfo = extInfo;
  }

  public void setIsRealNameByMobile(String isRealNameByMobile) {
    this.isRealNameByMobile = isRealNameByMobile;
  }

  public void setLastUpdateServiceTicketTimestamp(long lastUpdateServiceTicketTimestamp) {
    this.mLastUpdateServiceTicketTimestamp = lastUpdateServiceTicketTimestamp;
  }

  public void setLoginTimestamp(long loginTimestamp) {
    this.mLoginTimestamp = loginTimestamp;
  }

  public void setLoginType(LoginType loginType) {
    this.mLoginType = loginType;
  }

  public void setNickname(String nickname) {
    this.mNickname = nickname;
  }

  public void setRegisterTime(long registerTime) {
    this.registerTime = registerTime;
  }

  public void setSecurityMobile(String securityMobile) {
    this.securityMobile = securityMobile;
  }

  public void setServiceTicket(String serviceTicket) {
    this.mServiceTicket = serviceTicket;
  }

  public void setThirdpartyAvatar(String thirdpartyAvatar) {
    this.thirdpartyAvatar = thirdpartyAvatar;
  }

  public void setThirdpartyList(String[] thirdpartyList) {
    this.thirdpartyList = thirdpartyList;
  }

  public void setThirdpartyNickname(String thirdpartyNickname) {
    this.thirdpartyNickname = thirdpartyNickname;
  }

  public void setThirdpartyPlatform(ThirdpartyPlatform thirdpartyPlatform) {
    this.mThirdpartyPlatform = thirdpartyPlatform;
  }

  public void setUid(String uid) {
    this.mUid = uid;
  }

  /**
   * Used in the log lines of AccountDataUtil and the load and save tasks, so credentials must stay
   * masked here.
   */
  @Override
  public String toString() {
    // the service ticket is a credential, so only whether it is set is shown
    return "AccountInfo{" +
        "mUid='" + mUid + '\'' +
        ", mNickname='" + mNickname + '\'' +
        ", mServiceTicket='" + (TextUtils.isEmpty(mServiceTicket) ? "" : "***") + '\'' +
        ", mAvatar='" + (mAvatar == null ? "" : mAvatar.toString()) + '\'' +
        ", mLoginType=" + mLoginType + '\'' +
        ", mThirdpartyPlatform=" + mThirdpartyPlatform + '\'' +
        ", mLoginTimestamp=" + mLoginTimestamp + '\'' +
        ", mLastUpdateServiceTicketTimestamp=" + mLastUpdateServiceTicketTimestamp + '\'' +
        ", mLastUpdateServiceTicketTimestamp=" + mLastUpdateServiceTicketTimestamp + '\'' +
        '}';
  }
}
