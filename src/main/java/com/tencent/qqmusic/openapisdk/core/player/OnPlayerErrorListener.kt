package com.tencent.qqmusic.openapisdk.core.player

/**
 * Hears play errors, with their code, message and hint.
 */
fun interface OnPlayerErrorListener {
    fun onPlayerError(errorData: PlayErrorData)
}
