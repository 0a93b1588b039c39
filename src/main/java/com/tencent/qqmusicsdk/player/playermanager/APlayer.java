/*
 * Wraps one media player, built by MediaPlayerFactory for one song, and adds the behaviour every
 * concrete player shares. The constructor creates the player, fixes the order of its audio
 * post-processing chain, decides whether excellent-quality processing is on, and builds the
 * interceptor that blocks some effect listeners for special song rates. The player's callbacks
 * come back through mPlayerCallBack. From there a start launches the main-thread timers that save
 * the play position and count listening time, and an error is mapped to statistics codes and
 * notifyPlayError events before onErrorLogic runs. The static init(Context) must run first or the
 * shared wake and wifi locks stay null and every lock call does nothing. Subclasses supply
 * seeking, duration, buffering and retry logic through the abstract methods.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.wow.advice.proxy.manager.WakelockProxy;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.ConditionUtils;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.CommonPlayer;
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurer;
import com.tencent.qqmusic.mediaplayer.audiofx.iAudioListener.AudioEffectInterceptStrategy;
import com.tencent.qqmusic.mediaplayer.audiofx.iAudioListener.AudioEffectInterceptor;
import com.tencent.qqmusic.mediaplayer.system.AndroidMediaPlayer;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.DecodePcmDumper;
import com.tencent.qqmusicplayerprocess.audio.PcmDumper;
import com.tencent.qqmusicplayerprocess.audio.playermanager.FileOperation;
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioEffectListener;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundEffect;
import com.tencent.qqmusicplayerprocess.audio.supersound.filter.SuperSoundGlobalEffect;
import com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile.SuperSoundGalaxyAEPFileEffect;
import com.tencent.qqmusicplayerprocess.audio.supersound.loudnesstest.DecodePCMLoudnessTestImpl;
import com.tencent.qqmusicplayerprocess.audio.supersound.mastertapesr.MasterTapeSRController;
import com.tencent.qqmusicplayerprocess.audio.supersound.playspeed.PlaySpeedListenerImpl;
import com.tencent.qqmusicplayerprocess.audio.supersound.sqsr.SQTapeSRController;
import com.tencent.qqmusicplayerprocess.audio.supersound.superresolution.SuperResolutionEffect;
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.VocalAccomListenerImpl;
import com.tencent.qqmusicplayerprocess.audio.supersound.voyage.VoyageListenerImpl;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.util.DolbyUtil;
import com.tencent.qqmusicsdk.player.listener.ProgressListener;
import com.tencent.qqmusicsdk.player.mediaplayer.MediaPlayerFactory;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.provider.IPlaySource;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.protocol.AudioConfig;
import com.tencent.qqmusicsdk.protocol.PlayDefine;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;
import com.tencent.qqmusicsdk.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base for concrete players. Subclasses implement the abstract queries and hooks; the lifecycle
 * hooks here (onPlay, onPause, onPausing, onStopping, onResume, onStop, onClose) keep
 * pausePending, the fades and the timers consistent.
 */
public abstract class APlayer implements PlayDefine.PlayError {

    private static final String TAG = "APlayer";

    /**
     * Keys in the SharedPreferences file named by LONG_AUDIO_NAME. The saved path, position and
     * duration let the first start after launch resume at the stored position.
     */
    public static final String FILE_PATH = "file_path";

    public static final String LAST_PLAY_TIME = "last_play_time";
    public static final String LAST_DURATION = "last_duration";
    public static final String LONG_AUDIO_NAME = "long_audio";
    public static final String Key_PlayUri = "Key_PlayUri";

    /**
     * Statistics error categories kept in err through setStaticsError. processError only sets
     * ERR_PLAYER or ERR_SOFTDECODE, and onCompletion skips completion logic while err is
     * ERR_PLAYER.
     */
    public static final int ERR_NO = 0;
    public static final int ERR_OTHER = 1;
    public static final int ERR_NET = 2;
    public static final int ERR_PLAYER = 3;
    public static final int ERR_SOFTDECODE = 4;
    public static final int ERR_VKEY = 5;
    public static final int ERR_WEIYUN = 6;
    public static final int ERR_P2P = 7;
    public static final int ERR_NO_SPACE = 8;
    public static final int ERR_WRITE_IO = 9;
    public static final int ERR_URL = 10;
    public static final int ERR_DOWNLOADER = 11;
    public static final int ERR_LOCALSERVER = 12;

    /**
     * Values compared against the what and extra arguments of a player error in processError.
     * MEDIA_ERROR_IO_LOCAL and MEDIA_ERROR_IO_ONLINE replace MEDIA_ERROR_IO in the reported event,
     * chosen by whether the song file is an online cache file.
     */
    public static final int MEDIA_ERROR_DECODED_ERROR = -19;
    public static final int MEDIA_ERROR_ILLEGAL = -2147483648;
    public static final int MEDIA_ERROR_ILLEGAL_STATE = -38;
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_IO_1 = -1001;
    public static final int MEDIA_ERROR_IO_LOCAL = -10041;
    public static final int MEDIA_ERROR_IO_ONLINE = -10040;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
    public static final int MEDIA_ERROR_UNSUPPORTED_1 = -1010;
    public static final int MEDIA_ERROR_UNSUPPORTED_2 = -4;

    /**
     * Shared by all instances and true only until the first onStarted in the process. Only that
     * first start may resume from the saved long-audio position.
     */
    public static Boolean isInitPlay = true;

    private static final String WAKE_TAG = "QQMusic:APlayer";
    /**
     * Increased on each wake lock acquire and printed by wakeLockLog, so acquire and release log
     * lines can be matched.
     */
    private static final AtomicLong wakeLockId = new AtomicLong(0);

    /**
     * Static and shared by every player; created by init, and null if init was not called or
     * failed, which makes acquire and release no-ops.
     */
    private static PowerManager.WakeLock mWakeLock;

    private static WifiManager.WifiLock mWifiLock;

    protected static final int ADJUST_TIME = 3000;

    /**
     * Static switch for persisting the play position; when false, saving, clearing and resuming on
     * start are all skipped.
     */
    protected static boolean mSaveLastPlayTime = false;

    private PlayArgs playArgs;

    /**
     * Last state passed to onPlayerStateChange; starts at 0, and getCurrTime reads it to return 0
     * in idle, end and stopped states.
     */
    private int mPlayState = 0;

    /**
     * Built once in the constructor from the song rate and the effect settings; addAudioListener
     * asks it before attaching a listener to the player.
     */
    private AudioEffectInterceptor audioEffectInterceptor = null;

