/*
 * Runs one current APlayer at a time for the player process. play() asks for audio focus, stops
 * any current player (with a fade-out when crossfade is on) and passes the song to playLogic.
 * playLogic either plays a cached file through playLogicImpl or starts a URL query, whose result
 * returns through playLogicAfterQuery. playLogicImpl builds a LocalPlayer, UrlPlayer or
 * DataSourcePlayer (or a try-play variant) and prepares it; the players report back through this
 * class's PlayEventListener methods, which are forwarded to the outer listener. Errors can lead to
 * one restart per song or a lower bit rate through lowdownListener, and a PlayInfoStatistic is
 * built per song, snapshotted to a file while playing and sent when playback changes.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.FileUtil;
import com.tencent.qqmusic.innovation.common.util.FileUtils;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurer;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator;
import com.tencent.qqmusiccar.mediacontrol.MediaControlServiceHelper;
import com.tencent.qqmusiccommon.storage.PlayerUtil4File;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioEffectListener;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundEffect;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundManager;
import com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile.AudioType;
import com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile.SuperSoundGalaxyAEPFileEffect;
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.PlayerVocalAccompanyAdjustImpl;
import com.tencent.qqmusicplayerprocess.service.ISpecialNeedInterface;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.util.DolbyUtil;
import com.tencent.qqmusicplayerprocess.util.PlayerProcessHelper;
import com.tencent.qqmusicsdk.network.DownloadService;
import com.tencent.qqmusicsdk.network.DownloadServiceP2P;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.network.protocol.NetworkInterface;
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener;
import com.tencent.qqmusicsdk.player.listener.BluetoothListener;
import com.tencent.qqmusicsdk.player.listener.MediaButtonUtil;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper;
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader;
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PConfig;
import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.protocol.AudioConfig;
import com.tencent.qqmusicsdk.protocol.PlayDefine;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

public class AudioPlayerManager
    extends PlayerManagerInterface
    implements PlayDefine.PlayError, PlayEventListener {
    
    private static final String TAG = "AudioPlayerManager";
    public static boolean defaultEnabled = true;
    /**
     * Message codes for LastPlayInfoHandler. The first saves a snapshot to the file and posts
     * itself again. The second deletes the file and then runs the load path. The third reads the
     * file and reports it.
     */
    private static final int MSG_SAVE_PLAY_INFO = 15;
    private static final int MSG_DELETE_PLAY_INFO = 16;
    private static final int MSG_LOAD_PLAY_INFO = 17;
    /**
     * Interval between snapshot saves while a song plays. Each MSG_SAVE_PLAY_INFO posts itself
     * again with this delay until sendStatistic, cancelStatisticSend or notifyStateChanged(5)
     * removes the pending message.
     */
    private static final int SAVE_PLAY_INFO_DELAY_MS = 5000;
    /**
     * The one play-list type for which startSendStatistic records the play-list type and id in the
     * statistic.
     */
    public static final int PLAYLIST_TYPE_SPECIAL = 10014;
    /**
     * A seek that comes sooner than this after the previous one is delayed by the rest of the
     * interval in getPositionAt. For example, a seek 200 ms after the last one runs 300 ms later.
     */
    private static final int SEEK_MIN_INTERVAL_MS = 500;
    private static final int SEEK_RESET_DELAY_MS = 10000;
    private static final int MAX_STATISTIC_RETRIES = 10;
    private static final int SPARE_MSG_ID = 16;
    
    private Context context;
    /**
     * Reference to this manager, so that the anonymous lowdownListener can pass the manager as the
     * event listener of the players it builds.
     */
    public AudioPlayerManager self;
    /**
     * The single current player. It is written under lock when nulled in stopLogic and read
     * without lock elsewhere, hence volatile. Check it after each read, since it can become null
     * between calls.
     */
    private volatile APlayer player;
    /**
     * Outer listener that every notify method forwards to. Each use checks it for null, so events
     * are dropped when there is no listener.
     */
    private PlayEventListener playEventListener;
    /**
     * Background thread whose looper drives LastPlayInfoHandler, so the last-play file is read,
     * written and deleted off the caller's thread.
     */
    private HandlerThread handlerThread;
    private LastPlayInfoHandler lastPlayInfoHandler;
    /**
     * Default download service. When it is null, playLogicImpl builds a URL player whenever
     * SongPlayHelper.canUseUrlBackup allows it, and canPlay refuses to preload.
     */
    private NetworkInterface networkInterface;
    /**
     * P2P download service, given to the first-piece preloader in canPlay when P2P is available.
     */
    private NetworkInterface p2pInterface;
    /**
     * Requested bit rate, set through setPlayMode. playLogic, playLogicImpl and needPlayLocal
     * compare it with the bit rate of a cached file.
     */
    private int playBitRate;
    /**
     * Song whose URL query is still open. playLogicAfterQuery starts playback only for a result
     * equal to it, and stopPlayer clears it before a fade-out so a late result cannot start the
     * old song.
     */
    private SongInfomation waitingSong;
    /**
     * Songs whose queries were started for preloading. Each is cleared when its own query result
     * arrives in playLogicAfterQuery.
     */
    private SongInfomation waitingPreloadSong;
    private SongInfomation waitingPreloadSecondSong;
    /**
     * Song and position recorded by onLowdownQuality. When the next query result equals
     * startPosSong, it starts at lowdownPosition; both are reset on every query result, matching
     * or not.
     */
    private SongInfomation startPosSong;
    private long lowdownPosition;
    private final Object lock = new Object();
    private boolean flagSet = false;
    private PlayInfoStatistic statistic;
    /**
     * State that getPlayState reports while no player object exists, for example 101 while a URL
     * query is open and 0 after a refusal or failure.
     */
    private int nullPlayerState;
    private int dataSourceRetry = 0;
    /**
     * Copied into each statistic as the player retry value. restartPlay sets it to 1 just before
     * sendStatistic, and sendStatistic resets it to 0 once it has sent.
     */
    private int playerRetry = 0;
    private boolean pauseOnStart = false;
    private boolean needUseUrlPlayer = false;
    private boolean retryOnError = true;
    private int playFrom = 0;
    /**
     * URL-player preference saved by playLogic for an online song. When the query succeeds,
     * playLogicAfterQuery passes it to playLogicImpl and then resets it to false.
     */
    private boolean useUrlPlayer = false;
    private String lastPlayInfoPath = "";
    /**
     * Restart count per song id. restartPlay clears the map whenever it meets an id that is not in
     * it, so the map holds the count of at most one song.
     */
    private ConcurrentHashMap<Long, Integer> replayCounts = new ConcurrentHashMap();
    /**
     * Audio attributes remembered from the setters, where -1 means not set. applyAudioAttributes
     * hands usage and content type to each new player, and passes nothing while either is
     * negative.
     */
    private int audioStreamType = -1;
    private int audioUsage = -1;
    private int audioContentType = -1;
    /**
     * Start offset set through seekTo and applied in notifyPlayStart when it lies inside the
     * duration. It is cleared on play end, on error and on states 5, 6 and 7.
     */
    private long initialSeekPos = -1L;
    /**
     * Position and song id saved by restartPlay so the rebuilt player resumes there.
     * notifyPlayStart applies them only if the play list's current song still has replaySongId.
     */
    private long replaySeekPos = -1L;
    private long replaySongId = -1L;
    /**
     * Target of the latest seek, or -1. While it is set, getCurrentPosition returns it instead of
     * the player's time, so callers see the target while the seek is in flight; resetSeekRunnable
     * clears it after 10 s.
     */
    private volatile long seekPosition = -1L;
    /**
     * Position reported while there is no player, or while a player is being rebuilt. restartPlay
     * and setLastPlayTime set it; notifyPlayStart clears it unless playFrom is 1005.
     */
    private long lastPlayTime = 0L;
    /**
     * Duration reported by getDuration while no player exists. notifyPlayStart resets it to 0.
     */
    private long cachedDuration = 0L;
    /**
     * Set by seekImpl when it muted the player for a seek. notifyPlaySeekComplete reads it, clears
     * it and fades the sound back in.
     */
    private volatile boolean resumeAfterSeek = false;
    /**
     * The last two BufferInfo records. Each statistics snapshot appends one and removes the oldest
     * once there are more than two.
     */
    private CopyOnWriteArrayList<BufferInfo> bufferInfos = new CopyOnWriteArrayList<>();
    
    /**
     * APlayer.init runs before any player can be built. The handler thread is started before its
     * looper is read, because HandlerThread.getLooper returns null for a thread that has not
     * started.
     */
    public AudioPlayerManager(Context context, PlayEventListener listener) {
        this.playEventListener = listener;
        this.player = null;
        this.context = context;
        this.self = this;
        APlayer.init(context);
        this.handlerThread = new HandlerThread("LastPlayInfoHandlerThread");
        this.handlerThread.start();
        this.lastPlayInfoHandler = new LastPlayInfoHandler(this.handlerThread.getLooper());
        this.networkInterface = createNetworkInterface();
        this.p2pInterface = DownloadServiceP2P.getInstance();
        NetworkInterface ni = this.networkInterface;
        if (ni != null) {
            ni.init(context);
        }
    }
    
    private NetworkInterface createNetworkInterface() {
        return DownloadService.getDefaultService();
    }
    
    /**
     * Builds the snapshot path under the app files directory on first use and reuses it
     * afterwards.
     */
    private String getLastPlayInfoPath() {
        if (TextUtils.isEmpty(this.lastPlayInfoPath)) {
            this.lastPlayInfoPath = UtilContext.getApp().getFilesDir().toString() + "/lastPlayInfo";
        }
        return this.lastPlayInfoPath;
    }
    
    /**
     * Fills the live statistic with the current player's figures and returns it without sending or
     * clearing it. saveLastPlayInfo writes this object to the file. It returns null when there is
     * no statistic or no player, and also when any step throws. It appends a BufferInfo as a side
     * effect, and may clear the foreground flag.
     */
    private PlayInfoStatistic getPlayInfoStatistic() {
        try {
            synchronized (this.lock) {
                if (this.statistic != null && this.player != null) {
                    BufferInfo bufferInfo = new BufferInfo();
                    this.statistic.setKey_ReportTime("" + System.currentTimeMillis());
                    this.statistic.setBufferTime(this.player.getBufferTime());
                    long realTime = this.player.getCurPlayTime();
                    if (realTime < 0) {
                        realTime = 0;
                    }
                    // Play time is rounded up to whole seconds, and a negative time counts as 0.
                    // For example, 61001 ms is recorded as 62.
                    this.statistic.setPlayTime((long) Math.ceil(((double) realTime) / 1000.0d));
                    // The second-buffer field holds only a flag: 1 if the player reports any
                    // second-buffer time, else 0.
                    this.statistic.setSecondBufferTime(this.player.getSBTime() > 0 ? 1 : 0);
                    this.statistic.setIsQQMediaPlayer(this.player.isSoftDecoder());
                    this.statistic.setAudioFormat(this.player.mPlayUri);
                    this.statistic.setErr(this.player.err);
                    this.statistic.setErrCode(this.player.errCode);
                    this.statistic.setRetry(this.player.getRetry());
                    this.statistic.setHijackFlag(this.player.isHiJacked());
                    this.statistic.setPlayerRetry(this.playerRetry);
                    this.statistic.setAudiotime(this.player.getDuration());
                    this.statistic.setVkey(this.player.mPlayUri);
                    this.statistic.setAudioEffect(SuperSoundManager.getInstance().getEffectTag());
                    // When PlayerProcessHelper reports a timeout for this song id, its current
                    // song id is recorded as the source package and the foreground flag is
                    // cleared.
                    if (PlayerProcessHelper.getInstance().isTimeOut(this.statistic.getKey_SongId())) {
                        String currentSongId = PlayerProcessHelper.getInstance().getCurrentSongId();
                        if (currentSongId != null) {
                            this.statistic.setFromApiPackage(currentSongId);
                        }
                        PlayerProcessHelper.getInstance().setForeground(false);
                    }
                    int effectId = SuperSoundManager.getInstance().getCurrentEffectId();
                    if (effectId != -1) {
                        this.statistic.setSuperSoundType(effectId);
                    }
                    SongInfomation song = this.player.getCurrSong();
                    if (song != null) {
                        bufferInfo.name = song.getName();
                    }
                    bufferInfo.sbTime = this.player.getSBTime();
                    
                    boolean firstBuffer = false;
                    int bufferCount = 0;
                    
                    // A UrlPlayer always records first-buffer value 2. A non-local
                    // DataSourcePlayer fills its own fields through collectPlayInfoStatistic
                    // instead.
                    if ((this.player instanceof UrlPlayer)) {
                        firstBuffer = true;
                        bufferCount = 2;
                    } else if (!(this.player instanceof LocalPlayer) && (this.player instanceof DataSourcePlayer)) {
                        ((DataSourcePlayer) this.player).collectPlayInfoStatistic(this.statistic);
                    }
                    if (firstBuffer) {
                        this.statistic.setFirstBuffer(bufferCount);
                    }
                    this.bufferInfos.add(bufferInfo);
                    if (this.bufferInfos.size() > 2) {
                        this.bufferInfos.remove(0);
                    }
                    this.statistic.setKey_PlayerType(PlayerReportSetKt.getReportType(this.player));
                    return this.statistic;
                }
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "getPlayInfoStatics");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "getPlayInfoStatics");
            SDKLog.info(TAG, "sendStatistic error =" + e.getMessage());
            // DeadObjectException means a binder call reached a process that has died, so the main
            // service is restarted.
            if ((e instanceof DeadObjectException)) {
                QQPlayerServiceNew.restartMainService(false);
            }
        }
        return null;
    }
    
    /**
     * Creates a new PlayInfoStatistic for a song that is starting, replacing any earlier one, and
     * fills in source, play-list, output device and quality code. It does not send anything;
     * sendStatistic or a failed query sends it later. A null song leaves the existing statistic
     * untouched.
     */
    private void startSendStatistic(SongInfomation route, String cdnUrl, int bitType, int playType) {
        if (route == null) {
            SDKLog.info(TAG, "startSendstatistic songInfo is null");
            return;
        }
        // The third argument is 1 for a song that is not local music and 0 for local music, since
        // XOR with true negates isLocalMusic.
        this.statistic = new PlayInfoStatistic(route.getSongId(), route.getSongMid(), route.isLocalMusic() ^ true ? 1 : 0, playType, route.getPlayPath(), route.getTjReport(), route.getVersion());
        this.statistic.setKey_FromId(route.getFromId());
        this.statistic.setKey_FromType(route.getFromType());
        this.statistic.setKey_Trace(route.getTrace());
        int tryPlayTag = TryPlayPlayerKt.isTryPlay(route) ? PlayInfoStatistic.PlayActionType.TRY_PLAY : PlayInfoStatistic.PlayActionType.NORMAL;
        this.statistic.setKey_ACTION_TYPE(tryPlayTag);
        this.statistic.setAudioEffect(SuperSoundManager.getInstance().getEffectTag());
        this.statistic.setExt(route.getExt());
        this.statistic.setKey_SongExtra(route.getSongExtra());
        this.statistic.setAudioFormat(cdnUrl);
        this.statistic.setKey_ACTION_TYPE(TryPlayPlayerKt.isTryPlay(route) ? PlayInfoStatistic.PlayActionType.TRY_PLAY : PlayInfoStatistic.PlayActionType.NORMAL);
        // The play-list type and id come from the service only for songs that are not local. A
        // failure here is logged and the statistic keeps its defaults.
        if (!route.isLocalType()) {
            try {
                int playListType = QQPlayerServiceNew.getService().getPlayList().getPlayListType();
                long playListTypeId = QQPlayerServiceNew.getService().getPlayList().getPlayListTypeId();
                SDKLog.debug(TAG, "startSendstatistic playListType:" + playListType + ", id: " + playListTypeId);
                if (isSpecialPlayList(playListType)) {
                    this.statistic.setPlayListType(playListType);
                    this.statistic.setPlayListId(playListTypeId);
                }
            } catch (Exception ex) {
                MethodCallLogger.logException(ex, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "initStatistic");
                SDKLog.error(TAG, ex);
            }
        }
        
        // Device code 2 is set only when the gapless flag is true, lite mode is off, try-play is
        // off and an A2DP device is connected. isGaplessOpen records that case so the headset
        // check below is skipped.
        boolean gapless = true;
        int isGaplessOpen = 0;
        
        try {
            ISpecialNeedInterface service = QQPlayerServiceNew.getSpecialNeedInterface();
            if (service != null) {
                gapless = service.isGaplessEnabled();
            }
        } catch (Exception ex) {
            MethodCallLogger.logException(ex, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "initStatistic");
            ex.printStackTrace();
        }
        
        if (!gapless) {
            SDKLog.info(TAG, "app disable bluetooth listener");
        }
        if (gapless && (!QQMusicConfigNew.isLiteMode() && !QQMusicConfigNew.INSTANCE.isTryPlayEnabled())) {
            BluetoothListener bLen = BluetoothListener.getInstance();
            if (bLen.isA2dpConnected()) {
                if (bLen.getA2dpConnectedDevice() != null) {
                    this.statistic.setPlayDevice(2);
                    isGaplessOpen = 1;
                } else {
                    SDKLog.warn(TAG, "No a2dp devices");
                }
            } else {
                SDKLog.warn(TAG, "No a2dp connected");
            }
        }
        // Without that device, the code is 1 for a headset and 0 otherwise. The service's headset
        // answer is used first; a wired headset seen by AudioManager counts when the service says
        // no or throws.
        if (isGaplessOpen == 0) {
            AudioManager audioManager = (AudioManager) this.context.getSystemService("audio");
            boolean headSetState = false;
            try {
                headSetState = QQMusicServiceHelper.sService.isHeadsetPlauged();
                if (!headSetState) {
                    if (audioManager != null) {
                        headSetState = audioManager.isWiredHeadsetOn();
                    }
                }
            } catch (Exception ex) {
                MethodCallLogger.logException(ex, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "initStatistic");
                SDKLog.error(TAG, ex);
                if (audioManager != null) {
                    headSetState = audioManager.isWiredHeadsetOn();
                }
            }
            if (headSetState) {
                this.statistic.setPlayDevice(1);
            } else {
                this.statistic.setPlayDevice(0);
            }
        }
        
        if (this.playFrom == 107) {
            PlayerProcessHelper.getInstance().setForeground(true);
        }
        this.statistic.setKey_FromInfo(this.playFrom);
        // Maps the bit type to a quality code. For example, 320 gives 6, 128 gives 3, and 3000
        // gives 20 plus the song's 360 RA level. Any bit type not listed gives 0.
        switch (bitType) {
        case 24:
            this.statistic.setUrl(1);
            break;
        case 48:
            this.statistic.setUrl(4);
            break;
        case 96:
            this.statistic.setUrl(5);
            break;
        case 128:
            this.statistic.setUrl(3);
            break;
        case 192:
            this.statistic.setUrl(8);
            break;
        case 320:
            this.statistic.setUrl(6);
            break;
        case 700:
            this.statistic.setUrl(10);
            break;
        case 800:
            this.statistic.setUrl(9);
            break;
        case 1536:
            this.statistic.setUrl(50);
            break;
        case 2400:
            this.statistic.setUrl(13);
            break;
        case 2500:
            this.statistic.setUrl(34);
            break;
        case 3000:
            this.statistic.setUrl(20 + route.getLevel360RA());
            break;
        case 4000:
            this.statistic.setUrl(25);
            break;
        case 4100:
            this.statistic.setUrl(39);
            break;
        case 4200:
            this.statistic.setUrl(40);
            break;
        case 4500:
            this.statistic.setUrl(28);
            break;
        case 4800:
            this.statistic.setUrl(33);
            break;
        case 5000:
            this.statistic.setUrl(29);
            break;
        case 5100:
            // For bit type 5100, the saved AEP audio type picks among 35, 36 and 37; any other
            // type, or none saved, gives 32.
            AudioType aepType = SuperSoundGalaxyAEPFileEffect.Companion.getSavedAepType();
            if (aepType != null) {
                if (aepType.getValue() == AudioType.spatial_audio_car712.getValue()) {
                    this.statistic.setUrl(35);
                    break;
                } else if (aepType.getValue() == AudioType.spatial_audio_car71.getValue()) {
                    this.statistic.setUrl(36);
                    break;
                } else if (aepType.getValue() == AudioType.spatial_audio_car512.getValue()) {
                    this.statistic.setUrl(37);
                    break;
                } else {
                    this.statistic.setUrl(32);
                    break;
                }
            } else {
                this.statistic.setUrl(32);
                break;
            }
        case 5500:
            this.statistic.setUrl(27);
            break;
        default:
            this.statistic.setUrl(0);
            break;
        }
        // These overrides run after the switch: surround sound replaces the code with 30, and a
        // try-play player, when try-play is enabled, replaces it with 14.
        if (route.isSurroundSound()) {
            this.statistic.setUrl(30);
        }
        if (QQMusicConfigNew.INSTANCE.isTryPlayEnabled() && this.player != null && TryPlayPlayerKt.isTryPlayPlayer(this.player)) {
            this.statistic.setUrl(14);
        }
        boolean isBluetoothAvailable = false;
        boolean playerPrepared = false;
        boolean isUsbDacConnected = false;
        boolean isVolumeNormalized = false;
        try {
            ISpecialNeedInterface specialNeedInterface = QQPlayerServiceNew.getSpecialNeedInterface();
            if (specialNeedInterface != null) {
                isBluetoothAvailable = specialNeedInterface.isBluetoothAvailable();
                isUsbDacConnected = specialNeedInterface.isUsbDacConnected();
                isVolumeNormalized = specialNeedInterface.isVolumeNormalized();
                playerPrepared = specialNeedInterface.isPlayerPrepared();
            }
        } catch (Exception ex) {
            MethodCallLogger.logException(ex, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "initStatistic");
            ex.printStackTrace();
        }
        // Only the first true flag applies. Bluetooth available adds 40, so 320 kbps becomes 6 +
        // 40 = 46; player prepared adds 50; a USB DAC sets 27; volume normalized sets 38.
        if (isBluetoothAvailable) {
            this.statistic.setUrl(this.statistic.getKey_url() + 40);
        } else if (playerPrepared) {
            this.statistic.setUrl(this.statistic.getKey_url() + 50);
        } else if (isUsbDacConnected) {
            this.statistic.setUrl(27);
        } else if (isVolumeNormalized) {
            this.statistic.setUrl(38);
        }
        this.statistic.setCdn(cdnUrl);
        this.statistic.setVocalAccompanyEnable(PlayerVocalAccompanyAdjustImpl.Companion.getInstance().isVocalAccompanyOpened());
        SDKLog.info(TAG, "startSendstatistic send ");
    }
    
    private boolean isSpecialPlayList(int playListType) {
        return playListType == PLAYLIST_TYPE_SPECIAL;
    }
    
    private boolean canUseP2P(int songRate, @NonNull PlayArgs playArgs) {
        IQMP2PDownloader downloader = AudioStreamP2PHelper.INSTANCE.getQMP2PDownloader();
        if (downloader != null && downloader.isInited()) {
            return AudioStreamP2PController.INSTANCE.isP2PEnabled() && songRate != 455 && songRate != 480
                    && playArgs.source.equals("QQMusicSource");
        }
        MLog.info(TAG, "canUseP2P p2pDownloader is null or init failed");
        return false;
    }
    
    /**
     * Drops any pending snapshot save and asks the handler to delete the snapshot file after one
     * second, because the statistic it held is about to be sent directly.
     */
    private void scheduleStatistic() {
        this.lastPlayInfoHandler.removeMessages(MSG_SAVE_PLAY_INFO);
        Message msg = this.lastPlayInfoHandler.obtainMessage(MSG_DELETE_PLAY_INFO);
        this.lastPlayInfoHandler.sendMessageDelayed(msg, 1000L);
    }
    
    /**
     * Replaces any pending save with a new one, either now or after the given delay. A delay of 0
     * or less posts the message at once.
     */
    private void sendStatisticDelayed(int delay) {
        this.lastPlayInfoHandler.removeMessages(MSG_SAVE_PLAY_INFO);
        Message msg = this.lastPlayInfoHandler.obtainMessage(MSG_SAVE_PLAY_INFO);
        if (delay > 0) {
            this.lastPlayInfoHandler.sendMessageDelayed(msg, (long) delay);
        } else {
            this.lastPlayInfoHandler.sendMessage(msg);
        }
    }
    
    /**
     * Finishes the current song's statistic: it refreshes the same fields as getPlayInfoStatistic,
     * sends the result and clears the field, so the next playLogicImpl builds a new one. It also
     * cancels the snapshot loop and schedules the file's deletion. The argument is only logged.
     * Nothing is sent while there is no statistic or no player.
     */
    private void sendStatistic(boolean cancel) {
        try {
            synchronized (this.lock) {
                SDKLog.info(TAG, "sendStatistic force =" + cancel);
                this.scheduleStatistic();
                if (this.statistic != null && this.player != null) {
                    BufferInfo bufferInfo = new BufferInfo();
                    this.statistic.setKey_ReportTime("" + System.currentTimeMillis());
                    this.statistic.setBufferTime(this.player.getBufferTime());
                    long playTime = this.player.getCurPlayTime();
                    if (playTime < 0) {
                        playTime = 0;
                    }
                    this.statistic.setPlayTime((long) Math.ceil(((double) playTime) / 1000.0d));
                    this.statistic.setSecondBufferTime(this.player.getSBTime() > 0 ? 1 : 0);
                    this.statistic.setIsQQMediaPlayer(this.player.isSoftDecoder());
                    this.statistic.setAudioFormat(this.player.mPlayUri);
                    this.statistic.setErr(this.player.err);
                    this.statistic.setErrCode(this.player.errCode);
                    this.statistic.setRetry(this.player.getRetry());
                    this.statistic.setHijackFlag(this.player.isHiJacked());
                    this.statistic.setPlayerRetry(this.playerRetry);
                    this.statistic.setAudiotime(this.player.getDuration());
                    this.statistic.setVkey(this.player.mPlayUri);
                    this.statistic.setAudioEffect(SuperSoundManager.getInstance().getEffectTag());
                    if (PlayerProcessHelper.getInstance().isTimeOut(this.statistic.getKey_SongId())) {
                        String currentSongId = PlayerProcessHelper.getInstance().getCurrentSongId();
                        if (currentSongId != null) {
                            this.statistic.setFromApiPackage(currentSongId);
                        }
                        PlayerProcessHelper.getInstance().setForeground(false);
                    }
                    
                    int effectId = SuperSoundManager.getInstance().getCurrentEffectId();
                    if (effectId != -1) {
                        this.statistic.setSuperSoundType(effectId);
                    }
                    
                    SongInfomation song = this.player.getCurrSong();
                    if (song != null) {
                        bufferInfo.name = song.getName();
                    }
                    bufferInfo.sbTime = this.player.getSBTime();
                    
                    boolean firstBuffer = false;
                    int bufferCount = 0;
                    
                    if ((this.player instanceof UrlPlayer)) {
                        firstBuffer = true;
                        bufferCount = 2;
                    } else if (!(this.player instanceof LocalPlayer) && (this.player instanceof DataSourcePlayer)) {
                        ((DataSourcePlayer) this.player).collectPlayInfoStatistic(this.statistic);
                    }
                    if (firstBuffer) {
                        this.statistic.setFirstBuffer(bufferCount);
                    }
                    this.bufferInfos.add(bufferInfo);
                    if (this.bufferInfos.size() > 2) {
                        this.bufferInfos.remove(0);
                    }
                    this.statistic.setKey_PlayerType(PlayerReportSetKt.getReportType(this.player));
                    // Clearing the field after sending means a second call for the same song sends
                    // nothing.
                    this.sendPlayInfo(this.statistic);
                    this.statistic = null;
                }
            }
            // The retry count is reset even when nothing was sent, so the next song's statistic
            // starts at 0.
            this.resetPlayerRetry();
        } catch (Throwable th) {
            MethodCallLogger.logException(th, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "sendStatistic");
            SDKLog.info(TAG, "sendStatistic error =" + th.getMessage());
            if ((th instanceof DeadObjectException)) {
                QQPlayerServiceNew.restartMainService(false);
            }
        }
    }
    
    private void cancelStatisticSend() {
        this.lastPlayInfoHandler.removeMessages(MSG_SAVE_PLAY_INFO);
    }
    
    /**
     * Hands the copy() result to a background task that reports it; a null statistic is ignored.
     */
    private void sendPlayInfo(PlayInfoStatistic info) {
        MLog.info(TAG, "sendPlayInfoWrapper enter");
        if (info == null) {
            return;
        }
        final PlayInfoStatistic finalStatics = info.copy();
        PlayerScope.runOnBackground(() -> this.reportPlayInfo(finalStatics));
    }
    
    /**
     * Reports, once, a snapshot left in the file, for example by an earlier run of the process
     * that ended during playback.
     */
    private void loadAndSendLastPlayInfo() {
        boolean exit = FileUtils.isFileExists(this.getLastPlayInfoPath());
        SDKLog.info(TAG, "loadAndSendLastPlayInfo enter  file exit = " + exit);
        if (!exit) {
            return;
        }
        
        byte[] playInfoData = FileUtil.readBytes(this.getLastPlayInfoPath());
        // The file is deleted before it is parsed, so a file that cannot be parsed is dropped
        // rather than read again on every load.
        this.deleteLastPlayInfo();
        if (playInfoData != null && playInfoData.length > 0) {
            try {
                Parcel parcelIn = Parcel.obtain();
                // unmarshall leaves the read position at the end of the data, so it must be moved
                // back to 0 before readParcelable.
                parcelIn.unmarshall(playInfoData, 0, playInfoData.length);
                parcelIn.setDataPosition(0);
                PlayInfoStatistic infoStatistic = parcelIn.readParcelable(PlayInfoStatistic.class.getClassLoader());
                if (infoStatistic != null) {
                    SDKLog.debug(TAG, "loadAndSendLastPlayInfo playInfoStatics = " + infoStatistic.getStringBuffer());
                    this.sendPlayInfo(infoStatistic);
                }
                parcelIn.recycle();
            } catch (Exception ex) {
                MethodCallLogger.logException(ex, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "loadAndSendLastPlayInfo");
                SDKLog.error(TAG, "loadAndSendLastPlayInfo exception = " + ex);
            }
        } else {
            SDKLog.info(TAG, "loadAndSendLastPlayInfo last play info is empty!");
        }
    }
    
    /**
     * Writes the current statistic snapshot to the file through a Parcel. When there is nothing to
     * snapshot, the file is deleted instead so a stale record is not reported later.
     */
    private void saveLastPlayInfo() {
        PlayInfoStatistic statistic = this.getPlayInfoStatistic();
        if (statistic == null) {
            this.deleteLastPlayInfo();
        } else {
            Parcel parcelOut = Parcel.obtain();
            parcelOut.writeParcelable(statistic, 0);
            FileUtil.writeFile(new ByteArrayInputStream(parcelOut.marshall()), this.getLastPlayInfoPath(), false);
            parcelOut.recycle();
        }
    }
    
    private void deleteLastPlayInfo() {
        FileUtils.deleteFile(this.getLastPlayInfoPath());
    }
    
    /**
     * Marks the new player to stay paused once prepared. This happens if the play list had a pause
     * request waiting, or if playFrom is 1001 or 2001 and the last command was pause or audio
     * focus is not held. Focus is not checked when needRequestFocus is false or
     * playWhenRequestFocusFailed is true, and a ducked focus counts as held. The caller must
     * ensure the player field is not null.
     */
    private void setPausePendingIfNeed() {
        if (PlayListManager.getInstance(this.context).consumePauseRequest()) {
            SDKLogEx.getInstance().error(TAG, "setPausePendingIfNeed from PlayListManager isPausePending");
            this.player.setPasuePending(true);
        } else if (this.playFrom == 1001 || this.playFrom == 2001) {
            if (isFinallyExecutePause()) {
                SDKLogEx.getInstance().error(TAG, "setPausePendingIfNeed isFinallyExecuteThePauseCommand");
                this.player.setPasuePending(true);
            } else if (!AudioFocusListener.getInstance(this.context).getSpecialNeedBoolean("needRequestFocus", true)) {
                SDKLogEx.getInstance().error(TAG, "setPausePendingIfNeed not need request focus");
            }  else if (AudioFocusListener.getInstance(this.context).getSpecialNeedBoolean("playWhenRequestFocusFailed", false)) {
                SDKLog.info(TAG, "playWhenRequestFocusFailed true, setPausePendingIfNeed not need request focus");
            } else if (AudioFocusListener.getInstance(this.context).isFocusStateDucked()) {
                SDKLogEx.getInstance().error(TAG, "setPausePendingIfNeed isHoldFocus");
            } else {
                SDKLogEx.getInstance().error(TAG, "setPausePendingIfNeed by focus has not hold");
                this.player.setPasuePending(true);
            }
        } else {
            SDKLogEx.getInstance().error(TAG, "setPausePendingIfNeed ignore");
        }
    }
    
    /**
     * True only when the service's last player command is exactly "pause". Any exception,
     * including a missing interface, counts as false.
     */
    private boolean isFinallyExecutePause() {
        boolean isPause;
        try {
            isPause = "pause".equals(QQPlayerServiceNew.getSpecialNeedInterface().fetchLastPlayerCommand());
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "isFinallyExecuteThePauseCommand");
            SDKLogEx.getInstance().info(TAG, "isFinallyExecuteThePauseCommand e = " + e.getMessage());
            isPause = false;
        }
        SDKLogEx.getInstance().error(TAG, "isFinallyExecuteThePauseCommand = " + isPause);
        return isPause;
    }
    
    @Override
    public long getCurrTime() {
        return getCurrentPosition();
    }

    @Override
    public int checkSongStatus(SongInfomation songInfo, int platform) {
        return play(songInfo, platform);
    }

    @Override
    public boolean isPaused() {
        return isEnabled();
    }

    @Override
    public int getErrorCode() {
        return getCurrentBitRate();
    }

    @Override
    public int getBufferPercent() {
        return getPlayBitRate();
    }

    /** Buffering stalls within one song after which a lower quality is asked for. */
    private static final int LOWDOWN_BUFFER_COUNT = 3;

    /**
     * For example, 2 stalls return false and 3 return true.
     */
    public static boolean needLowdownQuality(int bufferCount) {
        return bufferCount >= LOWDOWN_BUFFER_COUNT;
    }

    public static boolean isStateAtLeastFive(int state) {
        return state >= 5;
    }
    
    /**
     * False for states 501, 5, 601 and 6. notifyPlaySeekComplete fades back in only when this
     * returns true.
     */
    private boolean isNormalPlayState(int state) {
        return state != 501 && (state != 5 && state != 601) && state != 6;
    }
    
    private int stopAndPlay(final SongInfomation routeInfo, final boolean priAcquire, final boolean clearServiceMemory, final int logicReturn) {
        if (routeInfo == null) {
            SDKLogEx.getInstance().error(TAG, "stopAndPlay useUrlPlayer = " + priAcquire + ", needFadeout = " + clearServiceMemory + ", mPlayer = " + this.player + ", from = " + this.playFrom + ", state = " + this.getPlayState() + ", ret = " + logicReturn);
        } else {
            SDKLogEx.getInstance().error(TAG, "stopAndPlay, songInfo = " + routeInfo + ", useUrlPlayer = " + priAcquire + ", needFadeout = " + clearServiceMemory + ", mPlayer = " + this.player + ", from = " + this.playFrom + ", state = " + this.getPlayState() + ", ret = " + logicReturn);
        }

        // A non-zero logicReturn still stops the current player but passes no song, so nothing new
        // starts and the error code goes back to the caller.
        final SongInfomation songInfomation = logicReturn != 0 ? null : routeInfo;
        // Playback starts here only when the stop was synchronous. With fade-out, stopPlayer
        // returns false and the fade-out callback plays the song through stopLogic.
        if (this.stopPlayer(songInfomation, clearServiceMemory, false) && songInfomation != null) {
            PlayScope.INSTANCE.playLogic(songInfomation, priAcquire);
        }
        return logicReturn;
    }
    
    /**
     * Returns true when the player was stopped at once, and false when a fade-out was started. A
     * fade-out is used only if it was asked for, the player reports playing and the state is not
     * already stopping. In that case the given song is played later by the fade-out callback.
     */
    private boolean stopPlayer(final SongInfomation routeInfo, boolean needFadeout, boolean needReleaseWakelock) {
        int playState = this.getPlayState();
        SDKLogEx.getInstance().error(TAG, "stop playState = " + playState);
        if (needFadeout && this.isPrepared() && playState != PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPING) {
            SDKLogEx.getInstance().error(TAG, "stop enter stopAndFadeOut");
            this.waitingSong = null;
            this.stopAndFadeOut(routeInfo);
            return false;
        } else {
            SDKLogEx.getInstance().error(TAG, "stop enter stopLogic");
            this.stopLogic(null, needReleaseWakelock);
            return true;
        }
    }
    
    /**
     * Asks the player to fade out; its callback stops it and plays the given song. With no player,
     * nothing is stopped and the song is not started here.
     */
    private void stopAndFadeOut(final SongInfomation routeInfo) {
        if (this.player == null) {
            SDKLogEx.getInstance().info(TAG, "stopAndFadeOut error mPlayer is null");
        } else {
            SDKLogEx.getInstance().error(TAG, "stopAndFadeOut enter stopping");
            this.player.onStopping(() -> this.stopLogicAfterFadeOut(routeInfo));
        }
    }
    
    private void stopLogicAfterFadeOut(SongInfomation route) {
        this.stopLogic(route, true);
    }
    
    /**
     * Detaches and closes the current player, cancels pending PlayScope jobs, and then optionally
     * plays the given song through playLogic. A non-zero result from playLogic is reported as play
     * error (2, 4, code). Exceptions are logged and not rethrown.
     */
    private void stopLogic(SongInfomation songInfo, boolean needReleaseWakelock) {
        SDKLogEx.getInstance().error(TAG, "stopLogic(), mPlayer = " + this.player + ", needReleaseWakelock = " + needReleaseWakelock + ", mPlayerListener = " + this.playEventListener + ", song: " + songInfo);

        try {
            // The field is read once into a local, and nulled under the lock before closing. Other
            // threads then see no current player, and canRestartPlay rejects callbacks from the
            // player being closed.
            APlayer aPlayer = this.player;
            if (aPlayer != null) {
                synchronized (this.lock) {
                    this.player = null;
                }

                this.removeAudioEffectListeners(aPlayer);
                aPlayer.onClose(needReleaseWakelock);
                PlayEventListener playEventListener = this.playEventListener;
                if (playEventListener != null) {
                    playEventListener.notifyEvent(11, 0, 0);
                }
            }

            // Pending seek and reset jobs are cancelled so they cannot act on the next player.
            synchronized (this.lock) {
                PlayScope.INSTANCE.cancelAll();
            }

            if (songInfo != null) {
                int retErr = this.playLogic(songInfo, false);
                if (retErr != 0) {
                    SDKLogEx.getInstance().info(TAG, "stopLogic and play error playErr = " + retErr);
                    this.notifyPlayError(2, 4, retErr);
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "stopLogic");
            SDKLog.error(TAG, e);
        }
    }
    
    /**
     * Takes the listeners registered under the three effect keys off the player before it is
     * closed. Each key has its own try block, so a failure on one key does not stop the others.
     */
    private void removeAudioEffectListeners(APlayer player) {
        if (player != null) {
            List<String> effectKeys = Arrays.asList(AudioEffectListener.Companion.getLogTag(), SuperSoundEffect.getAudioEffectKey(), LoudnessInsurer.getAudioEffectKey());

            for (String key : effectKeys) {
                try {
                    List<IAudioListener> list = player.getAudioListenerChain(key, false);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            player.removeAudioListener(list.get(i));
                        }
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                            "removeAudioEffectListener");
                    SDKLog.error(TAG, "removeAudioEffectListener() error: " + e);
                }
            }
        }
    }
    
    /**
     * Resumes the current player after checking focus and whether the song may play. It returns
     * PLAY_ERR_REQUEST_FOCUS_FAILED or 66 on refusal, and 0 otherwise, including when there is no
     * player.
     */
    private int resumeLogic(boolean update, int retType) {
        if (this.player != null) {
            boolean registered = true;
            // retType 4 skips the focus request. When media buttons are enabled, registration goes
            // through the media control service instead of focus.
            boolean isSystemPlay = retType == 4;
            if (MediaButtonUtil.isEnabled()) {
                try {
                    if (MediaControlServiceHelper.isMediaButtonServiceOpen()) {
                        registered = MediaControlServiceHelper.service.register();
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                            "resumeLogic");
                    SDKLog.error(TAG, e);
                }
            } else if (!isSystemPlay) {
                registered = AudioFocusListener.getInstance(this.context).requestFocusAndRegister(true);
            }

            try {
                if (!isSystemPlay && !registered) {
                    SDKLog.warn(TAG, "resumeLogic return for PLAY_ERR_REQUEST_FOCUS_FAILED");
                    return PLAY_ERR_REQUEST_FOCUS_FAILED;
                }

                SongInfomation currSong = this.player.getCurrSong();
                // A true answer from isSongPlayable refuses the resume with 66, the same rule
                // play() uses. Exceptions in these checks are logged and the resume goes ahead.
                if (QQPlayerServiceNew.getSpecialNeedInterface().isSongPlayable(currSong)) {
                    SDKLog.warn(TAG, "resumeLogic return for PLAY_ERR_BUSINESS_BLOCKED");
                    return 66;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "resumeLogic");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "resumeLogic");
                SDKLog.error(TAG, "[resumeLogic]", e);
            }

            // A plain resume restores full volume at once. The force-start path leaves the volume
            // to resumeAndFadeIn.
            if (!update) {
                this.player.setVolume(1.0f);
            }
            this.player.onResume();
        }
        return 0;
    }
    
    /**
     * Chooses between a cached file and an online query for the song. A cached file goes straight
     * to playLogicImpl once the URL handler accepts it. An online song is stored as waitingSong,
     * and playback waits for playLogicAfterQuery. Several refusals return 0 after setting the
     * no-player state to 0, so callers see them as a state change rather than an error code.
     */
    protected int playLogic(SongInfomation routeInfo, boolean priAcquire) {
        SDKLogEx.getInstance().error(TAG, "playLogic songInfo = " + routeInfo + ", useUrlPlayer = " + priAcquire);
        if (routeInfo == null) {
            return PLAY_ERR_NOSONGINFO;
        }

        // The cache bit rate is read right after the path check, so it belongs to that path. With
        // playFrom 1005, a cached rate above the requested one is dropped. For example, cache 320
        // with playBitRate 128 gives rate 128, no path, and an online query.
        String textCachePath = PlayerUtil4File.checkPlaySongCachePathExist(routeInfo, this.playBitRate, this.playFrom == 1005, this.context);
        int textVal2play = PlayerUtil4File.getLastPlayBitRate();
        if (this.playFrom == 1005 && textVal2play > this.playBitRate) {
            textVal2play = this.playBitRate;
            textCachePath = null;
        }

        boolean playLocal = this.needPlayLocal(textCachePath, routeInfo, textVal2play, QQMusicConfigNew.needCheckFileExtension());
        SDKLogEx.getInstance().debug(TAG, "playLogic isPlayLocal: " + playLocal + ", cachePath: " + textCachePath + ", bitType: " + textVal2play + " isLocalType:" + routeInfo.isLocalType());
        try {
            if (!playLocal) {
                this.useUrlPlayer = priAcquire;
                if (!QQMusicConfigNew.isLiteMode()) {
                    // Outside lite mode, the URL handler decides canPlay. A song that cannot play
                    // returns 122 with state 0.
                    routeInfo.setCanPlay(QQPlayerServiceNew.getHandleUrlInterface().canPlay2(routeInfo));
                }

                if (!routeInfo.canPlay()) {
                    this.nullPlayerState = 0;
                    this.notifyStateChanged(0);
                    return 122;
                }

                // waitingSong must be set before the query starts, because a result can arrive and
                // be matched against it at any time after onHandleUrl.
                this.waitingSong = routeInfo;
                SDKLogEx.getInstance().error(TAG, "playLogic wait for onSongQueryDone mWaitingSong = " + this.waitingSong);
                if (!QQMusicConfigNew.skipPreparingState()) {
                    this.nullPlayerState = 101;
                    this.notifyStateChanged(101);
                }

                // A null result from the handler means the song will not be played as audio; the
                // state returns to 0 and 0 is returned.
                String preparedSong = QQPlayerServiceNew.getHandleUrlInterface().onHandleUrl(routeInfo, null, false, false);
                if (preparedSong == null) {
                    SDKLogEx.getInstance().debug(TAG, "online song but need play mv");
                    this.nullPlayerState = 0;
                    this.notifyStateChanged(0);
                    return 0;

                }
            } else {
                this.waitingSong = routeInfo;
                if (QQPlayerServiceNew.getHandleUrlInterface().onHandleUrl(routeInfo, textCachePath, false, true) != null) {
                    SDKLogEx.getInstance().debug(TAG, "playLogic play local song cachePath = " + textCachePath);
                    return this.playLogicImpl(routeInfo, priAcquire);
                }

                SDKLogEx.getInstance().info(TAG, "playLogic error local song but need play mv");
                this.nullPlayerState = 0;
                this.notifyStateChanged(0);
                return 0;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "playLogic");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "playLogic");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "playLogic");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "playLogic");
            SDKLogEx.getInstance().logThrowable(TAG, e);
            // DeadObjectException means the remote service has died; it is restarted, and the
            // method still returns 0.
            if ((e instanceof DeadObjectException)) {
                QQPlayerServiceNew.restartMainService(true);
            }
        }
        return 0;
    }
    
    /**
     * Handles a URL query result for the waiting song or one of the two preload slots. Any other
     * song is only logged. For the waiting song it starts playback, or reports the failure and
     * sends a one-off error statistic.
     */
    public void playLogicAfterQuery(
        final com.tencent.qqmusicsdk.protocol.SongInfomation querySong,
        final boolean queryResult, final int errCode) {
        // This one-shot restores the position saved by onLowdownQuality. Both fields are reset on
        // every call, so a later result for the same song starts from the beginning.
        if (querySong.equals(this.startPosSong)) {
            querySong.setStartPos(this.lowdownPosition);
        }
        
        this.startPosSong = null;
        this.lowdownPosition = 0;
        
        if (this.waitingSong != null && this.waitingSong.equals(querySong)) {
            boolean isFocusLost;
            SongInfomation curSong =
                PlayListManager.getDefaultInstance().getCurSong();
            // The result is ignored when the play list has moved to another song since the query
            // started.
            if (curSong != null
                && curSong.getSongId() != querySong.getSongId()) {
                SDKLogEx.getInstance()
                    .info(TAG,
                        "playLogicAfterQuery curSong = " + curSong
                            + "is not equal querySong = " + querySong);
                return;
            }
            
            isFocusLost = AudioFocusListener.getInstance(this.context)
                .isPausedForFocusLoss();
            SDKLogEx.getInstance().debug(TAG,
                "playLogicAfterQuery Start play song = " + querySong + " after query and query result is " + queryResult + ", mNullPlayerState: " + this.nullPlayerState);
            // No playback while the no-player state is 5 or 6, or while paused for focus loss. In
            // the focus-loss case the current player, if there is one, is told it is paused.
            if (this.nullPlayerState != 6 && this.nullPlayerState != 5
                && !isFocusLost) {
                this.waitingSong.setEkey(querySong.getEkey());
                // A successful query plays at once. A failed one can still play if needPlayLocal
                // accepts the song's own file at its bit rate.
                boolean isPlayLocal =
                    queryResult || this.needPlayLocal(querySong.getFilePath(),
                        querySong, querySong.getBitRate(),
                        QQMusicConfigNew.needCheckFileExtension());
                
                if (!isPlayLocal) {
                    // errCode 11 ends quietly: the state goes to 0, the lock is released, the
                    // statistic is dropped, and no error event is sent.
                    if (errCode == 11) {
                        SDKLogEx.getInstance().info(TAG,
                            "playLogicAfterQuery play video");
                        this.nullPlayerState = 0;
                        APlayer.releaseLock();
                        this.notifyStateChanged(0);
                        this.statistic = null;
                    } else {
                        SDKLogEx.getInstance().info(TAG,
                            "playLogicAfterQuery fail errCode = " + errCode);
                        this.nullPlayerState = 0;
                        APlayer.releaseLock();
                        this.notifyStateChanged(0);
                        // With useNetworkErrorForQueryFail, a positive code is reported as (2, 4,
                        // code) and anything else as (2, 3, code). Without it, every code uses (2,
                        // 3, code).
                        if (QQMusicConfigNew.useNetworkErrorForQueryFail()) {
                            if (errCode > 0) {
                                this.notifyPlayError(2, 4, errCode);
                            } else {
                                this.notifyPlayError(2, 3, errCode);
                            }
                        } else {
                            this.notifyPlayError(2, 3, errCode);
                        }
                        
                        // A new statistic with play type 4 and err 5 is built, sent and cleared
                        // here, because no player exists for sendStatistic to use.
                        this.startSendStatistic(this.waitingSong, null,
                            this.playBitRate, 4);
                        this.statistic.setErr(5);
                        this.statistic.setErrCode(Integer.toString(errCode));
                        SDKLog.info(TAG, this.statistic.getStringBuffer());
                        try {
                            this.sendPlayInfo(this.statistic);
                        } catch (Exception e) {
                            MethodCallLogger.logException(e,
                                    "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager", "playLogicAfterQuery");
                            e.printStackTrace();
                        }
                        this.statistic = null;
                    }
                } else {
                    // The saved URL-player preference is used once and then reset. If the song
                    // brings a non-zero bit rate that differs from the request, it becomes the new
                    // play mode.
                    PlayScope.INSTANCE.playLogicImpl(querySong, useUrlPlayer);
                    useUrlPlayer = false;
                    int bitRate = querySong.getBitRate();
                    if (bitRate != 0 && bitRate != this.playBitRate) {
                        this.setPlayMode(bitRate);
                        SDKLogEx.getInstance().fine(TAG, "playLogicAfterQuery song bitrate " + this.playBitRate + " reset to:" + bitRate);
                    }

                }
            } else {
                SDKLogEx.getInstance().debug(TAG, "playLogicAfterQuery, cur state is stop, do not play.");
                APlayer currentPlayer = this.player;
                if (isFocusLost && currentPlayer != null) {
                    currentPlayer.onPlayerStateChange(PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSED);
                }
            }
        } else if (this.waitingPreloadSong != null
            && this.waitingPreloadSong.equals(querySong)) {
            // Preload result for the next song. With P2P, a file fully in the P2P cache cancels
            // the first-piece preload; otherwise P2P or HTTP first-piece preloading starts. A
            // failed query preloads nothing.
            SDKLog.debug(TAG, "Start preload song " + querySong
                + " after query and query result is " + queryResult);
            this.waitingPreloadSong = null;
            if (queryResult) {
                if (P2PConfig.isP2PAvailable()) {
                    if (AudioStreamP2PHelper.INSTANCE.isFileCached(
                        Util4File.getFileNameFromUrl(querySong.getUrl()))) {
                        SDKLog.debug(TAG,
                            "preload song has full p2p cache no need to preload first piece");
                        AudioFirstPieceManager.getInstance().cancelPreload();
                    } else {
                        AudioFirstPieceManager.getInstance().preloadP2P(
                            querySong, PreloadType.TYPE_NEXT);
                    }
                } else {
                    AudioFirstPieceManager.getInstance().preloadHttp(querySong,
                        PreloadType.TYPE_NEXT);
                }
            }
        } else if (this.waitingPreloadSecondSong != null
            && this.waitingPreloadSecondSong.equals(querySong)) {
            // The second-next song is preloaded only through P2P, and only when the file is not
            // already fully cached there.
            SDKLog.debug(TAG, "Start preload second " + querySong.getName()
                + " after query and query result is " + queryResult);
            this.waitingPreloadSecondSong = null;
            if (queryResult && P2PConfig.isP2PAvailable()) {
                if (AudioStreamP2PHelper.INSTANCE.isFileCached(
                    Util4File.getFileNameFromUrl(querySong.getUrl()))) {
                    SDKLog.debug(TAG,
                        "preload second song has full p2p cache no need to preload first piece");
                } else {
                    AudioFirstPieceManager.getInstance().preloadP2P(querySong,
                        PreloadType.TYPE_NEXT_NEXT);
                }
            }
        } else {
            SDKLogEx.getInstance().error(TAG,
                "Incorrect Waiting Song, wait for querySong = " + querySong
                    + "\nmWaitingSong = " + this.waitingSong
                    + "\nmWaitingPreloadSong = " + this.waitingPreloadSong
                    + "\nmWaitingPreloadSecondSong = "
                    + this.waitingPreloadSecondSong);
        }
    }
    
    /**
     * Decides whether a file may be played locally at the given cache bit rate. The file must
     * exist and pass the quality and encryption checks. Any exception gives false.
     */
    private boolean needPlayLocal(String filePath,
        com.tencent.qqmusicsdk.protocol.SongInfomation query, int cacheBitType,
        boolean needCheckCacheFile) {
        boolean ret = false;
        try {
            // Bit rates 640 and 1536 are only ever served from a cache of the same rate. For
            // example, a request for 1536 with a 320 cache goes online.
            if (this.playBitRate == 640 && cacheBitType != 640) {
                SDKLog.info(TAG,
                    "needPlayLocal playBitRate is vacal accom, but cache bitType is not");
                return false;
            } else if (this.playBitRate == 1536 && cacheBitType != 1536) {
                SDKLog.info(TAG,
                    "needPlayLocal playBitRate is voyage, but cache bitType is not");
                return false;
            } else {
                // The file must exist, and canPlayWithQuality must return false for it.
                ret = Util4File.isFileExist(filePath) && !QQPlayerServiceNew.getSpecialNeedInterface().canPlayWithQuality(query, cacheBitType);
                // Offline and local play lists skip the quality checks below, except when playFrom
                // is 1005.
                boolean noNeedCheckQuality = PlayListManager.getDefaultInstance().isOfflinePlayList() || PlayListManager.getDefaultInstance().isLocalPlayList();
                if (noNeedCheckQuality && this.playFrom == 1005) {
                    noNeedCheckQuality = false;
                }
                SDKLog.info(TAG,
                    "needPlayLocal song = " + query + ", result = " + ret + ", noNeedCheckQuality = " + noNeedCheckQuality);
                if (ret && !noNeedCheckQuality) {
                    boolean excellentQualityOpen =
                        QQPlayerServiceNew.getSpecialNeedInterface()
                            .isBluetoothAvailable()
                        || QQPlayerServiceNew.getSpecialNeedInterface()
                            .isPlayerPrepared();

                    // When Bluetooth-available or player-prepared is set, a cache above 800 is
                    // refused. For example, 2400 is refused and 320 passes. A supported audio file
                    // is also refused when Dolby is available.
                    if (excellentQualityOpen && cacheBitType > 800) {
                        SDKLog.debug(TAG,
                            "needPlayLocal, excellent quality is open, return false, local file bitType: " + cacheBitType);
                        return false;
                    }

                    if (excellentQualityOpen && DolbyUtil.isDolbyAvailable() && PlayerUtil4File.isSupportedAudioFile(filePath)) {
                            SDKLog.debug(TAG,
                                "needPlayLocal, path is Dolby format and excellent quality is open, return false");
                            return false;
                    }
                }
                
                // An encrypted file plays locally only if a non-empty eKey is found for it.
                // Otherwise, when extension checking is on, a path without any '.' is refused.
                if (ret && (FileConfig.isEncryptedMusicFile(filePath)
                    || EncryptFileUtil.INSTANCE.isEncrypted(filePath))) {
                    String eKey = AudioStreamEKeyManager.INSTANCE.getFileEKey(
                        filePath, AudioStreamEKeyManager.FileType.TYPE_OTHER);
                    ret = !TextUtils.isEmpty(eKey);
                    SDKLog.info(TAG, "needPlayLocal isEKeyEncryptFile result = " + ret);
                } else if (ret && needCheckCacheFile
                    && filePath.lastIndexOf(".") == -1) {
                    ret = false;
                    SDKLog.info(TAG, "needPlayLocal tail is empty, result = " + ret);
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "needPlayLocal");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "needPlayLocal");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "needPlayLocal");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "needPlayLocal");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "needPlayLocal");
            SDKLog.error(TAG, e);
            return false;
        }
        return ret;
    }
    
    /**
     * Builds and prepares the player for the song, and returns 0 or an error code. A cached file
     * or downloaded file gives a LocalPlayer; a URL gives a URL or data-source player. Any
     * existing player is stopped first, without fade-out. The player is chosen under the lock,
     * while prepare and the statistic run outside it.
     */
    @SuppressLint("NewApi")
    protected int playLogicImpl(final SongInfomation routeInfo, boolean priAcquire) {
        if (routeInfo == null) {
            return PLAY_ERR_NOSONGINFO;
        }

        if (this.player != null) {
            SDKLogEx.getInstance().fine(TAG, "playLogicImpl player is not null, so stop the player and go on.");
            this.stopLogic(null, false);
        }

        int playErr;
        int playState = 0;
        int bitType = 0;
        String cdnUrl = null;

        synchronized (this.lock) {
            try {
                // The same cache rule as in playLogic: with playFrom 1005, a cached rate above
                // playBitRate is replaced by playBitRate and the path is dropped.
                String cachePath = PlayerUtil4File.checkPlaySongCachePathExist(routeInfo, this.playBitRate, this.playFrom == 1005, this.context);
                bitType = PlayerUtil4File.getLastPlayBitRate();
                if (this.playFrom == 1005) {
                    SDKLogEx.getInstance().error(TAG, "playLogicImpl quality change cachePath:" + cachePath + " bitType:" + bitType);
                    if (bitType > this.playBitRate) {
                        bitType = this.playBitRate;
                        cachePath = null;
                    }
                }

                SDKLogEx.getInstance().error(TAG, "playLogicImpl song:" + routeInfo + " from:" + this.playFrom + " cachePath:" + cachePath + " mPlayBitRate:" + this.playBitRate + " bitType:" + bitType + " isLocalType:" + routeInfo.isLocalType());
                if (Util4File.isFileExist(cachePath)) {
                    // The cached file of a restricted song is deleted unless the song type is 0.
                    // Deleting it makes the needPlayLocal check below fail for this path.
                    if (CacheSongManager.getInstance().isRestricted(routeInfo.getSongId()) && routeInfo.getType() != 0) {
                        SDKLogEx.getInstance().error(TAG, "playLogicImpl this song " + routeInfo + " is restricted! path = " + cachePath);
                        Util4File.deleteGeneralFile(cachePath);
                    }
                }

                try {
                    // playFrom 436 keeps the song's existing canPlay and needEncrypt flags. If the
                    // URL handler throws, the error is logged and the flags stay as they were.
                    if (!QQMusicConfigNew.isLiteMode() && this.playFrom != 436) {
                        routeInfo.setCanPlay(QQPlayerServiceNew.getHandleUrlInterface().canPlay2(routeInfo));
                    }

                    if (this.playFrom != 436) {
                        routeInfo.setNeedEncrypt(QQPlayerServiceNew.getHandleUrlInterface().needEncrypt(routeInfo));
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                            "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager", "playLogicImpl");
                    SDKLog.error(TAG, e);
                    if (e instanceof DeadObjectException) {
                        QQPlayerServiceNew.restartMainService(true);
                    }
                }

                // playState is the statistic play type. A cache hit gives 1 for local-type songs,
                // 3 for other songs not downloaded, and 2 for downloaded songs.
                playState = 2;
                if (needPlayLocal(cachePath, routeInfo, bitType, QQMusicConfigNew.needCheckFileExtension())) {
                    if (!routeInfo.getIsDownload()) {
                        playState = routeInfo.isLocalType() ? 1 : 3;
                    }
                    if (bitType != this.playBitRate) {
                        this.setPlayMode(bitType);
                        SDKLogEx.getInstance().fine(TAG, "playLogicImpl needPlayLocal songbitrate reset to:" + bitType);
                    }
                    playErr = playLocalLogicImpl(routeInfo, cachePath, bitType);
                } else if (!routeInfo.canPlay()) {
                    // A song that cannot play gives 12 when it has a file path and 122 otherwise,
                    // and no player is built.
                    SDKLogEx.getInstance().error(TAG, "playLogicImpl songInfo can not play");
                    playErr = !TextUtils.isEmpty(routeInfo.getFilePath()) ? 12 : 122;
                    playState = 0;
                } else if (TextUtils.isEmpty(routeInfo.getUrl())) {
                    // No url: fall back to the downloaded file if it can be played
                    String filePath = routeInfo.getFilePath();
                    // The downloaded file is checked at its own download bit rate. It is skipped
                    // when any of the four quality flags is on, Dolby is available and the file is
                    // a supported audio file.
                    bitType = routeInfo.getDownloadBitRate();
                    SDKLogEx.getInstance().error(TAG, "playLogicImpl cachePath:" + filePath + " bitType:" + bitType);
                    boolean excellentQualityOpen = QQPlayerServiceNew.getSpecialNeedInterface().isBluetoothAvailable()
                            || QQPlayerServiceNew.getSpecialNeedInterface().isPlayerPrepared()
                            || QQPlayerServiceNew.getSpecialNeedInterface().isUsbDacConnected()
                            || QQPlayerServiceNew.getSpecialNeedInterface().isVolumeNormalized();
                    boolean skipDolbyFile = excellentQualityOpen && DolbyUtil.isDolbyAvailable()
                            && PlayerUtil4File.isSupportedAudioFile(filePath);
                    if (!skipDolbyFile && needPlayLocal(filePath, routeInfo, bitType, QQMusicConfigNew.needCheckFileExtension())) {
                        playState = routeInfo.getIsDownload() ? 2 : 1;
                        playErr = playLocalLogicImpl(routeInfo, filePath, bitType);
                    } else {
                        // With no usable file, the song's own error code is used if it is
                        // positive. Otherwise the code is 61 without a network and 62 with one.
                        playErr = routeInfo.getErrCode();
                        if (playErr > 0) {
                            SDKLogEx.getInstance().info(TAG, "playLogicImpl, songInfo url is null and errCode:" + playErr);
                        } else if (!NetworkChecker.isNetworkAvailable()) {
                            SDKLogEx.getInstance().info(TAG, "playLogicImpl, songInfo url is null and Network is not available 2");
                            playErr = 61;
                        } else {
                            SDKLogEx.getInstance().info(TAG, "playLogicImpl, songInfo url is null");
                            playErr = 62;
                        }
                        playState = 0;
                    }
                } else {
                    // Online playback always reports the requested bit rate, whatever rate is
                    // cached.
                    bitType = this.playBitRate;
                    if (NetworkChecker.isNetworkAvailable()) {
                        cdnUrl = routeInfo.getUrl();
                        if (cdnUrl == null) {
                            cdnUrl = "";
                        }

                        // A URL player is kept only for a file name that is not encrypted and has
                        // no ".tk". Otherwise the data-source player is used.
                        if (priAcquire) {
                            String fileName = Util4File.getFileNameFromUrl(cdnUrl);
                            boolean encrypted = FileConfig.isEncryptedMusicFile(fileName) || EncryptFileUtil.INSTANCE.isEncrypted(fileName);
                            priAcquire = !encrypted && !fileName.contains(".tk");
                            SDKLogEx.getInstance().error(TAG, "playLogicImpl update useUrlPlayer: " + priAcquire + " fileName :" + fileName);
                        }

                        if ((this.networkInterface == null || priAcquire) && SongPlayHelper.canUseUrlBackup(routeInfo)) {
                            if (TryPlayPlayerKt.isTryPlay(routeInfo)) {
                                SDKLogEx.getInstance().error(TAG, "playLogicImpl use player Try2PlayUrlPlayer");
                                this.player = new Try2PlayUrlPlayer(this.context, routeInfo, cdnUrl, bitType, this.lowdownListener, this, this.volumeRatio);
                            } else {
                                SDKLogEx.getInstance().error(TAG, "playLogicImpl use player UrlPlayer");
                                this.player = new UrlPlayer(this.context, routeInfo, cdnUrl, bitType, this.lowdownListener, this, this.volumeRatio);
                            }
                        } else {
                            // The data-source retry count starts at 0 for each new
                            // DataSourcePlayer.
                            this.dataSourceRetry = 0;
                            if (!TryPlayPlayerKt.isTryPlay(routeInfo)) {
                                SDKLogEx.getInstance().error(TAG, "playLogicImpl use player DataSourcePlayer url = " + cdnUrl + "mPlayBitRate = " + this.playBitRate);
                                this.player = new DataSourcePlayer(this.context, routeInfo, bitType, cdnUrl, this, this.lowdownListener, this.volumeRatio);
                            } else {
                                this.player = new Try2PlayDataSourcePlayer(this.context, routeInfo, bitType, cdnUrl, this, this.lowdownListener, this.volumeRatio);
                                SDKLogEx.getInstance().error(TAG, "playLogicImpl use player Try2PlayDataSourcePlayer");
                            }
                        }
                        playState = 4;
                        playErr = 0;
                    } else {
                        SDKLogEx.getInstance().error(TAG, "playLogicImpl Network is not available");
                        playErr = 5;
                        playState = 0;
                    }
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "playLogicImpl");
                SDKLog.error(TAG, e);
                playState = 0;
                playErr = 1;
            }
        }

        try {
            // Prepare runs only when no error was found. Audio attributes and the pause-pending
            // flag must be set before onPrepare so the new player starts with them.
            if (this.player != null) {
                SDKLogEx.getInstance().info(TAG, "playLogicImpl playErr is: " + playErr);
                if (playErr == 0) {
                    SDKLogEx.getInstance().error(TAG, "playLogicImpl, Start to play " + routeInfo.getName() + " and bit rate is " + this.player.getSongRate());
                    this.applyAudioAttributes();
                    this.setPausePendingIfNeed();
                    playErr = this.player.onPrepare();
                }

                // If a LocalPlayer rejects a cached ".mqcc" file with error 4, the file is
                // deleted, the song's path is cleared and play() runs again. That call goes online
                // and returns 0.
                if ((this.player instanceof LocalPlayer) && playErr == 4) {
                    String szPath = PlayerUtil4File.checkPlaySongCachePathExist(routeInfo, this.playBitRate, this.playFrom == 1005, this.context);
                    SDKLogEx.getInstance().error(TAG, "playLogicImpl playErr == PLAY_ERR_UNSUPPORT:" + routeInfo.getName() + " cachePath:" + szPath);
                    if (Util4File.isFileExist(szPath) && szPath.contains(".mqcc")) {
                        SDKLogEx.getInstance().error(TAG, "playLogicImpl replay again for PLAY_ERR_UNSUPPORT using onlineplayer");
                        Util4File.deleteGeneralFile(szPath);
                        routeInfo.setFilePath(null);
                        this.play(routeInfo, this.playFrom);
                        return 0;
                    }
                }

                try {
                    // A statistic is started only when none exists, and after the player is
                    // chosen, so the player type and the try-play code reflect this player.
                    if (this.statistic == null) {
                        this.startSendStatistic(routeInfo, cdnUrl, bitType, playState);
                        if (this.statistic != null) {
                            this.statistic.setKey_PlayerType(PlayerReportSetKt.getReportType(this.player));
                        }
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                            "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager", "playLogicImpl");
                    SDKLogEx.getInstance().warn(TAG, "playLogicImpl statistic", e);
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "playLogicImpl");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "playLogicImpl");
            SDKLogEx.getInstance().warn(TAG, "playLogicImpl player onPrepare", e);
        }

        // Any error is also recorded on the player, if one was built, with error kind 1.
        if (playErr != 0) {
            if (this.player != null) {
                this.player.setStaticsError(1, Integer.toString(playErr));
            }

            SDKLogEx.getInstance().info(TAG, "playLogicImpl error cause by playErr = " + playErr);
        }
        return playErr;
    }
    
    /**
     * Passes the stored usage and content type to a newly built player.
     */
    private void applyAudioAttributes() {
        this.setAudioUsageAndContentType(this.audioUsage, this.audioContentType);
    }
    
    /**
     * Puts a local player for the file into the field and always returns 0. Preparing and its
     * errors come later, through onPrepare in playLogicImpl.
     */
    private int playLocalLogicImpl(
        com.tencent.qqmusicsdk.protocol.SongInfomation routeInfo, String filePath, int bitType) {
        SDKLogEx.getInstance().error(TAG, "playLocalLogicImpl, file path is " + filePath + " bitType: " + bitType);
        if (filePath != null) {
            SDKLogEx.getInstance().error(TAG, "playLocalLogicImpl use player LocalPlayer");
            this.player = new LocalPlayer(this.context, routeInfo, bitType,
                filePath, this, this.volumeRatio);
        } else if (TryPlayPlayerKt.isTryPlay(routeInfo)) {
            SDKLogEx.getInstance().error(TAG, "playLocalLogicImpl use player Try2PlayLocalPlayer");
            this.player = new Try2PlayLocalPlayer(this.context, routeInfo,
                bitType, filePath, this, this.volumeRatio);
        } else {
            SDKLogEx.getInstance().error(TAG, "playLocalLogicImpl use player LocalPlayer");
            this.player = new LocalPlayer(this.context, routeInfo, bitType,
                filePath, this, this.volumeRatio);
        }
        
        return 0;
    }
    
    /**
     * Restarts playback after player error message 3 or 8 when the network is up, the play list is
     * not offline and no pause is pending. It returns true when it took the error over, even if
     * restartPlay declines. A true result stops notifyPlayError from forwarding the error.
     */
    private boolean checkSoftCodeError(int message, int playErr, boolean p2pPlay) {
        if (player != null) {
            if (message == 3 || message == 8) {
                if (NetworkChecker.isNetworkAvailable() && !(PlayListManager.getDefaultInstance().isOfflinePlayList())) {
                    if (isPausePending()) {
                        SDKLog.error(TAG, "checkSoftCodeError(), isPausePending, return false.");
                        return false;
                    }
                    
                    // Event 8 tells listeners a replay is starting, with subWhat 1 when the
                    // URL-player preference is set.
                    notifyEvent(8, needUseUrlPlayer ? 1 : 0, 0);
                    SongInfomation longInfo = player.getCurrSong();
                    if (longInfo != null) {
                        SDKLog.debug(TAG, "checkSoftCodeError() replay subWhat = " + playErr);
                        // Sub-error 69 makes the retry prefer MediaCodec decoding. Any other
                        // sub-error clears that preference.
                        longInfo.setPreferMediaCodecDecode(playErr == 69);
                        if (restartPlay(player, longInfo, !p2pPlay)) {
                            SDKLog.debug(TAG, "checkSoftCodeError() replay success");
                        }
                    } else {
                        // Without a current song there is nothing to replay, so error (2, 4, 4)
                        // goes straight to the outer listener.
                        SDKLog.error(TAG, "checkSoftCodeError() replay error auto next");
                        if (playEventListener != null) {
                            playEventListener.notifyPlayError(2, 4, 4);
                        }
                    }
                    return true;
                }
                SDKLog.error(TAG, "checkSoftCodeError(), network is not available, return false.");
            }
        }
        return false;
    }
    
    /**
     * Records the error code on the player for message 2 with sub-error 4. It always returns
     * false, so notifyPlayError still forwards the error.
     */
    private boolean setStaticsErrorIfNeeded(int message, int playErr, int errorCode) {
        if (player != null && message == 2 && playErr == 4) {
            player.setStaticsError(1,
                Integer.toString(errorCode));
        }
        return false;
    }
    
    /**
     * Only message 3 from a DataSourcePlayer can count as P2P playback, read from the "p2pPlay"
     * extra. A true value also calls P2PConfig.enableWithType with the message.
     */
    private boolean isP2PPlay(int message) {
        boolean p2pPlay = false;
        if (message == 3 && player != null && (player instanceof DataSourcePlayer)) {
            p2pPlay = player.getPlayArgs().extras.getBoolean("p2pPlay");
            if (p2pPlay) {
                P2PConfig.INSTANCE.enableWithType(message);
            }
        }
        return p2pPlay;
    }
    
    private void resetPlayerRetry() {
        this.playerRetry = 0;
    }
    
    private void setPlayerRetry(int counter) {
        this.playerRetry = counter;
    }
    
    /**
     * Acts only while the service reports the player buffering. If the focus state is active, a
     * pause failure is reported to the focus listener.
     */
    private void releaseAudioFocusIfNeeded() {
        if (!QQPlayerServiceNew.getSpecialNeedInterface().isPlayerBuffering()) {
            return;
        }
        
        AudioFocusListener audioFocusListener =
            AudioFocusListener.getInstance(this.context);
        if (audioFocusListener.isFocusStateActive()) {
            audioFocusListener.reportPauseFailure("Not holding audio focus");
        }
    }
    
    public String getLocalPlayerPath() {
        if (this.player != null && (this.player instanceof LocalPlayer)) {
            LocalPlayer player = (LocalPlayer) this.player;
            return player.getPlayUri();
        }
        return null;
    }
    
    /**
     * The sources are checked in order: no player gives lastPlayTime, then a pending seek target,
     * then a non-zero lastPlayTime, and finally the player's own time. For example, just after a
     * seek to 30000 it returns 30000 until the seek completes.
     */
    @Override
    public long getCurrentPosition() {
        if (this.player == null) {
            MLog.info(TAG,
                "getCurrTime " + this.lastPlayTime + " seekPos state "
                    + this.getPlayState());
            return this.lastPlayTime;
        }
        if (this.seekPosition != (long) -1) {
            MLog.info(TAG,
                "[getCurrTime] use seek position: " + this.seekPosition);
            return this.seekPosition;
        }
        if (this.lastPlayTime != 0) {
            MLog.info(TAG,
                "[getCurrTime] use quality mLastPlayTime: " + this.lastPlayTime);
            return this.lastPlayTime;
        }
        
        return this.player.getCurrTime();
    }
    
    /**
     * Returns 0 when there is no player or the player throws.
     */
    public int getBufferState() {
        int bufferSate = 0;
        try {
            if (this.player != null) {
                bufferSate = this.player.getBufferState();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "getBufferState");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "getBufferState");
            SDKLog.error(TAG, e.getMessage());
        }
        
        return bufferSate;
    }
    
    /**
     * Per-snapshot record of the song name and second-buffer time, kept in bufferInfos.
     */
    private class BufferInfo {
        int sbTime;
        boolean started = false;
        String name;
    }
    
    public void flush() {
        if (this.player == null) {
            return;
        }
        
        this.player.flush();
    }
    
    public void updateSongInfo(com.tencent.qqmusicsdk.protocol.SongInfomation songInfo) {
        if (this.player != null) {
            this.player.updateSongInfo(songInfo);
        }
    }
    
    public void addAudioListener(@NonNull IAudioListener listener) {
        if (this.player != null) {
            this.player.addAudioListener(listener);
        }
    }
    
    public void removeAudioListener(@NonNull IAudioListener listener) {
        if (this.player != null) {
            this.player.removeAudioListener(listener);
        }
    }
    
    @Override
    public AudioInformation getAudioInformation() {
        AudioInformation info = null;
        if (this.player != null) {
            info = this.player.getCurrentAudioInformation();
        }
        return info;
    }
    
    public APlayer getPlayer() {
        return player;
    }
    
    public void setRetryOnError(boolean retryOnError) {
        this.retryOnError = retryOnError;
    }
    
    /**
     * The value is stored even without a player. It is applied only to a current player with a
     * non-negative type; otherwise the method returns -1.
     */
    public int setAudioStreamType(int streamType) {
        this.audioStreamType = streamType;
        if (player != null && streamType >= 0) {
            return player.setAudioStreamType(streamType);
        }
        return -1;
    }
    
    /**
     * Stores the attributes for applyAudioAttributes, and applies them now if a player exists and
     * both values are non-negative; otherwise it returns -1.
     */
    @RequiresApi(api = 21)
    public int setAudioUsageAndContentType(int usage, int contentType) {
        this.audioUsage = usage;
        this.audioContentType = contentType;
        if (usage >= 0 && contentType >= 0 && player != null) {
            return player.setAudioUsageAndContentType(usage, contentType);
        }
        return -1;
    }
    
    public void setWaitingPreloadSecondSong(SongInfomation aWaitingPreloadSecondSong) {
        this.waitingPreloadSecondSong = aWaitingPreloadSecondSong;
    }
    
    public boolean isRetryOnError() {
        return this.retryOnError;
    }
    
    /**
     * Restarts the song once, sends its statistic with retry 1, and resumes at the old position.
     * Returns false when this song has already been restarted. For example, the first failure
     * finds no count, records 1 and restarts; a second failure of the same id finds 1 and returns
     * false.
     */
    public boolean restartPlay(@NonNull APlayer player, SongInfomation routeInfo,
        boolean priAcquire) {
        Integer replayCount = this.replayCounts.get(routeInfo.getSongId());
        int replayCountVal;
        if (replayCount != null) {
            replayCountVal = replayCount;
            SDKLog.error(TAG, "replayCount = " + replayCountVal);
        } else {
            // A new song id clears all counts, so a song that comes back after another song's
            // restart can be restarted again.
            this.replayCounts.clear();
            replayCountVal = 0;
        }

        if (replayCountVal < 1) {
            this.replayCounts.put(routeInfo.getSongId(), replayCountVal + 1);
            // The retry flag is set before sendStatistic so the record sent carries 1;
            // sendStatistic then resets it to 0.
            this.setPlayerRetry(1);
            this.sendStatistic(true);
            // lastPlayTime holds the position while the old player is closed, so
            // getCurrentPosition does not drop to 0 during the restart.
            this.lastPlayTime = this.getCurrentPosition();

            long currentPos = this.getCurrentPosition();
            long duration = this.getDuration();
            // Only a position strictly inside the song is kept for notifyPlayStart. For example, 0
            // or a position at the end is not restored.
            if (currentPos > 0 && currentPos < duration) {
                SDKLog.info(TAG, "restartPlay set initialSeekPos: " + currentPos);
                this.replaySeekPos = currentPos;
            }

            this.replaySongId = routeInfo.getSongId();
            SDKLog.debug(TAG,
                "restartPlay, song: " + routeInfo);
            this.stopAndPlay(routeInfo, priAcquire, false, 0);
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Decides whether a player callback may restart the song. The player must still be current,
     * the network up, no pause pending, the song playable, and the play list's current song absent
     * or of the same id.
     */
    public boolean canRestartPlay(@NonNull APlayer player, SongInfomation routeInfo) {
        synchronized (this.lock) {
            // The identity check is done under the lock because stopLogic nulls the field under
            // the same lock. A callback from a player that has already been replaced is ignored.
            if (player != this.player) {
                MLog.warn(TAG, "canRestartPlay player is not current player, exit!");
                return false;
            }
        }
        
        if (!NetworkChecker.isNetworkAvailable()) {
            SDKLog.error(TAG, "canRestartPlay, network is not available, return false.");
            return false;
        }
        
        if (isPausePending()) {
            SDKLog.error(TAG, "canRestartPlay, isPausePending, return false.");
            return false;
        } else if (routeInfo != null && routeInfo.canPlay()) {
            SongInfomation curSong = PlayListManager.getDefaultInstance().getCurSong();
            if (curSong == null || curSong.getSongId() == routeInfo.getSongId()) {
                return true;
            }
            SDKLog.warn(TAG, "canRestartPlay song has changed, no need to retry!!!!"
                + " curSong: " + curSong.getName() + ", replaySong: " + routeInfo.getName());
            return false;
        } else {
            MLog.warn(TAG, "canRestartPlay song can not play!");
            return false;
        }
    }
    
    /**
     * Entry point for playing a song. It sends the old statistic, asks for focus or media-button
     * registration, and checks the song. It then always stops the current player, with fade-out
     * when crossfade is on. A refusal returns 65 or 66 and starts nothing; the business check runs
     * after the focus check, so 66 replaces 65.
     */
    @Override
    public int play(SongInfomation routeInfo, int playFrom) {
        SDKLogEx.getInstance().error(TAG, "play before stopAndPlay songInfo = "
            + routeInfo + ", needUseUrlPlayer = " + this.needUseUrlPlayer
            + " , play from = " + playFrom);
        this.playFrom = playFrom;
        boolean needFadeout = false;
        this.sendStatistic(false);
        boolean success = true;
        if (MediaButtonUtil.isEnabled()) {
            try {
                if (MediaControlServiceHelper.isMediaButtonServiceOpen()) {
                    success = MediaControlServiceHelper.service.register();
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "play");
                SDKLog.error(TAG, e);
            }
        } else {
            success = AudioFocusListener.getInstance(this.context)
                .requestFocusAndRegister(true);
        }
        int playErr = 0;
        try {
            if (!success) {
                SDKLogEx.getInstance().info(TAG,
                    "play error cause by request focus failed");
                playErr = 65;
            }
            if (QQPlayerServiceNew.getSpecialNeedInterface()
                .isSongPlayable(routeInfo)) {
                SDKLogEx.getInstance().fine(TAG,
                    "play error cause by business blocked");
                playErr = 66;
            }
            needFadeout = QQPlayerServiceNew.getSpecialNeedInterface()
                .isCrossfadeEnabled();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager", "play");
            SDKLogEx.getInstance().warn(TAG, "play error", e);
        }

        // The play list's current song is updated only when the song will be played, so refused
        // songs do not change it.
        if (playErr == 0) {
            PlayListManager.getDefaultInstance().updateCurSong(routeInfo);
        }

        return this.stopAndPlay(routeInfo, this.needUseUrlPlayer, needFadeout, playErr);
    }
    
    @Override
    public boolean isPlaying() {
        return this.player == null || this.player.isFinishDownload()
            || this.getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_IDLE || this.getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPED;
    }
    
    /**
     * Without a player this reports nullPlayerState. A player that throws gives 0.
     */
    @Override
    public int getPlayState() {
        int currPlayState = 0;
        try {
            if (this.player != null) {
                currPlayState = this.player.getPlayState();
            } else {
                currPlayState = this.nullPlayerState;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "getPlayState");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "getPlayState");
            SDKLog.error(TAG, e);
            currPlayState = 0;
        }
        
        return currPlayState;
    }
    
    @Override
    public boolean isPrepared() {
        return this.player != null ? this.player.isPlaying() : false;
    }
    
    public boolean isPausePending() {
        return this.player != null ? this.player.isPausePending() : false;
    }
    
    /**
     * Resumes playback; a player that is stopping gives 63. A normal resume restores full volume
     * before resumeLogic. A forced start cancels a pause fade that is still running, or else
     * resumes, and then fades in when the result is 0.
     */
    @Override
    public int updateProgress(boolean forceStart, int retType) {
        int ret;
        if (this.getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPING) {
            SDKLog.error(TAG, "resume failed for MEDIAPLAYER_STATE_STOPPING");
            ret = 63;
        } else if (!forceStart) {
            this.setSpeed(1.0f);
            ret = this.resumeLogic(false, retType);
        } else {
            ret = 0;
            if (this.player != null && this.getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSING) {
                this.player.onShutDownPausing();
            } else {
                ret = this.resumeLogic(true, retType);
            }
            if (ret == 0) {
                this.resumeAndFadeIn();
            }
        }
        return ret;
    }

    @Override
    public void pause() {
        if (this.player != null) {
            this.player.retryDownload();
        }
    }
    
    /**
     * Pauses at once through pauseRealTime. It does nothing while the player is stopping or
     * missing.
     */
    @Override
    public void reset() {
        if (this.getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPING) {
            SDKLog.error(TAG, "pauseRealTime error when play state is stopping");
            return;
        }
        
        if (this.player != null) {
            this.player.pauseRealTime();
        }
    }
    
    private void resumeAndFadeIn() {
        if (this.player != null) {
            this.player.startFadeIn();
        }
    }
    
    /**
     * With 3000 ms or less left, the pause is immediate. For example, duration 200000 and position
     * 198500 leave 1500 ms, so there is no fade-out.
     */
    private void pauseAndFadeOut() {
        long endDelta = this.getDuration() - this.getCurrentPosition();
        if (endDelta <= 3000) {
            this.reset();
            return;
        }
        
        SDKLog.info(TAG, "pauseAndFadeOut enter mPlayer = " + this.player);
        if (this.player != null) {
            this.player.onPausing();
        }
    }

    /**
     * A false argument pauses at once. A true argument fades out, unless the player is not
     * prepared, in which case it also pauses at once. Nothing happens while the player is
     * stopping.
     */
    @Override
    public void setLooping(boolean pause) {
        if (this.getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPING) {
            SDKLog.error(TAG, "pause error when play state is stopping");
        } else if (!pause) {
            this.reset();
        } else {
            if (!this.isPrepared()) {
                this.reset();
                return;
            }

            this.pauseAndFadeOut();
        }
    }

    
    /**
     * Only stores the offset; notifyPlayStart applies it once the next song starts.
     */
    @Override
    public void seekTo(long offset) {
        SDKLogEx.getInstance().error(TAG,
            "setInitialSeekPos initialSeekPos = " + offset);
        this.initialSeekPos = offset;
    }
    
    /**
     * Falls back to cachedDuration without a player, and returns 0 if the player throws.
     */
    @Override
    public long getDuration() {
        if (this.player != null) {
            try {
                return this.player.getDuration();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "getDuration");
                SDKLog.error(TAG, e);
                return 0;
            }
        }
        return cachedDuration;
    }
    
    private long lastSeekTime = 0;
    
    /**
     * Single reusable seek task. setSeek overwrites its fields, so whichever run happens uses the
     * latest target.
     */
    public class SeekRunnable implements Runnable {
        private int position;
        
        private boolean fadeIn;
        
        public void setSeek(int pos, boolean fadeIn) {
            this.position = pos;
            this.fadeIn = fadeIn;
        }
        
        @Override
        public void run() {
            // A position of -1 is skipped. After a seek, resetSeekRunnable is scheduled 10 s later
            // so seekPosition is cleared even if no completion arrives.
            if (this.position != -1) {
                AudioPlayerManager.this.resetSeekRunnable.cancelJob();
                SDKLogEx.getInstance().error(AudioPlayerManager.TAG,
                    "seek setup3 pos:" + this.position);
                AudioPlayerManager.this.seekImpl(this.position, this.fadeIn);
                PlayScope.INSTANCE.launchDelayed(
                    AudioPlayerManager.this.resetSeekRunnable,
                    10000L);
            } else {
                SDKLogEx.getInstance().error(AudioPlayerManager.TAG,
                    "seekRunnable run fail:" + this.position);
            }
        }
    }
    
    /**
     * Seeks the current player. With fade requested and more than 1500 ms left, it first mutes
     * through setSpeed(0) and sets resumeAfterSeek, so notifyPlaySeekComplete fades back in.
     * Without a player it returns 0.
     */
    private long seekImpl(int pos, boolean needFadeOut) {
        if (this.player != null) {
            SDKLogEx.getInstance().fine(TAG,
                "seek setup4 pos: " + pos + ", needFadeIn: " + needFadeOut);
            if (needFadeOut) {
                if (this.getDuration() - this.getCurrentPosition() <= 1500L) {
                    SDKLogEx.getInstance().debug(TAG,
                        "seek, left play time < 1500, seek directly.");
                    return this.player.seek(pos);
                }
                SDKLogEx.getInstance().debug(TAG,
                    "seek, setVolume to 0");
                this.setSpeed(0.0f);
                this.resumeAfterSeek = true;
                return this.player.seek(pos);
            }
            return this.player.seek(pos);
        }
        return 0L;
    }
    
    private final SeekRunnable seekRunnable = new SeekRunnable();
    
    /**
     * Safety net for a seek: clears seekPosition and reports a seek completion at the current
     * position.
     */
    private final PlayScope.JobRunnable resetSeekRunnable =
        new PlayScope.JobRunnable() {
            @Override
            public void run() {
                MLog.info(TAG,
                    "resetSeekPositionRunnable " + AudioPlayerManager.this.seekPosition);
                AudioPlayerManager.this.seekPosition = -1;
                AudioPlayerManager.this.notifySeekComplete(
                    (int) AudioPlayerManager.this.getCurrentPosition());
                MLog.info(TAG, "notifyEvent PLAY_EVENT_SEEK");
            }
        };
    
    /**
     * Records the target at once, so getCurrentPosition shows it, and cancels the pending reset.
     * The seek runs now, or later when it comes within SEEK_MIN_INTERVAL_MS of the previous one.
     * Returns the target.
     */
    @Override
    public long getPositionAt(int msec, boolean needFadeout) {
        SDKLogEx.getInstance().error(TAG, "seek setup1 pos:" + msec);
        long position = this.seekPosition = msec;
        long seekTime = System.currentTimeMillis();
        long deltaTime = seekTime - this.lastSeekTime;
        this.lastSeekTime = seekTime;
        this.resetSeekRunnable.cancelJob();
        // Seeks arriving faster than SEEK_MIN_INTERVAL_MS are coalesced and run later
        if (deltaTime < SEEK_MIN_INTERVAL_MS) {
            SDKLogEx.getInstance().error(TAG, "seek setup2 async ");
            this.seekRunnable.setSeek(msec, needFadeout);
            PlayScope.INSTANCE.launchSeek(this.seekRunnable,
                SEEK_MIN_INTERVAL_MS - deltaTime);
        } else {
            SDKLogEx.getInstance().error(TAG, "seek setup2 sync ");
            this.seekRunnable.setSeek(msec, needFadeout);
            this.seekRunnable.run();
        }
        
        return position;
    }
    
    @Override
    public void notifyEvent(final int what, int subWhat, int ex) {
        SDKLog.warn(TAG, "onPlayerEventNotify what = " + what + ",subwhat = "
            + subWhat + ",ex = " + ex);
        if (this.playEventListener != null) {
            this.playEventListener.notifyEvent(what, subWhat, ex);
        }
    }
    
    /**
     * Forwards the new state and then handles local state changes.
     */
    @Override
    public void notifyStateChanged(final int newState) {
        SDKLog.info(TAG, "stateChange mPlayerListener = " + this.playEventListener
            + ", newState = " + newState);
        if (this.playEventListener != null) {
            this.playEventListener.notifyStateChanged(newState);
        }
        // States 5, 6 and 7 drop an initial seek that was never applied.
        if ((newState == 5 || newState == 6 || newState == 7)
            && this.initialSeekPos != -1) {
            SDKLog.info(TAG,
                "stateChange reset mInitialSeekPos " + this.initialSeekPos);
            this.initialSeekPos = -1;
        }
        
        // State 4 starts the snapshot loop at once and may report a focus pause failure; state 5
        // stops the loop.
        if (newState == 4) {
            releaseAudioFocusIfNeeded();
            sendStatisticDelayed(0);
        } else if (newState == 5) {
            cancelStatisticSend();
        }
    }
    
    @Override
    public boolean isEnabled() {
        return this.flagSet;
    }
    
    @Override
    public long getStartTime() {
        long time = 0;
        if (this.player != null) {
            time = this.player.getTotalLen();
        }
        return time;
    }
    
    @Override
    public long getBufferedTime() {
        long time = 0;
        if (this.player != null) {
            time = this.player.getBufferLen();
        }
        return time;
    }
    
    @Override
    public long getTotalBytes() {
        long bytes = 0;
        if (this.player != null) {
            bytes = this.player.getRealCurrentTime();
        }
        return bytes;
    }
    
    @Override
    public int getCurrentBitRate() {
        return this.playBitRate;
    }
    
    @Override
    public int getPlayBitRate() {
        return this.playBitRate;
    }
    
    @Override
    public boolean checkUri(String path) {
        boolean retry = false;
        if (this.player != null && this.player.isPlaying()) {
            retry = this.player.handleSDCardChanged(path);
        }
        return retry;
    }
    
    /**
     * Runs when the new player starts. It applies a pending pause, any start offset, and then any
     * replay offset. After that it clears the cached duration and the last play time, unless
     * playFrom is 1005, and forwards the event.
     */
    @Override
    public void notifyPlayStart() {
        if (this.pauseOnStart) {
            this.pauseLogic();
            this.pauseOnStart = false;
        }
        
        if (this.player != null) {
            this.seekPosition = -1;
            
            // The seekTo offset wins over a replay offset and clears both. It applies only when it
            // lies in [0, duration); for example, 45000 in a 240000 ms song seeks to 45000.
            if (this.initialSeekPos >= 0
                && this.initialSeekPos < this.player.getDuration()) {
                MLog.info(TAG,
                    "[onPlayerEventNotify] play offset >= 0, about to seek "
                        + this.initialSeekPos);
                this.player.seek((int) this.initialSeekPos);
                this.seekPosition = this.initialSeekPos;
                this.initialSeekPos = -1;
                this.replaySeekPos = -1;
            } else if (this.replaySeekPos >= 0
                && this.replaySeekPos < this.player.getDuration()
                && this.replaySongId != -1) {
                // The replay offset from restartPlay applies only while the play list's current
                // song still has the replaced song's id.
                com.tencent.qqmusicsdk.protocol.SongInfomation curSong = PlayListManager
                    .getDefaultInstance().getCurSong();
                if (curSong != null && curSong.getSongId() == this.replaySongId) {
                    MLog.debug(TAG,
                        "[onPlayerEventNotify] play offset >= 0, about to seek "
                            + this.replaySeekPos + " for replay");
                    this.player.seek((int) this.replaySeekPos);
                    this.seekPosition = this.replaySeekPos;
                    this.replaySeekPos = -1;
                    this.replaySongId = -1;
                }
            }
            this.cachedDuration = 0;
            if (this.playFrom != 1005) {
                this.lastPlayTime = 0;
            }
        }
        
        if (this.playEventListener != null) {
            this.playEventListener.notifyPlayStart();
        }
    }
    
    /**
     * Clears all seek and position state so the next song starts from the player's own time.
     */
    @Override
    public void notifyPlayEnd() {
        this.seekPosition = -1;
        this.lastPlayTime = 0;
        this.initialSeekPos = -1;
        
        if (this.playEventListener != null) {
            this.playEventListener.notifyPlayEnd();
        }
    }
    
    /**
     * Clears position state and, when retries are enabled, offers the error to checkSoftCodeError
     * first. If it takes the error over, the outer listener is not told. Otherwise the error is
     * forwarded unchanged.
     */
    @Override
    public void notifyPlayError(int playErr, int error, int extra) {
        this.seekPosition = -1;
        this.lastPlayTime = 0;
        this.initialSeekPos = -1;
        this.replaySeekPos = -1;
        boolean p2pPlay = this.isP2PPlay(playErr);
        
        if (this.retryOnError) {
            try {
                if (this.checkSoftCodeError(playErr, error, p2pPlay)) {
                    return;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "notifyPlayError");
                SDKLog.error(TAG, e);
            }
            
            try {
                if (this.setStaticsErrorIfNeeded(playErr, error, extra)) {
                    return;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                        "notifyPlayError");
                SDKLog.error(TAG, e);
            }
        }

        if (this.playEventListener != null) {
            this.playEventListener.notifyPlayError(playErr, error, extra);
        }
    }
    
    @Override
    public void notifyBackEvent(int message, int ext1, String ext2) {
        if (this.playEventListener != null) {
            this.playEventListener.notifyBackEvent(message, ext1, ext2);
        }
    }
    
    /**
     * Fades back in after a muted seek when the state is normal, clears seekPosition when the
     * completed position matches, and forwards the event.
     */
    @Override
    public void notifyPlaySeekComplete(int msec) {
        if (this.resumeAfterSeek) {
            int playState = this.getPlayState();
            SDKLog.info(TAG,
                "[onPlayerEventNotify], seekComplete, resumeAndFadeIn seekPosition = "
                    + msec + ", state = " + playState);
            this.resumeAfterSeek = false;
            if (this.isNormalPlayState(playState)) {
                this.resumeAndFadeIn();
            }
        }
        
        if (msec == this.seekPosition) {
            this.seekPosition = -1;
        } else {
            // When the completed position differs from the target, the target is still cleared for
            // a try-play waiting song. Otherwise it stays until the reset task runs.
            SongInfomation curSong = this.waitingSong;
            if (curSong != null && TryPlayPlayerKt.isTryPlay(curSong)) {
                this.seekPosition = -1;
            }
        }
        this.lastPlayTime = 0;
        this.notifySeekComplete(msec);
    }
    
    public void notifySeekComplete(int position) {
        if (this.playEventListener != null) {
            this.playEventListener.notifyPlaySeekComplete(position);
        }
    }
    
    @Override
    public void notifyPlaylistChanged() {
        if (this.playEventListener != null) {
            this.playEventListener.notifyPlaylistChanged();
        }
    }
    
    @Override
    public void notifyPlaySongChanged() {
        if (this.playEventListener != null) {
            this.playEventListener.notifyPlaySongChanged();
        }
    }
    
    @Override
    public void notifyPlaySoundEffectChange(Pair<Boolean, String> pair, Bundle bundle) {
        if (this.playEventListener != null) {
            this.playEventListener.notifyPlaySoundEffectChange(pair, bundle);
        }
    }
    
    /**
     * Sets the requested bit rate used by the cache and needPlayLocal decisions.
     */
    @Override
    public void setPlayMode(int playMode) {
        playBitRate = playMode;
        SDKLog.debug(TAG, "setSongBitRate : " + playMode);
    }
    
    /**
     * Replaces any pending load with a new one, so at most one load is queued.
     */
    public void scheduleLastPlayInfoLoad() {
        this.lastPlayInfoHandler.removeMessages(MSG_LOAD_PLAY_INFO);
        Message msg = this.lastPlayInfoHandler.obtainMessage(MSG_LOAD_PLAY_INFO);
        this.lastPlayInfoHandler.sendMessage(msg);
    }
    
    /**
     * Lets the current player exit and de-initialises the download service. This cast assumes a
     * DownloadService, which createNetworkInterface returns.
     */
    @Override
    public void release() {
        if (this.player != null) {
            this.player.handleExit();
        }
        
        NetworkInterface ni = this.networkInterface;
        if (ni != null) {
            ((DownloadService) ni).deinit();
        }
    }
    
    @Override
    public int getPlayMode() {
        int bitRate = 0;
        if (this.player != null) {
            bitRate = this.player.getSessionId();
        }
        return bitRate;
    }
    
    /**
     * Sends the statistic and stops the player, with fade-out when the flag is true. Both paths
     * release the wake lock, since the fade-out callback also calls stopLogic with true.
     */
    @Override
    public void setMuted(boolean mute) {
        this.sendStatistic(true);
        this.stopPlayer(null, mute, true);
    }
    
    /**
     * A song change drops the replay offset saved for another song.
     */
    @Override
    public void setSongInfo(com.tencent.qqmusicsdk.protocol.SongInfomation route) {
        if (this.replaySongId != -1 && route != null
            && route.getSongId() != this.replaySongId) {
            MLog.debug(TAG, "onPlaySongChange, reset mReplaySongId");
            this.replaySongId = -1;
            this.replaySeekPos = -1;
        }
    }
    
    public void setLastPlayTime(long value) {
        MLog.info(TAG, "setLastPlayTime " + value);
        this.lastPlayTime = value;
    }
    
    public void setCachedDuration(long value) {
        this.cachedDuration = value;
    }
    
    public boolean isLocalPlayer() {
        if (this.player != null && (this.player instanceof LocalPlayer)) {
            return true;
        }
        return false;
    }
    
    /**
     * True only for a LocalPlayer path that is non-empty and lies in playback storage.
     */
    public boolean isLocalPlayerFileValid() {
        String path = this.getLocalPlayerPath();
        return !TextUtils.isEmpty(path) && PlayerUtil4File.isInPlaybackStorage(
            path);
    }
    
    /**
     * Starts preloading the first piece of the next song, returning true when a preload started or
     * is not needed. It refuses when online preloading is off, there is no download service, no
     * network, the song is missing, local or unplayable, or the song is the one now playing.
     */
    @Override
    public boolean canPlay(
        com.tencent.qqmusicsdk.protocol.SongInfomation routeInfo, int type) {
        MLog.info(TAG, "preLoad song = " + routeInfo + " type = " + type);
        if (!AudioConfig.PRELOAD_ONLINE_SONG) {
            return false;
        }
        
        if (this.networkInterface == null) {
            return false;
        }
        
        if (!NetworkChecker.isNetworkAvailable()) {
            MLog.warn(TAG, "preLoad network id unavalable");
            return false;
        }
        
        if (routeInfo == null) {
            return false;
        }
        
        if (routeInfo.isLocalMusic()) {
            MLog.warn(TAG, "preLoad local music");
            return false;
        }
        
        if (!routeInfo.canPlay()) {
            MLog.warn(TAG, "preLoad can not play");
            return false;
        }
        
        synchronized (this.lock) {
            if (this.player != null
                && routeInfo.equals(this.player.getCurrSong())) {
                MLog.warn(TAG, "preLoad same song");
                return false;
            }
        }
        
        if (this.context == null) {
            return false;
        }
        
        // The song is recorded before the preload starts, so its query result reaches the preload
        // branch of playLogicAfterQuery.
        this.waitingPreloadSong = routeInfo;
        if (P2PConfig.isP2PAvailable()) {
            AudioFirstPieceManager.getInstance().preload(routeInfo,
                this.p2pInterface, PreloadType.TYPE_NEXT);
        } else {
            // Without P2P, a song already cached for this type is not preloaded, and the method
            // still returns true.
            if (CacheSongManager.getInstance().isPreloadCached(routeInfo, type)) {
                MLog.info(TAG, "preLoad: cached song no need to preload");
                return true;
            }
            AudioFirstPieceManager.getInstance().preload(routeInfo,
                this.networkInterface, PreloadType.TYPE_NEXT);
        }
        
        return true;
    }
    
    /**
     * Callbacks that players use to ask for lower quality or a restart. Each returns true when the
     * manager handled the request. The defaults decline, and onLowdownRetry falls back to
     * onLowdownQuality.
     */
    public interface LowdownQualityListener {
        default boolean onLowdownStart(@NonNull APlayer player, SongInfomation songInfo, String error) {
            return false;
        }
        
        default boolean onLowdownQuality(int songRate, SongInfomation songInfo) {
            return false;
        }
        
        default boolean onStartNotP2PPlay(@NonNull APlayer player, int message, SongInfomation songInfo, int playErr, int subWhat) {
            return false;
        }
        
        default boolean onLowdownRetry(
            @NonNull APlayer player, int songRate,
            SongInfomation songInfo, int retrys) {
            return onLowdownQuality(songRate, songInfo);
        }
    }
    
    /**
     * Handles a player's request for a lower bit rate. A downloaded file is played locally at its
     * own rate; otherwise a new URL is requested, the statistic is sent and the player stopped. It
     * declines for cached songs, Bluetooth, USB DAC, rates 4000, 2500 and 5500, or if a check
     * throws.
     */
    private LowdownQualityListener lowdownListener = new LowdownQualityListener() {

        @Override
        public boolean onLowdownQuality(int songRate, SongInfomation songInfo) {
            MLog.info(TAG, "enter onLowdownQuality");
            if (songInfo == null) {
                return false;
            }

            if (!songInfo.canPlay()) {
                return false;
            }

            try {
                if (QQPlayerServiceNew.getSpecialNeedInterface()
                        .isSongCached(songInfo)) {
                    return false;
                }
                if (QQPlayerServiceNew.getSpecialNeedInterface()
                        .isBluetoothAvailable()) {
                    SDKLog.info(TAG,
                            "onLowdownQuality isExcellentQualityOpen");
                    return false;
                }
                if (QQPlayerServiceNew.getSpecialNeedInterface()
                        .isUsbDacConnected()) {
                    SDKLog.info(TAG,
                            "onLowdownQuality isMasterSRQualityOpen");
                    return false;
                }
                if (songRate == 4000
                        || songRate == 2500) {
                    SDKLog.error(TAG,
                            "onLowdownQuality isPlayDolby or vinyl");
                    return false;
                }
                if (songRate == 5500) {
                    SDKLog.error(TAG, "onLowdownQuality is MASTER_TAPE");
                    return false;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager$1",
                        "onLowdownQuality");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager$1",
                        "onLowdownQuality");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager$1",
                        "onLowdownQuality");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager$1",
                        "onLowdownQuality");
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager$1",
                        "onLowdownQuality");
                SDKLog.error(TAG, e);
            }

            String newUrl = null;
            try {

                if (player == null) {
                    return false;
                }
                // The position is recorded first so the query result for this song, handled in
                // playLogicAfterQuery, resumes where playback was.
                startPosSong = songInfo;
                startPosSong.setBitRate(songRate);
                lowdownPosition = getCurrentPosition();
                // A downloaded file is used at once: the current player is closed, its statistic
                // sent, and a local player built and prepared with a new statistic of play type 1.
                // Success sends events 9 and 5; failure reports (2, 4, code).
                if (songInfo.getDownloadBitRate() > 0
                        && Util4File.isFileExist(songInfo.getFilePath())) {
                    player.onClose(true);
                    sendStatistic(false);
                    if (TryPlayPlayerKt.isTryPlay(songInfo)) {
                        SDKLog.info(TAG, "shouldUseTryPlay");
                        player = new Try2PlayLocalPlayer(context, songInfo,
                                songInfo.getDownloadBitRate(),
                                songInfo.getFilePath(),
                                self, volumeRatio);
                    } else {
                        player = new LocalPlayer(context, songInfo,
                                songInfo.getDownloadBitRate(),
                                songInfo.getFilePath(),
                                self, volumeRatio);
                    }
                    applyAudioAttributes();
                    int prepareErrCode = player.onPrepare();
                    startSendStatistic(songInfo, null,
                            songInfo.getDownloadBitRate(),
                            1);
                    SDKLog.info(TAG,
                            "Use local lower bit rate file first to play song "
                                    + songInfo + "and bit rate is "
                                    + player.getSongRate());

                    if (prepareErrCode == 0) {
                        notifyEvent(9,
                                songRate, 0);
                        notifyEvent(5, 0,
                                0);
                        return true;
                    } else {
                        notifyPlayError(
                                2,
                                4,
                                prepareErrCode);
                        return false;
                    }
                } else {
                    // Without a network no URL is requested, so the request fails and false is
                    // returned.
                    if (NetworkChecker.isNetworkAvailable()) {
                        newUrl = QQPlayerServiceNew
                                .getHandleUrlInterface()
                                .onLowdownQuality(songRate, songInfo);
                        SDKLog.info(TAG,
                                "[onLowdownQuality] new uri : " + newUrl);
                    } else {
                        SDKLog.info(TAG,
                                "[onLowdownQuality] network not available");
                    }

                    if (newUrl == null) {
                        SDKLog.error(TAG, "low down fail");
                        return false;
                    }
                }

                // The old statistic is sent before the player is stopped, so it still describes
                // the old player.
                sendStatistic(false);
                player.onStop();

                SDKLog.info(TAG, "After low down quality restart to play songInfo "
                        + songInfo + "and bit rate is "
                        + player.getSongRate());
                return true;
            } catch (Exception e){
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager$1", "onLowdownQuality");
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager$1", "onLowdownQuality");
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager$1", "onLowdownQuality");
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager$1", "onLowdownQuality");
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager$1", "onLowdownQuality");
                SDKLog.info(TAG,
                        "mLowdownQualityListener error =" + e.getMessage());
                if ((e instanceof DeadObjectException)) {
                    QQPlayerServiceNew.restartMainService(false);
                }
            }
            return false;
        }

        // Restarts without P2P when canRestartPlay allows it. Error types other than 5 and 2 also
        // call P2PConfig.enableWithType with the error code. The result is that of restartPlay.
        @Override
        public boolean onStartNotP2PPlay(@NonNull APlayer player, int songRate,
                                         SongInfomation songInfo, int errType, int errCode) {

            MLog.info(TAG, "onStartNotP2PPlay enter"
                    + " songRate = "
                    + songRate
                    + " id = "
                    + songInfo.getId()
                    + " name = "
                    + songInfo.getName()
                    + " errType = "
                    + errType
                    + " errCode = "
                    + errCode
            );

            if (!canRestartPlay(player, songInfo)) {
                MLog.warn(TAG, "onStartNotP2PPlay can not restart play");
                return false;
            }

            if ((errType != 5)
                    && (errType != 2)) {
                P2PConfig.INSTANCE.enableWithType(errCode);
            }

            return restartPlay(player, songInfo, false);
        }
    };
    
    @Override
    public void notifyPlayModeChanged(int mode) {
        if (playEventListener != null) {
            playEventListener.notifyPlayModeChanged(mode);
        }
    }

    /**
     * Immediate pause
     */
    private void pauseLogic() {
        if (this.player != null) {
            this.player.onPause();
        } else {
            SDKLogEx.getInstance().error(TAG, "pauseLogic error because mPlayer is null");
        }
    }
    
    /**
     * Runs the snapshot messages one at a time on the background thread, so a save, load and
     * delete never overlap.
     */
    private class LastPlayInfoHandler extends Handler {
        LastPlayInfoHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A save always posts the next save after five seconds, so the loop runs until a
                // removeMessages call stops it.
                case MSG_SAVE_PLAY_INFO:
                    AudioPlayerManager.this.saveLastPlayInfo();
                    AudioPlayerManager.this.sendStatisticDelayed(
                        SAVE_PLAY_INFO_DELAY_MS);
                    break;
                case MSG_LOAD_PLAY_INFO:
                    AudioPlayerManager.this.loadAndSendLastPlayInfo();
                    break;
                case MSG_DELETE_PLAY_INFO:
                    AudioPlayerManager.this.deleteLastPlayInfo();
                    AudioPlayerManager.this.loadAndSendLastPlayInfo();
                    break;
                default:
                    break;
            }
        }
    }
    
    public interface AudioListenerOperator {
        void onOperate(SongInfomation songInfo, APlayer player);
    }

    /**
     * Runs on a background task: the statistic goes to the service, and a non-zero error is also
     * logged through onHandlePlayError.
     */
    private void reportPlayInfo(PlayInfoStatistic reportInfo) {
        QQPlayerServiceNew.getSpecialNeedInterface().reportStatistic(reportInfo);

        int playErr = reportInfo.getKey_Err();
        if (playErr != 0) {
            onHandlePlayError(playErr, reportInfo.getKey_ErrCode());
        }
    }


    /**
     * Records the error through the method call logger and the log only; playback is not affected.
     */
    private void onHandlePlayError(int err, String errorCode) {
        long uptimeMillis = SystemClock.uptimeMillis();
        long methodId = MethodIDGenerator.nextId();
        MethodCallLogger.logMethodEntry(null, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                "onHandlePlayError", new Object[]{new Integer(err), errorCode}, -1L, uptimeMillis, methodId, null,
                new String[]{"com.tencent.qqmusicsdk.instght.IPlayErrorLogic"});
        MLog.info(TAG, "onHandlePlayError err = " + err + ", errorCode = " + errorCode);
    }
    @Override
    public void notifyBufferCompleted() {
        if (playEventListener != null) {
            playEventListener.notifyBufferCompleted();
        }
    }

    /**
     * Sets the current player's volume; a missing player is only logged. seekImpl uses 0 to mute a
     * seek, and updateProgress uses 1.0 to restore full volume.
     */
    @Override
    public void setSpeed(float volume) {
        try {
            if (player != null) {
                SDKLogEx.getInstance().error(TAG, "setVolume vol = " + volume + ", mMaxVolumeRatio = " + volumeRatio);
                player.setVolume(volume);
            } else {
                SDKLogEx.getInstance().info(TAG, "setVolume mPlayer is null vol = " + volume + ", mVolumeRatio = " + volumeRatio);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioPlayerManager",
                    "setVolume");
            SDKLogEx.getInstance().errorWithThrowable(TAG, "setVolume vol = " + volume, e);
        }
    }

    /**
     * Stores the ratio for players built later and applies it to the current one.
     */
    @Override
    public void setVolume(float volumeRatio) {
        SDKLogEx.getInstance().error(TAG, "setVolumeRatio mVolumeRatio = " + volumeRatio);
        this.volumeRatio = volumeRatio;
        if (this.player != null) {
            this.player.setVolumeRatio(volumeRatio);
        }

    }

    /**
     * Volatile because it is read on player-building paths and written by setVolume, possibly on
     * different threads. Every new player receives it in its constructor.
     */
    private volatile float volumeRatio = 1F;
}
