/*
 * Keeps the set of favorited IDs for novel channels in a dedicated MMKV store, saved as a single
 * JSON array string under one key. Every public call reloads and reparses the whole list through
 * loadIds. Add and remove write the full set back through saveIds. Add, remove and the favorite
 * check do nothing for non-novel channel types. The count, the ID list and clear ignore the
 * channel type.
 */
package com.alibaba.wow.audioplay.channel.ne.manager

import com.alibaba.fastjson.JSON
import com.alibaba.wow.audioplay.data.ChannelType
import com.tencent.mmkv.MMKV

object CacheIdsManager {
    
    private const val FAVORITE_IDS_KEY = "favorite_ids"
    private val store: MMKV = MMKV.mmkvWithID("audio_play_cache_favorite_id")
    
    /**
     * 从MMKV加载收藏id列表
     */
    private fun loadIds(): Set<String> {
        // A missing key falls back to "[]", so a fresh store parses to an empty set.
        val idsString = store.decodeString(FAVORITE_IDS_KEY, "[]")
        // Any parse failure yields an empty set, so the next add or remove overwrites the stored
        // value with a list built from nothing.
        return try {
            val list = JSON.parseArray(idsString, String::class.java)
            list.toSet()
        } catch (e: Exception) {
            emptySet()
        }
    }
    
    /**
     * 保存收藏id列表到MMKV
     */
    private fun saveIds(ids: Set<String>) {
        val idsString = JSON.toJSONString(ids.toList())
        store.encode(FAVORITE_IDS_KEY, idsString)
    }
    
    /**
     * 添加收藏ID
     * @param id 收藏的ID
     * @param channelType 频道类型，只有小说频道才缓存
     */
    fun addFavorite(id: String, channelType: ChannelType) {
        if (!channelType.isNovel()) return
        // Working on a set makes repeated adds harmless: adding "a" twice still stores ["a"].
        val ids = loadIds().toMutableSet()
        ids.add(id)
        saveIds(ids)
    }
    
    /**
     * 移除收藏ID
     * @param id 要移除的ID
     * @param channelType 频道类型，只有小说频道才缓存
     */
    fun removeFavorite(id: String, channelType: ChannelType) {
        if (!channelType.isNovel()) return
        val ids = loadIds().toMutableSet()
        ids.remove(id)
        saveIds(ids)
    }
    
    /**
     * 检查是否已收藏
     * @param id 要检查的ID
     * @param channelType 频道类型，只有小说频道才缓存
     * @return 是否已收藏
     */
    fun isFavorite(id: String, channelType: ChannelType): Boolean {
        if (!channelType.isNovel()) return false
        return loadIds().contains(id)
    }
    
    /**
     * 获取所有收藏的ID
     * @return 收藏的ID列表
     */
    fun getFavoriteIds(): List<String> {
        return loadIds().toList()
    }
    
    /**
     * 获取收藏数量
     * @return 收藏数量
     */
    fun getFavoriteCount(): Int {
        return loadIds().size
    }
    
    /**
     * 清空所有收藏
     */
    fun clearFavorites() {
        // After the key is removed, the next load falls back to the "[]" default and reports zero
        // favorites.
        store.removeValueForKey(FAVORITE_IDS_KEY)
    }
    
    /**
     * 更新收藏状态
     * @param id 要更新的ID
     * @param channelType 频道类型
     * @param isFavorite 是否收藏
     */
    fun updateFavorite(id: String?, channelType: ChannelType, isFavorite: Boolean) {
        // Null or empty IDs are dropped here, before the novel-channel check in add or remove.
        if (id.isNullOrEmpty()) return
        if (isFavorite) {
            addFavorite(id, channelType)
        } else {
            removeFavorite(id, channelType)
        }
    }

}
