/*
 * Declares a handler that takes a JSON request object and answers with a JSON response object.
 */
package com.tencent.qqmusic.net

import com.google.gson.JsonObject

interface IHandleUrlRequest {

    fun handleRequest(request: JsonObject): JsonObject

    companion object

}
