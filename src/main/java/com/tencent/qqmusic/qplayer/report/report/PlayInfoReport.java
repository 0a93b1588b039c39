/*
 * Gathers the fields of one playback event and writes them into the report payload inherited from
 * BaseReport. Each setter stores the value in a public field and hands it to putInt, putString,
 * putLong or addValue under one of the key constants here, so field and payload match for values
 * set through setters. Some setters transform the value: booleans become 1 or 0, durations are
 * multiplied by 1000, the stream URL is Base64-encoded, and the three original-content values are
 * written only for a nonzero id. extractExtra and getCdn are separate helpers that parse a JSON
 * string and cut a host out of a URL.
 */
package com.tencent.qqmusic.qplayer.report.report;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.Base64;
import com.tencent.qqmusic.innovation.common.util.GsonUtils;
import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.util.Map;

public class PlayInfoReport extends BaseReport {
    public static final String KEY_CDN_IP = "cdnip";
    public static final int SOURCE_TYPE_4 = 4;
    public static final String KEY_VKEY = "vkey";
    public static final int SOURCE_TYPE_11 = 11;
    public static final String KEY_ERR = "err";
    public static final int SOURCE_TYPE_12 = 12;
    public static final String KEY_ERR_CODE = "errcode";
    private static final long LIMIT_99 = 99;
    public static final String KEY_RETRY = "retry";
    private static final long LIMIT_199 = 199;
    public static final String KEY_DESKTOP_LYRIC = "desktoplyric";
    public static final String KEY_URL = "url";
    public static final String KEY_SUPER_SOUND = "supersound";
    public static final String KEY_AUDIO_EFFECT = "audio_effect";
    public static final String KEY_HIJACK_FLAG = "hijackflag";
    public static final String KEY_IS_SOFT_DECODE = "issoftdecode";
    public static final String KEY_FILE_TYPE = "filetype";
    public static final String KEY_STREAM_URL = "streamurl";
    public static final String KEY_FINAL_URL = "fURL";
    public static final String KEY_PLAYER_RETRY = "player_retry";
    /**
     * FLAG_TRUE and FLAG_ON are both 1, the value setDesktopLyric and setSoftDecode write for
     * true.
     */
    public static final int FLAG_TRUE = 1;
    public static final int FLAG_ON = 1;
    private static final String KEY_VID = "vid";
    private static final String KEY_MV_CID = "mvcid";
    private static final String KEY_MV_TYPE = "mvtype";
    public static final String TAG = "PlayInfoReport";
    private static final String KEY_TOPIC = "topic";
    private static final String KEY_SDK = "sdk";
    private static final String KEY_CLARITY = "clarity";
    private static final String KEY_PRI_PLAY_MV = "priplaymv";
    private static final String KEY_OPEN_STORE = "openstore";
    private static final String KEY_ORIGINAL_ID = "original_id";
    public static final int CONTENT_TYPE_1 = 1;
    private static final String KEY_ORIGINAL_TYPE = "original_type";
    public static final int CONTENT_TYPE_2 = 2;
    private static final String KEY_BIZ = "biz";
    public static final int CONTENT_TYPE_3 = 3;
    public static final String KEY_PLAY_DEVICE = "playdevice";
    public static final int CONTENT_TYPE_4 = 4;
    public static final String KEY_BLUETOOTH = "bluetooth";
    public static final int CONTENT_TYPE_7 = 7;
    public static final String KEY_REC_REASON = "rec_reason";
    public static final String KEY_OPER_TIME = "c_opertime";
    public static final String KEY_CLIPPED = "clipped";
    public static final String KEY_CONTENT_TYPE = "content_type";
    public static final String KEY_TJ_REPORT = "tjreport";
    public static final String KEY_CONTENT_ID = "content_id";
    public static final String KEY_TJ_TJ_REPORT = "tjtjreport";
    public static final String KEY_SONG_ID = "song_id";
    public static final String KEY_IS_TV_SCREEN_PLAY = "is_tvscreen_play";
    public static final String KEY_BG = "bg";
    public static final String KEY_ACTION_TYPE = "action_type";
    public static final String KEY_PLAY_DURATION = "play_duration";
    public static final String KEY_SIM_TYPE = "c_sim_type";
    public static final String KEY_PLAY_SPEED = "play_speed";
    public static final int SIM_TYPE_0 = 0;
    public static final String KEY_CONTENT_DURATION = "content_duration";
    public static final int SIM_TYPE_1 = 1;
    public static final String KEY_CONTENT_QUALITY = "content_quality";
    public static final int SIM_TYPE_2 = 2;
    public static final String KEY_TRACE = "trace";
    public static final String KEY_PLAYER_TYPE = "player_type";
    public static final String KEY_PLAY_SONG_TYPE = "play_song_type";
    /**
     * Same string as KEY_SOURCE_TYPE, so both constants name the one entry that setSourceType
     * writes.
     */
    public static final String KEY_PLAYER_SOURCE_TYPE = "source_type";
    public static final String KEY_CONTENT_SUB_ID = "contentsubid";
    public static final String KEY_SB_TIME = "sb_time";
    public static final String KEY_CONTENT_EXACT_ID = "content_exactid";
    public static final String KEY_SB_DURATION = "sb_duration";
    public static final String KEY_SONG_TYPE = "songtype";
    public static final String KEY_IS_AI_DRIVE = "is_aidrive";
    public static final String KEY_FIRST_BUFFER_TIME = "firstBufferTime";
    public static final String KEY_OUT_DEV = "outdev";
    public static final String KEY_PLAY_TYPE = "playtype";
    public static final String KEY_SOURCE_ID = "source_id";
    public static final String KEY_FROM = "from";
    public static final String KEY_SOURCE_TYPE = "source_type";
    public static final String KEY_DTS = "dts";
    public static final int SOURCE_TYPE_0 = 0;
    public static final String KEY_CACHE_TYPE = "cachetype";
    public static final int SOURCE_TYPE_1 = 1;
    public static final String KEY_SECOND_CACHE_COUNT = "secondCacheCount";
    public static final int SOURCE_TYPE_2 = 2;
    public static final String KEY_CDN = "cdn";
    public static final int SOURCE_TYPE_3 = 3;
    /**
     * Fields without a setter in this class, such as contentId, songId and vkey, are not passed to
     * any put call by this class.
     */
    public String contentId;
    public long songId;
    public int songType;
    public long playDuration;
    public long firstBufferTime;
    public int playType;
    public String from;
    public int dts;
    public int cacheType;
    public int secondCacheCount;
    public String cdn;
    public String cdnIp;
    public String vkey;
    public int errCode;
    public int background;
    public int sourceType;
    public int playSongType;
    public String errorCode;
    public int retryCount;
    public int desktopLyric;
    public int superSound;
    public int audioEffect;
    /**
     * Separate from firstBufferTime; only firstBufferTime has a setter here.
     */
    public long bufferTime;
    public int hijackFlag;
    public int isSoftDecode;
    public String fileType;
    public String streamUrl;
    public String finalUrl;
    public int playerRetry;
    public String extraInfo;
    public int vkeyCount;
    public int networkCount;
    public long totalCost;
    public int urlType;
    public int bufferCount;
    public long originalId;
    public int originalType;
    public int biz;
    public int playDevice;
    public String bluetooth;
    public String sourceId;
    public int clipped;
    public String tjReport;
    public String tjTjReport;
    public int playMode;
    public int outDev;

