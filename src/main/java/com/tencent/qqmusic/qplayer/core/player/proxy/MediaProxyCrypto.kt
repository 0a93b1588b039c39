/*
 * Exposes MediaCrypto.renameFile as a static call for Java, passing the arguments and result
 * through unchanged.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.mediaplayer.crypto.MediaCrypto
import com.tencent.qqmusiccommon.storage.QFile

object MediaProxyCrypto {
    @JvmStatic
    fun cryptFile(fromFile: QFile?, toFile: String?, isWhitelist: Boolean): Boolean {
        return MediaCrypto.renameFile(fromFile, toFile, isWhitelist)
    }
}
