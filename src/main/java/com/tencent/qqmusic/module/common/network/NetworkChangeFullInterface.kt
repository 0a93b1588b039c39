/*
 * Adds two callbacks to NetworkChangeInterface, and refreshNetwork does nothing unless overridden.
 */
package com.tencent.qqmusic.module.common.network

interface NetworkChangeFullInterface : NetworkChangeInterface {
    fun luminance()
    fun refreshNetwork() {}
}
