/*
 * Converts account data between the in-memory AccountInfo and the AccountInfoLocal form that is
 * written to and read from the account file. One overload builds an AccountInfo from individual
 * values, and the other rebuilds it from an AccountInfoLocal. parseAccountInfoLocalFrom goes the
 * other way, for saving. Extra info travels through the local form as a single string of
 * key==value pairs joined by &&, so the two converters must agree on those separators.
 */
package com.uc.account.sdk.data;

import android.text.TextUtils;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.core.model.Avatar;
import com.uc.account.sdk.core.protocol.AccountAuditState;
import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.data.model.AccountInfoLocal;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于本地化数据与AccountInfo数据的转化
 */
public class AccountDataUtil {
  private static final String TAG = "AccountDataUtil";

  /**
   * 将各项账号数据组装成AccountInfo对象
   *
   * @param loginType                          登录类型
   * @param thirdpartyPlatform                 三方平台类型
   * @param uid                                用户ID
   * @param serviceTicket                      用户的票据
   * @param nickname                           用户的名称
   * @param avatarUri                          用户头像的地址
   * @param loginTimestamp                     登录时间
   * @param lastUpdateServiceTicketTimestamp   最后一次serviceTicket的更新时间
   * @param thirdpartyPlatformNickname         用户在第三方账号的昵称
   * @param thirdpartyPlatformAvatar           用户在第三方账号的头像
   * @return 返回AccountInfo对象
   */
  public static AccountInfo parseAccountInfoFrom(LoginType loginType,
                                                 ThirdpartyPlatform thirdpartyPlatform,
                                                 String uid,
                                                 String serviceTicket,
                                                 String nickname,
                                                 String avatarUri,
                                                 long loginTimestamp,
                                                 long lastUpdateServiceTicketTimestamp,
                                                 String thirdpartyPlatformNickname,
                                                 String thirdpartyPlatformAvatar) {
    // The ticket is a credential, so only whether it is empty is logged. loginType and
    // thirdpartyPlatform are dereferenced here, so both must be non-null or this call throws
    // before anything is built.
    AccountLogger.i(TAG, String.format(
        "parseAccountInfoFrom, loginType:%s, thirdpartyName:%s, uid:%s, serviceTicket:%s, nickname:%s, avatartUri:%s, loginTimestamp:%s, updateServiceTicketTimestamp:%s",
        loginType.getLoginType(), thirdpartyPlatform.getThirdpartyName(),
        uid, TextUtils.isEmpty(serviceTicket) ? "" : "***", nickname, avatarUri, String.valueOf(loginTimestamp), String.valueOf(lastUpdateServiceTicketTimestamp)));
    // An avatar built from a plain URI is marked with the PASS audit state, so
    // AccountInfo.getAvatarUri returns this URI directly instead of looking for an unaudited one.
    Avatar avatar = new Avatar();
    avatar.setAvatarUri(avatarUri);
    avatar.setAvatarState(AccountAuditState.PASS.getAuditState());
    AccountInfo accountInfo = new AccountInfo();
    accountInfo.setLoginType(loginType);
    accountInfo.setThirdpartyPlatform(thirdpartyPlatform);
    accountInfo.setUid(uid);
    accountInfo.setServiceTicket(serviceTicket);
    accountInfo.setNickname(nickname);
    accountInfo.setAvatar(avatar);
    accountInfo.setLoginTimestamp(loginTimestamp);
    accountInfo.setLastUpdateServiceTicketTimestamp(lastUpdateServiceTicketTimestamp);
    accountInfo.setThirdpartyAvatar(thirdpartyPlatformAvatar);
    accountInfo.setThirdpartyNickname(thirdpartyPlatformNickname);
    return accountInfo;
  }

