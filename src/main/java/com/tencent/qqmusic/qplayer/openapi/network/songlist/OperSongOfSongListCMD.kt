/*
 * Int command values, ADD and DEL, matching the operCMD field of OperSongOfSongListApiReq.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.TYPE)
annotation class OperSongOfSongListCMD {
    companion object {

        const val ADD = 1

        const val DEL = 2
    }
}
