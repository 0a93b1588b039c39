package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.folder.FolderTagItem

/**
 * 编辑歌单需要的参数
 */
data class EditFolderParam(
    private val folderId: String? = "",
    private val folderName: String?  = null,
    private val folderDesc: String?  = null,
    private val folderPicPath: String?  = null,
    private val folderTagList: List<FolderTagItem>?  = null,
    private val isPublic: Boolean?  = null
) {
    /**
     * The fields are private, so these read-only properties are the only way to read them. folderId
     * defaults to an empty string, and every other field defaults to null.
     */
    val folderId2: String? get() = folderId
    val folderName2: String? get() = folderName
    val folderDesc2: String? get() = folderDesc
    val folderPicPath2: String? get() = folderPicPath
    val folderTagList2: List<FolderTagItem>? get() = folderTagList
    val isPublic2: Boolean? get() = isPublic
}
