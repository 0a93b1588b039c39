/*
 * Exposes both proxies as nullable read-only properties, so callers must null-check each one.
 */
package com.tencent.qqmusic.openapisdk.business_common.player

/**
 * 提供主进程代理与特殊需求代理的桥接接口
 */
interface PlaybackBridgeApi {
    val mainProcessProxy: IMainProcessProxyInterface?
    val specialNeedProxy: ISpecialNeedProxyInterface?
}
