/*
 * Pairs a bitrate with an eKeyEncrypt flag; the one-argument constructor leaves the flag at its
 * false default.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

class HighestCacheInfo {
    var bitrate = 0
    var eKeyEncrypt = false

    constructor(bitrate: Int) {
        this.bitrate = bitrate
    }

    constructor(bitrate: Int, eKeyEncrypt: Boolean) {
        this.bitrate = bitrate
        this.eKeyEncrypt = eKeyEncrypt
    }

    companion object {
        const val EKEY_ENCRYPT_KEY = "KEY_EKEY_ENCRYPT"
    }
}
