/*
 * Holds shared integer codes for the player protocol: playback states, play modes, quality types,
 * result codes, buffer states and several on/off settings, grouped as constant-only nested
 * interfaces. PlayStateHelper tests service states against PlayState. MusicPlayerUtil checks
 * PlayMode.PLAY_MODE_LIST_SHUFFLE and PlayError.PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL. Values in
 * different groups overlap; for example, 601 is both a focus result and the STOPPING state. A code
 * therefore means something only together with the group it was read from.
 */
package com.tencent.qqmusicsdk.protocol;

public class PlayDefine {
    public static final int PLAY_NOT_FROM_NEXT = 0;
    public static final int PLAY_FROM_NEXT = 1;
    public static final int PLAY_FOCUS_REQUEST_SUC = 601;

    /**
     * States 0–9 are numbered in sequence, while the transitional and list states sit at 61, 101,
     * 501, 601, 701 and 1001–1003. PlayStateHelper groups them: STARTED, PREPARING, PREPARED,
     * INITIALIZED, SEEK and LOADING_LIST count as playing for the UI. PAUSED and PAUSING count as
     * paused, and IDLE and STOPPING are ignored as state changes.
     */
    public interface PlayState {
        int MEDIAPLAYER_STATE_IDLE = 0;
        int MEDIAPLAYER_STATE_INITIALIZED = 1;
        int MEDIAPLAYER_STATE_PREPARED = 2;
        int MEDIAPLAYER_STATE_PREPARING = 3;
        int MEDIAPLAYER_STATE_STARTED = 4;
        int MEDIAPLAYER_STATE_PAUSED = 5;
        int MEDIAPLAYER_STATE_STOPPED = 6;
        int MEDIAPLAYER_STATE_PLAYBACKCOMPLETED = 7;
        int MEDIAPLAYER_STATE_END = 8;
        int MEDIAPLAYER_STATE_ERROR = 9;
        int MEDIAPLAYER_STATE_BUFFERING = 101;
        int MEDIAPLAYER_STATE_PAUSING = 501;
        int MEDIAPLAYER_STATE_STOPPING = 601;
        int MEDIAPLAYER_STATE_SEEK = 61;
        int MEDIAPLAYER_STATE_LOADING_LIST = 1001;
        int MEDIAPLAYER_STATE_LOADING_ERROR = 1002;
        int MEDIAPLAYER_STATE_LIST_NORMAL = 1003;
        int MEDIAPLAYER_STATE_BUFFER_FAILED = 701;
    }

    /**
     * Only LIST_SHUFFLE makes initPlayList apply a caller's shuffle index list. The negative value
     * lies outside the public range of 0 and 100–105.
     */
    public interface PlayMode {
        int PLAY_MODE_NONE = 0;
        int PLAY_MODE_ONESHOT = 100;
        int PLAY_MODE_ONESHOT_REPEAT = 101;
        int PLAY_MODE_LIST_REPEAT = 103;
        int PLAY_MODE_LIST_SHUFFLE = 104;
        int PLAY_MODE_LIST_SHUFFLE_REPEAT = 105;
        // internal play mode
        int PLAY_MODE_LIST_SHUFFLE_REPEAT_TRIGGER = -10105;
    }

    /**
     * Quality types are small indices, separate from the bit-rate codes in AudioConfig. The
     * numbers 12, 13, 15 and 17 are not defined in this group.
     */
    public interface MusicQuality {
        int SONG_BIT_TYPE_DEFAULT = -1;
        int SONG_BIT_TYPE_3G_LOW = 0;
        int SONG_BIT_TYPE_3G_NORMAL = 1;
        int SONG_BIT_TYPE_3G_CHEAP = 2;
        int SONG_BIT_TYPE_3G_HIGH = 3;
        int SONG_BIT_TYPE_WIFI_STANDARD = 4;
        int SONG_BIT_TYPE_WIFI_HIGH = 5;
        int SONG_BIT_TYPE_WIFI_SQ = 6;
        int SONG_BIT_TYPE_128_MP3 = 7;
        int SONG_BIT_TYPE_96_ACC = 8;
        int SONG_BIT_TYPE_48_ACC = 9;
        int SONG_BIT_TYPE_3G_SQ = 10;
        int SONG_BIT_TYPE_HIGH_RES = 11;
        int SONG_BIT_TYPE_WIFI_EXCELLENT = 14;
        int SONG_BIT_TYPE_360RA = 16; // 这里并不是码率，只代表360RA音质
        int SONG_BIT_TYPE_DOLBY = 18;
        int SONG_BIT_TYPE_WIFI_GALAXY = 19;
        int SONG_BIT_TYPE_MASTER = 20;
    }

