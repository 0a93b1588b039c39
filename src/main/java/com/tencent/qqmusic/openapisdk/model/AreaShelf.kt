package com.tencent.qqmusic.openapisdk.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * One shelf of an operation area: its display style, where it is placed, its title and the items
 * it holds.
 */
data class AreaShelf(
    @SerializedName("style")
    val style: Int,
    @SerializedName("placeId")
    val placeId: Int,
    @SerializedName("list")
    val list: List<ShelfItem>,
    @SerializedName("title")
    val title: String,
) {
    @SerializedName("shelfId")
    var shelfId: Int = 0

    /** The items on this shelf. */
    val shelfItems: List<ShelfItem>
        get() = list

    /**
     * One item of a shelf: what it is (type and id), how it shows and where a tap leads.
     */
    data class ShelfItem(
        @SerializedName("id")
        val id: String = "",
        @SerializedName("type")
        val type: Int = 0,
        @SerializedName("title")
        val title: String = "",
        @SerializedName("subTitle")
        val subTitle: String = "",
        @SerializedName("cover")
        val cover: String = "",
        @SerializedName("jumpUrl")
        val jumpUrl: String = ""
    )

    /**
     * Builds a shelf from a shelf object; null for a null or empty object. This instance's own
     * fields are not used.
     */
    fun parseFromJsonObj(jsonObj: JsonObject?): AreaShelf? {
        if (jsonObj == null || jsonObj.size() == 0) {
            return null
        }
        val items = mutableListOf<ShelfItem>()
        val itemArray = if (jsonObj.has("list")) safeAsJsonArray(safeGet(jsonObj, "list")) else null
        itemArray?.forEach { element ->
            val obj = safeAsJsonObject(element)
            if (obj.size() > 0) {
                items.add(
                    ShelfItem(
                        id = stringOf(obj, "id"),
                        type = intOf(obj, "type"),
                        title = stringOf(obj, "title"),
                        subTitle = stringOf(obj, "subTitle"),
                        cover = stringOf(obj, "cover"),
                        jumpUrl = stringOf(obj, "jumpUrl")
                    )
                )
            }
        }
        return AreaShelf(
            style = intOf(jsonObj, "style"),
            placeId = intOf(jsonObj, "placeId"),
            list = items,
            title = stringOf(jsonObj, "title")
        ).apply {
            shelfId = intOf(jsonObj, "shelfId")
        }
    }

    /**
     * Builds a shelf from a response that carries it under "shelf"; null when it is absent or empty.
     */
    fun parseFromRespJsonObj(jsonObj: JsonObject?): AreaShelf? {
        if (jsonObj == null || !jsonObj.has("shelf")) {
            return null
        }
        return parseFromJsonObj(safeAsJsonObject(safeGet(jsonObj, "shelf")))
    }

    private fun stringOf(obj: JsonObject, key: String): String =
        if (obj.has(key)) safeAsString(safeGet(obj, key)) else ""

    private fun intOf(obj: JsonObject, key: String): Int =
        if (obj.has(key)) safeAsString(safeGet(obj, key)).toIntOrNull() ?: 0 else 0
}
