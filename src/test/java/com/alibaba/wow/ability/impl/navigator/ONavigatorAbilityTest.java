/*
 * Checks the navigator ability's three calls against a Robolectric app. openURL needs a running
 * activity and opens the router's login page from it. openExternalURL starts a view intent for the
 * link, and close finishes that activity. nav() sends one call through the Mega service, polls the
 * main looper for the answer and returns the whole result as JSON text.
 */
package com.alibaba.wow.ability.impl.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.login.ui.LoginActivity;
import com.alibaba.wow.oneservice.impl.mega.MegaServiceImpl;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;
import com.alibaba.wow.router.config.PageConfig;
import com.alibaba.wow.webview.mega.ability.InitAbilityKit;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The "navigator" Mega ability: a page opens another page or an external link, and closes itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ONavigatorAbilityTest {

    private static String nav(String api, String url) throws Exception {
        final WowServiceResponse[] got = new WowServiceResponse[1];
        // For close the url is null, and org.json's put drops a null value, so that call goes out
        // with empty params.
        new MegaServiceImpl().callMegaAbility("navigator", api, new JSONObject().put("url", url), r -> got[0] = r);
        for (int i = 0; i < 40 && got[0] == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); }
        return got[0].getResult().toJSONString();
    }

    @Test
    public void pagesAreOpenedFromTheCurrentScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        InitAbilityKit.initAbility(app, null);
        // Before any activity is set up there is no current screen, so the answer carries error
        // code 500 instead of a result.
        assertTrue(nav("openURL", PageConfig.getLoginPageUrl()).contains("\"errorCode\":\"500\"")); // no screen
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("{\"data\":{\"result\":true},\"type\":\"onAction\"}", nav("openURL", PageConfig.getLoginPageUrl()));
        // The login page URL is routed to LoginActivity, which is started through the application.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        nav("openExternalURL", "https://m.example.com/help");
        // getNextStartedActivity hands out started intents in order, so the external link's intent
        // comes after the login page's intent has been taken.
        Intent external = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://m.example.com/help", String.valueOf(external.getData()));
        nav("close", null);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }
}
