/*
 * Int command values for OperSongListSquareApiReq; they share the OperSongListCMD_ prefix with the
 * String constants, so qualify them by class.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.TYPE)
annotation class OperSongListSquareCMD {
    companion object {
        const val OperSongListCMD_COLLECT = 1
        const val OperSongListCMD_UN_COLLECT = 2
        const val OperSongListCMD_GET_COLLECT = 3
    }
}
