/*
 * Groups two integer constants; being const, they are inlined at each use.
 */
package com.tencent.qqmusicsdk.player.playlist

/**
 * 电台相关常量
 */
object MusicRadioConstants {

    const val RADIO_CONST_3 = 3

    const val RADIO_CONST_5 = 5
}
