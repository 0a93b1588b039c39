/*
 * Contract for loading a channel's playlist from play parameters, fetching it page by page, and
 * marking an item favourite by id.
 */
package com.alibaba.wow.audioplay.channel

import com.alibaba.wow.audioplay.data.AudioPlayParam
import com.alibaba.wow.audioplay.data.Page
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.service.audioplay.MusicData

interface PlayListModel {

    fun loadPlayList(param: AudioPlayParam): ResultObservable<Int>

    fun loadPlayPage(page: Int): ResultObservable<Page<MusicData>>

    fun updateFavourite(id: String, fav: Boolean)

}
