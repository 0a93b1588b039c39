/*
 * Groups integer error codes: two numbered types and 99 for unknown.
 */
package com.alibaba.wow.cloudstorage.bridge

object UploadUIErrorCode {
    const val ERROR_TYPE_1= 1
    const val ERROR_TYPE_2= 2
    const val ERROR_UNKNOWN= 99
}
