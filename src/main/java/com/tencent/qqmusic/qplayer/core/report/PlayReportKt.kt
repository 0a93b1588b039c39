/*
 * Returns the first entry in HologramManager.services that implements IOrderSongService, or null
 * if none does.
 */
@file:JvmName("PlayReportKt")

package com.tencent.qqmusic.qplayer.core.report

import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IOrderSongService

fun getOrderSongService(): IOrderSongService? {
    return HologramManager.services.filterIsInstance<IOrderSongService>().firstOrNull()
}
