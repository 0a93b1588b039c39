/*
 * Reports the activation outcome as an activate event.
 */
package com.tencent.qqmusic.qplayer.report.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.qplayer.baselib.extensions.booleanToFlag

/**
 * @Description 激活上报
 */
class RegisterReport constructor(val result: Boolean) :
    BaseReport("activate", "event_miniplayersignin") {

    init {
        // booleanToFlag converts the result, and error_code is "0" on success and "-1" on failure.
        params().put("result", booleanToFlag(result))
        params().put("error_code", if (result) "0" else "-1")
    }
}
