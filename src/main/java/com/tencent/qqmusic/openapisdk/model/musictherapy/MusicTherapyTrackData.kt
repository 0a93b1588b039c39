package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep

/**
 * The resources of one therapy track: its video ids (landscape and portrait) and its songs.
 */
@Keep
data class MusicTherapyTrackData(
    val mvVid: String = "",
    val mvVidPor: String = "",
    val therapySongInfoList: ArrayList<TherapySongInfo> = arrayListOf()
)
