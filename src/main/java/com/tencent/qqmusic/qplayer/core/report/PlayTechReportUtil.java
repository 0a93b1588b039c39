/*
 * Copies a play session's statistics into a PlayInfoReport, both as typed fields and as named
 * string, int and long entries. It also adds values fetched from global services: play speed,
 * vocal level, search attributes and an order room id. fillReport is the entry point and calls the
 * private helpers in a fixed order. Keys such as trace, source_id and source_type can be put more
 * than once, so the order of puts decides which value comes last. reportSource is shared static
 * state set through setSource.
 */
package com.tencent.qqmusic.qplayer.core.report;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.openapisdk.business_common.Global;
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.openapisdk.core.player.VocalPercent;
import com.tencent.qqmusic.openapisdk.hologram.service.IOrderSongService;
import com.tencent.qqmusic.openapisdk.model.PlaySpeedType;
import com.tencent.qqmusic.openapisdk.model.song.SongExtra;
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper;
import com.tencent.qqmusic.qplayer.report.report.PlayInfoReport;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.PlayerVocalAccompanyAdjustImpl;
import com.tencent.qqmusicsdk.player.playermanager.PlayInfoStatistic;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 上报工具类
 */
public class PlayTechReportUtil {

    /**
     * Public and static, so every caller shares the last value passed to setSource; nothing in
     * this class reads it.
     */
    public static String reportSource = "";

    /**
     * 设置上报场景
     *
     * @param reportSource 上报场景
     */
    public static void setSource(String reportSource) {
        PlayTechReportUtil.reportSource = reportSource;
    }

    /**
     * 将数据统计器的数据拷贝进用来上报的对象内
     *
     * @param report 用来上报的对象
     * @param statistic 数据统计器
     */
    public static void fillReport(PlayInfoReport report, PlayInfoStatistic statistic) {
        // Key version 7 selects the long-audio play speed and the content type "longaudio"; any
        // other value selects the song ones. contentId is later reused as content_type.
        if (statistic.getKey_Version() == 7) {
            addPlaySpeed(report, PlaySpeedType.LONG_AUDIO);
            report.contentId = "longaudio";
        } else {
            addPlaySpeed(report, PlaySpeedType.SONG);
            report.contentId = "song";
        }
        addVocalAccompany(report, statistic.getKey_VocalAccompany_Enable());

        // bufferTime holds the song id here and is reused below as content_id.
        report.bufferTime = statistic.getKey_SongId();
        report.songType = statistic.getKey_songtype();
        report.playMode = statistic.getKey_playtype();
        report.playDuration = statistic.getKey_time();
        report.firstBufferTime = statistic.getKey_time2();
        report.cacheType = statistic.getKey_hasbuffer();
        report.secondCacheCount = statistic.getKey_secondCacheCount();
        report.extraInfo = statistic.getKey_cdn();
        report.cdnIp = statistic.getKey_cdnip();
        report.hijackFlag = statistic.getKey_Hijackflag();
        report.errCode = statistic.getKey_Err();
        report.errorCode = statistic.getKey_ErrCode();
        report.retryCount = statistic.getKey_Retry();
        report.playerRetry = statistic.getKey_Player_Retry();
        report.playDevice = statistic.getKey_PlayDevice();
        report.fileType = statistic.getKey_FileType();
        report.isSoftDecode = statistic.getKey_SoftDecode();
        report.streamUrl = statistic.getKey_ErrUrl();
        report.networkCount = statistic.getKey_url();
        report.clipped = statistic.getKey_ClippedNum();
        report.totalCost = statistic.getKey_audiotime();
        report.vkeyCount = statistic.getKey_SuperSound();
        report.from = statistic.getKey_From();
        report.vkey = statistic.getKey_Vkey();
        // Background is 1 when try-play is enabled in the config, else 0.
        report.setBackground((QQMusicConfigNew.INSTANCE.isTryPlayEnabled()) ? 1 : 0);
        report.setPlaySongType(statistic.getKey_playtype());

        // From here, most statistic values are also put under report keys, some duplicating the
        // typed fields above.
        report.putString("c_opertime", statistic.getKey_ReportTime());
        report.putString("content_type", report.contentId);
        report.putLong("content_id",report.bufferTime);
        report.putString("song_id", statistic.getKey_SongMid());
        // The 1000L factor makes the product a long, so 215 becomes 215000 without int overflow.
        report.putLong("play_duration", statistic.getKey_time() * 1000L);
        report.putLong("content_duration", statistic.getKey_audiotime());
        // Appending an empty string turns the url number into text, e.g. 4 into "4".
        report.putString("content_quality", statistic.getKey_url() + "");
        // Overwritten by the song extra's trace when that JSON parses.
        report.putString("trace", statistic.getKey_Trace());

        if (!TextUtils.isEmpty(statistic.getKey_SongExtra())) {
            // A null parse result skips the block and keeps the statistic's trace.
            SongExtra songExtra = GsonHelper.safeFromJsonString(statistic.getKey_SongExtra(), SongExtra.class);
            if (songExtra != null) {
                // source_type and source_id are put again near the end with the statistic's
                // from-type and from-id.
                report.putInt("source_type", songExtra.getSourceType());
                report.putString("source_id", songExtra.getSourceId());
                report.putString("trace", songExtra.getTrace());
                report.putString("abt", songExtra.getAbt());
                report.putString("extra_info", songExtra.getExtra());
            }
        }
        report.putLong("content_exactid", statistic.getKey_SongId());
        report.putInt("contentsubid", statistic.getKey_songtype());
        report.putInt("playtype", statistic.getKey_playtype());
        report.putLong("firstBufferTime", statistic.getKey_time2());
        report.putInt("cachetype", statistic.getKey_hasbuffer());
        report.putInt("secondCacheCount", statistic.getKey_secondCacheCount());
        report.putString("cdn", statistic.getKey_cdn());
        report.putString("cdnip", statistic.getKey_cdnip());
        report.putInt("hijackflag", statistic.getKey_Hijackflag());
        report.putInt("err", statistic.getKey_Err());
        report.putString("errcode", statistic.getKey_ErrCode());
        report.putInt("retry", statistic.getKey_Retry());
        report.putInt("player_retry", statistic.getKey_Player_Retry());
        report.putInt("playdevice", statistic.getKey_PlayDevice());
        report.putString("filetype", statistic.getKey_FileType());
        report.putInt("issoftdecode", statistic.getKey_SoftDecode());
        report.putString("streamurl", statistic.getKey_ErrUrl());
        report.putInt("url", statistic.getKey_url());
        report.putInt("clipped", statistic.getKey_ClippedNum());
        report.putInt("supersound", statistic.getKey_SuperSound());
        report.putString("audio_effect", statistic.getKey_AudioEffect());
        report.addValue("from", statistic.getKey_From(), false);
        report.putString("vkey", statistic.getKey_Vkey());
        report.putString("tjreport", statistic.getKey_TjReport());
        report.putInt("action_type", statistic.getKey_ACTION_TYPE());
        report.putInt("player_type", statistic.getKey_PlayerType());
        report.putString("sb_time", statistic.getSbTimes());
        report.putString("sb_duration", statistic.getSbDurations());
        // Set to 1 only when the url value equals 50.
        report.putExtra("is_aidrive", statistic.getKey_url() == 50 ? 1 : 0);
        // Search attributes and the decoded ext map may add further keys. Both run before
        // source_id and source_type are put for the last time.
        setSearchBehaviour(report, statistic);
        setReportExt(report, statistic);
        report.putString("source_id", statistic.getKey_FromId());
        report.putInt("source_type", statistic.getKey_FromType());

        // The room id is added only when the order service exists and returns a non-empty id.
        IOrderSongService orderSongService = PlayReportKt.getOrderSongService();
        if (orderSongService != null) {
            String orderId = orderSongService.getOrderId();
            if (!TextUtils.isEmpty(orderId)) {
                report.putExtra("co_request_room_id", orderId);
            }
        }

    }

