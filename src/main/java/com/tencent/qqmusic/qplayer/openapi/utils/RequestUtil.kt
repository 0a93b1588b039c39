/*
 * Two string checks used around requests: spotting custom music commands by name, and testing a
 * phone number's shape.
 */
package com.tencent.qqmusic.qplayer.openapi.utils

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Matches by substring, so a command string that only contains one of the three names, for example
 * with a prefix, still counts.
 */
fun isCustomMusicCommand(cmd: String): Boolean {
    return (
        cmd.contains("fcg_music_custom_get_song_info_batch") ||
            cmd.contains("fcg_music_custom_get_new_track") ||
            cmd.contains("fcg_music_custom_search")
        )
}

fun isPhoneNumber(phone: String?): Boolean {
    // The whole input must be "1" followed by exactly ten digits: "13800000000" matches, while
    // "+8613800000000" or a twelve-digit string do not.
    val matcher: Matcher = Pattern.compile("^1\\d{10}$").matcher(phone)
    return matcher.matches()
}
