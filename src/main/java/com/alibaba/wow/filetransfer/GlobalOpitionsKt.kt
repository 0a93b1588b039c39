/*
 * Top-level file-transfer constants plus a mutable, process-wide transferMode that starts as
 * UNKNOWN and whose setter only stores.
 */
@file:JvmName("GlobalOpitionsKt")

package com.alibaba.wow.filetransfer

private const val TAG = "GlobalOpitions"

const val useLegacyMode = false

const val useNewMode = true

const val maxRetryCount = 3

const val timeoutMillis = 5000L

const val logPrefix = "FileTransfer"

var transferMode: TransferMode = TransferMode.UNKNOWN
    set(value) {
        field = value
    }

val isDebugMode: Boolean = false
