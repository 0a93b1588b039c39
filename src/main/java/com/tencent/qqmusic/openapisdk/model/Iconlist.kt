/*
 * Gson-mapped data class describing an icon: its plain size and source URL, an animated GIF
 * variant with its own size and play count, a grey variant with size, side offsets and text, and
 * display strings plus a nested Title. Because every parameter has a default, Kotlin generates a
 * no-argument constructor, so Gson keeps these defaults for any key absent from the JSON.
 */
package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Iconlist(

    @SerializedName("desc")
    val desc: String = "",
    @SerializedName("ext")
    val ext: String = "",
    @SerializedName("GifHeight")
    val gifHeight: Int = 0,
    @SerializedName("GifTimes")
    val gifTimes: Int = 0,
    @SerializedName("GifURL")
    val gifURL: String = "",
    @SerializedName("GifWidth")
    val gifWidth: Int = 0,
    @SerializedName("GreyHeight")
    val greyHeight: Int = 0,
    @SerializedName("GreyLeft")
    val greyLeft: Int = 0,
    @SerializedName("GreyRight")
    val greyRight: Int = 0,
    @SerializedName("GreyText")
    val greyText: String = "",
    @SerializedName("GreyURL")
    val greyURL: String = "",
    @SerializedName("GreyWidth")
    val greyWidth: Int = 0,
    @SerializedName("height")
    val height: Int = 0,
    @SerializedName("Helptxt")
    val helptxt: String = "",
    @SerializedName("srcUrl")
    val srcUrl: String = "",
    @SerializedName("style")
    val style: String = "",
    @SerializedName("Tips")
    val tips: String = "",
    @SerializedName("Title")
    val title: Title = Title(),
    @SerializedName("width")
    val width: Int = 0
)
