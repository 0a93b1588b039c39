/*
 * Lists the command strings exchanged as IPC commands and resolves incoming text back to its
 * constant.
 */
package com.alibaba.wow.audioplay.data

import androidx.annotation.Keep

@Keep
enum class IpcCommand(val cmd: String) {
    Favorite("favorite"), PlayFavorite("playFavorite"), PlayGuLike("gulike"),
    PlayDailyRec("dailyRec"), PlayMode("playMode"), Play("play"),
    PlayHistory("playHistory"), PlaySheet("playSheet"), SearchStatus("searchstatus"),
    AppendPlay("appendPlay"), RefreshToken("refreshToken");

    companion object {
        /**
         * Match is exact and case-sensitive on cmd, and null or unknown text gives null.
         */
        fun parseOf(cmd: String?): IpcCommand? = values().find { it.cmd == cmd }
    }
}
