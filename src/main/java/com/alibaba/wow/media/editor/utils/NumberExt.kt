/*
 * Rounds via roundToInt on value times 100: 1.236 becomes 1.24.
 */
package com.alibaba.wow.media.editor.utils

import kotlin.math.roundToInt

fun Float.roundToTwoDecimals(): Float {
    return (this * 100).roundToInt() / 100f
}
