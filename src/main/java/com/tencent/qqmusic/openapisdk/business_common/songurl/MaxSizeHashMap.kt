package com.tencent.qqmusic.openapisdk.business_common.songurl

/**
 * A map that keeps at most [maxSize] entries: adding one more drops the entry inserted first.
 */
class MaxSizeHashMap<K, V>(private val maxSize: Int) : LinkedHashMap<K, V>() {

    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean {
        return size > maxSize
    }
}
