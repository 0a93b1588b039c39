/*
 * Converts between byte arrays and lowercase hex strings, two characters per byte with the high
 * nibble first. Parsing accepts either case and rejects odd lengths or non-hex characters with
 * IllegalArgumentException.
 */
package com.tencent.qqmusic.qplayer.baselib.util

object HexUtils {
    private const val HEX_DIGITS: String = "0123456789abcdef"

    private fun parseHexPair(hi: Char, lo: Char): Byte {
        val hiNibble = HEX_DIGITS.indexOf(hi.lowercaseChar())
        if (hiNibble < 0) {
            throw IllegalArgumentException("invalid byte")
        }
        val loNibble = HEX_DIGITS.indexOf(lo.lowercaseChar())
        if (loNibble < 0) {
            throw IllegalArgumentException("invalid byte")
        }
        // For 'A' and 'f', hi is 10 and lo is 15, which gives 0xAF, and toByte turns that into
        // -81.
        return ((hiNibble shl 4) or loNibble).toByte()
    }

    fun hexToBytes(hexString: String): ByteArray {
        if ((hexString.length % 2) != 0) {
            throw IllegalArgumentException("Invalid hex string")
        }
        val out = ByteArray(hexString.length / 2)
        for (i in out.indices) {
            out[i] = parseHexPair(hexString[i * 2], hexString[i * 2 + 1])
        }
        return out
    }

    fun bytesToHex(data: ByteArray): String {
        val sb = StringBuffer()
        for (b in data) {
            // Masking with 15 after the shift drops the sign bits, so byte -1 gives 'f','f'
            // instead of a negative index.
            sb.append("0123456789abcdef"[(b.toInt() shr 4) and 15])
            sb.append("0123456789abcdef"[b.toInt() and 15])
        }
        return sb.toString()
    }

}
