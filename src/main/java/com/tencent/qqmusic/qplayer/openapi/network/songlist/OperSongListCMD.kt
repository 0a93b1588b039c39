/*
 * Type annotation whose companion holds the add, edit and del command strings, matching the String
 * operCMD field of OperSongListApiReq.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.TYPE)
annotation class OperSongListCMD {
    companion object {
        const val OperSongListCMD_ADD = "add"
        const val OperSongListCMD_EDIT = "edit"
        const val OperSongListCMD_DEL = "del"
    }
}
