/*
 * Immutable event carrying a short type and description, with JvmName giving Java callers the
 * getters getShortTypeValue and getDescription.
 */
package com.tencent.qqmusic.openapisdk.business_common.event.event

import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent

data class LargeModelEffectEvent(
    @get:JvmName("getShortTypeValue") val shortType: String,
    @get:JvmName("getDescription") val desc: String
) : BaseBusinessEvent(true)
