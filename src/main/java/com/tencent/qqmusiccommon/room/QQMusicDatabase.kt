package com.tencent.qqmusiccommon.room

/**
 * Log tag string used for messages from this database file.
 */
private const val TAG = "QQMusicDatabase"
