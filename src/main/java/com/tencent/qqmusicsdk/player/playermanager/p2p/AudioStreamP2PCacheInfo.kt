/*
 * One P2P cache record: a file id with an optional eKey and bitrate; hasEKey treats null and empty
 * alike.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

class AudioStreamP2PCacheInfo(
    var fileId: String,
    var eKey: String?,
    var bitrate: Int?
) {

    fun hasEKey(): Boolean {
        return !eKey.isNullOrEmpty()
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is AudioStreamP2PCacheInfo) {
            return false
        }
        // Bitrate is ignored, so two records that differ only in bitrate are equal.
        return fileId == other.fileId && eKey == other.eKey
    }

    override fun toString(): String {
        return "P2PCacheInfo fileId = $fileId ekey = $eKey bitrate = $bitrate"
    }
}
