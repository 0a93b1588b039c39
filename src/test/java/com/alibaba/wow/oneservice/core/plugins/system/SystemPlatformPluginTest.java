/*
 * Checks the OneService plugin's system calls: opening the Bluetooth settings screen, opening a
 * market page for a package, and posting a notification. Robolectric records started activities
 * and posted notifications instead of showing them. Each test therefore calls the plugin
 * synchronously and then reads the recorded intent or notification back. The app singletons and
 * launcher tasks are started before each test.
 */
package com.alibaba.wow.oneservice.core.plugins.system;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** OneService/System: H5 opens system settings pages and the market, and posts a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemPlatformPluginTest {

    /**
     * Robolectric's application for this test, shared by setup and both tests, so the shadows read
     * the same context OneServiceTask was started with.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
    }

    @Test
    public void settingsAndMarketPagesAreOpened() throws Exception {
        assertEquals("{}", call("OneService", "gotoBluetoothSetting", Collections.emptyList()));
        // getNextStartedActivity removes and returns the oldest recorded start, so the checks must
        // follow the order in which the calls were made.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("{}", call("OneService", "gotoMarketWithPkgName", Collections.singletonList("com.example.music")));
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.music", String.valueOf(market.getData()));
    }

    @Test
    public void notificationNeedsEveryFieldAndIsPosted() throws Exception {
        JSONObject params = new JSONObject().put("channelId", "c").put("channelName", "Tips")
                .put("contentTitle", "Hello").put("contentText", "World");
        // Four fields are set but targetUrl is still missing, so the plugin is expected to refuse
        // with CODE_BAD_PARAMS.
        assertEquals(OneServiceCore.CODE_BAD_PARAMS, call("OneService", "showNotification", Collections.singletonList(params)));
        params.put("targetUrl", "wowai://home");
        assertEquals("{}", call("OneService", "showNotification", Collections.singletonList(params)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The title extra carries contentTitle; get(0) relies on this test having posted only one
        // notification.
        assertEquals("Hello", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
    }
}
