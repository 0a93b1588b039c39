/*
 * Declares one sound-effect permission check that returns an Int and is annotated as possibly
 * throwing NoImplFoundException, so Java callers must handle it.
 */
package com.tencent.qqmusic.openapisdk.business_common.player

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem

interface IPermissionCheckApi {
    /**
     * 针对音效
     */
    @Throws(NoImplFoundException::class)
    fun checkSoundEffectPermission(effectInfo: SoundEffectItem): Int
}
