/*
 * Holds the outcome of requestMD5; each field stays null until set.
 */
package com.tencent.qqmusicsdk.network.utils

class RequestMD5Result {
    var responseCode: Int? = null
    var serverMd5: String? = null
    var headerFields: String? = null
    var exception: Exception? = null
}
