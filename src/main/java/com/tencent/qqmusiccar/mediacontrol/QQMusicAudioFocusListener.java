/*
 * Handles audio-focus changes for the media control service: it pauses, ducks or resumes the
 * player through the interface registered with QQMusicMediaControlService, and registers or
 * unregisters media buttons. init picks the media button listener, which is the first
 * BaseMediaListener found by ServiceLoader or else a QQMusicMediaButtonListener. The inherited
 * pausedForFocusLoss, pausedByTransientLossOfFocus and duckedByTransientLoss flags record why
 * playback stopped or went quiet, so a later focus gain undoes only what a loss did.
 */
package com.tencent.qqmusiccar.mediacontrol;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener;
import com.tencent.qqmusicsdk.player.listener.BaseMediaListener;

import java.util.Iterator;
import java.util.ServiceLoader;

public class QQMusicAudioFocusListener extends AudioFocusListener {

    public static final String TAG = "QQMusicAudioFocusListener";

    public QQMusicAudioFocusListener(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        BaseMediaListener media = null;
        // ServiceLoader reads provider entries from META-INF/services on the classpath; only the
        // first provider is used and any others are ignored.
        ServiceLoader<BaseMediaListener> loader = ServiceLoader.load(BaseMediaListener.class);
        Iterator<BaseMediaListener> iterator = loader.iterator();
        if (iterator.hasNext()) {
            media = iterator.next();
            MLog.debug(TAG, "[init] There is a registered custom service, executed using the custom service");
        }
        // mediaButtonListener is inherited from AudioFocusListener; the fallback listener is built
        // with the same context.
        mediaButtonListener = media == null ? new QQMusicMediaButtonListener(context) : media;
    }

    @Override
    public void onFocusChange(int focusChange) {
        switch (focusChange) {
            // All three gain kinds are handled the same way.
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                try {
                    MLog.record(TAG, "AudioManager.AUDIOFOCUS_GAIN");
                    MLog.record(TAG, " mPausedForFocusLoss: " + pausedForFocusLoss.get()
                            + " mPausedByTransientLossOfFocus: " + pausedByTransientLossOfFocus
                            + " mDuckByTransientLossOfFocus: " + duckedByTransientLoss);

                    // getPlayerProcessForMedia throws when no interface is registered, so in that
                    // case the catch runs and mediaButtonListener.register is skipped as well.
                    if (QQMusicMediaControlService.getPlayerProcessForMedia() != null) {
                        // Flags are checked in order and only the first one set is handled. For
                        // example, after a full loss followed by a duck, a gain resumes playback
                        // and leaves duckedByTransientLoss set.
                        if (pausedForFocusLoss.get()) {
                            // Resumes only when isPreparing reports false; otherwise the flag
                            // stays set so a later gain can try again.
                            if (!QQMusicMediaControlService.getPlayerProcessForMedia().isPreparing()) {
                                pausedForFocusLoss.set(false);
                                QQMusicMediaControlService.getPlayerProcessForMedia().setAutoPlay(false);
                            }
                        } else if (pausedByTransientLossOfFocus) {
                            if (!QQMusicMediaControlService.getPlayerProcessForMedia().isPreparing()) {
                                pausedByTransientLossOfFocus = false;
                                    QQMusicMediaControlService.getPlayerProcessForMedia().setAutoPlay(false);
                            }
                        } else if (duckedByTransientLoss) {
                            duckedByTransientLoss = false;
                            // 1F restores full volume after the 0.3F duck applied on
                            // LOSS_TRANSIENT_CAN_DUCK.
                            QQMusicMediaControlService.getPlayerProcessForMedia().setVolume(1F);
                        }
                    }
                    MLog.debug(TAG, "AudioManager.AUDIOFOCUS_GAIN Register");
                    mediaButtonListener.register();
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                            "com/tencent/qqmusiccar/mediacontrol/QQMusicAudioFocusListener", "onFocusChange");
                    MLog.i(TAG, e.getMessage());
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                try {
                    MLog.record(TAG, "AudioManager.AUDIOFOCUS_LOSS");
                    // Pauses only when isPreparing is true, so a player that was already stopped
                    // is not marked as paused by focus loss and will not resume on regain.
                    if (QQMusicMediaControlService.getPlayerProcessForMedia() != null
                            && QQMusicMediaControlService.getPlayerProcessForMedia().isPreparing()) {
                        pausedForFocusLoss.set(true);
                        // false is passed as releaseplayer, with 4 as the flag, to the player
                        // service's pause.
                        QQMusicMediaControlService.getPlayerProcessForMedia().pause(false, 4);
                    }
                    MLog.debug(TAG, "AudioManager.AUDIOFOCUS_LOSS unRegister");
                    // Only a full loss unregisters the media buttons; transient losses keep them
                    // registered.
                    mediaButtonListener.unregister2();
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                            "com/tencent/qqmusiccar/mediacontrol/QQMusicAudioFocusListener", "onFocusChange");
                    MLog.i(TAG, e.getMessage());
                }

                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                MLog.record(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
                try {
                    if (QQMusicMediaControlService.getPlayerProcessForMedia() != null
                            && QQMusicMediaControlService.getPlayerProcessForMedia().isPreparing()) {
                        pausedByTransientLossOfFocus = true;
                        QQMusicMediaControlService.getPlayerProcessForMedia().pause(false, 4);
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                            "com/tencent/qqmusiccar/mediacontrol/QQMusicAudioFocusListener", "onFocusChange");
                    MLog.i(TAG, e.getMessage());
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                try {
                    MLog.record(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    if (QQMusicMediaControlService.getPlayerProcessForMedia() != null
                            && QQMusicMediaControlService.getPlayerProcessForMedia().isPreparing()) {
                        duckedByTransientLoss = true;
                        // Lowers the volume to 30 percent; the matching gain branch sets it back
                        // to 1F.
                        QQMusicMediaControlService.getPlayerProcessForMedia().setVolume(0.3F);
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                            "com/tencent/qqmusiccar/mediacontrol/QQMusicAudioFocusListener", "onFocusChange");
                    MLog.i(TAG, e.getMessage());
                }
                break;
        }
    }
}
