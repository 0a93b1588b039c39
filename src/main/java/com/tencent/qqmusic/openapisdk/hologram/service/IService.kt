package com.tencent.qqmusic.openapisdk.hologram.service

/**
 * A service the host adds to HologramManager; callers look it up by its interface.
 */
interface IService {
    fun onCreate()
}
