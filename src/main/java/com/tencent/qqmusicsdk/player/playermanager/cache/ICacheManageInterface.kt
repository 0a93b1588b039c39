/*
 * Single-method callback that receives cache events as an integer type code.
 */
package com.tencent.qqmusicsdk.player.playermanager.cache

interface ICacheManageInterface {
    fun onCacheEvent(type: Int)
}
