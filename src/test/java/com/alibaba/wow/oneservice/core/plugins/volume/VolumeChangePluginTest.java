/*
 * Checks that an H5 page registered through OneService receives volume key presses made on a
 * web-view activity, one event per press, and stops receiving them once unregistered. A second
 * OneServiceCore is registered first and then destroyed. The test therefore also covers a
 * registration left behind by a closed page not getting in the way. Registration answers
 * asynchronously with a listener id, and each later key press arrives on the same callback. The
 * test polls the main looper for each answer before checking it.
 */
package com.alibaba.wow.oneservice.core.plugins.volume;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.context.OneServiceBridgeAndroidContext;
import com.alibaba.wow.oneservice.core.service.OneServiceSimpleCallback;
import com.alibaba.wow.webview.WowWebViewActivity;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** OneService/VolumeChange: an H5 page takes over the volume keys pressed on the web page (e.g. to turn pages) until it lets go. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VolumeChangePluginTest {

    /**
     * The web-view activity that press() sends keys to, assigned once it has been built in the
     * test.
     */
    private Activity page;

    /**
     * Sends a key-down event only, and one event per press is expected to reach the page.
     */
    private void press(int keyCode) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void volumeKeysReachThePageUntilUnregistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        ActivityController<WowWebViewActivity> web = Robolectric.buildActivity(WowWebViewActivity.class).setup();
        page = web.get();
        List<JSONObject> got = new ArrayList<>();
        // An earlier H5 page took the keys and was closed, so its bridge (and plugin) is destroyed.
        OneServiceCore closed = new OneServiceCore(new OneServiceBridgeAndroidContext());
        closed.callMethod("registerVolumePageControlObserver", "OneService", Collections.emptyList(),
                new OneServiceSimpleCallback() { public void success(JSONObject data) { got.add(data); } });
        for (int i = 0; i < 20 && got.isEmpty(); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); }
        closed.destroy();
        // Cleared so that the answers counted below come only from the shared instance's
        // registration.
        got.clear();
        OneServiceCore.getInstance().callMethod("registerVolumePageControlObserver", "OneService", Collections.emptyList(),
                new OneServiceSimpleCallback() { public void success(JSONObject data) { got.add(data); } });
        try {
            for (int i = 0; i < 20 && got.isEmpty(); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); }
            // The first answer is the registration itself, under onAdd, and carries the listener
            // id that each key event must echo as event_key.
            String id = got.get(0).getJSONObject("onAdd").getString("listenerId");
            press(KeyEvent.KEYCODE_VOLUME_UP);
            // Each wait allows 20 rounds of 30 ms, about 0.6 seconds, for one more answer.
            for (int i = 0; i < 20 && got.size() < 2; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); }
            press(KeyEvent.KEYCODE_VOLUME_DOWN);
            for (int i = 0; i < 20 && got.size() < 3; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); }
            assertEquals(id, got.get(1).getString("event_key"));
            // Volume up is expected to report success true, and volume down success false.
            assertEquals("{\"success\":true}", got.get(1).getJSONObject("onEvent").toString());
            assertEquals("{\"success\":false}", got.get(2).getJSONObject("onEvent").toString());
        } finally {
            // Runs even when an assertion above fails, so the registration never outlives the
            // test.
            call("OneService", "unregisterVolumePageControl", Collections.emptyList());
        }
        press(KeyEvent.KEYCODE_VOLUME_UP);
        ShadowLooper.idleMainLooper();
        // A press after unregistering adds nothing, so the count stays at three: the registration
        // and two key events.
        assertEquals(3, got.size());
        web.pause().stop().destroy();
    }
}
