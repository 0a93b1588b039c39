/*
 * A single callback that receives an event name together with its Bundle payload.
 */
package com.tencent.qqmusic.openapisdk.core.player

import android.os.Bundle
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import org.json.JSONException

interface IMediaEventListener {
    @Throws(NoImplFoundException::class, JSONException::class)
    fun onEvent(event: String, arg: Bundle)
}
