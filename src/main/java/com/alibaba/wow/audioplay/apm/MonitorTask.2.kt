package com.alibaba.wow.audioplay.apm

import android.os.Build

/**
 * Read once when the file's class loads; API level 33 gives "Android_33".
 */
val platformTag = "Android_${Build.VERSION.SDK_INT}"
