/*
 * Holds extra skin display settings, read from JSON under the serialized key names and passed
 * between Android components as a Parcelable. Every field has a default, so a missing key leaves
 * labelUrl null and both codes 0.
 */
package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class SkinAdditionInfo(
        @SerializedName("label_url")
        val labelUrl: String? = null,
        // 是否可以被大气效果覆盖
        // 0: 不能被大气效果覆盖
        // 1: 可以被大气效果覆盖
        // 2: 可以被大气效果覆盖，包一层白框
        @SerializedName("can_overlay_atomsphere")
        val canCoverAtmosphere: Int = 0,
        // 皮肤模式 预留字段
        // 0 普通模式
        // 1 特效模式1，目前皮肤提供方控制
        // 2-100 预留
        // 100以上 原生特效
        @SerializedName("skinMode")
        val skinMode: Int = 0
) : Parcelable
