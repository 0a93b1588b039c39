/*
 * Navigates with ORouter from the application context after RouterServiceInitializer has
 * registered the route tables, and reads the activity intent it starts. The login page url must
 * resolve to LoginActivity. An https url with forceNativeWebkit must start WowWebViewActivity,
 * which is then launched with that intent to check that its fragment received the url unchanged.
 */
package com.alibaba.wow.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.wow.login.ui.LoginActivity;
import com.alibaba.wow.router.config.PageConfig;
import com.alibaba.wow.webview.WowWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Navigation through ORouter, with the route tables that RouterTask registers at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // LauncherApplication is still in pending.txt
public class ORouterTest {

    private Intent open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // Called on every navigation, so each test sees the routes registered whichever test runs
        // first.
        RouterServiceInitializer.init(app);
        ORouter.with(app).navigate(url);
        shadowOf(Looper.getMainLooper()).idle();
        // Navigation starts from the application context, so the started intent is read from the
        // application's shadow.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void loginPageUrlOpensTheLoginScreen() {
        Intent started = open(PageConfig.getLoginPageUrl());
        assertNotNull(started);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void webPageGetsItsUrlInjectedFromTheRoute() {
        Intent started = open("https://a.example/p?forceNativeWebkit=true");
        // Launched with the routed intent itself, so the fragment arguments come from what the
        // router put in it.
        ActivityController<WowWebViewActivity> c = Robolectric.buildActivity(WowWebViewActivity.class, started).setup();
        Fragment web = c.get().getSupportFragmentManager().findFragmentById(com.alibaba.wow.webview.R.id.container);
        // The url reaches the fragment unchanged, including the forceNativeWebkit flag that chose
        // this page.
        assertEquals("https://a.example/p?forceNativeWebkit=true", web.getArguments().getString("url"));
        c.pause().stop().destroy(); // WowApp counts started pages
    }
}
