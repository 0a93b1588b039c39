/*
 * Declares the operations the player process delegates to an outside implementation: building and
 * removing the playback notification, reporting song changes, positions, errors and favourite
 * state, answering login, user and auto-close queries, signing URLs, supplying audio focus and
 * audio information, and recording and checking per-package app ids, active times and third-party
 * authorization. PlayerProcessHelper holds one implementation, installed through setCallback, and
 * forwards its calls to it, substituting a default whenever none is installed.
 */
package com.tencent.qqmusicplayerprocess.util;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusicsdk.player.listener.AudioFocusInt;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

public interface PlayerProcessCallback {
    boolean isTimeOut(long time);

    void startForegroundService(Service service);

    String getCurrentSongId();

    void deleteNotification();

    void resetPlayState();

    void startPlayerAction(Context context, String action);

    Notification buildNotification(SongInfomation songInfo);

    AudioInformation getAudioInformation(String uuid);

    long getAutoCloseTime();

    int getAutoCloseType();

    void setPlayerForeground(boolean foreground);

    void notifyPlayError(String msg, int errCode);

    void handleIntent(Intent intent);

    String getUrlWithSign(String url);

    boolean isLoggedIn();

    void setPlayPosition(SongInfomation songInfo, long position);

    void onSongChanged(SongInfomation songInfo, long time, String msg);

    void notifyLoginOut();

    String getUserId();

    void onDestroy();

    void onFavouriteStateChange(SongInfomation songInfo, boolean isFavourite);

    AudioFocusInt createAudioFocus(Context context);

    void setAutoClose(int mode, long autoCloseTime);

    void updateAppID(String packageName, String appId);

    void updateQMActiveTime(String packageName, long time);

    void updateThridAppAuthTime(String packageName, long time);

    boolean isPlayerActive();

    boolean checkQMActive(String packageName);

    void cancelAutoClose();

    boolean checkThirdAppAuth(String packageName);
}
