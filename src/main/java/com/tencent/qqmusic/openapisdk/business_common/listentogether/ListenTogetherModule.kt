/*
 * Joins AIListenTogetherApi and AiListenTogetherInner; Kotlin delegation forwards each call to api
 * or innerApi.
 */
package com.tencent.qqmusic.openapisdk.business_common.listentogether

import com.tencent.qqmusic.openapisdk.core.player.ai.AIListenTogetherApi

class ListenTogetherModule(private val api: AIListenTogetherApi, private val innerApi: AiListenTogetherInner):
    AIListenTogetherApi by api, AiListenTogetherInner by innerApi
