/*
 * Exposes a music skill slot item's value as a reusable function object.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem

internal object SearchAPIImplVoiceSearch2SlotsValues1:(MusicSkillSlotItem)->CharSequence {
    override fun invoke(it: MusicSkillSlotItem): CharSequence = it.value
}
