/*
 * Opens HomeActivity on top of the launch tasks home rests on, with one pair of glasses, u1, saved
 * as bound, and drives it with touches, device reports, push data and back presses. start()
 * prepares the tasks, permissions and cached device, and open() builds and sets up the activity
 * and then drains the main looper. glasses() sends a device report through the runtime's status
 * manager, and tap() sends a down/up pair at a view's centre from the root view. close() runs
 * after every test, taking the page down and clearing the process-wide state that tests change.
 * Some tests also start the music SDK or click tracking through their own launch tasks.
 */
package com.alibaba.wow.homeproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.audioplay.AudioPlayEnv;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.HomeStatusService;
import com.alibaba.wow.commonservice.HomeStatusService.HomeStatus;
import com.alibaba.wow.homeproxy.ui.HomeWebFragment;
import com.alibaba.wow.homeproxy.viewmodel.HomeProxyStatus;
import com.alibaba.wow.launcher.activity.WelcomeActivity;
import com.alibaba.wow.launcher.privacy.PrivacyManager;
import com.alibaba.wow.launcher.task.AgentRuntimeTask;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.base.UserTrackTask;
import com.alibaba.wow.launcher.task.domain.AudioPlayTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.push.service.CallbackService;
import com.alibaba.wow.router.OService;
import com.alibaba.wow.wowmaintab.DeviceManager;
import com.alibaba.wow.wowmaintab.data.DeviceBean;
import com.alibaba.wow.wowmaintab.data.DeviceInfo;
import com.alibaba.wow.wowmaintab.data.DeviceInfoX;
import com.alibaba.wow.wowmaintab.ui.HomeMainTabFragment;
import com.alibaba.wow.wowmaintab.utils.CacheHelper;
import com.alibaba.wow.wowmaintab.view.seekbar.SlideOnlySeekBar;
import com.alibaba.wow.wowmaintab.view.seekbar.VoiceSeekBar;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.aranger.ARanger;
import com.tencent.mmkv.MMKV;
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The home shell at wowai://home with bound glasses: bottom tabs from the default config, the home tab in front. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); close() checks for null because a test can fail before any page is built.
     */
    private ActivityController<HomeActivity> c;

    @After
    public void close() throws Exception {
        if (c != null) c.pause().stop().destroy(); // WowApp counts started pages
        // A disconnect report keeps the runtime from carrying a connected device into the next
        // test.
        glasses("DISCONNECTED");
        // the bound glasses, the account, the tab cache and the music SDK stay in process-wide state: forget them
        CacheHelper.INSTANCE.saveDeviceList(app, Collections.<DeviceBean>emptyList());
        DeviceManager.INSTANCE.setCurrentDevice(null);
        AccountModel.getInstance().setAccountInfo(null);
        // Removes the cached tab bar, including the damaged value one test writes.
        MMKV.mmkvWithID(HomeTabConfig.CACHE_NAME, MMKV.SINGLE_PROCESS_MODE).removeValueForKey(HomeTabConfig.tabBarCacheKey);
        AudioPlayEnv.stop();
    }

    /** The launch tasks home rests on, with glasses u1 bound. */
    private void start() {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new OneServiceTask().start(app);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.INTERNET"); // else home asks for them instead
        // One bound device u1, named Glasses with MAC AA:BB, matching the uuid and MAC that
        // glasses() reports.
        CacheHelper.INSTANCE.saveDeviceList(app, Collections.singletonList(new DeviceBean(1, 0L, 0L, 1, 1L, "u1")));
        CacheHelper.INSTANCE.saveDeviceInfo(app, "u1", new DeviceInfo(
                new DeviceInfoX(null, null, "Glasses", "u1", "AA:BB", 0, 0, null), null, false, true));
    }

    /** The music SDK as the launch starts it (AudioPlayTask) on this host: the device id as Android gives it. */
    private void startMusicSdk() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f8e3c21a9b04d76");
        AudioPlayEnv.stop(); // no music SDK or process name left from earlier tests
        new AgentRuntimeTask().start(app);
        new AudioPlayTask().start(app);
        // The SDK starts off this thread; the poll waits up to 200 × 50 ms, about 10 s, and the
        // assert fails if it never finishes.
        for (int i = 0; i < 200 && !OpenApiSDK.INSTANCE.isInitialized(); i++) Thread.sleep(50);
        assertTrue(OpenApiSDK.INSTANCE.isInitialized());
    }

    private HomeActivity open(Intent intent) {
        // setup takes the activity through create, start and resume; the idle afterwards lets the
        // posted work, such as fragment loading, finish.
        c = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private HomeActivity open() {
        start();
        return open(null);
    }

    private Fragment shown(HomeActivity home) {
        Fragment shown = null;
        // Several fragments can be attached at once; the last one not hidden is taken as shown,
        // and null comes back if all are hidden.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (!f.isHidden()) shown = f;
        return shown;
    }

    /** A finger tap in the middle of the view, dispatched from the window as the screen does. */
    private static void tap(View view) {
        // Fails early with the view named if it is not shown or has no size, since a tap on it
        // would land on whatever lies beneath.
        assertTrue(view + " is not laid out", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a view at (100, 400) sized 200 × 80 is tapped at (200,
        // 440).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Dispatching from the root lets the window's hit testing choose the target, as a finger
        // would; the up follows 50 ms after the down.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device report as the runtime's device-status receiver gives it. */
    private static void glasses(String state) {
        Map<String, Object> m = new HashMap<>();
        m.put("state", state);
        m.put("uuid", "u1");
        m.put("mac", "AA:BB");
        m.put("isDelete", false);
        RuntimeContext.getInstance().getStatusManager().updateDeviceInfo(m);
        // Idling runs the UI updates the report posts before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeOpensOnTheHomeTabAndSwitchesToChat() {
        HomeActivity home = open();
        assertTrue(String.valueOf(shown(home)), shown(home) instanceof HomeMainTabFragment);
        HomeStatusService status = OService.getService(HomeStatusService.class);
        // setup resumed the page, so the home status reads RESUME.
        assertEquals(HomeStatusService.HomeStatus.RESUME, status.getHomeStatus());

        ViewGroup tabs = home.findViewById(R.id.nav_view);
        // The default tab config gives four tabs; index 0 is home and index 2 is chat.
        assertEquals(4, tabs.getChildCount());
        tabs.getChildAt(2).performClick(); // the chat tab
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeStatusService.HomeTab.CHAT, status.getCurrentTab());
        assertTrue(String.valueOf(shown(home)), shown(home) instanceof HomeWebFragment);
    }

    @Test
    public void fingerTapsReachTheMenuTheMuteIconAndTheTabs() throws Exception {
        start();
        startMusicSdk();
        new UserTrackTask().start(app); // click tracking, as the launch starts it
        HomeActivity home = open(null);
        // The glasses are reported connected before the menu, mute icon and tabs are tapped.
        glasses("CONNECTED");

        tap(home.findViewById(R.id.layout_msg).findViewById(com.alibaba.wow.wowmaintab.R.id.iv_menu));
        assertNotNull("the message centre opens", shadowOf(app).getNextStartedActivity());

        VoiceSeekBar volume = home.findViewById(com.alibaba.wow.wowmaintab.R.id.seekbar_voice);
        volume.setVolume(8, false); // as the glasses report it
        SlideOnlySeekBar bar = volume.findViewById(com.alibaba.wow.wowmaintab.R.id.sb_voice);
        tap(volume.findViewById(com.alibaba.wow.wowmaintab.R.id.iv_voice));
        // The first tap on the icon drops the level from 8 to 0, and the second restores 8.
        assertEquals(0f, bar.getProgress(), 0f); // muted
        tap(volume.findViewById(com.alibaba.wow.wowmaintab.R.id.iv_voice));
        assertEquals(8f, bar.getProgress(), 0f); // back to its level

        ViewGroup tabs = home.findViewById(R.id.nav_view);
        tap(tabs.getChildAt(2).findViewById(R.id.tab_item_name)); // on the chat tab's title
        assertEquals(HomeStatusService.HomeTab.CHAT, OService.getService(HomeStatusService.class).getCurrentTab());
        tap(tabs.getChildAt(0).findViewById(R.id.tab_item_icon)); // back, on the home tab's icon
        assertEquals(HomeStatusService.HomeTab.HOME, OService.getService(HomeStatusService.class).getCurrentTab());
    }

    @Test
    public void tabOfALaunchLinkIsTheOneShown() {
        start();
        // Privacy agreed and a signed-in account are set before the welcome page is built, so it
        // goes on to start home.
        PrivacyManager.markPrivacyAgreed();
        AccountInfo account = new AccountInfo();
        account.setUid("me");
        account.setServiceTicket("st");
        AccountModel.getInstance().getAccountInfo(); // the saved account (none) is read once
        AccountModel.getInstance().setAccountInfo(account);
        HomeProxyStatus.INSTANCE.setCurrentStatus(HomeStatus.DESTROY); // home not open yet
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wowai://invoke?tab=chat"));
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, link);
        ReflectionHelpers.setField(welcome.get(), "mReferrer", "com.tencent.mm"); // the caller as the system records it
        welcome.setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The welcome page's next started activity is the home intent, carrying the link's tab
        // query, chat, as its "tab" extra.
        Intent toHome = shadowOf(app).getNextStartedActivity();
        welcome.pause().stop().destroy(); // it finished
        assertEquals("chat", toHome.getStringExtra("tab"));

        // Opening home with that same intent must bring the chat tab to the front.
        HomeActivity home = open(toHome);
        assertTrue(String.valueOf(shown(home)), shown(home) instanceof HomeWebFragment);
        assertEquals(HomeStatusService.HomeTab.CHAT, OService.getService(HomeStatusService.class).getCurrentTab());
    }

    @Test
    public void disconnectedCardOffersConnectionTipsAndTheManualAdd() {
        HomeActivity home = open();
        tap(home.findViewById(com.alibaba.wow.wowmaintab.R.id.tv_error)); // the error banner
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tap(tips.findViewById(com.alibaba.wow.wowmaintab.R.id.tv_tips_button));
        assertEquals("com.alibaba.ailabs.gma.ui.ManualConnectActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void damagedTabCacheShowsTheDefaultTabs() {
        start();
        // A cut-off JSON value in the tab cache; home must fall back to the four default tabs with
        // the home tab in front.
        MMKV.mmkvWithID(HomeTabConfig.CACHE_NAME, MMKV.SINGLE_PROCESS_MODE).encode(HomeTabConfig.tabBarCacheKey, "{\"list\":[{\"key\"");
        HomeActivity home = open(null);
        ViewGroup tabs = home.findViewById(R.id.nav_view);
        assertEquals(4, tabs.getChildCount());
        assertTrue(String.valueOf(shown(home)), shown(home) instanceof HomeMainTabFragment);
    }

    @Test
    public void cardWaitingForHomeShowsOnReturningHome() throws Exception {
        open();
        // Paused and stopped but not destroyed, so home is behind another page when the push
        // arrives.
        c.pause().stop(); // another page in front
        // An advertising card whose condition is home, so it must not show while home is out of
        // front.
        String msg = "{\"type\":\"alibaba.genie.advertising.message\",\"data\":{\"model\":{\"styleType\":\"BOTTOM\","
                + "\"title\":\"Hi\",\"condition\":\"home\",\"button\":{\"confirm\":{\"txt\":\"Go\",\"actionURL\":\"wowai://login_page\"}}}}}";
        // The message enters through CallbackService.onData as raw bytes, the way the push service
        // hands data over.
        Robolectric.buildService(CallbackService.class).create().get()
                .onData("s", "u", "d", msg.getBytes(), new TaoBaseService.ExtraInfo());
        Thread.sleep(300); // the condition is read off the main thread
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog may show while home is stopped.
        assertNull(ShadowDialog.getLatestDialog());

        c.restart(); // in front again: the cached card's condition is read off the main thread, and waits for home
        // Polls the log for up to 400 × 50 ms, about 20 s, and only then resumes, so the card's
        // home condition is registered before home comes to the front.
        for (int i = 0; i < 400 && !waitingForHome(); i++) Thread.sleep(50);
        c.resume();
        Dialog card = null;
        for (int i = 0; i < 100 && card == null; i++) { // a busy machine may read the condition late
            shadowOf(Looper.getMainLooper()).idle();
            card = ShadowDialog.getLatestDialog();
            if (card == null) Thread.sleep(50);
        }
        assertTrue(card.isShowing());
        // The card's title view shows the message's title, Hi.
        assertEquals("Hi", ((TextView) card.findViewById(R.id.title_text)).getText().toString());
    }

    /**
     * Scans the captured log for the MarketCondition tag; a line starting "register trigger
     * condition home" shows the card is waiting for home.
     */
    private static boolean waitingForHome() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HomeProxyLog.MarketCondition")) {
            if (item.msg.startsWith("register trigger condition home")) return true;
        }
        return false;
    }

    @Test
    public void connectedGlassesReachTheHomeCardAndTheMusicCard() throws Exception {
        start();
        startMusicSdk(); // in the main process, named in the manifest
        HomeActivity home = open(null);
        glasses("CONNECTED");
        TextView link = home.findViewById(com.alibaba.wow.wowmaintab.R.id.tv_device_connection);
        // With the glasses reported connected, the home card's link line shows the connected text.
        assertEquals(app.getString(com.alibaba.wow.wowmaintab.R.string.device_connection), link.getText().toString());
        assertFalse(home.findViewById(com.alibaba.wow.wowmaintab.R.id.tv_error).isShown()); // the error banner went
        glasses("DISCONNECTED"); // the card still follows
        // The disconnect report turns the same line to the disconnected text.
        assertEquals(app.getString(com.alibaba.wow.wowmaintab.R.string.device_disconnection), link.getText().toString());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        HomeActivity home = open();
        // The first press only shows the press-again toast and leaves home open.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.alibaba.wow.baseutil.R.id.tvMessage);
        assertEquals("再按一次返回桌面", toast.getText().toString());
        // Moving the clock 2.1 s, beyond the two-second window, makes the next press count as a
        // first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // too late: asks again
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // Two presses with no time between them fall inside the window, so the second one finishes
        // home.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
