/*
 * Holds one or more stream URLs and an optional eKey, exposed through getters. A null or empty
 * single URL leaves the list null.
 */
package com.tencent.qqmusicsdk.player.playermanager

class AudioStreamUrlInfo {
    private var urls: List<String>? = null

    private var eKey: String? = null

    /**
     * 构造方法
     */
    constructor(url: String?, eKey: String?) {
        if (!url.isNullOrEmpty()) {
            this.urls = listOf(url)
        }
        this.eKey = eKey
    }

    /**
     * 构造方法
     */
    constructor(urls: List<String>, eKey: String?) {
        this.urls = urls
        this.eKey = eKey
    }

    fun getEKey(): String? {
        return eKey
    }

    fun getFirstUrl(): String? {
        // Returns null both when the list is null and when the second constructor was given an
        // empty list.
        return if (urls.isNullOrEmpty()) null else urls!![0]
    }

    fun getUrls(): List<String>? {
        return urls
    }

    override fun toString(): String {
        return "urls = $urls eKey = $eKey"
    }
}
