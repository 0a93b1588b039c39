/*
 * Name of the preferences file that MainSpDelegate reads and writes.
 */
package com.tencent.qqmusic.qplayer.baselib.util.sp

const val DEFAULT_PREFERENCES_NAME = "default"
