package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep

/**
 * The music therapy configuration: every therapy class and the resources of the entry page.
 */
@Keep
data class MusicTherapyListData(
    val therapyInfoList: List<TherapyInfo> = emptyList(),
    val therapyMainRes: TherapyMainRes? = null
)
