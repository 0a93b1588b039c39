package com.alibaba.wow.audioplay.data

/**
 * Audio sources a channel plays from. The constant name is the ARouter key of the channel
 * ("/audio_play/channel/<name>") and the key under which storage and listeners keep it; value is
 * the number the bridge and the glasses send.
 */
enum class ChannelType(val value: Int, val title: String) {
    NONE(0, "无音源"),
    QMThird(1, "QQ音乐"),
    NEThird(2, "网易云音乐"),
    wyybkThird(3, "网易云播客"),
    wangyiyunyinleboke148001audio(4, "网易云音乐素人播客"),
    ShuQiNovel(5, "书旗小说"),
    SpotifyThird(6, "Spotify");

    @get:JvmName("isQMThirdSource")
    val isQMThird get() = this == QMThird

    fun isQMThird() = this == QMThird

    @get:JvmName("isNovelSource")
    val isNovel get() = this == ShuQiNovel

    fun isMusic() = this == QMThird || this == NEThird || this == SpotifyThird
    fun isNEThird() = this == NEThird
    fun isPodcast() = this == wyybkThird || this == wangyiyunyinleboke148001audio
    fun isNovel() = this == ShuQiNovel

    /**
     * The MusicType value of this channel's library: podcast channels give PROGRAM, novel channels
     * NOVEL, every other channel MUSIC.
     */
    fun parseType(): Int = when {
        isPodcast() -> MusicType.PROGRAM.value
        isNovel() -> MusicType.NOVEL.value
        else -> MusicType.MUSIC.value
    }

    companion object {
        /** Unknown or empty names give NONE. */
        fun parseOf(name: String?): ChannelType = values().find { it.name == name } ?: NONE

        /** Unknown or null numbers give NONE. */
        fun parseOf(value: Int?): ChannelType = values().find { it.value == value } ?: NONE
    }
}
