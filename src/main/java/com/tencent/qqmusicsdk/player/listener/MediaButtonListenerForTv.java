/*
 * Links the player service to an Android MediaSessionCompat, so that media buttons and system
 * transport controls can drive playback and can see its state. register builds the session through
 * setUpMediaSession and unregister2 removes it through releaseMediaSession; the mIsRegistered flag
 * makes each of these calls run at most once in a row. Transport callbacks run on a main-looper
 * handler and forward each command to QQMusicServiceHelper.sService. In the other direction,
 * onPlay2, onPause2, updatePosition and updateMetadata push playback state (through the shared
 * mStateBuilder), metadata, the session activity and lyrics into the session, and they skip
 * repeated values. One instance lives in sInstance, and it is already created while the class
 * initializes.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.supersound.playspeed.PlaySpeedSourceKt;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.util.MMKVSP;
import com.tencent.qqmusicsdk.player.playermanager.TryPlayPlayerKt;
import com.tencent.qqmusicsdk.protocol.PlayDefine;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;
import com.tencent.qqmusicsdk.utils.PendingIntentUtils;

import java.lang.reflect.Field;

public class MediaButtonListenerForTv implements BaseMediaListener {
    private static String TAG = "MediaButtonListenerForTv";
    /**
     * Set during class initialization from the stored preference. Because isMediaButtonEnabled
     * calls getInstance, loading this class also builds the singleton with the application
     * context. setMediaAlive and setMediaDead change the flag later, and in this class it is only
     * written to log lines.
     */
    static boolean mIsRegisteredFromOut = isMediaButtonEnabled();
    private static volatile MediaButtonListenerForTv sInstance;
    private Context mContext;
    /**
     * Metadata last passed to setMetadata. It is reset to null in setUpMediaSession so that the
     * first update on a new session is always pushed.
     */
    private MediaMetadataCompat mMetadata;
    private MediaSessionCompat mMediaSession;
    /**
     * True between a register call that succeeds and the next unregister2 call. updateMetadata
     * ignores updates while it is false.
     */
    private boolean mIsRegistered;
    private Handler mHandler;
    private ComponentName mComponentName;
    /**
     * Built lazily in enableMediaButtonReceiver and reused while it is non-null.
     * releaseMediaSession cancels it and nulls it, so the next setup builds a fresh one.
     */
    PendingIntent mMediaButtonPendingIntent = null;
    /**
     * Static, so the last applied session activity is shared by every instance. It is cleared on
     * each session setup so that the activity is applied again to the new session.
     */
    private static String mLastSessionActivity = "";
    /**
     * Last state pushed to the media session, used to skip repeated updates of the same state.
     */
    private int mLastPlayState;
    /**
     * Same literal key that updateMetadata reads for the lyric text.
     */
    public static final String LYRIC_METADATA_KEY = "android.media.metadata.LYRIC";

    /**
     * Shared by every state update. The actions set once in setUpMediaSession stay in the builder,
     * so later setState calls only change the state, position and speed.
     */
    private PlaybackStateCompat.Builder mStateBuilder = new PlaybackStateCompat.Builder();
    /**
     * Receives the media-button intents that the session callback forwards to the player scope.
     */
    MediaButtonReceiver mMediaButtonReceiver = new MediaButtonReceiver();

    /**
     * Returns only the stored preference, which defaults to true when the key is absent. The
     * registration flag is read just for the log line, but reading it forces the singleton to be
     * created.
     */
    public static boolean isMediaButtonEnabled() {
        boolean enable = MMKVSP.INSTANCE.getBooleanOrDefault("key_media_button_enable", true);
        boolean ret = MediaButtonListenerForTv.getInstance(UtilContext.getApp()).mIsRegistered;
        SDKLogEx.getInstance().error(TAG, "enable ret = " + enable + " isRegistered = " + ret);
        return enable;
    }

    /**
     * Returns -1 when the player service is not open. forceUpdatePlaybackState treats a negative
     * time as "ask again", and onSeekTo compares the seek result against this value.
     */
    private long getCurrentPlayTime() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.getCurrTime();
        }
        return -1;
    }

    /**
     * Double-checked lazy singleton. sInstance is volatile, so a thread that sees a non-null value
     * also sees a fully built object. The context is used only on the first call.
     */
    public static MediaButtonListenerForTv getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MediaButtonListenerForTv.class) {
                if (sInstance == null) {
                    sInstance = new MediaButtonListenerForTv(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Maps the player's own state codes to PlaybackStateCompat states. Error and loading error
     * become ERROR. Buffering, loading list, prepared and preparing become BUFFERING. Pausing and
     * paused become PAUSED. Stopping, stopped and playback completed become STOPPED. Started
     * becomes PLAYING. Any other code becomes STATE_NONE, which updatePlaybackState then skips.
     */
    private int toCompatState(int playState) {
        if (playState != PlayDefine.PlayState.MEDIAPLAYER_STATE_ERROR) {
            if (playState != PlayDefine.PlayState.MEDIAPLAYER_STATE_BUFFERING) {
                if (playState != PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSING) {
                    if (playState != PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPING) {
                        if (playState != PlayDefine.PlayState.MEDIAPLAYER_STATE_LOADING_LIST) {
                            if (playState != PlayDefine.PlayState.MEDIAPLAYER_STATE_LOADING_ERROR) {
                                switch (playState) {
                                    case PlayDefine.PlayState.MEDIAPLAYER_STATE_PREPARED:
                                    case PlayDefine.PlayState.MEDIAPLAYER_STATE_PREPARING:
                                        return PlaybackStateCompat.STATE_BUFFERING;
                                    case PlayDefine.PlayState.MEDIAPLAYER_STATE_STARTED:
                                        return PlaybackStateCompat.STATE_PLAYING;
                                    case PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSED:
                                        return PlaybackStateCompat.STATE_PAUSED;
                                    case PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPED:
                                    case PlayDefine.PlayState.MEDIAPLAYER_STATE_PLAYBACKCOMPLETED:
                                        return PlaybackStateCompat.STATE_STOPPED;
                                    default:
                                        return PlaybackStateCompat.STATE_NONE;
                                }
                            }
                            return PlaybackStateCompat.STATE_ERROR;
                        }
                        return PlaybackStateCompat.STATE_BUFFERING;
                    }
                    return PlaybackStateCompat.STATE_STOPPED;
                }
                return PlaybackStateCompat.STATE_PAUSED;
            }
            return PlaybackStateCompat.STATE_BUFFERING;
        }
        return PlaybackStateCompat.STATE_ERROR;
    }

    /**
     * Overwrites sInstance with every new instance, so the newest object becomes the singleton.
     * The handler is bound to the main looper so that session callbacks always run on the main
     * thread.
     */
    public MediaButtonListenerForTv(Context context) {
        this.mContext = context;
        sInstance = this;
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Enables the receiver component every time a session is set up, because releaseMediaSession
     * disables it again. The broadcast PendingIntent targets that component explicitly and uses
     * request code 0.
     */
    private void enableMediaButtonReceiver() {
        this.mComponentName = new ComponentName(this.mContext.getPackageName(), MediaButtonReceiver.class.getName());
        this.mContext.getPackageManager().setComponentEnabledSetting(this.mComponentName, 1, 1);
        if (this.mMediaButtonPendingIntent == null) {
            Intent broadcastIntent = new Intent("android.intent.action.MEDIA_BUTTON");
            broadcastIntent.setComponent(this.mComponentName);
            this.mMediaButtonPendingIntent =
                PendingIntentUtils.INSTANCE.getBroadcastPendingIntent(this.mContext, 0, broadcastIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
    }

    /**
     * Equal when both references are the same object, including both null. A null source against a
     * non-null target is unequal. Otherwise Bitmap.sameAs compares size, config and pixels.
     */
    private boolean isSameBitmap(Bitmap src, Bitmap dst) {
        if (src == dst) {
            return true;
        }
        if (src == null) {
            return false;
        }
        return src.sameAs(dst);
    }

    /**
     * Compares only title, artist, album, duration, subtitle, art URI, media id and the three
     * bitmaps. A change in any other key, such as the lyric, does not count as a change here, so
     * setMetadata is not called for it. The lyric goes out separately through
     * setLyricViaReflection on every update. A null source against a non-null target counts as
     * different.
     */
    private boolean isSameMetadata(MediaMetadataCompat src, MediaMetadataCompat dst) {
        if (src == dst) {
            return true;
        }
        if (src != null && dst != null) {
            return !(!TextUtils.equals(src.getString(MediaMetadataCompat.METADATA_KEY_TITLE),
                dst.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                || !TextUtils.equals(src.getString(MediaMetadataCompat.METADATA_KEY_ARTIST),
                dst.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                || !TextUtils.equals(src.getString(MediaMetadataCompat.METADATA_KEY_ALBUM),
                dst.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))
                || src.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                != dst.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                || !TextUtils.equals(src.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE),
                dst.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE))
                || !TextUtils.equals(src.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI),
                dst.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))
                || !TextUtils.equals(src.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID),
                dst.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                || !isSameBitmap(src.getBitmap(MediaMetadataCompat.METADATA_KEY_ART),
                dst.getBitmap(MediaMetadataCompat.METADATA_KEY_ART))
                || !isSameBitmap(src.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON),
                dst.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON))
                || !isSameBitmap(src.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART),
                dst.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)));
        }
        return false;
    }

    /**
     * Call order matters here. The receiver component and its PendingIntent must exist before the
     * session is created, because both are passed to the session constructor. Any previous session
     * is released before being replaced. Callbacks are attached before setActive(true). The method
     * always returns true; failures surface as exceptions, which register catches.
     */
    private boolean setUpMediaSession() {
        enableMediaButtonReceiver();
        try {
            // Prepares a looper for the calling thread only when it has none. The callbacks
            // themselves are posted to the main-looper handler.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv",
                "registerMediaButtonReceiver");
            SDKLogEx.getInstance().logThrowable(TAG, e);
        }
        SDKLogEx.getInstance().debug(TAG, "mIsRegisteredFromOut : " + mIsRegisteredFromOut);
        mLastSessionActivity = "";
        this.mMetadata = null;
        MediaSessionCompat selfMediaSession = null;
        try {
            // An optional factory from the config can supply the session. If it is missing,
            // returns null or throws, the default MediaSessionCompat below is built instead.
            if (QQMusicConfigNew.getMediaSessionFactory() != null) {
                selfMediaSession =
                    QQMusicConfigNew.getMediaSessionFactory().invoke(mContext, "QQMusicCar", mComponentName,
                        mMediaButtonPendingIntent);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv",
                "registerMediaButtonReceiver");
            SDKLogEx.getInstance().logThrowable(TAG, e);
        }
        if (this.mMediaSession != null) {
            this.mMediaSession.release();
        }
        if (selfMediaSession == null) {
            this.mMediaSession = new MediaSessionCompat(this.mContext, "QQMusicCar", this.mComponentName,
                this.mMediaButtonPendingIntent);
        } else {
            this.mMediaSession = selfMediaSession;
        }
        this.mMediaSession.setFlags(3);
        this.mStateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_FAST_FORWARD
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SET_RATING
            | PlaybackStateCompat.ACTION_SET_REPEAT_MODE | PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE);
        // Publishes an initial state that carries the advertised actions before any play state is
        // known.
        PlaybackStateCompat mPlaybackState = this.mStateBuilder.build();
        this.mMediaSession.setPlaybackState(mPlaybackState);
        // Every transport callback reaches the player service only through
        // QQMusicServiceHelper.sService. Each one catches its own exceptions, so a failed command
        // is logged and never reaches the session's dispatch.
        this.mMediaSession.setCallback(new MediaSessionCompat.Callback() {
            /**
             * 自定义的key value事件
             */
            @Override
            public void onCustomAction(String action, Bundle extras) {
                // Custom action names and extras are passed unchanged to the special-needs
                // interface.
                super.onCustomAction(action, extras);
                QQPlayerServiceNew.getSpecialNeedInterface().notifyCustomAction(action, extras);
            }

            /**
             * 快进20秒
             */
            @Override
            public void onFastForward() {
                try {
                    SDKLogEx.getInstance().debug(MediaButtonListenerForTv.TAG, "onFastForward");
                    long totle = QQMusicServiceHelper.sService.getDuration();
                    // Example: at 170000 ms of a 180000 ms song, the target 190000 is not below
                    // the duration, so nothing happens. At 100000 ms the player seeks to 120000
                    // and resumes if the UI shows it paused.
                    long pos = QQMusicServiceHelper.sService.getCurrTime() + 20000L;
                    if (pos < totle) {
                        QQMusicServiceHelper.sService.seek(pos, false, 5);
                        if (PlayStateHelper.isPausedForUI()) {
                            QQMusicServiceHelper.sService.resume(false, 5);
                        }
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv$1", "onFastForward");
                    SDKLogEx.getInstance().warn(TAG, "e : ", e);
                }
            }

            // Media button intents are handed to the receiver on the player scope.
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                SDKLogEx.getInstance().debug(TAG, "onMediaButtonEvent " + mIsRegisteredFromOut);
                PlayerScope.runOnPlaySupport(() -> dispatchMediaButtonIntent(mediaButtonEvent));
                // Returning true marks every button intent as handled. The default dispatch of key
                // events to onPlay, onPause and the other callbacks therefore never runs, and the
                // intent goes only to the receiver on the player scope.
                return true;
            }

            private void dispatchMediaButtonIntent(Intent mediaButtonEvent) {
                mMediaButtonReceiver.onReceive(mContext, mediaButtonEvent);
            }

            // Pauses through the player service, passing the same trailing argument 5 that every
            // other command from this callback uses.
            @Override
            public void onPause() {
                try {
                    SDKLogEx.getInstance().debug(MediaButtonListenerForTv.TAG, "onPause");
                    QQMusicServiceHelper.sService.pause(false, 5);
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv$1", "onPause");
                    SDKLogEx.getInstance().warn(TAG, "e : ", e);
                }
            }

            @Override
            public void onPlay() {
                try {
                    SDKLogEx.getInstance().debug(TAG, "onPlay");
                    // A paused or pausing player is resumed rather than restarted. A request that
                    // arrives while the UI already shows playing is only logged. Any other state
                    // starts playback with play.
                    if (QQMusicServiceHelper.sService.getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSED
                        || QQMusicServiceHelper.sService.getPlayState() == PlayDefine.PlayState.MEDIAPLAYER_STATE_PAUSING) {
                        QQMusicServiceHelper.sService.resume(true, 5);
                    } else if (PlayStateHelper.isPlayingForUI()) {
                        SDKLogEx.getInstance().info(TAG, "onPlay cmd while is playing");
                    } else {
                        QQMusicServiceHelper.sService.play(5);
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv$1", "onPlay");
                    SDKLogEx.getInstance().warn(TAG, "e : ", e);
                }
            }

            @Override
            public void onRewind() {
                try {
                    SDKLogEx.getInstance().debug(TAG, "onRewind");
                    // Steps back 10000 ms and clamps the result at 0. Example: at 4000 ms the seek
                    // goes to 0. After the seek, a paused player is resumed, as in onFastForward.
                    long pos = QQMusicServiceHelper.sService.getCurrTime() - 10000L;
                    if (pos < 0L) {
                        pos = 0L;
                    }
                    QQMusicServiceHelper.sService.seek(pos, false, 5);
                    if (PlayStateHelper.isPausedForUI()) {
                        QQMusicServiceHelper.sService.resume(false, 5);
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv$1", "onRewind");
                    SDKLogEx.getInstance().warn(TAG, "e : ", e);
                }
            }

            @Override
            public void onSeekTo(long pos) {
                try {
                    long total = QQMusicServiceHelper.sService.getDuration();
                    SDKLogEx.getInstance().debug(MediaButtonListenerForTv.TAG,
                        "totle : " + total + " pos : " + pos);
                    SongInfomation curSong = QQMusicServiceHelper.sService.getCurSong();
                    // A try-play song only allows seeks inside its start and end range. A target
                    // outside that range republishes the real current position, so that a
                    // controller's seek bar snaps back, and returns without seeking.
                    if (TryPlayPlayerKt.isTryPlay(curSong)) {
                        long endPos = curSong.getTryPlayEnd();
                        long startPos = curSong.getTryPlayStart();

                        if (pos < startPos || pos > endPos) {
                            SDKLogEx.getInstance().error(TAG, "[onSeekTo]Try play, pos is outif range");
                            forceUpdatePlaybackState(getCurrentPlayTime());
                            return;
                        }
                    }
                    long result = 0L;
                    // Only targets within 0 to duration are sent to the player. The state is
                    // published first with the target, so controllers show the new position at
                    // once. Out-of-range targets fall back to the base callback, and result stays
                    // 0.
                    if (pos <= total && pos >= 0L) {
                        forceUpdatePlaybackState(pos);
                        result = QQMusicServiceHelper.sService.seek(pos, false, 5);
                    } else {
                        super.onSeekTo(pos);
                    }
                    if (PlayStateHelper.isPausedForUI()) {
                        SDKLogEx.getInstance().error(TAG, "[onSeekTo]" +
                            "[event:after seek,resume play]");
                        QQPlayerServiceNew.getService().resume(false, 5);
                    }
                    long currTime = getCurrentPlayTime();
                    SDKLogEx.getInstance().debug(MediaButtonListenerForTv.TAG,
                        "seekResult : " + result + ", curTime : " + currTime);
                    // The seek result is republished only when it lies within 1000 ms of the
                    // position the player reports. Example: result 60000 and current 60400 differ
                    // by 400, so 60000 is pushed. When the player service is closed the current
                    // time is -1, so this only matches a result near 0.
                    if (Math.abs(result - currTime) < 1000) {
                        forceUpdatePlaybackState(result);
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv$1", "onSeekTo");
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv$1", "onSeekTo");
                    e.printStackTrace();
                }
            }

            // Only rating style 1 is acted on. Its heart flag is sent to the main process as the
            // favorite state, and other styles are only logged.
            @Override
            public void onSetRating(final RatingCompat rating) {
                SDKLogEx.getInstance().debug(MediaButtonListenerForTv.TAG,
                    "onSetRating " + rating.getRatingStyle());
                super.onSetRating(rating);
                if (rating.getRatingStyle() == 1) {
                    try {
                        QQPlayerServiceNew.getMainProcessInterface().setFavorite(rating.hasHeart());
                    } catch (Exception e) {
                        MethodCallLogger.logException(e,
                            "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv$1", "onSetRating");
                        e.printStackTrace();
                    }
                }
            }

            // Repeat modes 0, 2 and 3 all set player mode 103, mode 1 sets player mode 101, and
            // any other value is ignored.
            @Override
            public void onSetRepeatMode(int repeatMode) {
                super.onSetRepeatMode(repeatMode);
                SDKLogEx.getInstance().debug(TAG, "onSetRepeatMode " + repeatMode);
                switch (repeatMode) {
                    case 0:
                    case 2:
                    case 3:
                        try {
                            QQMusicServiceHelper.sService.setPlayMode(103);
                            return;
                        } catch (Exception ex) {
                            MethodCallLogger.logException(ex,
                                "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv$1",
                                "onSetRepeatMode");
                            MLog.errorException(TAG, ex);
                            return;
                        }
                    case 1:
                        try {
                            QQMusicServiceHelper.sService.setPlayMode(101);
                            return;
                        } catch (Exception e) {
                            MethodCallLogger.logException(e,
                                "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv$1",
                                "onSetRepeatMode");
                            MLog.errorException(TAG, e);
                            return;
                        }
                    default:
                        return;
                }
            }

            // Shuffle mode 0 sets player mode 103, modes 1 and 2 set player mode 105, and any
            // other value is ignored. The same player mode, 103, is also reached through the
            // repeat callback.
            @Override
            public void onSetShuffleMode(int shuffleMode) {
                super.onSetShuffleMode(shuffleMode);
                SDKLogEx.getInstance().debug(TAG, "onSetShuffleMode " + shuffleMode);
                switch (shuffleMode) {
                    case 0:
                        try {
                            QQMusicServiceHelper.sService.setPlayMode(103);
                            return;
                        } catch (Exception e) {
                            MethodCallLogger.logException(e,
                                "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv$1",
                                "onSetShuffleMode");
                            MLog.errorException(TAG, e);
                            return;
                        }
                    case 1:
                    case 2:
                        try {
                            QQMusicServiceHelper.sService.setPlayMode(105);
                            return;
                        } catch (Exception e) {
                            MethodCallLogger.logException(e,
                                "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv$1",
                                "onSetShuffleMode");
                            MLog.errorException(TAG, e);
                            return;
                        }
                    default:
                        return;
                }
            }

            // Next and previous each go straight to the player service. Neither callback publishes
            // a state here; the state update comes later through onPlay2 when the player reports
            // the change.
            @Override
            public void onSkipToNext() {
                try {
                    SDKLogEx.getInstance().debug(MediaButtonListenerForTv.TAG, "onSkipToNext");
                    QQMusicServiceHelper.sService.next(5);
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv$1", "onSkipToNext");
                    SDKLogEx.getInstance().warn(TAG, "e : ", e);
                }
            }

            @Override
            public void onSkipToPrevious() {
                try {
                    SDKLogEx.getInstance().debug(MediaButtonListenerForTv.TAG, "onSkipToPrevious");
                    QQMusicServiceHelper.sService.prev(5);
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv$1", "onSkipToPrevious");
                    SDKLogEx.getInstance().warn(TAG, "e : ", e);
                }
            }

            // Stops the player service with false as its argument. Like the other commands, it
            // does not change mLastPlayState.
            @Override
            public void onStop() {
                try {
                    SDKLogEx.getInstance().debug(MediaButtonListenerForTv.TAG, "onStop");
                    QQMusicServiceHelper.sService.stop(false);
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv$1", "onStop");
                    SDKLogEx.getInstance().warn(TAG, "e : ", e);
                }
            }
        }, this.mHandler);
        SDKLogEx.getInstance().debug(TAG, "MediaSession setActive");
        this.mMediaSession.setActive(true);
        return true;
    }

    /**
     * Writes the lyric into the legacy RemoteControlClient behind the compat session. It looks up
     * the private field "mImpl" on the session and then "mRccObj" on that implementation, and
     * edits metadata key 1000. Empty lyrics and a missing session return early. Reflection or cast
     * failures are caught and logged, and if neither field is found nothing is written.
     */
    private void setLyricViaReflection(String lyricInfo) {
        if (TextUtils.isEmpty(lyricInfo)) {
            return;
        }
        if (mMediaSession == null) {
            MLog.i(TAG, "[setLyricDataForMIUI] mMediaSession is null");
            return;
        }
        try {
            Field[] declaredFields = mMediaSession.getClass().getDeclaredFields();
            for (int i = 0; i < declaredFields.length; i++) {
                declaredFields[i].setAccessible(true);
                if (declaredFields[i].getName().equals("mImpl")) {
                    Object implObject = declaredFields[i].get(mMediaSession);
                    Field[] rccObjects = implObject.getClass().getDeclaredFields();
                    for (int j = 0; j < rccObjects.length; j++) {
                        rccObjects[j].setAccessible(true);
                        if (rccObjects[j].getName().equals("mRccObj")) {
                            Object object = rccObjects[j].get(implObject);
                            RemoteControlClient remoteControlClient = (RemoteControlClient) object;
                            RemoteControlClient.MetadataEditor editor =
                                remoteControlClient.editMetadata(true);
                            editor.putString(1000, lyricInfo);
                            editor.apply();
                        }
                    }
                }
            }
            SDKLogEx.getInstance().debug(TAG, "metadata = set lyric success");
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv",
                "setLyricDataForMIUI");
            SDKLogEx.getInstance().logThrowable(TAG, e);
        }
    }

    public static void setMediaAlive() {
        SDKLogEx.getInstance().debug(TAG, "setMediaAlive");
        mIsRegisteredFromOut = true;
    }

    public static void setMediaDead() {
        SDKLogEx.getInstance().debug(TAG, "setMediaDead");
        mIsRegisteredFromOut = false;
    }

    /**
     * Skips STATE_NONE and also any state equal to the last one published, so repeated player
     * events do not spam the session. Example: two STARTED events in a row publish PLAYING once.
     * The position comes from the player, or -1 when the service is closed.
     */
    private void updatePlaybackState() {
        try {
            int mState = QQMusicServiceHelper.sService.getPlayState();
            int state = toCompatState(mState);
            float currentSpeed = PlaySpeedSourceKt.getCurrentSpeed();
            SDKLogEx.getInstance().debug(TAG, "setPlayState state =  " +
                state + " mState = " + mState + " playBackSpeed :"
                + currentSpeed + " + mMediaSession : " + this.mMediaSession);
            if (state == 0) {
                SDKLogEx.getInstance().info(TAG, "[setPlayState]" +
                    "  STATE_NONE return");
                return;
            } else if (state == mLastPlayState) {
                SDKLogEx.getInstance().info(TAG, "Same state when setPlayState");
                return;
            }
            // Recorded before publishing, so a later failure in setPlaybackState still blocks the
            // same state from being retried. onPause2 clears it to force a retry.
            mLastPlayState = state;
            long time = getCurrentPlayTime();
            this.mStateBuilder.setState(state, time, currentSpeed);
            SDKLogEx.getInstance().error(TAG, "set state " + state + " and play time " + time);
            if (null != mMediaSession) {
                this.mMediaSession.setPlaybackState(this.mStateBuilder.build());
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv",
                "setPlayState");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv",
                "setPlayState");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv",
                "setPlayState");
            e.printStackTrace();
        }
    }

    /**
     * Publishes the current state without the same-state check and updates mLastPlayState. A raw
     * player state of 0 forces the time to 0. Any negative time is replaced with the player's
     * current time. Example: updatePosition(-1) while playing at 42000 ms publishes 42000.
     */
    private void forceUpdatePlaybackState(long stateWithTime) {
        try {
            int mState = QQMusicServiceHelper.sService.getPlayState();
            int state = toCompatState(mState);
            long time;
            if (mState == 0) {
                time = 0L;
            } else {
                time = stateWithTime;
            }
            float currentSpeed = PlaySpeedSourceKt.getCurrentSpeed();
            if (time < 0) {
                time = getCurrentPlayTime();
            }
            this.mStateBuilder.setState(state, time, currentSpeed);
            if (null != mMediaSession) {
                this.mMediaSession.setPlaybackState(this.mStateBuilder.build());
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv",
                "setPlayStateForce");
            e.printStackTrace();
        }
    }

    /**
     * The activity is loaded by class name, so an unknown name throws ClassNotFoundException,
     * which is logged, and the session activity stays unchanged. Request code 99 with
     * FLAG_UPDATE_CURRENT lets a later call replace the extras of the previous PendingIntent.
     */
    private void setSessionActivity(String activity) {
        try {
            Class<?> clazz = Class.forName(activity);
            Intent intent = new Intent(this.mContext, clazz);
            PendingIntent newActivity =
                PendingIntentUtils.INSTANCE.getActivityPendingIntent(mContext, 99, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            SDKLogEx.getInstance().error(TAG, "setStartActivity:" + activity);
            if (mMediaSession != null) {
                mMediaSession.setSessionActivity(newActivity);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv",
                "setStartActivity");
            e.printStackTrace();
        }
    }

    /**
     * Clears the callback before deactivating the session, so no transport command reaches the
     * player during teardown. It disables the receiver component, cancels the button PendingIntent
     * so the next setup builds a new one, and drops any pending handler work.
     */
    private void releaseMediaSession() {
        if (this.mMediaSession != null) {
            this.mMediaSession.setCallback(null);
            this.mMediaSession.setActive(false);
            this.mMediaSession.release();
            this.mMediaSession = null;
            this.mContext.getPackageManager()
                .setComponentEnabledSetting(this.mComponentName, 2, 1);
        }
        if (this.mMediaButtonPendingIntent != null) {
            this.mMediaButtonPendingIntent.cancel();
            this.mMediaButtonPendingIntent = null;
        }
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Does nothing unless registered. The flag is cleared even when the release throws, so a
     * following register always attempts a fresh setup.
     */
    @Override
    @SuppressLint("NewApi")
    public void unregister2() {
        if (!this.mIsRegistered) {
            SDKLogEx.getInstance().debug(TAG, "not Register");
            return;
        }
        SDKLogEx.getInstance().debug(TAG, "unRegister");
        try {
            releaseMediaSession();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv",
                "unRegister");
            SDKLogEx.getInstance().logThrowable(TAG, e);
        }
        this.mIsRegistered = false;
    }

    /**
     * Runs the deduplicated state update, so this call publishes nothing when the mapped state is
     * unchanged.
     */
    @Override
    public void onPlay2() {
        updatePlaybackState();
    }

    @Override
    public void onSongChanged(SongInfomation newSong, String newSongKey) {
    }

    /**
     * Setting -1 before the update forces a publish, because toCompatState never returns a
     * negative value and so -1 cannot equal any state.
     */
    @Override
    public void onPause2() {
        SDKLogEx.getInstance().error(TAG, "onSeekChange");
        mLastPlayState = -1;
        onPlay2();
    }

    /**
     * Null metadata resets the session: it is released at once and registered again 500 ms later
     * on the main looper. For non-null metadata the method does nothing unless the listener is
     * registered and a session exists, and it reactivates an inactive session before any update.
     */
    @Override
    public void updateMetadata(MediaMetadataCompat metadata) {
        if (metadata == null) {
            unregister2();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::register, 500L);
            return;
        }
        if (!mIsRegistered) {
            SDKLogEx.getInstance().info(TAG, "[updateMetaData] is not registered");
            return;
        }
        if (this.mMediaSession == null) {
            SDKLogEx.getInstance().info(TAG, "mMediaSession == null");
            return;
        }
        if (!this.mMediaSession.isActive()) {
            SDKLogEx.getInstance().info(TAG, "mMediaSession.setActive2 == true");
            this.mMediaSession.setActive(true);
        }
        // The activity class name comes from the "sessionActivity" key, or from the display
        // description when that key is empty. It is applied only when it is non-empty and differs
        // from the last one applied.
        String sessionActivity = metadata.getString("sessionActivity");
        if (TextUtils.isEmpty(sessionActivity)) {
            sessionActivity = metadata.getString("android.media.metadata.DISPLAY_DESCRIPTION");
        }
        if (!mLastSessionActivity.equals(sessionActivity) && !TextUtils.isEmpty(sessionActivity)) {
            mLastSessionActivity = sessionActivity;
            setSessionActivity(sessionActivity);
        }
        // State is refreshed together with each metadata update, and the same-state check in
        // updatePlaybackState still applies.
        updatePlaybackState();
        String lyric = metadata.getString("android.media.metadata.LYRIC");
        if (lyric != null) {
            SDKLogEx.getInstance().debug(TAG, "metadata = set lyric " + lyric.length());
            setLyricViaReflection(lyric);
        } else {
            SDKLogEx.getInstance().debug(TAG, "metadata = no lyric data");
        }
        SDKLogEx.getInstance().debug(TAG, "metadata size = " + metadata.getBundle().size());
        // The metadata is published and remembered only when a compared field changed. A new
        // object carrying the same title, artist and the other compared fields is dropped.
        if (!isSameMetadata(this.mMetadata, metadata)) {
            this.mMediaSession.setMetadata(metadata);
            this.mMetadata = metadata;
        }
    }

    /**
     * Every position update bypasses the same-state check, so the reported position always reaches
     * the session.
     */
    @Override
    public void updatePosition(long currentPosition) {
        forceUpdatePlaybackState(currentPosition);
    }

    @Override
    public MediaSessionCompat getMediaSession() {
        SDKLogEx.getInstance().error(TAG, "getMediaSession called");
        return this.mMediaSession;
    }

    /**
     * A second call while registered returns early. mIsRegistered becomes true only when
     * setUpMediaSession finishes without throwing; on a failure the error is logged and the next
     * call tries the setup again.
     */
    @Override
    @SuppressLint("NewApi")
    public void register() {
        try {
            if (this.mIsRegistered) {
                SDKLogEx.getInstance().debug(TAG, "already register");
                return;
            }
            setUpMediaSession();
            this.mIsRegistered = true;
            SDKLogEx.getInstance().debug(TAG, "register");
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv",
                "register");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListenerForTv",
                "register");
            SDKLogEx.getInstance().logThrowable(TAG, e);
        }
    }

    /**
     * Events sent while no session exists are logged and then dropped.
     */
    @Override
    public void sendMediaSessionEvent(String event, Bundle extras) {
        SDKLogEx.getInstance().error(TAG, "[sendMediaSessionEvent] event" + event +
            ", isEmptyMediaSession: " + (mMediaSession == null));
        if (null != mMediaSession) {
            mMediaSession.sendSessionEvent(event, extras);
        }
    }
}
