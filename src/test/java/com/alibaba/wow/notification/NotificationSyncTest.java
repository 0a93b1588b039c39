/*
 * Boots the app with the startup tasks the notification module uses, then reaches that module
 * three ways: plugin calls through PluginCall.call, router URLs that open settings activities, and
 * direct use of helper classes. Per-device state is kept under a device id in
 * NotificationConfigDataManager and MessageSyncKVUtil, and the tests use different ids such as
 * dev-a, dev-s, dev-n and dev-r. Activities opened through open() are collected in pages and
 * destroyed in close(). Tests that build their own fully started page tear it down in a finally
 * block.
 */
package com.alibaba.wow.notification;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.NotificationTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceInitializer;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import com.alibaba.wow.notification.activity.AppNotificationSettingActivity;
import com.alibaba.wow.notification.activity.WowNotificationActivity;
import com.alibaba.wow.router.ORouter;
import android.content.Intent;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import static org.robolectric.Shadows.shadowOf;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.widget.Switch;
import android.widget.TextView;
import com.alibaba.wow.notification.activity.SystemAppSettingActivity;
import com.alibaba.wow.notification.service.WowNotificationListenerService;
import com.alibaba.wow.notification.util.MessageSyncKVUtil;
import com.alibaba.wow.notification.util.SimpleNotificationDeduplicator;
import android.app.Notification;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import static org.junit.Assert.assertFalse;
import com.alibaba.wow.notification.common.GlassNotificationDisplayStyle;
import com.alibaba.wow.notification.model.AppSettingDetail;

