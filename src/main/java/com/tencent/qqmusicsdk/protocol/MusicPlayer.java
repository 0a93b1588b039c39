/*
 * Exposes a single shared front end for controlling a player service reached through
 * QQMusicServiceHelper.sService, and mirrors part of that service's state locally. Most commands
 * first check isPlayerServiceOpen, then forward the call, and on failure log the error and return
 * a fixed fallback value. The cached song, playlist, mode, position and state are filled by
 * updateAll during init. After that they are kept current by mPlayEventListener, which refreshes
 * the cache before fanning each event out to the registered EventListener and ErrorListener
 * objects. Progress ticks reach ProgressMainInterface listeners through one bridge object that
 * registerProgressInterface or addProgressInterface hands to the service and destroy removes.
 * recordPlayerServiceHashCode must run before handlePlayerProcessRestart can detect that the
 * service object has been replaced.
 */
package com.tencent.qqmusicsdk.protocol;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

import androidx.annotation.RequiresApi;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicplayerprocess.service.ProgressInterface;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.player.playlist.PlayListInfo;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * Shared facade reached through getInstance; the cached fields below are written by the service
 * callbacks and update helpers, and the plain getters read them without calling the service.
 */
public class MusicPlayer {
    private static final String TAG = "MusicPlayer";
    /**
     * Created lazily by getInstance and set back to null by programExit, so a later getInstance
     * builds a new instance with empty caches and no callback registered until init runs again.
     */
    private static MusicPlayer sInstance;
    /**
     * Cached playlist. updateAll and checkListChange replace it with a fully built object,
     * updatePlaylist refills it in place, and clearPlaylist empties it; getPlaylist hands out
     * copies of it.
     */
    private PlayListInfo   mCurrPlaylist;
    /**
     * Current song as last read from the service by updateAll, updatePlaySong or updatePlaylist;
     * getPlaySong returns a copy rather than this object.
     */
    private SongInfomation mCurrPlaySong;
    /**
     * Written only by updateAll and notifyPlayModeChanged. setPlayMode does not touch it, so
     * getPlayMode reports a new mode only after the service calls back.
     */
    private int            mCurrPlayMode;
    /**
     * Index of the current song in the list, refreshed from getCurPlayPos when the song or the
     * list changes.
     */
    private int            mCurrPlayPosition;
    /**
     * Written by updatePlayState before the listeners are told, so a listener that reads
     * getPlayState inside onPlayStateChange already sees the new value.
     */
    private int            mCurrPlayState;
    /**
     * Hash code of the service object saved by recordPlayerServiceHashCode; zero means nothing has
     * been recorded yet, which handlePlayerProcessRestart treats as a first start.
     */
    private int mPrePlayerServiceHashCode = 0;
    /**
     * Guards mProgressMainInterfaces, so that add and remove cannot change the list while the
     * progress bridge is iterating it.
     */
    private final Object mProgressMainListenerLock = new Object();
    /**
     * Event and error listeners are called in registration order; their register methods add
     * without checking for duplicates, so a listener registered twice is called twice per event.
     */
    private final ArrayList<EventListener>                  mEventListener           = new ArrayList<>();
    private final ArrayList<ErrorListener>                  mErrorListener           = new ArrayList<>();
    private final ArrayList<ProgressMainInterface>          mProgressMainInterfaces  = new ArrayList<>();
    /**
     * Listeners for a replaced player service; null entries are refused at registration and
     * skipped again at dispatch.
     */
    private final ArrayList<OnPlayerProcessRestartListener> mPlayerProcessRestartListener =  new ArrayList<>();
    /**
     * Callback object registered with the service by init and unregistered by destroy. Each
     * handler refreshes the matching cached field before notifying listeners, so listeners see
     * current values through the getters.
     */
    private final PlayEventListener mPlayEventListener = new PlayEventListener() {
        @Override
        public void notifyPlayStart() {
            for (EventListener listener : mEventListener) {
                listener.onPlayStart();
            }
        }

        @Override
        public void notifyStateChanged(int state) {
            SDKLog.debug(TAG, "notifyStateChanged state: " + state);
            SDKLog.info(TAG, "notifyStateChanged befor updatePlayState ==> " + state
                    + ", mEventListener.size = " + mEventListener.size());
            updatePlayState(state);
            for (EventListener listener : mEventListener) {
                listener.onPlayStateChange(state);
            }
        }

        @Override
        public void notifyPlaySongChanged() {
            SDKLog.debug(TAG, "song change");
            updatePlaySong();
            for (EventListener listener : mEventListener) {
                listener.onPlaySongChange();
            }
        }

        @Override
        public void notifyPlayEnd() {

        }

        @Override
        public void notifyPlaySeekComplete(int msec) {
            for (EventListener listener : mEventListener) {
                listener.onSeekChange(msec);
            }
            if (PlayStateHelper.isPausedForUI() && !QQMusicConfigNew.keepPauseAfterSeek()) {
                resume(true);
            }
        }

        @Override
        public void notifyBufferCompleted() {

        }

        @Override
        public void notifyPlayError(int errType, int errCode, int msec) {
            for (ErrorListener listener : mErrorListener) {
                listener.onError(1, errType, errCode, String.valueOf(msec));
            }
        }

        @Override
        public void notifyPlayModeChanged(int playMode) {
            SDKLog.debug(TAG, "notifyPlayModeChanged(), new playMode: " + playMode);
            mCurrPlayMode = playMode;
            for (EventListener listener : mEventListener) {
                listener.onPlayModeChange();
            }
        }

        @Override
        public void notifyPlaylistChanged() {
            SDKLog.debug(TAG, "list change");
            updatePlaylist();
            for (EventListener listener : mEventListener) {
                listener.onPlayListChange();
            }
        }

        @Override
        public void notifyBackEvent(int what, int extra, String message) {
            for (ErrorListener listener : mErrorListener) {
                listener.onError(2, what, extra, message);
            }
        }

        @Override
        public void notifyEvent(int what, int extra, int message) {
            // Only events whose what equals 5 reach the error listeners, as type 1 with the
            // integer message turned into a string; every other event is dropped here.
            if (what == 5) {
                for (ErrorListener listener : mErrorListener) {
                    listener.onError(1, what, extra, String.valueOf(message));
                }
            }
        }

        @Override
        public void notifyPlaySoundEffectChange(@NotNull Pair<Boolean, String> pair, @NotNull Bundle bundle) {
            // The effect pair and bundle go to the listeners exactly as received.
            for (EventListener listener : mEventListener) {
                listener.onAudioEffectEventChange(pair, bundle);
            }}
    };

