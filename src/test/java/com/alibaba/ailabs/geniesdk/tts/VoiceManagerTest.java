/*
 * Drives VoiceManager with UI notify calls of type 10, as the voice engine sends them, and records
 * every listener callback in one shared list so their order can be checked. The first speech's
 * listener starts a second speech from inside its onTtsStop. The test shows that a speech begun
 * from a stop callback still gets its own start and stop. ShadowLooper.idleMainLooper runs what
 * VoiceManager posts to the main looper between notifications.
 */
package com.alibaba.ailabs.geniesdk.tts;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.ui.IBaseView;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.AGUITask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A client's speech with a callback, as the voice engine reports its progress through the UI notify (type 10). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceManagerTest {

    @Test
    public void finishedSpeechStopsAndSpeechStartedFromItsStopIsFollowed() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        // The launch task runs before AguiCtx is asked for its native UI manager, which then takes
        // the engine's notifications.
        new AGUITask().start(app);
        IBaseView engine = AguiCtx.getInstance().getNativeUiManager();
        List<String> heard = new ArrayList<>();
        VoiceCallback next = new VoiceCallback(new Listener("next", heard));
        int id = VoiceManager.getInstance().playVoice("hello", new VoiceCallback(new Listener("hello", heard) {
            @Override public void onTtsStop() {
                super.onTtsStop();
                VoiceManager.getInstance().playVoice("next", next); // say the next line once this one ends
            }
        }));
        engine.onNotify(10, null, VoiceManager.PLAY_STATUS_PREPARED, id);
        // The first speech ends with PLAY_STATUS_FINISH and the second with PLAY_STATUS_COMPLETE,
        // so both ending statuses are expected to produce onTtsStop.
        engine.onNotify(10, null, VoiceManager.PLAY_STATUS_FINISH, id);
        // Runs the posted stop callback, which starts the second speech before its notifications
        // arrive.
        ShadowLooper.idleMainLooper();
        // the engine's stand-in numbers every request 0, so the next line reports under the same id
        engine.onNotify(10, null, VoiceManager.PLAY_STATUS_PREPARED, id);
        engine.onNotify(10, null, VoiceManager.PLAY_STATUS_COMPLETE, id);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("hello start", "hello stop", "next start", "next stop"), heard);
    }

    /**
     * Writes "name start", "name stop" or "name exception code" to the shared list, so one list
     * shows the order across both speeches.
     */
    private static class Listener implements IVoiceListener {
        private final String name;
        private final List<String> heard;

        Listener(String name, List<String> heard) {
            this.name = name;
            this.heard = heard;
        }

        @Override public void onTtsStart(String tts) { heard.add(name + " start"); }
        @Override public void onTtsStop() { heard.add(name + " stop"); }
        @Override public void onException(String code) { heard.add(name + " exception " + code); }
    }
}
