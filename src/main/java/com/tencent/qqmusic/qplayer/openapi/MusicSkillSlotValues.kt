package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem

/**
 * 技能槽转换为槽位值文本
 */
internal val MusicSkillSlotValues: (MusicSkillSlotItem) -> CharSequence
        = { it.value }
