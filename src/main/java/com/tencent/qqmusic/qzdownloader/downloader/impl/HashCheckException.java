package com.tencent.qqmusic.qzdownloader.downloader.impl;

/**
 * The downloaded content does not match the hash the server gave for it.
 */
class HashCheckException extends Exception {
    HashCheckException(String message) {
        super(message);
    }
}
