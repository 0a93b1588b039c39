/*
 * Defines the broadcast intent action strings shared by the player service and the UI. Most
 * actions are built from one package prefix, an upper-case action name and the suffix that
 * QQMusicConfig supplies. A few leave out the suffix or the prefix. The static getters return some
 * of these same constants, for callers that prefer a method call.
 */
package com.tencent.config;

import com.tencent.qqmusic.common.QQMusicConfig;

/**
 * 本类用于保存qplayer/qqplayer中的广播
 */
public final class BroadcastAction {
    /**
     * Not final, so the actions below are not compile-time constants. They are computed once when
     * this class initialises. This field must stay declared above them, and reassigning it later
     * does not change actions that were already built.
     */
    static String packagePrefix = "com.tencent.qqmusic.qplayer.";

    /**
     * Example: SERVICE_EXIT is the prefix, then "ACTION_SERVICE_EXIT", then
     * QQMusicConfig.actionSuffix. The suffix is read only once, when this class loads, so a later
     * change to it does not reach these values.
     */
    public static final String SERVICE_EXIT = packagePrefix + "ACTION_SERVICE_EXIT" + QQMusicConfig.actionSuffix;
    public static final String META_CHANGED = packagePrefix + "ACTION_META_CHANGED" + QQMusicConfig.actionSuffix;
    public static final String PLAYLIST_CHANGED = packagePrefix + "ACTION_PLAYLIST_CHANGED" + QQMusicConfig.actionSuffix;
    public static final String PLAYSONG_CHANGED = packagePrefix + "ACTION_PLAYSONG_CHANGED" + QQMusicConfig.actionSuffix;
    public static final String PLAYMODE_CHANGED = packagePrefix + "ACTION_PLAYMODE_CHANGED" + QQMusicConfig.actionSuffix;
    public static final String STORE_IS_FULL = packagePrefix + "ACTION_STORE_IS_FULL" + QQMusicConfig.actionSuffix;
    public static final String SHOW_SDCARD_DULL_DIALOG = packagePrefix + "ACTION_SHOW_SDCARD_DULL_DIALOG"
            + QQMusicConfig.actionSuffix;
    /**
     * Storage-state actions. Sender and receiver must both use these fields, since the suffix
     * makes the strings differ from one configuration to another.
     */
    public static final String SDCARD_STATE_CHANGED = packagePrefix + "ACTION_SDCARD_STATE_CHANGED" + QQMusicConfig.actionSuffix;
    public static final String SDCARD_REMOVED_FOR_PLAYER = packagePrefix + "ACTION_SDCARD_REMOVED_FOR_PLAYER"
            + QQMusicConfig.actionSuffix;
    /**
     * Notification-bar controls for play/pause, previous, next, exit app and close. Each pairs
     * with a getter at the end of the class.
     */
    public static final String SERVICE_TOGGLEPAUSE_TASKBAR = packagePrefix + "ACTION_SERVICE_TOGGLEPAUSE_TASKBAR"
            + QQMusicConfig.actionSuffix;
    public static final String SERVICE_PREVIOUS_TASKBAR = packagePrefix + "ACTION_SERVICE_PREVIOUS_TASKBAR"
            + QQMusicConfig.actionSuffix;
    public static final String SERVICE_NEXT_TASKBAR = packagePrefix + "ACTION_SERVICE_NEXT_TASKBAR" + QQMusicConfig.actionSuffix;
    public static final String SERVICE_EXITAPP_TASKBAR = packagePrefix + "ACTION_SERVICE_EXITAPP_TASKBAR"
            + QQMusicConfig.actionSuffix;
    public static final String SERVICE_CLOSE_TASKBAR = packagePrefix + "ACTION_SERVICE_CLOSE_TASKBAR"
            + QQMusicConfig.actionSuffix;
    public static final String SERVICE_KEY_PLAYSTATE = packagePrefix + "ACTION_SERVICE_KEY_PLAYSTATE"
            + QQMusicConfig.actionSuffix;
    /**
     * These three are not final, so any code can reassign them at runtime. A receiver registered
     * with the old value then stops matching.
     */
    public static String NO_MUSIC_LIST_PLAYSTATE_CHANGED = packagePrefix
            + "ACTION_NO_MUSIC_LIST_PLAYSTATE_CHANGED" + QQMusicConfig.actionSuffix;
    public static String NO_MUSIC_LIST_PLAYSONG_CHANGED = packagePrefix
            + "ACTION_NO_MUSIC_LIST_PLAYSONG_CHANGED" + QQMusicConfig.actionSuffix;
    public static String NO_MUSICLIST_START_PLAY = packagePrefix + "ACTION_NO_MUSICLIST_START_PLAY"
            + QQMusicConfig.actionSuffix;
    /**
     * Has no suffix, so this string is the same in every configuration.
     */
    public static final String LOAD_LAST_PLAY_LIST_END = packagePrefix + "ACTION_LOAD_LAST_PLAY_LIST_END";
    /**
     * Uses a lower-case "action." segment instead of the "ACTION_" form, and has no suffix.
     * Filters must match this exact spelling.
     */
    public static final String MEDIA_BUTTON_INNER_ONKEY = packagePrefix + "action.MEDIA_BUTTON_INNER_ONKEY";
    public static final String MEDIA_BUTTON_INNER_MUSICMEDIA = packagePrefix
            + "action.MEDIA_BUTTON_INNER_MUSICMEDIA";
    public static final String DELETE_SONG_CACHE = packagePrefix + "ACTION_DELETE_SONG_CACHE" + QQMusicConfig.actionSuffix;
    public static final String THIRD_OPEN_LOCAL_SONG = packagePrefix + "ACTION_THIRD_OPEN_LOCAL_SONG"
            + QQMusicConfig.actionSuffix;

