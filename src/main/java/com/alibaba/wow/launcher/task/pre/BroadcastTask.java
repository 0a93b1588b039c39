/*
 * Registers app-wide receivers that answer account login and logout broadcasts by navigating in a
 * fresh task. start first lets LaunchSchedule register a delayed receiver in non-main processes,
 * then registers the login and logout receivers, all through registerAppReceiver. The receivers
 * are held in fields, so a second start call registers new receivers and overwrites the
 * references.
 */
package com.alibaba.wow.launcher.task.pre;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alibaba.wow.launcher.app.AbsApplication;
import com.alibaba.wow.launcher.launch.LaunchSchedule;
import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.launcher.util.LaunchUt;
import com.alibaba.wow.router.ORouter;
import com.alibaba.wow.router.config.PageConfig;
import com.alibaba.wow.utils.UtAccount;

import java.util.Objects;

public class BroadcastTask implements ILaunchTask {
    private static final String TAG = "BroadcastTask";
    private BroadcastReceiver loginReceiver;
    private BroadcastReceiver logoutReceiver;

    private void createLoginReceiver(Application application) {
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent or any other action is ignored, even though the filter already
                // names this action.
                if (intent != null && Objects.equals(intent.getAction(), "account_state_login_success")) {
                    // 注册UT账号信息
                    UtAccount.registerAccount();
                    // Starting an activity from a receiver context needs FLAG_ACTIVITY_NEW_TASK,
                    // and CLEAR_TASK drops the existing back stack so the home page becomes the
                    // task's only root.
                    ORouter.with(context)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .navigate(PageConfig.getHomeUrl());
                    LaunchUt.reportAppStatus("app_login");
                }
            }
        };
        registerAppReceiver(application, loginReceiver, new IntentFilter("account_state_login_success"));
    }

    private static void registerAppReceiver(Application application, BroadcastReceiver receiver, IntentFilter filter) {
        // From TIRAMISU on, the flagged overload marks the receiver RECEIVER_NOT_EXPORTED, so
        // broadcasts sent by other apps are not delivered to it. Below that level, the flagless
        // call is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(receiver, filter);
        }
    }

    private void createLogoutReceiver(Application application) {
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && Objects.equals(intent.getAction(), "account_state_login_out")) {
                    // Logout clears the task and opens the login page; unlike login, it registers
                    // no account and reports nothing.
                    ORouter.with(context)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .navigate(PageConfig.getLoginPageUrl());
                }
            }
        };
        registerAppReceiver(application, logoutReceiver, new IntentFilter("account_state_login_out"));
    }

    private void createPrivacyReceiverIfNeeded(Application application) {
        // 仅非主进程注册
        if (AbsApplication.isMainProcess()) return;
        // Reached only outside the main process, so the main process never gets this delayed
        // receiver.
        LaunchSchedule.registerDelayedReceiver(application);
    }

    @Override
    public void start(Application application) {
        createPrivacyReceiverIfNeeded(application);
        createLoginReceiver(application);
        createLogoutReceiver(application);
    }
}
