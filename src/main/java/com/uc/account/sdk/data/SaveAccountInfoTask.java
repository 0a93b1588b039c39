/*
 * Writes the account given through setAccountInfo to the file named in the current SDK config. The
 * account is stored as JSON of its AccountInfoLocal form, or as Base64 of the encrypted JSON when
 * encryption is enabled. setAccountInfo must be called before runTask; with no account,
 * parseAccountInfoLocalFrom gives an empty record, and that is what gets written.
 */
package com.uc.account.sdk.data;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.util.FileUtils;
import com.uc.platform.base.PlatformInnerAPI;

import java.io.ByteArrayInputStream;

/**
 * 保存账号信息的类
 */
public class SaveAccountInfoTask implements ISaveAccountInfoTask{
  private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());
  private AccountInfo mAccountInfo;

  @Override
  public void runTask() {
    final String accountFilePath = AccountSDK.getCurrentAccountSDKConfig().getAccountFilePath();
    AccountLogger.i(taskName(), String.format("save AccountInfo to file:%s", accountFilePath));
    byte[] bytes = JSON.toJSONBytes(AccountDataUtil.parseAccountInfoLocalFrom(mAccountInfo));
    if (AccountSDK.enableEncrypt()) {
      AccountLogger.i(taskName(), "start encrypt");
      try {
        // If encryption throws, bytes still holds the plain JSON, and that is what gets written.
        bytes = Base64.encode(PlatformInnerAPI.encrypt(bytes), android.util.Base64.NO_WRAP);
      } catch (Exception e) {
        e.printStackTrace();
      }
      AccountLogger.i(taskName(), String.format("After Encrypt Account data:%s", new String(bytes)));
    }

    final boolean saveResult = FileUtils.writeFile(accountFilePath, new ByteArrayInputStream(bytes));
    AccountLogger.i(taskName(), String.format("AccountInfo saveResult:%s", String.valueOf(saveResult)));
  }

  @Override
  public ISaveAccountInfoTask setAccountInfo(AccountInfo accountInfo) {
    mAccountInfo = accountInfo;
    return this;
  }

  @Override
  public String taskName() {
    return "SaveAccountInfoTask" + TIMESTAMP;
  }
}
