/*
 * Enumerates two package kinds; both names also appear in NEContentType.
 */
package com.alibaba.wow.audioplay.channel.ne

import androidx.annotation.Keep

@Keep
enum class NEPackageType {
    content,

    album,
}
