/*
 * Robolectric tests for the player service and the audio classes around it. Each test first calls
 * bind(). It creates the service, registers the service's binder with the shadow application so
 * that QQMusicServiceHelper.bindService connects to it, and idles the main looper before reading
 * QQMusicServiceHelper.sService, the handle the tests drive. The @After method resets the play
 * mode, destroys the service and clears the static handle and PlayListManager.instance, so the
 * next test binds afresh. Several tests reach private members by reflection to set up a case
 * directly.
 */
package com.tencent.qqmusicplayerprocess.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusicplayerprocess.audio.audiofx.AudioEffectManager;
import com.tencent.qqmusicplayerprocess.audio.musicnolist.MusicPlayerManager;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundEffect;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundManager;
import com.tencent.qqmusicplayerprocess.audio.supersound.playspeed.PlaySpeedListenerImpl;
import com.tencent.qqmusicplayerprocess.audio.supersound.playspeed.PlaySpeedSource;
import com.tencent.qqmusicplayerprocess.audio.supersound.audiofeatureanalyzer.AudioFeatureAnalyzeBuilder;
import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalMediaButtonMessageInterceptor;
import com.tencent.qqmusicsdk.player.listener.MediaButtonMessageManager;
import com.tencent.qqmusicsdk.player.listener.MediaButtonReceiver;
import com.tencent.qqmusicsdk.player.playermanager.AudioPlayerManager;
import com.tencent.qqmusicsdk.player.playermanager.DataSourcePlayer;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.TPDownloadProxyPlayException;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The music SDK's player service, bound by the SDK through QQMusicServiceHelper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QQPlayerServiceNewTest {
    private ServiceController<QQPlayerServiceNew> service;

    @After
    public void stop() throws Exception {
        // Puts back 103, the mode boundPlayerStartsEmptyAndIdle expects from a fresh bind. The
        // call must run before destroy() and before sService is cleared, or it would reach a dead
        // or null handle.
        QQMusicServiceHelper.sService.setPlayMode(103);
        service.destroy();
        // Cleared so that a later test cannot read a handle to this destroyed service.
        QQMusicServiceHelper.sService = null;
        PlayListManager.instance = null; // the next service starts with an empty, idle player
    }

    /**
     * Creates the service, binds through the helper and returns the handle. The assertTrue fails
     * the test if the helper reports that the bind was not started.
     */
    private IQQPlayerServiceNew bind() {
        Application app = RuntimeEnvironment.getApplication();
        UtilContext.init(app); // the music SDK's context, read by onCreate: this app, not a test's before
        Intent intent = new Intent(app, QQPlayerServiceNew.class);
        service = Robolectric.buildService(QQPlayerServiceNew.class, intent).create();
        // Robolectric hands this binder to the connection whenever bindService names this
        // component. The binder comes from the created service's own onBind, so calls reach that
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QQPlayerServiceNew.class),
                service.get().onBind(intent));
        assertTrue(QQMusicServiceHelper.bindService(app, null));
        // Robolectric delivers the service connection through the main looper, so the looper is
        // idled before sService is read.
        ShadowLooper.idleMainLooper();
        return QQMusicServiceHelper.sService;
    }

    @Test
    public void boundPlayerStartsEmptyAndIdle() throws Exception {
        IQQPlayerServiceNew player = bind();
        assertTrue(QQMusicServiceHelper.isPlayerServiceOpen());
        assertEquals(0, player.getPlayListSize());
        assertEquals(0, player.getPlayState());
        assertEquals(103, player.getPlayMode()); // list repeat
    }

    @Test
    public void onlyKnownPlayModesAreKept() throws Exception {
        IQQPlayerServiceNew player = bind();
        player.setPlayMode(105);
        assertEquals(105, player.getPlayMode());
        player.setPlayMode(101);
        assertEquals(101, player.getPlayMode());
        // An unknown mode does not keep the previous 101. The expected result is 103, and the same
        // holds for 12345.
        player.setPlayMode(104);
        assertEquals(103, player.getPlayMode());
        player.setPlayMode(12345);
        assertEquals(103, player.getPlayMode());
    }

    @Test
    public void effectListenerAddedForAKeyIsFoundToDetach() throws Exception {
        bind();
        AudioEffectManager effects = AudioEffectManager.getInstance();
        String key = AudioFeatureAnalyzeBuilder.AUDIO_FEATURE_ID;
        IAudioListener listener = effects.createListener(key, new Bundle());
        // A listener made for a key must appear in that key's list, since that list is where a
        // detach would look for it.
        assertTrue(effects.getListeners(key).contains(listener));
    }

    /** A headset button release, then the wait that ends a click sequence. */
    private static void click(int times) throws Exception {
        // Each pass gives a new receiver one release of the headset hook key, so the loop count is
        // the number of clicks in the sequence.
        for (int i = 0; i < times; i++) {
            new MediaButtonReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)));
        }
        // Both waits are kept. The sleep lets real time pass for anything timed by the clock or on
        // other threads. Idling the looper for two seconds runs main-thread messages posted with a
        // delay up to that long.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void aDoubleClickOnAnEmptyListLeavesTheNextClickSingle() throws Exception {
        bind();
        List<Integer> clicks = new ArrayList<>();
        // Records the what of every message, in arrival order, into clicks.
        IQQMusicInternalMediaButtonMessageInterceptor seen = msg -> {
            clicks.add(msg.what);
            return false; // the player still sees it
        };
        // The manager is a process-wide INSTANCE, so the finally block below removes the
        // interceptor even when a click throws; otherwise later tests would keep recording into
        // this list.
        MediaButtonMessageManager.INSTANCE.addInterceptor(seen);
        try {
            click(2); // nothing to skip to: dropped
            // The test expects this press to be reported alone, with what 0, rather than merged
            // into the earlier sequence.
            click(1);
        } finally {
            MediaButtonMessageManager.INSTANCE.removeInterceptor(seen);
        }
        assertEquals(Arrays.asList(1, 0), clicks); // a double click, then a single one
    }

    @Test
    public void speedChangedMidSongStartsAtThePlayPositionNotTheLength() throws Exception {
        bind();
        // a 200 s song, nothing played of it yet
        PlayListManager.getInstance(RuntimeEnvironment.getApplication()).getAudioPlayerManager().setCachedDuration(200000);
        // The listener starts at speed 1 for song play. doOnPlayerReady then gives it a 44100 Hz,
        // two-channel format and position 0 before the speed changes.
        PlaySpeedListenerImpl speed = new PlaySpeedListenerImpl(PlaySpeedSource.SONG_PLAY, 1f);
        AudioInformation info = new AudioInformation();
        info.setSampleRate(44100);
        info.setChannels(2);
        info.setBitDept(2);
        speed.doOnPlayerReady(info, 0);
        speed.setSpeed(1.5f);
        // The cached length is 200000 ms and the play position is 0, so the stored current time
        // must be 0, not 200000.
        assertEquals(0L, speed.getParam().getLong(PlaySpeedListenerImpl.curTimeKey));
    }

    @Test
    public void noListPositionIsThePlayTimeNotTheLength() throws Exception {
        bind();
        MusicPlayerManager noList = new MusicPlayerManager(RuntimeEnvironment.getApplication());
        // audioPlayerManager is private and is read by reflection. Renaming that field breaks this
        // test at run time, not at compile time.
        Field field = MusicPlayerManager.class.getDeclaredField("audioPlayerManager");
        field.setAccessible(true);
        AudioPlayerManager player = (AudioPlayerManager) field.get(noList);
        player.setCachedDuration(200000);
        player.setLastPlayTime(5000);
        // The length is 200000 and the play time is 5000, so getPosition must give 5000, the play
        // time.
        assertEquals(5000L, noList.getPosition());
    }

    @Test
    public void destroyingAnOlderEffectKeepsTheNewerOne() throws Exception {
        bind();
        SuperSoundManager manager = SuperSoundManager.getInstance();
        SuperSoundEffect older = new SuperSoundEffect();
        SuperSoundEffect newer = new SuperSoundEffect();
        manager.onChildUnitInit(newer);
        // older was never passed to onChildUnitInit. Destroying it must leave newer held.
        manager.onChildUnitDestroyed(older);
        assertNotNull(manager.getEffectState()); // null once no effect is held
        // Destroys the held effect so that the singleton manager does not carry it into later
        // tests.
        manager.onChildUnitDestroyed(newer);
    }

    @Test
    public void aProxyErrorPlayingTheWholeCacheIsRetried() throws Exception {
        bind();
        DataSourcePlayer player = new DataSourcePlayer(RuntimeEnvironment.getApplication(), new SongInfomation(1), 128,
                "http://example.com/1.mp3", null, null, 1f);
        // The class is loaded by name and its first declared constructor is used. The test takes
        // that constructor to be the only one, with the parameters null, player, play args and
        // false. A change to that signature fails here with a reflection exception, not a compile
        // error.
        Class<?> type = Class.forName("com.tencent.qqmusicsdk.player.playermanager.OnlinePlayComponent");
        Constructor<?> make = type.getDeclaredConstructors()[0];
        make.setAccessible(true);
        Object online = make.newInstance(null, player, player.getPlayArgs(), false);
        Field cachePlay = type.getDeclaredField("isCachePlay");
        cachePlay.setAccessible(true);
        cachePlay.setBoolean(online, true); // the song is read from a complete P2P cache
        // The proxy exception is passed as the cause of an IOException, the type onStreamingError
        // is declared to take.
        IOException error = new IOException(new TPDownloadProxyPlayException(0, 5, false, false, null));
        Method onError = type.getDeclaredMethod("onStreamingError", IOException.class);
        onError.setAccessible(true);
        // invoke returns a boxed value, and assertEquals compares it with a Long. A return type
        // other than long fails even at the same number.
        assertEquals(1000L, onError.invoke(online, error)); // retried after a second, not closed
    }
}
