/*
 * Type-use annotation kept at runtime, whose companion holds integer area codes; the values are
 * neither contiguous nor ordered.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
annotation class AreaTag {
    companion object {
        const val Tag_RECOMMEND = 0

        const val Tag_JAPAN = 8

        const val Tag_KOREA = 9

        const val Tag_WESTERN = 3

        const val Tag_HK = 13

        const val Tag_LAND = 12
    }
}
