package com.tencent.qqmusic.openapisdk.model

/**
 * State of an upload-picture QR code: waiting for a scan, scanned, done or expired.
 */
enum class CodeStatus {
    WAITING,
    SCANNED,
    FINISHED,
    EXPIRED
}
