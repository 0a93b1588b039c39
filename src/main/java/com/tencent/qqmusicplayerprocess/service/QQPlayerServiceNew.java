/*
 * Runs the playback service that owns the play list, a second player used without a play list,
 * audio effects and the foreground notification, and exposes them through one binder object.
 * onCreate stores the instance in static fields (mContext, sService, mAudioFocusListener) that the
 * binder methods and static helpers read, so most calls assume onCreate has already run. Most
 * binder calls forward to the PlayListManager singleton; the no-list calls go to a
 * MusicPlayerManager built on first use. Play events reach mPlayerCallback, which rebroadcasts
 * them inside the package. mIntentReceiver receives those broadcasts and the taskbar actions, and
 * uses them to stop the service, control playback, or refresh and remove the foreground
 * notification.
 */
package com.tencent.qqmusicplayerprocess.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.tencent.config.BroadcastAction;
import com.tencent.qqmusic.common.QQMusicConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.storage.StorageVolume;
import com.tencent.qqmusic.innovation.common.util.JarURLMonitor;
import com.tencent.qqmusic.innovation.common.util.soloader.SoConfig;
import com.tencent.qqmusic.innovation.common.util.soloader.SoloaderListener;
import com.tencent.qqmusic.innovation.playback.R;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure;
import com.tencent.qqmusic.mediaplayer.ILog;
import com.tencent.qqmusic.mediaplayer.ISoLibraryLoader;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurerManager;
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener;
import com.tencent.qqmusic.qzdownloader.Global;
import com.tencent.qqmusic.qzdownloader.module.base.inter.NetworkInterface;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusic.sharedfileaccessor.SPBridge;
import com.tencent.qqmusic.supersound.SSRecommendItem;
import com.tencent.qqmusic.supersound.SSRecommendTagItem;
import com.tencent.qqmusic.supersound.SSUGCEffectItem;
import com.tencent.qqmusiccar.mediacontrol.MediaControlServiceHelper;
import com.tencent.qqmusiccommon.ConfigPreferences;
import com.tencent.qqmusiccommon.SimpleSp;
import com.tencent.qqmusiccommon.appconfig.ProgramState;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.audiofx.AudioEffectManager;
import com.tencent.qqmusicplayerprocess.audio.musicnolist.MusicPlayerManager;
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioEffectListener;
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundManager;
import com.tencent.qqmusicplayerprocess.audio.supersound.mastertapesr.MasterTapeSRController;
import com.tencent.qqmusicplayerprocess.audio.supersound.sqsr.SQTapeSRController;
import com.tencent.qqmusicplayerprocess.notification.NotificationChannelChecker;
import com.tencent.qqmusicplayerprocess.util.DTSUtil;
import com.tencent.qqmusicplayerprocess.util.DolbyUtil;
import com.tencent.qqmusicplayerprocess.util.MMKVSP;
import com.tencent.qqmusicplayerprocess.util.PlayerProcessHelper;
import com.tencent.qqmusicsdk.load_so.mediaplayer.SoLibraryManager;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener;
import com.tencent.qqmusicsdk.player.listener.AutoOrientationHelper;
import com.tencent.qqmusicsdk.player.listener.BluetoothListener;
import com.tencent.qqmusicsdk.player.listener.CallStateListener;
import com.tencent.qqmusicsdk.player.listener.HdmiAudioPlugListener;
import com.tencent.qqmusicsdk.player.listener.HeadSetPlugListener;
import com.tencent.qqmusicsdk.player.listener.MediaButtonListener;
import com.tencent.qqmusicsdk.player.listener.MediaButtonListenerForTv;
import com.tencent.qqmusicsdk.player.listener.MediaButtonUtil;
import com.tencent.qqmusicsdk.player.listener.ProgressListener;
import com.tencent.qqmusicsdk.player.mediaplayer.IAHelper;
import com.tencent.qqmusicsdk.player.playermanager.APlayer;
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager;
import com.tencent.qqmusicsdk.player.playermanager.AudioPlayerManager;
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager;
import com.tencent.qqmusicsdk.player.playermanager.PlayerCdnManager;
import com.tencent.qqmusicsdk.player.playermanager.cache.CacheManager;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController;
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PConfig;
import com.tencent.qqmusicsdk.player.playlist.PlayEventListenerBridge;
import com.tencent.qqmusicsdk.player.playlist.PlayListInfo;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.player.playlist.ShufflePlayManager;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class QQPlayerServiceNew extends Service {
    private static final String TAG = "QQPlayerServiceNew";
    private static final String LIB_PREFIX = "lib";
    private static final String LIB_SUFFIX = ".so";
    /**
     * Set true by registerMainProcessInterface and false by unRegisterMainProcessInterface, by the
     * exit broadcasts and by onDestroy. Within this class it is otherwise read only in the
     * onReceive log line.
     */
    public static boolean mServiceRunning;
    /**
     * Set true on the first play list change and never reset in this class, so once set it stays
     * true for the life of the process. Read back through isHasChangeList().
     */
    public static boolean isHasChangeList;
    /**
     * Class name used to restart the main service. onBind overwrites it whenever its extra is
     * non-empty, while setRestartServiceName only fills it when it is still empty. Read by isForTV
     * and getRestartMainServiceClass.
     */
    private static String mRestartServiceName;
    /**
     * The binder instance, set in onCreate and cleared in onDestroy. makeForeground and
     * generateNotification call getCurSong on it, so they depend on the service being alive.
     */
    private static IQQPlayerServiceNew sService;
    @SuppressLint("StaticFieldLeak")
    public static Context sQQPlayerService = null;
    /**
     * True after the notification was removed (cancelNotification or the close-taskbar action).
     * While it is true, meta change broadcasts that arrive in a stopped or paused state do not
     * bring the notification back. A broadcast that arrives while playing resets it to false.
     */
    private boolean deleteNotification = false;
    /**
     * Start id of the latest onStartCommand, or -1 when there has been no start since the service
     * was created or last stopped. onTaskRemoved, onUnbind and onDestroy reset it to -1.
     * onStartCommand always goes to the foreground while it is -1, and isServiceRunnning treats
     * any other value as running.
     */
    private static int mServiceStartId = -1;
    private HeadSetPlugListener mHeadSetPlugListener;
    /**
     * Created on a background task in onCreate, and only when MediaButtonUtil is disabled. It can
     * therefore still be null shortly after creation, and it stays null in media-button-service
     * mode, which is why every use checks for null. onDestroy sets it back to null.
     */
    private static AudioFocusListener mAudioFocusListener;

    private static Service mContext;
    private CallStateListener mCallStateListener;

    /**
     * Built lazily by getMusicPlayerManager with double-checked locking on musicPlayerManagerLock.
     * It is volatile so that a thread taking the fast unlocked path sees a fully built instance.
     * exitNoMusicListPlayer sets it to null under the same lock.
     */
    private volatile MusicPlayerManager mMusicPlayerManager;
    private final Object musicPlayerManagerLock = new Object();

    /**
     * Added to PlayEventListenerBridge in onCreate and removed in unRegisterMainProcessInterface
     * (when configured) and in onDestroy, which also sets the field to null. Each notification it
     * receives becomes a package broadcast through sendBroadcast, which mIntentReceiver then
     * handles.
     */
    private PlayEventListener mPlayerCallback = new PlayEventListener() {
        @Override
        public void notifyPlayStart() {
        }

        @Override
        public void notifyPlayEnd() {
        }


        @Override
        public void notifyPlaylistChanged() {
            // The flag is set before the broadcast goes out, so a receiver that queries
            // isHasChangeList() in response already sees true.
            isHasChangeList = true;
            sendBroadcast(BroadcastAction.getPlaylistChangedAction(), null);
        }

        @Override
        public void notifyBufferCompleted() {
        }

        @Override
        public void notifyPlaySeekComplete(int pos) {
            // A completed seek is reported to the audio focus listener as a stop.
            if (mAudioFocusListener != null) {
                mAudioFocusListener.onPlayerStopped();
            }
        }

        @Override
        public void notifyBackEvent(int state, int subState, String songMID) {
        }

        @Override
        public void notifyPlayError(int state, int subState, int duration) {
        }

        @Override
        public void notifyStateChanged(int newState) {
            SDKLog.debug(TAG, "notifyStateChanged state: " + newState);
            // On state 2, effects are reattached to the current player. Clearing addedModule first
            // is required: addAudioEffect skips every key already in the set, so without the clear
            // no module would reach the new player. The current super sound effect is applied
            // again with restart true, which skips the early return for an unchanged id in
            // setSuperSoundEffect. All master-enabled modules then share one bundle built from the
            // current song and bit rate.
            if (newState == 2) {
                addedModule.clear();
                setSuperSoundEffect(SuperSoundManager.getInstance().getCurrentEffectType(), SuperSoundManager.getInstance().getCurrentEffectId(), true);
                Bundle bundle = createAudioListenerBundle(PlayListManager.getInstance(mContext).getCurSong(), PlayListManager.getInstance(mContext).getCurrentRate());
                for (String moduleName : AudioEffectManager.getInstance().getEnabledIds(true)) {
                    addAudioEffect(moduleName, bundle);
                }
            }

            // This check only logs. The focus update and the meta broadcast below still run for an
            // ignored state.
            if (PlayStateHelper.ignoreStateChanged(newState)) {
                SDKLog.debug(TAG, "notifyStateChanged ignoreStateChanged state: " + newState);
            }
            if (mAudioFocusListener != null) {
                mAudioFocusListener.updateMediaPlaybackState();
            }
            sendBroadcast(BroadcastAction.getMetaChangedAction(), null);
        }

        @Override
        public void notifyPlayModeChanged(int mode) {
            QQPlayerServiceNew.this.sendBroadcast(BroadcastAction.getPlayModeChangedAction(), null);
        }

        @Override
        public void notifyPlaySongChanged() {
            QQPlayerServiceNew.this.sendBroadcast(BroadcastAction.getPlaySongChangedAction(), null);
        }

        @Override
        public void notifyEvent(int event, int subEvent, int middleState) {

        }

        @Override
        public void notifyPlaySoundEffectChange(@NotNull Pair<Boolean, String> enableState, @NotNull Bundle bundle) {

        }
    };

    public QQPlayerServiceNew() {
    }

    /**
     * One binder instance is returned from every onBind and also stored in sService.
     */
    private final QQPlayerServiceNewBinder mBinder = new QQPlayerServiceNewBinder();
    /**
     * Keys of the effect modules whose listeners are attached to the current player. The set is
     * synchronized because the play callback, the builder state listener and binder calls all
     * modify it.
     */
    private final Set<String> addedModule = Collections.synchronizedSet(new HashSet<String>());

    /**
     * With a null song the bundle is returned empty, and listeners receive no song data. Otherwise
     * it carries the loudness switch (under the builder's class-name key), the gain and peak
     * values, the song itself, the bit rate, and the current states of the two super-resolution
     * controllers.
     */
    private static Bundle createAudioListenerBundle(SongInfomation songInfo, int rate) {
        Bundle bundle = new Bundle();
        if (songInfo != null) {
            bundle.putBoolean("com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurerBuilder",
                    songInfo.isEnableLoudnessEffect());

            bundle.putDouble("volume_gain", songInfo.getVolumeGain());
            bundle.putDouble("volume_peak", songInfo.getVolumePeak());
            bundle.putParcelable("KEY_SONG_INFO", songInfo);
            bundle.putInt("KEY_PLAY_BITRATE", rate);
            bundle.putBoolean("KEY_MASTER_TAPE_SR_PLAY", MasterTapeSRController.INSTANCE.isMasterSr());
            bundle.putBoolean("KEY_SQ_TAPE_SR_PLAY", SQTapeSRController.INSTANCE.isSqsrEnabled());
        }
        return bundle;
    }

    /**
     * Creates the listener for a module key and attaches it to the player of the play list
     * manager. The key is recorded only after a listener exists. If createListener returns null or
     * throws, the key stays out of addedModule, so a later state change or builder enable tries
     * again. A key that is already recorded is a no-op, which makes repeated enable events
     * harmless.
     */
    private void addAudioEffect(@NonNull String key, @NonNull Bundle info) {
        if (addedModule.contains(key)) {
            return;
        }
        try {
            final IAudioListener listener = AudioEffectManager.getInstance().createListener(key, info);
            if (listener != null) {
                addedModule.add(key);
                PlayListManager.getInstance(mContext).getAudioPlayerManager().addAudioListener(listener);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "addAudioEffect");
            SDKLog.error(TAG, "addAudioEffect error: " + e.getMessage());
        }
    }

    /**
     * Registered in initiateSuperSound and removed in onDestroy. It keeps addedModule and the
     * player's listener list consistent with the enabled state of each effect builder.
     */
    private final OnBuilderStateChangedListener moduleStateChangedListener = new OnBuilderStateChangedListener() {
        @Override
        public void onBuilderEnabled(String key) {
            // A new bundle is built for every enable, so the listener is created from the song and
            // bit rate current at that moment.
            addAudioEffect(key, createAudioListenerBundle(PlayListManager.getInstance(mContext).getCurSong(), PlayListManager.getInstance(mContext).getCurrentRate()));
        }

        @Override
        public void onBuilderDisabled(String audioListenerKey) {
            // The key is removed before the listeners are detached, so a later enable of the same
            // key is not blocked by addAudioEffect. Each listener found for the key is taken off
            // the player and then told that playback stopped.
            addedModule.remove(audioListenerKey);
            for (IAudioListener listener : AudioEffectManager.getInstance().getListeners(audioListenerKey)) {
                PlayListManager.getInstance(mContext).getAudioPlayerManager().removeAudioListener(listener);
                listener.onPlayerStopped();
            }
        }
    };

    /**
     * The binder that clients receive from onBind. Almost every method forwards to a singleton;
     * methods whose names end in Suc return the result code of the same call that their void twin
     * discards.
     */
    public class QQPlayerServiceNewBinder extends Binder implements IQQPlayerServiceNew {
        /**
         * Lets a caller that holds this binder object reach the service instance directly.
         */
        public QQPlayerServiceNew getServices() {
            return QQPlayerServiceNew.this;
        }

        @Override
        public void play(int st) {
            PlayListManager.getInstance(mContext).play(st);
        }

        @Override
        public int playSuc(int st) {
            return PlayListManager.getInstance(mContext).play(st);
        }

        @Override
        public void initDTSSupport(final boolean isDTSSupport) {

            // The support setup runs on a PlayerScope background task, so the binder call returns
            // before DTSUtil is initialised.
            PlayerScope.runOnBackground(() -> setupDtsSupport(isDTSSupport));
        }

        @Override
        public void initDolbySupport(final boolean isDolbySupport) {

            // As with DTS, setup is posted to the background, and a caller that checks
            // isSupportDolbyDecoder immediately afterwards may see the state from before init.
            PlayerScope.runOnBackground(() -> setupDolbySupport(isDolbySupport));
        }

        private static void setupDtsSupport(boolean isDTSSupport) {
            SDKLog.debug(TAG, "initDTSSupport");
            DTSUtil.INSTANCE.init(isDTSSupport);
        }

        /**
         * The flag is logged as useEac3JocFormat and passed as the first argument of
         * DolbyUtil.init. The second argument is always false.
         */
        private static void setupDolbySupport(boolean isDTSSupport) {
            SDKLog.debug(TAG, "initDolbySupport,useEac3JocFormat: " + isDTSSupport);
            DolbyUtil.init(isDTSSupport, false);
        }

        @Override
        public void pause(boolean keepFocus, int source) {
            // Source 4 goes straight to pauseRealTime and notifies neither focus owner. Any other
            // source first tells the current focus owner: the media control service when
            // MediaButtonUtil is enabled and that service is open, or else the local audio focus
            // listener. After that it pauses and passes keepFocus on.
            if (source != 4) {
                if (MediaButtonUtil.isEnabled()) {
                    if (MediaControlServiceHelper.isMediaButtonServiceOpen()) {
                        MediaControlServiceHelper.service.onPlayerPaused();
                    }
                } else {
                    if (mAudioFocusListener != null) {
                        mAudioFocusListener.onPlayerPaused();
                    }
                }
                PlayListManager.getInstance(mContext).pause(keepFocus);
            } else {
                PlayListManager.getInstance(mContext).pauseRealTime();
            }
        }

        @Override
        public int pauseSuc(boolean keepFocus, int source) {
            // Same branching as pause; this variant returns the result code of pause or
            // pauseRealTime.
            if (source != 4) {
                if (MediaButtonUtil.isEnabled()) {
                    if (MediaControlServiceHelper.isMediaButtonServiceOpen()) {
                        MediaControlServiceHelper.service.onPlayerPaused();
                    }
                } else {
                    if (mAudioFocusListener != null) {
                        mAudioFocusListener.onPlayerPaused();
                    }
                }
                return PlayListManager.getInstance(mContext).pause(keepFocus);
            } else {
                return PlayListManager.getInstance(mContext).pauseRealTime();
            }
        }

        @Override
        public void stop(boolean isCallback) {
            PlayListManager.getInstance(mContext).stopPlaybackAndNotify(isCallback);
        }

        @Override
        public int stopSuc(boolean isCallback) {
            return PlayListManager.getInstance(mContext).stopPlaybackAndNotify(isCallback);
        }

        @Override
        public long getCurPlayPosNoMusicList() {
            // Goes through getMusicPlayerManager, so asking for the position creates the no-list
            // player if none exists yet.
            return getMusicPlayerManager().getPosition();
        }

        @Override
        public boolean getShuffleListRebuild() {
            return PlayListManager.getInstance(mContext).isShuffleListRebuilt();
        }

        @Override
        public void clearCache() {
            // The three in-memory or on-disk caches are cleared first. Only the folder cleanup is
            // guarded, so a failure there is logged and the caches stay cleared.
            AudioFirstPieceManager.getInstance().clearCache();
            CacheSongManager.getInstance().clearCache();
            CacheManager.INSTANCE.clearCache();
            try {
                File dir = new File(PlaybackModuleStorageProvider.INSTANCE.onlineTmpPath());
                Util4File.clearFolderFiles(dir.getAbsolutePath());
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder", "clearCache");
                SDKLog.error(TAG, e);
            }
        }

        @Override
        public int getPlayMode() {
            try {
                // If the play list manager throws, the failure is logged and the fixed mode 103 is
                // returned instead of an error.
                return PlayListManager.getInstance(mContext).getPlayMode();
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder", "getPlayMode");
                MLog.info(TAG, "getPlayMode: " + e.toString());
                return 103;
            }
        }

        @Override
        public void setPlayMode(int playMode) {
            PlayListManager.getInstance(mContext).setPlayMode(playMode);
        }

        @Override
        public void addToList(PlayListInfo playList, int insertPos) {
            PlayListManager.getInstance(mContext).appendToPlayList(playList, insertPos);
        }

        @Override
        public String getSdCardState() {
            return PlaybackModuleStorageProvider.INSTANCE.getSdCardState();
        }

        @Override
        public void addToNext(SongInfomation songInfo, int ctn, boolean autoPlay) {
            PlayListManager.getInstance(mContext).addToNextReadyToPlay(songInfo, ctn, autoPlay);
        }

        @Override
        public void addToListWithPos(PlayListInfo playList, int position, int insertPos) {
            PlayListManager.getInstance(mContext).addToList(playList, position, insertPos);
        }

        @Override
        public void onSongQueryDone(SongInfomation songInfo, boolean result, int errCode) {
            PlayListManager.getInstance(mContext).onSongQueryDone(songInfo, result, errCode);
        }

        @Override
        public boolean isAudioListenerBuilderEnabled(String key) {
            try {
                // Any exception from the effect manager is logged and reported as not enabled.
                return AudioEffectManager.getInstance().isBuilderEnabled(key);
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder", "isAudioListenerBuilderEnabled");
                SDKLog.info(TAG, "isAudioListenerBuilderEnabled e = " + e.getMessage());
                return false;
            }
        }

        @Override
        public boolean setAudioListenerBuilderEnable(String key, boolean enable) {
            return AudioEffectManager.getInstance().setModuleEnabled(key, enable);
        }

        @Override
        public List<String> getEnabledAudioEffectBuilders(boolean master) {
            return AudioEffectManager.getInstance().getEnabledIds(master);
        }

        @Override
        public Bundle getAudioFxConfiguration(String listener, int millis) {
            return AudioEffectManager.getInstance().queryBundle(listener, millis);
        }

        @Override
        public void saveAudioFxConfiguration(String listener, int millis, Bundle bundle) {
            AudioEffectManager.getInstance().sendBundle(listener, millis, bundle);
        }

        @Override
        public List<String> getShufflePlayList() {
            return PlayListManager.getInstance(mContext).getShufflePlayPosList();
        }

        @Override
        public int getShufflePlayPos() {
            return PlayListManager.getInstance(mContext).getShuffleFocus();
        }

        @Override
        public PlayListInfo getPlayList() {
            return PlayListManager.getInstance(mContext).getPlayList();
        }

        @Override
        public List<SongInfomation> getPlayListPartially(int startPos, int size) {
            // The result is copied into a new ArrayList. Changing the returned list does not touch
            // the list the manager returned, but the song objects themselves are shared.
            return new ArrayList<>(PlayListManager.getInstance(mContext).getPlayListPartially(startPos, size));
        }

        @Override
        public void setPlayListPartially(PlayListInfo playList) {
            PlayListManager.getInstance(mContext).appendPartialPlayList(playList);
        }

        @Override
        public int getPlayListSize() {
            return PlayListManager.getInstance(mContext).getPlayListSize();
        }

        @Override
        public void setNeedSaveLastPlayTime(boolean isNeedSaveLastPlayTime) {
            APlayer.setSaveLastPlayTime(isNeedSaveLastPlayTime);
            // The static save flag on APlayer is set before restoreLastPlayTime runs.
            PlayListManager.getInstance(mContext).restoreLastPlayTime();
        }

        @Override
        public SongInfomation getCurSong() {
            return PlayListManager.getInstance(mContext).getCurSong();
        }

        /**
         * Returns the same song as getCurSong.
         */
        @Override
        public SongInfomation getPlaySong() {
            return PlayListManager.getInstance(mContext).getCurSong();
        }

        @Override
        public SongInfomation getPreSong() {
            return PlayListManager.getInstance(mContext).getPreSong();
        }

        @Override
        public SongInfomation getNextSong() {
            // Errors are logged and turned into null, so callers must treat null as both no next
            // song and a failure.
            try {
                return PlayListManager.getInstance(mContext).getNextSong();
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder", "getNextSong");
                SDKLog.error(TAG, e.getMessage());
                return null;
            }
        }

        @Override
        public long seek(long pos, boolean isMove, int source) {
            return PlayListManager.getInstance(mContext).seek(pos, isMove, source);
        }

        @Override
        public void next(int source) {
            // Forward and backward moves share gotoNextSong: true moves to the next song and false
            // to the previous one, and the source is passed through unchanged.
            PlayListManager.getInstance(mContext).gotoNextSong(true, source);
        }

        @Override
        public int nextSuc(int source) {
            return PlayListManager.getInstance(mContext).gotoNextSong(true, source);
        }

        @Override
        public void prev(int source) {
            PlayListManager.getInstance(mContext).gotoNextSong(false, source);
        }

        @Override
        public int prevSuc(int source) {
            return PlayListManager.getInstance(mContext).gotoNextSong(false, source);
        }

        @Override
        public void resume(boolean keepAlive, int newTime) {
            PlayListManager.getInstance(mContext).resume(keepAlive, newTime);
        }

        @Override
        public int resumeSuc(boolean keepAlive, int newTime) {
            return PlayListManager.getInstance(mContext).resume(keepAlive, newTime);
        }

        @Override
        public boolean isFinishDownload() {
            return PlayListManager.getInstance(mContext).isPlayerBusy();
        }

        @Override
        public boolean isPlaySongCached() {
            return PlayListManager.getInstance(mContext).isCurrentSongCached();
        }

        @Override
        public void setInitialSeekPos(long seekPos) {
            PlayListManager.getInstance(mContext).setPlayOffset(seekPos);
        }

        @Override
        public void retryDownload() {
            PlayListManager.getInstance(mContext).clearAudioBuffer();
        }

        @Override
        public int getBufferPercent() {
            return PlayListManager.getInstance(mContext).getDefaultState();
        }

        @Override
        public long getBufferLength() {
            return PlayListManager.getInstance(mContext).getCurrentPosition();
        }

        @Override
        public int getCurPlayPos() {
            return PlayListManager.getInstance(mContext).getPlayFocus();
        }

        @Override
        public void playPos(int pos, int poss, boolean isShuffle) {
            // Next-song flags are cleared only after the new position has started, so the explicit
            // choice overrides any earlier add-to-next request.
            PlayListManager.getInstance(mContext).playAtPositionWithShuffle(pos, poss, isShuffle);
            PlayListManager.getInstance(mContext).clearNextSongFlags();

        }

        @Override
        public int playPosSuc(int pos, int poss, boolean isShuffle) {
            int suc = PlayListManager.getInstance(mContext).playAtPositionWithShuffle(pos, poss, isShuffle);
            PlayListManager.getInstance(mContext).clearNextSongFlags();
            return suc;
        }

        @Override
        public SongInfomation getSongByPos(int pos) {
            return PlayListManager.getInstance(mContext).getSongAt(pos);
        }

        @Override
        public int getSongPos(SongInfomation songInfo) {
            return PlayListManager.getInstance(mContext).getSongPos(songInfo);
        }

        @Override
        public int getSessionId() {
            return PlayListManager.getInstance(mContext).getPlayerStatus();
        }

        @Override
        public int getPlayState() {
            return PlayListManager.getInstance(mContext).getPlayState();
        }

        @Override
        public int getPlayStateNoMusicList() {
            return getMusicPlayerManager().getAudioSessionId();
        }

        @Override
        public long getCurrTime() {
            return PlayListManager.getInstance(mContext).getLoadedPosition();
        }

        @Override
        public long getRealCurrTime() {
            return PlayListManager.getInstance(mContext).getLoadedPosition();
        }

        @Override
        public long getDuration() {
            return PlayListManager.getInstance(mContext).getDuration();
        }

        @Override
        public SongInfomation getPlaySongInfoNoMusicList() {
            return getMusicPlayerManager().getSongInfo();
        }

        @Override
        public void playNoMusicList(SongInfomation song) {
            // Every no-list method goes through getMusicPlayerManager, which builds the manager on
            // first use. A pause, resume, stop or seek with no earlier play therefore also creates
            // one. The fixed codes passed here are handed to the manager unchanged.
            getMusicPlayerManager().play(
                    song, 436);
        }

        @Override
        public void pauseNoMusicList() {
            getMusicPlayerManager().pause(3007);
        }

        @Override
        public void resumeNoMusicList() {
            getMusicPlayerManager().resume();
        }

        @Override
        public void stopNoMusicList() {
            getMusicPlayerManager().stop(3006);
        }

        @Override
        public void exitNoMusicListPlayer() {
            // The manager is fetched through getMusicPlayerManager, so calling exit when none
            // exists first builds one and then exits it. Exit errors are only logged.
            try {
                getMusicPlayerManager().exit();
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder", "exitNoMusicListPlayer");
                SDKLog.error(TAG, "[exitNoMusicListPlayer]" + e);
            }
            // The field is cleared under the lock that getMusicPlayerManager uses, even when exit
            // failed, so the next no-list call always builds a fresh manager.
            synchronized (musicPlayerManagerLock) {
                mMusicPlayerManager = null;
            }
        }

        @Override
        public long seekNoMusicList(long time) {
            return getMusicPlayerManager().seek(time);
        }

        @Override
        public boolean isPlayLocal() {
            return PlayListManager.getInstance(mContext).getAudioPlayerManager().isLocalPlayer();
        }

        @Override
        public void setSongQuality(int songQuality) {
            PlayListManager.getInstance(mContext).setQualityRate(songQuality);
        }

        @Override
        public int getSongBitRate() {
            return PlayListManager.getInstance(mContext).getCurrentRate();
        }

        @Override
        public void flushLog() {
            MLog.flush();
        }

        @Override
        public void enablePlayStuckTrace(boolean enabled) {
            PlayListManager.getInstance(mContext).setPlayStuckTraceEnabled(enabled);
        }

        @Override
        public void playHigherQuality(int index) {
            PlayListManager.getInstance(mContext).playHigherQuality(index);
        }

        @Override
        public boolean isSdcardAvailable() {
            return PlaybackModuleStorageProvider.INSTANCE.isSdcardAvailable();
        }

        @Override
        public String getStoragePath() {
            return PlaybackModuleStorageProvider.INSTANCE.getStoragePath();
        }

        @Override
        public String getBigDataStoragePath() {
            return PlaybackModuleStorageProvider.INSTANCE.getBigDataStoragePath();
        }

        @Override
        public String getBigDataMainPath() {
            return PlaybackModuleStorageProvider.INSTANCE.getBigDataMainPath();
        }

        @Override
        public String getMainPath() {
            return PlaybackModuleStorageProvider.INSTANCE.getMainPath();
        }

        @Override
        public List<String> getStoragePaths() {
            return PlaybackModuleStorageProvider.INSTANCE.getStoragePaths();
        }

        @Override
        public List<String> getRawStoragePaths() {
            return PlaybackModuleStorageProvider.INSTANCE.getRawStoragePaths();
        }

        @Override
        public List<StorageVolume> getStorageVolumes() {
            return PlaybackModuleStorageProvider.INSTANCE.getStorageVolumes();
        }

        @Override
        public String getFilePath(int type) {
            return PlaybackModuleStorageProvider.INSTANCE.getFilePath(type);
        }

        @Override
        public String getBackupLocationPath(String path, boolean isRawPath) {
            return PlaybackModuleStorageProvider.INSTANCE.getBackupLocationPath(path, isRawPath);
        }

        @Override
        public void setProgressInterface(ProgressInterface progressInterface) {
            ProgressListener.getInstance().addProgressInterface(progressInterface);
        }

        @Override
        public void setProgressCallbackFrequency(long time) {
            ProgressListener.getInstance().setProgressFrequencyTime(time);
        }

        @Override
        public void removeProgressInterface(ProgressInterface progressInterface) {
            ProgressListener.getInstance().removeProgressInterface(progressInterface);
        }

        @Override
        public long getTotalLength() {
            return PlayListManager.getInstance(mContext).getPlayedTime();
        }

        @Override
        public String getWeakQQ() {
            try {
                // getMainProcessInterface never returns null, because it falls back to a default
                // implementation. Any failure in the call is logged and answered with an empty
                // string.
                return getMainProcessInterface().getWeakQQ();
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder", "getWeakQQ");
                SDKLog.error(TAG, e.getMessage());
            }
            return "";
        }

        @Override
        public long getAutoCloseTime() {
            return PlayerProcessHelper.getInstance().getAutoCloseTime();
        }

        @Override
        public int getAutoCloseType() {
            return PlayerProcessHelper.getInstance().getAutoCloseType();
        }

        @Override
        public void setAutoClose(final int mode, final long time) {
            PlayerProcessHelper.getInstance().setAutoClose(mode, time);
        }

        @Override
        public void cancelAutoClose() {
            PlayerProcessHelper.getInstance().cancelAutoClose();
        }

        @Override
        public void setHasShow2g3g(boolean hasShow) {
            PlayListManager.getInstance(mContext).setShown2g3g(hasShow);
        }

        @Override
        public void updateAppID(String authoR, String appId) {
            final String key = authoR;
            final String value = appId;
            PlayerProcessHelper.getInstance().updateAppId(key, value);
        }

        @Override
        public boolean checkQMActive(String appId) {
            final String appid = appId;
            return PlayerProcessHelper.getInstance().checkQMActive(appid);
        }

        @Override
        public void updateQMActiveTime(String appId, long addTime) {
            final String appid = appId;
            final long time = addTime;
            PlayerProcessHelper.getInstance().updateQMActiveTime(appid, time);
        }

        @Override
        public void updateThridAppAuthTime(String appId, long addTime) {
            final String appid = appId;
            final long time = addTime;
            PlayerProcessHelper.getInstance().updateThirdAppAuthTime(appid, time);
        }

        @Override
        public boolean checkThirdAppAuth(String thirdAppId) {
            return PlayerProcessHelper.getInstance().checkThirdAppAuth(thirdAppId);
        }

        @Override
        public void updateInList(PlayListInfo srcPlaylist, int position) {
            PlayListManager.getInstance(mContext).updateSongsInList(srcPlaylist, position);
        }

        @Override
        public void deleteSong(SongInfomation song) {
            PlayListManager.getInstance(mContext).eraseSong(song, true, true);
        }

        @Override
        public int clearPlayList(boolean stopPlay) {
            return PlayListManager.getInstance(mContext).clearPlayList(stopPlay);
        }

        @Override
        public boolean isNeedEncrypt() {
            return PlayListManager.getInstance(mContext).isCurrentSongNeedEncrypt();
        }

        @Override
        public void eraseMutilSongs(List<? extends SongInfomation> songInfoList) {
            // The raw cast requires the caller's list to be an ArrayList at runtime; any other
            // List type throws ClassCastException here.
            PlayListManager.getInstance(mContext).eraseSongs((ArrayList) songInfoList);
        }

        @Override
        public boolean isNullPlayList() {
            return PlayListManager.getInstance(mContext).isPlayListEmpty();
        }

        @Override
        public int initPlayListAndPlay(PlayListInfo playList, SongInfomation song, int playImmediately) {
            return PlayListManager.getInstance(mContext).playSongInList(playList, song, playImmediately);
        }

        @Override
        public int initPlayList(PlayListInfo plList, SongInfomation song, int playImmediately) {
            return PlayListManager.getInstance(mContext).initPlayList(plList, song, false, playImmediately);
        }

        @Override
        public int initPlayListAndPlayUsePos(PlayListInfo plList, int songPos, int playBackAtOnceIndex, int playImmediately) {
            return PlayListManager.getInstance(mContext).initListThenPlayAt(plList, songPos, playBackAtOnceIndex, playImmediately);
        }

        @Override
        public String getLocalPlayerPath() {
            return PlayListManager.getInstance(mContext).getAudioPlayerManager().getLocalPlayerPath();
        }

        @Override
        public void notifyLoginOut() {
            PlayerProcessHelper.getInstance().notifyLoginOut();
        }

        @Override
        public boolean isUseUrlPlayer() {
            return PlayListManager.getInstance(mContext).isPlayerPrepared();
        }

        @Override
        public void onLoginStateChanged(String author) {
            String autho = author;
            PlayerProcessHelper.getInstance().startPlayerAction(mContext, autho);
        }

        @Override
        public synchronized void registerMainProcessInterface() {
            try {
                SDKLog.debug(TAG, "registerMainProcessInterface");
                mServiceRunning = true;
                if (PlayStateHelper.isPlayingForUI() || QQMusicConfigNew.alwaysShowNotification()) {
                    makeForeground();
                } else {
                    cancelNotification();
                }

                IBinder spBinder = getMainProcessInterface().getBinder();
                if (spBinder != null) {
                    SPBridge.getInstance().onContainerConnected(spBinder);
                }

                SDKLog.debug(TAG, "[registerMainProcessInterface]refresh notification");
                SongInfomation song = PlayListManager.getInstance(mContext).getCurSong();
                PlayerProcessHelper.getInstance().onSongChanged(song, 0L, null);
                PlayerProcessHelper.getInstance().setSongPosition(song, 0L);
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder", "registerMainProcessInterface");
                SDKLog.error(TAG, e.getMessage());
            }

        }

        @Override
        public void refreshNotification(String author) {
            SDKLog.debug(TAG, "refreshNotification2!");
            try {
                SongInfomation song = PlayListManager.getInstance(mContext).getCurSong();
                PlayerProcessHelper.getInstance().onSongChanged(song, 0L, author);
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder", "refreshNotification");
                SDKLog.error(TAG, e.getMessage());
            }

        }

        @Override
        public boolean checkAutoOrientation() {
            return AutoOrientationHelper.getInstance().getAutoOrientationEnabled();
        }

        @Override
        public void switchAutoOrientation(boolean isEnable) {
            AutoOrientationHelper.getInstance().switchAutoOrientation(isEnable);
        }

        @Override
        public boolean setBigDataStoragePath(String path) {
            return PlaybackModuleStorageProvider.INSTANCE.setBigDataStoragePath(path);
        }

        @Override
        public synchronized void unRegisterMainProcessInterface() {
            SDKLog.debug(TAG, "unRegisterMainProcessInterface");

            try {
                SPBridge.getInstance().onContainerDisconnected();
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder", "unRegisterMainProcessInterface");
                SDKLog.error(TAG, e.getMessage());
            }

            mServiceRunning = false;

            if (QQMusicConfigNew.releaseOnUnregister()) {
                PlayerProcessHelper.getInstance().onDestroy();
                CacheSongManager.getInstance().release();
                PlayEventListenerBridge.INSTANCE.removePlayEventListener(mPlayerCallback);
                PlayListManager.getInstance(mContext).exit();
                QQPlayerServiceNew.this.cancelNotification();
            }
        }

        @Override
        public void setFocusLossPause(boolean isPause) {
            final boolean isPau = isPause;
            SDKLog.debug(TAG, "setFocusLossPause isPause : " + isPause);
            // The value goes to a static setting of AudioFocusListener, so it applies even while
            // the listener instance is still null.
            AudioFocusListener.setPauseOnFocusLoss(isPau);
        }

        @Override
        public void setFocusLossTransientPause(boolean isPause) {
            final boolean isPau = isPause;
            SDKLog.debug(TAG, "setFocusLossTransientPause isPause : " + isPause);
            AudioFocusListener.setPauseOnTransientLoss(isPau);
        }

        @Override
        public boolean requestFocus() {
            SDKLog.debug(TAG, "requestFocus");
            if (MediaButtonUtil.isEnabled()) {
                if (MediaControlServiceHelper.isMediaButtonServiceOpen()) {
                    return MediaControlServiceHelper.service.requestFocus();
                }
            } else {
                if (mAudioFocusListener != null) {
                    return mAudioFocusListener.requestFocusWithState();
                }
            }
            return false;
        }

        @Override
        public void registerMediaButton() {
            SDKLog.debug(TAG, "registerMediaButton");
            if (MediaButtonUtil.isEnabled()) {
                if (MediaControlServiceHelper.isMediaButtonServiceOpen()) {
                    MediaControlServiceHelper.service.registerMediaButton();
                }
            } else {
                if (mAudioFocusListener != null) {
                    mAudioFocusListener.register();
                }
            }
        }

        @Override
        public void disableCallStateListen() {
            // The listener is created asynchronously on the main looper by setupCallStateListener,
            // so this call is a no-op until that has happened or when the configuration disabled
            // call-state listening.
            if (mCallStateListener != null) {
                mCallStateListener.disableCallStateListener();
            }
        }

        @Override
        public int currentP2PType() {
            return P2PConfig.INSTANCE.getP2PStatus();
        }

        @Override
        public void forceP2PDownloadType(int p2PType) {
            P2PConfig.INSTANCE.handleState(p2PType);
        }

        @Override
        public void updateP2PConfig(String config, String version, String extra) {
            AudioStreamP2PController.INSTANCE.updateP2PConfigFromServer(config, version, extra);
        }

        @Override
        public void updateP2PSwitch(boolean isOpen) {
            P2PConfig.INSTANCE.setControllerEnabled(isOpen);
        }

        @Override
        public boolean isHeadsetPlauged() {
            // In media-button-service mode the answer comes only from that service, and is false
            // when the service is not open. The local headset listener is consulted only in the
            // other mode, which is also the only mode in which onCreate creates it.
            if (MediaButtonUtil.isEnabled()) {
                if (MediaControlServiceHelper.isMediaButtonServiceOpen()) {
                    return MediaControlServiceHelper.service.isHeadsetPluged();
                }
            } else if (mHeadSetPlugListener != null) {
                return mHeadSetPlugListener.isHeadSetPlugged();
            }
            return false;
        }

        @Override
        public void deleteNotification() {
            QQPlayerServiceNew.this.cancelNotification();
        }

        @Override
        public void setSoundEffect(int soundEffect) {
            SDKLog.info(TAG, "setSoundEffect :" + soundEffect);

            // The id is applied with type 1 and without forcing. If the id equals the current
            // effect id, setSuperSoundEffect returns at once and nothing changes.
            QQPlayerServiceNew.this.setSuperSoundEffect(1, soundEffect, false);
        }

        @Override
        public void setSoundEffectIntensity(int type, float para) {

        }

        @Override
        public void setSoundEffectTypeAndID(int type, int id, boolean isForce) {
            SDKLog.info(TAG, "setSoundEffect :type " + type + " id " + id);
            QQPlayerServiceNew.this.setSuperSoundEffect(type, id, isForce);
        }

        @Override
        public void updateCdnList(List<String> cdnList) {
            PlayerCdnManager.INSTANCE.updateCdnList(cdnList);
        }

        @Override
        public void setMediaButtonAlive(boolean isAlive) {
            SDKLog.debug(TAG, "[setMediaButtonAlive] isAlive:" + isAlive);
            // The configuration chooses between the TV listener class and the regular one; only
            // the chosen class receives the alive or dead state.
            if (QQMusicConfigNew.useTvMediaButtonListener()) {
                if (isAlive) {
                    MediaButtonListenerForTv.setMediaAlive();
                } else {
                    MediaButtonListenerForTv.setMediaDead();
                }
            } else {
                if (isAlive) {
                    MediaButtonListener.setMediaAlive();
                } else {
                    MediaButtonListener.setMediaDead();
                }
            }
        }

        @Override
        public boolean isCallStateListening() {
            // Reads a static field of CallStateListener, so the answer does not depend on
            // mCallStateListener having been created here.
            return CallStateListener.listening;
        }

        @Override
        public void updateRemoteControlMetaData(MediaMetadataCompat metaData) {
            if (mAudioFocusListener != null) {
                mAudioFocusListener.setMediaMetadata(metaData);
            }

        }

        @Override
        public void notifyMetaChangeToSystem(SongInfomation songInfo) {
            if (MediaButtonUtil.isEnabled()) {
                if (MediaControlServiceHelper.isMediaButtonServiceOpen()) {
                    MediaControlServiceHelper.service.notifyMetaChangeToSystem(songInfo);
                }
            } else {
                if (mAudioFocusListener != null) {
                    mAudioFocusListener.updateSongInfo(songInfo);
                }
            }
        }

        @Override
        public void setEnableLoudnessInsurer(boolean isEnabled) {
            // updateVolumeState receives the inverse of isEnabled.
            LoudnessInsurerManager.INSTANCE.updateVolumeState(!isEnabled);
        }

        @Override
        public AudioInformation getAudioInformation(String filePath) {
            return PlayerProcessHelper.getInstance().getAudioInformation(filePath);
        }

        @Override
        public void registerCallback(@NonNull PlayEventListener listener) {
            PlayEventListenerBridge.INSTANCE.addPlayEventListener(listener);
        }

        @Override
        public void unRegisterCallback(@NonNull PlayEventListener listener) {
            PlayEventListenerBridge.INSTANCE.removePlayEventListener(listener);
        }

        @Override
        public boolean isSonyIaInited() {
            return IAHelper.INSTANCE.getSonyIaServiceStatus();
        }

        @Override
        public void initSonyIa() {
            IAHelper.INSTANCE.initSonyIaConfig(mContext);
        }

        @Override
        public void onFavouriteStateChange(SongInfomation songInfo, boolean isFavourite) {
            PlayerProcessHelper.getInstance().onFavouriteStateChange(songInfo, isFavourite);
        }

        @Override
        public void updateRemoteConfig(String key, int value) {
            PlayerProcessHelper.getInstance().notifyPlayError(key, value);
        }

        @Override
        public boolean isHasChangeList() {
            return isHasChangeList;
        }

        @Override
        public boolean isSupportDolbyDecoder() {
            return DolbyUtil.isDolbyAvailable();
        }

        @Override
        public boolean isSupportDTSDecoder() {
            return DTSUtil.INSTANCE.isDtsSupported();
        }

        @Override
        public int playSongInfo(SongInfomation songInfo, int position, boolean isShuffle) {
            // The song's index in the play list is looked up first and passed on as the first
            // position. The position argument goes second, and the next-song flags are cleared
            // after the play as in playPos.
            int songPos = PlayListManager.getInstance(mContext).getSongPos(songInfo);
            int suc = PlayListManager.getInstance(mContext).playAtPositionWithShuffle(songPos, position, isShuffle);
            PlayListManager.getInstance(mContext).clearNextSongFlags();
            return suc;
        }

        @Override
        public void enableDumpPcm(boolean isDump) {
            PlayListManager.getInstance(mContext).setDumpPcmEnabled(isDump);
        }

        @Override
        public void setSuperSoundEnabled(boolean isEnabled) {
            // Switches the module under the fixed key SuperSoundEffectBuilder, the same key space
            // that moduleStateChangedListener tracks in addedModule.
            AudioEffectManager.getInstance().setModuleEnabled("SuperSoundEffectBuilder", isEnabled);
        }

        /**
         * Removes entries in place through the iterator, so the list passed in must support
         * removal, and the same list is returned. It drops listeners that are disabled and
         * AudioEffectListeners whose type or id is negative, which is how setSuperSoundEffect
         * encodes an effect that is turned off.
         */
        private List<IAudioListener> filterValidListeners(List<IAudioListener> listeners) {
            Iterator<IAudioListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                IAudioListener listener = iterator.next();
                if (!listener.isEnabled()) {
                    iterator.remove();
                } else if (listener instanceof AudioEffectListener
                        && (((AudioEffectListener) listener).getEffectType() < 0 || ((AudioEffectListener) listener).getEffectId() < 0)) {
                    iterator.remove();
                }
            }

            return listeners;
        }

        @Override
        public boolean isSuperSound3Enabled() {
            // With a prepared player, the answer is whether any valid listener remains in the
            // chains before and after the static effect. If reading a chain throws, whatever was
            // collected before the exception decides the result. Without a prepared player it
            // falls back to the stored type and id, and both must be above 0: for example, type 1
            // with id 0 gives false even though setSuperSoundEffect accepts 0 as an active id.
            final APlayer player = PlayListManager.getInstance(getContext()).getAudioPlayerManager().getPlayer();
            if (player != null && player.hasPrepared) {
                final List<IAudioListener> audioListenerList = new ArrayList<>();
                final String tag = AudioEffectListener.Companion.getLogTag();
                try {
                    List<IAudioListener> beforeStaticEffectListeners = player.getAudioListenerChain(tag, false);
                    List<IAudioListener> afterStaticEffectListeners = player.getAudioListenerChain(tag, true);
                    if (beforeStaticEffectListeners != null) {
                        audioListenerList.addAll(filterValidListeners(beforeStaticEffectListeners));
                    }

                    if (afterStaticEffectListeners != null) {
                        audioListenerList.addAll(filterValidListeners(afterStaticEffectListeners));
                    }
                } catch (Throwable throwable) {
                    MethodCallLogger.logException(throwable,
                            "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$QQPlayerServiceNewBinder", "isSuperSound3Enabled");
                    SDKLog.error(TAG, "[isSuperSound3Enabled] get audio listener chain exception.", throwable);
                }
                SDKLog.debug(TAG, "[isSuperSound3Enabled] audioListenerList size: " + audioListenerList.size());
                return !audioListenerList.isEmpty();
            } else {
                int effectType = SuperSoundManager.getInstance().getCurrentEffectType();
                int effectId = SuperSoundManager.getInstance().getCurrentEffectId();
                return effectType > 0 && effectId > 0;
            }
        }

        @Override
        public void refreshWidget() {
            final SongInfomation song = PlayListManager.getInstance(mContext).getCurSong();
            PlayerProcessHelper.getInstance().setSongPosition(song, 0L);
        }

        @Override
        public void refreshRemoteSuperSoundConfig() {
            SuperSoundManager.getInstance().refreshDownloadConfig();
        }

        @Override
        public List<SSRecommendItem> getSSRecommendItemList() {
            return SuperSoundManager.getInstance().getRecommendItems();
        }

        @Override
        public List<SSRecommendTagItem> getSSRecommendTagItemList() {
            return SuperSoundManager.getInstance().getRecommendTagItems();
        }

        @Override
        public List<SSRecommendItem> getSSRecommendTagsChildItemList(int tagsId) {
            return SuperSoundManager.getInstance().getRecommendTagChildItems(tagsId);
        }

        @Override
        public List<SSUGCEffectItem> getSSUGCEffectItemList() {
            return SuperSoundManager.getInstance().getUgcEffectItems();
        }

        @Override
        public void setVolume(float volume) {
            PlayListManager.getInstance(mContext).setVolume(volume);
        }

        @Override
        public boolean setVolumeRatio(float ratio) {
            return PlayListManager.getInstance(mContext).setVolumeRatio(ratio);
        }

        @Override
        @Nullable
        public MediaSessionCompat.Token getMediaSessionToken() {
            // Null when there is no audio focus listener, as in media-button-service mode or
            // before the background part of onCreate has run.
            MediaSessionCompat mediaSession = getMediaSession();
            return mediaSession != null ? mediaSession.getSessionToken() : null;
        }

        @Override
        public void sendMediaSessionEvent(String event, Bundle extras) {
            if (mAudioFocusListener != null) {
                mAudioFocusListener.sendMediaSessionEvent(event, extras);
            }
        }

        @Override
        public boolean isHdmiDeviceSupportDolby() {
            // The HDMI listener exists only on a TV platform, so on any other platform this is
            // always false.
            return hdmiAudioPlugListener != null ? hdmiAudioPlugListener.getDolbyPlusSupported() : false;
        }

        @Override
        public void enableMonitor(boolean isEnable) {
            // Sets a static default on AudioPlayerManager, so it affects every manager that reads
            // it, not only the current player.
            AudioPlayerManager.defaultEnabled = isEnable;
        }

        @Override
        public int setAudioUsageAndContentType(int usageType, int contentType) {
            return PlayListManager.getInstance(getContext()).getAudioPlayerManager().setAudioUsageAndContentType(usageType, contentType);
        }

    }

    /**
     * Never returns null. When the configuration supplies no interface, a new default
     * implementation is created on each call.
     */
    public static ISpecialNeedInterface getSpecialNeedInterface() {
        ISpecialNeedInterface specialInterface = QQMusicConfigNew.getSpecialNeedInterface();

        if (specialInterface == null) {
            specialInterface = new DefaultSpecialNeedInterfaceImpl();
        }

        return specialInterface;
    }

    /**
     * Like getSpecialNeedInterface, falls back to a fresh default implementation, so callers get
     * an object and only see failures as exceptions from its methods.
     */
    public static IMainProcessInterface getMainProcessInterface()
            throws Exception {
        IMainProcessInterface stub = QQMusicConfigNew.getMainProcessInterface();

        if (stub == null) {
            stub = new DefaultMainProcessInterfaceImpl();
        }

        return stub;
    }

    public static IHandleUrlInterface getHandleUrlInterface() {
        IHandleUrlInterface urlInterface = QQMusicConfigNew.getHandleUrlInterface();

        if (urlInterface == null) {
            urlInterface = new DefaultHandleUrlInterfaceImpl();
        }

        return urlInterface;
    }

    public static IQQPlayerServiceNew getService() {
        return sService;
    }

    /**
     * Every broadcast carries the current play state under the key from BroadcastAction and is
     * sent only within the package. A null action is ignored, which lets callers pass the action
     * getters through without checking them.
     */
    public void sendBroadcast(String action, String extra) {
        if (action == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(BroadcastAction.getKeyPlayStateAction(),
                PlayListManager.getInstance(mContext).getPlayState());
        BroadcastUtils.INSTANCE.sendPackageBroadcast(this, intent);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        long startTime = System.currentTimeMillis();
        SDKLog.info(TAG, "onCreate");
        super.onCreate();
        sQQPlayerService = this;

        mContext = this;
        sService = mBinder;

        CacheSongManager.getInstance();
        // The play list manager is created with the service context here, before any binder call
        // can reach it.
        PlayListManager.getInstance(mContext).releaseAudio();

        QQMusicServiceHelper.init(this.getApplicationContext());
        BluetoothListener.setContext(mContext);

        if (QQMusicConfigNew.enableSonyIa()) {
            IAHelper.INSTANCE.initSonyIaConfig(mContext);
        }

        // Process-wide setup runs only once per process; after that it is a no-op.
        programStartForPlayerProcess(this);

        ConfigPreferences.getInstance().setMediaProcessStart(MediaButtonUtil.isEnabled());

        initStorageManager();

        initSoLoaderManager();

        initMediaPlayerModule();

        // The HDMI listener is created and registered only on a TV platform, which is why
        // isHdmiDeviceSupportDolby and onDestroy check it for null.
        if (QQMusicConfigNew.isTvPlatform()) {
            hdmiAudioPlugListener = new HdmiAudioPlugListener(mContext);
            hdmiAudioPlugListener.register();
        }

        PlayerScope.runOnBackground(() -> ShufflePlayManager.getInstance().init());

        // From here on, play events reach mPlayerCallback and come back as the broadcasts that
        // mIntentReceiver handles below.
        PlayEventListenerBridge.INSTANCE.addPlayEventListener(mPlayerCallback);

        // The call-state listener is set up one second later on the background, and only when the
        // configuration is already loaded. If it is not loaded, it is not set up here at all.
        if (QQMusicConfigNew.getConfigLoaded()) {
            PlayerScope.postDelayedOnBackground(new Runnable() {
                @Override
                public void run() {
                    setupCallStateListener(0);
                }
            }, 1000L);
        }

        // This block runs on a background thread after onCreate returns. It either binds the media
        // control service or creates the focus and headset listeners, which is why those fields
        // can be null right after creation. It also deletes files left in the online temp folder.
        PlayerScope.runOnBackground(() -> {
            CacheManager.INSTANCE.init();
            if (MediaButtonUtil.isEnabled()) {
                SDKLog.info(TAG, "isNeedStartMediaProcess true");

                MediaControlServiceHelper.setContext(mContext);
                if (!MediaControlServiceHelper.isServiceConnected()) {
                    MediaControlServiceHelper.bindService(mContext);
                }
            } else {
                // 注册audio focus监听器
                mAudioFocusListener = AudioFocusListener.getInstance(getContext());

                // 耳机插拔监听
                mHeadSetPlugListener = new HeadSetPlugListener(getContext());
                mHeadSetPlugListener.registerReceiver();

            }

            try {
                File dir = new File(PlaybackModuleStorageProvider.INSTANCE.onlineTmpPath());
                Util4File.clearFolderFiles(dir.getAbsolutePath());
                SDKLog.info(TAG, "clearFolderFile oltmp dir");
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "lambda$onCreate$1");
                SDKLog.error(TAG, e);
            }
        });

        // The builder state listener is registered here. Effect modules enabled after this point
        // are attached through moduleStateChangedListener.
        initiateSuperSound();

        ProgressListener.getInstance().startProgress();

        // Register to receive intent
        IntentFilter intentFilter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(intentFilter, BroadcastAction.getPlaySongChangedAction());
        PrivacyAdditionalProxy.addAction(intentFilter, BroadcastAction.getPlaylistChangedAction());
        PrivacyAdditionalProxy.addAction(intentFilter, BroadcastAction.getMetaChangedAction());
        PrivacyAdditionalProxy.addAction(intentFilter, BroadcastAction.getPlayModeChangedAction());
        PrivacyAdditionalProxy.addAction(intentFilter, BroadcastAction.getServiceExitAction());
        PrivacyAdditionalProxy.addAction(intentFilter, BroadcastAction.getStoreIsFullAction());

        PrivacyAdditionalProxy.addAction(intentFilter, BroadcastAction.getNextTaskbarAction());
        PrivacyAdditionalProxy.addAction(intentFilter, BroadcastAction.getPreviousTaskbarAction());
        PrivacyAdditionalProxy.addAction(intentFilter, BroadcastAction.getTogglePauseTaskbarAction());
        PrivacyAdditionalProxy.addAction(intentFilter, BroadcastAction.getCloseTaskbarAction());
        PrivacyAdditionalProxy.addAction(intentFilter, BroadcastAction.getExitAppTaskbarAction());
        BroadcastUtils.INSTANCE.registerReceiver(this, mIntentReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        // Starting the foreground service through the helper is guarded, so a failure there does
        // not abort the remaining setup.
        try {
            PlayerProcessHelper.getInstance().startForegroundService(mContext);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "onCreate");
            SDKLog.error(TAG, "createPlayerProcessErr:" + e.getMessage());
        }

        AutoOrientationHelper.getInstance().enable(false);

        // The time onCreate took, in milliseconds, is stored in MMKV under a fixed key.
        long position = System.currentTimeMillis() - startTime;
        MMKVSP.INSTANCE.putLong("QQPlayerServiceNew_Init", position);

        SDKLog.info(TAG, "service onCreate End cost:" + position);
    }

    /**
     * Creates the call-state listener if the special-need interface allows it. If the check
     * throws, it retries on the background every second while times is below 5. Starting from 0
     * that means at most six attempts, after which it gives up silently. A null interface counts
     * as allowed.
     */
    private void setupCallStateListener(int times) {
        SDKLog.info(TAG, "setupCallStateListener, times=" + times);

        boolean state;
        try {
            ISpecialNeedInterface specialNeedInterface = getSpecialNeedInterface();
            state = specialNeedInterface == null || specialNeedInterface.enableCallState();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "setupCallStateListener");

            SDKLog.error(TAG, "enableCallState check failed. retry", e);
            if (times < 5) {
                PlayerScope.postDelayedOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        setupCallStateListener(times + 1);
                    }
                }, 1000L);
            }
            return;
        }

        // The listener is constructed on the main looper, so mCallStateListener is filled only
        // after that posted task runs.
        if (state) {
            // 切换到UI线程创建监听器
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mCallStateListener = new CallStateListener(QQPlayerServiceNew.this);
                }
            });
        } else {
            SDKLog.info(TAG, "app 配置不监听电话事件");
        }
    }

    /**
     * Storage errors are caught and logged at debug level, so the service keeps starting even when
     * storage cannot be initialised.
     */
    private void initStorageManager() {
        try {
            SDKLog.debug(TAG, "[initStorageManager]");
            PlaybackModuleStorageProvider.INSTANCE.initStorage();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "initStorageManager");
            SDKLog.debug(TAG, "[initStorageManager]error: " + e.getMessage());
        }
    }

    /**
     * The listener reports no library as downloaded, every size as 0, no path and an empty info
     * list, so the shared loader gets no download data from this process.
     */
    private void initSoLoaderManager() {
        com.tencent.qqmusic.innovation.common.util.soloader.SoLibraryManager.init(this, new SoloaderListener() {
            @Override
            public boolean isLibraryDownloaded(String key) {
                return false;
            }

            @Override
            public long getLibrarySize(String key) {
                return 0;
            }

            @Override
            public boolean isLogEnabled() {
                return false;
            }

            @Override
            public String getLibraryPath(String so) {
                return null;
            }

            @Override
            public ArrayList<SoConfig.SoInfo> getSoInfoList() {
                return new ArrayList<SoConfig.SoInfo>();
            }
        });
    }

    private void initMediaPlayerModule() {
        AudioPlayerConfigure.setSoLibraryLoader(new ISoLibraryLoader() {
            @Override
            public String findLibPath(String libName) {
                // Asks the class loader for the full path of the library first. If that fails or
                // yields an empty value, it falls back to the plain file name. For example, foo
                // becomes libfoo.so, libfoo becomes libfoo.so, foo.so becomes libfoo.so, and
                // libfoo.so stays unchanged.
                SDKLog.info(TAG, "initMediaPlayerModule findLibPath libName = " + libName);
                String path;
                try {
                    path = findNativeLibraryPath(libName);
                } catch (Throwable e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$5", "findLibPath");
                    SDKLog.error(TAG, "[findLibPath] failed!", e);
                    path = null;
                }
                if (TextUtils.isEmpty(path)) {
                    // 找不到完整路径时退回到 lib<name>.so 形式的库名
                    if (!libName.startsWith(LIB_PREFIX)) {
                        libName = LIB_PREFIX + libName;
                    }
                    if (!libName.endsWith(LIB_SUFFIX)) {
                        path = libName + LIB_SUFFIX;
                    } else {
                        path = libName;
                    }
                }
                SDKLog.debug(TAG, "[findLibPath] " + path);
                return path;
            }

            @Override
            public boolean load(String libName) {
                SDKLog.info(TAG, "initMediaPlayerModule load s = " + libName);
                try {
                    // Any Throwable from loading or downloading is logged as a warning and
                    // reported as false, so the player sees a failed load instead of a crash.
                    return SoLibraryManager.loadAndDownloadLibrary(libName);
                } catch (Throwable e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$5", "load");
                    SDKLog.warn(TAG, "[load] failed!", e);
                    return false;
                }
            }
        });
        // Routes the player library's logging to SDKLog. The error variants both record and log,
        // while warn, debug and info only log.
        AudioPlayerConfigure.setLog(new ILog() {
            @Override
            public void e(String tag, String msg) {
                SDKLog.record(tag, msg, null);
                SDKLog.error(tag, msg);
            }

            @Override
            public void e(String tag, Throwable throwable) {
                SDKLog.record(tag, "", throwable);
                SDKLog.error(tag, "", throwable);
            }

            @Override
            public void e(String tag, String msg, Throwable throwable) {
                SDKLog.record(tag, msg, throwable);
                SDKLog.error(tag, msg, throwable);
            }

            @Override
            public void e(String tag, String format, Object... args) {
                String msg = String.format(format, args);
                SDKLog.record(tag, msg, null);
                SDKLog.error(tag, msg);
            }

            @Override
            public void warnWithThrowable(String tag, String msg, Throwable throwable) {
                SDKLog.warn(tag, msg, throwable);
            }

            @Override
            public void d(String tag, String msg) {
                SDKLog.debug(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                SDKLog.info(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                SDKLog.warn(tag, msg);
            }
        });
        // Native logging is switched on in the background only when configured. Failures are
        // logged and do not affect the service.
        if (QQMusicConfigNew.enableNativeLog()) {
            PlayerScope.runOnBackground(() -> {
                try {
                    if (AudioPlayerConfigure.enableNativeLog(null)) {
                        SDKLog.debug(TAG, "[setLog] AudioPlayer enableNativeLog success");
                    }
                } catch (Throwable e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "lambda$initMediaPlayerModule$3");
                    SDKLog.error(TAG, "[setLog] AudioPlayer enableNativeLog failed! Throw:", e);
                }
            });
        }
    }

    /**
     * Returns an empty string when there is no context, when the name is empty, or when the lookup
     * throws. findLibrary can also return null, and findLibPath treats both the same way. The cast
     * sits outside the try, so a class loader of another type throws to the caller.
     */
    private String findNativeLibraryPath(String libName) {
        if (mContext == null) {
            return "";
        }

        if (TextUtils.isEmpty(libName)) {
            return "";
        }
        BaseDexClassLoader classLoader = (BaseDexClassLoader) mContext.getClassLoader();
        try {
            return classLoader.findLibrary(libName);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "findNativeLibraryPath");
            SDKLog.error(TAG, "findNativeLibraryPath error e = " + e.getMessage());
            return "";
        }
    }

    /**
     * Does nothing unless SuperSoundManager reports itself enabled. Otherwise it loads resources
     * and starts with a false flag, 0 and no callback.
     */
    private void prepareForSuperSound() {
        if (!SuperSoundManager.getInstance().isEnabled()) {
            return;
        }

        SuperSoundManager.getInstance().loadResAndStart(getContext(), false, 0, null);
    }

    /**
     * Created only on a TV platform in onCreate and unregistered in onDestroy.
     */
    private HdmiAudioPlugListener hdmiAudioPlugListener;

    private void initiateSuperSound() {
        SDKLog.debug(TAG, "[initiateSuperSound] start init");
        try {
            // The state listener is registered even when super sound is disabled in the
            // configuration, so builder enable and disable events are always tracked.
            AudioEffectManager.getInstance().addStateListener(moduleStateChangedListener);
            // 初始化SuperSoundManager
            if (QQMusicConfigNew.enableSuperSound()) {
                prepareForSuperSound();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "onCreate");

            SDKLog.error(TAG, "[initiateSuperSound] failed to init SuperSound" + e.getMessage());
        }
        SDKLog.debug(TAG, "[initiateSuperSound] init ok!");
    }

    /**
     * Replaces the effect listener on the current player and stores the new type and id. Without
     * restart, an id equal to the current id returns at once: with current id 7, a call with id 7
     * and restart false does nothing, and with restart true it rebuilds the listener. A negative
     * type or id removes the old listener and adds none. A negative id also clears the effect
     * name. If there is no player, only the stored values change.
     */
    public void setSuperSoundEffect(int type, int id, boolean restart) {
        try {
            if (!restart && id == SuperSoundManager.Companion.getInstance().getCurrentEffectId()) {
                return;
            }
            // 获取当前Player
            final APlayer player = PlayListManager.getInstance(getContext()).getAudioPlayerManager().getPlayer();
            if (player != null) {
                //移除之前的Listener
                final IAudioListener preAudioListener = SuperSoundManager.Companion.getInstance().getAudioListener();
                if (preAudioListener != null) {
                    player.removeAudioListener(preAudioListener);
                }
                //判断是否是音效设置为关闭状态
                if (type >= 0 && id >= 0) {
                    //创建新的AudioEffectListener，并添加到播放Player上
                    final AudioEffectListener audioEffectListener = new AudioEffectListener(type, id);
                    player.addAudioListener(audioEffectListener);
                    SuperSoundManager.getInstance().setAudioListener(audioEffectListener);
                }
            }

            // 将当前播放的音效名称置为“”
            if (id < 0) {
                SuperSoundManager.getInstance().setEffectName("");
            }
            // The stored values are updated even when no player exists, so the next state change
            // to 2 applies them through the restart call in notifyStateChanged.
            SuperSoundManager.getInstance().setCurrentEffectId(id);
            SuperSoundManager.getInstance().setCurrentEffectType(type);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "setSuperSoundEffect");
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "setSuperSoundEffect");

            SDKLog.error(TAG, "setSuperSoundEffect error: " + e.getMessage());
        }
    }

    /**
     * Handles both this service's own broadcasts and the taskbar actions. Each action has its own
     * branch, and intents without an action are ignored.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();

            if (action == null) {
                return;
            }

            SDKLog.info(TAG, "[onReceive]action = " + action + " mServiceRunning = " + mServiceRunning + " state = " +
                    PlayListManager.getInstance(mContext).getPlayState());

            // Either exit action marks the service stopped, resets the init flag of
            // SuperSoundManager and stops the service.
            if (BroadcastAction.getServiceExitAction().equalsIgnoreCase(action)
                    || BroadcastAction.getExitAppTaskbarAction().equals(action)) {
                mServiceRunning = false;
                SuperSoundManager.getInstance().resetInitFlag();
                stopSelf();
            } else if (BroadcastAction.getCloseTaskbarAction().equals(action)) {
                SDKLog.info(TAG, "[onReceive] CloseTaskBarAction");
                // Leaving the foreground on close depends on the configuration. Playback is
                // stopped unless it is already paused, and the helper's notification is always
                // removed.
                if (QQMusicConfigNew.stopForegroundOnCloseTaskbar()) {
                    deleteNotification = true;
                    stopForeground(true);
                }

                if (!PlayStateHelper.isPausedForUI()) {
                    PlayListManager.getInstance(mContext).stopPlaybackAndNotify(true);
                }
                PlayerProcessHelper.getInstance().deleteNotification();

            } else if (BroadcastAction.getStoreIsFullAction().equals(action)) {
                Toast.makeText(context, R.string.toast_message_full_storage, Toast.LENGTH_LONG).show();
            } else if (BroadcastAction.getNextTaskbarAction().equals(action)) {
                PlayListManager.getInstance(mContext).gotoNextSong(true, 3);
            } else if (BroadcastAction.getPreviousTaskbarAction().equals(action)) {
                PlayListManager.getInstance(mContext).gotoNextSong(false, 3);
            } else if (BroadcastAction.getTogglePauseTaskbarAction().equals(action)) {
                PlayStateHelper.touch(3);
            } else if (BroadcastAction.getMetaChangedAction().equalsIgnoreCase(action)
                    || BroadcastAction.getPlaySongChangedAction().equalsIgnoreCase(action)
                    || BroadcastAction.getPlayModeChangedAction().equals(action)) {

                // When the list is empty and configured to do so, the notification is removed and
                // nothing else runs. After the user removed it, stopped or paused states keep it
                // hidden; once playback resumes the flag clears and the notification comes back.
                // For example, closing it from the taskbar and then pausing keeps it hidden until
                // the next play.
                final boolean stop = PlayListManager.getInstance(mContext).isPlayListEmpty()
                        && QQMusicConfigNew.cancelNotificationOnEmptyList();
                if (stop) {
                    cancelNotification();
                    return;
                }
                if (deleteNotification && PlayStateHelper.isStopedForUI()) {
                    return;
                }
                if (deleteNotification && PlayStateHelper.isPausedForUI()) {
                    return;
                }
                if (deleteNotification && PlayStateHelper.isPlayingForUI()) {
                    deleteNotification = false;
                }
                // Foreground is entered only while playing or when configured to always show, and
                // can be turned off for refreshes. The notification content below is refreshed in
                // every case that reaches this point.
                if (PlayStateHelper.isPlayingForUI() || QQMusicConfigNew.alwaysShowNotification()) {
                    AutoOrientationHelper.getInstance().postRefreshOrientation();
                    if (!QQMusicConfigNew.disableForegroundOnRefresh()) {
                        makeForeground();
                    }
                }
                SDKLog.debug(TAG, "refresh notification view");
                SongInfomation song = PlayListManager.getInstance(mContext).getCurSong();
                try {
                    PlayerProcessHelper.getInstance().onSongChanged(song, 0L, null);
                    PlayerProcessHelper.getInstance().setSongPosition(song, 0L);
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew$10", "onReceive");

                    SDKLog.error(TAG, "refreshNotification err:" + e.getMessage());
                }
            }
        }
    };

    /**
     * Reads the notification id from the S_NOTIFICATION_ID extra and keeps the current id when the
     * extra is absent; onStartCommand reads a different key. A non-empty restart name overwrites
     * the stored one. The bluetooth listener is registered only when the bind intent asks for it.
     * The same binder is returned every time.
     */
    @Override
    public IBinder onBind(Intent intent) {
        SDKLog.info(TAG, "onBind action: " + intent.getAction());
        NotificationParams.notificationId = intent.getIntExtra("S_NOTIFICATION_ID", NotificationParams.notificationId);
        SDKLog.info(TAG, "onBind SNotificationID: " + NotificationParams.notificationId);
        final String restartServiceName = intent.getStringExtra("RESTART_SERVICE_NAME");
        SDKLog.info(TAG, "onBind name: " + restartServiceName);
        if (!TextUtils.isEmpty(restartServiceName)) {
            SDKLog.debug(TAG, "mRestartServiceName: " + restartServiceName);
            mRestartServiceName = restartServiceName;
        }

        boolean enableBluetoothListener = intent.getBooleanExtra(
                "ENABLE_BLUETOOTH_LISTENER", false);
        if (enableBluetoothListener) {
            SDKLog.info(TAG, "onBind enableBluetoothListener");
            BluetoothListener.getInstance().register();
        }

        return mBinder;
    }

    @Override
    @SuppressLint("NewApi")
    public void onTaskRemoved(Intent rootIntent) {
        SDKLog.error(TAG, "onTaskRemoved mServiceStartId: " + mServiceStartId);
        // With exitOnTaskRemoved set and stopSelfOnTaskRemoved not set, the play list exits and
        // the focus listener is unregistered before stopping, unless keepServiceOnTaskRemoved is
        // set. In every other combination playback is left alone, the notification and play state
        // are reset, and the service stops unless it is kept, with stopSelfOnTaskRemoved
        // overriding the keep setting.
        if (QQMusicConfigNew.exitOnTaskRemoved() && !QQMusicConfigNew.stopSelfOnTaskRemoved()) {
            SDKLog.error(TAG, "[onTaskRemoved] exitOnTaskRemoved");
            PlayListManager.getInstance(mContext).exit();
            cancelNotification();
            PlayerProcessHelper.getInstance().resetPlayState();
            if (!QQMusicConfigNew.keepServiceOnTaskRemoved()) {
                SDKLog.error(TAG, "onTaskRemoved stopSelf");
                if (mAudioFocusListener != null) {
                    mAudioFocusListener.unregister(mContext);
                }
                stopSelf();
                mServiceStartId = -1;
            }
        } else {
            cancelNotification();
            PlayerProcessHelper.getInstance().resetPlayState();
            if (!QQMusicConfigNew.keepServiceOnTaskRemoved() || QQMusicConfigNew.stopSelfOnTaskRemoved()) {
                SDKLog.error(TAG, "onTaskRemoved stopSelf");
                stopSelf();
                mServiceStartId = -1;
            }
        }
        super.onTaskRemoved(rootIntent);
        SDKLog.error(TAG, "onTaskRemoved end");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is logged as the text null and keeps the previous notification id.
        String action = intent == null ? "null" : intent.getAction();
        NotificationParams.notificationId = intent == null ? NotificationParams.notificationId : intent.getIntExtra("SNotificationID", NotificationParams.notificationId);
        SDKLog.info(TAG, "onStartCommand: " + action + "type " + NotificationParams.notificationId);

        // Foreground is entered on the first start, while playing, when configured to always show,
        // for any action that does not contain DELETE_NOTIFICATION (matched case-insensitively),
        // or when the configured predicate accepts the action. The predicate is called only when
        // all earlier tests fail. A null intent gives the literal action null, so it always goes
        // to the foreground.
        if (mServiceStartId == -1 || PlayStateHelper.isPlayingForUI() || QQMusicConfigNew.alwaysShowNotification()
                || (action != null && !action.toUpperCase().contains("DELETE_NOTIFICATION"))
                || (Boolean) QQMusicConfigNew.getIntentActionCheck().invoke(action)) {
            makeForeground();
        } else {
            SDKLog.warn(TAG, "onStartCommand: ignored state or action, will not makeForeground");
        }

        try {
            PlayerProcessHelper.getInstance().handleIntent(intent);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "onStartCommand");

            SDKLog.error(TAG, "handleCommandErr :" + e.getMessage());
        }

        // The start id is stored after the intent is handled, so makeForeground above still logs
        // the previous id.
        mServiceStartId = startId;
        SDKLog.error(TAG, "onStartCommand: mServiceStartId :" + mServiceStartId);
        // START_NOT_STICKY tells Android not to recreate the service on its own after the process
        // is killed.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        SDKLog.error(TAG, "onUnbind");
        // The service keeps running after the last client unbinds while the play list has songs;
        // otherwise it stops for the latest start id and resets that id to -1. Returning true asks
        // Android to call onRebind when a client binds again.
        if (!PlayListManager.getInstance(mContext).isPlayListEmpty()) {
            return true;
        }

        stopSelf(mServiceStartId);

        mServiceStartId = -1;
        return true;
    }

    @Override
    public void onLowMemory() {
        SDKLog.error(TAG, "onLowMemory");
        try {
            // On low memory only the JarURLMonitor resources are released; failures are logged.
            JarURLMonitor.getInstance().release(mContext);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "onLowMemory");
            SDKLog.error(TAG, e.getMessage());
        }
        super.onLowMemory();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        SDKLog.error(TAG, "onTrimMemory level : " + level);
        super.onTrimMemory(level);
    }

    @Override
    public void onDestroy() {
        // Teardown runs in the order of onCreate's setup. One outer try covers it all, so an
        // exception in any unguarded step skips the rest, including super.onDestroy, and is only
        // logged. The static fields cleared at the end make getService return null and let the
        // next onCreate start cleanly.
        try {
            SDKLog.error(TAG, "onDestroy");

            try {
                ApnManager.destroy(mContext);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "onDestroy");
                SDKLog.error(TAG, "onDestroy, ApnManager.destroy error: " + e);
            }

            PlayerProcessHelper.getInstance().onDestroy();

            CacheSongManager.getInstance().release();

            PlayEventListenerBridge.INSTANCE.removePlayEventListener(mPlayerCallback);
            PlayListManager.getInstance(mContext).exit();
            AudioEffectManager.getInstance().removeStateListener(moduleStateChangedListener);
            cancelNotification();

            if (mAudioFocusListener != null) {
                mAudioFocusListener.unregister(mContext);
            }

            if (mHeadSetPlugListener != null) {
                mHeadSetPlugListener.unregisterReceiver();
            }

            if (QQMusicConfigNew.isTvPlatform()) {
                if (hdmiAudioPlugListener != null) {
                    hdmiAudioPlugListener.unregister();
                }
            }

            BroadcastUtils.INSTANCE.unregisterReceiver(this, mIntentReceiver);

            MediaControlServiceHelper.unregisterPlayerProcessForMedia();
            MediaControlServiceHelper.unbindFromService(mContext);

            // 停止横竖屏自动切换检测
            AutoOrientationHelper.getInstance().disable();

            // 取消监听蓝牙
            BluetoothListener.getInstance().unregister();

            PlaybackModuleStorageProvider.INSTANCE.exitPlaybackModuleStorage();
            mServiceRunning = false;
            mServiceStartId = -1;
            sService = null;
            QQMusicServiceHelper.sService = null;
            mCallStateListener = null;
            mHeadSetPlugListener = null;
            mPlayerCallback = null;
            mAudioFocusListener = null;
            // Resetting this flag lets programStartForPlayerProcess run its one-time setup again
            // if the service is created again in the same process.
            ProgramState.playerProcessStarted = false;
            super.onDestroy();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "onDestroy");
            SDKLog.error(TAG, "service destroy failed");
        }
    }

    /**
     * True only when a restart service name has been stored, contains innovation in any letter
     * case, and the platform is configured as TV.
     */
    public static boolean isForTV() {
        return mRestartServiceName != null && mRestartServiceName.toLowerCase().contains("innovation") && QQMusicConfigNew.isTvPlatform();
    }

    public static boolean isNotifyPlayListPlayErr() {
        // Errors from the special-need interface are logged and treated as not ignoring, so errors
        // are notified by default.
        try {
            return !getSpecialNeedInterface().ignorePlayListPlayErr();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "isNotifyPlayListPlayErr");
        }
        return true;
    }

    /**
     * Prefers the name stored from onBind or setRestartServiceName and falls back to the
     * configured name. It returns null when neither is set or when the class cannot be loaded.
     */
    public static Class getRestartMainServiceClass() {
        String serviceName = null;
        if (!TextUtils.isEmpty(mRestartServiceName)) {
            serviceName = mRestartServiceName;
        } else {
            serviceName = QQMusicConfigNew.getRestartServiceName();
            if (TextUtils.isEmpty(serviceName)) {
                serviceName = null;
            }
        }
        SDKLog.info(TAG, "getRestartMainServiceClass :" + serviceName);

        if (!TextUtils.isEmpty(serviceName)) {
            try {
                return Class.forName(serviceName);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "getRestartMainServiceClass");
                SDKLog.error(TAG, e.getMessage());
            }
        }

        return null;
    }

    /**
     * Does nothing when no restart class resolves. If reading the play state fails, the extras
     * added so far are kept and the start still happens. It uses the static mContext, so it needs
     * onCreate to have run.
     */
    public static void restartMainService(boolean forcePlay) {
        Class restartMainServiceClass = getRestartMainServiceClass();
        if (restartMainServiceClass != null) {
            try {
                Intent intent = new Intent(mContext, restartMainServiceClass);
                intent.setAction("RESTART_SERVICE_NAME");
                try {
                    intent.putExtra("RESTART_SERVICE_CURRENT_PLAY_STATE_KEY", PlayListManager.getInstance(mContext).getPlayState());
                    intent.putExtra("RESTART_SERVICE_CURRENT_SONG_POS_KEY", PlayListManager.getInstance(mContext).getPlayFocus());
                    intent.putExtra("RESTART_SERVICE_CURRENT_SONG_KEY", PlayListManager.getInstance(mContext).getCurSong());
                    intent.putExtra("RESTART_SERVICE_FORCE_PLAY", forcePlay);
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "restartMainService");
                    SDKLog.error(TAG, "[restartMainService] add extra error", e);
                }
                mContext.startService(intent);
                SDKLog.info(TAG, "[restartMainService] NOW");
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "restartMainService");
                SDKLog.error(TAG, "[restartMainService] startService error", e);
            }
        }
    }

    /**
     * True after any start command since the last reset, or once the one-time process setup has
     * run, even if the service was only bound.
     */
    public static boolean isServiceRunnning() {
        return mServiceStartId != -1 || ProgramState.playerProcessStarted;
    }

    /**
     * Cancels every notification this app has posted, not just the foreground one, and leaves the
     * foreground state. Setting deleteNotification stops meta broadcasts from showing it again
     * until playback resumes.
     */
    public void cancelNotification() {
        try {
            if (mContext != null) {
                ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                SDKLog.debug(TAG, "stopForeground true");
                mContext.stopForeground(true);
            }

            deleteNotification = true;
            PlayerProcessHelper.getInstance().deleteNotification();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "cancelNotification");
            SDKLog.error(TAG, "Delete Notification error:" + e.getMessage());
        }

    }

    /**
     * Builds the notification used when neither the helper nor the special-need interface supplies
     * one. From API 31, Android requires a PendingIntent to declare whether it is mutable, so the
     * immutable flag is added there.
     */
    @SuppressLint("InlinedApi")
    private Notification generateNotification() {

        Intent launchIntent = null;
        int version = Build.VERSION.SDK_INT;
        int immutableFlag = 0;
        if (version >= 31) {
            immutableFlag = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pi = null;
        if (QQMusicConfigNew.enableNotificationContentIntent()) {
            // A configured activity class name is preferred. The app's launch intent is used only
            // when no class name is set.
            if (NotificationParams.launchActivityClassName != null) {
                launchIntent = new Intent();
                launchIntent.setClassName(getApplicationContext().getPackageName(), NotificationParams.launchActivityClassName);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            if (launchIntent == null) {
                launchIntent = getApplicationContext().getPackageManager()
                        .getLaunchIntentForPackage(getApplicationContext().getPackageName());
            }
            SDKLog.debug(TAG, "generateNotification notificationIntent=" + launchIntent);

            pi = PendingIntent.getActivity(getApplicationContext(), 0x64, launchIntent, immutableFlag);
        }

        SDKLog.debug(TAG, "[generateNotification] >= android26");
        // The channel is made sure to exist before the builder is created with its id.
        requireNotificationChannel(NotificationParams.channelId);
        Notification.Builder builder = new Notification.Builder(this, NotificationParams.channelId);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        if (pi != null) {
            builder.setContentIntent(pi);
        }

        // An empty or missing app name falls back to a fixed title, and an empty content text
        // falls back to a fixed slogan.
        String appName = NotificationParams.appName == null || NotificationParams.appName.length() == 0 ? "QQ音乐" : NotificationParams.appName;
        String content = NotificationParams.notificationContent;

        // The song name replaces the configured text only when asked for. Any failure, such as no
        // current song or a cleared sService, is swallowed and the configured text stays.
        if (NotificationParams.showSongName) {
            try {
                content = sService.getCurSong().getName();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "generateNotification");
            }
        }
        content = content == null || content.length() == 0 ? "听我想听" : content;
        builder.setContentTitle(appName).setContentText(content)
                .setSmallIcon(NotificationParams.smallIcon).setOngoing(NotificationParams.ongoing);
        if (pi != null) {
            builder.setContentIntent(pi);
        }
        // setContentIntent is called again here, and the last call wins, so a configured content
        // intent replaces the launch intent set above.
        if (NotificationParams.contentIntent != null) {
            builder.setContentIntent(NotificationParams.contentIntent);
        }
        if (NotificationParams.deleteIntent != null) {
            builder.setDeleteIntent(NotificationParams.deleteIntent);
        }

        Notification notification = builder.build();

        return notification == null ? new Notification() : notification;
    }

    /**
     * Only the first non-empty name is kept. onBind can still overwrite it later.
     */
    public static void setRestartServiceName(String name) {
        if (TextUtils.isEmpty(mRestartServiceName) && !TextUtils.isEmpty(name)) {
            SDKLog.debug(TAG, "setRestartServiceName: " + name);
            mRestartServiceName = name;
        }
    }

    /**
     * 程序启动逻辑，每个进程只执行一次
     */
    public static synchronized void programStartForPlayerProcess(Context context) {
        // Runs the process-wide setup once, based on ProgramState.playerProcessStarted. The flag
        // is set even when setup throws, so a failed setup is not retried until onDestroy resets
        // the flag. Preferences use the static mContext, while file utilities and the network
        // refresh use the context argument.
        if (!ProgramState.playerProcessStarted) {
            try {
                QQMusicServiceHelper.sService = sService;
                SimpleSp.init(mContext);
                ConfigPreferences.init(mContext);
                Util4File.setContext(context);

                // 开启app网络检测
                PlayerScope.runOnBackground(() -> ApnManager.refresh(context));
                // With useNetworkInterface set, the downloader asks NetworkChecker whether the
                // network is up; otherwise the downloader's interface is set to null.
                if (QQMusicConfigNew.useNetworkInterface()) {
                    Global.setNetworkInterface(new NetworkInterface() {
                        @Override
                        public boolean isNetworkAvailable() {
                            return NetworkChecker.isNetworkAvailable();
                        }
                    });
                } else {
                    Global.setNetworkInterface(null);
                }


            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "programStartForPlayerProcess");
                SDKLog.error("appStart programStartForPlayerProcess", e);
            }
        }

        ProgramState.playerProcessStarted = true;
    }

    /**
     * Returns the existing channel, or creates one with low importance when the lookup fails or
     * finds none. Returns null only when creation also throws.
     */
    private NotificationChannel requireNotificationChannel(String id) {
        NotificationChannel channel = null;
        try {
            channel = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(id);
            if (channel != null) {
                return channel;
            }
        } catch (RuntimeException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "requireNotificationChannel");
            SDKLog.error(TAG, "requireNotificationChannel getChannel exception, create now ", e);
        }
        try {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel created = new NotificationChannel(id, NotificationParams.notificationChannel, NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(created);
            channel = created;
            SDKLog.info(TAG, "requireNotificationChannel createNotificationChannel: " + channel);
        } catch (RuntimeException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "requireNotificationChannel");
            SDKLog.error(TAG, "requireNotificationChannel createNotificationChannel exception ", e);
        }
        return channel;
    }

    /**
     * A notification id of 1 means no notification is shown and nothing happens. Otherwise the
     * work runs on a background thread, so this returns before startForeground is called. Three
     * sources are tried in turn: the helper's notification, the special-need interface's
     * notification (used only if its channel exists or can be created), and generateNotification.
     * An exception or a null result in one source falls through to the next.
     */
    public void makeForeground() {
        SDKLog.info(TAG, "[makeForeground] startForeground CT = " + QQMusicConfig.clientType + " notificationId = " + NotificationParams.notificationId + " last ServiceStartId = " + mServiceStartId);

        if (NotificationParams.notificationId == 1) {
            SDKLog.info(TAG, "[makeForeground] not show Notification");
            return;
        }

        PlayerScope.runOnBackground(() -> {
            SDKLog.debug(TAG, "[makeForeground] startForeground job executing");
            try {
                final SongInfomation songInfo = sService.getCurSong();
                Notification notification = PlayerProcessHelper.getInstance().buildNotification(songInfo);
                if (notification != null) {
                    SDKLog.info(TAG, "[makeForeground] PlayerProcessHelper getNotification = " + notification);
                    NotificationChannelChecker.safeStartForeground(this, NotificationParams.notificationId, notification);
                    return;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "lambda$makeForeground$2");
                SDKLog.error(TAG, "PlayerProcessHelper getNotification failed", e);
            }

            try {
                ISpecialNeedInterface specialNeedInterface = QQPlayerServiceNew.getSpecialNeedInterface();
                if (specialNeedInterface != null) {
                    final SongInfomation songInfo = sService.getCurSong();
                    Notification notification = specialNeedInterface.buildNotification(songInfo);
                    if (notification != null) {
                        SDKLog.info(TAG, "[makeForeground] specialNeedInterface getNotification = " + notification);
                        if (requireNotificationChannel(notification.getChannelId()) != null) {
                            NotificationChannelChecker.safeStartForeground(this, NotificationParams.notificationId, notification);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "lambda$makeForeground$2");
                SDKLog.error(TAG, "specialNeedInterface getNotification failed", e);
            }

            SDKLog.debug(TAG, "[makeForeground] use self notification");
            try {
                NotificationChannelChecker.safeStartForeground(this, NotificationParams.notificationId, generateNotification());
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/service/QQPlayerServiceNew", "lambda$makeForeground$2");
                SDKLog.error(TAG, "startForeground default failed", e);
            }
        });
    }

    /**
     * The field is checked once without the lock for speed and again under the lock, so concurrent
     * first calls build only one manager.
     */
    public MusicPlayerManager getMusicPlayerManager() {
        if (null == mMusicPlayerManager) {
            synchronized (musicPlayerManagerLock) {
                if (null == mMusicPlayerManager) {
                    SDKLog.debug(TAG, "[getMusicPlayerManager] new MusicPlayerManager");
                    mMusicPlayerManager = new MusicPlayerManager(mContext);
                }
            }
        }

        return mMusicPlayerManager;
    }

    /**
     * Null in media-button-service mode, or before the background part of onCreate has created the
     * focus listener.
     */
    @Nullable
    public static MediaSessionCompat getMediaSession() {
        if (mAudioFocusListener != null) {
            return mAudioFocusListener.getMediaSession();
        }
        return null;
    }

    /**
     * Set in onCreate; onDestroy does not clear it.
     */
    public static Context getContext() {
        return mContext;
    }

}