    /**
     * Any exception from the speed lookup falls back to "1.0", so play_speed is always put.
     */
    private static void addPlaySpeed(PlayInfoReport report, PlaySpeedType type) {
        try {
            report.putString("play_speed", String.valueOf(Global.getPlayerModuleApi().getPlaySpeed(type)));
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/report/PlayTechReportUtil", "addPlaySpeed");
            report.putString("play_speed", "1.0");
        }
    }


    /**
     * int15 carries the raw enable flag; int16 carries the current vocal percent converted to a
     * level.
     */
    private static void addVocalAccompany(PlayInfoReport report, int vocalAccompanyEnable) {
        report.putInt("int15", vocalAccompanyEnable);
        VocalPercent percent = Global.getVocalAccompanyApi().getCurrentVocalPercent();
        report.putInt("int16", PlayerVocalAccompanyAdjustImpl.Companion.getInstance().toLevel(percent.getValue()));
    }


    /**
     * The ext value is Base64-encoded JSON of a string map, and only a non-empty decoded map is
     * merged as extras. Any Throwable, such as bad Base64, is logged and not rethrown.
     */
    private static void setReportExt(PlayInfoReport report, PlayInfoStatistic statistic) {
        String ext = statistic.getKey_Ext();
        if (!TextUtils.isEmpty(ext)) {
            try {
                String json = new String(Base64.decode(ext, Base64.DEFAULT));
                if (!TextUtils.isEmpty(json)) {
                    // The anonymous TypeToken subclass keeps the generic Map<String, String> type
                    // so Gson can deserialize into it.
                    Type type = new TypeToken<Map<String, String>>(){}.getType();
                    Map<String, String> extMap = GsonHelper.safeFromJsonStringType(json, type);
                    if (extMap != null && !extMap.isEmpty()) {
                        report.putAllExtras(extMap);
                    }
                }
            } catch (Throwable th) {
                MethodCallLogger.logException(th, "com/tencent/qqmusic/qplayer/core/report/PlayTechReportUtil", "setReportExt");
                MLog.errorThrowable("PlayTechReportUtil", "[setExt] exception.", th);
            }
        }
    }

    /**
     * 设置搜索行为上报数据
     */
    public static void setSearchBehaviour(PlayInfoReport report, PlayInfoStatistic statistic) {
        long songId = statistic.getKey_SongId();
        int songType = statistic.getKey_songtype();
        String songMid = statistic.getKey_SongMid();
        // The lookup is keyed by song id and song type as strings, plus the mid.
        Map<String, String> attrs = Global.getOpenApiModule().getSongSearchInfo(String.valueOf(songId), String.valueOf(songType), songMid);

        if (attrs != null && !attrs.isEmpty()) {
            // Every attribute is put as a string; newword is also put as an extra.
            for (Map.Entry<String, String> entry : attrs.entrySet()) {
                report.putString(entry.getKey(), entry.getValue());
            }
            String newWord = attrs.get("newword");
            if (newWord != null) {
                report.putExtra("newword", newWord);
            }

        }
    }
}