/** Message sync as NotificationTask starts it: the per-device master switch, read by H5 through NotificationSync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationSyncTest {

    /**
     * Filled only by open(), whose pages have only been created.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> pages = new java.util.ArrayList<>();

    @org.junit.After
    public void close() {
        // destroy() alone is enough here, because open() never starts or resumes its pages.
        for (org.robolectric.android.controller.ActivityController<?> c : pages) c.destroy(); // WowApp keeps the last created page
    }

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        // Registers the plugins before NotificationTask starts, so that call("notification", ...)
        // resolves to a plugin.
        OneServiceInitializer.autoRegister(app);
        new NotificationTask().start(app);
    }

    /**
     * Plugin arguments are a one-element list holding {"deviceUuid": uuid}. An empty uuid is used
     * to test the missing-device path.
     */
    private static Object device(String uuid) throws Exception {
        return Collections.singletonList(new JSONObject().put("deviceUuid", uuid));
    }

    @Test
    public void masterSwitchIsKeptPerDevice() throws Exception {
        // Only dev-a is enabled. dev-b is never set and reads back false, so the switch does not
        // spill over between devices.
        NotificationConfigDataManager.getInstance().setMessageSyncEnabled(true, "dev-a");
        assertEquals(true, new JSONObject(call("notification", "notificationSyncMasterEnabled", device("dev-a")))
                .getBoolean("notificationSyncEnabled"));
        assertEquals(false, new JSONObject(call("notification", "notificationSyncMasterEnabled", device("dev-b")))
                .getBoolean("notificationSyncEnabled"));
    }

    @Test
    public void queriesWithoutDeviceFail() throws Exception {
        // An empty device id yields "401". Null arguments to calendarAppSyncEnabled yield "400",
        // so missing arguments and an empty id give different codes.
        assertEquals("401", call("notification", "notificationSyncMasterEnabled", device("")));
        assertEquals("400", call("notification", "calendarAppSyncEnabled", null));
        assertEquals("401", call("notification", "calendarAppSyncEnabled", device("")));
        assertEquals("401", call("notification", "queryWowSubscribeEnableState", device("")));
    }

    /**
     * Navigates with params and idles the looper so the router's start is recorded. It then checks
     * the target class and builds the page with create() only, so the fields read by tests are
     * those set during onCreate. The controller is kept for close().
     */
    private <T extends android.app.Activity> T open(String url, Map<String, Object> params, Class<T> page) {
        Application app = RuntimeEnvironment.getApplication();
        ORouter.with(app).withParams(params).navigate(url);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(page, started).create();
        pages.add(c);
        return c.get();
    }

    @Test
    public void settingsPagesGetTheirRouteParams() {
        Map<String, Object> p = new HashMap<>();
        p.put("deviceUuid", "dev-a");
        // WowNotificationActivity takes deviceUuid, while AppNotificationSettingActivity takes
        // deviceId and title; the key names differ by page.
        assertEquals("dev-a", open("wowai://notification", p, WowNotificationActivity.class).deviceUuid);
        // Clearing the map stops deviceUuid from being carried into the second route.
        p.clear();
        p.put("deviceId", "dev-b");
        p.put("title", "Chat");
        AppNotificationSettingActivity app = open("wowai://app_sync", p, AppNotificationSettingActivity.class);
        assertEquals("dev-b", app.deviceId);
        assertEquals("Chat", app.title);
    }

    @Test
    public void systemAppPageNeedsAccessAndSyncThenSavesItsSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> p = new HashMap<>();
        p.put("deviceId", "dev-s");
        p.put("appName", "Messages");
        p.put("packageName", "com.sms");
        // The first open has no listener access yet, so the hint asks for that access.
        SystemAppSettingActivity page = open("wowai://sys_app_sync", p, SystemAppSettingActivity.class);
        TextView hint = page.findViewById(R.id.exceptionHint);
        assertEquals(app.getString(R.string.notification_no_granted), hint.getText().toString());
        // Grants listener access for WowNotificationListenerService. Reopening then shows the hint
        // that sync is off, because dev-s has not been enabled.
        shadowOf(app.getSystemService(NotificationManager.class))
                .setNotificationListenerAccessGranted(new ComponentName(app, WowNotificationListenerService.class), true);
        page = open("wowai://sys_app_sync", p, SystemAppSettingActivity.class);
        hint = page.findViewById(R.id.exceptionHint);
        assertEquals(app.getString(R.string.notification_unenable_hint), hint.getText().toString());
        NotificationConfigDataManager.getInstance().setMessageSyncEnabled(true, "dev-s");
        // With access and sync both on, the page shows the switch. It starts unchecked because no
        // setting has been saved for com.sms.
        page = open("wowai://sys_app_sync", p, SystemAppSettingActivity.class);
        Switch sw = page.findViewById(R.id.app_sync_master_switch);
        assertEquals(false, sw.isChecked());
        sw.setChecked(true);
        // Checking the switch must save the setting at once: reading it back for com.sms under
        // dev-s gives enabled true.
        assertEquals(true, new MessageSyncKVUtil("dev-s").getAppSetting("com.sms", false).enabled);
    }

    /** The settings page's rows show their labels, and a row opens its page under that label. */
    @Test
    public void settingRowOpensItsPageUnderItsLabel() {
        Application app = RuntimeEnvironment.getApplication();
        // Access is granted and both flags are written straight into dev-n's store before the page
        // opens.
        shadowOf(app.getSystemService(NotificationManager.class))
                .setNotificationListenerAccessGranted(new ComponentName(app, WowNotificationListenerService.class), true);
        MessageSyncKVUtil kv = new MessageSyncKVUtil("dev-n");
        kv.putBoolean("message_sync_enabled", true);
        kv.putBoolean("key_notification_about_shown", true);
        Map<String, Object> p = new HashMap<>();
        p.put("deviceUuid", "dev-n");
        ORouter.with(app).withParams(p).navigate("wowai://notification");
        ShadowLooper.idleMainLooper();
        org.robolectric.android.controller.ActivityController<WowNotificationActivity> c =
                Robolectric.buildActivity(WowNotificationActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        try {
            c.pause().resume(); // the settings are read on a return to the page
            TextView apps = c.get().findViewById(R.id.tvAppSetting);
            // The apps row shows the not_allowed text.
            assertEquals(app.getString(R.string.not_allowed), apps.getText().toString());
            apps.performClick();
            ShadowLooper.idleMainLooper();
            // Clicking the row starts a page whose title extra is "Apps".
            assertEquals("Apps", shadowOf(app).getNextStartedActivity().getStringExtra("title"));
        } finally {
            c.pause().stop().destroy(); // WowApp counts started pages
        }
    }

    /** The display-style sheet still names its app after the page is recreated (e.g. on rotation). */
    @Test
    public void displayStyleSheetSurvivesThePageBeingRecreated() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> p = new HashMap<>();
        p.put("deviceId", "dev-r");
        ORouter.with(app).withParams(p).navigate("wowai://app_sync");
        ShadowLooper.idleMainLooper();
        org.robolectric.android.controller.ActivityController<AppNotificationSettingActivity> c =
                Robolectric.buildActivity(AppNotificationSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        try {
            // Opens the sheet for "Mail". After recreate it is looked up by the tag
            // "AuthorizationGuideDialog", and its subtitle must still be formatted with that name.
            c.get().showDetailSettingDialog("Mail", new AppSettingDetail("com.mail", true, GlassNotificationDisplayStyle.CONCISE, true), 0);
            ShadowLooper.idleMainLooper();
            c.recreate();
            ShadowLooper.idleMainLooper();
            TextView sub = c.get().getSupportFragmentManager().findFragmentByTag("AuthorizationGuideDialog").requireView().findViewById(R.id.tvSubTitle);
            assertEquals(app.getString(R.string.dialog_display_style_sub_title, "Mail"), sub.getText().toString());
        } finally {
            c.pause().stop().destroy(); // WowApp counts started pages
        }
    }

    /** Chat apps post styled titles and texts; a new message must not be dropped as a repeat of the last. */
    @Test
    public void styledMessagesAreNotTakenForRepeats() {
        // The two notifications differ only in their styled title.
        SimpleNotificationDeduplicator dedup = new SimpleNotificationDeduplicator();
        assertFalse(dedup.isDuplicate(posted("Ann")));
        assertFalse(dedup.isDuplicate(posted("Bob")));
    }

    /**
     * Package com.chat, id 7, when 1000 and post time 1000 are fixed, so only the title varies
     * between calls.
     */
    private static StatusBarNotification posted(String title) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(new SpannableString(title)).setContentText(new SpannableString("hi")).setWhen(1000L).build();
        return new StatusBarNotification("com.chat", "com.chat", 7, null, 0, 0, 0, n, android.os.Process.myUserHandle(), 1000L);
    }
}
