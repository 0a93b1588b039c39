/*
 * Recovers a JSON string from a Base64 payload tied to one song. getDecryptJson derives a per-song
 * DES key from a fixed salt plus the song's id and mid, passes the decoded bytes to desDecrypt,
 * then unzips the plaintext. The object holds no mutable state, and errors inside desDecrypt are
 * logged and returned as null.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.module.common.compress.ZipUtils
import android.util.Base64
import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec
import kotlin.text.Charsets

object MirInfoManager {
    private const val SALT_PREFIX = "tme-MIR!@#2024"
    private const val TAG = "MirInfoManager"

    // The key bytes double as the CBC initialization vector.
    fun desDecrypt(content: ByteArray, key: String): ByteArray? {
        // Any exception, such as an invalid key or bad padding, is caught below, so callers only
        // ever get bytes or null.
        return try {
            SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(key.toByteArray(Charsets.UTF_8))).let {
                Cipher.getInstance("DES/CBC/PKCS7Padding").run {
                    // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec reads only the first 8 key
                    // bytes.
                    init(2, it, IvParameterSpec(key.toByteArray(Charsets.UTF_8)))
                    doFinal(content)
                }
            }
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/business_common/utils/MirInfoManager", "desDecrypt")
            QLog.w(TAG, "desDecrypt error", e)
            null
        }
    }

    // Decodes Base64, DES-decrypts with the first 8 MD5 hex chars of salt:songId:songMid, then unzips.
    fun getDecryptJson(data: String, songId: String, songMid: String): String? {
        if (data.length == 0) {
            return null
        }
        val raw = Base64.decode(data, Base64.DEFAULT)
        val md5 = Md5Utils.stringToMd5("tme-MIR!@#2024:" + songId + ":" + songMid)
        // An 8-character hex prefix gives exactly the 8 UTF-8 bytes a DES key needs, so shorter
        // hashes are rejected.
        if (md5.length < 8) {
            return null
        }
        val desKey = md5!!.substring(0, 8)
        val decrypted = desDecrypt(raw!!, desKey)
        // Empty decrypted or unzipped output counts as failure and returns null.
        if (decrypted != null && decrypted.size != 0) {
            val unzipped = ZipUtils.decompress(decrypted)
            if (unzipped != null && unzipped.size != 0) {
                val json = String(unzipped, Charsets.UTF_8)
                QLog.e(TAG, "[getDecryptJson] json=" + json)
                return json
            }
            return null
        }
        return null
    }
}
