/*
 * Covers both ends of push delivery. CallbackService hands parsed message-hub data to AccsCenter
 * listeners and drops payloads that are not JSON. TaobaoIntentService turns a message body into a
 * shown notification and raises PUSH_COUNT in the "tg_push" preferences. PushBroadcast lowers that
 * count when a notification is dismissed and refuses to add one that has no ids. Preferences and
 * notifications are wiped after each test so that counts do not carry over.
 */
package com.alibaba.wow.push.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.push.broadcast.PushBroadcast;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.push.accs.AccsCenter;
import com.alibaba.wow.push.bean.PushMsg;
import com.taobao.accs.base.TaoBaseService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Push messages: ACCS data for the message hub is handed on, and an Agoo message becomes a counted notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaobaoIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The store whose PUSH_COUNT key tracks shown, undismissed push notifications.
     */
    private SharedPreferences counts() {
        return app.getSharedPreferences("tg_push", Context.MODE_PRIVATE);
    }

    /**
     * Clears the count and every notification, so the next test starts from no key and no
     * notifications.
     */
    @After
    public void clear() {
        counts().edit().clear().commit();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    @Test
    public void accsDataForTheMessageHubReachesItsListeners() throws Exception {
        List<JSONObject> got = new ArrayList<>();
        // Only onData records anything; the other two callbacks are required by the interface and
        // ignored here.
        AccsCenter.AccsListener l = new AccsCenter.AccsListener() {
            public void onSendData(String s, String d, int e, TaoBaseService.ExtraInfo i) {}
            public void onData(String s, String u, String d, JSONObject payload, TaoBaseService.ExtraInfo i) { got.add(payload); }
            public void onResponse(String s, String d, int e, byte[] b, TaoBaseService.ExtraInfo i) {}
        };
        AccsCenter.getInstance().addListener(l);
        // The listener sits on a shared singleton, so it is removed even if onData throws.
        try {
            CallbackService hub = Robolectric.buildService(CallbackService.class).create().get();
            TaoBaseService.ExtraInfo info = new TaoBaseService.ExtraInfo();
            // One JSON payload and one that is not JSON: only the first may reach the listener,
            // hence the size of 1 below.
            hub.onData("ai-message-hub", "u1", "d1", "{\"type\":\"t1\"}".getBytes(StandardCharsets.UTF_8), info);
            hub.onData("ai-message-hub", "u1", "d2", "not json".getBytes(StandardCharsets.UTF_8), info);
        } finally {
            AccsCenter.getInstance().removeListener(l);
        }
        assertEquals(1, got.size());
        assertEquals("t1", got.get(0).getString("type"));
    }

    @Test
    public void messageBecomesANotification() throws Exception {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        // Called directly with a non-JSON body; no notification may result, which the later check
        // for exactly one notification confirms.
        new TaobaoIntentService().onMessage(app, new Intent().putExtra("body", "not json")); // dropped
        String body = "{\"title\":\"Hi\",\"text\":\"news\",\"url\":\"wowai://home\",\"exts\":{\"data\":{\"msgId\":\"m1\"}}}";
        // Start flags 0 and start id 1; the "id" extra "a1" is the id the cancel intent below
        // refers to.
        Robolectric.buildService(TaobaoIntentService.class, new Intent().putExtra("body", body).putExtra("id", "a1"))
                .create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // The notification appears asynchronously, so this polls up to 60 times 50 ms, about 3
        // seconds, idling the main looper on each pass.
        for (int i = 0; i < 60 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            shown = shadowOf(nm).getAllNotifications();
        }
        assertEquals(1, shown.size());
        assertEquals("Hi", shadowOf(shown.get(0)).getContentTitle());
        // One shown notification raised the count from no key (read as 0) to 1.
        assertEquals(1, counts().getInt("PUSH_COUNT", 0));

        // dismissing it lowers the count, but never below zero
        Intent cancel = new Intent(app, PushBroadcast.class).setAction("notification_cancelled")
                .putExtra(PushBroadcast.MSG_ID, "a1").putExtra(PushBroadcast.WOW_MSG_ID, "m1");
        // Sent twice: the count goes 1 to 0, and the second dismissal leaves it at 0. The default
        // of -9 would show the key being missing rather than zero.
        new PushBroadcast().onReceive(app, cancel);
        new PushBroadcast().onReceive(app, cancel);
        assertEquals(0, counts().getInt("PUSH_COUNT", -9));
        // without ids a notification is not shown
        PushMsg msg = new PushMsg();
        msg.setTitle("x");
        // A message with a title but no push id or message id; the count stays at 0.
        new PushBroadcast().onReceive(app, new Intent("notification_add").putExtra(PushBroadcast.WOW_MSG_CONTENT, msg));
        assertEquals(0, counts().getInt("PUSH_COUNT", -9));
    }
}
