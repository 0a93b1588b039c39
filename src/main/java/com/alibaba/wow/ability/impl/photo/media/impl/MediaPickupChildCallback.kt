/*
 * Each pager page implements this so its host can get the page's fragment, album files, folders
 * and title, change its page, and pass ContorlEvent objects to it.
 */
package com.alibaba.wow.ability.impl.photo.media.impl

import androidx.fragment.app.Fragment
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFile
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFolder
import com.alibaba.wow.ability.impl.photo.media.event.ContorlEvent

interface MediaPickupChildCallback {
    fun getFragment(): Fragment?

    fun getAlbumFiles(): ArrayList<AlbumFile>?

    fun selectPage(currentPosition: Int)

    fun getTitle(): String?

    fun getAlbumFolder(): AlbumFolder?

    fun getAlbumFolders(): List<AlbumFolder?>?

    fun handleControlEvent(controlEvent: ContorlEvent?)
}
