/*
 * Manages the player's audio focus and the media-button/media-session listener that goes with it.
 * Focus is requested through a platform-specific AudioFocusInt with a two-second timeout, and the
 * result is recorded in an AudioFocusStateHelper. Focus changes reach onFocusChange, which updates
 * that helper, posts a play or pause media-button event and offers the change to registered
 * interceptors. If no interceptor claims the change, it ducks, mutes, pauses or resumes the player
 * service and keeps three flags recording why playback stopped. Those flags decide whether a later
 * focus gain resumes playback; onPlayerPaused, registerFocus and requestFocusAndRegister clear
 * them.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.IQQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.service.ISpecialNeedInterface;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.util.PlayerProcessHelper;
import com.tencent.qqmusicsdk.player.PlayerSpConfig;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioFocusListener {
    protected static final String TAG = "AudioFocusListener";
    /**
     * Upper bound on how long requestAudioFocusInternal blocks waiting for the asynchronous focus
     * request before treating it as failed.
     */
    private static final int FOCUS_TIMEOUT_MS = 2000; // 2秒超时

    // 长时间失去焦点时是否暂停播放
    private static boolean pauseOnFocusLoss = true;
    /**
     * Set when AUDIOFOCUS_LOSS pauses playback and consumed with getAndSet(false) on the next
     * gain, so one loss leads to at most one automatic resume; atomic so that read-and-clear
     * happens as a single step.
     */
    public AtomicBoolean pausedForFocusLoss = new AtomicBoolean(false);

    /**
     * True once a transient loss has paused or muted playback; on gain it selects the
     * resume-or-unmute path unless pausedForFocusLoss takes precedence.
     */
    public boolean pausedByTransientLossOfFocus;
    /**
     * True while the volume is lowered for AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK; the next gain
     * restores volume 1.0 and clears it.
     */
    public boolean duckedByTransientLoss;
    /**
     * Static, so it is shared by all instances and defaults to false; with it false, a transient
     * loss pauses only when getLocalSongEnabled() is true.
     */
    private static boolean pauseOnTransientLoss;
    /**
     * Lazily filled by ensureMediaButtonListener; several public methods dereference it without a
     * null check, so init or register must have succeeded first.
     */
    public BaseMediaListener mediaButtonListener;
    
    /**
     * Created in init and left null if the constructor fails before init, in which case the state
     * queries return false and the state updates are skipped.
     */
    private AudioFocusStateHelper focusStateHelper;

    MediaButtonReceiver mediaButtonReceiver = new MediaButtonReceiver();

    private Context context;
    /**
     * Static singleton slot, also overwritten by every direct constructor call, so the most
     * recently built instance wins.
     */
    private static AudioFocusListener instance;

    // 内部音频焦点拦截器
    private final LinkedHashSet<IQQMusicInternalAudioFocusInterceptor> interceptors = new LinkedHashSet<>();
    /**
     * One fixed listener object, so the same reference is passed to both requestAudioFocus and
     * abandonAudioFocus and the platform can match the two calls.
     */
    private final AudioManager.OnAudioFocusChangeListener focusChangeListener = this::onFocusChange;
    private AudioFocusInt audioFocusImpl;

    /**
     * Any exception from createAudioFocus or init is logged and swallowed, leaving the object
     * partly initialised rather than failing construction.
     */
    public AudioFocusListener(Context context) {
        this.context = context;
        // The singleton is published before initialisation, so getInstance can return this object
        // even if the steps below throw.
        instance = this;
        SDKLogEx.getInstance().error(TAG, "init AudioFocusInt init normal");

        try {
            // A null result makes the getClass() call in the log line throw, which skips init and
            // leaves focusStateHelper and the media listener unset.
            audioFocusImpl = PlayerProcessHelper.getInstance().createAudioFocus(context);
            SDKLogEx.getInstance().error(TAG, "audioFocusImpl: " + audioFocusImpl.getClass().getCanonicalName());

            init(context);
        } catch (Exception e) {
            MethodCallLogger.logException(e,
                "com/tencent/qqmusicsdk/player/listener/AudioFocusListener", "<init>");

            SDKLogEx.getInstance().info(TAG, "AudioFocusListener init error " + e.getMessage());
        }
    }

    /**
     * 请求获取音频焦点
     *
     * @return true 获取焦点成功
     */
    private boolean requestAudioFocusInternal() {
        // The request runs via supplyAsync on the common fork-join pool and is awaited for at most
        // FOCUS_TIMEOUT_MS; a timeout, an exception from the request or a null result (unboxing
        // throws) all end in the outer catch and return false.
        if (audioFocusImpl != null) {
            // 使用CompletableFuture实现超时控制
            CompletableFuture<Boolean> future = CompletableFuture.supplyAsync(this::queryAudioFocus);
            try {
                boolean result = future.get(FOCUS_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                try {
                    if (result) {
                        // The side call runs only after a grant and has its own catch, so a
                        // failure there still returns the granted result.
                        QQPlayerServiceNew.getSpecialNeedInterface().setRepeatMode(601);
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                            "com/tencent/qqmusicsdk/player/listener/AudioFocusListener", "requestAudioFocusInternal");
                }
                return result;
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/AudioFocusListener", "requestAudioFocusInternal");

                SDKLogEx.getInstance().info(TAG, "[requestFocus] exception " + e);
                return false;
            }
        }
        return false;
    }


    /**
     * 请求音频焦点
     *
     * @return 请求结果
     */
    private boolean requestFocus() {
        SDKLogEx.getInstance().error(TAG, "requestFocus ");
        // When needRequestFocus evaluates false, focus is never requested and the caller is told
        // it succeeded; otherwise a refused request falls back to the playWhenRequestFocusFailed
        // flag, so e.g. a refusal with that flag true still returns true.
        if (getSpecialNeedBoolean("needRequestFocus", true)) {
            if (requestAudioFocusInternal()) {
                return true;
            }

            boolean playWhenRequestFocusFailed = getSpecialNeedBoolean("playWhenRequestFocusFailed", true);
            return playWhenRequestFocusFailed;
        } else {
            return true;
        }
    }

    /**
     * Tries to resume first; a non-zero resumeSuc result counts as failure and triggers a fresh
     * play with the same argument, while any exception from either call is logged and ignored.
     */
    private void resumeOrPlay() {
        try {
            int res = QQMusicServiceHelper.sService.resumeSuc(false, 4);
            if (res != 0) {
                SDKLogEx.getInstance().info(TAG, "resumeOrPlay resume error and replay");
                QQMusicServiceHelper.sService.play(4);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e,
                    "com/tencent/qqmusicsdk/player/listener/AudioFocusListener", "resumeOrPlay");

            SDKLogEx.getInstance().info(TAG, "resumeOrPlay e = " + e.getMessage());
        }
    }

    /**
     * 在音频焦点丢失时，是否暂停音频播放
     *
     * @param enable 是否开启
     */
    public static void setPauseOnFocusLoss(boolean enable) {
        // Static setting read only in the AUDIOFOCUS_LOSS branch; when false, a long loss pauses
        // nothing but is still reported as a pause failure if playback was active.
        AudioFocusListener.pauseOnFocusLoss = enable;
    }

    /**
     * 设置音频焦点被短暂丢失时，是否应该暂停播放，而不是降低音量保持播放
     * 默认为 false
     * @param enable 是否暂停
     */
    public static void setPauseOnTransientLoss(boolean enable) {
        // Static setting read in the AUDIOFOCUS_LOSS_TRANSIENT branch together with
        // getLocalSongEnabled().
        AudioFocusListener.pauseOnTransientLoss = enable;
    }

    /**
     * Idempotent: returns immediately once a listener exists, and without a context it leaves the
     * field null so later calls can try again.
     */
    private void ensureMediaButtonListener() {
        if (mediaButtonListener != null) {
            return;
        }

        SDKLogEx.getInstance().fine(TAG, "mMediaButtonListener == null, reInit; mContext == null ?" + (context == null));
        if (context == null) {
            return;
        }

        BaseMediaListener createdListener = MediaSessionGenerate.INSTANCE.createMediaListener(context);
        // The proxy is created even when createMediaListener returns null, so the field becomes
        // non-null either way; the log below shows which case happened.
        ProxyMediaButtonListener mProxyMediaButtonListener = new ProxyMediaButtonListener(createdListener);
        mediaButtonListener = mProxyMediaButtonListener;
        SDKLogEx.getInstance().error(TAG, "mMediaButtonListener proxy: "
                + (createdListener == null ? " null " : createdListener.getClass().getCanonicalName()));
    }

    /**
     * Lazy creation without synchronisation; the context is used only on the first call, and later
     * calls ignore their argument.
     */
    public static AudioFocusListener getInstance(Context context) {
        if (instance == null) {
            instance = new AudioFocusListener(context);
        }
        return instance;
    }

    
    /**
     * 判断音频焦点变化是否被拦截器拦截
     *
     * @param focusChange 音频焦点变化类型
     * @return 是否被拦截
     */
    private boolean isFocusIntercepted(int focusChange) {
        // Walks interceptors in insertion order (LinkedHashSet) and stops at the first one whose
        // onFocusChange returns true, so later interceptors never see that change; an empty set
        // returns false.
        Iterator iterator = interceptors.iterator();

        boolean interceptQQMusicInternalAudioFocusChange;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            IQQMusicInternalAudioFocusInterceptor interceptor = (IQQMusicInternalAudioFocusInterceptor) iterator.next();
            interceptQQMusicInternalAudioFocusChange = interceptor.onFocusChange(focusChange);
        } while (!interceptQQMusicInternalAudioFocusChange);

        return true;
    }

    /**
     * Runs on the async thread started by requestAudioFocusInternal, which checks audioFocusImpl
     * for null before starting it.
     */
    private Boolean queryAudioFocus() {
        return audioFocusImpl.requestAudioFocus(focusChangeListener);
    }

    /**
     * Feeds the intent straight into this object's MediaButtonReceiver instead of broadcasting it;
     * without a context the event is logged and dropped.
     */
    private void sendPlayEvent(Intent intent) {
        if (context == null) {
            MLog.i(TAG, "sendPlayEvent error mContext is null");
            return;
        }
        mediaButtonReceiver.onReceive(context, intent);
    }

    /**
     * Creates the media listener if needed, then registers it; nothing happens if it could not be
     * created.
     */
    public void register() {
        ensureMediaButtonListener();
        BaseMediaListener listener = mediaButtonListener;
        if (listener != null) {
            listener.register();
        }
    }

    /**
     * Null is logged and ignored; removing an interceptor that is not registered has no effect.
     */
    public void removeInternalAudioFocusInterceptor(
            IQQMusicInternalAudioFocusInterceptor qqmusicInternalAudioFocusInterceptor) {
        if (qqmusicInternalAudioFocusInterceptor == null) {
            SDKLogEx.getInstance().info(TAG, "removeQQMusicInternalAudioFocusListener error is null");
        } else {
            SDKLogEx.getInstance()
                    .info(TAG, "removeQQMusicInternalAudioFocusListener qqmusicInternalAudioFocusInterceptor = " + qqmusicInternalAudioFocusInterceptor);
            interceptors.remove(qqmusicInternalAudioFocusInterceptor);
        }
    }

    /**
     * Same decision as requestFocus, with the outcome also stored in focusStateHelper so
     * isFocusStateDucked reflects it.
     */
    public boolean requestFocusWithState() {
        boolean result = requestFocus();
        // 记录焦点请求结果
        if (focusStateHelper != null) {
            focusStateHelper.setFocusGranted(result);
        }
        return result;
    }

    /**
     * Requires mediaButtonListener to be set, otherwise this throws NullPointerException.
     */
    public void sendMediaSessionEvent(String customAction, Bundle args) {
        mediaButtonListener.sendMediaSessionEvent(customAction, args);
    }

    public void sendMediaButtonEvent(boolean isKeyUp) {
        Intent mediaButtonIntent = new Intent("android.intent.action.MEDIA_BUTTON");
        // Android KeyEvent codes 126 and 127 are media play and media pause, and action 1 is
        // ACTION_UP, so a granted focus state becomes a play key-up and anything else a pause
        // key-up.
        mediaButtonIntent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(1, isKeyUp ? 126 : 127));

        // Delivery is handed to PlayerScope.runOnPlaySupport and not run on the calling thread.
        PlayerScope.runOnPlaySupport(() -> sendPlayEvent(mediaButtonIntent));
    }

    /**
     * Order matters: focus is abandoned and the media listener unregistered before the
     * interceptors are dropped.
     */
    public void unregister(Context context) {
        SDKLogEx.getInstance().info(TAG, "unRegister ");
        abandonAudioFocus(context);
        unregisterMediaListener();
        interceptors.clear();
    }

    /**
     * Leaves the field set, so a later register() reuses the same listener.
     */
    public void unregisterMediaListener() {
        BaseMediaListener listener = mediaButtonListener;
        if (listener != null) {
            listener.unregister2();
        }
    }

    /**
     * Gated by the same needRequestFocus check as requestFocus, so when that is false nothing is
     * abandoned or reset; the focus helper is released only after focus is abandoned.
     */
    public void abandonAudioFocus(Context context) {
        if (getSpecialNeedBoolean("needRequestFocus", true)) {
            if (audioFocusImpl != null) {
                audioFocusImpl.abandonAudioFocus(focusChangeListener);
                audioFocusImpl.release(context);
            }
            if (focusStateHelper != null) {
                focusStateHelper.reset();
            }
        }
    }

    /**
     * Null is logged and ignored, and a duplicate returns early without logging, so each
     * interceptor keeps its first insertion position in the order isFocusIntercepted uses.
     */
    public void addInternalAudioFocusInterceptor(
            IQQMusicInternalAudioFocusInterceptor qqmusicInternalAudioFocusInterceptor) {
        if (qqmusicInternalAudioFocusInterceptor == null) {
            SDKLogEx.getInstance().info(TAG, "addQQMusicInternalAudioFocusListener error is null");
        } else {
            if (interceptors.contains(qqmusicInternalAudioFocusInterceptor)) {
                return;
            }
            SDKLogEx.getInstance()
                    .info(TAG, "addQQMusicInternalAudioFocusListener qqmusicInternalAudioFocusInterceptor = " + qqmusicInternalAudioFocusInterceptor);
            interceptors.add(qqmusicInternalAudioFocusInterceptor);
        }
    }

    /**
     * Resolves a feature flag through ISpecialNeedInterface; returnDefault is used only when the
     * lookup throws.
     */
    public boolean getSpecialNeedBoolean(String methodName, boolean returnDefault) {
        boolean result;
        try {
            ISpecialNeedInterface specialNeedInterface = QQPlayerServiceNew.getSpecialNeedInterface();
            // Starts as true, so a missing interface or any name other than the two handled below
            // yields true, not returnDefault.
            result = true;
            if (specialNeedInterface != null) {
                if ("needRequestFocus".equals(methodName)) {
                    result = specialNeedInterface.isPlayerBuffering();
                } else if ("playWhenRequestFocusFailed".equals(methodName)) {
                    result = specialNeedInterface.isRecording();
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e,
                    "com/tencent/qqmusicsdk/player/listener/AudioFocusListener", "callISpecialNeedInterfaceMethod");

            SDKLogEx.getInstance().error(TAG, "callISpecialNeedInterfaceMethod e = " + e.getMessage());
            result = returnDefault;
        }

        SDKLogEx.getInstance()
                .error(TAG, "callISpecialNeedInterfaceMethod methodName = " + methodName + ", result = " + result + ", defaultValue = " + returnDefault);

        return result;
    }

    /**
     * Requires mediaButtonListener to be set, otherwise this throws NullPointerException.
     */
    public MediaSessionCompat getMediaSession() {
        return mediaButtonListener.getMediaSession();
    }

    public void init(Context context) {
        ensureMediaButtonListener();
        // Replaces any earlier helper, so calling init again discards the recorded focus state.
        focusStateHelper = new AudioFocusStateHelper();
        ISpecialNeedInterface specialNeedInterface = QQPlayerServiceNew.getSpecialNeedInterface();
        if (specialNeedInterface != null) {
            MLog.f(TAG, "init   ISpecialNeedInterface is " + specialNeedInterface.getClass().getSimpleName()
                    + " content " + specialNeedInterface);
        }
    }

    /**
     * False whenever the helper was never created.
     */
    public boolean isFocusStateActive() {
        return focusStateHelper != null && focusStateHelper.isFocusLost();
    }

    public boolean isAudioPausedByTransientLoss() {
        return pausedByTransientLossOfFocus;
    }

    /**
     * Reports the helper's granted flag; false whenever the helper was never created.
     */
    public boolean isFocusStateDucked() {
        return focusStateHelper != null && focusStateHelper.isFocusGranted();
    }

    /**
     * Reads without clearing; only the gain branch of onFocusChange and the reset methods clear
     * the flag.
     */
    public boolean isPausedForFocusLoss() {
        SDKLogEx.getInstance().debug(TAG, "mPausedForFocusLoss = " + pausedForFocusLoss.get());
        return pausedForFocusLoss.get();
    }

    public boolean isPausedByTransientLossOfFocus() {
        SDKLogEx.getInstance().debug(TAG, "mPausedByTransientLossOfFocus = " + pausedByTransientLossOfFocus);
        return pausedByTransientLossOfFocus;
    }

    /**
     * Only records a method-entry event with the key through MethodCallLogger; it changes no
     * player state.
     */
    public void reportPauseFailure(String key) {
        long $start = SystemClock.uptimeMillis();
        long $mid = MethodIDGenerator.generateMethodId();
        MethodCallLogger.logMethodEntry(
                (Object) null,
                "com/tencent/qqmusicsdk/player/listener/AudioFocusListener",
                "mixingAudio",
                new Object[]{key},
                (long) -1,
                $start,
                $mid, null, new String[]{"com.tencent.qqmusicsdk.instght.IMixingAudioLogic"});
    }

    /**
     * This and the three delegating methods below require mediaButtonListener to be set, otherwise
     * they throw NullPointerException.
     */
    public void setMediaMetadata(MediaMetadataCompat mediaTrack) {
        mediaButtonListener.updateMetadata(mediaTrack);
    }

    public void updateSongInfo(SongInfomation songInfo) {
        mediaButtonListener.onSongChanged(songInfo, null);
    }

    public void updateMediaPlaybackState() {
        mediaButtonListener.onPlay2();
    }

    /**
     * 音频焦点变化回调
     *
     * @param focusChange 音频焦点变化类型
     **/
    public void onFocusChange(int focusChange) {
        // The helper is updated before the interceptors run, so focus state and the media-button
        // event reflect every change, including ones an interceptor later claims.
        if (this.focusStateHelper != null) {
            this.focusStateHelper.updateFocusState(focusChange);
        }

        if (this.focusStateHelper != null) {
            sendMediaButtonEvent(this.focusStateHelper.isFocusGranted());
        }

        // An intercepted change skips the player handling below and also the trailing
        // setRepeatMode call.
        if (!this.isFocusIntercepted(focusChange)) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: //暂时失去焦点，可降低音量继续播放
                    try {
                        SDKLogEx.getInstance().error(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        // Ducking applies only when the service is open and the UI reports
                        // playing; paused or buffering playback keeps its volume and the ducked
                        // flag stays false.
                        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                            if (PlayStateHelper.isPlayingForUI()) {
                                this.duckedByTransientLoss = true;
                                
                                // duck音量：默认0.3，按配置的音量比例计算
                                float duckVolume = 0.3f;
                                // If reading the configuration throws, the exception is logged and
                                // the 0.3 default is still applied.
                                try {
                                    float normalVolume = PlayerSpConfig.getConfigFloat("KEY_VOL_NORMAL", 1.0f);
                                    float lossTransientVolume = PlayerSpConfig.getConfigFloat("KEY_VOL_LOSS_TRANSIENT", 0.3f);
                                    // Worked values: normal 0.5 and transient 0.3 give 0.6; normal
                                    // 0 uses 0.3 as is; normal 1.5 skips both branches and keeps
                                    // the 0.3 default.
                                    if (normalVolume == 0.0f) {
                                        duckVolume = lossTransientVolume;
                                    } else if (normalVolume <= 1.0f) {
                                        duckVolume = lossTransientVolume / normalVolume;
                                    }
                                } catch (Exception ex) {
                                    MethodCallLogger.logException(ex,
                                            "com/tencent/qqmusicsdk/player/listener/AudioFocusListener", "onFocusChange");
                                    SDKLogEx.getInstance().info(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK " + ex.getMessage());
                                }

                                // Any failure in the service call is caught by the outer handler,
                                // after duckedByTransientLoss has already been set.
                                QQMusicServiceHelper.sService.setVolume(duckVolume);
                            }
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e,
                                "com/tencent/qqmusicsdk/player/listener/AudioFocusListener", "onFocusChange");
                        SDKLogEx.getInstance().info(TAG, e.getMessage());
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://暂时失去播放焦点，应立即减小音量或停止播放并做好随时会重新获得焦点的准备
                    SDKLogEx.getInstance().error(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
                    SDKLogEx.getInstance().error(TAG, "ismPausedForFocusTransientLoss : " + pauseOnTransientLoss);
                    try {
                        boolean pauseFail = false;
                        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                            boolean isPlaying = PlayStateHelper.isPlayingForUI();
                            // Playing or buffering playback is stopped only when
                            // pauseOnTransientLoss is set or local songs are enabled; otherwise
                            // the loss is ignored here.
                            if ((isPlaying || PlayStateHelper.isBufferingForUI())
                                    && (pauseOnTransientLoss || QQMusicConfigNew.getLocalSongEnabled())) {
                                this.pausedByTransientLossOfFocus = true;
                                // With local songs enabled but non-local playback, the player is
                                // muted and left running; the gain branch later sets volume back
                                // to 1.0 on this same condition.
                                if (QQMusicConfigNew.getLocalSongEnabled() && !QQPlayerServiceNew.getSpecialNeedInterface().isLocalPlayback()) {
                                    QQMusicServiceHelper.sService.setVolume(0f);
                                } else if (isPlaying || PlayStateHelper.isBufferingForUI()) {
                                    // A non-zero pauseSuc result counts as a failed pause; the
                                    // player is released either way, and the failure is reported
                                    // below.
                                    pauseFail = QQMusicServiceHelper.sService.pauseSuc(false, 4) != 0;
                                    QQPlayerServiceNew.getSpecialNeedInterface().releasePlayer();
                                }
                            }
                        }
                        if (pauseFail) {
                            this.reportPauseFailure("pauseFail AUDIOFOCUS_LOSS_TRANSIENT");
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e,
                                "com/tencent/qqmusicsdk/player/listener/AudioFocusListener", "onFocusChange");
                        SDKLogEx.getInstance().info(TAG, e.getMessage());
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS://长时期丢失焦点，当其他应用申请的焦点为AUDIOFOCUS_GAIN时，会触发此回调事件
                    try {
                        // The state comes from the playlist's player manager instead of the UI
                        // state used in the other branches; buffering counts as needing a pause
                        // just like playing.
                        int curPlayState = PlayListManager.getInstance(context).getAudioPlayerManager().getPlayState();
                        boolean isStateNeedPause = PlayStateHelper.isPlayingForUI(curPlayState) || PlayStateHelper.isBufferingForUI(curPlayState);

                        SDKLogEx.getInstance().error(TAG,
                                "AudioManager.AUDIOFOCUS_LOSS, ismPausedForFocusLoss = " + pauseOnFocusLoss + ", curPlayState = " + curPlayState + ", isStateNeedPause = " + isStateNeedPause);

                        // 需要暂停但未暂停成功时上报
                        boolean pauseFail = isStateNeedPause;
                        // pauseFail starts equal to isStateNeedPause and is cleared only by a
                        // successful pause, so active playback is reported when pauseOnFocusLoss
                        // is false, when the service is closed, or when pauseSuc returns non-zero.
                        if (pauseOnFocusLoss) {
                            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                                SDKLogEx.getInstance().error(TAG, "AudioManager.AUDIOFOCUS_LOSS, isStateNeedPause = " + isStateNeedPause);
                                if (isStateNeedPause) {
                                    //先设置标记让onAudioFocusChange暂停一次，之后在请求焦点时把标志等于false
                                    this.pausedForFocusLoss.set(true);
                                    int ret = QQMusicServiceHelper.sService.pauseSuc(false, 4);
                                    if (ret == 0) {
                                        pauseFail = false;
                                    }
                                    QQPlayerServiceNew.getSpecialNeedInterface().releasePlayer();
                                }
                            }

                            // Unless the phone-type setting is on, a long loss also unregisters
                            // the media listener and abandons focus, so gaining focus back
                            // requires a new request.
                            if (!PlayerSpConfig.getConfigBoolean("KEY_IS_PHONE_TYPE", false)) {
                                SDKLogEx.getInstance().debug(TAG, "AudioManager.AUDIOFOCUS_LOSS unRegister");
                                if (mediaButtonListener != null) {
                                    mediaButtonListener.unregister2();
                                }
                                abandonAudioFocus(context);

                                // The extra media-button unregistration only applies when the
                                // listener is a MediaButtonListener.
                                BaseMediaListener listener = mediaButtonListener;
                                if (listener != null && listener instanceof MediaButtonListener) {
                                    ((MediaButtonListener) listener).unregisterMediaButtonIfRegistered();
                                }
                            }
                        }

                        if (pauseFail) {
                            this.reportPauseFailure("pauseFail AUDIOFOCUS_LOSS");
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e,
                                "com/tencent/qqmusicsdk/player/listener/AudioFocusListener", "onFocusChange");
                        SDKLogEx.getInstance().info(TAG, e.getMessage());
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN://重新获得焦点，且应当是可以预期获取焦点时间会大于30秒的情形，例如一个闹铃已结束
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: //重新获得焦点，该状态可能会持续较短一段时间
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: //临时获得焦点，当其他应用申请的焦点为AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK时，会触发此回调事件，例如播放短信或导航提示音时，此时允许同时播放多个音频，但是要降低其中一个音频的音量。
                    // Removes any pending ONCE_CLICKED_RUNNABLE from the receiver's handler before
                    // handling all three gain types alike.
                    MediaButtonReceiver.mHandler.removeCallbacks(MediaButtonReceiver.ONCE_CLICKED_RUNNABLE);
                    try {
                        SDKLogEx.getInstance().error(TAG, "AudioManager.AUDIOFOCUS_GAIN " + focusChange);
                        SDKLogEx.getInstance().error(TAG, " mPausedForFocusLoss: " + this.pausedForFocusLoss.get() + " mPausedByTransientLossOfFocus: " + this.pausedByTransientLossOfFocus + " mDuckByTransientLossOfFocus: " + this.duckedByTransientLoss);
                        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                            // Volume is restored before any resume decision, so a ducked stream
                            // returns to full volume even when no flag triggers a resume.
                            if (this.duckedByTransientLoss) {
                                this.duckedByTransientLoss = false;
                                QQMusicServiceHelper.sService.setVolume(1.0f);
                            }
                            // getAndSet clears the flag in the same step it is read, so the
                            // long-loss resume runs at most once; when set it takes precedence and
                            // pausedByTransientLossOfFocus is left unchanged.
                            if (this.pausedForFocusLoss.getAndSet(false)) {
                                // Playback is not resumed when it is already playing or when
                                // running on TV.
                                if (!PlayStateHelper.isPlayingForUI() && !QQPlayerServiceNew.isForTV()) {
                                    if (!QQMusicConfigNew.isLowMemoryMode()) {
                                        IQQPlayerServiceNew service = QQMusicServiceHelper.sService;
                                        // Seeking to the current position before resuming is
                                        // skipped in low-memory mode.
                                        service.seek(service.getCurrTime(), false, 4);
                                    }

                                    this.resumeOrPlay();
                                }
                            } else if (this.pausedByTransientLossOfFocus) {
                                // Cleared before the work below, so even a failed resume does not
                                // repeat on the next gain.
                                this.pausedByTransientLossOfFocus = false;
                                // Mirrors the transient-loss branch: the muted path is undone by
                                // restoring volume, and the paused path resumes only if nothing is
                                // playing.
                                if (QQMusicConfigNew.getLocalSongEnabled() && !QQPlayerServiceNew.getSpecialNeedInterface().isLocalPlayback()) {
                                    QQMusicServiceHelper.sService.setVolume(1.0f);
                                } else {
                                    if (!PlayStateHelper.isPlayingForUI()) {
                                        if (!QQMusicConfigNew.isLowMemoryMode()) {
                                            IQQPlayerServiceNew service = QQMusicServiceHelper.sService;
                                            service.seek(service.getCurrTime(), false, 4);
                                        }

                                        this.resumeOrPlay();
                                    }
                                }
                            }
                        }

                        SDKLogEx.getInstance().debug(TAG, "AudioManager.AUDIOFOCUS_GAIN Register");
                        // Re-registers the media listener after every gain, which undoes the
                        // unregistration done on a long loss.
                        if (mediaButtonListener != null) {
                            mediaButtonListener.register();
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e,
                                "com/tencent/qqmusicsdk/player/listener/AudioFocusListener", "onFocusChange");
                        SDKLogEx.getInstance().info(TAG, e.getMessage());
                    }
                default:
            }
        } else {
            SDKLogEx.getInstance().error(TAG, "onFocusChange interceptQQMusicInternalAudioFocusChange");
            return;
        }

        // Runs after every change that no interceptor claimed, even when the switch case threw;
        // its own failure is only logged.
        try {
            QQPlayerServiceNew.getSpecialNeedInterface().setRepeatMode(focusChange);
        } catch (Exception e) {
            MethodCallLogger.logException(e,
                    "com/tencent/qqmusicsdk/player/listener/AudioFocusListener", "onFocusChange");
        }

    }

    /**
     * Called when playback stops or pauses, and clears all three focus flags so a later gain does
     * not restart playback.
     */
    public void onPlayerPaused() {
        //停止和暂停时把标记设为false，防止在暂停后获得焦点时再次触发play
        SDKLogEx.getInstance().error(TAG, "onPlayerPaused");
        if (this.pausedByTransientLossOfFocus) {
            try {
                // A transient loss may have muted the player instead of pausing it; depending on
                // configuration the volume is set back to 1.0 here for non-local playback.
                if (QQMusicConfigNew.needResumeVolumeOnPause() && !QQPlayerServiceNew.getSpecialNeedInterface().isLocalPlayback()) {
                    SDKLogEx.getInstance().error(TAG, "resume volume");
                    QQMusicServiceHelper.sService.setVolume(1.0f);
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/AudioFocusListener", "onPlayerPaused");
                e.printStackTrace();
            }
        }

        //暂停时把标志置为false，防止暂停后再获得焦点时自动播放
        this.pausedForFocusLoss.set(false);
        // Cleared after the volume check above, which still needs the old value.
        this.pausedByTransientLossOfFocus = false;
        this.duckedByTransientLoss = false;
    }

    /**
     * Requires mediaButtonListener to be set, otherwise this throws NullPointerException.
     */
    public void onPlayerStopped() {
        mediaButtonListener.onPause2();
    }

    /**
     * 请求音频焦点并注册媒体监听
     */
    public boolean requestFocusAndRegister(boolean isForcePlayWhenReqFocusFailed) {
        boolean focusGranted = requestFocusWithState();
        SDKLogEx.getInstance().error(TAG, "request focus result:" + focusGranted);
        // The flags are reset only when focus was granted or the caller forces play, so a refused
        // request keeps any pending resume.
        if (focusGranted || isForcePlayWhenReqFocusFailed) {
            this.pausedByTransientLossOfFocus = false;
            this.duckedByTransientLoss = false;
            this.pausedForFocusLoss.set(false);
        }
        // The media listener is registered whatever the focus result, and the granted value is
        // returned as is, even when play was forced.
        this.register();
        return focusGranted;
    }

    public boolean registerFocus(Context context) {
        SDKLogEx.getInstance().debug(TAG, "AudioFocusListener registerFocus....");
        // Unlike requestFocusAndRegister, the flags are cleared before the request and regardless
        // of its result, and the media listener is not registered.
        this.pausedByTransientLossOfFocus = false;
        this.duckedByTransientLoss = false;
        this.pausedForFocusLoss.set(false);
        return requestFocusWithState();
    }
}
