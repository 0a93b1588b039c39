/*
 * Starts the GMA scan at launch once a user is logged in. start asks the account service for the
 * login state. If the user is logged in, it obtains the cross-process GMA service singleton
 * through ARanger and calls startScan at once. Otherwise it registers a broadcast receiver that
 * waits for the login-success action, does the same lookup and scan, and then unregisters itself.
 * isRegister is the state shared between registerAccountReceiver and the receiver.
 */
package com.alibaba.wow.launcher.task;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.commonservice.gma.GMAService;
import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.router.OService;
import com.taobao.aranger.ARanger;

public class GMATask implements ILaunchTask {

    /**
     * True only from registerAccountReceiver until the receiver unregisters itself, so
     * unregistering is never attempted for a receiver that was not registered.
     */
    private boolean isRegister = false;
    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A logout broadcast is only logged; the receiver stays registered and keeps waiting
            // for a login.
            if (TextUtils.equals(intent.getAction(), "account_state_login_out")) {
                LogUtils.i("GMA", "wow app launch, accountReceiver login out");
            } else if (TextUtils.equals(intent.getAction(), "account_state_login_success")) {
                LogUtils.i("GMA", "wow app launch, accountReceiver login in");
                ComponentName componentName = new ComponentName(ARanger.getContext(), "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                try {
                    GMAService service = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
                    LogUtils.i("GMA", "wow app launch, GMATask login in startScan, isRegister=" + isRegister);
                    service.startScan();
                    // Unregistering happens only after startScan returns; if the lookup or scan
                    // throws, the receiver stays registered and a later login-success broadcast
                    // tries again.
                    if (isRegister) {
                        context.unregisterReceiver(accountReceiver);
                        isRegister = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void registerAccountReceiver(Application application) {
        IntentFilter intentFilter = new IntentFilter();
        // Both actions are added so logout is observed too, but only login success leads to a
        // scan.
        PrivacyAdditionalProxy.addAction(intentFilter, "account_state_login_success");
        PrivacyAdditionalProxy.addAction(intentFilter, "account_state_login_out");
        application.registerReceiver(accountReceiver, intentFilter);
        isRegister = true;
    }

    @Override
    public void start(Application application) {
        try {
            LogUtils.i("GMA", "wow app launch, GMATask begin");
            AccountService accountService = OService.getService(AccountService.class);
            boolean isLogin = accountService.isLogin();
            LogUtils.i("GMA", "wow app launch, GMATask isLogin=" + isLogin);
            if (isLogin) {
                LogUtils.i("GMA", "wow app launch, GMATask startScan");
                ComponentName componentName = new ComponentName(ARanger.getContext(), "com.alibaba.ailabs.gma.service.GMAServiceProvider");
                GMAService service = ARanger.createSingleton(componentName, "com.alibaba.ailabs.gma.service.GMAServiceImpl", GMAService.class);
                service.startScan();
            } else {
                LogUtils.i("GMA", "wow app launch, registerAccountReceiver");
                registerAccountReceiver(application);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
