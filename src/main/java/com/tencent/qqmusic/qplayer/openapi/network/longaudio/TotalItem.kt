/*
 * Holds the JSON lists under "ids" and "titles"; either list may be null.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName

data class TotalItem(
    @SerializedName("ids") val ids: MutableList<Int>?,
    @SerializedName("titles") val titles: MutableList<String>?
)
