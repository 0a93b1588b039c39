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
     * The fields are private, so these accessors are the only way to read them. folderId defaults
     * to an empty string, and every other field defaults to null.
     */
    fun getFolderId2(): String? = folderId
    fun getFolderName2(): String? = folderName
    fun getFolderDesc2(): String? = folderDesc
    fun getFolderPicPath2(): String? = folderPicPath
    fun getFolderTagList2(): List<FolderTagItem>? = folderTagList
    fun getIsPublic2() : Boolean? = isPublic
}
