/*
 * Wraps the process-wide MusicPlayer, which runs in a bound player service, and exposes its
 * playback, playlist and effect controls to the rest of the app as one singleton. initPlayer
 * installs bridge proxies and player listeners and then binds the service. When the connection is
 * live, initModelsAfterConnected registers progress forwarding, restores the last playlist, marks
 * the helper connected and notifies connection listeners. Player callbacks are turned into
 * messages on a main-looper Handler and passed to every registered MusicEventHandleInterface as
 * numeric events. The queue is held twice: playList keeps SongInfo objects and the player keeps
 * SongInfomation copies built by toSongInfomation, so methods that change the list update both.
 */
package com.tencent.qqmusic.qplayer.core.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.gson.JsonObject;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent;
import com.tencent.qqmusic.openapisdk.business_common.event.BusinessEventHandler;
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler;
import com.tencent.qqmusic.openapisdk.business_common.player.IPermissionCheckApi;
import com.tencent.qqmusic.openapisdk.business_common.player.PlaybackBridgeApi;
import com.tencent.qqmusic.openapisdk.business_common.quality.SongQualityHelper;
import com.tencent.qqmusic.openapisdk.business_common.utils.DeltaTime;
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager;
import com.tencent.qqmusic.openapisdk.business_common.utils.PlayerConnectedManager;
import com.tencent.qqmusic.openapisdk.business_common.utils.SongInfoExtKt;
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.openapisdk.core.player.IMediaMetaDataInterface;
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener;
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface;
import com.tencent.qqmusic.openapisdk.core.player.OnVocalAccompanyStatusChangeListener;
import com.tencent.qqmusic.openapisdk.core.player.PlayerModuleFunctionConfigParam;
import com.tencent.qqmusic.openapisdk.core.report.PageFromBean;
import com.tencent.qqmusic.openapisdk.core.thread.ThreadPool;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem;
import com.tencent.qqmusic.openapisdk.model.song.SongExtra;
import com.tencent.qqmusic.openapisdk.model.util.SongActionIcon;
import com.tencent.qqmusic.openapisdk.player_impl.SongCacheImpl;
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper;
import com.tencent.qqmusic.qplayer.baselib.util.JobDispatcher;
import com.tencent.qqmusic.qplayer.baselib.util.QLog;
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx;
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager;
import com.tencent.qqmusic.qplayer.core.PlayPermissionCheckHandle;
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl;
import com.tencent.qqmusic.qplayer.core.command.PlayerCommandDispatcher;
import com.tencent.qqmusic.qplayer.core.download.DownloadManager;
import com.tencent.qqmusic.qplayer.core.player.controller.RemoteControlManager;
import com.tencent.qqmusic.qplayer.core.player.datastore.PlayerDataStoreManager;
import com.tencent.qqmusic.qplayer.core.player.playlist.MusicPlayListImpl;
import com.tencent.qqmusic.qplayer.core.player.proxy.DefaultPlaybackBridgeApiImpl;
import com.tencent.qqmusic.qplayer.core.player.proxy.HandleUrlInterfaceProxyImpl;
import com.tencent.qqmusic.qplayer.core.player.proxy.MainProcessInterfaceImpl;
import com.tencent.qqmusic.qplayer.core.player.proxy.SpecialNeedInterfaceProxyImpl;
import com.tencent.qqmusic.qplayer.core.player.songurlquery.SongQueryListener;
import com.tencent.qqmusic.qplayer.core.player.songurlquery.SongQueryManager;
import com.tencent.qqmusic.qplayer.core.playspeed.PlaySpeed;
import com.tencent.qqmusic.qplayer.core.refresh.PlayListRefreshHandler;
import com.tencent.qqmusic.qplayer.core.refresh.SongInfoRefreshHandler;
import com.tencent.qqmusic.qplayer.core.speedtest.AudioCdnManager;
import com.tencent.qqmusic.qplayer.core.storage.PlaybackStorageProvider;
import com.tencent.qqmusic.qplayer.core.supersound.DefaultPermissionCheckApiImpl;
import com.tencent.qqmusic.qplayer.core.supersound.SoundEffectManager;
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew;
import com.tencent.qqmusic.qplayer.report.report.InitPlayListReport;
import com.tencent.qqmusiccommon.appconfig.QQMusicUEConfig;
import com.tencent.qqmusiccommon.room.entity.PlayerStateEntity;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.supersound.playspeed.PlaySpeedListenerImpl;
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.VocalAccomListenerImpl;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.player.listener.ProgressListener;
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager;
import com.tencent.qqmusicsdk.player.playermanager.PlayerReport;
import com.tencent.qqmusicsdk.player.playlist.PlayListInfo;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.protocol.MusicPlayer;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.Unit;

public class MusicPlayerHelper {

    /**
     * Set lazily by getInstance with double-checked locking; volatile so a thread never sees a
     * partly built helper. Both release and clearInstance set it to null, so the next getInstance
     * builds a new helper with a new Handler and new listener lists.
     */
    private static volatile MusicPlayerHelper instance;
    private static final String TAG = "MusicPlayerHelper";

    /**
     * Event types passed in by the player's error listener; onPlayerError drops an
     * EVENT_TYPE_ERROR report whose what is 5 and forwards every other report.
     */
    public static final int EVENT_TYPE_NORMAL = 0;
    public static final int EVENT_TYPE_ERROR = 1;
    public static final int EVENT_TYPE_WARNING = 2;

    // 消息
    private static final int MSG_STATE_CHANGE = 1;
    /**
     * Message codes for the main-looper handler. Each handled case becomes a numeric event for
     * every registered handler: state to 200 with arg1, list to 201, song to 202, mode to 203,
     * seek to 206 with arg1, error to 209 and speed to 218 with the whole Message, connection to
     * 500 with a Boolean, and play start to 501.
     */
    private static final int MSG_SONG_CHANGE = 2;
    private static final int MSG_LIST_CHANGE = 3;
    private static final int MSG_SEEK_CHANGE = 4;
    private static final int MSG_MODE_CHANGE = 5;  // 播放模式变化
    private static final int MSG_CHECK_BINDING = 6;
    private static final int MSG_START_ACTIVITY = 7;
    private static final int MSG_PLAYER_READY = 8;
    private static final int MSG_INIT_SERVICE_DELAYED = 9;
    private static final int MSG_ERROR = 10;
    private static final int MSG_PLAY_SPEED_CHANGE = 11;
    private static final int MSG_SERVICE_CONNECTION_STATE = 100;
    private static final int MSG_PLAY_START = 101;

    /**
     * Local SongInfo copy of the player's queue, plus the list id and type read by
     * getPlayListType, getPlayListId, isRadioPlay and isSpecialPlayListType. Several getters
     * return null as soon as this list is empty, even when the player still holds songs.
     */
    private final MusicPlayListImpl playList = new MusicPlayListImpl();

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int RESTORE_MODE_LIST = 1;
    public static final int RESTORE_MODE_POSITION = 2;

    private static final String RADIO_PLAY_MODE = "radio_play_mode";

    private final Object lock = new Object();
    private Context context;
    public static String KEY_PLAY_BUNDLE = "KEY_PLAY_BUNDLE";
    public static String KEY_PLAY_LIST = "KEY_PLAY_LIST";
    public static String KEY_PLAY_POS = "KEY_PLAY_POS";
    public static String KEY_PLAY_FROM = "KEY_PLAY_FROM";
    public static String KEY_PLAY_IS_RANDOM = "KEY_PLAY_IS_RANDOM";
    public static String KEY_PLAY_START = "KEY_PLAY_START";
    public static String KEY_NEED_ENTER_PLAYACTIVITY = "KEY_NEED_ENTER_PLAYACTIVITY";
    public static String KEY_EXTRA_TYPE = "extra_type";
    /**
     * Set from the player's current song in onPlaySongChange, cleared by playSongsImpl before a
     * new list starts, and set again when a saved playlist is restored. Passed to the
     * remote-control metadata update on song change and on play state 4.
     */
    private SongInfo currentSong;      // 当前播放歌曲

    /**
     * Taken once from MusicPlayer.getInstance() in the constructor; every player call in this
     * class goes through it.
     */
    private final MusicPlayer musicPlayer;

