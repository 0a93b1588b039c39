/*
 * Holds a speed-test response parsed by Gson, with each property bound to a fixed JSON key through
 * SerializedName, so renaming a Kotlin property leaves the key it reads unchanged.
 */
package com.tencent.qqmusic.qplayer.core.speedtest

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields reflectively, so a key missing from the JSON can leave a non-null-typed
 * property null or zero.
 */
data class AudioSpeedTestResp(
    @SerializedName("expiration")
    val expiration: Int,
    @SerializedName("freeflowsip")
    val freeflowsip: List<String>,
    @SerializedName("keepalivefile")
    val keepalivefile: String,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("retcode")
    val retcode: Int,
    @SerializedName("servercheck")
    val servercheck: String,
    @SerializedName("sip")
    val sip: List<String>,
    @SerializedName("testfile2g")
    val testfile2g: String,
    @SerializedName("testfilewifi")
    val testfilewifi: String,
    @SerializedName("uin")
    val uin: String,
    @SerializedName("userip")
    val userip: String,
    @SerializedName("vkey")
    val vkey: String
)
