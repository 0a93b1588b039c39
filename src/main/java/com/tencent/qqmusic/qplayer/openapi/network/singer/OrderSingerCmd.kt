/*
 * Runtime-retained annotation marking Int values that hold a follow or unfollow command code.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

/**
 * 关注 / 取消关注歌手的操作类型
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class OrderSingerCmd {
    companion object {

        /**
         * 关注
         */
        const val ORDER = 1

        /**
         * 取消关注
         */
        const val DEORDER = 2
    }
}
