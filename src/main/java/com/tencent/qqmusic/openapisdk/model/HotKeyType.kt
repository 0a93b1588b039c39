/*
 * Defines the integer values a HotKey type may take, with the annotation retained at runtime.
 */
package com.tencent.qqmusic.openapisdk.model

@Retention(AnnotationRetention.RUNTIME)
annotation class HotKeyType {
    companion object {
        const val DEFAULT = 0
        const val JUMP_URL = 2
        const val SEARCH = 3
        const val JUMP_TAB = 4
        const val JUMP_SCHEME = 5
    }
}
