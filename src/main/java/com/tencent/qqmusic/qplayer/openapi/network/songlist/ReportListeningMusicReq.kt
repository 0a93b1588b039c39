/*
 * Request body for reporting listening progress of one song, passed to BaseOpiRequest with the
 * fcg_music_custom_report_listening_music.fcg name; all wire keys are capitalized except speed,
 * which also travels as a String.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class ReportListeningMusicReq(
    @SerializedName("Songmid") val songMid: String?,
    @SerializedName("Songid") val songId: Long,
    @SerializedName("Songtype") val songType: Int?,
    @SerializedName("PauseFlag") val pauseFlag: Boolean,
    @SerializedName("RemainingTime") val remainingTime: Long,
    @SerializedName("SongPlayTime") val songPlayTime: Long,
    @SerializedName("speed") val speed: String,
    @SerializedName("PlayList") val playList: List<Long>?
) :
    BaseOpiRequest("fcg_music_custom_report_listening_music.fcg")
