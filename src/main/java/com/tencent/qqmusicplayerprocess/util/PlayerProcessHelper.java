/*
 * Forwards player-process requests to a single PlayerProcessCallback and holds an optional
 * IPlaySpeedInterface. A process-wide instance comes from getInstance, which, while running in the
 * player process with no callback set, asks the main-process interface to register one. Once
 * setCallback installs a callback, each forwarding method passes its arguments straight through.
 * With no callback, void methods do nothing and queries return fixed defaults (null, false, -1, or
 * true for isLoggedIn), so callers must accept these before registration completes.
 */
package com.tencent.qqmusicplayerprocess.util;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.NotificationParams;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.player.listener.AudioFocusInt;
import com.tencent.qqmusicsdk.player.listener.NormalAudioFocus;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import org.jetbrains.annotations.NotNull;

public class PlayerProcessHelper {
    private static final String TAG = "PlayerProcessHelper";
    /**
     * Created lazily in getInstance under a lock on the class; the null check before the lock
     * skips synchronization once the instance exists.
     */
    private static PlayerProcessHelper instance;
    /**
     * Null until setCallback runs; every forwarding method checks it, so the same helper works
     * before and after registration.
     */
    private PlayerProcessCallback callback;
    /**
     * Only stored and returned here; no method of this class calls it.
     */
    private IPlaySpeedInterface playSpeedInterface;

    /**
     * The registration request is repeated on every call made in the player process until a
     * callback is set, so a failed or slow registration is retried by the next caller rather than
     * remembered.
     */
    public static PlayerProcessHelper getInstance() {
        if (instance == null) {
            synchronized(PlayerProcessHelper.class) {
                if (instance == null) {
                    instance = new PlayerProcessHelper();
                }
            }
        }

        // Without a callback the main process is asked to provide one
        if (QQMusicServiceHelper.isPlayerProcess() && instance.getCallback() == null) {
            try {
                if (QQPlayerServiceNew.getMainProcessInterface() != null) {
                    QQPlayerServiceNew.getMainProcessInterface().registerPlayerCallback();
                }
            } catch (Exception e) {
                // Failures of the cross-process call are logged and swallowed so callers still
                // receive the instance, though still without a callback.
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/util/PlayerProcessHelper", "getInstance");
                SDKLog.error(TAG, e);
            }
        }

        return instance;
    }

    public void setSongPosition(SongInfomation songInformation, long position) {
        if (this.callback != null) {
            this.callback.setPlayPosition(songInformation, position);
        }

    }

    public void setForeground(boolean value) {
        if (this.callback != null) {
            this.callback.setPlayerForeground(value);
        }

    }

    public void setAutoClose(int mode, long autoCloseTime) {
        if (this.callback != null) {
            this.callback.setAutoClose(mode, autoCloseTime);
        }

    }

    /**
     * Passing null returns the helper to its fallback behaviour and makes later getInstance calls
     * in the player process request registration again.
     */
    public void setCallback(PlayerProcessCallback callback) {
        this.callback = callback;
    }

    public void setPlaySpeedInterface(IPlaySpeedInterface speedInterface) {
        this.playSpeedInterface = speedInterface;
    }

    public void updateAppId(String packageName, String appId) {
        if (this.callback != null) {
            this.callback.updateAppID(packageName, appId);
        }

    }

    public void updateQMActiveTime(String packageName, long time) {
        if (this.callback != null) {
            this.callback.updateQMActiveTime(packageName, time);
        }

    }

    public void updateThirdAppAuthTime(String packageName, long time) {
        if (this.callback != null) {
            this.callback.updateThridAppAuthTime(packageName, time);
        }

    }

    /**
     * Unlike the other boolean queries, the fallback here is true: with no callback the user is
     * treated as logged in.
     */
    public boolean isLoggedIn() {
        return this.callback != null ? this.callback.isLoggedIn() : true;
    }

    public void cancelAutoClose() {
        if (this.callback != null) {
            this.callback.cancelAutoClose();
        }

    }