    /**
     * Results travel as plain ints, so callers compare them with ==. MusicPlayerUtil.initPlayList
     * retries only on PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL and treats every other value, success or
     * not, as final.
     */
    public interface PlayError {
        int PLAY_ERR_IPC = -1;
        int PLAY_ERR_NO_RIGHT = -3;
        int PLAY_ERR_DEBOUNCE = -2;
        int PLAY_ERR_NONE = 0;
        int PLAY_ERR_SYSEXP = 1;
        int PLAY_ERR_FULLSTORAGE = 2;
        int PLAY_ERR_NOFILE = 3;
        int PLAY_ERR_UNSUPPORT = 4;
        int PLAY_ERR_NONETWORK = 5;
        int PLAY_ERR_NOSONGINFO = 6;
        int PLAY_ERR_NULLLIST = 7;
        int PLAY_ERR_NONE_AND_LOAD_LIST = 8;
        int PLAY_ERR_NONE_AND_NOPLAY = 9;
        int PLAY_ERR_CANNT_PLAY_OTHER = 10;
        int PLAY_ERR_PLAYPOS_ERR = 11;
        int PLAY_ERR_SONGINFO_CANNOT_PLAY = 12;
        int PLAY_ERR_ALL_CANNOT_PLAY = 13;
        int PLAY_ERR_SHOW_UNICOM_TOAST = 14;
        int PLAY_ERR_CHECK_2G_TOAST = 15;
        int PLAY_ERR_CHECK_2G_DIALOG = 16;
        int PLAY_ERR_CHECK_2G_NOT_TOAST = 17;
        int PLAY_ERR_CHECK_2G_NOT_DIALOG = 18;// 不提示，放弃本次播放
        int PLAY_ERR_THE_SAME_SONG = 19;// play同一首歌 3秒内retry
        int PLAY_ERR_THE_QPLAY_PLAY = 20;// qplay动态优化
        int PLAY_ERR_CANNOT_RESUME_OR_PAUSE = 21; // 在停止的时候，不能resume或者pause
        int PLAY_ERR_CANNOT_STOP = 22; // 在停止状态，不能要求停止
        int PLAY_ERR_CHECK_2G_REDOWNLOAD_DIALOG = 23;
        int PLAY_ERR_CHECK_2G_REDOWNLOAD_NOT_DIALOG = 24; // 不提示，放弃本次播放 for redownload scene
        int PLAY_ERR_CHECK_LIST_IS_NULL = 25;
        int PLAY_ERR_IDLE = 26;
        int PLAY_ERR_ALREADY_LOADING_LIST = 27;
        int PLAY_ERR_LIST_TOO_LONG_OTHER = 28;
        int PLAY_ERR_RADIO_NO_NEXT = 29; // 广播电台播放下一首时时不允许的，例如用户刚刚点击广播电台，列表首次返回前
        int PLAY_ERR_NO_SDCARD = 30; // no sdcard
        int PLAY_ERR_DELETE_RADIO = 31; // delete radio song
        int PLAY_ERR_FILE_SYSEXP = 32;  // from MediaPlayer.OnErrorListener.onError sys_error
        int PLAY_ERR_SETDATA_EXP = 33;
        int PLAY_ERR_CHECK_2G_SQ_DIALOG = 34;// SQ音质检查3G
        int PLAY_ERR_PUBLIC_RADIO_NO_NEXT = 35;// 广播类型-无下一首
        int PLAY_ERR_RADIO_LOADING = 36; // 广播类型-loading而不可操作
        int PLAY_ERR_DELETE_FILE = 37; // from MusicDownloadService
        int PLAY_ERR_STRICT_VKEY = 38;// from StreamingPlayer
        int PLAY_ERR_DATA_SOURCE = 39;// from MediaPlayer
        int PLAY_ERR_NO_SOURCE = 40;// from StreamingPlayer retry when null's number in a row is more than 3 times
        int PLAY_ERR_UNKNOWN_SOURCE = 41;// from StreamingPlayer isn't define source
        int PLAY_ERR_CANT_GET_WEIYUN_STREAM_SOURCE = 42;// from localsongplayer if source == LocalSongInfo.FILE_WEIYUN and success is false
        int FAILED_TO_CREATE_STREAMING_REQUEST = 43;// from VKeyManager if kUserLoginInfoTypeInvalid
        int FAILED_OVERSEA = 44;// from VKeyManager if result == kVKeyManagerVKeyResultOversea
        int PLAY_ERR_EXTERNAL_FILE = 45;// from VKeyManager if result == kVKeyManagerVKeyResultRedirect
        int PLAY_ERR_DOWNLOAD_FILE = 46;// from StreamingPlayer if resource triggers index out of bounds exception
        int PLAY_ERR_CACHE_FILE = 47;// from StreamingPlayer if resource is null
        int PLAY_ERR_AD_FILE_DELETE = 48;// from StreamingPlayer if file create failed when stream playing
        int PLAY_ERR_PERMISSION_DENY = 49;// from VKeyManager if result == kVKeyManagerVKeyResultLossPermision
        int PLAY_FAIL_NOT_TRY = 50; // Velociraptor retry times over limit
        int PLAY_FAIL_LONG_RADIO_PAY_BLOCK = 51;//电台支付拦截
        int PLAY_ERR_ARGS_NULL = 51;// 传递给Player的参数为空，说明相关逻辑存在问题
        int PLAY_ERR_DISLIKE_SONG = 52;//屏蔽
        int PLAY_ERR_INTERCEPT_FOLLOW_GUEST_ROOM = 53;//播放关注嘉宾的直播间时未弹出播放前的开关引导浮层
        int PLAY_ERR_NEED_TO_PLAY_AD = 54;//播放广告时播放进度条需隐藏，客户端会自动跳转到活的播放引导页
        int PLAY_ERR_PLAY_LIST_NEED_COPY = 55; // 自定义歌单被导入需要先拷贝后再播
        int PLAY_ERR_360_RA_LIBRARY_NOT_EXIST = 56;//  360ra 解码库不存在，无法播放音乐
        int PLAY_ERR_LONG_AUDIO_NOT_PREPARE_NEXT = 57;//大牛直播切台时不需要准备下一首
        int PLAY_ERR_SAME_SONG_WITH_CUR = 58;// 要播放的歌曲与当前一致
        int PLAY_ERR_NOT_REPREPARE_NEXT_WITH_SHORT_TIME = 59;// 上次重拉距离本次过短，不重拉
        int PLAY_ERR_SERVICE_NOT_OPENED = 60;
        int PLAY_ERR_URL_IS_NULL_NO_NETWORK = 61;
        int PLAY_ERR_URL_IS_NULL = 62;
        /**
         * The one code initPlayList retries on: up to 10 attempts 50 ms apart, while its list is
         * still the newest requested.
         */
        int PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL = 63;
        /** 免费密钥过期 */
        int PLAY_ERR_FREE_TOKEN_EXPIRED 		= 64;
        int PLAY_ERR_REQUEST_FOCUS_FAILED 		= 65;
        /** 由于业务在黑名单中，不允许播放 */
        int PLAY_ERR_BUSINESS_BLOCKED 			= 66;
        /** 由于电台数据为空，不允许上一首点击 */
        int PLAY_ERR_RADIO_NO_PREV 		      	  = 67;
        /** 创建文件失败 */
        int PLAY_ERR_CREATE_FILE                  = 68;
        // 当前状态不对(应该属于pause状态不能resume等)
        int PLAY_ERR_WRONG_STATE                  = 69;
        int PLAY_ERR_SONG_INFO_IS_NULL_FROM_REMOTE = 70;
        /**
         * The pay-related codes occupy 121–123 and are declared out of numeric order.
         */
        int PLAY_ERR_SONGINFO_CANNOT_PLAY_PAY_TRACK = 122;
        int PLAY_ERR_SONGINFO_CANNOT_PLAY_VIP_SONG = 123;
        int PLAY_ERR_SONGINFO_CANNOT_PLAY_PAY_ALBUM = 121;

