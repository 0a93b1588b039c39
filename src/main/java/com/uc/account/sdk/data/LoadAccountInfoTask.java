/*
 * Reads the account file named in the current SDK config, decrypts it when encryption is enabled,
 * parses the JSON into AccountInfoLocal, converts that to AccountInfo and installs it in
 * AccountModel. Every failure path installs a new empty AccountInfo rather than keeping the old
 * value. After the task runs, the model therefore holds either a valid account or an empty one.
 */
package com.uc.account.sdk.data;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.util.FileUtils;
import com.uc.account.sdk.base.util.StringUtils;
import com.uc.account.sdk.data.model.AccountInfoLocal;
import com.uc.platform.base.PlatformInnerAPI;

/**
 * 加载账号信息的类
 */
public class LoadAccountInfoTask implements ILoadAccountInfoTask{
  /**
   * Fixed when the task object is created, so taskName gives each instance its own log tag.
   */
  private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

  /**
   * Same test as AccountModel.isLogin: an account counts only with a non-empty ticket and uid.
   */
  private boolean validAccountInfo(AccountInfo accountInfo) {
    return accountInfo != null
        && !TextUtils.isEmpty(accountInfo.getServiceTicket())
        && !TextUtils.isEmpty(accountInfo.getUid());
  }

  @Override
  public void runTask() {
    final String accountFilePath = AccountSDK.getCurrentAccountSDKConfig().getAccountFilePath();
    AccountLogger.i(taskName(), String.format("read account file from:%s", accountFilePath));
    String accountInfoJsonStr = null;
    StringBuilder builder = FileUtils.readFile(accountFilePath, "utf-8");
    if (builder != null) {
      accountInfoJsonStr = builder.toString();
    }
    // the file content holds the service ticket, so only its length is logged
    AccountLogger.i(taskName(), String.format("Account file data length:%s",
        String.valueOf(accountInfoJsonStr == null ? 0 : accountInfoJsonStr.length())));
    if (StringUtils.isEmpty(accountInfoJsonStr)) {
      AccountLogger.e(taskName(), "loca account file is NULL, Set Empty AccountInfo to AccountModel");
      AccountModel.getInstance().setAccountInfo(new AccountInfo());
      return;
    }
    // The file then holds encrypted bytes as Base64 without line breaks. If decoding or decryption
    // throws, the string keeps the raw file content. That content normally fails the JSON parse
    // below, which ends with an empty account.
    if (AccountSDK.enableEncrypt()) {
      AccountLogger.i(taskName(), "start Decrypt");
      try {
        byte[] dec = Base64.decode(accountInfoJsonStr.getBytes(), android.util.Base64.NO_WRAP);
        String resource = new String(PlatformInnerAPI.decrypt(dec));
        accountInfoJsonStr = resource;
      } catch (Exception e) {
        AccountLogger.e(taskName(), String.format("decrypt exception:%s", e.getMessage()), e);
      }
      AccountLogger.i(taskName(), String.format("After Decrypt Account file data length:%s",
          String.valueOf(accountInfoJsonStr == null ? 0 : accountInfoJsonStr.length())));
    }
    
    // Checked again because decryption can produce an empty string.
    if (StringUtils.isEmpty(accountInfoJsonStr)) {
      AccountLogger.e(taskName(), "local account file is NULL, Set Empty AccountInfo to AccountModel");
      AccountModel.getInstance().setAccountInfo(new AccountInfo());
      return;
    }
    AccountLogger.i(taskName(), "local account file is Not Empty");
    AccountInfoLocal accountInfoLocal = null;
    try {
      // Only JSONException is caught here; a null result from parseObject is handled by the next
      // check.
      accountInfoLocal = JSON.parseObject(accountInfoJsonStr, AccountInfoLocal.class);
    } catch (JSONException e) {
      AccountLogger.e(taskName(),
          String.format("JSON.parseObject JSONException:%s", e.getMessage()), e);
    }
    if (accountInfoLocal == null) {
      AccountLogger.e(taskName(), "accountInfoLocal is NULL, Set Empty AccountInfo to AccountModel");
      AccountModel.getInstance().setAccountInfo(new AccountInfo());
      return;
    }

    AccountInfo accountInfo = AccountDataUtil.parseAccountInfoFrom(accountInfoLocal);
    // A parsed record without a ticket or uid is treated as logged out and replaced by an empty
    // AccountInfo.
    if (!validAccountInfo(accountInfo)) {
      AccountLogger.i(taskName(), String.format("AccountInfo Not Valid:%s", accountInfo.toString()));
      AccountModel.getInstance().setAccountInfo(new AccountInfo());
      return;
    }
    AccountModel.getInstance().setAccountInfo(accountInfo);
    AccountLogger.i(taskName(), String.format("After load Task AccountInfo:%s", accountInfo.toString()));
  }

  @Override
  public String taskName() {
    return "LoadAccountInfoTask" + TIMESTAMP;
  }
}
