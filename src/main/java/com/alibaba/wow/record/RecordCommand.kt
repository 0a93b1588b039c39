/*
 * Command codes sent as single bytes; fromByte widens the byte back to int and maps null or
 * unmatched bytes to UNKNOWN.
 */
package com.alibaba.wow.record

enum class RecordCommand(
    val value: Int,
) {
    UNKNOWN(0),
    START_ACTION(1),
    STOP_ACTION(2),
    REQ_LISTENING(3),
    NOTIFY_INFO(4),
    ;

    fun byte(): Byte = this.value.toByte()

    companion object {
        fun fromByte(value: Byte?): RecordCommand = values().firstOrNull { it.value == value?.toInt() } ?: UNKNOWN
    }
}
