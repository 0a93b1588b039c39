/*
 * Implements OtherApi by passing the bitmap straight to MagicColorUtil.extractMagicColor and
 * returning its pair of color ints.
 */
package com.tencent.qqmusic.qplayer.impl.other

import android.graphics.Bitmap
import com.tencent.qqmusic.openapisdk.business_common.utils.MagicColorUtil
import com.tencent.qqmusic.openapisdk.core.other.OtherApi

class OtherImpl : OtherApi {
    override fun getMagicColor(bitmap: Bitmap): Pair<Int, Int> {
        return MagicColorUtil.extractMagicColor(bitmap)
    }
}