    public PlayInfoReport() {
    super("play", "event_qplay_edge_play", true);
  }

    /**
     * Returns null both for null or empty input and for JSON that fails to parse (the failure is
     * logged), so a null result does not tell the two apart. On success the map holds whatever
     * value types Gson produced.
     */
    public Map<String, Object> extractExtra(String json) {
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    try {
      return GsonUtils.fromJson(json, Map.class);
    } catch (Exception e) {
      MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/report/report/PlayInfoReport", "extractExtra");
      MLog.errorThrowable(TAG, "", e);
      return null;
    }
  }

    /**
     * Base64-encodes the URL's UTF-8 bytes. A null URL yields the marker "init stream url" and an
     * encoding failure yields "base64Exception", so the result is never null.
     */
    private String encodeUrl(String url) {
        String encoded;
        if (url != null) {
            try {
                encoded = new String(Base64.encode(url.getBytes("UTF-8")), "UTF-8");
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/report/report/PlayInfoReport", "encodeUrl");
                encoded = "base64Exception";
            }
        } else {
            encoded = "init stream url";
        }
        return encoded;
  }

    /**
     * Cuts from index 7 up to the last '/', then keeps the text before the first remaining '/'.
     * Example: if the text after the first 7 characters is "host/x/y/f.m4a", the cut gives
     * "host/x/y" and the result is "host". If the last '/' lies before index 7, substring throws,
     * the error is logged and "" is returned.
     */
    private String getCdn(String url) {
        String cdn = "";
        if (url != null) {
            try {
                // skips the scheme prefix and keeps everything up to the last '/'
                String host = url.substring(7, url.lastIndexOf(47));
                // When the cut text contains music.tc.qq.com, the whole path up to the last '/' is
                // kept as the cdn value.
                cdn = (host.contains("/") && !host.contains("music.tc.qq.com")) ? host.substring(0, host.indexOf("/")) : host;
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/report/report/PlayInfoReport", "getCdn");
                MLog.errorException("PlayInfoStatics", e);
            }
        }
        return cdn;
    }

