package com.alibaba.ailabs.tg.agismaster.agis;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The assistant hands a recognised command to the UI manager, which handles the device ones itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenieAssistantUIManagerTest {

    @Test
    public void volumeCommandSetsMusicVolumeAndReportsHandled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the manager keeps its first caller's context: one made by an earlier test would set that app's volume
        ReflectionHelpers.setStaticField(GenieAssistantUIManager.class, "sInstance", null);
        GenieAssistantUIManager manager = GenieAssistantUIManager.getInstance(app);
        int ret = manager.onPretreatedResult(1, null, "AliGenie.System.Control", "Volume",
                new JSONObject("{\"volumeValue\":\"50\"}"), "音量调到50");
        assertEquals(1, ret); // handled, as the quick up/down volume commands report
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
