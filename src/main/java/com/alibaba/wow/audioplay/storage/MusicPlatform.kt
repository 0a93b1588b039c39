/*
 * Holds one music source platform's logo, display name, source key and type as nullable strings,
 * read from JSON fields of the same names.
 */
package com.alibaba.wow.audioplay.storage

import com.alibaba.fastjson.annotation.JSONField

data class MusicPlatform(
        @JSONField(name = "sourceLogo")
        val sourceLogo: String? = null,
        @JSONField(name = "sourceName")
        val sourceName: String? = null,
        @JSONField(name = "source")
        val source: String? = null,
        @JSONField(name = "type")
        val type: String? = null
) {
    /**
     * The logo is left out of the string form; the other three fields are printed.
     */
    override fun toString(): String {
        return "MusicPlatform(sourceName=$sourceName, source=$source, type=$type)"
    }
}
