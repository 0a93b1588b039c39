/*
 * Holds a raw command payload. idList prefers item mids over contentList, and intent() and
 * source() parse the raw strings into IpcCommand and ChannelType.
 */
package com.alibaba.wow.audioplay.data

import androidx.annotation.Keep

@Keep
data class IPCData(
    val traceId: String?,
    val source: String?,
    val intent: String?,
    val contentList: List<String>?,
    val itemList: List<IPCItemData>?,
    val index: Int?,
    val audioExt: String?,
    val playMode: String?,
    val favoriteCmd: String?
) {
    @Keep
    data class IPCItemData constructor(
        val mid: String? = ""
    ) {
        override fun toString(): String {
            return "IPCItemData(mid=$mid)"
        }
    }

    /**
     * Drops null and empty mids, so a non-null itemList whose mids are all empty gives an empty
     * list, not null.
     */
    private fun getMidList(): List<String>? {
        return itemList?.mapNotNull {
            it.mid
        }?.filterTo(mutableListOf()) {
            it.isNotEmpty()
        }
    }

    private fun getSongIdList(): List<String>? {
        return contentList
    }

    /**
     * contentList is used only when itemList is null, so itemList=[] with contentList=["a"] gives
     * an empty list.
     */
    val idList: List<String>
        get() = getMidList() ?: getSongIdList() ?: emptyList()

    fun intent(): IpcCommand? {
        return IpcCommand.parseOf(intent)
    }

    /**
     * Returns null when source is null, without calling parseOf.
     */
    fun source(): ChannelType? {
        return source?.let {
            ChannelType.parseOf(it)
        }
    }

    override fun toString(): String {
        return "IPCData(" +
                "traceId=$traceId, " +
                "source=$source, " +
                "intent=$intent, " +
                "contentList=$contentList, " +
                "itemList=$itemList, " +
                "index=$index, " +
                "audioExt=$audioExt, " +
                "playMode=$playMode, " +
                "favoriteCmd=$favoriteCmd" +
                ")"
    }
}
