/*
 * Caches the first non-empty string from initializer; until then each read returns default.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import android.text.TextUtils

class NotEmptyValueDelegate(default: String, initializer: () -> String) : ValidValueDelegate<String>(
    default,
    { value ->
        !TextUtils.isEmpty(value)
    },
    initializer
)