    /**
     * Copy-on-write, so the handler can loop over it on the main thread while other threads
     * register or unregister handlers, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<MusicEventHandleInterface> eventHandlers = new CopyOnWriteArrayList<>();
    /**
     * Set to true near the end of initModelsAfterConnected and to false on disconnect.
     * notifyServiceConnectState compares its argument with this field, so callers have to notify
     * before they change the field.
     */
    private volatile boolean serviceConnected = false;
    /**
     * The pending quality-change pair counts as waiting only while the song is non-null and the
     * time is at least 0. setPendingQualitySeek fills both fields, and onPlayStart reads them and
     * then resets them to null and -1.
     */
    private SongInfo pendingQualitySong = null;
    private long pendingQualitySeekTime = -1;
    /**
     * Last speed sent to handlers. sendPlaySpeedChangeMsg skips a value equal to this one, and the
     * start value is 1, so a first report of 1.0 sends nothing.
     */
    private float prePlaySpeed = 1;
    /**
     * Remembered so that initModelsAfterConnected can apply the ratio again after each new service
     * connection.
     */
    private volatile float volumeRatio = 1;
    /**
     * Static, so listeners stay registered after release or clearInstance and are notified again
     * on the next connection; connectedLock guards add and remove.
     */
    private static final CopyOnWriteArrayList<IOnPlayerServiceConnected> connectedListeners = new CopyOnWriteArrayList<>();
    private final static Object connectedLock = new Object();
    private final CopyOnWriteArrayList<IProgressChangeListener> progressListeners = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so every event reaches handlers on the UI thread whatever thread
     * posted it. In each case the try wraps the whole loop, so an exception in one handler skips
     * the handlers after it for that message only.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int code;
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_MODE_CHANGE:
                    try {
                        QLog.info(TAG, "MSG_MODE_CHANGE : current playMode is " + getPlayMode());
                        for (MusicEventHandleInterface musicEventHandleInterface : eventHandlers) {
                            musicEventHandleInterface.updateMusicPlayEvent(203, 0);
                        }
                    } catch (Exception e) {
                        QLog.errorWithException(TAG, "MSG_MODE_CHANGE  E : ", e);
                    }
                    break;
                case MSG_STATE_CHANGE:
                    try {
                        code = msg.arg1;
                        QLog.info(TAG, "handleMessage state = " + code + ", mMusicEventHandleInterface.size = " + eventHandlers.size());
                        for (MusicEventHandleInterface musicEventHandleInterface : eventHandlers) {
                            musicEventHandleInterface.updateMusicPlayEvent(200, code);
                        }
                    } catch (Exception e) {
                        QLog.errorWithException(TAG, "MSG_STATE_CHANGE E : ", e);
                    }
                    break;
                case MSG_SONG_CHANGE:
                    try {
                        for (MusicEventHandleInterface musicEventHandleInterface : eventHandlers) {
                            musicEventHandleInterface.updateMusicPlayEvent(202, 0);
                        }
                    } catch (Exception e) {
                        QLog.errorWithException(TAG, "MSG_SONG_CHANGE E : ", e);
                    }
                    break;
                case MSG_LIST_CHANGE:
                    try {
                        for (MusicEventHandleInterface musicEventHandleInterface : eventHandlers) {
                            musicEventHandleInterface.updateMusicPlayEvent(201, 0);
                        }
                    } catch (Exception e) {
                        QLog.errorWithException(TAG, "MSG_LIST_CHANGE  E : ", e);
                    }
                    break;
                case MSG_SEEK_CHANGE:
                    try {
                        for (MusicEventHandleInterface musicEventHandleInterface : eventHandlers) {
                            musicEventHandleInterface.updateMusicPlayEvent(206, msg.arg1);
                        }
                    } catch (Exception e) {
                        QLog.errorWithException(TAG, "MSG_SEEK_CHANGE  E : ", e);
                    }
                    break;
                case MSG_START_ACTIVITY:
                    // Expects msg.obj to be an Intent, and starts it from the application context
                    // returned by UtilContext.
                    Intent startIntent = (Intent) msg.obj;
                    UtilContext.getContext().startActivity(startIntent);
                    break;
                // Retry loop: while the service is not connected, initService runs again and the
                // check is posted again 5000 ms later. initModelsAfterConnected removes any
                // pending check, which ends the loop.
                case MSG_CHECK_BINDING:
                    if (!isServiceConnected()) {
                        QLog.info(TAG, "Binding is not ready, try again");
                        initService();
                        handler.sendEmptyMessageDelayed(MSG_CHECK_BINDING, 5000);
                    }
                    break;
                case MSG_PLAYER_READY:
                    break;
                case MSG_PLAY_START:
                    try {
                        for (MusicEventHandleInterface musicEventHandleInterface : eventHandlers) {
                            musicEventHandleInterface.updateMusicPlayEvent(501, 0);
                        }
                    } catch (Exception e) {
                        QLog.errorWithException(TAG, "MSG_ERROR  E : ", e);
                    }
                    break;
                // msg.obj is an Integer when the message comes from notifyError or
                // onPlayerProcessRestart, and the converted API error from onPlayerError
                // otherwise. Handlers get the whole Message, not just the code.
                case MSG_ERROR:
                    try {
                        QLog.info(TAG, "MSG_ERROR  code = " + msg.obj);
                        for (MusicEventHandleInterface musicEventHandleInterface : eventHandlers) {
                            musicEventHandleInterface.updateMusicPlayEvent(209, msg);
                        }
                    } catch (Exception e) {
                        QLog.errorWithException(TAG, "MSG_ERROR  E : ", e);
                    }
                    break;
                case MSG_PLAY_SPEED_CHANGE:
                    try {
                        QLog.info(TAG, "MSG_PLAY_SPEED_CHANGE  code = " + msg.obj);
                        for (MusicEventHandleInterface musicEventHandleInterface : eventHandlers) {
                            musicEventHandleInterface.updateMusicPlayEvent(218, msg);
                        }
                    } catch (Exception e) {
                        QLog.errorWithException(TAG, "MSG_ERROR  E : ", e);
                    }
                    break;
                // msg.obj is the Boolean passed to notifyServiceConnectState; that method only
                // sends it when the connected state actually changes.
                case MSG_SERVICE_CONNECTION_STATE:
                    try {
                        for (MusicEventHandleInterface musicEventHandleInterface : eventHandlers) {
                            musicEventHandleInterface.updateMusicPlayEvent(500, msg.obj);
                        }
                    } catch (Exception e) {
                        QLog.errorWithException(TAG, "MSG_ERROR  E : ", e);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化并绑定播放服务
     */
    private void initService() {
        if (!Global.isSdkInitProcess()) {
            QLog.info(TAG, "initService ignore not in main process");
            return;
        }
        if (IPCSdkManager.INSTANCE.isUseIpc()) {
            QLog.info(TAG, "initService ignore in ipc mode");
            return;
        }
        QQMusicConfigNew.setKeepAliveEnabled(true);
        QQMusicConfigNew.setSandboxed(true);
        QQMusicConfigNew.setLowMemoryMode(true);
        QQMusicServiceHelper.setNetworkServiceHelperClass("com.tencent.qqmusic.innovation.network.service.NetworkServiceHelper");
        QQMusicServiceHelper.init(UtilContext.getContext());
        QQMusicServiceHelper.setServiceConnection(serviceConnection);
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QLog.info(TAG, "[initService], initModels direct");
            getMusicPlayer(context).init();
            initModelsAfterConnected();
        } else {
            QLog.info(TAG, "[initService], start bind to service..., mContext: " + UtilContext.getContext());
            QQMusicServiceHelper.bindService(UtilContext.getContext(), serviceConnection);
        }

    }

    /**
     * 播放列表是否是空
     */
    private boolean isPlaylistEmpty() {
        return playList.isEmpty();
    }

