/*
 * Boots HomeActivity with the app's start-up tasks, a cached bound device "u1" and Bluetooth
 * permissions granted. It then drives the home cards through each channel that feeds them:
 * PluginCall calls to WowHomeEventGroup, PlayController events, GMA commands pushed into the agent
 * runtime, and a cached home list. Checks count the items of R.id.rv_card or read the intent of
 * the next started activity. Accounts, caches, the task list and the current device outlive a
 * test, so @After resets each of them.
 */
package com.alibaba.wow.wowmaintab;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.status.TaskManager;
import com.alibaba.wow.audioplay.controller.PlayController;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.flutter.FlutterBaseActivity;
import com.alibaba.wow.flutter.FlutterTranslucentActivity;
import com.alibaba.wow.homeproxy.HomeActivity;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.login.ui.LoginActivity;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.wowmaintab.data.DeviceBean;
import com.alibaba.wow.wowmaintab.data.DeviceInfo;
import com.alibaba.wow.wowmaintab.data.DeviceInfoX;
import com.alibaba.wow.wowmaintab.utils.CacheHelper;
import com.taobao.aranger.ARanger;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Cards on the home tab: a task card sent by H5 (WowHomeEventGroup) shows once per business, opens
 * its page, and goes when finished; a task running on the glasses; the live guide card; the
 * now-playing music card; the recommendations kept from the last visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeEventCardTest {

    /**
     * The live-guide entry time is stored under this prefix followed by the user id "me" and the
     * device uuid "u1", the same pair the live-guide test signs in with and binds.
     */
    private static final String GUIDE_KEY = "key_live_guide_enter_time" + "me" + "u1";
    private ActivityController<HomeActivity> c;

    @After
    public void close() {
        if (c != null) c.pause().stop().destroy(); // WowApp counts started pages
        // the bound glasses stay in process-wide state: forget them
        CacheHelper.INSTANCE.saveDeviceList(RuntimeEnvironment.getApplication(), Collections.<DeviceBean>emptyList());
        DeviceManager.INSTANCE.setCurrentDevice(null);
        // Signs out, so the next test starts with no account.
        AccountModel.getInstance().setAccountInfo(null);
        CacheHelper.INSTANCE.removeValue(app, GUIDE_KEY);
        RuntimeContext.getInstance().getTaskManager().resetData(); // the glasses' task list
        CacheHelper.INSTANCE.removeValue(app, "XboneData" + "u1"); // the home list kept for u1
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Home with glasses u1 bound, signed in as the given user (null: signed out). */
    private RecyclerView openHome(String uid) {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        if (uid != null) {
            AccountInfo account = new AccountInfo();
            account.setUid(uid);
            account.setServiceTicket("st");
            AccountModel.getInstance().getAccountInfo(); // the saved account (none) is read once
            AccountModel.getInstance().setAccountInfo(account);
        }
        // OneServiceTask starts after the account is set, and the tests use PluginCall.call only
        // once it has started.
        new OneServiceTask().start(app);
        // The device list and the info for u1 are cached before the activity is built, so home
        // opens with glasses u1 already bound.
        CacheHelper.INSTANCE.saveDeviceList(app, Collections.singletonList(new DeviceBean(1, 0L, 0L, 1, 1L, "u1")));
        CacheHelper.INSTANCE.saveDeviceInfo(app, "u1", new DeviceInfo(
                new DeviceInfoX(null, null, "Glasses", "u1", "AA:BB", 0, 0, null), null, false, true));
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.INTERNET"); // else a card click asks for them first
        c = Robolectric.buildActivity(HomeActivity.class).setup();
        // Posted work from setup runs before the card list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get().findViewById(R.id.rv_card);
    }

    @Test
    public void cardFromH5ShowsOpensItsPageAndGoesWhenFinished() throws Exception {
        RecyclerView cards = openHome(null);
        // Cards already on screen are counted, so each check below looks only at the change.
        int before = cards.getAdapter().getItemCount();

        JSONObject card = new JSONObject().put("businessID", 17).put("title", "App needs update")
                .put("targetPageRouterID", "wowai://flutter/app_update?opaque=false");
        // The second call reuses businessID 17 with a new title (put changes the same JSONObject),
        // yet the count grows by one only: one card per business.
        call("WowHomeEventGroup", "eventDidHappened", Collections.singletonList(card));
        call("WowHomeEventGroup", "eventDidHappened", Collections.singletonList(card.put("title", "again")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, cards.getAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // scrolled to and refreshed
        // The new card sits at adapter position 0.
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(FlutterTranslucentActivity.class.getName(), update.getComponent().getClassName());
        // The page opens in FlutterTranslucentActivity, and the url extra carries the route
        // without its opaque=false query.
        assertEquals("wowai://flutter/app_update", update.getStringExtra("url"));

        // Only the businessID is needed to remove the card.
        call("WowHomeEventGroup", "eventDidFinished", Collections.singletonList(new JSONObject().put("businessID", 17)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, cards.getAdapter().getItemCount());
    }

    @Test
    public void liveGuideCardShowsTenMinutesAfterTheGlassesEnteredLive() {
        // Storage is started here so the entry time can be saved before openHome, which repeats
        // this set-up.
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        // The glasses entered live 60,000 ms, one minute, before now.
        CacheHelper.INSTANCE.saveString(app, GUIDE_KEY, String.valueOf(System.currentTimeMillis() - 60_000));
        RecyclerView cards = openHome("me");
        int before = cards.getAdapter().getItemCount();
        // 1 + 8 = 9 minutes since entry, short of ten, so there is still no card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
        assertEquals(before, cards.getAdapter().getItemCount());
        // Two more minutes make 11, past ten, and the guide card is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(before + 1, cards.getAdapter().getItemCount());
    }

    @Test
    public void nowPlayingCardOpensThePlayer() {
        openHome(null);
        View card = c.get().findViewById(R.id.music_card);
        Map<String, Object> song = new HashMap<>();
        song.put("title", "Song");
        // The song's type is passed to the player as the extra "type"; it is compared through
        // String.valueOf, so its stored type does not matter.
        song.put("type", 2);
        Map<String, Object> state = new HashMap<>();
        // With playState 1 and a song, the now-playing card becomes visible.
        state.put("playState", 1);
        state.put("song", song);
        PlayController.getInstance().notifyEvent("updatePlayState", state);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(FlutterBaseActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("wowai://flutter/audio_play", player.getStringExtra("url"));
        assertEquals("2", String.valueOf(player.getExtras().get("type")));
    }

    @Test
    public void translationRunningOnTheGlassesShowsItsCardUntilItExits() throws Exception {
        RecyclerView cards = openHome(null);
        int before = cards.getAdapter().getItemCount();
        // A Running status adds a card, and Exited for the same code removes it.
        glassesTask("{\"code\":\"SimultaneousInterpretation\",\"status\":\"Running\"}");
        assertEquals(before + 1, cards.getAdapter().getItemCount());
        glassesTask("{\"code\":\"SimultaneousInterpretation\",\"status\":\"Exited\"}");
        assertEquals(before, cards.getAdapter().getItemCount());
    }

    @Test
    public void upgradeResultFromTheGlassesClosesTheUpgradeCardOnlyOnSuccess() throws Exception {
        RecyclerView cards = openHome(null);
        // An upgrade card for businessID 11, the one that an upgrade result from the glasses can
        // close.
        call("WowHomeEventGroup", "eventDidHappened", Collections.singletonList(new JSONObject()
                .put("businessID", 11).put("title", "Update the glasses").put("targetPageRouterID", "wowai://ota")));
        shadowOf(Looper.getMainLooper()).idle();
        int shown = cards.getAdapter().getItemCount();
        upgradeResult("{\"reason\":9}"); // a failed upgrade, told without "success"
        assertEquals(shown, cards.getAdapter().getItemCount());
        // Only a result with success true removes the card, one item fewer.
        upgradeResult("{\"success\":true}");
        assertEquals(shown - 1, cards.getAdapter().getItemCount());
    }

    /** The glasses' upgrade result (GMA namespace 18, command -128). */
    private static void upgradeResult(String json) throws Exception {
        CommandInfo<Byte> result = new CommandInfo<>();
        result.namespace = (byte) 18;
        // (byte) -128 is the byte 0x80.
        result.command = (byte) -128;
        result.data = json;
        // Dispatched through the runtime's command manager, then the main looper is drained so any
        // work posted for the cards has run.
        RuntimeContext.getInstance().getCommandManager().NotifyGmaCommand(result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A task change as the glasses push it (GMA namespace 0x0F, command 6). */
    private static void glassesTask(String json) throws Exception {
        TaskManager tasks = RuntimeContext.getInstance().getTaskManager();
        // Reads TaskManager's private listener by reflection so the test can hand it a message as
        // if from the glasses; renaming the field breaks this.
        Field f = TaskManager.class.getDeclaredField("commandDataReceiverListener");
        f.setAccessible(true);
        // values()[0x0F] picks the sixteenth enum constant by position, so reordering that enum
        // changes the namespace sent.
        GMAMessageData data = new GMAMessageData(GMAMessageData.GMAPDURequestType.NOTIFY,
                GMAMessageData.GMAPDUNameSpace.values()[0x0F], (byte) 6, json.getBytes(StandardCharsets.UTF_8));
        ((GMACommandDataReceiverListener) f.get(tasks)).onReceiveCommandData(data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recommendationKeptFromLastVisitOpensItsTarget() {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        // A home list cached for u1: template 429118 holding one item whose targetUrl is the login
        // route and whose image is empty.
        CacheHelper.INSTANCE.saveString(app, "XboneData" + "u1", "{\"children\":[{\"templateId\":\"429118\",\"children\":[{\"id\":\"w\","
                + "\"data\":{\"datas\":[{\"main\":{\"img\":\"\",\"targetUrl\":\"wowai://login_page\"}}]}}]}]}");
        openHome(null);
        // The kept list is nested two lists deep; each level is laid out by hand, since a
        // RecyclerView creates its children only on layout.
        RecyclerView page = c.get().findViewById(R.id.rv_xbone).findViewById(R.id.xbone_page_rv);
        layOut(page);
        RecyclerView grid = page.findViewById(R.id.rv_more);
        layOut(grid);
        // The first child of the inner grid is that kept item.
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lays a nested list out as the screen would. */
    private static void layOut(View list) {
        // An exact 2000 by 2000 pixel size, large enough for the items to be created.
        int size = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 2000, 2000);
    }
}
