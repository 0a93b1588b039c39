package com.tencent.qqmusic.insight.utils

import kotlin.random.Random

/**
 * A helper class for generating trace ids and span ids with random longs using {@link Random}.
 */
object RandomIdGenerator : IdGenerator {

    private const val ZERO_LONG = 0L
    private const val ZERO_ID_64 = "0000000000000000" // 16 个 '0'
    private const val ZERO_ID_128 = "00000000000000000000000000000000" // 32 个 '0'

    // 每个 int 对应 8 个 Hex 字符，每个 long 对应 16 个 Hex 字符
    private const val HEX_CHARS_PER_INT = 8
    private const val HEX_CHARS_PER_LONG = 16

    private fun formatId64(value: Long): String {
        // Zero maps straight to the fixed 16-character all-zero string without encoding.
        if (value == ZERO_LONG) return ZERO_ID_64
        val chars = CharArray(HEX_CHARS_PER_LONG)
        OtelEncodingUtils.encodeLong(value, chars, 0)
        return String(chars)
    }

    private fun formatId128(high: Long, low: Long): String {
        if (high == ZERO_LONG && low == ZERO_LONG) return ZERO_ID_128
        // 32 characters: high is written starting at offset 0 and low starting at offset 16.
        val chars = CharArray(HEX_CHARS_PER_LONG * 2)
        OtelEncodingUtils.encodeLong(high, chars, 0)
        OtelEncodingUtils.encodeLong(low, chars, HEX_CHARS_PER_LONG)
        return String(chars)
    }

    /**
     * {@inheritDoc}
     *
     * Creates a 128-bit length Trace Id using two concatenated Random longs
     * encoded to hex.
     */
    override fun generate128BitId(): String {
        // The shared default Random instance, never seeded here.
        val random = Random

        val high = random.nextLong()
        // Only low is redrawn. A nonzero low alone keeps the 128-bit id from being all zeros,
        // whatever high is.
        var low = random.nextLong()

        // 确保高低位不同时为 0
        while (low == ZERO_LONG) {
            low = random.nextLong()
        }

        return formatId128(high, low)
    }

    /**
     * {@inheritDoc}
     *
     * Creates a 64-bit length Span Id using a Random long encoded to hex.
     */
    override fun generate64BitId(): String {
        val random = Random

        var value = random.nextLong()
        // 确保 ID 不等于全 0
        while (value == ZERO_LONG) {
            value = random.nextLong()
        }

        return formatId64(value)
    }
}