    /**
     * Single bridge object handed to the service; it relays each progress tick to every
     * ProgressMainInterface currently registered.
     */
    private final ProgressInterface mProgressInterface;

    {
        mProgressInterface = new ProgressInterface() {
            @Override
            public void progressChanged(long currentPosition, long currentBufferPosition, long bufferLength, long totalLength) {
                // The lock is held for the whole fan-out. Each listener has its own try block, so
                // one listener that throws (progressChanged may raise NoImplFoundException) does
                // not stop the listeners after it.
                synchronized (mProgressMainListenerLock) {
                    for (int i = 0; i < mProgressMainInterfaces.size(); ++i) {
                        try {
                            mProgressMainInterfaces.get(i).progressChanged(currentPosition, currentBufferPosition, bufferLength, totalLength);
                        } catch (Exception e) {
                            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer$2", "progressChanged");
                            SDKLog.error(TAG, e.getMessage());
                        }
                    }
                }
            }
        };
    }

    /**
     * True once setProgressInterface has succeeded. registerProgressInterface(false) skips the
     * call while it is true, and destroy resets it so the bridge can be attached again.
     */
    private boolean interfaceSet = false;

    /**
     * 获得播放器单例
     *
     * @return qqMusic实例
     */
    public static MusicPlayer getInstance() {
        if (sInstance == null) {
            synchronized (MusicPlayer.class) {
                if (sInstance == null) {
                    sInstance = new MusicPlayer();
                }
            }
        }
        return sInstance;
    }

    /**
     * 程序退出时调用，重置static变量
     */
    public static void programExit() {
        if (sInstance != null) {
            sInstance.destroy();
        }
        sInstance = null;
    }

