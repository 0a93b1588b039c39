/*
 * Deletes the account file named in the current SDK config, then installs a new empty AccountInfo
 * in AccountModel, which makes isLogin return false.
 */
package com.uc.account.sdk.data;

import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.util.FileUtils;

/**
 * 重置账号信息的类
 */
public class ResetAccountInfoTask implements IResetAccountInfoTask{
  private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

  @Override
  public void runTask() {
    final String accountFilePath = AccountSDK.getCurrentAccountSDKConfig().getAccountFilePath();
    AccountLogger.i(taskName(), String.format("delete local account file: %s", accountFilePath));
    boolean deleteResult = FileUtils.deleteFile(accountFilePath);
    AccountLogger.i(taskName(), String.format("delete local account file result:%s, set AccountInfo NULL",
        String.valueOf(deleteResult)));
    // Runs whatever the delete result was, so the in-memory state is cleared even when the file
    // could not be removed.
    AccountModel.getInstance().setAccountInfo(new AccountInfo());
  }

  @Override
  public String taskName() {
    return "ResetAccountInfoTask" + TIMESTAMP;
  }
}
