/*
 * Int command values, ADD and DEL, matching the operCMD field of OperSongOfMyLikeSongListApiReq.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.TYPE)
annotation class OperSongOfMyLikeSongListCMD {
    companion object {

        const val ADD = 1

        const val DEL = 2
    }
}
