/*
 * Maps a JSON object's name and value fields onto slotKey and slotValue.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class SlotItem(
    @SerializedName("name")
    val slotKey: String,
    @SerializedName("value")
    val slotValue: String
)
