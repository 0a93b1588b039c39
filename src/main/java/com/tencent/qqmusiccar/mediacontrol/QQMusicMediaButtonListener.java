/*
 * Fills the RemoteControlClient with play state, position and metadata for media buttons and
 * system controls, taking each value from the player interface registered with
 * QQMusicMediaControlService. Every override reads the player through getPlayerProcessForMedia,
 * which throws when nothing is registered, so each one catches and falls back to a default. The
 * receiver class named here is QQMusicMediaButtonReceiver, which forwards button key events inside
 * the package.
 */
package com.tencent.qqmusiccar.mediacontrol;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.player.listener.MediaButtonListener;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

public class QQMusicMediaButtonListener extends MediaButtonListener {
    private static final String TAG = "QQMusicMediaButtonListener";
    /**
     * Fully qualified name of QQMusicMediaButtonReceiver; the constructor passes the same text as
     * a literal rather than this constant, so the two must be changed together.
     */
    public static final String MEDIA_BUTTON_RECEIVER_NAME =
            "com.tencent.qqmusiccar.mediacontrol.QQMusicMediaButtonReceiver";

    public QQMusicMediaButtonListener(Context context) {
        super(context, "com.tencent.qqmusiccar.mediacontrol.QQMusicMediaButtonReceiver");
    }

    @Override
    public void init(Context context, String receiverClassName) {
        super.init(context, receiverClassName);
    }

    /**
     * Ignores its state argument and asks the player interface instead; it returns -1 when the
     * query throws, including when no interface is registered.
     */
    @Override
    public int mapPlayState(int state) {
        int playState = -1;
        try {
            if (QQMusicMediaControlService.getPlayerProcessForMedia() != null) {
                int playStateFromService = QQMusicMediaControlService
                        .getPlayerProcessForMedia().getPlayState();
                // Checks run in order: a playing state wins, then a paused state or a raw 0 maps
                // to PAUSED, then buffering; any other value maps to STOPPED. For example, 0 gives
                // PLAYSTATE_PAUSED.
                if (PlayStateHelper.isPlayingForUI(playStateFromService)) {
                    playState = RemoteControlClient.PLAYSTATE_PLAYING;
                } else if (PlayStateHelper.isPausedForUI(playStateFromService)
                        || playStateFromService == 0) {
                    playState = RemoteControlClient.PLAYSTATE_PAUSED;
                } else if (PlayStateHelper.isBufferingForUI(playStateFromService)) {
                    playState = RemoteControlClient.PLAYSTATE_BUFFERING;
                } else {
                    playState = RemoteControlClient.PLAYSTATE_STOPPED;
                }
                MLog.debug(TAG, "getPlayState:" + playStateFromService + " UI State:" + playState);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/QQMusicMediaButtonListener",
                    "getPlayState");
            MLog.errorThrowable(TAG, "getPlayState Media button listener get play state error!", e);
        }
        return playState;
    }

    /**
     * Returns the player's current time, or -1 when the player interface is missing or the call
     * fails.
     */
    @Override
    public long getCurrentTime() {
        try {
            if (QQMusicMediaControlService.getPlayerProcessForMedia() != null) {
                return QQMusicMediaControlService.getPlayerProcessForMedia().getCurrTime();
            }

        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/QQMusicMediaButtonListener",
                    "getCurrentPlayTime");
            MLog.i(TAG, e.getMessage());
        }
        return -1;
    }

    /**
     * Installs a seek listener so a system seek bar can move playback; the client argument is used
     * without a null check.
     */
    @Override
    public void setClientListeners(RemoteControlClient mRemoteControlClient) {
        mRemoteControlClient.setPlaybackPositionUpdateListener(
                new RemoteControlClient.OnPlaybackPositionUpdateListener() {
            @Override
            public void onPlaybackPositionUpdate(long newPositionMs) {
                MLog.record(TAG, "[onPlaybackPositionUpdate][event:seek newPositionMs begin][data:][state:]");
                try {
                    if (QQMusicMediaControlService.getPlayerProcessForMedia() != null) {
                        // Seeks with flag 0, then calls setAutoPlay when isPlaying reports true,
                        // so playback continues after the seek.
                        QQMusicMediaControlService.getPlayerProcessForMedia().seekTo(newPositionMs, 0);
                        if (QQMusicMediaControlService.getPlayerProcessForMedia().isPlaying()) {
                            MLog.record(TAG, "[onPlaybackPositionUpdate][event:after seek,resume play][state:]");
                            QQMusicMediaControlService.getPlayerProcessForMedia().setAutoPlay(false);
                        }
                        MLog.record(TAG, "[onPlaybackPositionUpdate] seek newPositionMs = %s" + newPositionMs);
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/QQMusicMediaButtonListener$1",
                            "onPlaybackPositionUpdate");
                    MLog.errorThrowable(TAG, "set play current time error!", e);
                }
            }
        });
    }

    /**
     * Puts in order the title, artist, album, three numeric values and the album artist. The first
     * put that throws ends the block and leaves the later keys unset; for example, a null songInfo
     * throws at the artist line after the title is already written.
     */
    @Override
    public void initMediaEditorData(RemoteControlClient.MetadataEditor metadataEditor, String defaultSongName,
            SongInfomation songInfo) {
        try {
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, defaultSongName);
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, songInfo.getSingerName());
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, songInfo.getAlbumName());
            metadataEditor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,
                    (QQMusicMediaControlService.getPlayerProcessForMedia() != null
                            ? QQMusicMediaControlService.getPlayerProcessForMedia().getDuration() : 0));
            // The track-number key carries getCurPlayPos() and the disc-number key carries
            // getPlayListSize(), both stored as returned with no offset, or 0 when no interface is
            // present.
            metadataEditor.putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER,
                    (QQMusicMediaControlService.getPlayerProcessForMedia() != null
                            ? QQMusicMediaControlService.getPlayerProcessForMedia().getCurPlayPos() : 0));
            metadataEditor.putLong(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER,
                    (QQMusicMediaControlService.getPlayerProcessForMedia() != null
                            ? QQMusicMediaControlService.getPlayerProcessForMedia().getPlayListSize() : 0));
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, songInfo.getSingerName());
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/QQMusicMediaButtonListener",
                    "initMediaEditorData");
            MLog.errorException(TAG, e);
        }
    }

}
