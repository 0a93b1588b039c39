/*
 * Logs the count held in the shared upload counter, but only when at least one entry succeeded.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import kotlin.jvm.internal.Ref

internal fun logUploadComplete(uploadSuccessData: Ref.IntRef) {
    if (uploadSuccessData.element > 0) {
        MLog.debug("DataUploadHandler", "[uploadContentFromFile] complete ${uploadSuccessData.element}.")
    }
}