    /**
     * Also has no suffix.
     */
    public static final String BIND_PLAY_SERVICE = packagePrefix + "ACTION_BIND_PLAY_SERVICE";

    /**
     * Actions for downloads, login and the local library.
     */
    public static final String DOWNLOAD_FINISHED = packagePrefix + "ACTION_DOWNLOAD_FINISHED" + QQMusicConfig.actionSuffix;
    public static final String LOGIN_STATUS_CHANGED = packagePrefix + "ACTION_LOGIN_STATUS_CHANGED."
            + QQMusicConfig.actionSuffix;

    public static final String LOCAL_DELETE_SUCCESS = packagePrefix + "ACTION_LOCAL_DELETE_SUCCESS"
            + QQMusicConfig.actionSuffix;
    public static final String BATCH_LOCAL_DELETE_SUCCESS = packagePrefix + "ACTION_BATCH_LOCAL_DELETE_SUCCESS"
            + QQMusicConfig.actionSuffix;
    public static final String SCAN_FINISH = packagePrefix + "ACTION_SCAN_FINISH" + QQMusicConfig.actionSuffix;
    public static final String FILE_SCAN_END = packagePrefix + "ACTION_FILE_SCAN_END" + QQMusicConfig.actionSuffix;

    public static final String LOCAL_REFRESH = packagePrefix + "ACTION_LOCAL_REFRESH" + QQMusicConfig.actionSuffix;

    public static final String BATCH_LYRIC_MATCH_FINISH = packagePrefix + "ACTION_BATCH_LYRIC_MATCH_FINISH"
            + QQMusicConfig.actionSuffix;

    public static final String DOWNLOAD_SONG_INFO = packagePrefix + "ACTION_DOWNLOAD_SONG_INFO"
            + QQMusicConfig.actionSuffix;
    public static final String FILE_SCAN_START = packagePrefix + "ACTION_FILE_SCAN_START" + QQMusicConfig.actionSuffix;
    /**
     * Has neither prefix nor suffix: the value is exactly the literal shown.
     */
    public static final String FILE_SCAN_SIZE = "ACTION_FILE_SCAN_SIZE";

    /**
     * Service notices for unlock and for refreshing the desktop-lyric notification.
     */
    public static final String SERVICE_NOTIFY_UNLOCK = packagePrefix + "ACTION_SERVICE_NOTIFY_UNLOCK"
            + QQMusicConfig.actionSuffix;
    public static final String SERVICE_REFRESH_DESKLYRIC_NOTI = packagePrefix
            + "ACTION_SERVICE_REFRESH_DESKLYRIC_NOTI" + QQMusicConfig.actionSuffix;

    public static final String APPLICATION_EXIT = packagePrefix + "ACTION_APPLICATION_EXIT"
            + QQMusicConfig.actionSuffix;