        /**
         * Far above every other value in this group, so it cannot clash with any result code here.
         */
        int PLAY_EXTRA_FIRST_PIECE = 300001;
    }

    /**
     * Buffer progress codes, kept apart from the BUFFERING play state (101).
     */
    public interface BufferState {
        int BUFFER_STATE_IDLE = 0;
        int BUFFER_STATE_START = 1;
        int BUFFER_STATE_FINISH = 2;
        int BUFFER_STATE_FAILED = 3;
    }

    /**
     * Here OPEN is 1, while AutoOpenPlayer and OpenTranslation use OPEN = 0 and CLOSE = 1, so the
     * same name maps to opposite values across these settings.
     */
    public interface PlayInBackground {
        int CLOSE = 0;
        int OPEN = 1;
    }

    public interface AutoOpenPlayer{
        int OPEN = 0;
        int CLOSE = 1;
    }

    /**
     * Lyric states start at 1, so 0 is not a defined lyric state.
     */
    public interface LyricState{
        int DEFAULT_LYRIC = 1;//本地歌或者离线无歌词的歌曲
        int SEARCHING_LYRIC = 2;//正在搜索歌词
        int HAVE_LYRIC = 3;//有歌词
        int NO_LYRIC = 4;//找不到歌词可以尝试歌词搜索
    }

    public interface OpenTranslation{
        int OPEN = 0;
        int CLOSE = 1;
    }
}
