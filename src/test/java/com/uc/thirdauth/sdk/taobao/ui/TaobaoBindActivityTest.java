/*
 * Drives a third-party account bind under Robolectric. The app's startup tasks are run by hand,
 * and the account service starts the bind from a plain FragmentActivity. The intent it starts is
 * then built into TaobaoBindActivity. Pressing that page's back view must deliver onFail with code
 * -1 and detail "user cancel bind" to the caller's callback. The finally block unsubscribes, from
 * the event center, the event name carried by the intent.
 */
package com.uc.thirdauth.sdk.taobao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.login.UserAccount;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.protocol.eventCenter.EventCenterProtocol;
import com.alibaba.wow.router.OService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Binding Taobao: the account opens the consent page, and leaving it reports a cancelled bind. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaobaoBindActivityTest {

    @Test
    public void consentPageBackCancelsTheBind() {
        Application app = RuntimeEnvironment.getApplication();
        // The test application is a plain Application, so the startup tasks run here. The account
        // service fetched below comes from what these tasks set up.
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        new LoginTask().start(app);
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity caller = c.get();
        // A one-element array, so the anonymous callback can write the outcome: "bound", or the
        // code and detail.
        String[] result = new String[1];
        UserAccount account = (UserAccount) OService.getService(AccountService.class);
        account.startTaobaoBind(caller, "c1", new AccountService.BindThirdPartyAccountCallback() {
            public void onBindSuccess(AccountService.BindThirdPartyAccountData data) { result[0] = "bound"; }
            public void onFail(String msg, int code, String detail) { result[0] = code + " " + detail; }
        });
        // Runs main-looper messages posted with up to 50 ms delay, so the bind has started its
        // page before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(TaobaoBindActivity.class.getName(), page.getComponent().getClassName());
        try {
            ActivityController<TaobaoBindActivity> bind = Robolectric.buildActivity(TaobaoBindActivity.class, page).setup();
            // The code given to startTaobaoBind must reach the page's authCode field.
            assertEquals("c1", bind.get().authCode);
            bind.get().findViewById(com.uc.thirdauth.sdk.R.id.iv_back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // onFail joins the code and detail with a space, so -1 and "user cancel bind" give
            // this string.
            assertEquals("-1 user cancel bind", result[0]);
            // Both activities are taken through pause, stop and destroy so that neither stays open
            // in the shared app state.
            bind.pause().stop().destroy();
            c.pause().stop().destroy();
        } finally {
            // Runs even when an assertion fails, so the event subscription does not outlast the
            // test.
            ProtocolManager.getProtocolProxy(EventCenterProtocol.class).unsubscribe(page.getStringExtra("eventName"), "");
        }
    }
}
