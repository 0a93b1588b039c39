/*
 * Reads an audio file through the FileStreamDataSource base, decrypting each chunk in place with a
 * key and hiding any trailing tag from readers. The key is looked up from AudioStreamEKeyManager
 * at construction and can be swapped through setEKey only until the first successful read sets
 * hasEkey. The decryptor is built lazily on the first read that needs it, is shared under lock,
 * and is released by closeSource. readFrom and getSize both clamp to audioSize, so callers never
 * receive tag bytes.
 */
package com.tencent.qqmusicsdk.player.playermanager.ekey

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicplayerprocess.audio.playermanager.EKeyDecryptor
import com.tencent.qqmusicsdk.player.playermanager.AudioStreamEKeyManager
import com.tencent.qqmusicsdk.player.playermanager.EKeySettable
import java.io.File

class EKeyEncryptStreamDataSource(
    file: File
) : FileStreamDataSource(file), EKeySettable {
    companion object {
        private const val TAG = "EKeyEncryptStreamDataSource"
    }

    /**
     * Guards ekey, hasEkey and decryptor, which setEKey, readFrom and closeSource all touch.
     */
    private val lock = Any()
    private var decryptor: EKeyDecryptor? = null
    /**
     * Null until the first read that returns data, then records whether a non-empty key existed at
     * that moment; from then on setEKey is refused.
     */
    private var hasEkey: Boolean? = null
    private var ekey: String? = AudioStreamEKeyManager.getFileEKey(file.absolutePath, AudioStreamEKeyManager.FileType.TYPE_OTHER)

    // Length of the audio data without the trailing tag; 0 means the whole file is audio
    private var audioSize = 0L

    init {
        val tagLength = AudioStreamEKeyManager.getTagLength(file.absolutePath)
        // Example: a 1000-byte file with a 24-byte tag gives audioSize 976; a tag length of zero
        // or less leaves audioSize at 0.
        if (tagLength > 0) {
            audioSize = file.length() - tagLength
        }
    }

    override fun setEKey(ekey: String?) {
        synchronized(lock) {
            if (hasEkey == null) {
                this.ekey = ekey
            } else {
                MLog.i(TAG, "setEkey failed, read started!")
            }
        }
    }

    override fun closeSource() {
        super.closeSource()
        synchronized(lock) {
            decryptor?.release()
            decryptor = null
        }
    }

    override fun readFrom(position: Long, readOffset: Long, buffer: ByteArray?, offset: Int, length: Int): Int {
        var realLength = length
        if (audioSize != 0L) {
            if (readOffset >= audioSize) {
                return -1
            }
            // Example: audioSize 976, readOffset 900, length 200 gives realLength 76.
            if (readOffset + realLength > audioSize) {
                realLength = (audioSize - readOffset).toInt()
            }
        }
        val readSize = super.readFrom(position, readOffset, buffer, offset, realLength)
        if (readSize > 0) {
            synchronized(lock) {
                if (hasEkey == null) {
                    hasEkey = !ekey.isNullOrEmpty()
                }
                val key = ekey
                if (hasEkey == true && !key.isNullOrEmpty() && buffer != null) {
                    if (decryptor == null) {
                        decryptor = EKeyDecryptor(key)
                    }
                    // decrypt takes no buffer offset, so a region that does not start at index 0
                    // is copied out, decrypted and copied back.
                    if (offset != 0) {
                        val bytes = ByteArray(readSize)
                        System.arraycopy(buffer, offset, bytes, 0, readSize)
                        decryptor?.decrypt(readOffset, bytes, readSize)
                        System.arraycopy(bytes, 0, buffer, offset, readSize)
                    } else {
                        decryptor?.decrypt(readOffset, buffer, readSize)
                    }
                }
            }
        } else {
            MLog.i(TAG, "readAt readSize = $readSize")
        }
        return readSize
    }

    override fun getSize(): Long {
        // Reports only the audio length when a tag is present.
        return if (audioSize == 0L) super.getSize() else audioSize
    }
}
