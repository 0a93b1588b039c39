/*
 * Tests the voice-launch side of keep-alive. The failure helper calls a method on the
 * VoiceCheckerGroup plugin through OneServiceCore and polls the main looper until one of the
 * callbacks writes a result. In this bare Robolectric environment both checks must fail with set
 * messages. WowVoiceLauncherActivity must record HFP_ACTIVITY as the launch type and be finishing
 * right after create. The @After method puts the static launch type back to UNKNOWN.
 */
package com.alibaba.wow.keepalive.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.keepalive.KeepAliveCenter;
import com.alibaba.wow.keepalive.data.KeepAliveLaunchType;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** HFP voice launcher: the settings page's checks (VoiceCheckerGroup) and the launch by the phone's voice assistant. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceCheckerPluginTest {

    @After
    public void reset() throws Exception {
        Field type = KeepAliveCenter.class.getDeclaredField("launchType");
        type.setAccessible(true);
        type.set(null, KeepAliveLaunchType.UNKNOWN);
    }

    /**
     * Returns "ok" from either success overload, or the key argument from either failed overload,
     * which the tests compare to user-facing text. It returns null if nothing arrives within 60
     * rounds of 50 ms each, about three seconds.
     */
    private static String failure(String method) throws Exception {
        // A one-element array lets the anonymous callback store a result that the method then
        // returns.
        String[] msg = {null};
        OneServiceCore.getInstance().callMethod(method, "VoiceCheckerGroup", null, new OneServiceCallback() {
            public void success() { msg[0] = "ok"; }
            public void success(JSONObject data) { msg[0] = "ok"; }
            public void failed(String error, String key, String m) { msg[0] = key; }
            public void failed(String error, String key, String m, JSONObject data) { msg[0] = key; }
        });
        // Each round runs pending main-looper work before sleeping, so a reply posted to the main
        // thread gets delivered while the loop waits.
        for (int i = 0; i < 60 && msg[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return msg[0];
    }

    @Test
    public void checksFailWithoutGlassesOrOnUnsupportedPhones() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        // OneServiceTask runs after storage, ARanger and the router are set up, and before any
        // callMethod.
        new OneServiceTask().start(app);
        // With no glasses connected, checkHfpVoice must fail with the connect-the-glasses prompt;
        // isSupport must fail with the not-supported text.
        assertEquals("请连接眼镜后继续设置", failure("checkHfpVoice"));
        assertEquals("不支持", failure("isSupport"));
    }

    @Test
    public void voiceAssistantLaunchIsMarkedAndClosesAtOnce() {
        // create() alone is enough: the launch type must already be set, and finish already
        // called, by the end of onCreate.
        ActivityController<WowVoiceLauncherActivity> c = Robolectric.buildActivity(WowVoiceLauncherActivity.class).create();
        assertEquals(KeepAliveLaunchType.HFP_ACTIVITY, KeepAliveCenter.INSTANCE.getLaunchType());
        assertTrue(c.get().isFinishing());
        // Destroying the controller ends the activity, which was only created, before the next
        // test.
        c.destroy();
    }
}
