/*
 * Maps a player error, given as an eventType, a what, a subwhat and an optional numeric ext
 * string, onto one API error code. Nested when branches key first on eventType, then on what, then
 * on subwhat or ext. Any eventType other than 0, 1 or 2 yields 0, while unmatched values inside a
 * known eventType fall back to 203. Every non-zero result is written to both QLog and the Android
 * error log before it is returned.
 */
package com.tencent.qqmusic.qplayer.core.player

import android.util.Log
import com.tencent.qqmusic.qplayer.baselib.util.QLog

/**
 * 转换QQMusic的播放错误码（eventType + what + subwhat + ext）到cliapi的error code
 */
fun convertQQMusicPlayErrorToApiError(
    eventType: Int,
    what: Int,
    subwhat: Int,
    ext: String?,
): Int {
    // Example: eventType 1, what 2, subwhat 4 and ext "61" select the ext table and give 213.
    // eventType 2 with what 61 also gives 213 without reading subwhat or ext.
    val retCode = when (eventType) {
        0 -> {
            when (what) {
                -10000 -> {
                    // Only the listed subwhat values turn what -10000 into 5. Every other subwhat,
                    // including 0, gives 204.
                    when (subwhat) {
                        -1482175992,
                        -1482175736,
                        -875574520,
                        -858797304,
                        -825242872,
                        -808465656,
                        -> 5
                        else -> 204
                    }
                }
                4, 6 -> 204
                1, 2, 3 -> 5
                else -> 203
            }
        }
        1 -> {
            when (what) {
                2 -> {
                    when (subwhat) {
                        10 -> 7
                        20 -> 206
                        1, 3 -> 5
                        2 -> 2
                        // For what 2 and subwhat 4 the result depends on ext parsed as an Int. A
                        // null ext makes the subject null, so no listed value matches and the
                        // result is 203.
                        4 -> {
                            // ext carries the detailed error code as a number
                            when (ext?.toInt()) {
                                1, 32, 33, 4 -> 204
                                3 -> 3
                                5, 10 -> 5
                                2 -> 2
                                12, 122, 123 -> 201
                                61 -> 213
                                62 -> 214
                                64 -> 215
                                // Some codes pass through unchanged, such as 65 here and 11 and 65
                                // under eventType 2.
                                65 -> 65
                                68 -> 234
                                39 -> 235
                                else -> 203
                            }
                        }
                        5 -> {
                            when (ext?.toInt()) {
                                -38, -1010, -4, -19, -110, -1007, -10041, -10040 -> 204
                                else -> 203
                            }
                        }
                        6, 7 -> 204
                        else -> 203
                    }
                }
                // This pair maps to 0, the same value as an unknown eventType, so it is treated as
                // no error and is not logged.
                5 -> 0

                66 -> 225

                else -> 203
            }
        }
        2 -> {
            when (what) {
                3, 6 -> 6
                // These what values also produce 0 and so skip the logging below.
                8, 9, 15, 19 -> 0
                7, 25 -> 7
                30 -> 202
                12, 122, 123 -> 201
                5 -> 5
                10 -> 204
                11 -> 11
                61 -> 213
                62 -> 214
                63 -> 212
                64 -> 215
                65 -> 65
                66 -> 225
                67 -> 226
                else -> 203
            }
        }
        else -> 0
    }
    // Zero is the no-error result, so only mappings to a real error code produce log lines.
    if (retCode != 0) {
        QLog.logInfo(
            "ApiErrorCodeUtilKt",
            "[convertQQMusicPlayErrorToApiError], eventType: $eventType, what: $what, subwhat: $subwhat, ex: ${ext ?: ""}, finalRetCode: $retCode"
        )
        Log.e(
            "ApiErrorCodeUtilKt",
            "[convertQQMusicPlayErrorToApiError], eventType: $eventType, what: $what, subwhat: $subwhat, ex: ${ext ?: ""}, finalRetCode: $retCode"
        )
    }

    return retCode
}
