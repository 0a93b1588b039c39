/*
 * Callbacks a picker host implements to receive camera clicks, folder changes, permission
 * requests, selection count changes and the final checked files.
 */
package com.alibaba.wow.ability.impl.photo.media.impl

import com.alibaba.wow.ability.impl.photo.media.event.AlbumFile
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFolder

interface MediaPickupParentCallback {
    fun onClickCamera()

    fun onMediaFolderChange(albumFolder: AlbumFolder?)

    fun onPermissionRequest()

    fun onSelectComplete(checkedFiles: List<AlbumFile>?)

    fun onSelectCountChange(count: Int)
}
