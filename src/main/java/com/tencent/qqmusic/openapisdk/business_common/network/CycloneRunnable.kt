package com.tencent.qqmusic.openapisdk.business_common.network

/**
 * Work queued until the network stack is initialised; tag names it in the log.
 */
interface CycloneRunnable : Runnable {
    fun tag(): String
}
