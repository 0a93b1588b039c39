package com.tencent.qqmusic.openapisdk.hologram.service

import com.tencent.qqmusic.openapisdk.model.SongInfo

interface IOrderSongService : IService {
    /**
     * Accepts a null song, and getOrderId may also return null.
     */
    fun addToOrder(song: SongInfo?)
    fun getOrderId(): String?

    /** Told each time the player moves to another song. */
    fun onPlaySongChange(song: SongInfo?)
}