    /**
     * Double-checked lazy singleton; the class lock is taken only while instance is null.
     */
    public static MusicPlayerHelper getInstance() {
        if (instance == null) {
            synchronized (MusicPlayerHelper.class) {
                if (instance == null) {
                    instance = new MusicPlayerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no special-need interface is registered; RemoteControlManager gets this
     * value with every metadata update.
     */
    private IMediaMetaDataInterface getMediaMetaDataInterface() {
        ISDKSpecialNeedInterface iSDKSpecialNeedInterface = PlayerManagerImpl.Companion.getSpecialNeedInterface();
        if (iSDKSpecialNeedInterface != null) {
            return iSDKSpecialNeedInterface.getMetaDataInterface();
        }
        return null;
    }

    /**
     * Two entries count as the same only when both the numeric key and the tmpPlayKey match, so
     * two queue entries with the same key but different tmpPlayKey values stay apart. A null
     * SongInfo never matches.
     */
    private boolean isSameSong(SongInfomation information, SongInfo song) {
        return song != null &&
            song.getKey() == information.getId() &&
            song.getTmpPlayKey().equals(information.getTmpPlayKey());
    }

    private static MusicPlayer getMusicPlayer(Context context) {
        return MusicPlayer.getInstance();
    }

    /**
     * The method references are built once and kept in final fields, so the same
     * progressMainInterface object can later be removed from the player. context is read from
     * UtilContext before musicPlayer is fetched.
     */
    private MusicPlayerHelper() {
        businessEventHandler = MusicPlayerHelper.this::onBusinessEvent;
        progressMainInterface = MusicPlayerHelper.this::dispatchProgress;
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName componentname) {
                QLog.info(TAG, "onServiceDisconnected");
                notifyServiceConnectState(false);
                serviceConnected = false;
                removeProgressInterface(progressMainInterface);
            }

            @Override
            public void onServiceConnected(ComponentName compoentname, IBinder ibinder) {
                QLog.info(TAG, "onServiceConnected");
                getMusicPlayer(context).init();
                initModelsAfterConnected();
            }
        };
        context = UtilContext.getContext();
        musicPlayer = getMusicPlayer(context);
    }

    private final ServiceConnection serviceConnection;
    private final BusinessEventHandler businessEventHandler;
    private final MusicPlayer.ProgressMainInterface progressMainInterface;

    /**
     * Called on every play start. It passes -1 so that sendPlaySpeedChangeMsg reads the current
     * position itself. Handlers are only told if the speed now differs from the last one sent.
     */
    private void notifyPlaySeekWhenPlayStart() {
        try {
            int curPlayTime = -1;
            float currentSpeed = Global.getPlayerModuleApi().getPlaySpeed();
            sendPlaySpeedChangeMsg(currentSpeed, curPlayTime);
        } catch (Exception e) {
            QLog.error(TAG, "notifyPlaySeekChangeIfNeed e = " + e.getMessage());
        }
    }

    /**
     * Example: prePlaySpeed is 1, playSpeed is 1.5 and curPlayTime is -1. arg1 becomes the exact
     * current time cast to int, obj becomes 1.5 and prePlaySpeed becomes 1.5; a second call with
     * 1.5 then sends nothing. A non-negative curPlayTime, such as the one from an audio effect
     * event, is used as it is.
     */
    private void sendPlaySpeedChangeMsg(float playSpeed, int curPlayTime) {
        if (playSpeed == prePlaySpeed) {
            return;
        }
        QLog.info(TAG, "sendPlaySpeedChangeMsg playSpeed = " + playSpeed + ", mPrePlaySpeed = " + prePlaySpeed + ", curPlayTime = " + curPlayTime);
        prePlaySpeed = playSpeed;
        Message message = new Message();
        message.what = MSG_PLAY_SPEED_CHANGE;
        if (curPlayTime < 0) {
            message.arg1 = (int)musicPlayer.getCurrTimeExact();
        } else {
            message.arg1 = curPlayTime;
        }
        message.obj = playSpeed;
        handler.sendMessage(message);
    }

    /**
     * Called by MusicPlayer through progressMainInterface. Values go to each
     * IProgressChangeListener in turn on the calling thread; if one listener throws, the loop
     * stops and the exception goes back to the caller.
     */
    private void dispatchProgress(final long currentTime, long duration, long buffer, long timeStamp) throws NoImplFoundException {
        for (IProgressChangeListener listener : progressListeners) {
            listener.progressChanged(currentTime, duration, buffer, timeStamp);
        }
    }

    private void removeProgressInterface(final MusicPlayer.ProgressMainInterface progressMainInterface){
        musicPlayer.removeProgressInterface(progressMainInterface);
    }

    private void addProgressInterface(final MusicPlayer.ProgressMainInterface progressMainInterface){
        musicPlayer.addProgressInterface(progressMainInterface);
    }

    /**
     * 初始化回调
     */
    private void initPlaybackBridge() {
        PlaybackBridgeApi playbackBridgeApi = Global.getPlaybackBridgeApi();
        if (playbackBridgeApi == null) {
            playbackBridgeApi = new DefaultPlaybackBridgeApiImpl();
        }
        QQMusicConfigNew.setMainProcessInterface(new MainProcessInterfaceImpl(playbackBridgeApi.getMainProcessProxy()));
        QQMusicConfigNew.setHandleUrlInterface(new HandleUrlInterfaceProxyImpl(playbackBridgeApi.getSpecialNeedProxy()));
        QQMusicConfigNew.setSpecialNeedInterface(new SpecialNeedInterfaceProxyImpl(playbackBridgeApi.getSpecialNeedProxy()));
        PlaybackModuleStorageProvider.INSTANCE.setStorageProvider(PlaybackStorageProvider.INSTANCE);
    }

    /**
     * 注册播放进程重启回调
     */
    private void registerPlayerProcessRestartListener() {
        musicPlayer.registerPlayerProcessRestartListener(MusicPlayerHelper.this::onPlayerProcessRestart);
    }

    /**
     * Posts MSG_ERROR with 300 in both obj and arg1, then a state change whose state is read from
     * QQMusicServiceHelper.sService. Both messages are posted in that order, so handlers see the
     * error before the new state.
     */
    private void onPlayerProcessRestart() {
        Message message = Message.obtain();
        message.what = MSG_ERROR;
        message.obj = 300;
        message.arg1 = 300;
        handler.sendMessage(message);
        Message stateMessage = Message.obtain();
        stateMessage.what = MSG_STATE_CHANGE;
        stateMessage.arg1 = QQMusicServiceHelper.sService.getPlayState();
        MLog.verbose(TAG, "updatePlayingList state = " + stateMessage.arg1);
        handler.sendMessage(stateMessage);
    }

    /**
     * 注册事件回调
     */
    private void registerEventListener() {
        musicPlayer.registerEventListener(new MusicPlayer.EventListener() {
            @Override
            public void onPlayModeChange() {
                handler.sendEmptyMessage(MSG_MODE_CHANGE);
            }

            @Override
            public void onPlaySongChange() {
                // The player's current SongInfomation is mapped back to the local SongInfo through
                // playList.findSongInfo, so currentSong is null when the song is not in the local
                // list.
                currentSong = toSongInfo(musicPlayer.getCurSong());
                QLog.info(TAG, "onPlaySongChange song = " + (currentSong == null ? "null" : currentSong.getSongMid() + "-" + currentSong.getSongName()));
                RemoteControlManager.getInstance().updateMetaData(currentSong, getMediaMetaDataInterface());
                handler.sendEmptyMessage(MSG_SONG_CHANGE);
            }

            @Override
            public void onPlayListChange() {
                // Copies the player's song list on a background job and feeds it into the local
                // playList. MSG_LIST_CHANGE is posted only after that, so handlers read the
                // updated list.
                JobDispatcher.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        QLog.info(TAG, "onPlayListChange start");
                        playList.addSongInfomations(new ArrayList<SongInfomation>(musicPlayer.getPlaySongList()));
                        handler.sendEmptyMessage(MSG_LIST_CHANGE);
                        QLog.info(TAG, "onPlayListChange end");
                    }
                });
            }

            @Override
            public void onSeekChange(int seekTime) {
                QLog.info(TAG, "onSeekChange");
                Message message = new Message();
                message.what = MSG_SEEK_CHANGE;
                message.arg1 = seekTime;
                handler.sendMessage(message);
            }

            @Override
            public void onPlayStateChange(int state) {
                QLog.info(TAG, "onPlayStateChange state = " + state);
                Message message = new Message();
                message.what = MSG_STATE_CHANGE;
                message.arg1 = state;
                handler.sendMessage(message);
                PlayerCommandDispatcher.INSTANCE.onPlayStateChange(state);
                // State 4 also refreshes the remote-control metadata with currentSong.
                if(state == 4){
                    RemoteControlManager.getInstance().updateMetaData(currentSong, getMediaMetaDataInterface());
                }
                onPlayStateChangeForInsight(state, currentSong);
            }

            @Override
            public void onPlayStart() {
                QLog.info(TAG, "is onPlay Start");
                // The player volume is set to 1 on every play start, before the start and speed
                // notifications are posted.
                musicPlayer.setVolume(1);
                Message message = Message.obtain();
                message.what = MSG_PLAY_START;
                handler.sendMessage(message);
                notifyPlaySeekWhenPlayStart();
                // A pending quality change is applied only when the song that just started has the
                // same song id as the pending one. It seeks to the saved time with from 1005,
                // using accurate seeking if the function config enables it.
                if (isQualityChangeWaitingPlay() &&
                        getCurSongInfo() != null &&
                        pendingQualitySong.getSongId() == getCurSongInfo().getSongId()) {
                    MLog.debug(TAG, "Seek to " + pendingQualitySeekTime +
                            " for quality changed of " + pendingQualitySong.getSongName());
                    seek(pendingQualitySeekTime,
                            isAccurateSeekEnabled(), 1005);
                }
                // Cleared whether or not the ids matched, so a pending quality seek only lasts
                // until the next play start.
                pendingQualitySong = null;
                pendingQualitySeekTime = -1;
            }

            @Override
            public void onAudioEffectEventChange(@NonNull Pair<Boolean, String> result, @NonNull Bundle extraInfo) {
                String errorMsg = "result = " + result.component1() + ", errorMsg = " + result.component2();
                String effectKey = extraInfo.getString("KEY_TYPE", "");
                String effectName = extraInfo.getString("KEY_TYPE_NAME", "");
                String effectStep = extraInfo.getString("KEY_STEP", "");
                // An empty key or step is only logged. Whatever the branch, the code still goes on
                // to the insight call below.
                if (effectKey.isEmpty() || effectStep.isEmpty()) {
                    QLog.error(TAG, "onAudioEffectEventChange invalid key = " + effectKey + ", step = " + effectStep);
                } else if (effectKey.equals(PlaySpeedListenerImpl.Companion.getTagName())) {
                    float playSpeed = extraInfo.getFloat("KEY_SPEED", 1);
                    long curPlayTime = extraInfo.getLong("KEY_CUR_TIME", 0);
                    sendPlaySpeedChangeMsg(playSpeed, (int)curPlayTime);
                } else if (effectKey.equals(VocalAccomListenerImpl.Companion.getTag())) {
                    if (vocalAccompanyListener != null && !"onAudioEffectStopped".equals(effectStep)) {
                        boolean enable = extraInfo.getBoolean("KEY_VOCAL_ACCOM_ENABLED", false);
                        int scale = extraInfo.getInt("KEY_VOCAL_SCALE");
                        vocalAccompanyListener.onStatusChanged(scale, enable);
                    }
                }
                String soundEffectName = "";
                // getPlayerModuleApi may throw, so the current effect name is read inside the try,
                // and a failure here only logs.
                try {
                    SoundEffectItem curSoundEffectItem = Global.getPlayerModuleApi().getCurSoundEffect();
                    if (curSoundEffectItem != null) {
                        soundEffectName = curSoundEffectItem.getName();
                    }
                    onAudioEffectEventChangeForInsight(
                            effectName, effectStep, errorMsg, extraInfo, soundEffectName);
                } catch (Exception e) {
                    QLog.errorWithException(TAG, "onAudioEffectEventChangeForInsight error", e);
                }

            }

            private void onAudioEffectEventChangeForInsight(
                    @NonNull String effectName,
                    @NonNull String effectStep,
                    @NonNull String result,
                    @NonNull Bundle extraInfo,
                    String soundEffectName) {
            }

            private void onPlayStateChangeForInsight(int newState, SongInfo songInfo) {
            }

        });

    }

    /**
     * 注册异常事件回调回调
     */
    private void registerErrorListener() {
        // Error reports can arrive on any thread; onPlayerError converts them and sends them to
        // the main-looper handler.
        musicPlayer.registerErrorListener((eventType, what, subWhat, ex) -> {
            onPlayerError(eventType, what, subWhat, ex);
        });
    }

    /**
     * 注册主进程回调接口
     */
    private void registerMainProcessInterface() {
        // Without a bound service this logs and returns, and any exception from the service call
        // is only logged.
        if (QQMusicServiceHelper.sService == null) {
            QLog.error(TAG, "registerMainProcessInterface sService == null");
            return;
        }
        try {
            QQMusicServiceHelper.sService.registerMainProcessInterface();
        } catch (Exception e) {
            QLog.printException(TAG, e);
        }
    }

    private void unRegisterMainProcessInterface() {
        if (QQMusicServiceHelper.sService == null) {
            QLog.error(TAG, "unRegisterMainProcessInterface sService == null");
            return;
        }
        try {
            QQMusicServiceHelper.sService.unRegisterMainProcessInterface();
        } catch (Exception e) {
            QLog.error(TAG, "unRegisterMainProcessInterface e = " + e.getMessage());
        }
    }

    private void registerPlayerReportListener() {
        PlayerReport.INSTANCE.setDataReportProxy((it, bundle) -> reportPlayListPerformance(it, bundle));
    }

    /**
     * Reacts only to the "initPlayListPerformance" report with non-null extras; a missing cost or
     * listSize is read as 0.
     */
    private static void reportPlayListPerformance(String report, Bundle extras) {
        if ("initPlayListPerformance".equals(report) && extras != null) {
            long cost = extras.getLong("cost", 0);
            int listSize = extras.getInt("listSize", 0);
            QLog.info(TAG, "dataReport initPlayListPerformance cost =" + cost + ", listSize = " + listSize);
            new InitPlayListReport(cost, listSize).report();
        }
    }

    /**
     * 初始化一些播放连接之后的东西
     */
    private void initModelsAfterConnected() {
        if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
            return;
        }
        QLog.info(TAG, "[initModelsAfterConnected] playerService is opened");
        registerMainProcessInterface();
        registerPlayerReportListener();
        JobDispatcher.runOnBackground(new Runnable() {
            @Override
            public void run() {
                scheduleCdnUpdate();
            }
        });
        addProgressInterface(progressMainInterface);
        // Must come before serviceConnected is set; otherwise the states would already match and
        // no MSG_SERVICE_CONNECTION_STATE would be posted.
        notifyServiceConnectState(true);
        serviceConnected = true;
        handler.removeMessages(MSG_CHECK_BINDING);
        JobDispatcher.runOnBackground(new Runnable() {
            @Override
            public void run() {
                SongCacheImpl.INSTANCE.initialize();
                handleFocusLossTransient();
                updateSoundEffect();
            }
        });
        // Playback speed, the last playlist and the stored volume ratio are applied again on every
        // connection, so they also come back after the service reconnects.
        PlaySpeed.Companion.getInstance().restorePlaySpeedIfNeed();
        DeltaTime.INSTANCE.mark("PLAYER_PROCESS_INIT");
        loadLastPlayList();
        setVolumeRatio(volumeRatio);
        // Connection listeners run on the thread that is connecting, after the playlist restore
        // has started and the volume is set.
        notifyPlayerServiceConnected();
        PlayerCommandDispatcher.INSTANCE.onServiceConnected();
        PlayerConnectedManager.INSTANCE.onConnected();
    }

    /**
     * Goes through getInstance rather than this; an exception from the player is only logged.
     */
    private void handleFocusLossTransient() {
        try {
            getInstance().setFocusLossTransientPause(true);
        } catch (Exception e) {
            QLog.errorWithException(TAG, " E : ", e);
        }
    }

    /**
     * 初始化播放信息
     */
    public void initPlayer() {
        if (!Global.isSdkInitProcess()) {
            MLog.warn(TAG, "use MusicPlayerHelper not in MainProcess ,stack:" + QQMusicUEConfig.getFullStack());
            return;
        }
        if (IPCSdkManager.INSTANCE.isUseIpc()) {
            QLog.info(TAG, "initService ignore in ipc mode");
            return;
        }
        QLog.info(TAG, "init Edge MusicPlayerHelper");
        PlayerScope.INSTANCE.setPlaySongExecutor(ThreadPool.getPlayerExecutor());
        initPlaybackBridge();
        registerEventListener();
        registerErrorListener();
        registerPlayerProcessRestartListener();
        initService();
        SongInfoRefreshHandler.INSTANCE.register();
        handler.sendEmptyMessageDelayed(MSG_INIT_SERVICE_DELAYED, 1000);
        handler.sendEmptyMessageDelayed(MSG_CHECK_BINDING, 5000);
        GlobalEventHandler.INSTANCE.addHandler(false, businessEventHandler);
        SongQueryManager.INSTANCE.setListener(songQueryListener);
    }

    /**
     * One counter shared by all song queries. It goes up on each failed URL result, and goes back
     * to 0 when a song matches or when the retries run out.
     */
    private int queryRetryCount = 0;
    private SongQueryListener songQueryListener = new SongQueryListener() {

        @Override
        public void onQueryFailed() {
        }

        @Override
        public void onUrlResult(SongInfo songInfo, String songMid, int quality, int errorCode, boolean isHighQuality) {
            MLog.info(TAG, "onSongQueryFail " + errorCode);
            if (musicPlayer != null) {
                if (queryRetryCount < 3) {
                    queryRetryCount++;
                    MLog.debug(TAG, "start retry query " + songInfo.getSongName() + ", " + queryRetryCount + "times");
                    SongQueryManager.INSTANCE.startSongQuery(songInfo, songMid, quality, isHighQuality, false);
                } else {
                    queryRetryCount = 0;
                    musicPlayer.onSongQueryDone(toSongInfomation(songInfo), false, errorCode);
                }
            }
        }

        @Override
        public void onSongMatched(SongInfo songInfo, OnlineMusicInfo onlineMusicInfo) {
            queryRetryCount = 0;
            if (musicPlayer == null || onlineMusicInfo == null) {
                return;
            }
            SongInfomation information = toSongInfomation(songInfo);
            information.setUrl(onlineMusicInfo.getUrlValue());
            information.setEkey(onlineMusicInfo.getEKeyValue());
            information.setNeedEncrypt(true);
            information.setBitRate(onlineMusicInfo.getRateValue());
            musicPlayer.onSongQueryDone(information, true, 0);
        }

        @Override
        public void onQueryProgress(int songId) {

        }
    };

    /**
     * Converts the SongInfo through toSongInfomation and passes the result straight to the player.
     */
    public void onSongQueryDone(SongInfo songInfo, boolean success, int errorCode) {
        if (musicPlayer == null) {
            QLog.error(TAG, "onSongQueryDone mMusicPlayer is null");
            return;
        }
        musicPlayer.onSongQueryDone(toSongInfomation(songInfo), success, errorCode);
    }

    /**
     * Sets the progress callback period on ProgressListener and always returns 0.
     */
    public int updateProgressListener(long freq) {
        ProgressListener.getInstance().setProgressFrequencyTime(freq);
        return 0;
    }

    public long seek(long skipTime, boolean isManual, int from) {
        return musicPlayer.seek(skipTime, isManual, from);
    }

    /**
     * A code of 0 is ignored. Any other code goes to handlers as MSG_ERROR with the code in both
     * obj and arg1.
     */
    public void notifyError(int error) {
        if (error == 0) {
            return;
        }
        QLog.error(TAG, "notifyError result = " + error);
        Message message = Message.obtain();
        message.what = MSG_ERROR;
        message.obj = error;
        message.arg1 = error;
        handler.sendMessage(message);
    }

    /**
     * 获取信息
     *
     * @return 当前播放歌曲
     */
    public SongInfo getCurSongInfo() {
        try {
            if (isPlaylistEmpty()) {
                return null;
            }
            SongInfomation information = musicPlayer.getCurSong();
            if (information == null) {
                MLog.info(TAG, "getCurSong is null");
                return null;
            }
            return toSongInfo(information);
        } catch (Exception e) {
            MLog.printException(TAG, e);
        }

        return null;
    }

    public boolean isSpecialPlayListType() {
        return getPlayListType() == 32;
    }

    /**
     * Built straight from the player's SongInfomation list, unlike getPlayListSongs, which copies
     * the local list.
     */
    public List<SongInfo> getPlaySongInfoList() {
        List<SongInfomation> songs = musicPlayer.getPlaySongList();
        return SongInfomationExtKt.toSongInfoList(songs);
    }

    /**
     * 获取总时长
     *
     * @return 总时长
     */
    public long getTotalTime() {
        return musicPlayer.getTotalTime();
    }

    /**
     * 获取歌曲时长，播放器未返回时使用歌曲信息中的时长
     */
    public long getSongDuration() {
        long totalTime = musicPlayer.getTotalTime();
        if (totalTime <= 0L) {
            SongInfomation playSong = musicPlayer.getPlaySong();
            if (playSong != null) {
                totalTime = playSong.getDuration();
            }
        }
        return totalTime;
    }

    /**
     * 获取当前播放时长
     *
     * @return 当前播放时长
     */
    public long getCurrTimeExact() {
        return musicPlayer.getCurrTimeExact();
    }

    /**
     * 获取精确的播放时间
     */
    public long getRealCurrTime() {
        return musicPlayer.getRealCurrTime();
    }

    public boolean isPlaying() {
        return musicPlayer.isPlaying();
    }

    public boolean isPlaySongCached() {
        return musicPlayer.isPlaySongCached();
    }

    /**
     * 获取当前播放状态
     *
     * @return int播放状态
     */
    public int getPlayState() {
        return musicPlayer.getPlayState();
    }

    public int getSongBitRate() {
        return musicPlayer.getSongBitRate();
    }

    public int getPlayPosition() {
        return musicPlayer.getPlayPosition();
    }

    public void notifyPlayListChanged() {
        handler.sendEmptyMessage(MSG_LIST_CHANGE);
    }

    public void notifySongChanged() {
        handler.sendEmptyMessage(MSG_SONG_CHANGE);
    }

    public void sendMediaSessionEvent(String event, Bundle extras) {
        musicPlayer.sendMediaSessionEvent(event, extras);
    }

    /**
     * 获取当前播放歌曲--封装后
     *
     * @return 封装后的当前播放歌曲
     */
    public SongInfo getPlaySongInfo() {
        if (isPlaylistEmpty()) {
            QLog.error(TAG, "getPlaySong mCurrPlaylist == null || mCurrPlaylist.size() == 0");
            return null;
        }
        SongInfomation information = musicPlayer.getPlaySong();
        if (information == null) {
            QLog.error(TAG, "getPlaySong mMusicPlayer.getPlaySong() == null");
            return null;
        }
        return toSongInfo(information);
    }

    /**
     * 获取播放列表
     *
     * @return 播放列表
     */
    public List<SongInfo> getPlayListSongs() {
        // Returns a new list, so callers can change it without touching playList.
        return new ArrayList<>(playList.getSongs());
    }

    public MusicPlayListImpl getPlayList() {
        return playList;
    }

    /**
     * 获取播放列表总时长
     *
     * @return 播放列表总时长
     */
    public long getPlayListTotalLength() {
        return playList.getTotalDuration();
    }

    public List<Integer> getShufflePlayList() {
        return musicPlayer.getShufflePlayList();
    }


    /**
     * 获取缓存歌曲的地址
     */
    public String getCacheFilePath() {
        if (playList.isEmpty()) {
            return null;
        }
        SongInfo song = getPlaySongInfo();
        SongInfomation information = findPlaySongInfomation(song);
        if (information == null) {
            return null;
        }
        int bitRate = getSongBitRate();
        if (bitRate == 0) {
            bitRate = 96;
        }

        return CacheSongManager.getCachePath(information, bitRate);
    }

    /**
     * 获取下一首歌曲--封装后
     */
    public SongInfo getNextSongInfo() {
        return toSongInfo(musicPlayer.getNextSong());
    }

    /**
     * 获取上一首歌曲--封装后
     */
    public SongInfo getPreSongInfo() {
        return toSongInfo(musicPlayer.getPreSong());
    }

    /**
     * 获取缓冲长度
     *
     * @return 缓冲长度
     */
    public long getBufferLength() {
        return musicPlayer.getBufferLength();
    }

    /**
     * 获取总长度
     *
     * @return 总长度
     */
    public long getTotalLength() {
        return musicPlayer.getTotalLength();
    }

    /**
     * 处理播放器上报的异常信息
     */
    private void onPlayerError(int eventType, int what, int subWhat, String ex) {
        QLog.info(TAG, "eventType = " + eventType + ", what = " + what + ", subwhat = " + subWhat +
            ", ex = " + ex + " " + Thread.currentThread().getId());
        if (eventType == EVENT_TYPE_ERROR && what == 5) {
            return;
        }
        Message message = Message.obtain();
        message.what = MSG_ERROR;
        message.obj = ApiErrorCodeUtilKt.convertQQMusicPlayErrorToApiError(eventType, what, subWhat, ex);
        handler.sendMessage(message);
    }

    public float getVolumeRatio() {
        return volumeRatio;
    }

    /**
     * 设置播放模式
     *
     * @param mode
     */
    public void setPlayMode(int mode) {
        musicPlayer.setPlayMode(mode);
        QQPlayerPreferencesNew.INSTANCE.setPlayMode(mode);
    }

    /**
     * 获取播放模式
     */
    public int getPlayMode() {
        return musicPlayer.getPlayMode();
    }

    /**
     * 添加歌曲到播放列表中
     *
     * @param songInfoList --要添加的歌曲列表
     * @param index        --要添加的位置
     */
    public void addSongToPlaylist(final List<SongInfo> songInfoList, int index) {
        boolean isOldPlayListEmpty = playList.isEmpty();
        boolean isSuccess = playList.insertSongs(songInfoList, index);
        if (isSuccess) {
            if (isOldPlayListEmpty) {
                playSongList(playList.getSongs(), 0);
            } else {
                musicPlayer.addSongList(toSongInfomationList(songInfoList), index, 0);
            }
        } else {
            QLog.error(TAG, "addSongToPlaylist error");
        }
    }

    /**
     * 从播放列表中删除歌曲
     */
    public void deleteSongList(List<SongInfo> list) {
        try {
            ArrayList<SongInfomation> informations = new ArrayList<>();
            for (SongInfo songInfo : list) {
                SongInfomation information = findPlaySongInfomation(songInfo);
                boolean isSuccess = playList.removeSong(songInfo);
                if (isSuccess) {
                    informations.add(information);
                }
            }
            musicPlayer.delSongs(informations);
        } catch (Exception e) {
            QLog.errorWithException(TAG, "[deleteSongList]", e);
        }

    }

    /**
     * Null entries are skipped, so the result can be shorter than the input; indexes given for the
     * input then no longer line up.
     */
    private ArrayList<SongInfomation> toSongInfomationList(List<SongInfo> songs) {
        ArrayList<SongInfomation> informations = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            SongInfo songInfo = songs.get(i);
            if (songInfo != null) {
                informations.add(toSongInfomation(songInfo));
            }
        }
        return informations;
    }

    /**
     * 由SongInfo变换为SongInfomation
     */
    public static SongInfomation toSongInfomation(SongInfo info) {
        SongInfomation song = new SongInfomation(info.getKey());
        song.setSongId(SongInfoExtKt.getSongIdValue(info));
        song.setSongMid(info.getSongMid());
        song.setName(info.getSongName());

        // Type is 0 when songType is 0, or when songTypeInner is 0; otherwise it is 2.
        // For example, songType 1 with inner 0 gives 0.
        if (info.getSongType() == 0 || info.getSongTypeInner() == 0) {
            song.setType(0);
        } else {
            song.setType(2);
        }
        song.setFromId(info.getSourceId());
        song.setFromType(info.getSourceType());

        song.setTmpPlayKey(info.getTmpPlayKey());

        // The trial start and end are copied only for songs that cannot play in full, and only
        // when they are non-null.
        if (!info.canPlayWhole()) {
            Integer tryStart = info.getTryBegin();
            if (tryStart != null) {
                song.setTryPlayStart(tryStart);
            }
            Integer tryEnd = info.getTryEnd();
            if (tryEnd != null) {
                song.setTryPlayEnd(tryEnd);
            }
        }
        // Multiplied by 1000 as a long, so a play time of 245 becomes a duration of 245000 with no
        // int overflow.
        Integer playTime = info.getSongPlayTime();
        if (playTime != null) {
            song.setDuration(playTime * 1000L);
        }
        // Each conversion is stamped with the current NTP time, so converting the same song twice
        // gives different timestamps.
        song.setTimeStamp(NTPTimeManager.INSTANCE.getCurrentTime());
        song.setAlbumName(info.getAlbumName());
        song.setSingerName(info.getSingerName());
        song.setSongMediaMid(info.getSongMediaMid());
        song.setAlbumId(info.getAlbumId());
        song.setAlbumMid(info.getAlbumMid());
        song.setAlbumPMId(info.getAlbumPMId());
        song.setVersion(info.getVersion());
        song.setFilePath(info.getFilePath());
        song.setDownloadBitRate(info.getDownloadBitRate());
        // An empty trace on the SongInfo falls back to the trace of its SongExtra, when there is
        // one.
        String trace = info.getTrace();
        if (TextUtils.isEmpty(trace)) {
            SongExtra extra = info.getExtraInfo();
            if (extra != null) {
                trace = extra.getTrace();
            }
        }
        song.setTrace(trace);
        song.setTjReport(info.getTjReport());
        song.setPlayPath(info.getPlayPath());
        song.setExt(info.getExt());
        song.setNeedEncrypt(info.getNeedEncrypt());
        song.setEkey(info.getEKey());
        song.setUrl(info.getUrl());
        if (info.getVolumeGain() != null) {
            song.setVolumeGain(info.getVolumeGain());
        }
        if (info.getVolumePeak() != null) {
            song.setVolumePeak(info.getVolumePeak());
        }
        // Only when a page source is known: its item id and type are written into the song's
        // extra, or into a new empty SongExtra, and free_play is stored as 1 or 0 from
        // isFreeLimit. The extra is then serialized into the SongInfomation. Any failure is logged
        // and the song is still returned.
        try {
            PageFromBean pageFrom = Global.getReportModuleApi().getPageFrom();
            if (pageFrom != null) {
                SongExtra extra = info.getExtraInfo();
                if (extra == null) {
                    extra = new SongExtra("", "", 0L, "", 0, null, null);
                }
                extra.setSourceId(pageFrom.getItemId());
                extra.setSourceType(pageFrom.getType());
                JsonObject extraJson = new JsonObject();
                if (info.isFreeLimit()) {
                    extraJson.addProperty("free_play", 1);
                } else {
                    extraJson.addProperty("free_play", 0);
                }
                extra.setExtra(GsonHelper.elementToJson(extraJson));
                song.setSongExtra(GsonHelper.toJson(extra));
            }
        } catch (Exception e) {
            MLog.errorWithException(TAG, "transSongInfo", e);
        }

        // Overrides the version set from getVersion above with getSongVersion.
        song.setVersion(info.getSongVersion());
        song.setCanPlay(info.canPlay());
        song.setFilePath(info.getFilePath());
        // With a download quality set, the download bit rate is recomputed from it, replacing the
        // value copied above.
        if (info.getDownloadQuality() != null) {
            int bitRate = SongQualityHelper.getBitRate(info.getDownloadQuality(), info);
            song.setDownloadBitRate(bitRate);
        }
        // Marked as downloaded only when there is both a file path and a download quality.
        if (!TextUtils.isEmpty(info.getFilePath()) && info.getDownloadQuality() != null) {
            song.setIsDownload(true);
        }
        song.setForbidVocalAccomPureAccom(SongActionIcon.INSTANCE.forbidVocalAccomPureAccom(info));
        song.setForbidVocalAccomPureVocal(SongActionIcon.INSTANCE.forbidVocalAccomPureVocal(info));
        return song;
    }

    /**
     * Delegates to the local playlist lookup; the result is null when no local SongInfo matches.
     */
    public SongInfo toSongInfo(SongInfomation songInfomation) {
        return playList.findSongInfo(songInfomation);
    }

    /**
     * 在播放列表中查找与songInfo对应的SongInfomation
     *
     * @param songInfo
     */
    private SongInfomation findPlaySongInfomation(SongInfo songInfo) {
        if (!isPlaylistEmpty()) {
            List<SongInfomation> infomations = musicPlayer.getPlaySongList();
            for (SongInfomation infomation : infomations) {
                if (isSameSong(infomation, songInfo)) {
                    return infomation;
                }
            }
        }
        return null;
    }

    /**
     * 从url参数中取出vkey的值
     */
    private String parseVkey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (String param : url.split("&")) {
            if (param.contains("vkey")) {
                return param.substring(param.indexOf("=") + 1);
            }
        }
        return null;
    }

    /**
     * 播放
     *
     * @param from
     */
    public int play(int from) {
        QLogEx.getInstance().logDebug(TAG, "[play] form = " + from);
        if (isQualityChangeWaitingPlay()) {
            return MusicPlayerExtKt.playSuc(musicPlayer, 1005);
        }
        return MusicPlayerExtKt.playSuc(musicPlayer, from);
    }

    /**
     * 播放下一首
     *
     * @param form
     */
    public int playNext(int form) {
        QLogEx.getInstance().logDebug(TAG, "enter musicPlayer playNext");
        return MusicPlayerExtKt.nextSuc(musicPlayer, form);
    }

    /**
     * 播放上一首
     */
    public int playPrev(int form) {
        QLogEx.getInstance().logDebug(TAG, "enter musicPlayer playPrev");
        return MusicPlayerExtKt.prevSuc(musicPlayer, form);
    }

    /**
     * 播放列表中的某一首
     */
    public int playPos(int pos, int from, boolean isRandom) {
        SongInfo newSong = playList.getSongAt(pos);
        if (newSong == null || PlayPermissionCheckHandle.INSTANCE.checkPlayPermission(newSong) != 0) {
            //不能播放
            QLogEx.getInstance().logInfo(TAG, "playPos error cause by can not found playSong or " +
                "playSong can not play playSong = " + newSong);
            stop();
            musicPlayer.clearPlaylist();
            initPlayList(playList.getSongs(), pos, 0);
            return newSong == null ? 11 : 201;
        }
        return MusicPlayerExtKt.playPosSuc(musicPlayer, pos, from, isRandom);
    }

    public void playQuality(int quality) {
        musicPlayer.playQuality(quality);
    }

    public SongInfomation getSongInfomationBySongId(long songId) {
        if (playList.isEmpty()) {
            QLog.error(TAG, "getSongInfomationBySongInfo error playlist is null or empty");
            return null;
        }
        List<SongInfomation> list = musicPlayer.getPlaySongList();
        for (SongInfomation songInfomation : list) {
            if (songId == songInfomation.getSongId()) {
                return songInfomation;
            }
        }
        return null;
    }

    /**
     * The stored play mode goes through verifyPlayMode before the player gets the whole converted
     * list with the local list type and id.
     */
    public void playSongList(List<SongInfo> songPosList, int songPosIdx) {
        QLog.info(TAG, "[playSongs] songlist size = " + songPosList.size() + ", play pos = " + songPosIdx);
        int mode = getPlayMode();
        musicPlayer.playSongList(toSongInfomationList(songPosList), songPosIdx, verifyPlayMode(mode), 0, getPlayListType(), getPlayListId());
    }

    // 只允许101、103、105三种播放模式，其余按103处理
    private int verifyPlayMode(int playMode) {
        QLog.info(TAG, "verifyPlayMode playMode = " + playMode);
        if (playMode == 105) {
            return playMode;
        }
        if (playMode == 103) {
            return playMode;
        }
        if (playMode == 101) {
            return playMode;
        }
        return 103;
    }

    /**
     * 批量更新播放列表
     *
     * @param list
     */
    public void updatePlayingListFromSongs(List<SongInfo> list) {
        List<SongInfo> songInfoArray = SongInfoExtKt.batchGetSongInfoList(list);
        SongInfoExtKt.syncSongInfo(list, songInfoArray);
        QLog.info(TAG, "updatePlayingList songInfoArray.size = " + songInfoArray.size() + ", first orgin song = " + (songInfoArray.isEmpty() ? "null" : songInfoArray.get(0)));
        if (songInfoArray.size() > 0) {
            //先缓存数据
            playList.updateSongs(songInfoArray);
            // 然后更新ui即可
            handler.sendEmptyMessage(MSG_SONG_CHANGE);
            handler.sendEmptyMessage(MSG_LIST_CHANGE);
            Message message = new Message();
            message.what = MSG_SEEK_CHANGE;
            message.arg1 = (int) getCurrTimeExact();
            handler.sendMessage(message);
            Message stateMessage = new Message();
            stateMessage.what = MSG_STATE_CHANGE;
            stateMessage.arg1 = QQMusicServiceHelper.sService.getPlayState();
            MLog.verbose(TAG, "updatePlayingList state = " + stateMessage.arg1);
            handler.sendMessage(stateMessage);
        }
    }

    /**
     * 更新播放列表
     */
    public void updatePlayingList() {
        QLog.info(TAG, "updatePlayingList");
        PlayListInfo playListInfo = musicPlayer.getPlaylist();
        if (playListInfo == null) {
            QLog.error(TAG, "[updatePlayingList] playListInfo == null");
            return;
        }
        List<SongInfomation> list = playListInfo.getPlayList();
        if (list == null || list.size() == 0) {
            QLog.error(TAG, "[updatePlayingList] Null play list");
            return;
        }
        try {
            if (!Global.getLoginModuleApi().isLoggedIn()) {
                QLog.error(TAG, "[updatePlayingList] no login");
                return;
            }
        } catch (Exception e) {
            // 登录状态获取失败时继续更新
        }

        ArrayList<Long> express = new ArrayList<>();
        for (SongInfomation tmp : list) {
            express.add(tmp.getSongId());
        }
        List<SongInfo> songInfoArray = SongInfoExtKt.batchGetSongInfoListWithId(express);
        List<SongInfomation> playSongList = musicPlayer.getPlaySongList();
        // LinkedHashSet gives constant-time contains checks, so filtering the query result stays
        // linear in the list sizes.
        Set<Long> ids = new LinkedHashSet<>();
        for (SongInfomation information : playSongList) {
            ids.add(information.getSongId());
        }
        ArrayList<SongInfo> newSongList = new ArrayList<>();
        for (SongInfo songInfo : songInfoArray) {
            if (ids.contains(songInfo.getSongId())) {
                newSongList.add(songInfo);
            }
        }
        QLog.error(TAG, "[updatePlayingList] onSongInfoQueryArrayFinished new song size " + newSongList.size() + "  query size is " + songInfoArray.size());
        if (newSongList.size() > 0) {
            playList.reset(0L, 0, newSongList);
            handler.sendEmptyMessage(MSG_SONG_CHANGE);
            handler.sendEmptyMessage(MSG_LIST_CHANGE);
        }
    }

    /**
     * 播放器暂停
     *
     * @return 暂停结果
     */
    public int pause(boolean isManual) {
        QLogEx.getInstance().logDebug(TAG, "pause");
        return MusicPlayerExtKt.pauseSuc(musicPlayer, isManual, 0);
    }

    /**
     * 播放器停止
     *
     * @return 停止结果
     */
    public int stop() {
        QLogEx.getInstance().logDebug(TAG, "stop");
        return MusicPlayerExtKt.stopSuc(musicPlayer, false);
    }

    /**
     * 播放器恢复
     *
     * @return 恢复结果
     */
    public int resume() {
        QLogEx.getInstance().logDebug(TAG, "resume");
        if (isQualityChangeWaitingPlay()) {
            return MusicPlayerExtKt.playSuc(musicPlayer, 1005);
        }
        return MusicPlayerExtKt.resumeSuc(musicPlayer, true);
    }

    /**
     * 释放播放器资源
     */
    public synchronized void release() throws NoImplFoundException {
        GlobalEventHandler.INSTANCE.removeHandler(businessEventHandler);
        handler.removeCallbacksAndMessages(null);
        // Runs on the caller's thread, because the pending messages were just removed and the
        // handler would not deliver anything queued now before the list is cleared.
        for (MusicEventHandleInterface musicEventHandleInterface : eventHandlers) {
            musicEventHandleInterface.updateMusicPlayEvent(200, 6);
        }
        eventHandlers.clear();
        progressListeners.clear();
        stop();
        unRegisterMainProcessInterface();
        QQMusicConfigNew.setMainProcessInterface(null);
        QQMusicConfigNew.setHandleUrlInterface(null);
        QQMusicConfigNew.setSpecialNeedInterface(null);
        MusicPlayer.programExit();
        QQMusicServiceHelper.unbindService(context);
        instance = null;
        QQMusicServiceHelper.sService = null;
        QQMusicServiceHelper.reset();
        SongQueryManager.INSTANCE.releaseListener();
    }

    /**
     * 给播放进程初始化是否有杜比音效的能力
     *
     * @param isSupported true表示有 false表示无
     */
    public void initPlayerProcessDolbySupport(boolean isSupported) {
        if (QQMusicServiceHelper.sService == null) {
            return;
        }
        try {
            QQMusicServiceHelper.sService.initDolbySupport(isSupported);
        } catch (Exception e) {
            QLog.errorWithException(TAG, "initPlayerProcessDolbySupport error", e);
        }
    }

    /**
     * 给播放进程初始化是否有DTS音效的能力
     *
     * @param isSupported true表示有 false表示无
     */
    public void initPlayerProcessDTSSupport(boolean isSupported) {
        if (QQMusicServiceHelper.sService == null) {
            return;
        }
        try {
            QQMusicServiceHelper.sService.initDTSSupport(isSupported);
        } catch (Exception e) {
            QLog.errorWithException(TAG, "initPlayerProcessDTSSupport error", e);
        }
    }

    /**
     * 添加回调接口
     *
     * @param eventHandle
     */
    public void registerEventHandleInterface(MusicEventHandleInterface eventHandle) {
        QLog.error(TAG, "registerEventHandleInterface " + eventHandle);
        if (!eventHandlers.contains(eventHandle)) {
            eventHandlers.add(eventHandle);
            QLog.error(TAG, "registerEventHandleInterface done " + eventHandlers.size());
        }
    }

    /**
     * 添加单首歌曲到下一首播放，并插入到当前播放的下一个位置
     *
     * @param songInfo 要添加的歌曲
     */
    public void addToNext(@NonNull SongInfo songInfo, boolean backup) {
        if (playList.isEmpty() || getPlayPosition() == -1) {
            boolean isSuccess = playList.insertSong(songInfo, 0);
            if (isSuccess) {
                playSongList(playList.getSongs(), 0);
            } else {
                QLog.error(TAG, "addToNext fail playlist isEmpty");
            }
        } else {
            boolean isSuccess = playList.addToNext(songInfo, getPlayPosition());
            if (isSuccess) {
                musicPlayer.addToNext(toSongInfomation(songInfo), 0, backup);
            } else {
                QLog.error(TAG, "addToNext fail playlist isNotEmpty");
            }
        }
    }


    /**
     * 添加多首歌曲到下一首播放，并插入到当前播放的下一个位置
     *
     * @param list   歌曲列表
     */
    public void addSongsToNext(List<SongInfo> list, boolean backup) {
        if (list == null || list.isEmpty()) {
            QLog.error(TAG, "addToNext song is null, can not add to next play");
            return;
        }
        SongInfo playSong = getPlaySongInfo();
        if (playSong != null && list.size() == 1 && list.get(0).getKey() == playSong.getKey()) {
            QLog.info(TAG, "addToNext song is equal current song : name = " + list.get(0).getSongName());
            return;
        }
        if (isPlaylistEmpty() || getPlayPosition() == -1) {
            QLog.info(TAG, "addToNext currPlayList is null or empty");
            boolean isSuccess = playList.insertSongs(list, 0);
            if (isSuccess) {
                playSongList(playList.getSongs(), 0);
            } else {
                QLog.error(TAG, "addToNext fail playlist isEmpty");
            }
        } else {
            // In the single-song branch the local addToNext result is not checked, so the player
            // is updated even if the local insert fails.
            List<SongInfo> newList = new ArrayList<>(list);
            int pos = getPlayPosition() + 1;
            if (newList.size() == 1) {
                SongInfo songInfo = newList.get(0);
                playList.addToNext(songInfo, getPlayPosition());
                musicPlayer.addToNext(toSongInfomation(songInfo), 0, backup);

            } else {
                boolean isSuccess = playList.insertSongs(newList, pos);
                // With backup set and a successful insert, the whole list restarts from the first
                // inserted song; otherwise the songs are only added to the player at pos.
                if (backup && isSuccess) {
                    playSongList(playList.getSongs(), pos);
                } else {
                    musicPlayer.addSongList(toSongInfomationList(newList), pos, 0);
                }
            }
        }
    }

    /**
     * 初始化播放列表
     *
     * @param songList
     * @param index
     * @param startFrom
     */
    public void initPlayList(List<SongInfo> songList, final int index, int startFrom) {
        initPlayListAndPos(songList, null, index, startFrom);
    }

    /**
     * 设置初始seek位置
     *
     * @param timePos
     */
    public void setInitialSeekPos(long timePos) {
        musicPlayer.setInitialSeekPos(timePos);
    }

    public void setHasShow2g3g(boolean hasShow) {
        musicPlayer.setHasShow2g3g(hasShow);
    }


    /**
     * 是否打开了Service
     */
    public boolean isServiceConnected() {
        return serviceConnected;
    }

    /**
     * 设置是否需要保存上次播放时间
     *
     * @param needSave
     */
    public void setNeedSaveLastPlayTime(boolean needSave) {
        QLog.info(TAG, "setNeedSaveLastPlayTime " + needSave);
        musicPlayer.setNeedSaveLastPlayTime(needSave);
    }

    /**
     * 设置播放品质
     *
     * @param quality
     */
    public void setPlayQuality(int quality) {
        musicPlayer.setPlayQuality(quality);
    }

    /**
     * 取消回调接口
     *
     * @param eventHandle
     */
    public void unregisterEventHandleInterface(MusicEventHandleInterface eventHandle) {
        QLog.error(TAG, "unregisterEventHandleInterface " + eventHandle);
        if (eventHandlers.contains(eventHandle)) {
            eventHandlers.remove(eventHandle);
            QLog.error(TAG, "unregisterEventHandleInterface done " + eventHandlers.size());
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        musicPlayer.clearCache();
    }


    public void addProgressListener(IProgressChangeListener listener) {
        if (!progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public void removeProgressListener(IProgressChangeListener listener) {
        progressListeners.remove(listener);
    }

    /**
     * 清空播放列表
     */
    public void clearPlayList() {
        try {
            playList.clear();
            musicPlayer.clearPlaylist();
        } catch (Exception e) {
            QLog.errorWithException(TAG, "[clearPlayList]", e);
        }

    }

    /**
     * The position is checked against the converted list, which has null songs removed. Example:
     * three valid songs with pos 3 or pos -1 leave the player unchanged. The song at pos is passed
     * as the start song, together with the local list type and id.
     */
    public void initPlayListAndPos(List<SongInfo> songList, List<Integer> shuffleList, int pos, int startFrom) {
        List<SongInfomation> songInfomations = toSongInfomationList(songList);
        final int songSize = songInfomations.size();
        final boolean isPosLegal = pos >= 0 && pos < songSize;
        QLogEx.getInstance().logDebug(TAG, "[initPlayListAndPos]: song list size " + songSize + ", pos " + pos);
        if (songSize <= 0 || !isPosLegal) {
            return;
        }
        musicPlayer.initPlayListAndPos(songInfomations, songInfomations.get(pos),
            shuffleList, startFrom, getPlayListType(), getPlayListId());
    }

    /**
     * The ratio is stored before the player call and whatever its result, so the next connection
     * applies it again.
     */
    public boolean setVolumeRatio(final float ratio) {
        volumeRatio = ratio;
        return musicPlayer.setVolumeRatio(volumeRatio);
    }

    /**
     * Order is current, next, the one after next, then previous, with null entries skipped. A
     * short list can give the same song more than once.
     */
    public List<SongInfo> getPlayingSongInfos() {
        List<SongInfo> songInfos = new ArrayList<>();
        SongInfo currPlaySongInfo = getCurSongInfo();
        if (currPlaySongInfo != null) {
            songInfos.add(currPlaySongInfo);
        }
        SongInfo nextSongInfo = getNextSongInfo();
        if (nextSongInfo != null) {
            songInfos.add(nextSongInfo);
        }
        SongInfo nextNextSongInfo = toSongInfo(PlayListManager.getInstance(context).getSongAfterNext());
        if (nextNextSongInfo != null) {
            songInfos.add(nextNextSongInfo);
        }
        SongInfo preSongInfo = getPreSongInfo();
        if (preSongInfo != null) {
            songInfos.add(preSongInfo);
        }
        return songInfos;
    }

    /**
     * 播放列表中指定位置的歌曲
     *
     * @param songList
     * @param index
     * @param startFrom
     * @param mode
     * @param startPlay
     */
    public void playSongsImpl(final List<SongInfo> songList, int index,
                              final int startFrom, int mode, boolean isLocalPlay,
                              boolean startPlay) {
        final List<SongInfo> list = playList.getSongs();
        DownloadManager.refreshDownloadState(list);
        int songPos = index;
        // Example: songs 1, 4 and 6 are playable and Math.random gives 0.5. randomPos is
        // (int)(0.5*3)=1, so songPos is 4. With no playable song, error 201 is reported and
        // nothing plays.
        if (isLocalPlay) {
            ArrayList<Integer> canPlayList = new ArrayList<>();
            for (int i = 0; i < songList.size(); i++) {
                if (songList.get(i).canPlay()) {
                    canPlayList.add(Integer.valueOf(i));
                }
            }
            QLogEx.getInstance().logDetail(TAG, "playSongsImpl random play  canPlayList size is " + canPlayList.size());
            if (canPlayList.isEmpty()) {
                notifyError(201);
                return;
            }
            final int randomPos = (int) (Math.random() * (double) canPlayList.size());
            songPos = canPlayList.get(randomPos);
        } else if (songList.get(index) != null) {
            // startFrom 110 keeps the song now playing: its index in the new list becomes the
            // position. If it is absent, indexOf gives -1 and initPlayListAndPos rejects that
            // position. With nothing playing, playback stops and the caller's index is used.
            if (startFrom == 110) {
                SongInfo playSong = getPlaySongInfo();
                if (playSong != null) {
                    songPos = songList.indexOf(playSong);

                } else {
                    stop();
                }
                initPlayList(songList, songPos, startFrom);
                return;
            }

            // The player list is cleared without notifying and then reloaded at the index, so
            // nothing starts playing.
            if (!startPlay) {
                QLogEx.getInstance().logDebug(TAG, "playSongsImpl startPlay is false, stop and replace playlist");
                stop();
                musicPlayer.clearPlaylistWithoutNotify();
                initPlayList(songList, songPos, 0);
                return;
            }
        }

        // For radio lists (type 5) the mode is forced to 103 before verifyPlayMode.
        currentSong = null;
        if (isRadioPlay()) {
            MLog.verbose(TAG, "playSongsImpl is play radio and set play mode PLAY_MODE_LIST_REPEAT");
            mode = 103;
        }
        musicPlayer.playSongList(toSongInfomationList(songList), songPos, verifyPlayMode(mode), startFrom, getPlayListType(), getPlayListId());
    }

    /**
     * The local list, id and type are replaced before the position check, so even a call rejected
     * with error 11 leaves the new list in place. songList is copied before it is passed on.
     */
    public void playSongs(long playListId, int playListType, final List<SongInfo> songList, final int pos,
                          final int from, final int mode, boolean isOfflinePlayMode, final boolean startPlay) {
        playList.reset(playListId, playListType, songList);
        if (songList.size() <= pos) {
            QLogEx.getInstance().logDebug(TAG, "playSongs song out of list songPos = " + pos + ", size = " + songList.size());
            notifyError(11);
            return;
        }
        playSongsImpl(new ArrayList<>(songList), pos, from, mode, isOfflinePlayMode, startPlay);
    }

    public void registerMediaButton() {
        musicPlayer.registerMediaButton();
    }

    public void setSoundEffect(int id) {
        QLog.info(TAG, "setSoundEffect: " + id);
        musicPlayer.setSoundEffect(id);
    }

    public void setSoundEffectTypeAndId(int type, int id) {
        QLog.info(TAG, "setSoundEffectTypeAndID: " + type + ", " + id);
        musicPlayer.setSoundEffectTypeAndID(type, id);
    }

    /**
     * Returns the config's isFocusListener flag, and false when no special-need interface provides
     * a config.
     */
    private boolean isAccurateSeekEnabled() {
        PlayerModuleFunctionConfigParam functionConfig = getPlayerModuleFunctionConfig();
        if (functionConfig == null) {
            return false;
        }
        return functionConfig.isFocusListener();
    }

    private PlayerModuleFunctionConfigParam getPlayerModuleFunctionConfig() {
        ISDKSpecialNeedInterface iSDKSpecialNeedInterface = PlayerManagerImpl.Companion.getSpecialNeedInterface();
        if (iSDKSpecialNeedInterface != null) {
            return iSDKSpecialNeedInterface.getFunctionConfigParam();
        }
        return null;
    }


    public boolean isPausedForUi() {
        return PlayStateHelper.isPausedForUI();
    }

    public boolean isBufferingForUi() {
        return PlayStateHelper.isBufferingForUI();
    }

    public boolean isStoppedForUi() {
        return PlayStateHelper.isStopedForUI();
    }

    public void setPlayStuckTraceEnable(boolean isStuck) {
        if (musicPlayer != null) {
            musicPlayer.enablePlayStuckTraceEnable(isStuck);
        }
    }

    public boolean isRadioPlay() {
        return getPlayListType() == 5;
    }

    public int getPlayListType() {
        return playList.getPlayListType();
    }

    public long getPlayListId() {
        return playList.getPlayListId();
    }

    /**
     * Returns true only when the service is bound, the current song has a file path, and the
     * service reports a non-empty local player path that DownloadManager recognizes as a
     * downloaded file; errors give false.
     */
    public boolean isPlayingDownloadLocalSong() {
        if (QQMusicServiceHelper.sService == null) {
            return false;
        }
        try {
            String path = "";
            SongInfo playSongInfo = getCurSongInfo();
            if (playSongInfo != null) {
                String filePath = playSongInfo.getFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    return false;
                }
            } else {
                return false;
            }
            path = QQMusicServiceHelper.sService.getLocalPlayerPath();
            if (!TextUtils.isEmpty(path)) {
                QLog.debug(TAG, "isPlayingDownloadLocalSong, filePath: " + path);
            }
            return !TextUtils.isEmpty(path) && DownloadManager.Companion.isDownloadedFile(path);
        } catch (Exception e) {
            QLog.errorWithException(TAG, "isPlayingDownloadLocalSong error", e);
        }
        return false;
    }

    /**
     * Returns 35 without an open player service; otherwise returns the player's own result.
     */
    @RequiresApi(api = 21)
    public int setAudioUsageAndContentType(int useType, int contentType) {
        if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
            return 35;
        }
        return MusicPlayer.getInstance().setAudioUsageAndContentType(useType, contentType);
    }

    public int getAudioSessionId() {
        try {
            return musicPlayer.getAudioSessionId();
        } catch (Exception e) {
            QLog.printException(TAG, e);
            return 0;
        }
    }

    /**
     * Returns 0 on success and 35 when the service is closed or the call throws.
     */
    public int setEnableLoudnessInsurer(boolean enable) {
        int res;
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                QQMusicServiceHelper.sService.setEnableLoudnessInsurer(enable);
                res = 0;
            } catch (Exception e) {
                SDKLog.error("MusicPlayerHelper", e.getMessage());
                res = 35;
            }
        } else {
            res = 35;
        }
        return res;
    }

    public int savePlayerPreference(int quality) {
        QQPlayerPreferencesNew.INSTANCE.setPreferQuality(quality);
        return 0;
    }

    /**
     * The window begins two songs before the current position and wraps around. Example: with 10
     * songs, position 0 and num 5, the indexes are 8, 9, 0, 1 and 2. When num is at least the list
     * size, the whole list is returned as a copy.
     */
    public List<SongInfo> getNextPlaySongs(int num) {
        int playPosition = getCurPlayPos();
        List<SongInfo> songInfoList = playList.getSongs();
        if (songInfoList.size() <= num) {
            return new ArrayList<>(songInfoList);
        }
        List<SongInfo> nextList = new ArrayList<>(num);
        List<Integer> shuffleList = null;

        try {
            int playMode = getPlayMode();
            // Modes 104 and 105 use the service's shuffle list, but only when it is the same size
            // as the local list. The position then becomes the shuffle position, and each wrapped
            // index is mapped through the list.
            if (playMode == 104 || playMode == 105) {
                shuffleList = QQMusicServiceHelper.sService.getPlayList().getShufflePlayList();
                if (shuffleList.isEmpty() || shuffleList.size() != songInfoList.size()) {
                    shuffleList = null;
                } else {
                    playPosition = musicPlayer.getShufflePosition();
                }
            }
        } catch (Exception e) {
            MLog.errorWithException(TAG, "getNextPlaySongs", e);
        }

        for (int i = -2; i < num - 2; i++) {
            int itemIndex = (playPosition + i + songInfoList.size()) % songInfoList.size();
            if (shuffleList != null) {
                itemIndex = shuffleList.get(itemIndex);
            }
            nextList.add(songInfoList.get(itemIndex));
        }
        return nextList;
    }

    /**
     * 设置当前音量
     *
     * @param volume
     */
    public int setVolume(float volume) {
        if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
            return 35;
        }
        musicPlayer.setVolume(volume);
        return 0;
    }

    public void setVocalAccompanyListener(OnVocalAccompanyStatusChangeListener listener) {
        this.vocalAccompanyListener = listener;
    }

    private OnVocalAccompanyStatusChangeListener vocalAccompanyListener;

    public Long getPendingQualitySeekTime() {
        return pendingQualitySeekTime;
    }

    public SongInfo getPendingQualitySong() {
        return pendingQualitySong;
    }

    /**
     * True only while setPendingQualitySeek has stored a non-null song and a time of 0 or more.
     * play and resume read it to choose from 1005, and onPlayStart reads it before seeking.
     */
    public boolean isQualityChangeWaitingPlay() {
        boolean isWaiting = pendingQualitySeekTime >= 0 && pendingQualitySong != null;
        MLog.verbose(TAG, "isQualityChangeWaitingPlay = " + isWaiting);
        return isWaiting;
    }

    /**
     * A negative time or a null song leaves nothing pending, since isQualityChangeWaitingPlay
     * needs both.
     */
    public void setPendingQualitySeek(SongInfo songInfo, long timePos) {
        this.pendingQualitySeekTime = timePos;
        this.pendingQualitySong = songInfo;
    }


    /**
     * 通知服务连接状态变化
     */
    private void notifyServiceConnectState(boolean connected) {
        Message message;
        if (connected == serviceConnected) {
            return;
        }
        message = Message.obtain();
        message.what = MSG_SERVICE_CONNECTION_STATE;
        message.obj = connected;
        handler.sendMessage(message);
    }

    /**
     * Calls the handlers directly on the caller's thread rather than through the main-looper
     * handler; an exception skips the handlers that remain.
     */
    public void updateMusicPlayEvent(int event, Object arg) {
        try {
            for (MusicEventHandleInterface musicEventHandleInterface : eventHandlers) {
                musicEventHandleInterface.updateMusicPlayEvent(event, arg);
            }
        } catch (Exception e) {
            QLog.errorWithException(TAG, "updateMusicPlayEvent E : ", e);
        }
    }

    public void updateSongInPlaylistNotify(SongInfo songInfo) {
        SongInfomation information = findPlaySongInfomation(songInfo);
        if (information == null) {
            QLog.error(TAG, "notifyMetaChangeToSystem error songInfomation is null");
        } else {
            musicPlayer.notifyMetaChangeToSystem(information);
        }
    }

    public interface IOnPlayerServiceConnected {
        void onConnected();
    }

    /**
     * The listener stays registered for later connections, and when the service is already
     * connected it is also called once at once on a background job.
     */
    public void addOnPlayerServiceConnected(IOnPlayerServiceConnected listener) {
        if (listener != null) {
            synchronized (connectedLock) {
                connectedListeners.add(listener);
            }
        }

        if (listener != null && serviceConnected) {
            JobDispatcher.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    listener.onConnected();
                }
            });
        }
    }

    /**
     * Works on a copy of the listeners, so listeners that add or remove themselves during the
     * callback do not change this pass.
     */
    private void notifyPlayerServiceConnected() {
        CopyOnWriteArrayList<IOnPlayerServiceConnected> tmp = new CopyOnWriteArrayList<>(connectedListeners);
        tmp.forEach(new Consumer<IOnPlayerServiceConnected>() {
            @Override
            public void accept(IOnPlayerServiceConnected iOnPlayerServiceConnected) {
                iOnPlayerServiceConnected.onConnected();
            }
        });
    }

    public void removeOnPlayerServiceConnected(IOnPlayerServiceConnected listener) {
        if (listener != null) {
            synchronized (connectedLock) {
                connectedListeners.remove(listener);
            }
        }
    }

    /**
     * 批量更新播放列表，
     *
     * @param list
     * @param listPos 播放列表位置
     */
    public void updateSongsInPlayList(List<SongInfo> list, int listPos) {
        if (playList.updateSongs(list)) {
            PlayerScope.runOnBackground(() -> {
                MusicPlayerHelper.this.updateSongAndInformationInPlayList(list, listPos);
            });
        }
    }

    private void updateSongAndInformationInPlayList(List<SongInfo> songs, int listPos) {
        MLog.debug(TAG, "[updateSongAndInformationInPlayList] size:" + songs.size());
        ArrayList<SongInfomation> list = toSongInfomationList(playList.getSongs());
        musicPlayer.updateInList(list, listPos);
    }

    /**
     * Sends the API_EVENT_RESTORE_PLAY_LIST_END event with the restored size; 0 means nothing was
     * restored, and a failure only logs.
     */
    private void notifyRestorePlayListEnd(int size) {
        Bundle bundle = new Bundle();
        bundle.putInt("playListSize", size);
        try {
            Global.getPlayerModuleApi().updatePlayEvent(
                "API_EVENT_RESTORE_PLAY_LIST_END",
                bundle
            );
        } catch (Exception e) {
            MLog.errorWithException(TAG, "notifyRestorePlayListEnd", e);
        }
    }

    /**
     * 恢复上次的播放列表
     */
    public void loadLastPlayList() {
        if (IPCSdkManager.INSTANCE.isUseIpc()) {
            QLog.info(TAG, "loadLastPlayList not need load for ipc");
            return;
        }
        QLog.info(TAG, "loadLastPlayList ------- start -----");
        Boolean autoPlay = null;
        try {
            autoPlay = Global.getPlayerModuleApi().isEnableRestoreLastPlay();
        } catch (Exception e) {
            QLog.errorWithException(TAG, "loadLastPlayList playerModuleApi not been set.", e);
        }
        // The save flag is only turned on when nothing is playing yet, so playback already running
        // is left as it is.
        if (autoPlay != null && autoPlay) {
            if (!isPlaying()) {
                setNeedSaveLastPlayTime(true);
            } else {
                QLog.info(TAG, "loadLastPlayList setNeedSaveLastPlayTime isPlaying");
            }
            if (isPlaylistEmpty()) {
                PlayerDataStoreManager.INSTANCE.getLastPlayerState(entity -> {
                    loadLastPlayState(entity);
                    return Unit.INSTANCE;
                });
            } else {
                notifyRestorePlayListEnd(0);
                QLog.keyInfo(TAG, "[loadLastPlayList] 播放列表不为空，不进行列表恢复操作");
            }
        } else {
            // Setting is off or unknown: the play time is no longer saved in either case.
            setNeedSaveLastPlayTime(false);
            if (autoPlay != null) {
                //用户没打开自动恢复播放列表功能 清除用户上次播放信息
                PlayerDataStoreManager.INSTANCE.clearAllPlayListData();
            }
        }
    }

    /**
     * A missing state or a saved song id of 0 ends the restore at once with size 0; otherwise a
     * limited list around that song is loaded and handed on.
     */
    private void loadLastPlayState(PlayerStateEntity entity) {
        if (entity == null || entity.getPlaySongId() == 0) {
            QLog.info(TAG, "[loadLastPlayState] invalid playerStateEntity: " + entity);
            notifyRestorePlayListEnd(0);
            return;
        }
        PlayerDataStoreManager.INSTANCE.getLastPlayListByLimit(entity.getPlaySongId(), list -> {
            restorePlayListFromState(entity, list);
            return null;
        });
    }

    /**
     * Runs after async storage reads, so it checks again that the local list is still empty; a
     * list filled meanwhile wins and the restore reports 0.
     */
    private Unit restorePlayListFromState(PlayerStateEntity entity, List<SongInfo> songInfoList) {
        if (entity == null || songInfoList == null || songInfoList.size() <= 0 || !isPlaylistEmpty()) {
            notifyRestorePlayListEnd(0);
            return null;
        }

        //获取当前播放列表的类型 和 id
        int playListType = entity.getPlayListType();
        long specialPlayListId = entity.getPlayListTypeId();
        //封装对应的 list
        playList.reset(specialPlayListId, playListType, songInfoList);
        //来确定播放的是哪一首
        long songId = entity.getPlaySongId();
        // The saved song id sets the start position and currentSong; the list is loaded with
        // startFrom 104 and does not start playing.
        int curPlayPos = playList.indexOfSongId(songId);
        currentSong = playList.getSongAt(curPlayPos);
        QLog.keyInfo(TAG, "[loadLastPlayState] 播放列表恢复完成");
        DownloadManager.refreshDownloadState(playList.getSongs());

        List<Integer> shuffleList = null;
        // A saved shuffle order is used only when the current mode is 105.
        if (getPlayMode() == 105) {
            shuffleList = entity.parseShuffleList();
        }
        initPlayListAndPos(playList.getSongs(), shuffleList, curPlayPos, 104);
        QLog.keyInfo(TAG, "[loadLastPlayState] 恢复播放列表成功 size:" + songInfoList.size());
        PlayListRefreshHandler.INSTANCE.refreshList();
        notifyRestorePlayListEnd(songInfoList.size());
        QLog.info(TAG, "loadLastPlayList ------- end -----");
        return null;
    }

    /**
     * Pushes the CDN host list to the player process on a background job; any failure, including
     * no bound service, is only logged.
     */
    public void scheduleCdnUpdate() {
        JobDispatcher.runOnBackground(() -> {
            updateCdnToPlayerProcess();
        });
    }

    /**
     * 更新cdn ip的接口
     */
    private static void updateCdnToPlayerProcess() {
        try {
            List<String> cdnList = AudioCdnManager.getInstance().getHostListOrDefault();
            MLog.debug(TAG, "[updateCdnToPlayerProcess] ready to updateCdnList  size =  " + cdnList.size());
            QQMusicServiceHelper.sService.updateCdnList(cdnList);
        } catch (Exception e) {
            MLog.info(TAG, "[updateCdnToPlayerProcess] error: " + e);
        }
    }

    /**
     * Scans a copy of the local list with isSameSong, so key and tmpPlayKey must both match; null
     * input or an empty list gives null.
     */
    public SongInfo getSongInfoBySongInfomation(SongInfomation songInfomation) {
        if (songInfomation == null) {
            return null;
        }
        if (isPlaylistEmpty()) {
            return null;
        }
        List<SongInfo> list = new ArrayList<>(getPlayListSongs());
        for (SongInfo songInfo : list) {
            if (isSameSong(songInfomation, songInfo)) {
                return songInfo;
            }
        }
        QLog.error(TAG, "getSongInfoUseSongInfomationWithTemKey find null : " + songInfomation.getId());
        return null;
    }

    /**
     * Searches from the play position to the end, then from the start up to that position. The
     * position is clamped: with 5 songs and position 7 it becomes 4, checking 4 first and then 0
     * to 3. An id of 0 returns null.
     */
    public SongInfo getSongInfoUseSongId(final Long songId) {
        if (songId == 0 || isPlaylistEmpty()) {
            return null;
        }
        List<SongInfo> list = new ArrayList<>(getPlayListSongs());
        int pos = getPlayPosition();
        if (pos < 0) {
            pos = 0;
        }
        if (pos >= list.size()) {
            pos = list.size() - 1;
        }

        for (int i = pos; i < list.size(); i++) {
            SongInfo songInfo = list.get(i);
            if (songInfo == null) {
                continue;
            }
            if (songInfo.getSongId() == songId) {
                return songInfo;
            }
        }

        for (int i = 0; i < pos; i++) {
            SongInfo songInfo = list.get(i);
            if (songInfo == null) {
                continue;
            }
            if (songInfo.getSongId() == songId) {
                return songInfo;
            }
        }
        QLog.error(TAG, "getSongInfoUseSongId find null : " + songId);

        return null;
    }

    /**
     * 根据位置获取歌曲
     */
    public SongInfomation getSongByPos(int pos) {
        return musicPlayer.getSongByPos(pos);
    }

    public int getCurPlayPos() {
        return musicPlayer.getCurPlayPos();
    }

    public void deleteNotification() {
        musicPlayer.deleteNotification();
    }

    public void updateRemoteControlMetadata(MediaMetadataCompat metadata) {
        musicPlayer.updateRemoteControlMetadata(metadata);
    }

    public void setFocusLossTransientPause(boolean pause) {
        QLog.info(TAG, "isPause : " + pause);
        musicPlayer.setFocusLossTransientPause(pause);
    }

    /**
     * No current effect turns effects off (-1) and also disables online effects. An effect whose
     * vip flag is not 1 is applied directly. A vip effect is applied only when the permission
     * check returns 0, and a default check API is registered if none exists. Custom effects are
     * downloaded by URL, name and md5; other effects use their SDK type and id.
     */
    public void
    updateSoundEffect() {
        try {
            SoundEffectItem item = Global.getPlayerModuleApi().getCurSoundEffect();
            QLog.debug("MusicPlayerHelperSuperSound", "updateSoundEffect:" + item);
            if (item == null) {
                setSoundEffect(-1);
                SoundEffectManager.INSTANCE.disableOnlineSoundEffect();
            } else if (item.getVipFlag() != 1) {
                if (item.isCustomEffect()) {
                    SoundEffectManager.INSTANCE
                            .downloadAndEnableOnlineSoundEffect(item.getUrl(), item.getName(), item.getMd5(), null);
                } else {
                    setSoundEffectTypeAndId(item.getSdkType(), item.getSdkId());
                }
            } else {
                // A denied effect only sets -1 and, unlike the null case above, leaves online
                // effects as they are.
                IPermissionCheckApi permissionCheckApi = Global.getPermissionCheckApi();
                if (permissionCheckApi == null) {
                    permissionCheckApi = new DefaultPermissionCheckApiImpl();
                    Global.registerPermissionCheckApi(permissionCheckApi);
                }
                int code = permissionCheckApi.checkSoundEffectPermission(item);
                if (code == 0) {
                    if (item.isCustomEffect()) {
                        SoundEffectManager.INSTANCE
                                .downloadAndEnableOnlineSoundEffect(item.getUrl(), item.getName(), item.getMd5(),
                                        null);
                    } else {
                        setSoundEffectTypeAndId(item.getSdkType(), item.getSdkId());
                    }
                } else {
                    setSoundEffect(-1);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 登录状态变化时重新应用音效
    private void onBusinessEvent(BaseBusinessEvent event) {
        // Codes 1000 and 1005 are the only events acted on; this handler is added in initPlayer
        // and removed in release.
        if (event.getCode() == 1005 ||
                event.getCode() == 1000) {
            updateSoundEffect();
        }
    }

    /**
     * Only drops the singleton reference. Unlike release, it leaves listeners, the service binding
     * and pending messages in place.
     */
    public synchronized void clearInstance() {
        instance = null;
    }

}
