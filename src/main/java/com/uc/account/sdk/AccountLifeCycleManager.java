/*
 * Watches activity lifecycle events to track the foreground activity and to refresh the logged-in
 * user's service ticket. Until setInit is called, every callback only logs. After that, each
 * activity start queues a check through Threads.runWithQueue. If the user is logged in and the
 * configured interval has passed since the last refresh, the check launches a ticket-based
 * user-info task. Resume and destroy report account state to statistics, while resume and pause
 * bind and clear the top activity.
 */
package com.uc.account.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.thread.Threads;
import com.uc.account.sdk.core.protocol.interfaces.IGetUserBasicInfoByServiceTicketTask;
import com.uc.account.sdk.data.AccountModel;

public class AccountLifeCycleManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AccountLifeCycleManager";

    /**
     * Set once by setInit and never cleared; volatile so the queued runnable, which reads it
     * again, sees the write made on another thread.
     */
    private volatile boolean mHasInit = false;

    /**
     * Wall-clock millis of the last refresh request; 0 means none yet, which lets the next check
     * pass whatever the interval.
     */
    private volatile long lastUpdateTimestamp;

    private boolean shouldUpdateServiceTicket() {
        if (!mHasInit) {
            return false;
        }

        boolean isLogin = AccountModel.getInstance().isLogin();
        long currentTimestamp = System.currentTimeMillis();
        long interval = AccountSDK.getServiceTicketUpdateInterval();
        // With the default one-day interval of 86400000 ms, a last update at 1000 and a current
        // time of 86401000 differ by exactly the interval, so the check passes.
        boolean compareInterval =  0 == lastUpdateTimestamp || currentTimestamp - lastUpdateTimestamp >= interval;

        AccountLogger.i(TAG, String.format("shouldUpdateServiceTicket, isLogin:%s, currentTimestamp:%s, lastUpdateTimestamp:%s, interval:%s, compareInterval:%s",
                String.valueOf(isLogin),
                String.valueOf(currentTimestamp),
                String.valueOf(lastUpdateTimestamp),
                String.valueOf(interval),
                String.valueOf(compareInterval)));

        if (isLogin && compareInterval) {
            return true;
        }

        return false;
    }

    /**
     * Last resumed activity; null after that activity pauses and until the next resume.
     */
    private Activity mTopActivity;

    public Activity getTopActivity() {
        return mTopActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AccountLogger.i(TAG, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AccountLogger.i(TAG, "onActivityStarted");

        if (mHasInit) {
            Threads.runWithQueue(new Runnable() {
                @Override
                public void run() {
                    AccountLogger.i(TAG, String.format("isLogin:%s", String.valueOf(AccountModel.getInstance().isLogin())));
                    if (shouldUpdateServiceTicket()) {
                        // Stamped before the task is launched, so a failed task still waits a full
                        // interval before the next attempt.
                        lastUpdateTimestamp = System.currentTimeMillis();
                        // Sends the service ticket stored on the current account info.
                        AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager.buildAccountTask(IGetUserBasicInfoByServiceTicketTask.class)
                                .setServiceTicket(AccountModel.getInstance().getAccountInfo().getServiceTicket()), null);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AccountLogger.i(TAG, "onActivityResumed");

        if (mHasInit) {
            // Reports account state on every resume once initialised.
            AccountStatAgent.statAccountState(AccountModel.getInstance().getAccountInfo());

            // bind top activity
            if (mTopActivity != activity) {
                mTopActivity = activity;
            }
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        AccountLogger.i(TAG, "onActivityPaused");

        if (mHasInit) {
            // Clears only when the bound activity itself pauses, so a late pause from an older
            // activity cannot wipe a newer top activity.
            if (mTopActivity == activity) {
                mTopActivity = null;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AccountLogger.i(TAG, "onActivityStopped");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AccountLogger.i(TAG, "onActivityDestroyed");

        if (mHasInit) {
            AccountStatAgent.statAccountState(AccountModel.getInstance().getAccountInfo());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        AccountLogger.i(TAG, "onActivitySaveInstanceState");
    }

    /**
     * Called from AccountSDK.init after the singleton is set, because shouldUpdateServiceTicket
     * reads the interval through AccountSDK's static getter.
     */
    public void setInit(){
        mHasInit = true;
    }
}
