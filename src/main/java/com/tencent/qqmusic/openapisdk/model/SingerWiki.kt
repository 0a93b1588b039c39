package com.tencent.qqmusic.openapisdk.model

/**
 * A singer's wiki as parsed from the server's XML: the description, the basic and other key/value
 * sections, and, for a group, one key/value map per member.
 */
data class SingerWiki(
    var desc: String? = null,
    var basicInfo: LinkedHashMap<String, String>? = null,
    var otherInfo: LinkedHashMap<String, String>? = null,
    var groupListInfo: ArrayList<LinkedHashMap<String, String>>? = null
)
