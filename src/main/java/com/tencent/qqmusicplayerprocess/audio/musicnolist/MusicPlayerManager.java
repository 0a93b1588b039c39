/*
 * Plays a single song outside the playlist-driven service by driving an AudioPlayerManager that
 * reports back through the PlayEventListener callbacks this class implements. Construction creates
 * that player and registers a receiver for META_CHANGED broadcasts; when one arrives while the
 * playlist manager reports a playing state, pause is called. Starting a song first announces the
 * change, then pauses the player service reached through QQMusicServiceHelper if it is open,
 * records the song and hands it to the player. Play-start and state-change callbacks are forwarded
 * as package broadcasts, and exit releases the player.
 */
package com.tencent.qqmusicplayerprocess.audio.musicnolist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.config.BroadcastAction;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.player.playermanager.AudioPlayerManager;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.protocol.PlayDefine;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

import kotlin.Pair;

import org.jetbrains.annotations.Nullable;

/**
 * @Description: 用来处理无歌单播放
 */

public class MusicPlayerManager extends PlayDefine implements PlayEventListener {
    private static final String TAG = "MusicPlayerManager";

    /**
     * Created in the constructor with this instance as its event listener, so the notify methods
     * below receive its events.
     */
    private AudioPlayerManager audioPlayerManager = null;

    private Context context = null;
    private SongInfomation songInfo = null;

    @SuppressLint("WrongConstant")
    public MusicPlayerManager(Context context) {
        MLog.debug(TAG, "[MusicPlayerManager]");
        this.context = context;
        audioPlayerManager = new AudioPlayerManager(context, this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastAction.META_CHANGED);
        // Reacts to every META_CHANGED broadcast; pause is called only when the playlist manager's
        // state counts as playing for the UI.
        BroadcastReceiver mIntentReceiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }

                int playstate = PlayListManager.getInstance(context).getPlayState();
                if (PlayStateHelper.isPlayingForUI(playstate)) {
                    pause(3005);
                }
            }
        };
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver.
        BroadcastUtils.INSTANCE.registerSystemReceiver(this.context, mIntentReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void pauseService() {
        // Does nothing when the player service is not open, so play and resume still work without
        // it.
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QQMusicServiceHelper.sService.pause(false, 15);
        }
    }

    private void sendPlayPreparedBroadcast() {
        sendBroadcast(BroadcastAction.NO_MUSIC_LIST_PLAYSONG_CHANGED);
    }

    private void sendBroadcast(String action) {
        // A null or empty action sends nothing.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        Intent intent = new Intent(action);
        // The extra carries whatever getAudioSessionId returns, under the play-state key.
        intent.putExtra(BroadcastAction.SERVICE_KEY_PLAYSTATE, getAudioSessionId());

        BroadcastUtils.INSTANCE.sendPackageBroadcast(this.context, intent);
    }

    public void exit() {
        // Failures during release are logged and swallowed, so exit does not throw for them.
        try {
            if (audioPlayerManager != null) {
                audioPlayerManager.release();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/musicnolist/MusicPlayerManager", "exit");
        }
    }

    public long getPosition() {
        return audioPlayerManager.getCurrTime();
    }

    public SongInfomation getSongInfo() {
        return songInfo;
    }

    public int getAudioSessionId() {
        return audioPlayerManager.getPlayState();
    }

    public void pause(int reason) {
        MLog.debug(TAG, "[pause]");
        audioPlayerManager.setLooping(false);
    }

    public void play(SongInfomation songInfo, int reason) {
        MLog.debug(TAG, "[play] songInfo = " + songInfo);
        // The broadcast and the service pause both happen before songInfo is replaced, so the
        // stored song changes right before the player receives it.
        sendPlayPreparedBroadcast();
        pauseService();
        this.songInfo = songInfo;
        audioPlayerManager.checkSongStatus(songInfo, reason);
    }

    public void resume() {
        MLog.debug(TAG, "[resume]");
        pauseService();
        audioPlayerManager.updateProgress(false, 0);
    }

    public long seek(long time) {
        MLog.debug(TAG, "[seek] time = " + time);
        return audioPlayerManager.getPositionAt((int) time, false);
    }

    public void stop(int reason) {
        MLog.debug(TAG, "[stop]");
        audioPlayerManager.setMuted(false);
        // After stop, getSongInfo returns null until the next play.
        songInfo = null;
    }


    /**
     * Callbacks with empty bodies ignore their events; only play start and state changes are
     * forwarded as broadcasts.
     */
    @Override
    public void notifyBackEvent(int type, int result, @Nullable String message) {

    }

    @Override
    public void notifyBufferCompleted() {

    }

    @Override
    public void notifyEvent(int event, int param1, int param2) {

    }

    @Override
    public void notifyPlayEnd() {

    }

    @Override
    public void notifyPlayError(int id, int errorCode, int position) {

    }

    @Override
    public void notifyPlayModeChanged(int mode) {

    }

    @Override
    public void notifyPlaySeekComplete(int time) {

    }

    @Override
    public void notifyPlaySongChanged() {

    }

    @Override
    public void notifyPlaySoundEffectChange(Pair<Boolean, String> effect, Bundle bundle) {

    }

    @Override
    public void notifyPlayStart() {
        sendBroadcast(BroadcastAction.NO_MUSICLIST_START_PLAY);
    }

    @Override
    public void notifyPlaylistChanged() {

    }

    @Override
    public void notifyStateChanged(int state) {
        MLog.debug(TAG, "[stateChange] sendBroadcast:" + BroadcastAction.NO_MUSIC_LIST_PLAYSTATE_CHANGED);
        sendBroadcast(BroadcastAction.NO_MUSIC_LIST_PLAYSTATE_CHANGED);
    }
}
