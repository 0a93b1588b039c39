package com.tencent.qqmusicsdk.player.playermanager;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.tencent.qqmusicsdk.protocol.SongInfomation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The player the music SDK uses for a song played straight from its url. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlPlayerTest {
    @Test
    public void closingEndsItsBufferThread() throws Exception {
        UrlPlayer player = new UrlPlayer(RuntimeEnvironment.getApplication(), new SongInfomation(1),
                "http://example.com/1.mp3", 128, null, null, 1f);
        player.onClose(true); // as the manager closes it when the song stops
        for (int i = 0; i < 100 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> UrlPlayer.TAG.equals(t.getName())); i++) {
            Thread.sleep(50); // a loaded machine ends the thread late
        }
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> UrlPlayer.TAG.equals(t.getName())));
    }
}
