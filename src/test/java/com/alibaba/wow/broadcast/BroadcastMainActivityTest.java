package com.alibaba.wow.broadcast;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.broadcast.activity.BroadcastMainActivity;
import com.alibaba.wow.broadcast.activity.BroadcastSettingActivity;
import com.alibaba.wow.broadcast.dialog.BroadcastDeviceSupportDialog;
import com.alibaba.wow.broadcast.fragment.BroadcastPublishFragment;
import com.alibaba.wow.broadcast.manager.BroadcastManager;
import com.alibaba.wow.broadcast.repository.AuthState;
import com.alibaba.wow.broadcast.viewmodel.BroadcastMainViewModel;
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener;
import com.alibaba.wow.commonservice.gma.GMAMessageData;
import com.alibaba.wow.commonservice.gma.WifiPeer;
import com.alibaba.wow.commonui.topbar.TopBar;
import com.alibaba.wow.launcher.task.AgentRuntimeTask;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.base.NetworkTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.router.ORouter;
import com.bytedance.android.openlive.broadcast.DouyinBroadcastApi;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.taobao.aranger.ARanger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Going live: wowai://live opens the live page, which first asks whether the glasses may go live; wowai://live_setting its settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BroadcastMainActivityTest {

    /**
     * Robolectric's application, shared by the start-up tasks, navigation and resource lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // App info first; the storage, ARanger, router, login and plugin tasks follow, and the
        // tests then reach each other's work through the app.
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new OneServiceTask().start(app);
    }

    /**
     * Navigates the way the app does. It checks that the started intent names the expected page,
     * then builds the page from that same intent so the passed params reach it.
     */
    private <T extends Activity> ActivityController<T> open(String url, Map<String, ?> params, Class<T> page) {
        ORouter.with(app).withParams(params).navigate(url);
        // Navigation may post work to the main looper; idling runs it so the started activity gets
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started activities instead of launching them, and this takes the
        // next recorded one.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        // setup() takes the page through create, start and resume until it is visible, so the
        // caller gets an on-screen page.
        return Robolectric.buildActivity(page, next).setup();
    }

    @Test
    public void unlistedGlassesGetTheSupportNotice() throws Exception {
        // No glasses are connected and no server answers, so the live page decides the glasses are
        // not supported.
        ActivityController<BroadcastMainActivity> page = open("wowai://live", null, BroadcastMainActivity.class);
        // no glasses, or glasses the server does not list (no server here): the support notice shows
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            // Up to 100 rounds of idle plus 50 ms sleep, about 5 s in all, because the support
            // answer arrives after the page opens.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The latest dialog must be the support notice specifically, not just any dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BroadcastDeviceSupportDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the notice's button shows its word and can be tapped: it closes the page
        TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.tvButton);
        assertEquals(app.getString(R.string.broadcast_dialog_btn_known), button.getText().toString());
        // Non-zero size shows the button was laid out and not only inflated.
        assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
        button.performClick();
        // Tapping the notice's button finishes the live page.
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy(); // WowApp counts started pages
    }

    /**
     * Taps the button, then waits up to 40 rounds of 50 ms for a toast. It reads the toast's text
     * from its tvMessage view, because the toast uses its own layout.
     */
    private String clickAndToast(Activity page, int button) throws Exception {
        page.findViewById(button).performClick();
        for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(com.alibaba.wow.baseutil.R.id.tvMessage);
        // Clears the recorded toast so the next call's wait loop does not find this one.
        ShadowToast.reset();
        return text.getText().toString();
    }

    @Test
    public void settingsRefuseDouyinChangesWhileLiveAndWiFiWithoutGlasses() throws Exception {
        // With open_live set, the settings page treats a broadcast as running, so unbinding Douyin
        // is refused with a toast.
        ActivityController<BroadcastSettingActivity> page = open("wowai://live_setting",
                Collections.singletonMap("open_live", true), BroadcastSettingActivity.class);
        assertEquals(app.getString(R.string.broadcast_live_cannot_unbind_douyin), clickAndToast(page.get(), R.id.broadcast_bind_btn));
        // No glasses are connected in this test, so the Wi-Fi button refuses too.
        assertEquals(app.getString(R.string.broadcast_glasses_not_connected), clickAndToast(page.get(), R.id.broadcast_wifi_btn));
        page.pause().stop().destroy();
    }

    @Test
    public void topBarOpensSettingsAndGoesBack() {
        ActivityController<BroadcastMainActivity> page = open("wowai://live", null, BroadcastMainActivity.class);
        // Top bar of the live page, whose title and items are checked below.
        TopBar bar = page.get().findViewById(R.id.broadcast_crop_top_bar);
        assertEquals(app.getString(R.string.wow_broadcast_title), bar.getTitleView().getText().toString());
        // The first right-side item opens settings; the idle lets the router start that page.
        bar.getRightVisibleView(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BroadcastSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ((View) bar.getLeftView().getParent()).performClick(); // the back item takes the tap
        // The tap on the back item's parent finishes the live page.
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
    }

    /**
     * Pumps the main looper up to 100 times with 50 ms sleeps, about 5 s in all, until done holds.
     * It then asserts done, so a timeout fails here with the condition still false.
     */
    private void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void signedInUserGoesLiveAndEndsTheRoom() throws Exception {
        ActivityController<BroadcastMainActivity> page = open("wowai://live", null, BroadcastMainActivity.class);
        BroadcastMainActivity live = page.get();
        // the page's Douyin set-up and sign-in (the user confirms on Douyin's page)
        BroadcastMainViewModel model = new ViewModelProvider(live).get(BroadcastMainViewModel.class);
        // Starts the Douyin SDK set-up, and the test waits for isBroadcastInited before it calls
        // login.
        model.initBroadcast();
        idleUntil(DouyinBroadcastApi::isBroadcastInited);
        model.login(live, false);
        // Sign-in is complete once the auth state is Authorized; the user info the page shows is
        // fetched after that.
        idleUntil(() -> model.getAuthStateLiveData().getValue() instanceof AuthState.Authorized);
        idleUntil(() -> model.getUserInfoResultLiveData().getValue() != null); // the page shows the Douyin name
        // the glasses report ready (here no glasses: the check against the server and the glasses' Wi-Fi are
        // skipped), the publisher previews in the page, and the user starts
        BroadcastManager manager = new BroadcastManager(live);
        // The live page listens to the manager from init onward, so manager events reach the page.
        manager.setListener(live);
        manager.init();
        // The publisher previews into the page's broadcast_container.
        manager.initPublisher(live.findViewById(R.id.broadcast_container));
        manager.startBroadcast();
        // Starting puts BroadcastPublishFragment into broadcast_view_container and hides the
        // pre-live container.
        idleUntil(() -> live.getSupportFragmentManager().findFragmentById(R.id.broadcast_view_container) != null);
        Fragment room = live.getSupportFragmentManager().findFragmentById(R.id.broadcast_view_container);
        assertTrue(room instanceof BroadcastPublishFragment);
        assertTrue(room.isResumed());
        assertEquals(View.GONE, live.findViewById(R.id.broadcast_pre_container).getVisibility());
        // after the countdown the live room's own view lies over the preview and the room's controls show
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        // After the countdown, the room's view holds exactly one child, the live view over the
        // preview.
        assertEquals(1, ((android.view.ViewGroup) room.requireView().findViewById(R.id.broadcast_view)).getChildCount());
        assertEquals(View.VISIBLE, room.requireView().findViewById(R.id.iv_setting_icon).getVisibility());
        // cancelling in the room ends it on the server and closes the page
        room.requireView().findViewById(R.id.tv_cancel_broadcast).performClick();
        // Cancelling closes the page, and the manager's state becomes CLOSED.
        idleUntil(live::isFinishing);
        assertEquals(BroadcastManager.BroadcastState.CLOSED, manager.getState());
        page.pause().stop().destroy();
    }

    /** What the glasses send over their GMA link, handed to the app's listeners of that namespace. */
    private static void glassesSay(GMAMessageData.GMAPDUNameSpace space, int command, byte[] data) throws Exception {
        // Wraps the payload as a NOTIFY message in the given namespace, with the command narrowed
        // to a byte.
        GMAMessageData message = new GMAMessageData(GMAMessageData.GMAPDURequestType.NOTIFY, space, (byte) command, data);
        // Listeners are looked up by the namespace's value and copied first, so a listener that
        // registers or unregisters while handling the message does not disturb the loop.
        for (GMACommandDataReceiverListener l : new ArrayList<>(GMAServiceImpl.getInstance().getCommandReceiverListeners()
                .get(space.value()))) l.onReceiveCommandData(message);
    }

    @Test
    public void goLiveTapPassesTheChecksAndOpensTheRoom() throws Exception {
        // This test also starts the network and agent runtime tasks, which the other tests leave
        // out.
        new NetworkTask().start(app);
        new AgentRuntimeTask().start(app);
        // Location, camera and microphone are granted up front, so the page's permission checks
        // pass without prompts.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        // the glasses connect (as the runtime's device-status receiver reports it) and mirror battery and wear;
        // the phone's Wi-Fi and location are on (Robolectric's defaults)
        Map<String, Object> device = new HashMap<>();
        device.put("state", "CONNECTED");
        device.put("ar1State", 2);
        device.put("uuid", "u9");
        device.put("mac", "AA:BB");
        // Reported to the runtime's status manager; the finally block below resets this.
        RuntimeContext.getInstance().getStatusManager().updateDeviceInfo(device);
        try {
            // Waits until a listener is registered under key 8; glassesSay sends only to listeners
            // already there.
            idleUntil(() -> GMAServiceImpl.getInstance().getCommandReceiverListeners().get(8) != null); // the runtime's status mirror listens
            // Settings-namespace command 8 carries a JSON device list whose values are themselves
            // JSON strings: battery at level 80, present and not in the charger box, and the
            // glasses worn.
            glassesSay(GMAMessageData.GMAPDUNameSpace.SETTINGS_NAMESPACE, 8, ("{\"device\":[{\"identifier\":\"battery\","
                    + "\"value\":\"{\\\"batteryCapacityLevel\\\":80,\\\"isBatteryPresent\\\":true,\\\"isInChargerBox\\\":false}\"},"
                    + "{\"identifier\":\"wear\",\"value\":\"{\\\"status\\\":true}\"}]}").getBytes(UTF_8));
            // No server lists the glasses here, so openListedLivePage hands the page a listing
            // yes.
            ActivityController<BroadcastMainActivity> page = openListedLivePage();
            BroadcastMainActivity live = page.get();
            TextView name = live.findViewById(R.id.tv_douyin_name); // signed in to Douyin, its name shown
            // Signed in once Douyin's openId shows in the name view.
            idleUntil(() -> DouyinBroadcastApi.isAuthorized() && DouyinBroadcastApi.getAccessToken().openId.contentEquals(name.getText()));
            // the user connects the glasses' Wi-Fi: they answer with their peer, report ready, the preview's first frame comes
            live.findViewById(R.id.broadcast_wifi_btn).performClick();
            TextView wifi = live.findViewById(R.id.broadcast_wifi_btn);
            // The button reads connecting while the page waits for the glasses' peer.
            idleUntil(() -> app.getString(R.string.broadcast_wifi_btn_connecting).contentEquals(wifi.getText()));
            // The glasses' Wi-Fi answer, a peer with address, port and random value, goes out
            // CBOR-encoded on the Wi-Fi namespace as command 4.
            WifiPeer peer = new WifiPeer();
            peer.IP = "127.0.0.1";
            peer.port = 9;
            peer.randomB = "0a0b";
            glassesSay(GMAMessageData.GMAPDUNameSpace.WIFI_NAMESPACE, 4, new ObjectMapper(new CBORFactory()).writeValueAsBytes(peer));
            shadowOf(Looper.getMainLooper()).idle();
            // A single idle is enough for the peer to turn the button to connected.
            assertEquals(app.getString(R.string.broadcast_wifi_btn_connected), wifi.getText().toString());
            // Live-streaming command 51 with state ready: the glasses report that they can stream.
            glassesSay(GMAMessageData.GMAPDUNameSpace.LIVE_STREAMING_NAMESPACE, 51, "{\"state\":\"ready\"}".getBytes(UTF_8));
            shadowOf(Looper.getMainLooper()).idle();
            // The publisher's first-frame callback is made by hand; with ready glasses and Wi-Fi
            // connected, the start button becomes enabled.
            live.onFirstFrameAvailable(); // as the publisher calls it
            assertTrue(live.findViewById(R.id.bt_start_broadcast).isEnabled());
            // the page opened again, without a go-live request: nothing goes live until the tap
            page.newIntent(new Intent(app, BroadcastMainActivity.class));
            // A fixed 20 rounds of idle plus a 50 ms sleep, about 1 s, rather than idleUntil,
            // because here the test waits for something not to happen.
            for (int i = 0; i < 20; i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
            // No room fragment appears: a plain new intent does not go live.
            assertTrue(live.getSupportFragmentManager().findFragmentById(R.id.broadcast_view_container) == null);
            live.findViewById(R.id.bt_start_broadcast).performClick();
            idleUntil(() -> live.getSupportFragmentManager().findFragmentById(R.id.broadcast_view_container) != null);
            Fragment room = live.getSupportFragmentManager().findFragmentById(R.id.broadcast_view_container);
            assertTrue(room instanceof BroadcastPublishFragment);
            // The page reports an active broadcast once the room opens, and no longer does after
            // Cancel below.
            assertTrue(live.isBroadcastActive());
            // The countdown is running, and its Cancel button is on screen during it.
            assertTrue(room.requireView().findViewById(R.id.view_countdown).isShown());
            assertTrue(room.requireView().findViewById(R.id.tv_cancel_broadcast).isShown());
            // Cancel in the countdown ends the room and closes the page
            room.requireView().findViewById(R.id.tv_cancel_broadcast).performClick();
            idleUntil(live::isFinishing);
            assertTrue(!live.isBroadcastActive());
            page.pause().stop().destroy();
        } finally {
            // In finally, so the reset also runs when an assertion above fails.
            RuntimeContext.getInstance().resetRuntime(); // other tests expect no glasses
        }
    }

    /** Opens wowai://live; no server lists the glasses here: once the page has its "not listed", the listing's yes is handed on. */
    private ActivityController<BroadcastMainActivity> openListedLivePage() throws Exception {
        // Without a server the page's own device-support answer is no, so its notice dialog comes
        // up.
        ActivityController<BroadcastMainActivity> page = open("wowai://live", null, BroadcastMainActivity.class);
        BroadcastMainViewModel model = new ViewModelProvider(page.get()).get(BroadcastMainViewModel.class);
        // Waits for that answer, so the override below is not overwritten by it afterwards.
        idleUntil(() -> model.getDeviceSupportLiveLiveData().getValue() != null);
        // Closes the support notice before the support value is set to yes.
        ShadowDialog.getLatestDialog().dismiss();
        ((androidx.lifecycle.MutableLiveData<Boolean>) model.getDeviceSupportLiveLiveData()).setValue(true);
        return page;
    }

    @Test
    public void douyinSignInShowsNameWiFiAndGoLiveAndOutlastsSettings() throws Exception {
        // Signs out first, so the page has to start Douyin and sign in on its own.
        DouyinBroadcastApi.quitLogin(); // not signed in to Douyin
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        ActivityController<BroadcastMainActivity> page = openListedLivePage();
        BroadcastMainActivity live = page.get();
        // the page starts Douyin, signs in (the user confirms on Douyin's page) and shows the Douyin name
        TextView name = live.findViewById(R.id.tv_douyin_name);
        idleUntil(() -> DouyinBroadcastApi.isAuthorized()
                && DouyinBroadcastApi.getAccessToken().openId.contentEquals(name.getText()));
        // Keeps the token object so the check below can confirm that the same sign-in survives the
        // trip to settings.
        Object signIn = DouyinBroadcastApi.getAccessToken();
        // The pre-live views are showing: the preview, the Wi-Fi type choice, the Wi-Fi button and
        // the start button.
        assertTrue(live.findViewById(R.id.broadcast_pre_container).isShown());
        assertTrue(live.findViewById(R.id.wifi_type_rg).isShown());
        assertTrue(live.findViewById(R.id.broadcast_wifi_btn).isShown());
        assertTrue(live.findViewById(R.id.bt_start_broadcast).isShown());
        // Settings and back: the sign-in stays, the page still shows the name
        ((TopBar) live.findViewById(R.id.broadcast_crop_top_bar)).getRightVisibleView(0).performClick();
        // Lets the router start the settings page from the top bar tap.
        shadowOf(Looper.getMainLooper()).idle();
        // The live page pauses and stops, as beneath another page, but is not destroyed.
        page.pause().stop();
        // Builds settings from the recorded intent and then closes it, as leaving it would.
        ActivityController<BroadcastSettingActivity> settings = Robolectric.buildActivity(BroadcastSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        settings.pause().stop().destroy();
        // The live page comes back through restart and resume.
        page.restart().resume();
        // 2 s of looper time gives any work set off by the return a chance to run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Same object, not just an equal one: the token was not replaced by a new sign-in.
        assertTrue(signIn == DouyinBroadcastApi.getAccessToken()); // not signed out and in again
        assertTrue(live.findViewById(R.id.broadcast_pre_container).isShown());
        assertEquals(DouyinBroadcastApi.getAccessToken().openId, name.getText().toString());
        page.pause().stop().destroy();
    }
}
