/*
 * Plays, pauses and queries a recording through the OneService Audio methods, with Robolectric's
 * ShadowMediaPlayer providing fake 60-second media for the path. The local call helper turns the
 * callback into one return value: a success gives its map or JSON, and a failure gives only its
 * error code, so either can be compared with assertEquals. The finally block calls stop so
 * playback is ended even when an assertion fails.
 */
package com.alibaba.wow.oneservice.core.plugins.audio;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** OneService/Audio: a page plays a recording on the phone, pauses it and reads its state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlatformPluginTest {

    /**
     * got[0] holds the outcome written by the callback; the helper polls 40 × 30 ms until it is
     * set and returns null if nothing arrived. A bare success becomes "{}", and both failure forms
     * keep only the error, dropping key and msg.
     */
    private static Object call(String method, Object args) throws Exception {
        Object[] got = new Object[1];
        OneServiceCore.getInstance().callMethod(method, "OneService", args, new OneServiceCallback() {
            public void success() { got[0] = "{}"; }
            public void success(JSONObject data) { got[0] = data; }
            public void success(Map<String, Object> data) { got[0] = data; }
            public void failed(String error, String key, String msg) { got[0] = error; }
            public void failed(String error, String key, String msg, JSONObject data) { got[0] = error; }
        });
        for (int i = 0; i < 40 && got[0] == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); }
        return got[0];
    }

    @Test
    public void recordingPlaysAndPauses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        String path = "/sdcard/rec1.mp3";
        // Registers the path with the shadow player: duration 60000 ms and a preparation delay of
        // 0, so the player accepts this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        try {
            // Args are [path, 0]; an empty path fails with CODE_BAD_PARAMS.
            assertEquals(OneServiceCore.CODE_BAD_PARAMS, call("play", Arrays.asList("", 0)));
            Map<?, ?> played = (Map<?, ?>) call("play", Arrays.asList(path, 0));
            assertEquals(true, played.get("isPlaying"));
            // The duration is reported in seconds: 60000 ms becomes 60.
            assertEquals(60, played.get("duration"));
            call("pause", Collections.emptyList());
            Map<?, ?> state = (Map<?, ?>) call("isPlaying", Collections.emptyList());
            assertEquals(false, state.get("isPlaying"));
        } finally {
            // Stop runs even when an assertion above fails.
            call("stop", Collections.emptyList());
        }
    }
}
