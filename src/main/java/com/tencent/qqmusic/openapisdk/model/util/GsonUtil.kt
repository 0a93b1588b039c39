/*
 * Holds one Gson instance, built on first access and then reused.
 */
package com.tencent.qqmusic.openapisdk.model.util

import com.google.gson.Gson

object GsonUtil {
    val GSON: Gson by lazy { Gson() }
}
