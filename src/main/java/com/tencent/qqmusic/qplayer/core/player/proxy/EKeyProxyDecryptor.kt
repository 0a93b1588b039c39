/*
 * Java-callable static wrapper that forwards file decryption and the support check to
 * EKeyDecryptor unchanged.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusicplayerprocess.audio.playermanager.EKeyDecryptor

object EKeyProxyDecryptor {
    @JvmStatic
    fun decryptFile(srcFilePath: String, destFilePath: String, eKey: String) {
        EKeyDecryptor.decryptFile(srcFilePath, destFilePath, eKey)
    }

    @JvmStatic
    fun isSupported(): Boolean {
        return EKeyDecryptor.isSupported()
    }
}
