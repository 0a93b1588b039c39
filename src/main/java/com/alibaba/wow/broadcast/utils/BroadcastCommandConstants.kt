/*
 * Declares compile-time byte constants for command values and ASCII digit characters, plus one
 * string key, kept together in one object so other code shares them.
 */
package com.alibaba.wow.broadcast.utils

object BroadcastCommandConstants {
    const val COMMAND_PREFIX = 0x21.toByte()
    const val COMMAND_8 = 0x08.toByte()
    const val COMMAND_9 = 0x09.toByte()

    /**
     * Each name's numeric suffix is the byte's decimal value, for example 0x50 is 80 and 0x56 is
     * 86.
     */
    const val COMMAND_80 = 0x50.toByte()
    const val COMMAND_81 = 0x51.toByte()
    const val COMMAND_82 = 0x52.toByte()
    const val COMMAND_83 = 0x53.toByte()
    const val COMMAND_84 = 0x54.toByte()

    const val COMMAND_86 = 0x56.toByte()


    /**
     * 0x30 through 0x35 are the ASCII codes of the characters '0' through '5'.
     */
    const val DIGIT_ZERO = 0x30.toByte()
    const val DIGIT_ONE = 0x31.toByte()
    const val DIGIT_TWO = 0x32.toByte()
    const val DIGIT_THREE = 0x33.toByte()
    const val DIGIT_FOUR = 0x34.toByte()
    const val DIGIT_FIVE = 0x35.toByte()

    const val STATE_KEY = "state"
}
