/*
 * Bound service that owns the audio-focus and headset listeners and exposes them to
 * MediaControlServiceHelper through a local binder. onCreate publishes its context and binder into
 * static fields read by the helper and by QQMusicMediaButtonReceiver. It creates the listeners
 * only when ConfigPreferences enables the media process; otherwise every binder method returns
 * false or does nothing. The player side registers an IPlayerProcessInterface through the binder,
 * and the focus and button listeners read it back with getPlayerProcessForMedia.
 */
package com.tencent.qqmusiccar.mediacontrol;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusiccommon.ConfigPreferences;
import com.tencent.qqmusiccommon.SimpleSp;
import com.tencent.qqmusicplayerprocess.service.IMediaControlService;
import com.tencent.qqmusicplayerprocess.service.IPlayerProcessInterface;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener;
import com.tencent.qqmusicsdk.player.listener.HeadSetPlugListener;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

public class QQMusicMediaControlService extends Service {

    /**
     * Static so the receiver can reach the running service; it is set in onCreate and not cleared
     * in onDestroy.
     */
    private static Context mContext;
    private static IPlayerProcessInterface playerProcessForMedia;
    private static final String TAG = "QQMusicMediaControlService";
    private AudioFocusListener audioFocusListener;
    private HeadSetPlugListener mHeadSetPlugListener;

    public QQMusicMediaControlService() {
    }

    public IMediaControlServiceBinder mBinder = new IMediaControlServiceBinder();

    public static Context getContext() {
        return mContext;
    }

    /**
     * Throws instead of returning null, so callers must catch; the listeners in this package wrap
     * each use in try/catch.
     */
    public static IPlayerProcessInterface getPlayerProcessForMedia() throws Exception {
        if (playerProcessForMedia != null) {
            return playerProcessForMedia;
        } else {
            throw new Exception("getPlayerProcessForMedia is null");
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MLog.record(TAG, "onCreate");
        mContext = this;
        MediaControlServiceHelper.setContext(this);
        // Sets the helper's binder directly, so isServiceConnected can be true before the helper's
        // own bind completes.
        MediaControlServiceHelper.service = mBinder;

        SimpleSp.init(mContext);
        // When this is false, audioFocusListener and mHeadSetPlugListener stay null and each
        // binder method takes its null branch.
        if (ConfigPreferences.getInstance().isMediaProcessStart()) {
            audioFocusListener = new QQMusicAudioFocusListener(mContext);
            mHeadSetPlugListener = new HeadSetPlugListener(mContext);
            mHeadSetPlugListener.registerReceiver();
            if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
                MLog.i("QQMusicMediaControlService", "is not bind playerService");
            }
        } else {
            MLog.i("QQMusicMediaControlService", "isNeedStartMediaProcess is false");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        MLog.i(TAG, "onTaskRemoved");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.i(TAG, "onDestroy");
        if (audioFocusListener != null) {
            audioFocusListener.unregister(mContext);
        }
        if (mHeadSetPlugListener != null) {
            mHeadSetPlugListener.unregisterReceiver();
        }

        QQMusicServiceHelper.unbindService(mContext);
    }

    /**
     * Local Binder returned by onBind; each method forwards to a listener only when that listener
     * exists.
     */
    public class IMediaControlServiceBinder extends Binder implements IMediaControlService {

        @Override
        public void registerMediaButton() {
            if (audioFocusListener != null) {
                audioFocusListener.register();
            }
        }

        /**
         * Returns the result of requestFocusAndRegister(true), or false when the listeners were
         * not created.
         */
        @Override
        public boolean register() {
            if (audioFocusListener != null) {
                return audioFocusListener.requestFocusAndRegister(true);
            }
            return false;
        }

        @Override
        public boolean requestFocus() {
            if (audioFocusListener != null) {
                return audioFocusListener.requestFocusWithState();
            }
            return false;
        }

        @Override
        public void onPlayerPaused() {
            if (audioFocusListener != null) {
                audioFocusListener.onPlayerPaused();
            }
        }

        @Override
        public void notifyMetaChangeToSystem(SongInfomation songInfomation) {
            if (audioFocusListener != null) {
                audioFocusListener.updateSongInfo(songInfomation);
            }
        }

        @Override
        public boolean isHeadsetPluged() {
            if (mHeadSetPlugListener != null) {
                return mHeadSetPlugListener.isHeadSetPlugged();
            }
            return false;
        }

        @Override
        public void registerPlayerProcessInterface(IPlayerProcessInterface playerProcess) {
            // A null argument leaves any existing registration in place.
            if (playerProcess != null) {
                playerProcessForMedia = playerProcess;
            }
        }

        @Override
        public void unregisterPlayerProcessInterface(IPlayerProcessInterface playerProcess) {
            // The argument is not compared with the stored one; any call clears the current
            // registration.
            if (null != playerProcessForMedia) {
                playerProcessForMedia = null;
            }
        }
    }
}
