/*
 * Keeps the single in-memory AccountInfo for the process and fills it from the account file the
 * first time it is asked for. getAccountInfo triggers the load at most once. The load, reset and
 * save tasks in this package hand their results back through setAccountInfo.
 */
package com.uc.account.sdk.data;

import android.text.TextUtils;

import com.uc.account.sdk.AccountSDKTaskManager;
import com.uc.account.sdk.base.log.AccountLogger;

/**
 * 账号信息管理类
 */
public class AccountModel {
  private static final String TAG = "AccountModel";
  private AccountInfo mAccountInfo;
  /**
   * Static and volatile so that the unsynchronized check in getAccountInfo sees a value set by
   * another thread.
   */
  private static volatile boolean sHasLoadFromLocal = false;
  private final Object object = new Object();

  private static class Hodler {
    private static final AccountModel INSTANCE = new AccountModel();
  }

  public static AccountModel getInstance() {
    return Hodler.INSTANCE;
  }

  private synchronized void loadAccountInfoLocal() {
    AccountLogger.i(TAG, String.format("start LoadAccountInfoTask, sHasLoadFromLocal:%s", String.valueOf(sHasLoadFromLocal)));
    if (sHasLoadFromLocal) {
      return;
    }
    // Asks the task manager to build and run the ILoadAccountInfoTask implementation;
    // LoadAccountInfoTask stores what it reads through setAccountInfo.
    AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager.buildAccountTask(ILoadAccountInfoTask.class), null);
    AccountLogger.i(TAG, String.format("After Load:%s", mAccountInfo == null ? "" : mAccountInfo.toString()));
  }
    
  /**
   * Double-checked: the flag is tested outside the lock and again inside loadAccountInfoLocal. It
   * is set after the load call whatever the load produced, so a failed read is not retried.
   */
  public AccountInfo getAccountInfo() {
    if (!sHasLoadFromLocal) {
      synchronized (object) {
        loadAccountInfoLocal();
        sHasLoadFromLocal = true;
      }
    }
    return mAccountInfo;
  }

  /**
   * Reads the file first if needed, then counts as logged in only with both a non-empty ticket and
   * a non-empty uid.
   */
  public boolean isLogin() {
    getAccountInfo();
    return (mAccountInfo != null)
        && !TextUtils.isEmpty(mAccountInfo.getServiceTicket())
        && !TextUtils.isEmpty(mAccountInfo.getUid());
  }

  public void setAccountInfo(AccountInfo accountInfo) {
    this.mAccountInfo = accountInfo;
  }
}
