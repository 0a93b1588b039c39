package com.alibaba.wow.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.wow.login.ui.LoginActivity;
import com.alibaba.wow.router.config.PageConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Navigation through ORouter, with the route tables that RouterTask registers at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // LauncherApplication is still in pending.txt
public class ORouterTest {

    private Intent open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        RouterServiceInitializer.init(app);
        ORouter.with(app).navigate(url);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void loginPageUrlOpensTheLoginScreen() {
        Intent started = open(PageConfig.getLoginPageUrl());
        assertNotNull(started);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