    /**
     * Download progress and result actions. The receiver uses these to follow a running download.
     */
    public static final String DOWNLOAD_STOP = packagePrefix + "ACTION_DOWNLOAD_STOP" + QQMusicConfig.actionSuffix;
    public static final String DOWNLOAD_TASK_NAME = packagePrefix + "ACTION_DOWNLOAD_TASK_NAME"
            + QQMusicConfig.actionSuffix;
    public static final String DOWNLOAD_OK_OR_NOT = packagePrefix + "ACTION_DOWNLOAD_OK_OR_NOT"
            + QQMusicConfig.actionSuffix;
    public static final String DOWNLOAD_NUMBER = packagePrefix + "ACTION_DOWNLOAD_NUMBER" + QQMusicConfig.actionSuffix;
    public static final String DOWNLOAD_CANCEL = packagePrefix + "ACTION_DOWNLOAD_CANCEL" + QQMusicConfig.actionSuffix;
    public static final String DOWNLOAD_DOWNLOADING = packagePrefix + "ACTION_DOWNLOAD_DOWNLOADING"
            + QQMusicConfig.actionSuffix;// 正在下载的回传
    public static final String DOWNLOAD_TASK_PERCENT = packagePrefix + "ACTION_DOWNLOAD_TASK_PERCENT"
            + QQMusicConfig.actionSuffix;

    public static final String DOWNLOAD_FROM_AUTO_ADDFOLDER_SELECT_2G_ALLOW = packagePrefix
            + "ACTION_DOWNLOAD_FROM_AUTO_ADDFOLDER_SELECT_2G_ALLOW" + QQMusicConfig.actionSuffix;

    /**
     * Home-screen widget actions for enable, repaint, playback controls, play mode, favourite,
     * background transparency and desktop lyrics.
     */
    public static final String SERVICE_ENABLED_WIDGET = packagePrefix + "ACTION_SERVICE_ENABLED_WIDGET"
            + QQMusicConfig.actionSuffix;
    public static final String SERVICE_REPAINT_WIDGET = packagePrefix + "ACTION_SERVICE_REPAINT_WIDGET"
            + QQMusicConfig.actionSuffix;
    public static final String SERVICE_TOGGLEPAUSE_WIDGET = packagePrefix + "ACTION_SERVICE_TOGGLEPAUSE_WIDGET"
            + QQMusicConfig.actionSuffix;
    public static final String SERVICE_PREVIOUS_WIDGET = packagePrefix + "ACTION_SERVICE_PREVIOUS_WIDGET"
            + QQMusicConfig.actionSuffix;
    public static final String SERVICE_NEXT_WIDGET = packagePrefix + "ACTION_SERVICE_NEXT_WIDGET"
            + QQMusicConfig.actionSuffix;
    public static final String SERVICE_PLAY_MODE_WIDGET = packagePrefix + "ACTION_SERVICE_PLAY_MODE_WIDGET"
            + QQMusicConfig.actionSuffix;
    public static final String SERVICE_FAV_WIDGET = packagePrefix + "ACTION_SERVICE_FAV_WIDGET"
            + QQMusicConfig.actionSuffix;
    public static final String SERVICE_BACKGOUND_TRANSPARENT_SMALL = packagePrefix
            + "ACTION_SERVICE_BACKGOUND_TRANSPARENT_SMALL" + QQMusicConfig.actionSuffix;
    public static final String SERVICE_BACKGOUND_TRANSPARENT_MIDDLE = packagePrefix
            + "ACTION_SERVICE_BACKGOUND_TRANSPARENT_MIDDLE" + QQMusicConfig.actionSuffix;
    public static final String SERVICE_SHOW_DESKLYRIC = packagePrefix + "ACTION_SERVICE_SHOW_DESKLYRIC"
            + QQMusicConfig.actionSuffix;

    /**
     * Each getter returns the same string as the matching field. Calling one triggers class
     * initialisation just as reading the field would.
     */
    public static String getDeleteSongCacheAction() {
        return DELETE_SONG_CACHE;
    }

    public static String getPlaylistChangedAction() {
        return PLAYLIST_CHANGED;
    }

    public static String getPlayModeChangedAction() {
        return PLAYMODE_CHANGED;
    }

    public static String getPlaySongChangedAction() {
        return PLAYSONG_CHANGED;
    }

    public static String getMetaChangedAction() {
        return META_CHANGED;
    }

    public static String getCloseTaskbarAction() {
        return SERVICE_CLOSE_TASKBAR;
    }

    public static String getServiceExitAction() {
        return SERVICE_EXIT;
    }

    public static String getExitAppTaskbarAction() {
        return SERVICE_EXITAPP_TASKBAR;
    }

    public static String getKeyPlayStateAction() {
        return SERVICE_KEY_PLAYSTATE;
    }

    public static String getNextTaskbarAction() {
        return SERVICE_NEXT_TASKBAR;
    }

    public static String getPreviousTaskbarAction() {
        return SERVICE_PREVIOUS_TASKBAR;
    }

    public static String getTogglePauseTaskbarAction() {
        return SERVICE_TOGGLEPAUSE_TASKBAR;
    }

    public static String getStoreIsFullAction() {
        return STORE_IS_FULL;
    }

}
