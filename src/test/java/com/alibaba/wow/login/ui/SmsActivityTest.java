/*
 * Opens SmsActivity for a logged-out user after the storage, router and login tasks; the type
 * extra, an AbilityType ordinal, picks its mode. In SMS login mode, the test checks the title. It
 * also checks that send enables only for a full-length number, and login only once a code is
 * entered too. In bind mode, with a third-party token and a login type, pressing back shows a
 * toast with the retry message.
 */
package com.alibaba.wow.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.login.R;
import com.alibaba.wow.login.ability.AbilityType;
import com.alibaba.wow.login.ability.LoginType;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The SMS-code screen as the one-key login page opens it for a logged-out user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsActivityTest {

    @Test
    public void smsLoginEnablesItsButtonsOnAValidNumberAndCode() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        AccountModel.getInstance().setAccountInfo(new AccountInfo()); // logged out, as with no saved account
        // The extras are enum ordinals, so changing the order of AbilityType or LoginType changes
        // what the page reads.
        Intent intent = new Intent(app, SmsActivity.class).putExtra("type", AbilityType.SMS_LOGIN.ordinal());
        ActivityController<SmsActivity> c = Robolectric.buildActivity(SmsActivity.class, intent).setup();
        SmsActivity a = c.get();
        // Idled once, so work the page posted during setup runs before its views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.login_sms_login), ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        TextView send = a.findViewById(R.id.tv_send_sms);
        TextView login = a.findViewById(R.id.tv_action);
        EditText phone = a.findViewById(R.id.et_phone_number);
        // Seven digits leave send disabled and eleven enable it. Login stays disabled until the
        // code field also has text.
        phone.setText("1380000");
        assertFalse(send.isEnabled());
        phone.setText("13800000000");
        assertTrue(send.isEnabled());
        assertFalse(login.isEnabled());
        ((EditText) a.findViewById(R.id.et_sms_code)).setText("1234");
        // Four code digits are enough here to enable login.
        assertTrue(login.isEnabled());
        // The page is taken through pause, stop and destroy so it does not outlive the test.
        c.pause().stop().destroy();
    }

    /** A third-party sign-in that asks for the phone: backing out of that step says the sign-in did not finish. */
    @Test
    public void backingOutOfTheBindPhoneStepSaysTheSignInFailed() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        AccountModel.getInstance().setAccountInfo(new AccountInfo());
        Intent intent = new Intent(app, SmsActivity.class).putExtra("type", AbilityType.SMS_BIND.ordinal())
                .putExtra("third_party_token", "token").putExtra("login_type", LoginType.QUARK.ordinal());
        ActivityController<SmsActivity> c = Robolectric.buildActivity(SmsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        c.get().findViewById(R.id.iv_back).performClick();
        // The toast is read after 300 ms of main-looper time. Its text sits in tv_msg inside the
        // toast's custom view, not in a plain toast message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(app.getString(R.string.login_failed_and_retry),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
        c.pause().stop().destroy();
    }
}
