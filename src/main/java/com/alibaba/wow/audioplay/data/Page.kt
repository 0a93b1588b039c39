/*
 * One page of results plus an optional next-page cursor map.
 */
package com.alibaba.wow.audioplay.data

import androidx.annotation.Keep

@Keep
data class Page<T>(val dataList: List<T> = emptyList(), val nextPage: Map<String, Any>? = null) {

    /**
     * Any non-null cursor, even an empty map, means another page.
     */
    fun hasNext() = nextPage != null

    companion object {

        fun <T> empty(): Page<T> = Page(emptyList(), null)

        fun <T> make(musicList: List<T>?, nextPage: Map<String, Any>?): Page<T> =
            Page(musicList ?: emptyList(), nextPage)
    }
}
