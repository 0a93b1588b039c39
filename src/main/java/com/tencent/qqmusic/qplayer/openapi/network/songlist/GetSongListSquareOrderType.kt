/*
 * Type annotation grouping the order strings for GetSongListSquareApiReq, whose default order
 * equals the NEW constant here.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.TYPE)
annotation class GetSongListSquareOrderType {
    companion object {
        const val GetSongListSquareOrderType_NEW = "2"
        const val GetSongListSquareOrderType_HOT = "5"
    }
}
