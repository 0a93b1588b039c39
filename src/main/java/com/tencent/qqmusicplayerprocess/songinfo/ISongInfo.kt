package com.tencent.qqmusicplayerprocess.songinfo

/**
 * Marks the song types a play list can hold.
 */
interface ISongInfo
