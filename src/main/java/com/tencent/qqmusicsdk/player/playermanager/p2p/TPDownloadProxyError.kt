/*
 * Holds integer error codes as compile-time constants, which are inlined wherever referenced.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

/**
 * 下载代理错误码
 */
object TPDownloadProxyError {

    const val ERROR_CODE_14010002 = 14010002

    const val ERROR_CODE_14010005 = 14010005

    const val ERROR_CODE_14010006 = 14010006

    const val ERROR_CODE_14010020 = 14010020

}
