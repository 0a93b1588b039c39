package com.alibaba.wow.launcher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.wow.Start;
import com.alibaba.wow.launcher.R;
import com.alibaba.wow.launcher.activity.WelcomeActivity;
import com.alibaba.wow.launcher.privacy.PrivacyManager;
import com.alibaba.wow.launcher.privacy.PrivacyPolicyActivity;
import com.alibaba.wow.login.ui.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's own start: the manifest's application, the launcher activity and the privacy gate. */
@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationTest {

    @Test
    public void firstStartAsksForPrivacyThenGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LauncherApplication);
        assertFalse(PrivacyManager.hasAgreedPrivacy());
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
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
