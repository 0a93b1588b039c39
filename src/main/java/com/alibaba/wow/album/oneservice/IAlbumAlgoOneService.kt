/*
 * Declares album media operations: reading, updating and deleting file info, making thumbnails and
 * reading file size. Each takes optional JSON parameters and reports through a OneServiceCallback
 * instead of returning a value.
 */
package com.alibaba.wow.album.oneservice

import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import java.io.FileNotFoundException
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

interface IAlbumAlgoOneService {
    @Throws(JSONException::class)
    fun getFileInfo(params: JSONObject?, callback: OneServiceCallback)
    @Throws(JSONException::class)
    fun getAllFileInfo(callback: OneServiceCallback)
    fun updateFileInfo(params: JSONObject?, callback: OneServiceCallback)
    fun deleteFileInfo(params: JSONObject?, callback: OneServiceCallback)
    @Throws(FileNotFoundException::class)
    fun createImageThumbnail(params: JSONObject?, callback: OneServiceCallback)
    fun generateThumbnailFile(params: JSONObject?, callback: OneServiceCallback)
    @Throws(IOException::class)
    fun getFileSize(params: JSONObject?, callback: OneServiceCallback)
}
