/*
 * Connects the player service to the platform's media controls. It registers a media-button
 * component, broadcast receivers and a RemoteControlClient with the AudioManager, then pushes
 * playback state, metadata and album art to that client. register() must run first, because it
 * builds the component and PendingIntent that the register helpers use, and it records which
 * registrations succeeded in two flags that unregister2() reads later. onSongChanged and onPlay2
 * read the current song, state and position from the player service and feed them to the client,
 * while seek and rating callbacks from the client flow back into the service. Every lifecycle and
 * playback call is also forwarded to the companion tvListener.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataEditor;
import android.media.MediaMetadataRetriever;
import android.media.Rating;
import android.media.RemoteControlClient;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.tencent.config.BroadcastAction;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccar.mediacontrol.QQMusicMediaButtonReceiver;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;
import com.tencent.qqmusicsdk.utils.PendingIntentUtils;

import java.lang.reflect.Method;

public class MediaButtonListener implements BaseMediaListener {
    private static final String TAG = "MediaButtonListener";
    /**
     * Holds the most recently built or initialised object, because init assigns it. getInstance
     * can therefore return an instance created through either constructor, not only its own.
     */
    private static MediaButtonListener instance = null;
    private Context context = null;
    private MediaSessionCompat mediaSession;
    /**
     * Last mapped play state pushed to the client. The value -1 makes the next onPlay2 push even a
     * repeated state. It starts at 0, which onPlay2 never records because it returns early on 0.
     */
    private int lastPlayState;
    /**
     * A non-null value means initMediaButtonInfo has already run. Only
     * unregisterMediaButtonReceiver clears it.
     */
    private PendingIntent mediaButtonIntent = null;
    private ComponentName mediaButtonComponent;

    private AudioManager audioManager = null;
    private RemoteControlClient remoteControlClient = null;
    /**
     * Id of the song whose cover is cached in albumArt. registerRemoteControlClient resets it to 0
     * so the next song change loads the cover again.
     */
    private long lastSongId = 0L;
    private Bitmap albumArt;

    private MediaButtonListenerForTv tvListener = null;

    private static boolean sInitialized = false;

    /**
     * These two flags are set from the register helpers' results and cleared only when the
     * matching unregister helper returns true. They stop register() and unregister2() from
     * repeating work that already succeeded.
     */
    private boolean remoteControlRegistered = false;
    private boolean mediaButtonRegistered = false;

    private BroadcastReceiver actionReceiver = null;
    private BroadcastReceiver mediaButtonReceiver = null;
    /**
     * Created at most once, and only when receiverClassName has the exact value checked in
     * initMediaButtonInfo.
     */
    private QQMusicMediaButtonReceiver qqMusicReceiver = null;
    /**
     * Class name for the media-button component. Null or empty selects MediaButtonReceiver.
     */
    private String receiverClassName = null;

    public MediaButtonListener(Context context) {
        init(context, null);
    }


    /**
     * Both constructors go through init, which also makes the new object the shared instance.
     */
    public MediaButtonListener(Context context, String receiverClassName) {
        init(context, receiverClassName);
    }

    /**
     * The context is used only when no instance exists yet. Later calls ignore it and return the
     * stored object.
     */
    public static MediaButtonListener getInstance(Context context) {
        if (instance == null) {
            instance = new MediaButtonListener(context);
        }
        return instance;
    }

    @Override
    public void sendMediaSessionEvent(String event, Bundle extras) {

    }

    /**
     * Acts only on the meta-changed and play-song-changed actions, compared case-insensitively,
     * and only when the intent carries extras. It then re-reads and pushes the play state through
     * onPlay2. The extras themselves are never read.
     */
    private void handleBroadcast(Intent broadcast) {
        final String action = broadcast != null ? broadcast.getAction() : "";
        if (broadcast == null) {
            return;
        }
        if (!(BroadcastAction.getMetaChangedAction().equalsIgnoreCase(action)
                || BroadcastAction.getPlaySongChangedAction().equalsIgnoreCase(action))) {
            SDKLog.info(TAG, "[handleBroadCast]: not BroadcastAction.ACTION_PLAYSTATE_CHANGED or BroadcastAction.ACTION_PLAYSONG_CHANGED return");
            return;
        }
        Bundle bundle = broadcast.getExtras();
        if (bundle != null) {
            onPlay2();
        }
    }

    @SuppressLint("WrongConstant")
    private void initMediaButtonInfo() {
        // Runs again only after unregisterMediaButtonReceiver clears mediaButtonIntent. While it is
        // set, later register() calls skip creating the component, the PendingIntent and every
        // receiver registration below.
        if (mediaButtonIntent != null) {
            return;
        }
        SDKLog.info(TAG, "initMediaButtonInfo 1 " + receiverClassName);
        // This component is both the target of the media-button PendingIntent and what
        // registerMediaButtonReceiver hands to the AudioManager.
        this.mediaButtonComponent = new ComponentName(context.getPackageName(),
                TextUtils.isEmpty(receiverClassName) ? MediaButtonReceiver.class.getName() : receiverClassName);
        // Sets the component's enabled state through the package manager before any intent targets
        // it.
        context.getPackageManager().setComponentEnabledSetting(mediaButtonComponent, 1, 1);
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setComponent(this.mediaButtonComponent);
        // FLAG_IMMUTABLE is mandatory for PendingIntents on newer Android versions.
        // FLAG_UPDATE_CURRENT reuses the PendingIntent that matches request code 0 and this
        // intent, and refreshes its extras.
        this.mediaButtonIntent =
                PendingIntentUtils.INSTANCE.getBroadcastPendingIntent(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Filter for the player's meta-changed and song-changed broadcasts, which actionReceiver
        // handles.
        IntentFilter filter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(filter, BroadcastAction.getMetaChangedAction());
        PrivacyAdditionalProxy.addAction(filter, BroadcastAction.getPlaySongChangedAction());

        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SDKLog.info(TAG, "onReceive: " + intent);
                handleBroadcast(intent);
            }
        };


        // One MediaButtonReceiver object serves two filters. The system actions are registered as
        // exported, so the system and other apps can deliver them. The inner app actions are
        // registered as not exported.
        mediaButtonReceiver = new MediaButtonReceiver();
        IntentFilter innerMediaButtonIntentFilter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(innerMediaButtonIntentFilter, BroadcastAction.MEDIA_BUTTON_INNER_MUSICMEDIA);
        PrivacyAdditionalProxy.addAction(innerMediaButtonIntentFilter, BroadcastAction.MEDIA_BUTTON_INNER_ONKEY);
        // Priority 1000 puts these receivers ahead of lower-priority ones for ordered broadcasts
        // such as media-button events.
        innerMediaButtonIntentFilter.setPriority(1000);
        IntentFilter mediaButtonIntentFilter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(mediaButtonIntentFilter, "android.intent.action.MEDIA_BUTTON");
        PrivacyAdditionalProxy.addAction(mediaButtonIntentFilter, "android.intent.action.HEADSET_PLUG");
        PrivacyAdditionalProxy.addAction(mediaButtonIntentFilter, "android.media.AUDIO_BECOMING_NOISY");
        mediaButtonIntentFilter.setPriority(1000);

        // The extra receiver gets its own exported filter, which leaves out the noisy-audio
        // action. The null check on qqMusicReceiver keeps it from being registered twice on a
        // later pass.
        if (qqMusicReceiver == null && receiverClassName != null && receiverClassName.equals("com.tencent.qqmusiccar.mediacontrol.QQMusicMediaButtonReceiver")) {
            qqMusicReceiver = new QQMusicMediaButtonReceiver();
            IntentFilter intentFilter = new IntentFilter();
            PrivacyAdditionalProxy.addAction(intentFilter, "android.intent.action.MEDIA_BUTTON");
            PrivacyAdditionalProxy.addAction(intentFilter, "android.intent.action.HEADSET_PLUG");
            intentFilter.setPriority(1000);

            SDKLog.info(TAG, "registerReceiver: " + receiverClassName);
            BroadcastUtils.INSTANCE
                    .registerReceiver(this.context, qqMusicReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }

        // These registrations happen only on a pass where mediaButtonIntent was null.
        // unregisterMediaButtonReceiver undoes the mediaButtonReceiver and actionReceiver
        // registrations.
        BroadcastUtils.INSTANCE.registerReceiver(this.context, mediaButtonReceiver, mediaButtonIntentFilter, Context.RECEIVER_EXPORTED);
        BroadcastUtils.INSTANCE.registerReceiver(this.context, mediaButtonReceiver, innerMediaButtonIntentFilter, Context.RECEIVER_NOT_EXPORTED);

        BroadcastUtils.INSTANCE.registerReceiver(this.context, actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Tries three ways in order and returns true at the first one that does not throw: a
     * reflective registerMediaButtonEventReceiver on the AudioManager, the direct call, and then a
     * new MediaSession made active with mediaButtonIntent as its button receiver. Each failure is
     * logged before the next attempt, and false means all three threw. initMediaButtonInfo must
     * already have set mediaButtonComponent and mediaButtonIntent.
     */
    private boolean registerMediaButtonReceiver() {
        Class<?> clasz1;
        Method m1;
        try {
            SDKLog.info(TAG, "MediaButtonTest registerMediaButtonReceiver() api:" + Build.VERSION.SDK_INT);
            try {
                SDKLog.info(TAG, "MediaButtonTest registerMediaButtonReceiver() for api above :" + 8);
                clasz1 = audioManager.getClass();

                // getDeclaredMethod finds only methods declared on the runtime class itself. If
                // audioManager is a subclass, the lookup throws and the direct call below runs
                // instead.
                m1 = clasz1.getDeclaredMethod("registerMediaButtonEventReceiver", new Class[]{ComponentName.class});
                m1.invoke(audioManager, new Object[]{mediaButtonComponent});
                SDKLog.info(TAG, "MediaButtonTest registerMediaButtonReceiver() use invoke()");
                return true;
            } catch (Throwable reflectError) {
                MethodCallLogger.logException(reflectError, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "registerMediaButtonReceiver");
                logRegisterFailure(reflectError);
                try {
                    SDKLog.info(TAG, "MediaButtonTest registerMediaButtonReceiver() use mAudioManager.registerMediaButtonEventReceiver()");
                    audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
                    return true;
                } catch (Throwable directError) {
                    MethodCallLogger.logException(directError, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "registerMediaButtonReceiver");
                    logRegisterFailure(directError);
                    try {
                        SDKLog.info(TAG, "MediaButtonTest " + "MediaButtonTest registerMediaButtonReceiver() for api above :" + 21);
                        // The session is held only in a local variable, so nothing in this class
                        // updates or releases it later.
                        MediaSession session = new MediaSession(context, TAG);
                        session.setMediaButtonReceiver(mediaButtonIntent);
                        session.setActive(true);

                        // Advertises play, play/pause, pause, stop, previous, next and
                        // fast-forward. No state or position is set on this builder.
                        PlaybackState playbackState =
                                new PlaybackState.Builder().setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_PAUSE |
                                        PlaybackState.ACTION_STOP | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SKIP_TO_NEXT |
                                        PlaybackState.ACTION_FAST_FORWARD).build();
                        session.setPlaybackState(playbackState);

                        SDKLog.info(TAG, "MediaButtonTest registerMediaButtonReceiver() use MediaSession");
                        return true;
                    } catch (Throwable sessionError) {
                        MethodCallLogger.logException(sessionError, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "registerMediaButtonReceiver");
                        logRegisterFailure(sessionError);
                        SDKLog.error(TAG, "MediaButtonTest failed to registerMediaButtonReceiver!" + " I've tried tons of register methods but in vain! api : " + Build.VERSION.SDK_INT);
                    }
                }
                return false;
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "registerMediaButtonReceiver");
            MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "registerMediaButtonReceiver");
            MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "registerMediaButtonReceiver");
            MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "registerMediaButtonReceiver");
            logRegisterFailure(t);
        }
        return false;
    }


    /**
     * Creates the RemoteControlClient once, bound to mediaButtonIntent, and sets its flags and
     * listeners. It then registers the client with the AudioManager, first by reflection and then
     * directly. The client is kept even if both registrations fail, so a later call reuses it
     * instead of building another. mediaButtonIntent must be set first, which initMediaButtonInfo
     * does.
     */
    @TargetApi(14)
    private boolean registerRemoteControlClient() {
        try {
            if (this.remoteControlClient == null) {
                this.remoteControlClient = new RemoteControlClient(this.mediaButtonIntent);
                updateTransportFlags();
                setClientListeners(this.remoteControlClient);
                SDKLog.info(TAG, "create new RemoteControlClient");
            }

            Class<?> clasz2;
            Method m2;
            boolean registered = false;
            try {
                clasz2 = audioManager.getClass();
                m2 = clasz2.getDeclaredMethod("registerRemoteControlClient", new Class[]{RemoteControlClient.class});
                m2.invoke(audioManager, new Object[]{remoteControlClient});
                registered = true;
                SDKLog.info(TAG, "MediaButtonTest register().invoke success");
            } catch (Throwable reflectError) {
                MethodCallLogger.logException(reflectError, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "registerRemoteControlClient");
                SDKLog.error(TAG, reflectError);
            }
            if (!registered) {
                try {
                    audioManager.registerRemoteControlClient(remoteControlClient);
                    registered = true;
                } catch (Throwable directError) {
                    MethodCallLogger.logException(directError, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "registerRemoteControlClient");
                    SDKLog.error(TAG, directError);
                }
            }
            SDKLog.info(TAG, "MediaButtonTest register() registerRemoteControlClient success or not:" + registered);
            // Resetting this makes the next onSongChanged fetch the album cover again instead of
            // reusing albumArt.
            this.lastSongId = 0L;
            return registered;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "registerRemoteControlClient");
            SDKLog.error(TAG, e);
        }
        return false;
    }

    /**
     * Joins the API level and the throwable's message with no separator. For example, level 29 and
     * message "x" end as "...api: 29x". A null message appends "null".
     */
    private void logRegisterFailure(Throwable t) {
        SDKLog.error(TAG,
                new StringBuilder().append("MediaButtonTest failed to registerMediaButtonReceiver for api: ")
                        .append(Build.VERSION.SDK_INT)
                        .append(t.getMessage())
                        .toString());
    }

    /**
     * Sets the static flag shared by all instances and mirrors the change through
     * MediaButtonListenerForTv's own static setter.
     */
    public static void setMediaAlive() {
        SDKLog.debug(TAG, "setMediaAlive");
        mediaAlive = true;

        MediaButtonListenerForTv.setMediaAlive();
    }

    public static void setMediaDead() {
        SDKLog.debug(TAG, "setMediaDead");
        mediaAlive = false;

        MediaButtonListenerForTv.setMediaDead();
    }

    private static boolean mediaAlive = false;

    /**
     * Unregisters mediaButtonReceiver and actionReceiver and clears mediaButtonIntent before it
     * tries the AudioManager. The next register() therefore rebuilds everything in
     * initMediaButtonInfo, even when this method returns false. The AudioManager step tries
     * reflection and then the direct call, and true means one of them did not throw.
     * mediaButtonComponent is kept and is replaced on the next rebuild.
     */
    private boolean unregisterMediaButtonReceiver() {

        BroadcastUtils.INSTANCE.unregisterReceiver(this.context, mediaButtonReceiver);
        BroadcastUtils.INSTANCE.unregisterReceiver(context, actionReceiver);
        this.mediaButtonIntent = null;

        Class<?> clasz2;
        Method m2;
        try {
            clasz2 = this.audioManager.getClass();
            m2 = clasz2.getDeclaredMethod("unregisterMediaButtonEventReceiver", new Class[]{ComponentName.class});
            m2.invoke(this.audioManager, new Object[]{mediaButtonComponent});
            SDKLog.info(TAG, "MediaButtonTest unRegisterMediaButtonReceiver() use invoke()!");
            return true;
        } catch (Exception reflectError) {
            MethodCallLogger.logException(reflectError, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "unRegisterMediaButtonReceiver");
            SDKLog.error(TAG, reflectError);
            try {
                SDKLog.info(TAG, "MediaButtonTest unRegisterMediaButtonReceiver() use mAudioManager.unregisterMediaButtonEventReceiver()!");
                audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
                return true;
            } catch (Throwable directError) {
                MethodCallLogger.logException(directError, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "unRegisterMediaButtonReceiver");
                logRegisterFailure(directError);
                SDKLog.info(TAG, "MediaButtonTest unRegisterMediaButtonReceiver() fail!");

                return false;
            }
        }
    }


    /**
     * Follows registerRemoteControlClient's approach: a reflective call first, then the direct
     * call. The client is dropped only when one of them succeeds. On failure it stays, so a later
     * unregister can retry with the same object and register() will not create a second one.
     */
    @TargetApi(14)
    private boolean unregisterRemoteControlClient() {
        Method m2;
        try {
            boolean unregistered = false;
            try {
                Class<?> clasz2 = this.audioManager.getClass();
                m2 = clasz2.getDeclaredMethod("unregisterRemoteControlClient", new Class[]{RemoteControlClient.class});
                m2.invoke(this.audioManager, new Object[]{this.remoteControlClient});
                unregistered = true;
                SDKLog.info(TAG, "MediaButtonTest unRegister() invoke success");
            } catch (Exception reflectError) {
                MethodCallLogger.logException(reflectError, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "unregisterRemoteControlClient");
                SDKLog.error(TAG, reflectError);
            }
            if (!unregistered) {
                try {
                    this.audioManager.unregisterRemoteControlClient(this.remoteControlClient);
                    unregistered = true;
                } catch (Exception directError) {
                    MethodCallLogger.logException(directError, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "unregisterRemoteControlClient");
                    SDKLog.error(TAG, directError);
                }
            }
            SDKLog.info(TAG, "MediaButtonTest unRegister() unregisterRemoteControlClient success or not:" + unregistered);

            if (unregistered) {
                this.remoteControlClient = null;
                SDKLog.info(TAG, "set mRemoteControlClient null");
            }
            return unregistered;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "unregisterRemoteControlClient");
            SDKLog.error(TAG, e);
        }
        return false;
    }

    /**
     * Does nothing until a client exists. Lists the keys the client accepts, including position
     * update and rating, which the seek and rating callbacks set in setClientListeners depend on.
     */
    public void updateTransportFlags() {
        if (this.remoteControlClient != null) {
            this.remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                    RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                    RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                    RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                    RemoteControlClient.FLAG_KEY_MEDIA_FAST_FORWARD |
                    RemoteControlClient.FLAG_KEY_MEDIA_REWIND |
                    RemoteControlClient.FLAG_KEY_MEDIA_POSITION_UPDATE |
                    RemoteControlClient.FLAG_KEY_MEDIA_RATING);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setClientListeners(RemoteControlClient remoteControlClient) {
        // A null client is ignored, so callers need not check before calling.
        if (remoteControlClient == null) return;
        // Seeks from the system controls go to the player service. They are dropped while the
        // service is closed, and any error is logged, not rethrown.
        remoteControlClient.setPlaybackPositionUpdateListener(new RemoteControlClient.OnPlaybackPositionUpdateListener() {

            @Override
            public void onPlaybackPositionUpdate(long newPositionMs) {
                SDKLog.info(TAG, "[onPlaybackPositionUpdate][event:seek newPositionMs begin][data:][state:]");
                if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                    try {
                        QQPlayerServiceNew.getService().seek(newPositionMs, false, 0);

                        // A seek made while paused for the UI also resumes playback, so moving the
                        // position from the system controls starts the song.
                        if (PlayStateHelper.isPausedForUI()) {
                            SDKLog.info(TAG, "[onPlaybackPositionUpdate][event:after seek,resume play][state:]");
                            QQPlayerServiceNew.getService().resume(false, 0);
                        }


                        // The position is appended after the literal text, so the log reads "... =
                        // %s" followed by the number.
                        SDKLog.info(TAG, "[onPlaybackPositionUpdate] seek newPositionMs = %s" + newPositionMs);
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener$2", "onPlaybackPositionUpdate");
                        SDKLog.error(TAG, "set play current time error!", e);
                    }
                }

            }
        });
        // Only the user-rating key is handled. Every other key falls through the switch with no
        // effect.
        remoteControlClient.setMetadataUpdateListener(new RemoteControlClient.OnMetadataUpdateListener() {
            @Override
            public void onMetadataUpdate(int key, Object newValue) {
                SDKLog.debug(TAG, "key = " + key + "，value = " + newValue);
                switch (key) {
                    //收藏按钮
                    case MediaMetadataEditor.RATING_KEY_BY_USER:

                        Rating rating = (Rating) newValue;
                        // Only heart-style ratings change anything: hasHeart true marks the song
                        // as a favourite and false unmarks it. Errors from the main process are
                        // printed and swallowed.
                        if (rating.getRatingStyle() == Rating.RATING_HEART) {
                            try {
                                QQPlayerServiceNew.getMainProcessInterface().setFavorite(rating.hasHeart());
                            } catch (Exception e) {
                                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener$3", "onMetadataUpdate");
                                e.printStackTrace();
                            }

                        }

                        break;
                    default:
                        break;
                }


            }
        });
    }

    /**
     * Returns the player's current position, or -1 when the service is closed. updatePlayProgress
     * passes it as the position to setPlaybackState.
     */
    public long getCurrentTime() {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            return QQMusicServiceHelper.sService.getCurrTime();
        }

        return -1L;
    }

    // Maps the player's state to a RemoteControlClient play state.
    public int mapPlayState(int playState) {
        SDKLog.debug(TAG, "getPlayState mState = " + playState);
        int state = 0;
        // Several player codes share one result. For example, 2, 3, 101 and 1001 all give 8, 4
        // gives 3, and 5 or 501 give 2. Any unlisted code gives 0, which onPlay2 treats as nothing
        // to report.
        switch (playState) {
            case 2:
            case 3:
            case 101:
            case 1001:
                state = 8;
                break;
            case 4:
                state = 3;
                break;
            case 5:
            case 501:
                state = 2;
                break;
            case 6:
            case 7:
            case 601:
                state = 1;
                break;
            case 9:
            case 1002:
                state = 9;
                break;
            default:
                state = 0;
                break;
        }
        SDKLog.debug(TAG, "getPlayState ret = " + state);
        return state;
    }

    /**
     * Stores the context and receiver class, makes this object the shared instance, and looks up
     * the AudioManager. With a null context only an error is logged and audioManager stays null.
     * tvListener is created in either case.
     */
    public void init(Context context, String componentName) {
        this.context = context;
        instance = this;
        this.receiverClassName = componentName;

        try {
            if (context != null) {
                this.audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            } else {
                SDKLog.error(TAG, "ctx is null");
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "init");
            SDKLog.error(TAG, t);
        }
        this.tvListener = new MediaButtonListenerForTv(context);
    }

    @SuppressLint("NewApi")
    public void initMediaEditorData(RemoteControlClient.MetadataEditor editor, String pointName, SongInfomation curSong) {
        try {
            editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, pointName);
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, curSong.getSingerName());
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, curSong.getAlbumName());
            long duration = 0;
            // The service's duration wins unless it is 0. For example, a service value of 0 and a
            // song duration of 215000 store 215000.
            if (QQMusicServiceHelper.sService.getDuration() == 0) {
                duration = curSong.getDuration();
            } else {
                duration = QQMusicServiceHelper.sService.getDuration();
            }
            SDKLog.debug(TAG, "initMediaEditorData duration = " + duration);
            editor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, duration);

            editor.putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, QQMusicServiceHelper.sService.getCurPlayPos());

            editor.putLong(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER, QQMusicServiceHelper.sService.getPlayListSize());

            editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, curSong.getSingerName());
            // Marking the rating key editable is what lets the system controls send rating changes
            // back to onMetadataUpdate.
            editor.addEditableKey(MediaMetadataEditor.RATING_KEY_BY_USER);
            editor.putObject(MediaMetadataEditor.RATING_KEY_BY_USER, Rating.newHeartRating(QQPlayerServiceNew.getMainProcessInterface().isFavorite(curSong)));
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "initMediaEditorData");
            SDKLog.error(TAG, e);
        }
    }

    @Override
    public void updatePosition(long currPos) {
    }

    @Override
    public void updateMetadata(MediaMetadataCompat metadata) {
        // Metadata objects go only to tvListener. This class builds its own client metadata from
        // SongInfomation in onSongChanged.
        tvListener.updateMetadata(metadata);
    }

    @Override
    public void onSongChanged(SongInfomation curSong, String pointName) {
        try {
            tvListener.onSongChanged(curSong, pointName);
            if (curSong != null) {
                if (this.remoteControlClient != null) {
                    onPlay2();

                    updateTransportFlags();

                    // A null pointName falls back to the song's own name as the title.
                    if (pointName == null) {
                        pointName = curSong.getName();
                    }

                    SDKLog.info(TAG, "notifyMetaChangeToSystem call song name:" + pointName + ",songId = " + curSong.getId() + ",mLastSongId = " + this.lastSongId);

                    RemoteControlClient.MetadataEditor editor = this.remoteControlClient.editMetadata(true);
                    initMediaEditorData(editor, pointName, curSong);

                    if (this.lastSongId != curSong.getId()) {
                        this.albumArt = QQPlayerServiceNew.getMainProcessInterface().getAlbumCover(curSong, 0);
                    }
                    // Recorded after the cover check, so that check compares against the previous
                    // song's id.
                    this.lastSongId = curSong.getId();

                    editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, this.albumArt);
                    // apply() publishes all the edits, cover included, to the client at once.
                    editor.apply();
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "notifyMetaChangeToSystem");
            SDKLog.error(TAG, e);
        }
    }

    @TargetApi(14)
    private void updatePlayProgress(SongInfomation song, int playstate) {
        if (this.remoteControlClient == null) {
            SDKLog.warn(TAG, "[updatePlayProgress]: remoteControllerClient still not register");
            return;
        }
        SDKLog.debug(TAG, "updatePlayProgress: mRemoteControlClient.setPlaybackState");
        this.remoteControlClient.setPlaybackState(playstate, getCurrentTime(), 1.0f);
    }

    @Override
    @SuppressLint({"NewApi"})
    public void register() {
        tvListener.register();
        initMediaButtonInfo();
        try {
            if (!this.mediaButtonRegistered) {
                this.mediaButtonRegistered = registerMediaButtonReceiver();
                SDKLog.info(TAG, "register() registerMediaButtonReceiver:" + this.mediaButtonRegistered);
            } else {
                SDKLog.info(TAG, "register() already registerMediaButtonReceiver");
            }
            if (!this.remoteControlRegistered) {
                this.remoteControlRegistered = registerRemoteControlClient();
                SDKLog.info(TAG, "register() registerRemoteControlClient:" + this.remoteControlRegistered);
            } else {
                SDKLog.info(TAG, "register() already registerRemoteControlClient");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "register");
            SDKLog.error(TAG, e);
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public void unregister2() {
        tvListener.unregister2();
        try {
            if (this.remoteControlRegistered) {
                this.remoteControlRegistered = !unregisterRemoteControlClient();
                SDKLog.info(TAG, "unregister() mIsRegistered:" + this.remoteControlRegistered);
            } else {
                SDKLog.info(TAG, "unregister() not mIsRegistered");
            }
            if (this.mediaButtonRegistered) {
                this.mediaButtonRegistered = (!unregisterMediaButtonReceiver());
                SDKLog.info(TAG, "unregister() mMediaButtonRegistered:" + this.mediaButtonRegistered);
            } else {
                SDKLog.info(TAG, "unregister() not mMediaButtonRegistered");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "unRegister");
            SDKLog.error(TAG, e);
        }
    }


    /**
     * Does the same step as the second half of unregister2, but leaves the client and tvListener
     * alone and does not catch exceptions.
     */
    public void unregisterMediaButtonIfRegistered() {
        if (this.mediaButtonRegistered) {
            this.mediaButtonRegistered = (!unregisterMediaButtonReceiver());
            SDKLog.info(TAG, "unregister() mMediaButtonRegistered:" + this.mediaButtonRegistered);
        } else {
            SDKLog.info(TAG, "unregister() not mMediaButtonRegistered");
        }
    }

    @Override
    public void onPlay2() {
        tvListener.onPlay2();
        try {
            int playState = QQMusicServiceHelper.sService.getPlayState();
            playState = mapPlayState(playState);
            if (playState == 0) {
                SDKLog.error(TAG, "[updatePlayState] STATE_NONE return");
                return;
            }
            if (playState == this.lastPlayState) {
                SDKLog.error(TAG, "Same state when setPlayState");
                return;
            }
            // The state is recorded before updatePlayProgress runs, but only when
            // remoteControlClient exists. Otherwise -1 is kept, so the state is pushed once the
            // client is registered.
            this.lastPlayState = this.remoteControlClient != null ? playState : -1;
            if (playState < 0) {
                SDKLog.info(TAG, "notifyMetaChangeToSystem play State error,exit!!!");
                return;
            }
            SongInfomation curSong = QQPlayerServiceNew.getService().getCurSong();

            SDKLog.info(TAG, "updatePlayState " + playState);
            updatePlayProgress(curSong, playState);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "updatePlayState");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "updatePlayState");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "updatePlayState");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonListener", "updatePlayState");
            e.printStackTrace();
        }
    }

    @Override
    public void onPause2() {

        SDKLog.info(TAG, "onSeekChange");
        // Only resets lastPlayState, so the next onPlay2 pushes its state even if it is unchanged.
        // No state is sent to the client from here.
        this.lastPlayState = -1;

        tvListener.onPause2();
    }

    @Override
    public MediaSessionCompat getMediaSession() {
        SDKLog.info(TAG, "getMediaSession called");
        return null;
    }
}
