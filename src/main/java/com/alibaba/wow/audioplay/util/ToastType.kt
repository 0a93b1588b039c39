/*
 * Lists toast categories, each paired with a string key.
 */
package com.alibaba.wow.audioplay.util

enum class ToastType(val key: String) {
    ERROR("error"),
    FEEDBACK("feedback"),
    WARN("warn"),
    INFO("info"),
    NONE("")
}
