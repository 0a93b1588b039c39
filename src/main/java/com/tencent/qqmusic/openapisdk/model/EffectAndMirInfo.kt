package com.tencent.qqmusic.openapisdk.model

/**
 * A song's lyric animation effect with its unique id and the server code, or, for the MIR type,
 * the MIR payload alone.
 */
data class EffectAndMirInfo(
    val effect: String?,
    val uniqID: String?,
    val code: Int,
    val mir: String? = null
)