    /**
     * 更新所有会用变量的值
     */
    private void updateAll() {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                mCurrPlaySong = QQMusicServiceHelper.sService.getPlaySong();
                List<SongInfomation> newPlayList = MusicPlayerUtil.getPlayList();
                PlayListInfo tmpPlayList = new PlayListInfo();
                tmpPlayList.setPlayList(newPlayList);
                mCurrPlaylist = tmpPlayList;
                mCurrPlayMode = QQMusicServiceHelper.sService.getPlayMode();
                mCurrPlayState = QQMusicServiceHelper.sService.getPlayState();
                mCurrPlayPosition = QQMusicServiceHelper.sService.getCurPlayPos();
                MLog.debug(TAG, "[updateAll] mCurrPlayState = " + mCurrPlayState);
            } else {
                MLog.error(TAG, "[updateAll] QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "updateAll");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Refreshes position and song, then compares list sizes. The comparison runs inline when
     * either config flag is set; otherwise it runs through PlayerScope on a background thread so
     * the callback does not wait while the full list is fetched.
     */
    private void updatePlaySong() {
        try {
            MLog.debug(TAG, "updatePlaySong");
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                mCurrPlayPosition = QQMusicServiceHelper.sService.getCurPlayPos();
                mCurrPlaySong = QQMusicServiceHelper.sService.getPlaySong();
                if (mCurrPlaySong != null) {
                    MLog.debug(TAG, "mCurrPlaySong: " + mCurrPlaySong + ", mCurrPlayPosition: " + mCurrPlayPosition);
                } else {
                    MLog.debug(TAG, "mCurrPlaySong is null!");
                }

                if (QQMusicConfigNew.isSyncPlaylistCheck() || QQMusicConfigNew.isPlaylistCheckInline()) {
                    checkListChange();
                } else {
                    PlayerScope.runOnBackground(() -> checkListChange());
                }
            } else {
                MLog.error(TAG, "updatePlaySong QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "updatePlaySong");
            SDKLog.error(TAG, e);
        }
    }

    /**
     * Only stores the state; the try block covers the logging call as well.
     */
    private void updatePlayState(int state) {
        try {
            MLog.debug(TAG, "updatePlayState what = " + state);
            mCurrPlayState = state;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "updatePlayState");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Refetches the full list only when the service's size differs from the cached size. For
     * example, cached 10 and service 12 triggers a refetch, while a list with the same length but
     * different songs is not noticed. Nothing happens while the cache is null. A failing service
     * call is caught and logged.
     */
    private void checkListChange() {
        try {
            int mplayListSize = QQMusicServiceHelper.sService.getPlayListSize();

            if (mCurrPlaylist != null && mplayListSize != mCurrPlaylist.size()) {
                List<SongInfomation> newPlayList = MusicPlayerUtil.getPlayList();
                PlayListInfo tmpPlayList = new PlayListInfo();
                tmpPlayList.setPlayList(newPlayList);
                MLog.info(TAG, "playlist change! newPlayList: " + tmpPlayList.size());
                mCurrPlaylist = tmpPlayList;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "checkListChange");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Refreshes position, song and the full list. It reuses the existing PlayListInfo and creates
     * one only when the cache is null. A null list from MusicPlayerUtil is logged and still passed
     * to setPlayList.
     */
    private void updatePlaylist() {
        try {
            MLog.debug(TAG, "updatePlaylist");
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                mCurrPlayPosition = QQMusicServiceHelper.sService.getCurPlayPos();
                mCurrPlaySong = QQMusicServiceHelper.sService.getPlaySong();
                List<SongInfomation> newPlayList = MusicPlayerUtil.getPlayList();
                MLog.debug(TAG, "mCurrPlayPosition: " + mCurrPlayPosition);
                if (mCurrPlaySong != null) {
                    MLog.debug(TAG, "mCurrPlaySong: " + mCurrPlaySong.getName() + ", id:" + mCurrPlaySong.getId());
                }
                MLog.info(TAG, "updatePlayList newPlayList : " + (newPlayList == null ? "null" : newPlayList.size()));
                if (mCurrPlaylist == null) {
                    MLog.error(TAG, "mCurrPlaylist is null! New one");
                    mCurrPlaylist = new PlayListInfo();
                }
                mCurrPlaylist.setPlayList(newPlayList);
            } else {
                MLog.error(TAG, "updatePlaylist QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "updatePlaylist");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Each call forces the bridge to be handed to the service again, which reattaches it even when
     * interfaceSet is already true. The listener is then added once; null and duplicates are
     * ignored.
     */
    public void addProgressInterface(ProgressMainInterface mainInterface) {
        registerProgressInterface(true);
        synchronized (mProgressMainListenerLock) {
            if (mainInterface != null && !mProgressMainInterfaces.contains(mainInterface)) {
                mProgressMainInterfaces.add(mainInterface);
            }
        }
    }

    /**
     * 添加单曲到播放列表
     *
     * @param songInfo 必须是完整的SongInfomation类,不支持部分信息(如只有songId)，否则会出错
     */
    public void addSong(SongInfomation songInfo, int fromId) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                PlayListInfo pi = new PlayListInfo();
                pi.setPlayList(songInfo);
                QQMusicServiceHelper.sService.addToList(pi, fromId);
            } else {
                MLog.error(TAG, "addSong: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "addSong");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * 添加歌曲到指定的位置去播放
     */
    public void addToNext(SongInfomation songinfo, int from, boolean play) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.addToNext(songinfo, from, play);
            } else {
                MLog.error(TAG, "addSong: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "addToNext");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Passing -1 as the position selects plain appending in the three-argument overload.
     */
    public void addSongList(ArrayList<SongInfomation> songList, int fromId) {
        addSongList(songList, -1, fromId);
    }

    /**
     * 分批把歌曲添加到播放列表，每批最多1000000首
     * pos 为-1 就是直接add
     */
    public void addSongList(ArrayList<SongInfomation> songList, int pos, int fromId) {
        if (songList == null || songList.isEmpty()) {
            SDKLog.error(TAG, "addSongList is null or empty songList = " + songList);
            return;
        }

        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            PlayerScope.runOnBackground(() -> {
                int size = songList.size();
                // Batch count is size divided by 1,000,000 plus one. For example, 2,500,000 songs
                // give 3 batches: [0, 1,000,000), [1,000,000, 2,000,000) and [2,000,000,
                // 2,500,000), each upper bound capped by Math.min at size.
                int batchCount = size / 1000000 + 1;
                SDKLog.info(TAG, "addSongList batchSongSize = 1000000"
                        + "batchCount = " + batchCount + ", totalSize = " + size);

                for (int i = 0; i < batchCount; i++) {
                    // With pos -1 the index stays -1 and addToList appends. Otherwise each batch
                    // starts 1,000,000 further on, so the batches land one after another: pos 5
                    // gives 5 for the first batch and 1,000,005 for the second.
                    int insertIndex = (pos == -1) ? pos : (pos + i * 1000000);
                    int fromIndex = i * 1000000;
                    int toIndex = Math.min(fromIndex + 1000000, size);
                    List<SongInfomation> batchSongList = songList.subList(fromIndex, toIndex);
                    PlayListInfo pi = new PlayListInfo();
                    pi.setPlayList(batchSongList);

                    SDKLog.info(TAG, "addSongList insertIndex =" + insertIndex + ", pos = " + pos
                            + ", fromIndex = " + fromIndex + ", toIndex = " + toIndex
                            + ", batchSongList.size = " + batchSongList.size());
                    // Each batch catches its own Throwable, so a failed batch is logged and the
                    // remaining batches are still sent.
                    try {
                        if (pos == -1) {
                            QQMusicServiceHelper.sService.addToList(pi, fromId);
                        } else {
                            QQMusicServiceHelper.sService.addToListWithPos(pi, insertIndex, fromId);
                        }
                    } catch (Throwable t) {
                        MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "lambda$addSongList$0");
                        SDKLog.error(TAG, "addSongList error t = " + t.getMessage());
                    }
                }
            });
        } else {
            MLog.error(TAG, "addSongList: QQPlayerServiceNew is not open!!");
        }
    }

    /**
     * Forwarded only when the service is open; exceptions are not caught here.
     */
    public void clearCache() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.clearCache();
        }
    }

    /**
     * The local cache is emptied first, even when the service is closed. The service then receives
     * true, while clearPlaylistWithoutNotify sends false for the variant that does not announce
     * the cleared list.
     */
    public void clearPlaylist() {
        try {
            if (mCurrPlaylist != null) {
                mCurrPlaylist.clearList();
            }

            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.clearPlayList(true);
            } else {
                MLog.error(TAG, "clearPlaylist: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "clearPlaylist");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * @brief 清空播放列表,不提示播放列表已清空
     */
    public void clearPlaylistWithoutNotify() {
        try {
            if (mCurrPlaylist != null) {
                mCurrPlaylist.clearList();
            }

            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.clearPlayList(false);
            } else {
                MLog.error(TAG, "clearPlaylist: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "clearPlaylistWithoutNotify");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwards the whole list to eraseMutilSongs; the cached playlist is left for the service's
     * list-change callback to update.
     */
    public void delSongs(ArrayList<SongInfomation> songs) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.eraseMutilSongs(songs);
        }
    }

    /**
     * Forwarded only when the service is open, with no exception handling.
     */
    public void deleteNotification() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.deleteNotification();
        }
    }

    /**
     * @brief 注销播放事件回调和进度回调
     */
    public void destroy() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.unRegisterCallback(mPlayEventListener);
            QQMusicServiceHelper.sService.removeProgressInterface(mProgressInterface);
        }
        interfaceSet = false;
    }

    /**
     * @brief 是否输出Pcm数据
     */
    public void enableDumpPcm(boolean enable) {
        // Failures are logged and swallowed; the call does nothing while the service is closed.
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                QQMusicServiceHelper.sService.enableDumpPcm(enable);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "enableDumpPcm");
                SDKLog.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * @param enable 是否开启播放卡顿检测
     * @brief 启用播放(加载)卡顿检测
     */
    public void enablePlayStuckTraceEnable(boolean enable) {
        MLog.debug(TAG, "enablePlayStuckTraceEnable enable = " + enable);
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                QQMusicServiceHelper.sService.enablePlayStuckTrace(enable);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "enablePlayStuckTraceEnable");
                SDKLog.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Null when the service is closed; exceptions from the service are not caught here and reach
     * the caller.
     */
    public AudioInformation getAudioInformation(String key) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.getAudioInformation(key);
        }
        return null;
    }

    /**
     * 0 when the service is closed; exceptions are not caught.
     */
    public int getAudioSessionId() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.getSessionId();
        }
        return 0;
    }

    /**
     * Returns 0 both when the service is closed and when the call throws, so the caller cannot
     * tell these apart from a real zero.
     */
    public long getBufferLength() {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.sService.getBufferLength();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getBufferLength");
            SDKLog.error(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * Goes through the singleton and returns a copy, just as getPlaylist does.
     */
    public PlayListInfo getCurPlayList() {
        return getInstance().getPlaylist();
    }

    /**
     * 获得当前播放位置
     *
     * @return 当前播放位置，服务未打开或出错时返回-1
     */

    public int getCurPlayPos() {

        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.sService.getCurPlayPos();
            } else {
                MLog.error(TAG, "getCurPlayPos: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getCurPlayPos");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getCurPlayPos");
            SDKLog.error(TAG, e.getMessage());
        }
        return -1;
    }

    /**
     * Live query that returns null when the service is closed; unlike getPlaySong it makes no copy
     * and reads no cache.
     */
    public SongInfomation getCurSong() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.getCurSong();
        } else {
            return null;
        }
    }

    /**
     * Alias that simply calls getCurrTimeExact.
     */
    public long getCurrTime() {
        return getCurrTimeExact();
    }

    /**
     * Live playback time from the service, or 0 when the service is closed or the call throws.
     */
    public long getCurrTimeExact() {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.sService.getCurrTime();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getCurrTimeExact");
            SDKLog.error(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * 获得当前歌曲播放时间(以秒为单位)
     *
     * @return 播放器播放时间(以秒为单位)
     */

    public long getCursongTime() {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.sService.getCurrTime() / 1000;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getCursongTime");
            SDKLog.error(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * Null when the service is closed; exceptions reach the caller.
     */
    public SongInfomation getNextSong() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.getNextSong();
        } else {
            return null;
        }
    }

    /**
     * 返回当前播放模式
     *
     * @return 播放模式
     */
    public int getPlayMode() {
        // Cached value, which may lag behind a setPlayMode call until notifyPlayModeChanged
        // arrives.
        return mCurrPlayMode;
    }

    /**
     * 获得播放列表中当前正在播放的歌曲的索引
     *
     * @return 当前歌曲索引，从0开始
     */
    public int getPlayPosition() {
        // Cached index, updated only through updateAll, updatePlaySong or updatePlaylist.
        return mCurrPlayPosition;
    }

    /**
     * Uses the same service call as getSongBitRate, but falls back to 96 instead of -1 when the
     * service is closed.
     */
    public int getPlayQuality() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.getSongBitRate();
        }
        return 96;
    }

    /**
     * 获得当前正在播放的歌曲的详细信息
     *
     * @return 详细信息的SongInfomation类
     */
    public SongInfomation getPlaySong() {
        // Builds a new SongInfomation from the id and fills it with copyFrom, so changes made by
        // the caller do not reach the cached song.
        if (mCurrPlaySong != null) {
            SongInfomation song = new SongInfomation(mCurrPlaySong.getId());
            song.copyFrom(mCurrPlaySong);
            return song;
        }
        return null;
    }

    /**
     * Unlike getPlaylist, no new PlayListInfo is built here; the list comes straight from the
     * cached object's getPlayList. Returns null when nothing is cached.
     */
    public List<SongInfomation> getPlaySongList() {
        if (mCurrPlaylist != null) {
            return mCurrPlaylist.getPlayList();
        }
        return null;
    }

    public int getPlayState() {
        return mCurrPlayState;
    }

    /**
     * 获得当前播放列表(PlayListInfo类)
     *
     * @return 返回当前播放列表。如果无可用列表，返回null。
     */
    public PlayListInfo getPlaylist() {
        // Returns a new PlayListInfo filled with copyPlayList, or null when no list has been
        // cached yet.
        PlayListInfo playlist = null;
        if (mCurrPlaylist != null) {
            playlist = new PlayListInfo();
            playlist.copyPlayList(mCurrPlaylist);
        }
        return playlist;
    }

    /**
     * Null when the service is closed; exceptions reach the caller.
     */
    public SongInfomation getPreSong() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.getPreSong();
        } else {
            return null;
        }
    }

