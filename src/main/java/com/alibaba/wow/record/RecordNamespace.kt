/*
 * Namespace codes sent as one byte; fromByte compares as int, so byte 15 gives RECORD_CLOUD and
 * anything unmatched gives UNKNOWN.
 */
package com.alibaba.wow.record

enum class RecordNamespace(
    val value: Int,
) {
    UNKNOWN(0),
    RECORD_CLOUD(15),
    RECORD_DEVICE(10),
    ;

    fun byte(): Byte = value.toByte()

    companion object {
        fun fromByte(
            value: Byte?,
        ): RecordNamespace = values().firstOrNull { it.value == value?.toInt() } ?: UNKNOWN
    }
}
