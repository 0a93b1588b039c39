/*
 * Merges AIGlobalListenTogetherApi and AiGlobalListenTogetherInner into one object, forwarding
 * each call to api or inner.
 */
package com.tencent.qqmusic.openapisdk.business_common.listentogether

import com.tencent.qqmusic.openapisdk.core.player.ai.AIGlobalListenTogetherApi

class GlobalListenTogetherModule(private val api: AIGlobalListenTogetherApi, private val inner: AiGlobalListenTogetherInner): AIGlobalListenTogetherApi by api, AiGlobalListenTogetherInner by inner
