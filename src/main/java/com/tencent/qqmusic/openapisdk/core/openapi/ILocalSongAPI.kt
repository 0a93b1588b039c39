package com.tencent.qqmusic.openapisdk.core.openapi

/**
 * 本地歌曲接口；本SDK不提供本地歌曲能力，[com.tencent.qqmusic.openapisdk.core.OpenApiSDK.getLocalSongAPI] 返回 null。
 */
interface ILocalSongAPI
