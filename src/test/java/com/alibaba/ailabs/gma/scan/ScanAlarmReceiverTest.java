/*
 * Checks that ScanAlarmReceiver starts a ScanDeviceHelper scan only when the account model holds a
 * logged-in user. The same low-power alarm is delivered first with no account, then after a uid
 * and service ticket are stored. The @After hook restores an empty account and stops the shared
 * scanner.
 */
package com.alibaba.ailabs.gma.scan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The periodic re-scan alarm looks for glasses only for a logged-in user with none connected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanAlarmReceiverTest {

    @After
    public void reset() {
        AccountModel.getInstance().setAccountInfo(new AccountInfo()); // logged out, as a logout leaves it
        ScanDeviceHelper.getInstance(RuntimeEnvironment.getApplication()).stopScan();
    }

    @Test
    public void alarmScansOnlyWhenLoggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        // LoginTask joins the usual setup because the receiver's choice depends on the login
        // state.
        new LoginTask().start(app);
        ScanDeviceHelper scanner = ScanDeviceHelper.getInstance(app);
        // One intent is reused for both deliveries, so the account is the only thing that changes
        // between them.
        Intent alarm = new Intent().putExtra("isLowPower", true);

        new ScanAlarmReceiver().onReceive(app, alarm);
        assertFalse(scanner.isScanning());

        AccountInfo account = new AccountInfo(); // as a login stores it
        account.setUid("u1");
        account.setServiceTicket("st");
        AccountModel.getInstance().setAccountInfo(account);
        new ScanAlarmReceiver().onReceive(app, alarm);
        assertTrue(scanner.isScanning());
    }
}
