/*
 * An SDKException subtype that carries only a message.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import com.tencent.qqmusic.openapisdk.core.SDKException

class InvalidJsonException(msg: String): SDKException(msg)
