/*
 * Hosts OneKeyLoginFragment in a plain FragmentActivity with a known phone number, after the
 * launch tasks and the phone helper are set up, and works through its buttons. It checks that the
 * number is shown masked. Third-party buttons must follow the installed packages and be checked
 * again on resume. One-key login after agreeing must fail with one toast. Each third-party button
 * and the edit button must start the expected activity. Background work is waited for with
 * waitFor, which polls while advancing the main looper.
 */
package com.alibaba.wow.login.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.login.R;
import com.alibaba.wow.login.ui.SmsActivity;
import com.uc.account.sdk.base.phone.LoginPhoneHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** One-key login for the carrier's number: no carrier here, so it fails and offers SMS login instead. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneKeyLoginFragmentTest {

    /**
     * Checks the condition up to 100 times, sleeping 50 ms and advancing the main looper 50 ms
     * each round, about five seconds in all. On timeout it returns quietly and leaves the failure
     * to the assertion that follows.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    @Test
    public void oneKeyLoginFailsWithoutCarrierAndEditOpensSms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        LoginPhoneHelper.getInstance().init(app, false); // as the masked-number lookup does before this page
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = c.get();
        OneKeyLoginFragment f = new OneKeyLoginFragment(); // as LoginActivity adds it for a known number
        Bundle args = new Bundle();
        args.putString("phone_number", "13812345678");
        f.setArguments(args);
        // commitNow adds the fragment at once, so its view exists for the requireView call below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        View v = f.requireView();
        // The middle digits of the given number must not appear in the shown text.
        assertFalse(((TextView) v.findViewById(R.id.tv_phone_number)).getText().toString().contains("1234"));
        // Quark login is offered only once the Quark app is installed, checked again on every return
        assertEquals(View.GONE, v.findViewById(R.id.iv_quark_login).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.iv_alipay_login).getVisibility()); // no Alipay sign-in behind it
        PackageInfo quark = new PackageInfo();
        quark.packageName = "com.bririlin.browser";
        shadowOf(app.getPackageManager()).installPackage(quark);
        // Pausing and then resuming sends the page through onResume again without rebuilding its
        // view, which makes it see the newly installed package.
        c.pause().resume();
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_quark_login).getVisibility());

        // the agreement box becomes usable once the agreement text is built
        TextView policy = v.findViewById(R.id.tv_privacy_policy);
        waitFor(() -> policy.getText().length() > 0);
        // Once the text appears, a further 200 ms and an idle let remaining setup finish before
        // the box is clicked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The box is clicked first, so one-key login is pressed only after agreeing.
        v.findViewById(R.id.iv_privacy_policy).performClick();
        v.findViewById(R.id.tv_one_key_login).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // Together, the agreement click and the failed one-key login produce exactly one toast,
        // and the button keeps its one-key label.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.one_key_login), ((TextView) v.findViewById(R.id.tv_one_key_login)).getText().toString());

        // third-party login, once agreed: Quark is woken to hand back its token, Qwen asks the server for its page
        v.findViewById(R.id.iv_quark_login).performClick();
        Intent warm = shadowOf(host).getNextStartedActivity();
        assertEquals("com.ucpro.TransparentActivity", warm.getComponent().getClassName());
        assertTrue(warm.getStringExtra("back_schema").startsWith("wowai://invoke"));
        v.findViewById(R.id.iv_qwen_login).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertTrue(ShadowToast.shownToastCount() > 1); // no server here: login failed
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        v.findViewById(R.id.iv_edit).performClick();
        Intent sms = shadowOf(host).getNextStartedActivity();
        assertEquals(SmsActivity.class.getName(), sms.getComponent().getClassName());
        // The SMS page is told the agreement has already been given, carrying the box state over
        // from this page.
        assertTrue(sms.getBooleanExtra("is_agree_privacy_policy", false));
        c.pause().stop().destroy();
    }
}
