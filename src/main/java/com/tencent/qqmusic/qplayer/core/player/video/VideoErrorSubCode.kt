/*
 * Groups six integer error sub-code constants in one object, so callers can compare a reported
 * sub-code against fixed values.
 */
package com.tencent.qqmusic.qplayer.core.player.video

object VideoErrorSubCode {
    const val ERROR_SUB_CODE_1 = -808465656

    const val ERROR_SUB_CODE_2 = -825242872

    const val ERROR_SUB_CODE_3 = -858797304

    const val ERROR_SUB_CODE_4 = -875574520

    const val ERROR_SUB_CODE_5 = -1482175736

    const val ERROR_SUB_CODE_6 = -1482175992
}
