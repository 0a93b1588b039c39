/*
 * Extends StyleData by forwarding the shared style fields to its constructor, and adds a from
 * value kept only on this subclass.
 */
package com.tencent.qqmusic.openapisdk.model

import kotlin.jvm.Transient

class PlayerStyleData(
    id: Long? = 0,
    name: String? = null,
    vipLevel: Int = 0,
    type: Int = 0,
    blockUrl: String? = null,
    zipUrl: String? = null,
    zipMd5: String? = null,
    zipSize: Long = 0,
    displaySize: String? = null,
    isAiStyle: Boolean = false,
    previewUrl: Map<String, String>? = null,
    userProfit: UserProfit? = null,
    otherProfit: Map<String, UserProfit>? = null,
    canUse: Boolean? = false,
    statusBarColor: String? = null,
) : StyleData(
    id,
    name,
    vipLevel,
    type,
    blockUrl,
    zipUrl,
    zipMd5,
    zipSize,
    displaySize,
    isAiStyle,
    previewUrl,
    userProfit,
    otherProfit,
    canUse,
) {
    /**
     * Marked transient, so Java serialization and Gson with default settings skip from, and it is
     * never read from or written to JSON.
     */
    @Transient
    var from: Int = 0
}
