/*
 * Runtime-retained type annotation whose companion holds the two song command codes, ADD 1 and DEL
 * 2.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

/**
 * 添加还是删除歌曲？
 */
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
annotation class OperSongOfLongAudioListCMD {
    companion object {
        const val ADD = 1
        const val DEL = 2
    }
}
