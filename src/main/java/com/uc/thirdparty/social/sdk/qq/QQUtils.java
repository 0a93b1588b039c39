/*
 * Checks whether the QQ app is installed. It also starts QQ login by registering a callback under
 * a task name and opening QQEntryActivity with that name.
 */
package com.uc.thirdparty.social.sdk.qq;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.uc.thirdparty.social.sdk.Constants;
import com.uc.thirdparty.social.sdk.ThirdPartySocialSDK;

/**
 * QQ 登录工具
 */
public class QQUtils {

    public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    public static boolean isQQInstalled() {
        Application application = ThirdPartySocialSDK.getApplication();
        try {
            // A NameNotFoundException from getPackageInfo means the package is absent; any result
            // means it is present.
            application.getPackageManager().getPackageInfo(QQ_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 注册回调并打开 {@link QQEntryActivity} 发起 QQ 登录，结果通过 callback 返回
     */
    public static void startQQEntry(String taskName, IQQCallback callback) {
        // The callback is registered before the activity starts, so QQEntryActivity finds it in
        // onCreate.
        ThirdPartySocialSDK.addQQCallback(taskName, callback);
        Application application = ThirdPartySocialSDK.getApplication();
        Intent intent = new Intent(application, QQEntryActivity.class);
        intent.putExtra(Constants.KEY_TASKNAME, taskName);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
}
