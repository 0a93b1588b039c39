/*
 * Checks that VoicePlayer.playFile releases the CommonPlayer it already holds when that player has
 * a data source set but has not started.
 */
package com.tencent.qqmusic.qplayer.core.player.voice;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.mediaplayer.CommonPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The player of spoken prompts and prompt files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoicePlayerTest {
    @Test
    public void aNewFileReleasesThePromptNotYetPlaying() throws Exception {
        UtilContext.init(RuntimeEnvironment.getApplication());
        VoicePlayer voice = new VoicePlayer();
        CommonPlayer older = new CommonPlayer(voice);
        older.setDataSource("/older.mp3"); // set up, not yet playing
        // commonPlayer is private, so reflection puts the older player in place as the one
        // playFile finds and must release.
        Field current = VoicePlayer.class.getDeclaredField("commonPlayer");
        current.setAccessible(true);
        current.set(voice, older);
        voice.playFile("/newer.mp3", null, false, false);
        assertEquals(8, older.getPlayerState()); // released
    }
}
