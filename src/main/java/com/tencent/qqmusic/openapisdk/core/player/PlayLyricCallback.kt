package com.tencent.qqmusic.openapisdk.core.player

/**
 * The host's receiver of lyrics; the player hands it to the registered lyric parse service as the
 * lyric source.
 */
interface PlayLyricCallback