    /**
     * Both package checks answer false when no callback is set, so before registration no package
     * passes.
     */
    public boolean checkQMActive(String packageName) {
        return this.callback != null ? this.callback.checkQMActive(packageName) : false;
    }

    public boolean checkThirdAppAuth(String packageName) {
        return this.callback != null ? this.callback.checkThirdAppAuth(packageName) : false;
    }

    public void deleteNotification() {
        if (this.callback != null) {
            this.callback.deleteNotification();
        }

    }

    /**
     * Never returns null: if there is no callback, or the callback itself returns null, a
     * NormalAudioFocus built on the same context is used.
     */
    public AudioFocusInt createAudioFocus(Context context) {
        AudioFocusInt audioFocusInt = null;
        if (this.callback != null) {
            audioFocusInt = this.callback.createAudioFocus(context);
        }

        return audioFocusInt == null ? new NormalAudioFocus(context) : audioFocusInt;
    }

    public AudioInformation getAudioInformation(String uuid) {
        return this.callback != null ? this.callback.getAudioInformation(uuid) : null;
    }

    /**
     * Both auto-close getters return -1 when no callback is set.
     */
    public long getAutoCloseTime() {
        return this.callback != null ? this.callback.getAutoCloseTime() : -1L;
    }

    public int getAutoCloseType() {
        return this.callback != null ? this.callback.getAutoCloseType() : -1;
    }

    public PlayerProcessCallback getCallback() {
        return this.callback;
    }

    /**
     * Returns null when no callback is set, so callers cannot assume a signed URL comes back.
     */
    public String getUrlWithSign(@NotNull String url) {
        return this.callback != null ? this.callback.getUrlWithSign(url) : null;
    }

    public Notification buildNotification(SongInfomation songinfo) {
        return this.callback != null ? this.callback.buildNotification(songinfo) : null;
    }

    /**
     * The name to show for a notification channel: the player's own channel gets its set name, any
     * other channel its id.
     */
    public String getChannelNameFromID(String channelId) {
        return NotificationParams.channelId.equals(channelId) ? NotificationParams.notificationChannel : channelId;
    }

    public IPlaySpeedInterface getPlaySpeedInterface() {
        return this.playSpeedInterface;
    }

    public String getUserId() {
        return this.callback != null ? this.callback.getUserId() : null;
    }

    public String getCurrentSongId() {
        return this.callback != null ? this.callback.getCurrentSongId() : null;
    }

    /**
     * Intents that are null or carry no action are dropped here, so the callback only ever
     * receives intents whose getAction() is non-null.
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            if (intent.getAction() != null) {
                if (this.callback != null) {
                    this.callback.handleIntent(intent);
                }

            }
        }
    }

    /**
     * Without a callback nothing counts as timed out and the player is reported inactive.
     */
    public boolean isTimeOut(long time) {
        return this.callback != null ? this.callback.isTimeOut(time) : false;
    }

    public boolean isPlayerActive() {
        return this.callback != null ? this.callback.isPlayerActive() : false;
    }

    public void notifyLoginOut() {
        if (this.callback != null) {
            this.callback.notifyLoginOut();
        }

    }

    public void startForegroundService(Service service) {
        if (this.callback != null) {
            this.callback.startForegroundService(service);
        }

    }

    public void onDestroy() {
        if (this.callback != null) {
            this.callback.onDestroy();
        }

    }

    public void onFavouriteStateChange(SongInfomation songInfomation, boolean isFavourite) {
        if (this.callback != null) {
            this.callback.onFavouriteStateChange(songInfomation, isFavourite);
        }

    }

    public void startPlayerAction(Context context, String intentString) {
        if (this.callback != null) {
            this.callback.startPlayerAction(context, intentString);
        }

    }

    public void resetPlayState() {
        if (this.callback != null) {
            this.callback.resetPlayState();
        }

    }

    public void notifyPlayError(String msg, int errCode) {
        if (this.callback != null) {
            this.callback.notifyPlayError(msg, errCode);
        }

    }

    public void onSongChanged(SongInfomation songInformation, long time, String msg) {
        if (this.callback != null) {
            this.callback.onSongChanged(songInformation, time, msg);
        }

    }
}
