/*
 * Open base exception carrying only a message, so SDK errors can subclass it.
 */
package com.tencent.qqmusic.openapisdk.core

open class SDKException(msg: String) : Exception(msg)
