/*
 * A separate SDKException type that carries only a message string.
 */
package com.tencent.qqmusic.openapisdk.core

class NoImplFoundException(msg: String) : SDKException(msg)
