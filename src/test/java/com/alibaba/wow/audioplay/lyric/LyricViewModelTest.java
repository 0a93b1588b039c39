/*
 * Feeds QMSDKLyricViewModel lyric text, play positions and song info, then checks the JSON
 * payloads it passes to AiLabsCore.agmcIPCLyricInfo. A Robolectric shadow replaces that native
 * call and records each payload, with the client added, in a shared static list. Each test starts
 * the environment, swaps the current core out for null and has AiLabsCore.getInstance build a new
 * one that goes through the shadow. It then builds the view model on the NEThird channel. The
 * @After hook puts the old core back, empties the list and stops the environment.
 */
package com.alibaba.wow.audioplay.lyric;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.wow.audioplay.AudioPlayEnv;
import com.alibaba.wow.audioplay.R;
import com.alibaba.wow.audioplay.channel.qmsdk.QMSDKLyricViewModel;
import com.alibaba.wow.audioplay.controller.PlayController;
import com.alibaba.wow.audioplay.data.ChannelType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Lyrics on the glasses: the line at the play position is sent to the glasses' player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = LyricViewModelTest.Agmc.class)
public class LyricViewModelTest {
    /** The voice engine's native player (not here): keeps each lyric sent to the glasses. */
    @Implements(AiLabsCore.class)
    public static class Agmc {
        /**
         * Static because Robolectric creates the shadow instances, so the tests read the list
         * through the class; reset() empties it between tests.
         */
        static final List<JSONObject> sent = new CopyOnWriteArrayList<>();

        /**
         * Robolectric's hook for the class's static initializer; because it is empty, AiLabsCore's
         * own static set-up does not run under the shadow.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        /**
         * Parses the payload and adds the client argument under "client", so each test checks both
         * in one object; a payload that is not JSON throws from this call.
         */
        @Implementation
        protected void agmcIPCLyricInfo(String client, String json) throws Exception {
            sent.add(new JSONObject(json).put("client", client));
        }
    }

    /**
     * Core that was in place before the test swapped it out; reset() puts it back.
     */
    private AiLabsCore engine;

    @After
    public void reset() throws Exception {
        // Order matters: the original core goes back first, then the recorded payloads are dropped
        // so no test sees another's, and only then does the environment stop.
        AudioPlayEnv.swapCore(engine);
        Agmc.sent.clear();
        AudioPlayEnv.stop();
    }

    @Test
    public void currentLineIsSentOnceAndPositionKeptInTheSong() throws Exception {
        Application app = AudioPlayEnv.start();
        // Keeps the running core for reset() and puts null in its place, so that the getInstance
        // call below builds a fresh instance.
        engine = AudioPlayEnv.swapCore(null);
        AiLabsCore.getInstance(app); // one made with this test's engine
        LyricViewModel lyrics = new QMSDKLyricViewModel(PlayController.getInstance().getChannelFor(ChannelType.NEThird));
        // LRC text: title Song, artist Singer, length 180000 ms, and two lines starting at 1000 ms
        // and 5000 ms.
        lyrics.loadLyric("[ti:Song]\n[ar:Singer]\n[length:180000]\n[00:01.00]line one\n[00:05.00]line two\n");
        // 2000 ms lies between 1000 and 5000, so line one is current and line two is next; this
        // produces the first payload.
        lyrics.updateLyricAt(2000);
        lyrics.updateLyricAt(3000); // same line: not sent again
        // Past the last line, so line two is current, and the position is held at the length tag's
        // 180000 ms.
        lyrics.updateLyricAt(999999);
        // Two payloads, from the 2000 and 999999 ms updates; the 3000 ms update sent nothing.
        assertEquals(2, Agmc.sent.size());
        JSONObject first = Agmc.sent.get(0);
        // Client name added by the shadow from the first argument of the native call.
        assertEquals("com.alibaba.wow", first.getString("client"));
        assertEquals("Song", first.getString("audioName"));
        assertEquals("Singer", first.getString("audioAnchor"));
        assertEquals("line one", first.getString("audioLyric"));
        assertEquals("line two", first.getString("audioLyricNext"));
        // Position is reported in milliseconds, as it was passed in.
        assertEquals(2000, first.getLong("audioPosition"));
        assertEquals(180000, Agmc.sent.get(1).getLong("audioPosition")); // past the end: held at the length
        assertEquals("line two", Agmc.sent.get(1).getString("audioLyric"));
    }

    @Test
    public void lyricWithoutLengthFollowsThePosition() throws Exception {
        Application app = AudioPlayEnv.start();
        engine = AudioPlayEnv.swapCore(null);
        AiLabsCore.getInstance(app); // one made with this test's engine
        LyricViewModel lyrics = new QMSDKLyricViewModel(PlayController.getInstance().getChannelFor(ChannelType.NEThird));
        lyrics.loadLyric("[ti:Song]\n[00:01.00]line one\n[00:05.00]line two\n"); // no [length:] tag
        // 6000 ms is past the 5000 ms line, so line two is current; with no length tag nothing
        // caps the position, and 6000 is sent unchanged.
        lyrics.updateLyricAt(6000);
        assertEquals(1, Agmc.sent.size());
        assertEquals("line two", Agmc.sent.get(0).getString("audioLyric"));
        assertEquals(6000, Agmc.sent.get(0).getLong("audioPosition"));
    }

    @Test
    public void songWithoutIdShowsNoContentForItsLength() throws Exception {
        Application app = AudioPlayEnv.start();
        engine = AudioPlayEnv.swapCore(null);
        AiLabsCore.getInstance(app); // one made with this test's engine
        QMSDKLyricViewModel lyrics = new QMSDKLyricViewModel(PlayController.getInstance().getChannelFor(ChannelType.NEThird));
        // QQ Music SDK song with a name and a 4 s duration but no id.
        com.tencent.qqmusic.openapisdk.model.SongInfo song = new com.tencent.qqmusic.openapisdk.model.SongInfo();
        song.setSongName("T");
        song.setDurationInSec(4); // a 4 s QQ Music song, with no id
        // toMusicData turns the SDK song into the app's music data, and the view model takes its
        // name and length from it as the playing song.
        lyrics.onPlayMusicChanged(com.alibaba.wow.audioplay.channel.qmsdk.QMSDKUtils.INSTANCE.toMusicData(song, 1, 0));
        lyrics.updateLyricAt(0);
        // With no lyric to show, the current line is the app's no_playing_content string.
        assertEquals(app.getString(R.string.no_playing_content), Agmc.sent.get(0).getString("audioLyric"));
        assertEquals("T", Agmc.sent.get(0).getString("audioName"));
        // Duration given in seconds arrives in milliseconds: 4 s times 1000 is 4000.
        assertEquals(4000, Agmc.sent.get(0).getLong("audioLength"));
    }
}