  /**
   * 将本地数据映射是AccountInfo对象
   *
   * @param accountInfoLocal 本地的AccountInfoLocal对象
   * @return 返回AccountInfo对象
   */
  public static AccountInfo parseAccountInfoFrom(AccountInfoLocal accountInfoLocal) {
    // accountInfoLocal must be non-null, because toString is called on it before any field is
    // read.
    AccountLogger.i(TAG, String.format("parseAccountInfoFrom, accountInfoLocal:%s", accountInfoLocal.toString()));
    AccountInfo accountInfo = new AccountInfo();
    // The names stored as strings are turned back into LoginType and ThirdpartyPlatform values
    // through their fromString and fromPlatformName lookups.
    accountInfo.setLoginType(LoginType.fromString(accountInfoLocal.loginType));
    accountInfo.setThirdpartyPlatform(ThirdpartyPlatform.fromPlatformName(accountInfoLocal.thirdpartyName));
    accountInfo.setUid(accountInfoLocal.uid);
    accountInfo.setServiceTicket(accountInfoLocal.serviceTicket);
    accountInfo.setNickname(accountInfoLocal.nickname);
    // A stored Avatar object is reused as is. Only when it is absent is one rebuilt from the plain
    // avatarUri field, marked PASS in the same way as the other overload.
    Avatar avatar = accountInfoLocal.avatar;
    if (avatar == null) {
      avatar = new Avatar();
      avatar.setAvatarUri(accountInfoLocal.avatarUri);
      avatar.setAvatarState(AccountAuditState.PASS.getAuditState());
      accountInfo.setAvatar(avatar);
    } else {
      accountInfo.setAvatar(avatar);
    } 
    accountInfo.setThirdpartyNickname(accountInfoLocal.thirdpartyNickname);
    accountInfo.setThirdpartyAvatar(accountInfoLocal.thirdpartyAvatar);
    accountInfo.setLoginTimestamp(accountInfoLocal.loginTimestamp);
    accountInfo.setLastUpdateServiceTicketTimestamp(accountInfoLocal.lastUpdateServiceTicketTimestamp);
    // The map is always set, even when the stored string is empty, so callers get an empty map
    // rather than null.
    Map<String, String> extInfo = new HashMap<String, String>();
    String extraInfo = accountInfoLocal.extInfoStr;
    if ( !TextUtils.isEmpty(extraInfo)) {
      // Pairs are split on && and each pair on ==. For "a==1&&b==2&&", String.split drops the
      // trailing empty piece, giving {a=1, b=2}. A piece with no == yields one element and is
      // skipped, and if a key appears twice the later value wins.
      String[] detailExtInfo = extraInfo.split("&&");
      if (detailExtInfo.length > 0) {
        for (String detail : detailExtInfo) {
          String[] extDetailList = detail.split("==");
          if (extDetailList.length > 1) {
            extInfo.put(extDetailList[0], extDetailList[1]);
          }
        }
      }
    }
    accountInfo.setExtInfo(extInfo);
    return accountInfo;
  }

  /**
   *  将AccountInfo对象映射到本地的AccountInfoLocal对象
   *
   * @param accountInfo 需要替换的AccountInfo对象
   * @return 返回AccountInfoLocal对象
   */
  public static AccountInfoLocal parseAccountInfoLocalFrom(AccountInfo accountInfo) {
    // For null input a new empty object is returned instead of null, so the save task always has
    // something to serialize.
    AccountInfoLocal accountInfoLocal = new AccountInfoLocal();
    if (accountInfo == null) {
      AccountLogger.i(TAG, "parseAccountInfoLocalFrom, accountInfo is null");
      return accountInfoLocal;
    }
    // Any failure while copying is logged and swallowed, and the partly filled object is still
    // returned.
    try { 
      AccountLogger.i(TAG, String.format("parseAccountInfoLocalFrom, accountInfo:%s", accountInfo.toString()));
      // Login type and platform are stored by their string names and left unset when null;
      // parseAccountInfoFrom reads them back through the matching lookups.
      if (accountInfo.getLoginType() != null) {
        accountInfoLocal.loginType = accountInfo.getLoginType().getLoginType();
      }
      if (accountInfo.getThirdpartyPlatform() != null) {
        accountInfoLocal.thirdpartyName = accountInfo.getThirdpartyPlatform().getThirdpartyName();
      }
      accountInfoLocal.uid = accountInfo.getUid();
      accountInfoLocal.serviceTicket = accountInfo.getServiceTicket();
      accountInfoLocal.nickname = accountInfo.getNickname();
      accountInfoLocal.avatar = accountInfo.getAvatar();
      accountInfoLocal.loginTimestamp = accountInfo.getLoginTimestamp();
      accountInfoLocal.lastUpdateServiceTicketTimestamp = accountInfo.getLastUpdateServiceTicketTimestamp();
      accountInfoLocal.thirdpartyAvatar = accountInfo.getThirdpartyAvatar();
      accountInfoLocal.thirdpartyNickname = accountInfo.getThirdpartyNickname();
      Map<String, String> extInfo = accountInfo.getExtInfo();
      // A null or empty map is stored as an empty string. Otherwise each entry is written as
      // key==value followed by &&, so {a=1} becomes "a==1&&". The trailing separator does no harm
      // because splitting drops the empty tail. Entry order follows the map's key set.
      String extInfotr = "";
      if (extInfo != null && extInfo.size() > 0) {
        StringBuilder builder = new StringBuilder();
        for (String key : extInfo.keySet()) {
          builder.append(key).append("==").append(extInfo.get(key)).append("&&");
        }
        extInfotr = builder.toString();
      }
      accountInfoLocal.extInfoStr = extInfotr;
      AccountLogger.i(TAG, String.format("parseAccountInfoLocalFrom, accountInfoLocal:%s", accountInfoLocal.toString()));
    } catch (Throwable throwable) {
      AccountLogger.e(TAG, "parseAccountInfoLocalFrom error", throwable);
    }
    return accountInfoLocal;
  }
}
