/*
 * Annotation that can be placed on types and groups two string order codes as compile-time
 * constants: 5 for hot and 2 for newest.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Target

@Target(AnnotationTarget.TYPE)
annotation class GetSongListDetailOrderType {
    companion object {
        const val GetSongListDetailOrderType_HOT = "5" // 热门
        const val GetSongListDetailOrderType_NEW = "2" // 最新
    }
}
