/*
 * Holds one detected page error: its type, message and optional raw script result.
 */
package com.taobao.themis.fallback

class ServerError(val errorType: ErrorType, val message: String?, val result: String?)
