/*
 * Converts the SDK's effect param models into Bundles. Each Bundle holds a serializable supersound
 * effect object under the key "data". Every integer field is scaled from hundredths to a float
 * with centsToFloat before it goes into the effect object.
 */
package com.tencent.qqmusic.qplayer.core.impl.soundeffects

import android.os.Bundle
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffect3DParam
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffect51Param
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffectSuperBassParam
import com.tencent.qqmusic.supersound.SS3DEffect
import com.tencent.qqmusic.supersound.SS51Effect
import com.tencent.qqmusic.supersound.SSSuperBassEffect
import java.util.Locale

fun SoundEffect3DParam.to3DBundle(): Bundle {
    return Bundle().apply {
        putSerializable("data", SS3DEffect(distance.centsToFloat(), speed.centsToFloat()))
    }
}

/**
 * The SS51Effect arguments are positional, so their order must be kept. Each angle passes the
 * level from revertLevel first and then its own level.
 */
fun SoundEffect51Param.to51Bundle(): Bundle {
    return Bundle().apply {
        putSerializable(
                "data",
                SS51Effect(
                        distance.level.centsToFloat(),
                        leftFrontWeight.centsToFloat(),
                        rightFrontWeight.centsToFloat(),
                        centerWeight.centsToFloat(),
                        bassWeight.centsToFloat(),
                        leftRearWeight.centsToFloat(),
                        rightRearWeight.centsToFloat(),
                        revertLevel(frontAngle).level.centsToFloat(),
                        frontAngle.level.centsToFloat(),
                        revertLevel(rearAngle).level.centsToFloat(),
                        rearAngle.level.centsToFloat()
                )
        )
    }
}

fun SoundEffectSuperBassParam.toSuperBassBundle(): Bundle {
    return Bundle().apply {
        putSerializable("data", SSSuperBassEffect(gain.centsToFloat(), freqCut.centsToFloat()))
    }
}

/**
 * Divides by 100 and rounds to two decimals through string formatting, so 1234 gives 12.34 and 5
 * gives 0.05. Locale.US keeps a dot as the decimal separator, so toFloat can parse the text
 * whatever the device locale.
 */
fun Int.centsToFloat(): Float {
    //保留两位小数（四舍五入）
    val format = String.format(Locale.US, "%.2f", this / 100f)
    return format.toFloat()
}
