/*
 * Builds random 16-character identifier strings.
 */
package com.alibaba.wow.broadcast.utils

import java.util.UUID

object StringUtils {

    fun generateShortId(): String {
        // A hyphen-free UUID has 32 hex characters, so the first 16 are kept.
        val uuid = UUID.randomUUID().toString().replace("-", "")
        return uuid.substring(0, minOf(16, uuid.length))
    }

    fun generateRandomString(): String {
        val allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        // Each of the 16 characters is drawn independently.
        return (1..16).map { allowedChars.random() }.joinToString("")
    }

}
