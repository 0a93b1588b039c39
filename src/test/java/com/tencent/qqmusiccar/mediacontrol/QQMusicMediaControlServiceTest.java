/*
 * Feeds media-button intents to QQMusicMediaButtonReceiver and watches for local broadcasts on the
 * inner media-button action. Before the service is created, a key is dropped. Once
 * QQMusicMediaControlService runs, a key event is relayed, while an intent with no key is dropped.
 * stop clears the static state of the service and MediaControlServiceHelper, so the next test
 * starts with no running service.
 */
package com.tencent.qqmusiccar.mediacontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.config.BroadcastAction;

import com.tencent.qqmusic.innovation.common.util.UtilContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Car/system media keys: the media button receiver hands keys to the player through the media control service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QQMusicMediaControlServiceTest {
    /**
     * Holds the key events the local receiver sees, in arrival order.
     */
    private final List<KeyEvent> relayed = new ArrayList<>();
    private final BroadcastReceiver player = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            relayed.add(intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT));
        }
    };
    private ServiceController<QQMusicMediaControlService> service;

    @After
    public void stop() throws Exception {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(player);
        // service stays null when a test never creates it, so destroy runs only on one that was
        // built.
        if (service != null) service.destroy();
        Field context = QQMusicMediaControlService.class.getDeclaredField("mContext");
        context.setAccessible(true);
        // mContext is static, hence the null target.
        context.set(null, null);
        MediaControlServiceHelper.service = null;
        MediaControlServiceHelper.setContext(null);
    }

    private void press(Intent intent) {
        new QQMusicMediaButtonReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        // Idling the main looper lets posted work and local broadcasts run before the caller
        // checks relayed.
        ShadowLooper.idleMainLooper();
    }

    private static Intent key(int code) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void mediaKeysReachThePlayerOnceTheServiceRuns() {
        Application app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(player, new IntentFilter(BroadcastAction.MEDIA_BUTTON_INNER_MUSICMEDIA));
        press(key(KeyEvent.KEYCODE_MEDIA_NEXT)); // the service has not started: dropped
        assertTrue(relayed.isEmpty());

        // UtilContext is pointed at this test's application before create, since onCreate reads
        // it.
        UtilContext.init(app); // the music SDK's context, read by onCreate: this app, not a test's before
        service = Robolectric.buildService(QQMusicMediaControlService.class).create();
        press(key(KeyEvent.KEYCODE_MEDIA_NEXT));
        press(new Intent(Intent.ACTION_MEDIA_BUTTON)); // no key in it
        // Exactly one event arrives: the press before the service started and the press without a
        // key both produced nothing.
        assertEquals(1, relayed.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, relayed.get(0).getKeyCode());
        // the media process was never switched on: no focus listener, so nothing is registered
        assertFalse(service.get().mBinder.register());
        assertFalse(service.get().mBinder.isHeadsetPluged());
    }
}