    public void setBackground(int value) {
        this.background = value;
        putInt(KEY_BG, value);
    }

    public void setBluetooth(String value) {
        this.bluetooth = value;
        putString(KEY_BLUETOOTH, value);
    }

    public void setCacheType(int value) {
        this.cacheType = value;
        putInt(KEY_CACHE_TYPE, value);
    }

    public void setClipped(int value) {
        this.clipped = value;
        putInt("clipped", value);
    }

    /**
     * Stored as 1 or 0 in both the field and the payload.
     */
    public void setDesktopLyric(boolean enabled) {
        int flag = enabled ? 1 : 0;
        this.desktopLyric = flag;
        putInt(KEY_DESKTOP_LYRIC, flag);
    }

    /**
     * The int code goes under "err", while setErrorCode writes a string code under the separate
     * "errcode" key.
     */
    public void setError(int value) {
        this.errCode = value;
        putInt(KEY_ERR, value);
    }

    public void setErrorCode(String value) {
        this.errorCode = value;
        putString("errcode", value);
    }

    public void setFinalUrl(String url) {
        putString("fURL", url);
        this.finalUrl = url;
    }

    public void setFirstBufferTime(long time) {
        this.firstBufferTime = time;
        putLong(KEY_FIRST_BUFFER_TIME, time);
  }

    public void setFrom(String value) {
        this.from = value;
        // Written through addValue with false, not through plain putString like the
        // other string fields.
        addValue("from", value, false);
    }

    public void setHijackFlag(int value) {
        this.hijackFlag = value;
        putInt("hijackflag", value);
    }

    /**
     * Reads original_id, original_type and biz from the bundle, each defaulting to 0. A null
     * bundle or a zero id changes nothing, so earlier values stay. With id 42 and no type or biz
     * entries, the fields become 42, 0 and 0, and all three keys are written.
     */
    public void setOriginalInfo(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        long id = bundle.getLong("original_id", 0L);
        int type = bundle.getInt("original_type", 0);
        int bizValue = bundle.getInt("biz", 0);
        if (id != 0L) {
            this.originalId = id;
            this.originalType = type;
            this.biz = bizValue;
            putLong("original_id", id);
            putInt("original_type", type);
            putInt("biz", bizValue);
        }
    }

    public void setOutDev(int value) {
        this.outDev = value;
        putInt(KEY_OUT_DEV, value);
    }

    public void setPlayDevice(int value) {
        this.playDevice = value;
        putInt(KEY_PLAY_DEVICE, value);
    }

    /**
     * Only playDuration is kept in a field, and it stays unscaled there. Both payload entries are
     * multiplied by 1000, so 215 and 240 are written as 215000 and 240000. contentDuration is not
     * stored on the object at all.
     */
    public void setPlayDuration(long playDuration, long contentDuration) {
        this.playDuration = playDuration;
        putLong(KEY_PLAY_DURATION, playDuration * 1000);
        putLong("content_duration", contentDuration * 1000);
    }

    /**
     * Writes "player_retry", an entry separate from the "retry" key that setRetry writes.
     */
    public void setPlayerRetry(int value) {
        this.playerRetry = value;
        putInt(KEY_PLAYER_RETRY, value);
  }

    public void setPlaySongType(int value) {
        this.playSongType = value;
        putInt(KEY_PLAY_SONG_TYPE, value);
    }

    public void setRetry(int value) {
        this.retryCount = value;
        putInt("retry", value);
    }

    public void setSecondCacheCount(int value) {
        this.secondCacheCount = value;
        putInt(KEY_SECOND_CACHE_COUNT, value);
    }

    public void setSoftDecode(boolean softDecode) {
        int flag = softDecode ? 1 : 0;
        this.isSoftDecode = flag;
        putInt(KEY_IS_SOFT_DECODE, flag);
    }

    public void setSourceType(int value) {
        this.sourceType = value;
        putInt("source_type", value);
  }

    /**
     * The field and the payload both hold the encoded form and never the raw URL. encodeUrl runs
     * twice on the same input and gives the same string each time.
     */
    public void setStreamUrl(String url) {
        this.streamUrl = encodeUrl(url);
        putString("streamurl", encodeUrl(url));
    }

    public void setTjReport(String value) {
        this.tjReport = value;
        putString(KEY_TJ_REPORT, value);
  }

    public void setTjTjReport(String value) {
        this.tjTjReport = value;
        putString(KEY_TJ_TJ_REPORT, value);
  }

    /**
     * The int URL type is written under key "url" (KEY_URL); the field is named urlType.
     */
    public void setUrlType(int value) {
        this.urlType = value;
        putInt("url", value);
    }
}
