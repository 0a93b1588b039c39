package com.alibaba.wow.launcher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wow.Start;
import com.alibaba.wow.homeproxy.HomeActivity;
import com.alibaba.wow.launcher.R;
import com.alibaba.wow.launcher.activity.WelcomeActivity;
import com.alibaba.wow.launcher.privacy.PrivacyManager;
import com.alibaba.wow.launcher.privacy.PrivacyPolicyActivity;
import com.alibaba.wow.login.ui.LoginActivity;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wow.oneservice.core.PluginCall;
import com.uc.account.server.AccountServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's own start: the manifest's application, the launcher activity and the privacy gate, then a new
 * user's SMS sign-in against the account server's stand-in, and logout; signed in again, the same number's sign-in
 * on another phone ends this phone's session.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("not reached in time");
    }

    /** Another phone signs in with this number: its own SMS code, then the sign-in, as the account SDK sends them. */
    private static void signInElsewhere(Application app, AccountServer server, String mobile) throws Exception {
        send(app, server, "method=cas.sendSmsCodeForMobileAuthAndLogin&mobile=" + mobile);
        send(app, server, "method=cas.loginWithSmsCodeAndToken&mobile=" + mobile + "&sms_code="
                + server.lastSms(mobile).replaceAll("\\D", ""));
    }

    private static void send(Application app, AccountServer server, String params) throws Exception {
        byte[] cipher = SecurityGuardManager.getInstance(app).getStaticDataEncryptComp()
                .staticBinarySafeEncryptNoB64(16, "1", params.getBytes(StandardCharsets.UTF_8), "");
        byte[] sealed = new byte[cipher.length + 2];
        sealed[1] = 1; // the secure number
        System.arraycopy(cipher, 0, sealed, 2, cipher.length);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url()).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(Base64.encode(sealed, Base64.NO_WRAP));
        assertEquals(200, connection.getResponseCode());
    }

    /** Whether the app's toast card (ToastUtils) showed this text. */
    private static boolean toasted(Application app, String text) {
        for (Toast toast : shadowOf(app).getShownToasts()) {
            TextView message = toast.getView() == null ? null : toast.getView().findViewById(com.alibaba.wow.baseutil.R.id.tvMessage);
            if (message != null && text.contentEquals(message.getText())) return true;
        }
        return false;
    }

    @Test
    public void newUserAgreesThenSignsInWithTheSmsCodeAndLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LauncherApplication);
        assertFalse(PrivacyManager.hasAgreedPrivacy());
        AccountServer server = Start.startAccountServer(app);
        try {
            Start.startProviders(app);

            Robolectric.buildActivity(WelcomeActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Intent privacy = shadowOf(app).getNextStartedActivity();
            assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());

            PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
            policy.findViewById(R.id.bt_privacy_agree).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(PrivacyManager.hasAgreedPrivacy());
            assertTrue(policy.isFinishing());
            // Not signed in: the welcome page, told that launch went on, opens the login page.
            Intent loginPage = shadowOf(app).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), loginPage.getComponent().getClassName());

            // No SIM for one-key login here, so the page offers SMS sign-in: number, agreement, send.
            ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class, loginPage).setup();
            LoginActivity login = loginController.get();
            waitFor(() -> login.findViewById(com.alibaba.wow.login.R.id.tv_sms_login) != null);
            TextView agreement = login.findViewById(com.alibaba.wow.login.R.id.tv_privacy_policy);
            waitFor(() -> agreement.getText().length() > 0);
            ((TextView) login.findViewById(com.alibaba.wow.login.R.id.et_phone_number)).setText("13812345678");
            login.findViewById(com.alibaba.wow.login.R.id.iv_privacy_policy).performClick();
            login.findViewById(com.alibaba.wow.login.R.id.tv_sms_login).performClick();
            View codeStep = login.findViewById(com.alibaba.wow.login.R.id.et_sms_code);
            waitFor(() -> codeStep.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, login.findViewById(com.alibaba.wow.login.R.id.tv_sms_login).getVisibility());
            String code = server.lastSms("13812345678").replaceAll("\\D", "");

            // A wrong code is refused with the invalid-code message; the code the SMS brought signs in.
            ((TextView) codeStep).setText(code.equals("0000") ? "1111" : "0000");
            waitFor(() -> ShadowToast.getLatestToast() != null && ((TextView) ShadowToast.getLatestToast().getView()
                    .findViewById(com.alibaba.wow.login.R.id.tv_msg)).getText().toString()
                    .equals(app.getString(com.alibaba.wow.login.R.string.login_sms_verified_failed_and_input_again)));
            assertEquals(null, shadowOf(app).getNextStartedActivity());
            ((TextView) codeStep).setText(code);
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals("{\"isLogin\":true}", PluginCall.call("AccountServiceGroup", "isLogin", Collections.emptyList()));

            // Logging out (as the Mine page asks OneService) ends the session and returns to the login page.
            assertEquals("{\"success\":true}", PluginCall.call("AccountServiceGroup", "logout", Collections.emptyList()));
            waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals("{\"isLogin\":false}", PluginCall.call("AccountServiceGroup", "isLogin", Collections.emptyList()));
            loginController.pause().stop().destroy(); // no login page stays on the event bus for later tests

            // Signed in again; then the same number signs in on another phone, and this phone's ticket refresh (as
            // the home page starts) is told so: the session-ended toast, and the login page.
            ActivityController<LoginActivity> againController = Robolectric.buildActivity(LoginActivity.class, next[0]).setup();
            LoginActivity again = againController.get();
            waitFor(() -> again.findViewById(com.alibaba.wow.login.R.id.tv_sms_login) != null);
            ((TextView) again.findViewById(com.alibaba.wow.login.R.id.et_phone_number)).setText("13812345678");
            again.findViewById(com.alibaba.wow.login.R.id.iv_privacy_policy).performClick();
            again.findViewById(com.alibaba.wow.login.R.id.tv_sms_login).performClick();
            View againCode = again.findViewById(com.alibaba.wow.login.R.id.et_sms_code);
            waitFor(() -> againCode.getVisibility() == View.VISIBLE);
            ((TextView) againCode).setText(server.lastSms("13812345678").replaceAll("\\D", ""));
            waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
            signInElsewhere(app, server, "13812345678");
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup();
            waitFor(() -> toasted(app, app.getString(com.alibaba.wow.login.R.string.login_expire_and_again)));
            waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                    && LoginActivity.class.getName().equals(next[0].getComponent().getClassName()));
            assertEquals("{\"isLogin\":false}", PluginCall.call("AccountServiceGroup", "isLogin", Collections.emptyList()));
            home.pause().stop().destroy();
            againController.pause().stop().destroy();
        } finally { // the stand-in and its setting end with this run
            server.stop();
            System.clearProperty("account.access_url");
        }
    }
}
