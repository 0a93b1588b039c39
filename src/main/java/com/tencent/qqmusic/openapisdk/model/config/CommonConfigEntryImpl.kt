/*
 * Rewrites image URLs to a requested size level, using a shared, replaceable map from rule paths
 * to DomainConfig entries.
 */
package com.tencent.qqmusic.openapisdk.model.config

object CommonConfigEntryImpl {
    /**
     * image common config map that pair(rulePath, DomainConfig)
     */
    var imageMap: Map<String, DomainConfig> = HashMap()

    fun getUrl(baseUrl: String, size: String): String? {
        // Picks the first entry whose key occurs anywhere in baseUrl; returns null if no key
        // matches or that config has no entry for the given size.
        val entry = imageMap.entries.find { (key, _) ->
            baseUrl.contains(key)
        }?.value ?: return null
        val replaceConfig = entry.sizeReplaceConfigs.find { it.level == size }?: return null
        // Replaces every regexPattern match, so group references such as $1 in replacePattern are
        // expanded.
        return baseUrl.replace(
            Regex(entry.regexPattern),
            replaceConfig.replacePattern
        )
    }
}
