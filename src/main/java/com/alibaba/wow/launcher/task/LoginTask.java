/*
 * Launch task that initializes the login manager singleton with the application and then registers
 * the account through UtAccount.
 */
package com.alibaba.wow.launcher.task;

import android.app.Application;

import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.login.LoginManager;
import com.alibaba.wow.utils.UtAccount;

public class LoginTask implements ILaunchTask {
    @Override
    public void start(Application application) {
        LoginManager.Companion.getInstance().init(application);
        UtAccount.registerAccount();
    }
}
