/*
 * Response that keeps the folder tag categories from the categories key. @Keep stops code
 * shrinking from removing the class.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.folder.FolderTagCategory
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

@Keep
class GetFolderTagListResp : BaseResponse() {
    
    @SerializedName("categories")
    var tagCategoryList: List<FolderTagCategory>? = null
        /**
         * The private setter leaves writing to Gson reflection, so callers can only read the list.
         * It stays null when categories is absent.
         */
        private set
}
