/*
 * Exercises the album cloud-sync bridge group the way Flutter reaches it. Each test boots the
 * launch tasks through the album domain and attaches one GenieOneServicePlugin. Every call goes
 * through bridge(), which packs a bridge method name and a JSON string into the
 * group/bridge/params map that the plugin's call method takes. The tests cover filtering media by
 * upload state, an unreadable filter, the user's cancel and start actions, auth info reaching the
 * cloud drive SDK, and a start made again after one fails. Work that finishes off the test thread
 * is awaited by polling in bounded steps, idling the main looper between tries where posted work
 * must run.
 */
package com.alibaba.wow.cloudstorage;

import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.attach;
import static com.alibaba.ailabs.tg.flutter.oneservice.FlutterCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.alibaba.ailabs.tg.flutter.oneservice.GenieOneServicePlugin;
import com.alibaba.wow.album.process.ProcessStateService;
import com.alibaba.wow.album.process.model.MediaModel;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.domain.AlbumTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** Flutter's cloud-backup page asks, over genie_oneservice, which album media are in a given upload state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudSyncBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GenieOneServicePlugin flutter;

    @Before
    public void start() throws Exception {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new OneServiceTask().start(app);
        new AlbumTask().start(app);
        // Kept in a field so every bridge call in a test goes to this same attached plugin.
        flutter = attach(app, new GenieOneServicePlugin());
    }

    /**
     * The JSON string ends up two maps deep: args.params is itself a map whose "params" entry
     * holds the string.
     */
    private Object bridge(String method, String params) throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("group", "AlbumCloudSyncGroup");
        args.put("bridge", method);
        args.put("params", java.util.Collections.singletonMap("params", params));
        return call(flutter, "call", args);
    }

    private Object backUpFiles(String filter) throws Exception {
        return bridge("getBackUpFileInfos", filter);
    }

    /**
     * Builds the media from JSON so processState, correctState and both copies' uploadStatus are
     * set in one call; e.g. media("done", 2, 4, false, 8) gives normal upload 4, correct upload 8
     * and correctState false.
     */
    private static MediaModel media(String id, int state, int normal, Boolean corrected, int correct) {
        String json = "{\"id\":\"" + id + "\",\"type\":\"Image\",\"path\":\"p\",\"processState\":" + state + ",\"correctState\":" + corrected
                + ",\"cloudStorageInfo\":{\"normal\":{\"uploadStatus\":" + normal + "},\"correct\":{\"uploadStatus\":" + correct + "}}}";
        return MediaModel.Companion.fromJson(json);
    }

    @Test
    public void backUpListFiltersByTheUploadStateInUse() throws Exception {
        ProcessStateService store = ProcessStateService.getInstance();
        // The album store opens only once the login broadcast is handled on the main looper, so
        // "done" is written again on each try until it reads back; the loop stops after 40 tries
        // of 50 ms, about 2 s.
        for (int i = 0; i < 40 && store.getMediaById("done") == null; i++, Thread.sleep(50)) {
            app.sendBroadcast(new Intent("account_state_login_success")); // opens the user's album store
            ShadowLooper.idleMainLooper();
            store.updateMedia(media("done", 2, 4, false, 8));
        }
        // With "done" readable the store is open, so the other two media need only one write each.
        store.updateMedia(media("corrected", 2, 4, true, 8));
        store.updateMedia(media("idle", 0, 1, false, 1));
        // Filter 4 lists only "done"; "corrected" shares normal state 4 but is left out, and
        // "idle" matches nothing.
        assertEquals("{\"list\":[{\"id\":\"done\"}]}", String.valueOf(backUpFiles("{\"filter\":4}")));
        // the corrected copy's state counts for a corrected media; idle media are never listed
        assertEquals("{\"list\":[{\"id\":\"corrected\"}]}", String.valueOf(backUpFiles("{\"filter\":9}")));
    }

    @Test
    public void unreadableFilterFails() throws Exception {
        // A filter that is not JSON gets a map with code "-1" instead of a list.
        assertEquals("-1", ((Map<?, ?>) backUpFiles("not json")).get("code"));
    }

    @Test
    public void userCancelReachesTheBackUp() throws Exception {
        // The flag is fetched before the call so the poll reads the very AtomicBoolean that the
        // cancel sets.
        java.util.concurrent.atomic.AtomicBoolean cancelled = CloudStorageManager.Companion.getInstance().getIsStartingOf$app();
        bridge("cloudStorageAction", "{\"userAction\":\"2\",\"availableSpaceInBytes\":0}"); // 2: cancel
        // Waits up to 40 × 50 ms, about 2 s, for the cancel to reach the back-up.
        for (int i = 0; i < 40 && !cancelled.get(); i++) Thread.sleep(50);
        assertEquals(true, cancelled.get());
    }

    @Test
    public void backUpNeedsQuarkAuthFirst() throws Exception {
        org.robolectric.android.controller.ActivityController<android.app.Activity> page =
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup(); // the album page
        bridge("cloudStorageAction", "{\"userAction\":\"1\",\"availableSpaceInBytes\":0}"); // 1: start
        // A start with no auth info sent yet should end in a toast; each try idles the main looper
        // so the posted toast can show.
        for (int i = 0; i < 40 && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++, Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
        // The toast uses its own layout, so its words are read from the tvMessage view inside it.
        android.widget.TextView text = org.robolectric.shadows.ShadowToast.getLatestToast().getView()
                .findViewById(com.alibaba.wow.baseutil.R.id.tvMessage);
        assertEquals(app.getString(R.string.cloud_storage_tip_auth_info_is_empty), text.getText().toString());
        page.pause().stop().destroy(); // WowApp counts started pages
    }

    @Test
    public void authInfoStartsTheCloudDriveSdk() throws Exception {
        // A complete auth payload with auth_state true, passed as the JSON string the bridge
        // expects.
        bridge("notifyCloudAuthInfo", "{\"type\":\"quark\",\"cloud_auth_info\":{\"access_token\":\"t\",\"client_id\":\"c\","
                + "\"sign_key\":\"k\",\"auth_state\":true,\"third_uid\":\"u\",\"timestamp\":1}}");
        // the uploader sets up the cloud drive SDK, which keeps this phone's id for its requests
        android.content.SharedPreferences sdk = app.getSharedPreferences("qkop_prefs", 0);
        // Each try idles the main looper so posted set-up steps run; 40 tries of 50 ms bound the
        // wait to about 2 s.
        for (int i = 0; i < 40 && !sdk.contains("device_id"); i++, Thread.sleep(50)) ShadowLooper.idleMainLooper();
        // The SDK must store the same device id that WowApp reports as its utdid.
        assertEquals(WowApp.getUtdid(), sdk.getString("device_id", null));
        // its set-up goes on through the network engine to the cloud drive core, whose answer ends it
        com.bririlin.clouddrive.open.QKOPManager qkop = com.bririlin.clouddrive.open.QKOPManager.getInstance();
        // Initialized turns true only when the whole chain has answered, so this waits past the
        // device-id step above.
        for (int i = 0; i < 40 && !qkop.isInitialized(); i++, Thread.sleep(50)) ShadowLooper.idleMainLooper();
        assertEquals(true, qkop.isInitialized());
    }

    @Test
    public void backUpStartedAgainAfterASecondTicketCouldNotStart() throws Exception {
        org.robolectric.android.controller.ActivityController<android.app.Activity> page =
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup(); // the album page
        // Each round sends a new ticket and then a start, so the second round tests a start made
        // after the first one failed.
        for (String token : new String[] {"t1", "t2"}) { // a first sign-in ticket and start, then a second
            bridge("notifyCloudAuthInfo", "{\"type\":\"quark\",\"cloud_auth_info\":{\"access_token\":\"" + token + "\",\"client_id\":\"c\","
                    + "\"sign_key\":\"k\",\"auth_state\":true,\"third_uid\":\"u\",\"timestamp\":1}}");
            // Earlier toasts are cleared so the wait below sees only this round's toast.
            org.robolectric.shadows.ShadowToast.reset();
            bridge("cloudStorageAction", "{\"userAction\":\"1\",\"availableSpaceInBytes\":0}"); // 1: start
            // the start waits up to 60 s for the cloud drive core's answer, then asks the uploader's half of it
            for (int i = 0; i < 100 && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++, Thread.sleep(20)) {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the toast goes after 2 s
            }
            android.widget.TextView text = org.robolectric.shadows.ShadowToast.getLatestToast().getView()
                    .findViewById(com.alibaba.wow.baseutil.R.id.tvMessage);
            // Both rounds must end in the init-failed tip; the second round reaching it shows the
            // start was taken again.
            assertEquals(app.getString(R.string.cloud_storage_init_failed), text.getText().toString());
            // One more idle before the UI state is read, so nothing queued on the main looper is
            // left pending.
            ShadowLooper.idleMainLooper();
            // INIT means the failed start left the upload UI ready for another start, which the
            // second round relies on.
            assertEquals(com.alibaba.wow.cloudstorage.data.UploadUIState.INIT,
                    CloudStorageManager.Companion.getInstance().getUploadUIState$app().getUiState()); // not PREPARING
        }
        page.pause().stop().destroy(); // WowApp counts started pages
    }
}
