/*
 * Adds resumable-transfer options to the base OSS settings: the object path from ossPath, an
 * optional part size and thread count, a progress step, and the tag and callback that isValid also
 * requires. Subclasses supply the local path and the directory for resume records.
 */
package com.alibaba.wow.transport.oss

import org.json.JSONObject

abstract class AbsOssResumeParams(private val params: JSONObject) : AbsOssParams(params) {

    companion object {
        const val OSS_PATH = "ossPath"
        const val OSS_TAG = "ossTag"
        const val OSS_CALLBACK = "ossCallback"
        const val OSS_PROGRESS_GAP = "ossProgressGap"
        const val OSS_PART_SIZE = "ossPartSize"
        const val PART_SIZE_MIN = 100 * 1024
        const val OSS_THREAD_NUM = "ossThreadNum"

        internal const val TYPE = "type"
        internal const val DATA = "data"
        internal const val PROGRESS = "progress"
        internal const val ERR_MSG = "errMsg"
        internal const val ERR_CODE = "errCode"
        internal const val ON_PROGRESS = "onProgress"
        internal const val ON_SUCCESS = "onSuccess"
        internal const val ON_FAILED = "onFailed"
        internal const val ON_CANCEL = "onCancel"
    }

    abstract fun getRecordPath(): String

    override fun getObjectPath(): String = params.optString(OSS_PATH)

    val partSize: Long?
        get() {
            val customPartSize = params.has(OSS_PART_SIZE)
            return if (customPartSize) {
                // optLong gives 0 for a non-numeric value, so any value below PART_SIZE_MIN (e.g.
                // 51200 against the 102400 floor) yields null and leaves the choice to the caller.
                val partSize = params.optLong(OSS_PART_SIZE)
                if (partSize >= PART_SIZE_MIN) {
                    partSize
                } else null
            } else null
        }

    val progressGap: Double
        get() {
            val progressGap = params.optDouble(OSS_PROGRESS_GAP)
            // optDouble gives NaN when the key is missing or not numeric; NaN is passed through
            // unclamped and makes the progress callback skip all reports. Otherwise the step is
            // clamped to 0.01..1, e.g. 0.001 becomes 0.01 and 5 becomes 1.0.
            return if (progressGap.isNaN()) {
                progressGap
            } else if (progressGap < 0.01) {
                0.01
            } else if (progressGap > 1) {
                1.0
            } else {
                progressGap
            }
        }

    /**
     * oss 唯一ID
     */
    val ossTag: String
        get() = params.optString(OSS_TAG)

    val ossCallback: String
        get() = params.optString(OSS_CALLBACK)

    val threadNum: Int?
        get() {
            val customThreadNum = params.has(OSS_THREAD_NUM)
            return if (customThreadNum) {
                // Zero, negative or non-numeric counts give null.
                val threadNum = params.optInt(OSS_THREAD_NUM)
                if (threadNum >= 1) {
                    threadNum
                } else null
            } else null
        }

    override fun isValid(): Boolean = super.isValid() && ossTag.isNotEmpty() && ossCallback.isNotEmpty()

}
