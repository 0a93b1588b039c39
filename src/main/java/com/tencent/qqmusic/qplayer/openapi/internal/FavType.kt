/*
 * Maps each favourite action to the like type number and content type that FavoriteReport sends.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

enum class FavType(val favType: Int, val contentType: String) {
    FavPlayList(0, "playlist"),
    FavSong(1, "song"),
    AddSongToPlayList(3, "playlist"),
    FavAlum(4, "album");
}
