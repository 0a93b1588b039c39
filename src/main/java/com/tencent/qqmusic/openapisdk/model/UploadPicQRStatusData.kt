/*
 * Holds a CodeStatus and a business task ID, both nullable.
 */
package com.tencent.qqmusic.openapisdk.model

data class UploadPicQRStatusData(
    val status:CodeStatus?,// 状态
    val businessTaskId:String?, //返回的业务任务ID
)
