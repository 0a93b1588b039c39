/*
 * Models a content area with shelves, title, description and cover, and builds one from Gson JSON.
 * parseFromJsonObj ignores the receiver's own values and returns a fresh Area. It reads from a
 * nested "area" object when present, otherwise from the top level.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class Area constructor(
    @SerializedName("shelves")
    val shelves: List<AreaShelf>,
    @SerializedName("title")
    val title: String,
    @SerializedName("desc")
    val desc: String,
    @SerializedName("cover")
    val cover: String,
) {
    /**
     * Because it is declared in the body, hasMore is left out of the data-class equals, hashCode,
     * copy and toString, and it is set after construction.
     */
    @SerializedName("hasMore")
    var hasMore: Int = 0

    fun parseFromJsonObj(jsonObj: JsonObject?): Area? {
        if (jsonObj == null) {
            return null
        }
        // An empty object {} yields null, just as null input does, rather than an Area with no
        // shelves.
        if (jsonObj.size() == 0) {
            return null
        }
        // The payload may wrap the area data in an "area" object
        val areaObj =
            if (jsonObj.has("area")) safeAsJsonObject(safeGet(jsonObj, "area")) else jsonObj
        val shelfArray =
            safeAsJsonArray(safeGet(areaObj, "shelves"))

        val shelves = mutableListOf<AreaShelf>()
        // Each element goes through AreaShelf.parseFromJsonObj on a placeholder shelf, and
        // elements that parse to null are dropped.
        shelfArray.forEach { element ->
            val shelf = AreaShelf(
                style = 0,
                placeId = 0,
                list = emptyList(),
                title = ""
            ).parseFromJsonObj(safeAsJsonObject(element))
            shelf?.let { shelves.add(it) }
        }

        // A missing title, desc or cover key falls back to "", so {"title":"A"} gives desc "" and
        // cover "".
        val title = if (areaObj.has("title")) safeAsString(
            safeGet(
                areaObj,
                "title"
            )
        ) else ""
        val desc = if (areaObj.has("desc")) safeAsString(
            safeGet(
                areaObj,
                "desc"
            )
        ) else ""
        val cover = if (areaObj.has("cover")) safeAsString(
            safeGet(
                areaObj,
                "cover"
            )
        ) else ""
        return Area(shelves = shelves, title = title, desc = desc, cover = cover).apply {
            // hasMore is read from the outer object, not from areaObj. {"area":{...},"hasMore":1}
            // gives 1, and a hasMore inside "area" is not read.
            this.hasMore = if (jsonObj.has("hasMore")) safeGet(jsonObj, "hasMore").asInt else 0
        }
    }
}
