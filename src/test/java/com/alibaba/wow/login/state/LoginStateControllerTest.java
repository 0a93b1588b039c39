/*
 * Runs the storage, broadcast, router and login tasks before each test, then checks three login
 * paths. When a LoginStateController gets a login success, it starts HomeActivity with CLEAR_TASK;
 * a logout starts LoginActivity. With no account, the login page opens and stays open. Sending an
 * SMS code and logging in with one both report code 500 through the ability callback. Started
 * activities are read after idling the main looper, and background results are waited for by
 * polling.
 */
package com.alibaba.wow.login.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.homeproxy.HomeActivity;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.pre.BroadcastTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.login.ability.callback.SmsAbilityResponseCallback;
import com.alibaba.wow.login.ui.LoginActivity;
import com.alibaba.wow.login.viewmodel.SmsLoginFragmentViewModel;
import com.alibaba.wow.router.OService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Login as the launch tasks set it up: account SDK through LoginTask, receivers through BroadcastTask. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // LauncherApplication is still in pending.txt
public class LoginStateControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each test sees the tasks set up again on the current application.
     */
    @Before
    public void launchTasks() {
        new StorageTask().start(app);
        new BroadcastTask().start(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
    }

    /**
     * Idles the main looper first, so a start posted there is recorded. Robolectric returns null
     * when nothing was started.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void loginBroadcastRoutesHomeAndLogoutRoutesToLogin() {
        // as LoginManager.init makes it; that singleton keeps the first test's application
        LoginStateController controller = new LoginStateController(app);
        controller.onAccountLoginSuccess(null, null, "u1", "st", "n", null, false);
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Masking the flags tests for this one flag, whatever other flags are also set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        controller.onAccountLogoutSuccess(false);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void notLoggedInAndLoginPageOpens() {
        assertFalse(OService.getService(AccountService.class).isLogin());
        ActivityController<LoginActivity> page = Robolectric.buildActivity(LoginActivity.class).setup();
        assertFalse(page.get().isFinishing());
        page.pause().stop().destroy(); // no login page stays on the event bus to take a later test's events
    }

    /**
     * Polls up to 200 rounds of 50 ms, about ten seconds, idling the main looper so a callback
     * posted there can set result[0]. On timeout it returns null, and the assertion then fails.
     */
    private String await(String[] result) throws InterruptedException {
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void smsCodeSendAndLoginReportTheUnreachableServer() throws InterruptedException {
        // A one-element array lets the anonymous callback store the outcome. Each method writes a
        // different word, so the test can tell which one ran.
        final String[] r = new String[1];
        SmsAbilityResponseCallback cb = new SmsAbilityResponseCallback() {
            public void onVerified() { r[0] = "verified"; }
            public void onError(Integer code, String msg, String tip) { r[0] = "error " + code; }
            public void onCancel() { r[0] = "sent"; }
            public void onFailure(Integer code, String msg) { r[0] = "failure " + code; }
        };
        SmsLoginFragmentViewModel vm = new SmsLoginFragmentViewModel();
        vm.sendSmsCode("13800000000", cb);
        assertEquals("error 500", await(r));
        // Cleared so that await waits for the login's own result, not the earlier send result
        // still in the slot.
        r[0] = null;
        vm.loginWithSmsCode("13800000000", "123456", cb);
        assertEquals("failure 500", await(r));
    }
}
