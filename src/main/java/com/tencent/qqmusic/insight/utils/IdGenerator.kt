package com.tencent.qqmusic.insight.utils

import androidx.annotation.RestrictTo

/**
 * An interface for generating opentelemetry ids.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
interface IdGenerator {

    /**
     * Generates a 64-bit length trace or span ID in hex (base16) representation.
     *
     * @return a 64-bit length id in string representation.
     */
    fun generate64BitId(): String

    /**
     * Generates a 128-bit length trace or span ID in hex (base16) representation.
     *
     * @return a 128-bit length id in string representation.
     */
    fun generate128BitId(): String

    companion object {
        /**
         * Get an instance of default IdGenerator.
         *
         * @return an instance of {@link IdGenerator}.
         */
        @JvmStatic
        fun getDefault(): IdGenerator {
            // Every call returns the same RandomIdGenerator object, so callers share one stateless
            // instance rather than each getting a new generator.
            return RandomIdGenerator
        }
    }
}
