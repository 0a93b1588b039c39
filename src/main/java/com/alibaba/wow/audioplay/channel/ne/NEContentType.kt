/*
 * Enumerates content kinds; @Keep preserves the constant names through code shrinking.
 */
package com.alibaba.wow.audioplay.channel.ne

import androidx.annotation.Keep

@Keep
enum class NEContentType {
    thirdBokeRec,

    thirdBokeFavorite,

    thirdMusicDaily,

    thirdMusicFavorite,

    content,

    album,
}
