/*
 * Plain holder for a url and a code, either of which may be null.
 */
package com.tencent.qqmusic.openapisdk.model

data class UploadPicQRData(
    val url: String?,
    val code: String?
)
