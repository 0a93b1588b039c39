/*
 * Runtime-retained type annotation whose companion holds the integer codes 1 to 9 for kinds of
 * song-list items: rank, folder, my like, recent play, daily recommend, radio, business folder,
 * voice search and VIP folder.
 */
package com.tencent.qqmusic.openapisdk.model

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.TYPE)
annotation class SongListItemType {
    companion object {
        const val SONG_LIST_ITEM_TYPE_RANK = 1
        //欢迎页 我的歌单
        const val SONG_LIST_ITEM_TYPE_FOLDER = 2

        const val SONG_LIST_ITEM_TYPE_MY_LIKE = 3
        const val SONG_LIST_ITEM_TYPE_RECENT_PLAY_LIST = 4
        const val SONG_LIST_ITEM_TYPE_DAILY_RECOMMEND = 5
        const val SONG_LIST_ITEM_TYPE_RADIO = 6
        const val SONG_LIST_ITEM_TYPE_FOLDER_BUSINESS = 7
        const val SONG_LIST_ITEM_TYPE_VOICE_SEARCH = 8
        //vip 歌单
        const val SONG_LIST_ITEM_TYPE_FOLDER_VIP = 9
    }
}
