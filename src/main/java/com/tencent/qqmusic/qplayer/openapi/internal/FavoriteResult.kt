/*
 * Four favourite outcomes, each pairing a direction (toFav) with whether it succeeded (result).
 */
package com.tencent.qqmusic.qplayer.openapi.internal

enum class FavoriteResult(val toFav: Boolean, val result: Boolean) {
    FavSuccess(true, true),
    FavFailure(true, false),
    UnFavSuccess(false, true),
    UnFavFailure(false, false);
}
