/*
 * String labels for the report's content_type field; each constant stores its own text, such as
 * "short_video" for ShortVideo.
 */
package com.tencent.qqmusic.qplayer.core.report

enum class ContentType(val value: String) {
    Song("song"),
    PlayList("playlist"),
    Radio("radio"),
    Album("album"),
    Mv("mv"),
    ShortVideo("short_video"),
    LongAudio("long_audio"),
    LiveAudio("live_audio"),
    LiveVideo("live_video"),
    Friends("friends"),
    TopList("toplist")  // 排行榜

}
