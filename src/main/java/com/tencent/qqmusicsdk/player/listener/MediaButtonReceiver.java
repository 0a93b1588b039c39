/*
 * Turns media-key and audio-route broadcasts into player-service commands. onReceive offers each
 * intent first to the special-need interface and then to the registered IIgnoreMediaButton
 * listeners. It then pauses on a noisy-audio or headset-unplug broadcast, and routes key events
 * from the system media-button action or two inner actions to processKeyCode, with static flags
 * making earlier channels win over later ones. processKeyCode maps dedicated keys to messages on
 * key-down, and counts releases of other keys into single, double or triple clicks through delayed
 * runnables. Every command ends in ClickHander on the main looper, which runs it against
 * QQMusicServiceHelper.sService only while the service is open and its play list is non-empty;
 * keys that arrive before the service opens wait for a LOAD_LAST_PLAY_LIST_END broadcast.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.tencent.config.BroadcastAction;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;
import com.tencent.qqmusicsdk.utils.UtilConfig;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The click-tracking and channel fields are static, so a click sequence is shared by every
 * instance; only doWhenAppStartedReceiver belongs to one instance.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    /**
     * Extra names for the key code and KeyEvent action carried by MEDIA_BUTTON_INNER_ONKEY
     * intents. Missing extras read as 0: for the action that is ACTION_DOWN, and for the code it
     * matches no handled key.
     */
    public static final String KEY_ACTION="KEY_ACTION";
    public static final String KEY_CODE="KEY_CODE";

    /**
     * STATE_CLOSE is compared with the headset-plug "state" extra, where 0 means unplugged and
     * leads to a pause.
     */
    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPENING = STATE_CLOSE + 1;
    public static final int STATE_OPENED = STATE_CLOSE + 2;
    public static final int KEY_MEDIA_PLAY = 126;
    public static final int KEY_MEDIA_PAUSE = KeyEvent.KEYCODE_MEDIA_PAUSE;  // 127
    private final static String TAG = "MediaButtonReceiver";
    /**
     * Repeat count of the last KeyEvent seen by handleKeyEvent. FORWARD and REWIND read it when
     * the message is handled, not when it is posted, to size the seek step.
     */
    private static int repeatCount = 0;
    private static final int MSG_ONCE_CLICKED = 0;
    private static final int MSG_DOUBLE_CLICKED = 1;
    private static final int MSG_NEXT = 2;
    private static final int MSG_PREV = 3;
    private static final int MSG_STOP = 4;
    public static final int MSG_MEDIA_BUTTON_PAUSE_CLICKED = 5;
    public static final int MSG_MEDIA_BUTTON_PLAY_CLICKED = 6;
    private static final int MSG_FORWARD = 7;
    private static final int MSG_REWIND = 8;
    private static final int MSG_TRIPLE_CLICKED = 9;
    /**
     * Wall-clock time of the previous counted release, used to measure the gap to the next one. It
     * starts at 0, so the first release sees a large gap and is not counted as a repeat.
     */
    private static long lastClickTime = 0;
    /**
     * Number of quick repeats in the current sequence: 0 for one release, 1 for two, 2 or more for
     * three. ClickHander resets it after any click message.
     */
    private static AtomicInteger continuousClickCount = new AtomicInteger(0);
    /**
     * Delay in ms before the first MEDIA_BUTTON_INNER_ONKEY event is handled, giving the other two
     * channels time to arrive first.
     */
    private static int keyDownDelay = 500;
    private static int clickInterval = 0;
    private boolean isMiUi = false;
    private DoWhenAppStartedReceiver doWhenAppStartedReceiver = null;
    /**
     * Set by the first system MEDIA_BUTTON intent and never cleared in this class, so from then on
     * both inner actions are ignored.
     */
    private static boolean mediaButtonHasProcess = false;
    /**
     * True until the first ONKEY intent schedules its delayed handling. keyDownReady turns true
     * only when that delayed run finishes, and ONKEY intents that arrive in between are dropped.
     */
    private static boolean firstKeyDownPending = true;
    private static boolean keyDownReady = false;
    /**
     * Set by the first MEDIA_BUTTON_INNER_MUSICMEDIA intent and never cleared here; from then on
     * MEDIA_BUTTON_INNER_ONKEY intents are ignored.
     */
    private static boolean qqMusicMediaHasProcess = false;
    private static ArrayList<Intent> pendingIntents = new ArrayList<Intent>();

    /**
     * Both the click messages and the direct key messages go through the same service-open,
     * interceptor and play-list checks before any command runs.
     */
    static class ClickHander extends Handler {
        ClickHander(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                SDKLog.info(TAG, "ClickHander handleMessage");
                // Messages that arrive before the service is open are dropped, not retried; the
                // finally block still resets the click count.
                if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                    SDKLog.info(TAG,"msg "+msg.what);

                    // An interceptor that claims the message consumes it, so none of the cases
                    // below run.
                    if (MediaButtonMessageManager.INSTANCE.interceptMediaButtonMessage(msg)) {
                        SDKLog.info(TAG,"handleMessage intercept");
                        return;
                    }

                    // With an empty play list every command is ignored, even play.
                    if (QQMusicServiceHelper.sService.getPlayListSize() == 0) {
                        SDKLog.info(TAG,"onReceive() handleMessage ignore list not init");
                        return;
                    }

                    switch (msg.what) {
                        case MSG_ONCE_CLICKED: {
                            SDKLog.info(TAG, "onReceive() Clicked... handleMessage ONCE_CLICKED" + " continuousClick:" + continuousClickCount.intValue());
                            continuousClickCount.set(0);
                            PlayStateHelper.touch(5);
                            break;
                        }
                        case MSG_MEDIA_BUTTON_PAUSE_CLICKED: {
                            QQMusicServiceHelper.sService.pause(false, 5);
                            break;
                        }
                        case MSG_MEDIA_BUTTON_PLAY_CLICKED: {

                            // Resumes a paused track, starts playback when neither paused nor
                            // playing, and leaves a playing track alone, so repeated play keys do
                            // not restart it.
                            if (PlayStateHelper.isPausedForUI()) {
                                QQMusicServiceHelper.sService.resume(false, 5);
                            } else if (!PlayStateHelper.isPlayingForUI()) {
                                QQMusicServiceHelper.sService.play(5);
                            } else {
                                SDKLog.info(TAG, "onReceive() MSG_MEDIA_BUTTON_PLAY_CLICKED isPlaying " );
                             }
                            break;
                        }
                        // Two quick releases skip to the next track; three go to the previous one.
                        case MSG_DOUBLE_CLICKED: {
                            SDKLog.info(TAG, "onReceive() Clicked... handleMessage DOUBLE_CLICKED" + " continuousClick:" + continuousClickCount.intValue());
                            continuousClickCount.set(0);
                            QQMusicServiceHelper.sService.next(5);
                            break;
                        }
                        case MSG_TRIPLE_CLICKED: {
                            SDKLog.info(TAG, "onReceive() Clicked... handleMessage TRIPLE_CLICKED" + " continuousClick:" + continuousClickCount.intValue());
                            continuousClickCount.set(0);
                            QQMusicServiceHelper.sService.prev(5);
                            break;
                        }
                        case MSG_NEXT:
                            QQMusicServiceHelper.sService.next(5);
                            break;
                        case MSG_STOP:
                            QQMusicServiceHelper.sService.stop(false);
                            break;
                        case MSG_PREV:
                            QQMusicServiceHelper.sService.prev(5);
                            break;
                        case MSG_FORWARD: {
                            long currTime = QQMusicServiceHelper.sService.getCurrTime();
                            long duration = QQMusicServiceHelper.sService.getDuration();
                            // The step is 10 s when repeatCount is 0 and repeatCount × 2 s while
                            // the key is held. For example, at 30000 ms with repeatCount 3 the
                            // target is 36000; a target at or past the duration plays the next
                            // track instead.
                            long seekPosition = currTime + (repeatCount == 0 ? 10 * 1000 : repeatCount * 2 * 1000);
                            SDKLog.debug(TAG, "currentTime : " + currTime + " totle : " + duration + " seekPosition : " + seekPosition);
                            if (seekPosition < duration) {
                                SDKLog.debug(TAG, "FORWARD SEEK");
                                QQMusicServiceHelper.sService.seek(seekPosition, false, 5);
                            } else {
                                SDKLog.debug(TAG, "FORWARD NEXT");
                                QQMusicServiceHelper.sService.next(5);
                            }
                            break;
                        }
                        case MSG_REWIND: {
                            long currTime = QQMusicServiceHelper.sService.getCurrTime();
                            long duration = QQMusicServiceHelper.sService.getDuration();
                            // The step is 5 s when repeatCount is 0 and repeatCount × 1 s while
                            // held. For example, at 3000 ms with repeatCount 0 the target is
                            // -2000, which is not above 0, so the previous track plays instead of
                            // a seek.
                            long seekPosition = currTime - (repeatCount == 0 ? 5 * 1000 : repeatCount * 1000);
                            SDKLog.debug(TAG, "currentTime1 : " + currTime + " totle1 : " + duration + " seekPosition1 : " + seekPosition);
                            if (seekPosition > 0) {
                                SDKLog.debug(TAG, "REWIND SEEK");
                                QQMusicServiceHelper.sService.seek(seekPosition, false, 5);
                            } else {
                                SDKLog.debug(TAG, "REWIND NEXT");
                                QQMusicServiceHelper.sService.prev(5);
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver$ClickHander", "handleMessage");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver$ClickHander", "handleMessage");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver$ClickHander", "handleMessage");
                SDKLog.error(TAG, e);
            } finally {
                // Resetting here also covers the early returns and exceptions above, so a dropped
                // click message still ends its sequence.
                if (msg.what == MSG_ONCE_CLICKED || msg.what == MSG_DOUBLE_CLICKED || msg.what == MSG_TRIPLE_CLICKED) {
                    continuousClickCount.set(0);
                }
            }
        }
    }

    /**
     * Shared by all instances and bound to the main looper, so every command and click runnable
     * runs on the main thread.
     */
    public static final Handler mHandler = new ClickHander(Looper.getMainLooper());

    /**
     * 拦截多媒体按键
     */
    public interface IIgnoreMediaButton {
        /**
         * 是否拦截该按键广播
         *
         * @return true 表示忽略该事件
         */
        boolean intercept(Context context, Intent intent);
    }

    /**
     * Copy-on-write, so onReceive can iterate while listeners are added or removed; as a set, a
     * listener added twice is kept once.
     */
    private static Set<IIgnoreMediaButton> listeners = new CopyOnWriteArraySet<>();

    public static void addListener(IIgnoreMediaButton listener) {
        if (null == listener) {
            return;
        }
        listeners.add(listener);
    }

    public static void removeListener(IIgnoreMediaButton listener) {
        if (null == listener) {
            return;
        }
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public static void removeAll() {
        SDKLog.debug(TAG, "removeAll");
        listeners.clear();
    }


    // 播放服务未就绪时暂存按键，收到广播后再处理
    class DoWhenAppStartedReceiver extends BroadcastReceiver {
        private int keyCode = 0;
        private int keyAction = 0;

        public DoWhenAppStartedReceiver(int keyCode, int keyAction) {
            this.keyCode = keyCode;
            this.keyAction = keyAction;
        }

        /**
         * Replaces the held key, so when several keys arrive before the service opens, only the
         * last one is processed.
         */
        public DoWhenAppStartedReceiver setKeys(int keyCode, int keyAction) {
            this.keyCode = keyCode;
            this.keyAction = keyAction;
            return this;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            SDKLog.debug(TAG, "onReceive ACTION_LOAD_LAST_PLAY_LIST_END processKey " + keyCode + ", " + keyAction);
            // Runs the held key through the outer instance's processKeyCode, then unregisters so a
            // later load broadcast does not replay it; a failed unregister is only logged.
            processKeyCode(keyCode, keyAction);
            try {
                UtilContext.getContext().unregisterReceiver(doWhenAppStartedReceiver);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver$DoWhenAppStartedReceiver", "onReceive");
            }

        }
    }

    /**
     * Pulls the KeyEvent from EXTRA_KEY_EVENT and dispatches its code and action; a null context,
     * intent or event returns with no effect.
     */
    private void handleKeyEvent(Context context, Intent intent, Boolean actionDown) {
        if (null == context || null == intent) {
            SDKLog.error(TAG, "context = " + context + ", intent = " + intent);
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (null == event) {
            SDKLog.error(TAG, "event = " + event);
            return;
        }
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();
        long eventTime = event.getEventTime();
        // Stored before dispatch so FORWARD and REWIND messages use this event's repeat count.
        // ONKEY intents do not pass through here, so they use the value left by the last KeyEvent.
        repeatCount = event.getRepeatCount();
        SDKLog.info(TAG, "keyAction = " + keyAction + " keycode = " + keyCode + " repeatCount : " + repeatCount);

        // With the service open the key is handled now; otherwise it waits for a
        // LOAD_LAST_PLAY_LIST_END broadcast.
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            processKeyCode(keyCode, keyAction);
        } else {
            // One deferred receiver is kept per instance and reused, with its key replaced by the
            // newest event before it is registered.
            if (doWhenAppStartedReceiver != null) {
                doWhenAppStartedReceiver.setKeys(keyCode, keyAction);
            } else {
                doWhenAppStartedReceiver = new DoWhenAppStartedReceiver(keyCode, keyAction);
            }

            BroadcastUtils.INSTANCE.registerSystemReceiver(UtilContext.getContext(), doWhenAppStartedReceiver, new IntentFilter(BroadcastAction.LOAD_LAST_PLAY_LIST_END),2);
        }
    }

    /**
     * Each runnable is posted by processKeyCode to turn a finished click sequence into a handler
     * message. Each is a single shared instance, which lets removeCallbacks cancel a pending
     * single or double click.
     */
    static final Runnable ONCE_CLICKED_RUNNABLE = new Runnable() {

        public void run() {
            try {
                mHandler.sendEmptyMessage(MSG_ONCE_CLICKED);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver$2", "run");
                SDKLog.error(TAG, e);
            }
        }
    };

    private static final Runnable DOUBLE_CLICKED_RUNNABLE = new Runnable() {

        public void run() {
            try {
                mHandler.sendEmptyMessage(MSG_DOUBLE_CLICKED);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver$3", "run");
                SDKLog.error(TAG, e);
            }
        }
    };

    private static final Runnable TRIPLE_CLICKED_RUNNABLE = new Runnable() {

        public void run() {
            try {
                mHandler.sendEmptyMessage(MSG_TRIPLE_CLICKED);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver$4", "run");
                SDKLog.error(TAG, e);
            }
        }
    };

    /**
     * Dedicated media keys act on key-down and do nothing on key-up. Every other key, including
     * play/pause and the headset hook, acts on key-up through click counting.
     */
    private void processKeyCode(int keycode, int keyAction) {
        SDKLog.info(TAG, "processKeyCode keycode = " + keycode + ", action = " + keyAction);
        // Read through UtilConfig with 500 passed in. The same value is both the largest gap
        // between releases that still counts as a repeat and the wait before a single or double
        // click fires.
        int onceClickMinDuration = UtilConfig.getOnceClickMinDuration(500);
        switch (keycode) {
            case KeyEvent.KEYCODE_MEDIA_NEXT: {
                if (KeyEvent.ACTION_DOWN == keyAction) {
                    mHandler.sendEmptyMessage(MSG_NEXT);
                }
                break;
            }
            case KeyEvent.KEYCODE_MEDIA_STOP: {
                if (KeyEvent.ACTION_DOWN == keyAction) {
                    mHandler.sendEmptyMessage(MSG_STOP);
                }
                break;
            }
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                if (KeyEvent.ACTION_DOWN == keyAction) {
                    mHandler.sendEmptyMessage(MSG_PREV);
                }
                break;
            }
            case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                if (KeyEvent.ACTION_DOWN == keyAction) {
                    mHandler.sendEmptyMessage(MSG_MEDIA_BUTTON_PAUSE_CLICKED);
                }
                break;
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY: {
                if (KeyEvent.ACTION_DOWN == keyAction) {
                    mHandler.sendEmptyMessage(MSG_MEDIA_BUTTON_PLAY_CLICKED);
                }
                break;
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                // On key-down, play/pause is sent as a play command only while
                // MediaButtonMessageManager has interceptors; its release still goes through click
                // counting below.
                if (KeyEvent.ACTION_DOWN == keyAction && MediaButtonMessageManager.INSTANCE.hasInterceptors()) {
                    mHandler.sendEmptyMessage(MSG_MEDIA_BUTTON_PLAY_CLICKED);
                }
                break;
            }
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                if (KeyEvent.ACTION_DOWN == keyAction) {
                    mHandler.sendEmptyMessage(MSG_FORWARD);
                }
                break;
            }
            case KeyEvent.KEYCODE_MEDIA_REWIND: {
                if (KeyEvent.ACTION_DOWN == keyAction) {
                    mHandler.sendEmptyMessage(MSG_REWIND);
                }
                break;
            }
        }
        if (KeyEvent.ACTION_UP == keyAction) {
            // When isMiUi is set, a play/pause release fires a single click at once, with no
            // counting or wait.
            if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keycode && isMiUi) { // 小米上直接响应
                SDKLog.info(TAG, "onReceiver() Clicked isMiUi");
                mHandler.post(ONCE_CLICKED_RUNNABLE);
            } else {
                // Keys already handled on key-down do nothing more here. RECORD has no key-down
                // action either, so it does nothing at all.
                switch (keycode) {
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                    case KeyEvent.KEYCODE_MEDIA_RECORD: {
                        break;
                    }
                    default: {
                        // 按连续点击次数区分单击、双击、三击
                        long currTime = System.currentTimeMillis();
                        long clickDuration = currTime - lastClickTime;
                        SDKLog.info(TAG, "onReceive() Clicked... clickDuration:" + clickDuration + " continuousClick:" + continuousClickCount.intValue());
                        // Example with a 500 ms window: releases at 0, 300 and 600 ms give counts
                        // 0, 1 and 2. The first queues a single click for 500, the second cancels
                        // it and queues a double for 800, and the third cancels that and posts a
                        // triple at once, which plays the previous track.
                        if (clickDuration < onceClickMinDuration) {
                            continuousClickCount.addAndGet(1);
                            // 重复点击
                        }
                        // A gap at or over the window adds nothing. The pending click fires one
                        // window after the previous release and resets the count, so a slow
                        // release starts again at 0.
                        if (1 > continuousClickCount.intValue()) {
                            SDKLog.info(TAG, "onReceive() Clicked... ONCE_CLICKED");
                            mHandler.postDelayed(ONCE_CLICKED_RUNNABLE, onceClickMinDuration);
                        } else if (1 == continuousClickCount.intValue()) {
                            SDKLog.info(TAG, "onReceive() Clicked... DOUBLE_CLICKED");
                            mHandler.removeCallbacks(ONCE_CLICKED_RUNNABLE);
                            mHandler.postDelayed(DOUBLE_CLICKED_RUNNABLE, onceClickMinDuration);
                        } else if (1 < continuousClickCount.intValue()) {
                            SDKLog.info(TAG, "onReceive() Clicked... TRIPLE_CLICKED ignore");
                            mHandler.removeCallbacks(DOUBLE_CLICKED_RUNNABLE);
                            mHandler.post(TRIPLE_CLICKED_RUNNABLE);
                        } else {
                            SDKLog.info(TAG, "onReceive() Clicked... CLICKED too much continuousClick:" + continuousClickCount.intValue());
                            continuousClickCount.set(0);
                        }
                        // Updated on every counted release, so each gap is measured from the
                        // previous release, not from the first in the sequence.
                        lastClickTime = currTime;
                        break;
                    }
                }
            }

        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        SDKLog.info(TAG, "onReceive: " + intent);
        if (intent == null) {
            return;
        }
        MediaSessionCompat session = QQPlayerServiceNew.getMediaSession();
        AudioFocusListener instance = AudioFocusListener.getInstance(context);

        boolean isFocusStateDucked = false;
        if (instance != null) {
            isFocusStateDucked = instance.isFocusStateDucked();
        }
        boolean isMusicActive = session != null && session.isActive();
        // When MediaButtonListenerForTv reports media buttons disabled, the intent is still
        // offered to the special-need interface but is otherwise ignored.
        boolean isRegisteredFromOut = !MediaButtonListenerForTv.isMediaButtonEnabled();
        try {

            // An exception from the special-need interface is logged, and handling goes on as if
            // the intent had not been taken.
            if (QQPlayerServiceNew.getSpecialNeedInterface().handleMediaIntent(intent,isFocusStateDucked,isMusicActive,isRegisteredFromOut)){
                SDKLog.info(TAG,"[onReceive] specialNeedIntf handled mediaButton event.");
                return;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver", "onReceive");
            SDKLog.info(TAG, "onReceive: " + e);
        }


        if (isRegisteredFromOut) {
            MLog.debug(TAG, "onReceive: isRegisteredFromOut = true");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // The first listener that intercepts stops all handling; later listeners are not asked.
        for (IIgnoreMediaButton listener : listeners) {
            if (listener.intercept(context, intent)) {
                SDKLog.error(TAG, "IIgnoreMediaButton!!!!!!!!!!!!");
                return;
            }
        }

                switch (action) {
                    case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                        SDKLog.info(TAG, "android.media.AUDIO_BECOMING_NOISY");
                        try {
                            // Pauses on a noisy-audio broadcast only when the player service is
                            // both enabled and open.
                            if (QQMusicConfigNew.isPlayerServiceEnabled() && QQMusicServiceHelper.isPlayerServiceOpen()) {
                                QQMusicServiceHelper.sService.pause(false, 5);
                            }
                        } catch (Exception e) {
                            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver", "onReceive");
                            SDKLog.error(TAG, e.getMessage());
                        }

                        break;
                    case Intent.ACTION_HEADSET_PLUG:
                        SDKLog.info(TAG, "ACTION_HEADSET_PLUG");
                        try {
                            // Only a headset-plug intent with state 0 pauses; plug-in events and
                            // intents without the extra are ignored, and failures are logged.
                            if (intent.hasExtra("state")) {
                                if (intent.getIntExtra("state", 2) == STATE_CLOSE) {
                                    SDKLog.debug(TAG, "HeadSet plugin out......!");
                                    QQPlayerServiceNew.getService().pause(false, 6);
                                }
                            }
                        } catch (Exception e) {
                            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver", "onReceive");
                            SDKLog.error(TAG, "onReceive: error!!!", e);
                        }
                        break;
                    case Intent.ACTION_MEDIA_BUTTON:
                        SDKLog.info(TAG, "android.intent.action.MEDIA_BUTTON");
                        // Set before handling, so from now on both inner actions yield to the
                        // system media-button action.
                        mediaButtonHasProcess = true;
                        handleKeyEvent(context, intent, true);
                        break;
                    default:
                        // The inner MUSICMEDIA intent carries a KeyEvent like the system action,
                        // and is dropped once a system media-button intent has been seen.
                        if (action.equals(BroadcastAction.MEDIA_BUTTON_INNER_MUSICMEDIA)) {
                            if (mediaButtonHasProcess) {
                                return;
                            }
                            SDKLog.info(TAG, "com.tencent.qqmusiccar.action.MEDIA_BUTTON_INNER_MUSICMEDIA");
                            qqMusicMediaHasProcess = true;
                            handleKeyEvent(context, intent, true);
                        } else if (action.equals(BroadcastAction.MEDIA_BUTTON_INNER_ONKEY)) {
                            if (mediaButtonHasProcess || qqMusicMediaHasProcess) {
                                return;
                            }
                            final int keyCode = intent.getIntExtra(MediaButtonReceiver.KEY_CODE, 0);
                            final int keyAction = intent.getIntExtra(MediaButtonReceiver.KEY_ACTION, 0);
                            SDKLog.info(TAG, "com.tencent.qqmusiccar.action.MEDIA_BUTTON_INNER_ONKEY action = " + keyAction + " keycode = " + keyCode);
                            // 首次按键延迟处理，期间若其他通道已处理则不再重复处理
                            if(firstKeyDownPending) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SDKLog.info(TAG, "ChangeToOnKeyDown run isMediaButtonHasProcess: " + mediaButtonHasProcess + " isQQMusicMediaHasProcess:" + qqMusicMediaHasProcess);
                                        if (!mediaButtonHasProcess && !qqMusicMediaHasProcess) {
                                            processKeyCode(keyCode, keyAction);
                                        }
                                        keyDownReady = true;
                                    }
                                }, keyDownDelay);
                                firstKeyDownPending = false;
                            } else {
                                if(keyDownReady) {
                                    processKeyCode(keyCode, keyAction);
                                }else{
                                    SDKLog.error(TAG, "in the waiting interval and ignore!");
                                }
                            }
                        }
                        break;
                }



        // Aborting stops lower-priority receivers from getting the same media key; only ordered
        // broadcasts can be aborted, hence the check.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

}