    /**
     * @brief 获取播放器Service真实播放进度
     */
    public long getRealCurrTime() {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.sService.getRealCurrTime();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getRealCurrTime");
            SDKLog.error(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * False when the service is closed or the call throws.
     */
    public boolean getShuffleListRebuild() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                return QQMusicServiceHelper.sService.getShuffleListRebuild();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getShuffleListRebuild");
                SDKLog.error(TAG, e.getMessage());
            }
        }
        return false;
    }

    /**
     * The service returns indices as strings; each is parsed with Integer.valueOf, so ["3", "0",
     * "2"] becomes [3, 0, 2]. A null or empty result gives null, not an empty list. A non-numeric
     * entry throws NumberFormatException, which is caught here and also yields null.
     */
    public ArrayList<Integer> getShufflePlayList() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                ArrayList<String> shufflePlayList = (ArrayList<String>) QQMusicServiceHelper.sService.getShufflePlayList();
                if (shufflePlayList != null && shufflePlayList.size() > 0) {
                    ArrayList<Integer> intShuffleList = new ArrayList<Integer>();
                    for (String stringValue : shufflePlayList) {
                        intShuffleList.add(Integer.valueOf(stringValue));
                    }
                    return intShuffleList;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getShufflePlayList");
                SDKLog.error(TAG, e.getMessage());
            }
        }
        return null;
    }

    /**
     * 0 when the service is closed or the call fails, which is the same as a real first position.
     */
    public int getShufflePosition() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                return QQMusicServiceHelper.sService.getShufflePlayPos();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getShufflePosition");
                SDKLog.error(TAG, e.getMessage());
            }
        }
        return 0;
    }

    /**
     * -1 when the service is closed; exceptions are not caught.
     */
    public int getSongBitRate() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.getSongBitRate();
        }
        return -1;
    }

    /**
     * Null when the service is closed or the lookup throws, so an invalid index cannot be told
     * apart from a closed service.
     */
    public SongInfomation getSongByPos(int pos) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.sService.getSongByPos(pos);
            } else {
                MLog.error(TAG, "setPlayMode: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getSongByPos");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getSongByPos");
            SDKLog.error(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Reads getTotalLength from the service, whereas getTotalTime reads getDuration; both fall
     * back to 0.
     */
    public long getTotalLength() {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.sService.getTotalLength();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getTotalLength");
            SDKLog.error(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * 获得当前歌曲总时长
     *
     * @return 歌曲总时长
     */

    public long getTotalTime() {
        // Duration from the service's getDuration, or 0 when the service is closed or the call
        // throws.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.sService.getDuration();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "getTotalTime");
            SDKLog.error(TAG, e.getMessage());
        }
        return 0;
    }

    public void handlePlayerProcessRestart() {
        // Restart listeners fire only if every check passes: a hash was recorded earlier, the
        // current service hash is non-zero and differs from the recorded one, and the new service
        // reports an empty playlist. The recorded hash is not updated here; it changes only when
        // recordPlayerServiceHashCode runs again.
        if (mPrePlayerServiceHashCode == 0) {
            SDKLog.info(TAG, "handlePlayerProcessRestart is player process first time init");
            return;
        }

        int curPlayerProcessHashCode = QQMusicServiceHelper.sService.hashCode();

        if (curPlayerProcessHashCode == 0) {
            SDKLog.error(TAG, "handlePlayerProcessRestart curPlayerProcessHashCode == 0");
            return;
        }

        // Same hash means the same service object, so there is nothing to restore.
        if (curPlayerProcessHashCode == mPrePlayerServiceHashCode) {
            SDKLog.error(TAG, "handlePlayerProcessRestart player process not change");
            return;
        }

        // A service that already holds a list needs no restore, so the listeners are not told.
        if (!QQMusicServiceHelper.sService.isNullPlayList()) {
            SDKLog.error(TAG, "handlePlayerProcessRestart playList is not null");
            return;
        }

        SDKLog.error(TAG, "handlePlayerProcessRestart notify player process restart");

        for (OnPlayerProcessRestartListener listener : mPlayerProcessRestartListener) {
            if (listener != null) {
                listener.onPlayerProcessRestart();
            }
        }
    }

    /**
     * 初始化QQMusic实例：注册播放事件回调并同步播放器状态
     */
    public void init() {
        // The callback is registered only when the service is open, but updateAll runs either way
        // and just logs when it is closed. The progress bridge is not attached here; that is done
        // by registerProgressInterface or addProgressInterface.
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.registerCallback(mPlayEventListener);
            MLog.info(TAG, "MusicPlayer is inited mPrePlayerProcessHashCode = " + mPrePlayerServiceHashCode);
        }
        updateAll();
    }

    /**
     * Passes every argument straight to MusicPlayerUtil.initPlayList; no cached field changes
     * until the service reports back.
     */
    public void initPlayListAndPos(List<SongInfomation> songList, SongInfomation playSong,
                                   List<Integer> playSongListIndex,
                                   int playSongShuffleIndex, int singleLevel, long listId) {
        MusicPlayerUtil.initPlayList(songList, playSong, playSongListIndex, playSongShuffleIndex, singleLevel,
                listId);
    }

    /**
     * False when the service is closed or the call fails.
     */
    public boolean isFinishDownload() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                return QQMusicServiceHelper.sService.isFinishDownload();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "isFinishDownload");
                SDKLog.error(TAG, e.getMessage());
            }
        }
        return false;
    }

    /**
     * False when the service is closed or the call fails.
     */
    public boolean isNeedEncrypt() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                return QQMusicServiceHelper.sService.isNeedEncrypt();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "isNeedEncrypt");
                SDKLog.error(TAG, e.getMessage());
            }
        }
        return false;
    }

    /**
     * False when the service is closed or the call fails.
     */
    public boolean isPlaySongCached() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                return QQMusicServiceHelper.sService.isPlaySongCached();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "isPlaySongCached");
                SDKLog.error(TAG, e.getMessage());
            }
        }
        return false;
    }

    /**
     * Reads the UI-side state from PlayStateHelper, not mCurrPlayState, so the two can differ for
     * a short time.
     */
    public boolean isPlaying() {
        return PlayStateHelper.isPlayingForUI();
    }

    /**
     * Builds a full copy through getPlaylist just to read its size. Returns true when nothing is
     * cached, and false if anything throws.
     */
    public boolean isPlaylistSizeZero() {
        try {
            PlayListInfo pi = getInstance().getPlaylist();
            return pi == null || pi.size() <= 0;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "isPlaylistSizeZero");
            return false;
        }
    }

    /**
     * @brief 强制Notification Mediastation 更新MetaData
     */
    public void notifyMetaChangeToSystem(SongInfomation song) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.notifyMetaChangeToSystem(song);
        }
    }

    /**
     * 获得详细歌曲信息以播放
     */
    public void onSongQueryDone(SongInfomation brief, boolean bRemote, int jump) {
        // On failure this prints the stack trace instead of writing to SDKLog as the other methods
        // do.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.onSongQueryDone(brief, bRemote, jump);
            } else {
                MLog.error(TAG, "playPos: QQMusicService is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "onSongQueryDone");
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放器播放
     */
    public void pause(boolean isFromUser) {
        // The fixed 0 is passed to the service as the second argument, just as resume does.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.pause(isFromUser, 0);
            } else {
                MLog.error(TAG, "pause: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "pause");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * 使播放器播放指定索引位置的列表歌曲
     *
     * @param pos 指定索引位置，0，1，2，...
     */

    public void play(int pos) {
        // Forwards the index to the service; failures are logged and swallowed.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.play(pos);
            } else {
                MLog.error(TAG, "play: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "play");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * 切换到下一首
     *
     * @param from 操作来源
     */
    public void playNext(int from) {
        // Forwards the source code to the service's next call.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.next(from);
            } else {
                MLog.error(TAG, "playNext: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "playNext");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * 播放当前播放列表中指定位置的歌曲
     *
     * @param pos       索引位置，0,1,2...
     * @param fromId    来源
     * @param playNow 是否立即播放
     */
    public void playPos(int pos, int fromId, boolean playNow) {
        // Forwards index, source and the play-now flag unchanged to the service.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.playPos(pos, fromId, playNow);
            } else {
                MLog.error(TAG, "playPos: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "playPos");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * 切换到上一首
     *
     * @param from 操作来源
     */
    public void playPrev(int from) {
        // Forwards the source code to the service's prev call.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.prev(from);
            } else {
                MLog.error(TAG, "playPrev: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "playPrev");
            SDKLog.error(TAG, e.getMessage());
        }
        SDKLog.error(TAG, "playPrev PLAY_ERR_SERVICE_NOT_OPENED");
    }

    /**
     * Forwards to playHigherQuality; setPlayQuality calls setSongQuality instead.
     */
    public void playQuality(int quality) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.playHigherQuality(quality);
            } else {
                MLog.error(TAG, "playQuality: QQPlayerService is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "playQuality");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * 播放指定歌曲，服务未打开或出错时返回60
     */
    public int playSongInfo(SongInfomation info, int fromId, boolean playNow) {
        // Returns the service's result; 60 is returned both when the service is closed and when
        // the call throws.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                return QQMusicServiceHelper.sService.playSongInfo(info, fromId, playNow);
            } else {
                SDKLog.error(TAG, "playPos: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "playSongInfo");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "playSongInfo");
            SDKLog.error(TAG, e.getMessage());
        }
        return 60;
    }

    /**
     * Builds a PlayListInfo carrying the list type and id, then lets MusicPlayerUtil set it up and
     * start playback from startIndex.
     */
    public void playSongList(List<SongInfomation> list, int from, int startIndex, int totalNum, int listType, long listId) {
        PlayListInfo playListInfo = new PlayListInfo();
        playListInfo.setPlayList(list);
        playListInfo.setPlayListTypeAndId(listType, listId);
        MusicPlayerUtil.initPlayListAndPlayUsePos(playListInfo, from, startIndex, totalNum);
    }

    /**
     * Needs sService to be set, because hashCode is called on it. The stored value is the baseline
     * that handlePlayerProcessRestart compares against later.
     */
    public void recordPlayerServiceHashCode() {
        mPrePlayerServiceHashCode = QQMusicServiceHelper.sService.hashCode();
        SDKLog.info(TAG, "mPrePlayerProcessHashCode = " + mPrePlayerServiceHashCode);
    }

    public void refreshNotification(String singerUrl) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.refreshNotification(singerUrl);
        }
    }

    /**
     * No null or duplicate check is made here.
     */
    public void registerErrorListener(ErrorListener listener) {
        mErrorListener.add(listener);
    }

    /**
     * No duplicate check is made, so a repeated listener receives each event more than once.
     */
    public void registerEventListener(EventListener listener) {
        mEventListener.add(listener);
    }

    /**
     * Forwarded only when the service is open, with no exception handling.
     */
    public void registerMediaButton() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.registerMediaButton();
        }
    }

    public void registerPlayerProcessRestartListener(OnPlayerProcessRestartListener listener) {
        // Null is refused here, but duplicates are accepted.
        if (listener != null) {
            mPlayerProcessRestartListener.add(listener);
        }
    }

    public void registerProgressInterface(boolean force) {
        // force skips the interfaceSet check. If the service is closed or the call throws,
        // interfaceSet stays false, so the next call tries again.
        if (force || !interfaceSet) {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                try {
                    QQMusicServiceHelper.sService.setProgressInterface(mProgressInterface);
                    interfaceSet = true;
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "registerProgressInterface");
                    SDKLog.error(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Removes the listener under the lock. The bridge stays registered with the service even when
     * the list becomes empty.
     */
    public void removeProgressInterface(ProgressMainInterface mainInterface) {
        synchronized (mProgressMainListenerLock) {
            if (mainInterface != null && mProgressMainInterfaces.contains(mainInterface)) {
                mProgressMainInterfaces.remove(mainInterface);
            }
        }
    }

    /**
     * Failures are logged and swallowed; the call does nothing while the service is closed.
     */
    public void requestFoucus() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                QQMusicServiceHelper.sService.requestFocus();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "requestFoucus");
                SDKLog.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * 从暂停状态恢复播放器播放
     */
    public void resume(boolean isFromUser) {
        // Passes the fixed 0 as the second argument; it is also called from notifyPlaySeekComplete
        // to restart playback after a seek.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.resume(isFromUser, 0);
            } else {
                MLog.error(TAG, "Exception on resume is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "resume");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Returns the service's result, or 0 when the service is closed; exceptions are not caught.
     */
    public long seek(long msec, boolean immediately, int from) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.seek(msec, immediately, from);
        }
        return 0;
    }

    public void sendMediaSessionEvent(String event, Bundle extras) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.sendMediaSessionEvent(event, extras);
        }
    }

    /**
     * Returns the service's result, or -1 when the service is closed or the call throws.
     */
    @RequiresApi(api = 21)
    public int setAudioUsageAndContentType(int type, int usage) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                return QQMusicServiceHelper.sService.setAudioUsageAndContentType(type, usage);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "setAudioUsageAndContentType");
                SDKLog.error(TAG, e.getMessage());
            }
        }
        return -1;
    }

    /**
     * Forwarded only when the service is open, with no exception handling.
     */
    public void setFocusLossPause(boolean enable) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.setFocusLossPause(enable);
        }
    }

    public void setFocusLossTransientPause(boolean enable) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.setFocusLossTransientPause(enable);
        }
    }

    /**
     * Failures are logged and swallowed.
     */
    public void setHasShow2g3g(boolean enable) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.setHasShow2g3g(enable);
            } else {
                MLog.error(TAG, "setHasShow2g3g: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "setHasShow2g3g");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwarded only when the service is open; the value is passed on unchanged.
     */
    public void setInitialSeekPos(long Pos) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.setInitialSeekPos(Pos);
        }
    }

    /**
     * 设置Media button是否可用
     *
     * @param aliveState 是否可用
     */
    public void setMediaButton(boolean aliveState) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.setMediaButtonAlive(aliveState);
        }
    }

    public void setNeedSaveLastPlayTime(boolean needSave) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.setNeedSaveLastPlayTime(needSave);
        }
    }

    /**
     * @param mode 播放模式
     */
    public void setPlayMode(int mode) {
        // Does not update mCurrPlayMode itself; the cache changes only when the service sends
        // notifyPlayModeChanged.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.setPlayMode(mode);
            } else {
                MLog.error(TAG, "setPlayMode: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "setPlayMode");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    public void setPlayQuality(int quality) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.setSongQuality(quality);
        }
    }

    /**
     * Shortcut that fixes the effect type to 1 and uses index as the id.
     */
    public void setSoundEffect(int index) {
        setSoundEffectTypeAndID(1, index);
    }

    /**
     * @param type:      key
     * @param intensity: value
     */
    public void setSoundEffectIntensity(int type, float intensity) {
        // Key and value are forwarded unchanged; failures are logged and swallowed.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.setSoundEffectIntensity(type, intensity);
            } else {
                MLog.error(TAG, "setSoundEffect: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "setSoundEffectIntensity");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * The third argument sent to the service is always false from this wrapper.
     */
    public void setSoundEffectTypeAndID(int type, int ID) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.setSoundEffectTypeAndID(type, ID, false);
            } else {
                MLog.error(TAG, "setSoundEffect: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "setSoundEffectTypeAndID");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * 设置播放器音量大小
     *
     * @param volume 音量大小
     */
    public void setVolume(float volume) {
        // Forwarded only when the service is open, with no exception handling.
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.setVolume(volume);
        }
    }

    /**
     * 设置播放器左右声道音量比例
     *
     * @param volumeRatio 左右声道音量比例
     */
    public boolean setVolumeRatio(float volumeRatio) {
        // Returns the service's result, or false when the service is closed.
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.setVolumeRatio(volumeRatio);
        }
        SDKLog.info(TAG, "setVolumeRatio error isPlayerService not Open");
        return false;
    }

    /**
     * 停止播放器播放
     */
    public void stop(boolean isFromUser) {
        // Failures are logged and swallowed.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                QQMusicServiceHelper.sService.stop(isFromUser);
            } else {
                MLog.error(TAG, "stop: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "stop");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * rm errorlistener
     */
    public void unregisterErrorListener(ErrorListener listener) {
        // ArrayList.remove drops only the first matching entry, so a listener registered twice
        // stays registered once.
        mErrorListener.remove(listener);
    }

    /**
     * rm eventlistener
     */
    public void unregisterEventListener(EventListener event) {
        // Removes only the first matching entry, in the same way as unregisterErrorListener.
        mEventListener.remove(event);
    }

    public void unregisterPlayerProcessRestartListener(OnPlayerProcessRestartListener listener) {
        // Removes one matching entry if it is present; nothing happens otherwise.
        if (mPlayerProcessRestartListener.contains(listener)) {
            mPlayerProcessRestartListener.remove(listener);
        }
    }

    /**
     * 更新playlist中position指向的歌曲信息
     */
    public void updateInList(ArrayList<SongInfomation> newData, int position) {
        // The new data is wrapped in a PlayListInfo and sent with the position; the local cache is
        // refreshed only by later callbacks.
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                PlayListInfo pi = new PlayListInfo();
                pi.setPlayList(newData);
                QQMusicServiceHelper.sService.updateInList(pi, position);
            } else {
                MLog.error(TAG, "updateInList: QQPlayerServiceNew is not open!!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayer", "updateInList");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Forwarded only when the service is open, with no exception handling.
     */
    public void updateRemoteControlMetadata(MediaMetadataCompat metadata) {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.updateRemoteControlMetaData(metadata);
        }
    }

    /**
     * Type 1 comes from play errors and from events whose what equals 5; type 2 comes from back
     * events.
     */
    public interface ErrorListener {
        /**
         * 播放器出错时调用
         *
         * @param type 错误类型
         * @param what 错误what
         * @param extra 错误extra
         * @param msg  错误信息字符串
         */
        public void onError(int type, int what, int extra, String msg);
    }

    /**
     * Each callback fires after the matching cached field has been refreshed, except onPlayStart,
     * onSeekChange and onAudioEffectEventChange, which refresh nothing.
     */
    public interface EventListener {

        public void onPlayStart();

        /**
         * 播放状态改变时调用
         *
         * @param state 播放状态值
         */
        public void onPlayStateChange(int state);

        /**
         * 跳转时调用
         *
         * @param mSec 跳转时间（以毫秒为单位）
         */
        public void onSeekChange(int mSec);

        /**
         * 播放歌曲改变时调用
         */
        public void onPlaySongChange();

        /**
         * 播放列表改变时调用
         */
        public void onPlayListChange();

        /**
         * 播放模式改变时调用
         */
        public void onPlayModeChange();

        /**
         * 播放音效改变时调用
         */
        public void onAudioEffectEventChange(@NotNull Pair<Boolean, String> pair, @NotNull Bundle bundle);
    }

    /**
     * Called from the progress bridge while the listener lock is held, so an implementation must
     * not call addProgressInterface or removeProgressInterface from another thread and wait on it.
     */
    public interface ProgressMainInterface {
        void progressChanged(long currentPosition, long currentBufferPosition, long bufferLength, long totalLength) throws NoImplFoundException;
    }

    /**
     * Called by handlePlayerProcessRestart once a different service object with an empty playlist
     * has been detected.
     */
    public interface OnPlayerProcessRestartListener {
        void onPlayerProcessRestart();
    }
}
