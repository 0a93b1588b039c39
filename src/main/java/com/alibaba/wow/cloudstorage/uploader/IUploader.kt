/*
 * Contract for a cloud uploader. It covers setup with auth info and an optional extra config,
 * submitting album entities, reading upload records back, and controlling or tearing down the
 * upload run.
 */
package com.alibaba.wow.cloudstorage.uploader

import android.content.Context
import com.alibaba.wow.cloudstorage.data.CloudAuthInfo
import com.alibaba.wow.service.album.AlbumCloudEntity
import com.bririlin.clouddrive.open.model.QKOPExtraConfig
import com.bririlin.clouddrive.open.model.QKOPUploadRecord

interface IUploader {

    fun isUploading(): Boolean

    fun isPaused(): Boolean

    suspend fun getUploadRecords(): Array<QKOPUploadRecord>

    fun setCredentials(uid: String, accessToken: String)

    suspend fun init(context: Context, authInfo: CloudAuthInfo): Boolean

    /**
     * A variant of init that also takes an extra config, which may be null.
     */
    suspend fun initWithConfig(context: Context, authInfo: CloudAuthInfo, initConfig: QKOPExtraConfig?): Boolean

    suspend fun uploadFiles(fileInfos: List<AlbumCloudEntity>): Array<QKOPUploadRecord>

    suspend fun queryRecords(recordIds: List<String>): Array<QKOPUploadRecord>

    suspend fun start()

    fun cancelAll()

    fun release()
}
