/*
 * Runs the player service in process: Robolectric creates it, binding to it returns its own
 * binder, and the audio play environment is started so the QMThird channel follows it. The test
 * then plays two local songs and steps through next, play mode, pause, prev, list size and
 * deletion, each time waiting on the pumped looper and comparing PlayerApi's answers with the
 * channel's values and the recorded events. Teardown undoes the play mode, stops the environment,
 * destroys the service and clears the static service and play list manager.
 */
package com.tencent.qqmusic.openapisdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.wow.audioplay.AudioPlayEnv;
import com.alibaba.wow.audioplay.channel.PlayChannel;
import com.alibaba.wow.audioplay.controller.PlayController;
import com.alibaba.wow.audioplay.data.ChannelType;
import com.alibaba.wow.audioplay.data.PlayMode;
import com.alibaba.wow.audioplay.data.PlayState;
import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.qplayer.core.impl.MusicPlayerHelperServiceImpl;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The music SDK's player as the app's QQ Music channel hears it: two local songs played, skipped and paused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerApiTest {
    private ServiceController<QQPlayerServiceNew> service;

    @After
    public void stop() throws Exception {
        // Runs while sService is still set, before it is cleared below, so the play mode 101 set
        // by the test does not carry over.
        QQMusicServiceHelper.sService.setPlayMode(103);
        AudioPlayEnv.stop();
        service.destroy();
        QQMusicServiceHelper.sService = null;
        PlayListManager.instance = null; // the next service starts with an empty, idle player
    }

    /** A one-minute song in a local file, playable in standard quality. */
    private static SongInfo song(Application app, int id) throws Exception {
        File file = new File(app.getFilesDir(), id + ".mp3");
        // An empty file is enough: ShadowMediaPlayer uses the 60000 ms duration and 10 ms
        // preparation delay registered for this path instead of reading the file.
        new FileOutputStream(file).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 10));
        SongInfo song = new SongInfo();
        song.setSongId(id);
        song.setSongMid("mid" + id);
        song.setDurationInSec(60);
        song.setFilePath(file.getPath());
        SongInfo.Action action = new SongInfo.Action();
        action.setSwitch("10");
        song.setAction(action);
        return song;
    }

    /** Lets the player threads and the clock run until done holds (at most 10 s), then 0.6 s more. */
    private static void await(BooleanSupplier done) throws Exception {
        // Each round advances the main looper clock by 100 ms and sleeps 20 ms so other player
        // threads can run; 100 rounds cap it at 10 s of looper time and about 2 s of real time.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // skips closer together are refused
    }

    private static boolean playing(PlayerApi api, long songId) {
        SongInfo song = api.getCurrentSongInfo();
        // Play state 4 with a null song or another song id counts as not playing.
        return api.getPlayState() == 4 && song != null && song.getSongId() == songId;
    }

    @Test
    public void playsLocalSongsAndTellsTheChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UtilContext.init(app); // not the app of a test before (the service's onCreate reads it)
        Intent intent = new Intent(app, QQPlayerServiceNew.class);
        service = Robolectric.buildService(QQPlayerServiceNew.class, intent).create();
        // Any bindService to this component now gets the created service's binder, so the SDK
        // connects to it without a separate process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QQPlayerServiceNew.class),
                service.get().onBind(intent));
        AudioPlayEnv.start();
        PlayChannel channel = PlayController.getInstance().getChannelFor(ChannelType.QMThird);
        PlayerApi api = OpenApiSDK.getPlayerApi();
        List<String> events = new CopyOnWriteArrayList<>();
        // Events go into a copy-on-write list, so an append from whichever thread delivers them
        // does not disturb the stream that counts them.
        api.registerEventListener((String event, Bundle arg) -> events.add(event));

        assertEquals(0, api.playSongs(Arrays.asList(song(app, 1), song(app, 2)), 0));
        await(() -> playing(api, 1));
        assertTrue(playing(api, 1));
        assertEquals(2, api.getPlayList().size());
        // Exactly one start event once the first song plays.
        assertEquals(1, events.stream().filter("API_EVENT_PLAY_START"::equals).count());
        assertEquals(PlayState.PLAYING, channel.getPlayState().getValue());

        assertEquals(0, api.next());
        await(() -> playing(api, 2));
        assertTrue(playing(api, 2));
        // The channel's mid comes from the song built above, mid plus the id.
        assertEquals("mid2", channel.getCurrentMusic().getValue().getMid());

        assertEquals(0, api.setPlayMode(101));
        await(() -> api.getPlayMode() == 101);
        assertEquals(PlayMode.RepeatOne, channel.getPlayMode().getValue());

        assertEquals(0, api.pause(false));
        await(() -> api.getPlayState() == 5);
        assertEquals(PlayState.PAUSE, channel.getPlayState().getValue());
        long time = api.getCurrentPlayTime();
        // The clock pumped by await moved playback past zero but not to the 60000 ms duration
        // registered for the file.
        assertTrue(time > 0 && time < 60000);
        assertEquals(60000, api.getDuration());
        // A new helper instance reads the same player state, so duration and song are shared, not
        // held per caller.
        MusicPlayerHelperServiceImpl helper = new MusicPlayerHelperServiceImpl(); // as another module asks
        assertEquals(60000, helper.getDuration());
        assertEquals(2, helper.getPlayingSongInfo().getSongId());

        // prev returns to song 1 even with play mode 101 set.
        assertEquals(0, api.prev());
        await(() -> playing(api, 1));
        assertTrue(playing(api, 1));
        assertEquals("mid1", channel.getCurrentMusic().getValue().getMid());

        assertEquals(0, api.setLastPlayListLimitedSize(50)); // the last play list keeps 50 songs
        await(() -> api.getLastPlayListLimitedSize() == 50);
        assertEquals(50, api.getLastPlayListLimitedSize());

        api.deleteSongList(api.getPlayList()); // every song
        // Checked through the service's own count, then through the player module's current song
        // list.
        await(() -> QQMusicServiceHelper.sService.getPlayListSize() == 0);
        assertEquals(0, QQMusicServiceHelper.sService.getPlayListSize());
        assertTrue(Global.getPlayerModuleApi().getCurrentPlaySongs().isEmpty()); // nor a song after next
    }
}
