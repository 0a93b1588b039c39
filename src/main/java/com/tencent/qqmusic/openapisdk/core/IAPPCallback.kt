package com.tencent.qqmusic.openapisdk.core

/**
 * What the host app tells the SDK on request: the listener profile tag sent with radio requests.
 */
interface IAPPCallback {
    fun getProfileTag(): String
}
