package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse

/**
 * The result callback the request functions of this package take.
 */
internal typealias CALLBACK<T> = (OpenApiResponse<T>) -> Unit

/**
 * The failure handler handed to NetworkClient.launchOnBg next to a request block.
 */
internal typealias ERR_HANDLER = (Throwable) -> Unit
