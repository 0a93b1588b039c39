/*
 * Holds what another platform is listening to or has queued, and turns the platform enum into a
 * display label.
 */
package com.tencent.qqmusic.openapisdk.model

data class OtherPlatListeningList(
    val plat: PlatFrom = PlatFrom.DEFAULT,
    val updateTimestampSec: Long = 0,
    val listeningSong: SongInfo? = null,
    val suggestShowText: String = "",
    val playList: List<SongInfo>? = null,
    val keepSec: Int = -1
) {
    /**
     * The when covers every PlatFrom constant, so it needs no else branch; DEFAULT gets a Chinese
     * app label rather than a device name.
     */
    fun getPlatformString(): String {
        return when (plat) {
            PlatFrom.DEFAULT -> "QQ音乐"
            PlatFrom.PC -> "PC"
            PlatFrom.ANDROID -> "Android"
            PlatFrom.IOS -> "iOS"
            PlatFrom.MAC -> "Mac"
            PlatFrom.CAR -> "Car"
            PlatFrom.IPAD -> "iPad"
        }
    }
}
