/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, in two pairs of methods. The
 * string pair derives both key and IV from a passphrase and carries ciphertext as Base64 text. The
 * byte pair takes a raw key and IV from the caller. Every method catches any Throwable, logs it,
 * and falls back: the encrypt methods return their input unchanged, the decrypt methods return
 * null.
 */
package com.tencent.qqmusic.openapisdk.business_common

import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import android.util.Base64
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object OpiAesCrypt {

    private const val TAG = "AesCrypt"

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    /**
     * The same passphrase always yields the same key and IV, so equal plaintexts under one ekey
     * give equal ciphertexts; decrypt must be called with the same ekey.
     */
    fun encrypt(ekey: String, content: String): String {
        return try {
            // key is the hex MD5 of ekey, the IV its first 16 bytes
            val key = Md5Utils.bytesToMd5(ekey.toByteArray(Charsets.UTF_8)).toByteArray(Charsets.UTF_8)
            val secretKey = SecretKeySpec(key, "AES")
            // IvParameterSpec throws if the key bytes are shorter than 16; Cipher.init rejects key
            // lengths other than 16, 24 or 32 bytes; either lands in the catch.
            val iv = IvParameterSpec(key, 0, 16)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv)
            val dataset = content.toByteArray(Charsets.UTF_8)
            // Android Base64.DEFAULT wraps output lines and ends with a newline, so the returned
            // text can contain line breaks.
            String(Base64.encode(cipher.doFinal(dataset), android.util.Base64.DEFAULT), Charsets.UTF_8)
        } catch (throwable: Throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusic/openapisdk/business_common/OpiAesCrypt", "encrypt")
            QLog.d(TAG, throwable)
            content
        }
    }

    /**
     * Returns null when the input is not valid Base64, the padding check fails (typically a wrong
     * ekey), or the bytes are not decryptable.
     */
    fun decrypt(ekey: String, content: String): String? {
        return try {
            val key = Md5Utils.bytesToMd5(ekey.toByteArray(Charsets.UTF_8)).toByteArray(Charsets.UTF_8)
            val secretKey = SecretKeySpec(key, "AES")
            val iv = IvParameterSpec(key, 0, 16)
            val cipher: Cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv)
            String(cipher.doFinal(Base64.decode(content, android.util.Base64.DEFAULT)), Charsets.UTF_8)
        } catch (throwable: Throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusic/openapisdk/business_common/OpiAesCrypt", "decrypt")
            QLog.d(TAG, throwable)
            null
        }
    }

    /**
     * The caller owns key and IV: the key must be 16, 24 or 32 bytes and the IV 16 bytes for CBC,
     * otherwise the content is returned unencrypted.
     */
    fun encryptBytes(password: ByteArray, ivSpec: IvParameterSpec, content: ByteArray): ByteArray {
        return try {
            val secretKey = SecretKeySpec(password, "AES")
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)
            cipher.doFinal(content)
        } catch (throwable: Throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusic/openapisdk/business_common/OpiAesCrypt", "encrypt")
            QLog.d(TAG, throwable)
            content
        }
    }

    /**
     * Returns null on any failure, such as a mismatched key or IV.
     */
    fun decryptBytes(password: ByteArray, ivSpec: IvParameterSpec, content: ByteArray): ByteArray? {
        return try {
            val secretKey = SecretKeySpec(password, "AES")
            val cipher: Cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
            cipher.doFinal(content)
        } catch (throwable: Throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusic/openapisdk/business_common/OpiAesCrypt", "decrypt")
            QLog.d(TAG, throwable)
            null
        }
    }

}