    /**
     * Serializes the background save and the clear of the stored position within this instance, so
     * a clear cannot be interleaved with a half-written save.
     */
    private Object mSPLock = new Object();

    /**
     * True from pause until play, resume, stop or close clears it; onPause and pauseRealTime set
     * it, and it can be set directly through setPasuePending.
     */
    final AtomicBoolean pausePending = new AtomicBoolean(false);

    /**
     * Created from the song in the constructor; timer message 1 polls it until the song has been
     * added to the recent list.
     */
    private RecentPlayInfo recentPlayInfo = null;

    private IPlaySource provider = null;

    /**
     * Runs the volume fades; onPausing and onStopping start fade-outs, and onClose and
     * pauseRealTime cancel running fades.
     */
    private final FadeInAndOut fadeInAndOut = new FadeInAndOut(this);

    /**
     * Filled lazily by getSongCachedPath, so the cache lookup runs at most once after it returns a
     * non-null path.
     */
    private String mCachedSongPath = null;

    /**
     * Handed both to MediaPlayerFactory and to setPlayerListenerCallback, so every player event of
     * this instance enters here.
     */
    protected PlayerListenerCallback mPlayerCallBack = new PlayerListenerCallback() {
        @Override
        public void onStarted(BaseMediaPlayer player) {
            SDKLogEx.getInstance().error(TAG, "mPlayerCallBack.startedListener() bmp:" + player);
            // Starts the timers: the first position save one second later, and the listening-time
            // check at once.
            APlayer.this.triggerObsevor();
            Context context = APlayer.this.mContext;
            if (context != null) {
                int seekPos = 0;
                SharedPreferences sharedPreferences = context.getSharedPreferences(LONG_AUDIO_NAME, 0);
                String lastSongFilePath = sharedPreferences.getString(FILE_PATH, null);
                String songCachedPath = APlayer.this.getSongCachedPath();
                SDKLogEx.getInstance().fine(TAG, "lastSongFilePath=" + lastSongFilePath + " path = " + songCachedPath);
                // notInitPlay is read before isInitPlay is cleared. The resume branch below is
                // therefore taken only when this is the process's first start and a saved path
                // exists.
                boolean notInitPlay = !isInitPlay;
                isInitPlay = Boolean.FALSE;
                if (lastSongFilePath != null && !notInitPlay) {
                    // first play after launch: resume the long audio where it was left
                    if (lastSongFilePath.equals(songCachedPath)) {
                        if (needSaveLastPlayTime()) {
                            seekPos = sharedPreferences.getInt(LAST_PLAY_TIME, 0);
                        }
                        SDKLogEx.getInstance().fine(TAG, "seekPos=" + seekPos + " ---> 1");
                        APlayer.this.seek(seekPos);
                    }
                } else if (APlayer.this.getCurrSong().getStartPos() > 0L) {
                    int startPos = (int) APlayer.this.getCurrSong().getStartPos();
                    if (APlayer.this.mAPlayer instanceof DataSourcePlayer) {
                        SDKLogEx.getInstance().fine(TAG, "seekPos=" + startPos + " ---> 2");
                        APlayer.this.seek(startPos);
                    }
                }
            }
            // The start is announced after any seek has been issued, so listeners see the resumed
            // position.
            PlayEventListener playEventListener = APlayer.this.mPlayerEventNotify;
            if (playEventListener != null) {
                playEventListener.notifyPlayStart();
            }
        }

        @Override
        public void onPrepared(BaseMediaPlayer player) {
            SDKLogEx.getInstance().error(TAG, "mPlayerCallBack.preparedListener() bmp:" + player);
            try {
                // Runs the overridable onPrepared. If it throws, the catch below logs the error
                // and onStarted is skipped for the system player.
                APlayer.this.onPrepared();
                // the system player is started right after it is prepared
                if (APlayer.this.mPlayer instanceof AndroidMediaPlayer) {
                    onStarted(player);
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer$1", "onPrepared");
                SDKLogEx.getInstance().logThrowable(TAG, e);
            }
        }

        @Override
        public void onSeekComplete(BaseMediaPlayer player, int seekPosition) {
            SDKLogEx.getInstance().error(TAG, "mPlayerCallBack.onSeekComplete() bmp:" + player + ", seekPosition: " + seekPosition);
            PlayEventListener playEventListener = APlayer.this.mPlayerEventNotify;
            if (playEventListener != null) {
                playEventListener.notifyPlaySeekComplete(seekPosition);
            }
        }

        @Override
        public void onCompletion(BaseMediaPlayer player) {
            // After processError has put err at ERR_PLAYER, the end of the stream is not reported
            // as a normal end. The position-save timer is stopped in both cases, and a finished
            // song has its stored resume position cleared.
            if (APlayer.this.err != ERR_PLAYER) {
                APlayer.this.onCompletionLogic(player);
            }
            APlayer.this.mTimeObsevor.removeMessages(0);
            APlayer.this.clearLastPlayTime();
        }

        @Override
        public void onError(BaseMediaPlayer player, int what, int extra, int retCode) {
            SDKLogEx.getInstance().severe(TAG, "[onError] bmp = [" + player + "], what = [" + what + "], extra = [" + extra + "], retCode = [" + retCode + "]");
            APlayer.this.processError(player, what, extra, retCode);
        }

        @Override
        public void onStateChanged(BaseMediaPlayer player, int state) {
            // Every player state change goes through onPlayerStateChange, which drops repeats of
            // the current state.
            APlayer.this.onPlayerStateChange(state);
        }

        @Override
        public void onBufferingUpdate(BaseMediaPlayer player, int percent) {
            APlayer.this.onBufferUpdateLogic(player, percent);
        }
    };

    private int mCurBufferState = 0;

    private boolean mHasReportListening = false;

    // message 0: periodically save the play position, message 1: track the listening time
    Handler mTimeObsevor = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what != 0) {
                // Once the song is in the recent list, message 1 does nothing and is not scheduled
                // again, so the poll ends by itself.
                if (what == 1 && !APlayer.this.recentPlayInfo.isAdded()) {
                    // Milliseconds are rounded up to whole seconds; for example, 4200 ms becomes
                    // 5.0, which already meets the five-second report below.
                    double curPlayTime = Math.ceil(APlayer.this.mPlayer.getCurPlayTime() / 1000.0);
                    double currentPosition = Math.ceil(APlayer.this.mPlayer.getCurrentPosition() / 1000.0);
                    SDKLogEx.getInstance().fine(TAG, "curPlayTime = " + curPlayTime + " currentPosition = " + currentPosition);
                    // Event 14 is sent once per player instance, the first time at least five
                    // seconds have been played.
                    if (!APlayer.this.mHasReportListening && curPlayTime >= 5.0) {
                        APlayer.this.mHasReportListening = true;
                        APlayer.this.notifyEvent(14, 0, 0);
                    }
                    // Reaching the threshold adds the song once and stops the polling; otherwise
                    // the check repeats in 5 s.
                    if (APlayer.this.recentPlayInfo.reachesThreshold(curPlayTime)) {
                        APlayer.this.recentPlayInfo.addToRecentList();
                    } else {
                        APlayer.this.mTimeObsevor.sendEmptyMessageDelayed(1, 5000L);
                    }
                }
            } else {
                APlayer.this.saveLastPlayTime();
                APlayer.this.mTimeObsevor.sendEmptyMessageDelayed(0, 10000L);
            }
        }
    };

    /**
     * Statistics category, 0 meaning no error. hasDecodeErrorOccurred reports any non-zero value,
     * and onCompletion reads ERR_PLAYER.
     */
    protected int err = 0;

    protected String errCode = null;

    /**
     * When set through setErrorInfo, processError reports these stored values instead of mapping
     * what and extra.
     */
    protected OnlinePlayComponent.ErrorInfo errorInfo = null;

    /**
     * Set by onPrepared; this class never clears it.
     */
    public volatile boolean hasPrepared = false;

    /**
     * Always this instance; onStarted uses it for the DataSourcePlayer check that allows seeking
     * to a song's start position.
     */
    private APlayer mAPlayer = this;

    protected Context mContext;

    protected SongInfomation mCurSongInfo;

    /**
     * May be null; every notify helper and callback checks for null before use.
     */
    protected final PlayEventListener mPlayerEventNotify;

    /**
     * Multiplies every volume passed to setVolume; changed by setVolumeRatio.
     */
    private float mVolumeRatio;

    /**
     * Selects the cached path, the effect-blocking strategies and whether excellent quality
     * applies; setSongRate can change it after construction.
     */
    protected int mSongRate;

    /**
     * Never null after construction, because a null argument becomes an empty string; setPlayUrl
     * stores its argument unchanged.
     */
    protected String mPlayUri;

    protected BaseMediaPlayer mPlayer;

    public APlayer(Context context, SongInfomation songInfomation, int songRate, String playUri,
            PlayEventListener playEventListener, float volumeRatio) {
        mContext = context;
        mCurSongInfo = songInfomation;
        recentPlayInfo = new RecentPlayInfo(mCurSongInfo);
        mPlayerEventNotify = playEventListener;
        mVolumeRatio = volumeRatio;
        mSongRate = songRate;
        mPlayUri = playUri == null ? "" : playUri;
        // getDecoderType is abstract and runs here, inside the base constructor, before the
        // subclass's field initializers and constructor body. An override must not depend on
        // subclass fields.
        int decoderType = getDecoderType();
        SDKLogEx.getInstance().error(TAG, "init mVolumeRatio = " + mVolumeRatio);
        mPlayer = MediaPlayerFactory.creator(mCurSongInfo, decoderType, mPlayerCallBack, songRate);
        // Fixes the post-processing chain order before the interceptor is built and before any
        // listener can be attached.
        setAudioPostProcessOrder(mPlayer);
        boolean isExcellentQualityRate = songRate == 700;
        boolean excellentQualityOpen = false;
        boolean masterTapeSROpen = false;
        boolean sqTapeSROpen = false;
        // If a lookup throws, the flags read before it keep their values and the rest stay false.
        try {
            excellentQualityOpen = QQPlayerServiceNew.getSpecialNeedInterface().isExcellentQualityOpen();
            masterTapeSROpen = MasterTapeSRController.INSTANCE.isMasterSr();
            sqTapeSROpen = SQTapeSRController.INSTANCE.isSqsrEnabled();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "<init>");
            SDKLogEx.getInstance().warn(TAG, "error when isExcellentQualityOpen()", e);
        }
        // For example, rate 700 with excellent quality open turns it on, and so does master-tape
        // SR or SQ SR alone; rate 700 with all three off leaves it off.
        mPlayer.setExcellentQualityEnabled((isExcellentQualityRate && excellentQualityOpen) || masterTapeSROpen || sqTapeSROpen);
        // The callback is set again on the created player, as well as being passed to the factory.
        mPlayer.setPlayerListenerCallback(mPlayerCallBack);
        initAudioListenerInterceptor(excellentQualityOpen, masterTapeSROpen, sqTapeSROpen);
    }

    /**
     * Resets the stored long-audio state for every player. Writing a null string removes the path
     * key, and apply writes asynchronously. Nothing happens when UtilContext has no context.
     */
    public static void clearLastPlaySPTime() {
        if (UtilContext.getContext() != null) {
            SharedPreferences.Editor editor = UtilContext.getContext().getSharedPreferences(LONG_AUDIO_NAME, 0).edit();
            editor.putString(FILE_PATH, null);
            editor.putInt(LAST_PLAY_TIME, 0);
            editor.putInt(LAST_DURATION, 0);
            editor.apply();
        }
    }

    /**
     * Clears only while saving is on; with saving off, setSaveLastPlayTime has already cleared the
     * stored state.
     */
    private void clearLastPlayTime() {
        synchronized (mSPLock) {
            if (needSaveLastPlayTime()) {
                SDKLogEx.getInstance().fine(TAG, "clearLastPlayTime");
                clearLastPlaySPTime();
            }
        }
    }

    /**
     * Must be called once before any player acquires locks. Each lock is created in its own try,
     * so one failure leaves only that lock null.
     */
    public static void init(Context context) {
        try {
            mWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_TAG);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "init");
            SDKLogEx.getInstance().severe(TAG, "newWakeLock error: " + e.getMessage());
        }
        try {
            mWifiLock = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "init");
            SDKLogEx.getInstance().severe(TAG, "createWifiLock error: " + e.getMessage());
        }
    }

    /**
     * Collects the listener keys that addAudioListener later refuses to attach to the player,
     * based on the song rate, the sound-effect settings and the car-play global effect
     * configuration.
     */
    private void initAudioListenerInterceptor(boolean excellentQualityOpen, boolean masterTapeSROpen, boolean sqTapeSROpen) {
        audioEffectInterceptor = new AudioEffectInterceptor();
        // Dolby applies only for rate 4000 on devices where DolbyUtil reports support; rates 1536
        // and DTS rates get the same blocking.
        boolean isDolby = mSongRate == 4000 && DolbyUtil.isDolbySupported();
        boolean galaxy = AudioConfig.isGalaxy(mSongRate);
        boolean isRate5500 = mSongRate == 5500;
        boolean dts = AudioConfig.isDTS(mSongRate);
        boolean isRate1536 = mSongRate == 1536;
        boolean galaxySoundEffectOpen;
        try {
            galaxySoundEffectOpen = QQPlayerServiceNew.getSpecialNeedInterface().isSoundEffectEnabled();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "initAudioListenerInterceptor");
            SDKLogEx.getInstance().warn(TAG, "error when isSoundEffectEnabled()", e);
            galaxySoundEffectOpen = false;
        }
        // When exclusive effects are enabled and not disabled, the wider exclusive key set is
        // blocked; otherwise the Dolby key set is blocked.
        if (isDolby || dts || isRate1536) {
            if (QQMusicConfigNew.isExclusiveEffectEnabled() && !QQMusicConfigNew.isExclusiveEffectDisabled()) {
                audioEffectInterceptor.addStrategy(AudioEffectInterceptStrategy.Companion.exclusiveEffectKeys());
            } else {
                audioEffectInterceptor.addStrategy(AudioEffectInterceptStrategy.Companion.dolbyEffectKeys());
            }
        }
        // Galaxy rates, an open galaxy sound effect and rate 5500 block either the galaxy loudness
        // keys or the exclusive keys, chosen by AudioConfig.enableLoudnessForGalaxy.
        if (galaxy || galaxySoundEffectOpen || isRate5500) {
            if (AudioConfig.enableLoudnessForGalaxy(mSongRate, galaxySoundEffectOpen)) {
                audioEffectInterceptor.addStrategy(AudioEffectInterceptStrategy.Companion.galaxyLoudnessEffectKeys());
            } else {
                audioEffectInterceptor.addStrategy(AudioEffectInterceptStrategy.Companion.exclusiveEffectKeys());
            }
        }
        if (excellentQualityOpen) {
            audioEffectInterceptor.addStrategy(AudioEffectInterceptStrategy.Companion.excellentQualityEffectKeys());
        }
        if (masterTapeSROpen) {
            audioEffectInterceptor.addStrategy(AudioEffectInterceptStrategy.Companion.masterTapeSREffectKeys());
        }
        if (mCurSongInfo != null && mCurSongInfo.isSurroundSound()) {
            audioEffectInterceptor.addStrategy(AudioEffectInterceptStrategy.Companion.surroundSoundEffectKeys());
        }
        // A missing service or configuration throws or returns null, and both cases count as car
        // play disabled.
        boolean carPlayOnlineEnabled;
        try {
            BaseBundle audioFxConfiguration = QQMusicServiceHelper.sService.getAudioFxConfiguration("sfx.module.supersound.GlobalEffectBuilder", 0);
            carPlayOnlineEnabled = audioFxConfiguration != null && audioFxConfiguration.getBoolean("KEY_CAR_PLAY_ONLINE_ENABLED", false);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "initAudioListenerInterceptor");
            carPlayOnlineEnabled = false;
        }
        // The global SuperSound effect is blocked unless excellent quality, the galaxy effect or
        // online car play is on. For example, with all three off, its tag is added as a blocked
        // key.
        if (!excellentQualityOpen && !galaxySoundEffectOpen && !carPlayOnlineEnabled) {
            audioEffectInterceptor.addStrategy(new String[]{SuperSoundGlobalEffect.Companion.getTag()});
        }
    }

    public static boolean needSaveLastPlayTime() {
        return mSaveLastPlayTime;
    }

    /**
     * Reports one player error. errorInfo, when set, replaces the mapping. Otherwise the category
     * and code are recorded, then the extra value and the what value are each mapped to events,
     * and onErrorLogic always runs last.
     */
    private void processError(BaseMediaPlayer player, int what, int extra, int retCode) {
        SDKLogEx.getInstance().severe(TAG, "OnErrorListener:what = " + what + ",extra =" + extra);
        // Computed before the errorInfo check but used only by the mapping path; the errorInfo
        // path records its own code instead.
        String staticsErrorCode = getStaticsErrorCode(what, extra);
        if (errorInfo != null) {
            setStaticsError(errorInfo.statisticsError, errorInfo.statisticsErrorCode);
            notifyPlayError(errorInfo.errorWhat, errorInfo.errorSubWhat, errorInfo.errorExtra);
            onErrorLogic(player, what, extra);
            return;
        }
        if (!isSoftDecoder()) {
            setStaticsError(ERR_PLAYER, staticsErrorCode);
        } else {
            setStaticsError(ERR_SOFTDECODE, staticsErrorCode);
        }
        // Events are sent by two independent checks, so one error can produce two. For example,
        // what -38 with extra -1007 sends (2,5,-1007) and then (2,5,-38).
        if (extra == MEDIA_ERROR_ILLEGAL || extra == MEDIA_ERROR_UNSUPPORTED_1 || extra == MEDIA_ERROR_MALFORMED
                || extra == MEDIA_ERROR_TIMED_OUT || extra == MEDIA_ERROR_UNSUPPORTED_2) {
            if (mCurSongInfo != null) {
                notifyPlayError(2, 5, extra);
            }
        } else if (extra == MEDIA_ERROR_IO) {
            if (mCurSongInfo != null) {
                // MEDIA_ERROR_IO becomes -10040 for an online cache file and -10041 otherwise, so
                // a stream read failure can be told apart from a local one.
                if (CacheSongManager.isOnlineCacheFile(mCurSongInfo.getFilePath())) {
                    notifyPlayError(2, 5, MEDIA_ERROR_IO_ONLINE);
                } else {
                    notifyPlayError(2, 5, MEDIA_ERROR_IO_LOCAL);
                }
            }
        }
        switch (what) {
            case MEDIA_ERROR_ILLEGAL_STATE:
                SDKLogEx.getInstance().severe(TAG, "MEDIA_ERROR_ILLEGAL_STATE");
                if (mCurSongInfo != null) {
                    notifyPlayError(2, 5, MEDIA_ERROR_ILLEGAL_STATE);
                }
                break;
            case MEDIA_ERROR_DECODED_ERROR:
                SDKLogEx.getInstance().severe(TAG, "MEDIA_ERROR_DECODED_ERROR");
                if (mCurSongInfo != null) {
                    notifyPlayError(2, 5, MEDIA_ERROR_DECODED_ERROR);
                }
                break;
            // Codes 90, 91 and 92 are logged as setDataSource, prepare and start exceptions, and
            // reported as what 3; for 91 and 92 the extra value becomes the sub code.
            case 90:
                SDKLogEx.getInstance().severe(TAG, "EXCEPTION_IN_SETDATASOURCE");
                if (mCurSongInfo != null) {
                    notifyPlayError(3, 0, 0);
                }
                break;
            case 91:
                SDKLogEx.getInstance().severe(TAG, "EXCEPTION_IN_PREPARE");
                if (mCurSongInfo != null) {
                    notifyPlayError(3, extra, 0);
                }
                break;
            case 92:
                SDKLogEx.getInstance().severe(TAG, "EXCEPTION_IN_START");
                if (mCurSongInfo != null) {
                    notifyPlayError(3, extra, 0);
                }
                break;
            default:
                // The generic event goes out only when the extra value was none of the listed
                // media codes; sub code 7, with what 2 for the hardware player and 3 for the soft
                // decoder.
                if (mCurSongInfo != null && extra != MEDIA_ERROR_IO && extra != MEDIA_ERROR_IO_1
                        && extra != MEDIA_ERROR_MALFORMED && extra != MEDIA_ERROR_TIMED_OUT
                        && extra != MEDIA_ERROR_UNSUPPORTED_1 && extra != MEDIA_ERROR_UNSUPPORTED_2
                        && extra != MEDIA_ERROR_ILLEGAL) {
                    notifyPlayError(!isSoftDecoder() ? 2 : 3, 7, 0);
                }
                break;
        }
        onErrorLogic(player, what, extra);
    }

    /**
     * Static release of both shared locks, each only if held. The wake lock is released through
     * WakelockProxy, and its Throwable catch also absorbs errors from that proxy.
     */
    protected static void releaseLock() {
        try {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                SDKLogEx.getInstance().fine(TAG, "WakeLock released");
                WakelockProxy.release(mWakeLock);
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "releaseLock");
            SDKLogEx.getInstance().logThrowable(TAG, e);
        }
        try {
            if (mWifiLock != null && mWifiLock.isHeld()) {
                SDKLogEx.getInstance().fine(TAG, "mWifiLock released");
                mWifiLock.release();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "releaseLock");
            SDKLogEx.getInstance().logThrowable(TAG, e);
        }
    }

    /**
     * Runs on a background thread under mSPLock and writes the path, position and duration, each
     * truncated to int. getCurrTime gives 0 in idle, end and stopped states, so a save after
     * stopping stores 0.
     */
    private void saveLastPlayTime() {
        PlayerScope.runOnBackground(() -> {
            synchronized (mSPLock) {
                if (needSaveLastPlayTime() && UtilContext.getContext() != null) {
                    SharedPreferences.Editor editor = UtilContext.getContext().getSharedPreferences(LONG_AUDIO_NAME, 0).edit();
                    editor.putString(FILE_PATH, getSongCachedPath());
                    editor.putInt(LAST_PLAY_TIME, (int) getCurrTime());
                    editor.putInt(LAST_DURATION, (int) getDuration());
                    editor.apply();
                }
            }
        });
    }

    // registers the audio effects in the order they are applied to the decoded data
    private void setAudioPostProcessOrder(BaseMediaPlayer player) {
        if (player != null) {
            player.getAudioListenerChain(DecodePcmDumper.getAudioEffectKey(), false);
            player.getAudioListenerChain(VoyageListenerImpl.Companion.getTag(), false);
            player.getAudioListenerChain(VocalAccomListenerImpl.Companion.getTag(), false);
            player.getAudioListenerChain(DecodePCMLoudnessTestImpl.Companion.keyName(), false);
            player.getAudioListenerChain(LoudnessInsurer.getAudioEffectKey(), false);
            player.getAudioListenerChain(SuperSoundGlobalEffect.Companion.getTag(), false);
            player.getAudioListenerChain(SuperSoundEffect.getAudioEffectKey(), false);
            player.getAudioListenerChain(SuperSoundGalaxyAEPFileEffect.Companion.getTag(), false);
            player.getAudioListenerChain(AudioEffectListener.Companion.getLogTag(), false);
            player.getAudioListenerChain(PlaySpeedListenerImpl.Companion.getTagName(), false);
            player.getAudioListenerChain(SuperResolutionEffect.Companion.getTag(), false);
            player.getAudioListenerChain(PcmDumper.getAudioEffectKey(), false);
        }
    }

    /**
     * Turning saving off clears the stored position at once; turning it on only affects later
     * saves.
     */
    public static void setSaveLastPlayTime(boolean saveLastPlayTime) {
        mSaveLastPlayTime = saveLastPlayTime;
        if (!saveLastPlayTime) {
            clearLastPlaySPTime();
        }
    }

    /**
     * The first save comes one second later and repeats every 10 s through the handler; the
     * listening-time check starts immediately.
     */
    private void triggerObsevor() {
        SDKLogEx.getInstance().fine(TAG, "triggerObsevor");
        try {
            mTimeObsevor.sendEmptyMessageDelayed(0, 1000);
            mTimeObsevor.sendEmptyMessage(1);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "triggerObsevor");
            SDKLogEx.getInstance().logThrowable(TAG, e);
        }
    }

    /**
     * Removes both pending messages, so periodic saving and listening-time polling stop until
     * triggerObsevor runs again.
     */
    private void stopObsevor() {
        SDKLogEx.getInstance().fine(TAG, "stopObsevor");
        mTimeObsevor.removeMessages(0);
        mTimeObsevor.removeMessages(1);
    }

    /**
     * Prefixes each lock log line with the current wake lock id and, when a song is set, adds its
     * name.
     */
    private void wakeLockLog(String msg) {
        String songName = null;
        SongInfomation currSong = getCurrSong();
        if (currSong != null) {
            songName = currSong.getName();
        }
        String logLine = "[wakelock_id: " + wakeLockId.get() + "] " + msg;
        if (songName == null) {
            SDKLogEx.getInstance().fine(TAG, logLine);
        } else {
            SDKLogEx.getInstance().fine(TAG, logLine + ". song: " + songName);
        }
    }

    /**
     * The argument is built before wakeLockLog runs. Id 3 logs "[wakelock_id: 4] acquireWakeLock
     * from 3". The timeout is the larger of 120000 ms and the song duration: a 240000 ms song gets
     * 240000, a 60000 ms song or no song gets 120000.
     */
    @SuppressLint({"NewApi"})
    protected void acquireWakeLock() {
        try {
            if (!(mWakeLock == null || mWakeLock.isHeld())) {
                wakeLockLog("acquireWakeLock from " + wakeLockId.getAndIncrement());
                SongInfomation currSong = getCurrSong();
                long timeoutMs = currSong != null ? Math.max(120000L, currSong.getDuration()) : 120000L;
                WakelockProxy.acquire(mWakeLock, timeoutMs);
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "acquireWakeLock");
            SDKLogEx.getInstance().logThrowable(TAG, e);
        }
    }

    /**
     * Acquired without a timeout, so it stays held until releaseWifiLock or releaseLock runs.
     */
    protected void acquireWifiLock() {
        try {
            if (!(mWifiLock == null || mWifiLock.isHeld())) {
                wakeLockLog("acquireWifiLock");
                mWifiLock.acquire();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "acquireWifiLock");
            SDKLogEx.getInstance().logThrowable(TAG, e);
        }
    }

    /**
     * When the interceptor answers true for the listener, the listener is refused and only logged;
     * with no interceptor, or a false answer, it is added to the player.
     */
    public void addAudioListener(@NonNull IAudioListener iAudioListener) {
        if (audioEffectInterceptor == null || !audioEffectInterceptor.isListenerAllowed(iAudioListener)) {
            mPlayer.addAudioListener(iAudioListener);
        } else {
            SDKLogEx.getInstance().error(TAG, "audioListener intercept key " + iAudioListener.getKey());
        }
    }

    /**
     * Only CommonPlayer has a stuck-trace watch; for other players the setting from
     * PlayListManager is only logged.
     */
    protected void enablePlayStuckTraceWatchIfNeed() {
        boolean enable = PlayListManager.getInstance(mContext).playStuckTraceEnabled;
        SDKLogEx.getInstance().debug(TAG, "enablePlayStuckTraceWatchIfNeed enable = " + enable);
        if (mPlayer != null && (mPlayer instanceof CommonPlayer)) {
            ((CommonPlayer) mPlayer).getPlayStuckTraceWatch().setEnable(enable);
        }
    }

    protected void flush() {
        mPlayer.flush();
    }

    public List<IAudioListener> getAudioListenerChain(String key, boolean clear) {
        return mPlayer.getAudioListenerChain(key, clear);
    }

    protected abstract long getBufferLen();

    public int getBufferState() {
        return mCurBufferState;
    }

    protected abstract long getBufferTime();

    public long getCurPlayTime() {
        return mPlayer.getCurPlayTime();
    }

    protected SongInfomation getCurrSong() {
        return mCurSongInfo;
    }

    /**
     * Returns 0 in idle, end and stopped states, and 0 when the player throws, so callers never
     * see an exception.
     */
    protected long getCurrTime() {
        long position = 0;
        try {
            if (ConditionUtils.isOneOf(getPlayState(), PlayDefine.PlayState.MEDIAPLAYER_STATE_IDLE, PlayDefine.PlayState.MEDIAPLAYER_STATE_END, PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPED)) {
                return 0;
            }
            position = mPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "getCurrTime");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "getCurrTime");
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "getCurrTime");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "getCurrTime");
        }
        return position;
    }

    public AudioInformation getCurrentAudioInformation() {
        if (mPlayer != null) {
            return mPlayer.getCurrentAudioInformation();
        }
        return null;
    }

    /**
     * A CommonPlayer reports its own decode time; any other player falls back to its play
     * position, or to 0 if that throws.
     */
    protected long getDecodeTime() {
        if (mPlayer instanceof CommonPlayer) {
            return ((CommonPlayer) mPlayer).getDecodeTime();
        }
        try {
            return mPlayer.getCurrentPosition();
        } catch (Throwable th) {
            MethodCallLogger.logException(th, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "getDecodeTime");
            SDKLogEx.getInstance().logThrowable(TAG, th);
            return 0;
        }
    }

    protected abstract int getDecoderType();

    protected abstract long getDuration();

    public PlayArgs getPlayArgs() {
        return playArgs;
    }

    protected int getPlayState() {
        return mPlayState;
    }

    protected abstract long getPlayTime();

    public IPlaySource getProvider() {
        return provider;
    }

    /**
     * Unlike getCurrTime, the play state is not checked; only an exception yields 0.
     */
    protected long getRealCurrentTime() {
        long position = 0;
        try {
            return mPlayer.getCurrentPosition();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "getRealCurrentTime");
            SDKLogEx.getInstance().logThrowable(TAG, e);
            return position;
        }
    }

    /**
     * Only the system player exposes a remaining buffer time; every other player type reports 0.
     */
    public int getRemainBufferTimeMs() {
        if (mPlayer instanceof AndroidMediaPlayer) {
            return ((AndroidMediaPlayer) mPlayer).getRemainBufferTimeMs();
        }
        return 0;
    }

    protected abstract int getRetry();

    protected abstract int getSBTime();

    public int getSessionId() {
        if (mPlayer != null) {
            return mPlayer.getSessionId();
        }
        return 0;
    }

    /**
     * Computed on the first call that finds a song, then reused. A null result is looked up again
     * on the next call, and a later setSongRate does not change a path already stored.
     */
    protected String getSongCachedPath() {
        String path;
        if (mCachedSongPath == null && mCurSongInfo != null) {
            path = CacheSongManager.getCachedPath(mCurSongInfo, mSongRate);
            SDKLogEx.getInstance().error(TAG, "getSongCachedPath " + mCurSongInfo.getName() + " rate = " + mSongRate + " path:" + path);
            mCachedSongPath = path;
        }
        return mCachedSongPath;
    }

    protected int getSongRate() {
        return mSongRate;
    }

    /**
     * Builds a numeric string from what (to) and extra (from). Soft decoding gives to*1000+from;
     * for example, 91 and -4 give "90996". The hardware format writes each value as a sign digit
     * plus its magnitude, with a two-digit length before each.
     */
    protected String getStaticsErrorCode(int to, int from) {
        if (isSoftDecoder()) {
            return Integer.toString((to * 1000) + from);
        }
        // For example, to 1 becomes "01" and from -1004 becomes "11004".
        String toPart = new StringBuilder().append(to < 0 ? "1" : "0").append("").append(to < 0 ? to * -1 : to).toString();
        String fromPart = new StringBuilder().append(from < 0 ? "1" : "0").append("").append(from < 0 ? from * -1 : from).toString();
        String toPartLength = toPart.length() + "";
        String fromPartLength = fromPart.length() + "";
        StringBuffer stringBuffer = new StringBuffer("");
        // Layout: "1", the two-digit length of toPart, "1", the two-digit length of fromPart, then
        // both parts. For 1 and -1004 that is "1"+"02"+"1"+"05"+"01"+"11004", giving
        // "1021050111004".
        stringBuffer.append("1");
        if (toPartLength.length() == 1) {
            stringBuffer.append("0");
            stringBuffer.append(toPartLength);
        } else if (toPartLength.length() == 2) {
            stringBuffer.append(toPartLength);
        } else {
            stringBuffer.append("00");
        }
        stringBuffer.append("1");
        if (fromPartLength.length() == 1) {
            stringBuffer.append("0");
            stringBuffer.append(fromPartLength);
        } else if (fromPartLength.length() == 2) {
            stringBuffer.append(fromPartLength);
        } else {
            stringBuffer.append("00");
        }
        stringBuffer.append(toPart).append(fromPart);
        String errorCode = stringBuffer.toString();
        try {
            // Results longer than 19 characters keep only their first 19; two ten-digit magnitudes
            // give 6+11+11 = 28 characters before cutting.
            if (errorCode.length() > 19) {
                return errorCode.substring(0, 19);
            }
            return errorCode;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "getStaticsErrorCode");
            return errorCode;
        }
    }

    protected abstract long getTotalLen();

    /**
     * Saves the current position once when playback exits, outside the periodic timer.
     */
    protected void handleExit() {
        SDKLogEx.getInstance().fine(TAG, "handleExit");
        saveLastPlayTime();
    }

    public boolean handleSDCardChanged(String path) {
        return false;
    }

    /**
     * True for any non-zero category set through setStaticsError, not only decoder categories.
     */
    public boolean hasDecodeErrorOccurred() {
        return err != 0;
    }

    protected abstract boolean isFinishDownload();

    protected abstract int isHiJacked();

    public boolean isPausePending() {
        return pausePending.get();
    }

    protected boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    /**
     * Player types 1 and 2 count as soft decoding; this selects ERR_SOFTDECODE, the decimal
     * error-code format and what 3 for the generic error event.
     */
    protected boolean isSoftDecoder() {
        return mPlayer.getPlayerType() == 1 || mPlayer.getPlayerType() == 2;
    }

    protected void notifyBufferCompleted() {
        if (mPlayerEventNotify != null) {
            mPlayerEventNotify.notifyBufferCompleted();
        }
    }

    protected void notifyEvent(int what, int subWhat, int ex) {
        if (mPlayerEventNotify != null) {
            mPlayerEventNotify.notifyEvent(what, subWhat, ex);
        }
    }

    protected void notifyPlayError(int what, int subWhat, int ex) {
        if (mPlayerEventNotify != null) {
            mPlayerEventNotify.notifyPlayError(what, subWhat, ex);
        }
    }

    /**
     * Only a real change is stored and passed to ProgressListener with the old and new states.
     */
    protected void onBufferStateChange(int bufferState) {
        int oldBufferState = mCurBufferState;
        if (oldBufferState != bufferState) {
            mCurBufferState = bufferState;
            ProgressListener.getInstance().onPlayingChanged(oldBufferState, mCurBufferState);
        }
    }

    protected abstract void onBufferUpdateLogic(BaseMediaPlayer baseMediaPlayer, int percent);

    /**
     * The argument is unused here; any pending pause and any running fade are cleared.
     */
    protected void onClose(boolean z) {
        pausePending.set(false);
        fadeInAndOut.cancelFades();
    }

    protected void onCompletionLogic(BaseMediaPlayer baseMediaPlayer) {
        if (mPlayerEventNotify != null) {
            mPlayerEventNotify.notifyPlayEnd();
        }
    }

    protected abstract void onErrorLogic(BaseMediaPlayer baseMediaPlayer, int what, int extra);

    /**
     * Marks the pause and stops the timers without saving, so the stored position is the one from
     * the last periodic save.
     */
    protected void onPause() {
        pausePending.set(true);
        stopObsevor();
    }

    /**
     * Announces PAUSING, then fades out with 0.2; pauseRealTime runs when that fade finishes.
     */
    protected void onPausing() {
        onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSING);
        fadeInAndOut.startFadeOut(0.2f, this::pauseRealTime);
    }

    /**
     * Clears any pending pause and logs player details through PlayerInspect.
     */
    protected void onPlay() {
        pausePending.set(false);
        PlayerInspect.INSTANCE.logPlayerInfo();
    }

    /**
     * Synchronized because player callbacks and the lifecycle methods both call it. A repeated
     * state causes no notification; a change goes first to the event listener and then to
     * ProgressListener with the old and new values.
     */
    public synchronized void onPlayerStateChange(int state) {
        SDKLogEx.getInstance().error(TAG, "onPlayerStateChange oldState = " + mPlayState + ", currentState = " + state + ", mPlayerEventNotify = " + mPlayerEventNotify);
        if (mPlayState != state) {
            int oldState = mPlayState;
            mPlayState = state;
            if (mPlayerEventNotify != null) {
                mPlayerEventNotify.notifyStateChanged(mPlayState);
            }
            ProgressListener.getInstance().handlePlayStateChanged(oldState, state);
        }
    }

    protected abstract int onPrepare();

    /**
     * Overrides must call this. When PCM dumping is on in PlayListManager or PcmDumper, it adds a
     * decode dumper and a post-processing dumper named after the song under the external cache
     * directory. That step needs mCurSongInfo set.
     */
    @CallSuper
    protected boolean onPrepared() {
        hasPrepared = true;
        boolean dumpEnabled = PcmDumper.isDumpEnabled();
        if (PlayListManager.getInstance(mContext).dumpPcmEnabled || dumpEnabled) {
            String fileName = Utils.getValidFileName(mCurSongInfo.getName());
            String cachePath = UtilContext.getContext().getExternalCacheDir() + "/pcmDumper/";
            SDKLogEx.getInstance().debug(TAG, " pcm cachePath:" + cachePath);
            mPlayer.addAudioListener(new DecodePcmDumper(cachePath + "Tmp/" + fileName + "_decode", cachePath + fileName + "_decode.pcm", false));
            mPlayer.addAudioListener(new PcmDumper(cachePath + "Tmp/" + fileName + "_postprocess", cachePath + fileName + "_postprocess.pcm", false));
        }
        return true;
    }

    /**
     * Clears the pending pause and restarts both timers, so the next save comes one second later.
     */
    protected void onResume() {
        pausePending.set(false);
        triggerObsevor();
    }

    /**
     * Puts the state back to STARTED.
     */
    protected void onShutDownPausing() {
        onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED);
    }

    /**
     * Clears the pending pause and stops both timers; stopping does not save the position.
     */
    protected void onStop() {
        pausePending.set(false);
        stopObsevor();
    }

    /**
     * Announces STOPPING and fades out with 0.5, then calls the given listener, which finishes the
     * stop.
     */
    protected void onStopping(OnFadeOutListener onFadeOutListener) {
        onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPING);
        fadeInAndOut.startFadeOut(0.5f, onFadeOutListener);
    }

    /**
     * Runs when the pause fade ends: the pause becomes pending, the timers stop and any remaining
     * fade is cancelled.
     */
    protected void pauseRealTime() {
        SDKLogEx.getInstance().error(TAG, "pauseRealTime enter");
        pausePending.set(true);
        stopObsevor();
        fadeInAndOut.cancelFades();
    }

    /**
     * An IOException is only logged, so the caller gets no sign that preparing failed.
     */
    protected void prepare() {
        try {
            mPlayer.prepare();
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "prepare");
            SDKLogEx.getInstance().logThrowable(TAG, e);
        }
    }

    /**
     * Any exception is logged and swallowed; success is reported later through the onPrepared
     * callback.
     */
    protected void prepareAsync() {
        try {
            mPlayer.prepareAsync();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "prepareAsync");
            SDKLogEx.getInstance().logThrowable(TAG, e);
        }
    }

    /**
     * Instance version of the wake lock release, logged with the current wake lock id and song
     * name.
     */
    protected void releaseWakeLock() {
        try {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                wakeLockLog("WakeLock released");
                WakelockProxy.release(mWakeLock);
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "releaseWakeLock");
            SDKLogEx.getInstance().logThrowable(TAG, e);
        }
    }

    protected void releaseWifiLock() {
        try {
            if (mWifiLock != null && mWifiLock.isHeld()) {
                wakeLockLog("mWifiLock released");
                mWifiLock.release();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "releaseWifiLock");
            SDKLogEx.getInstance().logThrowable(TAG, e);
        }
    }

    public void removeAudioListener(@NonNull IAudioListener iAudioListener) {
        mPlayer.removeAudioListener(iAudioListener);
    }

    protected abstract void retryDownload();

    protected abstract long seek(int pos);

    /**
     * Returns 0 when the player accepted the stream type, and -1 when there is no player or the
     * call threw.
     */
    public int setAudioStreamType(int streamType) {
        if (mPlayer != null) {
            try {
                mPlayer.setAudioStreamType(streamType);
                SDKLogEx.getInstance().error(TAG, "[setAudioStreamType], type: " + streamType);
                return 0;
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "setAudioStreamType");
                SDKLogEx.getInstance().warn(TAG, "failed to setAudioStreamType", e);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Negative usage or content type values are refused with -1 before the player is touched.
     */
    @RequiresApi(api = 21)
    public int setAudioUsageAndContentType(int usage, int contentType) {
        if (mPlayer != null && usage >= 0 && contentType >= 0) {
            try {
                SDKLogEx.getInstance().debug(TAG, "[setAudioUsageAndContentType], usage: " + usage + ", contentType: " + contentType);
                mPlayer.setAudioUsageAndContentType(usage, contentType);
                return 0;
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "setAudioUsageAndContentType");
                SDKLogEx.getInstance().warn(TAG, "[setAudioUsageAndContentType] fail", e);
                return -1;
            }
        }
        return -1;
    }

    /**
     * The next processError reports these values instead of mapping the player's what and extra.
     */
    protected void setErrorInfo(OnlinePlayComponent.ErrorInfo info) {
        errorInfo = info;
    }

    public void setPasuePending(boolean pending) {
        pausePending.set(pending);
    }

    public void setPlayArgs(PlayArgs args) {
        playArgs = args;
    }

    protected void setPlayUrl(String url) {
        mPlayUri = url;
    }

    public void setProvider(IPlaySource iPlaySource) {
        provider = iPlaySource;
    }

    public void setSongRate(int songRate) {
        mSongRate = songRate;
        SDKLogEx.getInstance().debug(TAG, "setSongBitRate : " + mSongRate);
    }

    /**
     * Records the category and code read by hasDecodeErrorOccurred, onCompletion and error
     * statistics.
     */
    protected void setStaticsError(int error, String errorCode) {
        err = error;
        errCode = errorCode;
        MLog.info(TAG, "setStaticsError() err = " + error + ",errorCode = " + errorCode);
    }

    /**
     * Applies ratio times volume to both channels; for example, ratio 0.8 and volume 0.5 give 0.4.
     * Player exceptions are logged, not thrown.
     */
    public void setVolume(float volume) {
        try {
            float finalVolume = mVolumeRatio * volume;
            SDKLogEx.getInstance().debug(TAG, "setVolume " + volume + ", finalVolume = " + finalVolume + ", mVolumeRatio = " + mVolumeRatio);
            mPlayer.setVolume(finalVolume, finalVolume);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/APlayer", "setVolume");
            SDKLogEx.getInstance().warn(TAG, "setVolume error", e);
        }
    }

    /**
     * Takes effect at once by re-applying volume 1, so the new output level equals the ratio
     * itself.
     */
    public void setVolumeRatio(float volumeRatio) {
        mVolumeRatio = volumeRatio;
        setVolume(1f);
    }

    public void startFadeIn() {
        fadeInAndOut.startFadeIn();
    }

    protected void updateSongInfo(SongInfomation songInfomation) {
        mCurSongInfo = songInfomation;
    }

    /**
     * Forwards the library's collector callbacks to the two typed methods below. Collectors that
     * are not the nested subtypes are ignored.
     */
    public interface Collectable extends com.tencent.qqmusic.mediaplayer.perf.Collectable {
        void collectErrorUpload(@NonNull ErrorUploadCollector collector);

        @Override
        default void onCollectPlayerInfo(com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector collector) {
            if (collector instanceof PlayerInfoCollector) {
                collectPlayerInfo((PlayerInfoCollector) collector);
            }
        }

        @Override
        default void onCollectErrorInfo(com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector collector) {
            if (collector instanceof ErrorUploadCollector) {
                collectErrorUpload((ErrorUploadCollector) collector);
            }
        }

        void collectPlayerInfo(@NonNull PlayerInfoCollector collector);

        interface PlayerInfoCollector extends com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector {}

        interface ErrorUploadCollector extends com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector {
            /**
             * Does nothing by default; error collectors override it to receive file operations.
             */
            default void onFileOperation(@NonNull FileOperation operation) {}
        }
    }
}
