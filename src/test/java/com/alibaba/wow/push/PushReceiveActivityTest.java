/*
 * Opens the activity that handles a tapped push notification, with a message body as an intent
 * extra, and checks the intent it starts next. Before each launch the app info, storage, ARanger
 * and router are brought up in that order. A body that parses and carries an exts payload leads to
 * an in-app ACTION_VIEW on an invoke URI, with the message url as its redirectUrl. A body that
 * cannot be parsed, or has no exts, restarts the welcome page with CLEAR_TASK.
 */
package com.alibaba.wow.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;

/** A click on a push notification opens the page the message names, or the welcome page when it can't be read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushReceiveActivityTest {

    private static Intent click(String body) {
        Application app = RuntimeEnvironment.getApplication();
        // Startup runs again on every call; one test calls click twice in a loop.
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        ActivityController<PushReceiveActivity> c = Robolectric.buildActivity(PushReceiveActivity.class,
                new Intent().putExtra("body", body).putExtra("id", "p1")).setup();
        // Read before teardown; the activity may finish itself once it has forwarded the tap.
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        c.pause().stop().destroy(); // WowApp counts started pages
        return next;
    }

    @Test
    public void messageOpensItsPageInsideTheApp() throws Exception {
        // Valid JSON with exts.data.msgId, which is the case that is routed inside the app.
        Intent open = click("{\"title\":\"t\",\"url\":\"wowai://home?tab=2\",\"exts\":{\"data\":{\"msgId\":\"m1\"}}}");
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), open.getPackage());
        Uri uri = open.getData();
        // Only scheme and host are compared, because the query holds the encoded target.
        assertEquals("wowai://invoke", uri.getScheme() + "://" + uri.getHost());
        assertEquals("wowai://home?tab=2", URLDecoder.decode(uri.getQueryParameter("redirectUrl"), "utf-8"));
    }

    @Test
    public void unreadableMessageOpensWelcome() {
        // The second body is valid JSON but has no exts, and it still falls back to the welcome
        // page.
        for (String body : new String[]{"not json", "{\"title\":\"t\",\"url\":\"wowai://home\"}"}) {
            Intent open = click(body);
            assertEquals("com.alibaba.wow.launcher.activity.WelcomeActivity", open.getComponent().getClassName());
            // The mask checks only the CLEAR_TASK bit, so other flags may be set as well.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }
}
