package com.tencent.qqmusic.qplayer.core

import android.content.Context
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.qplayer.baselib.util.QLog

/**
 * What the player core hears from Global: once the runtime begins, it logs the process it runs in.
 */
class GlobalCallback : Global.InitCallback {
    override fun onBegin(context: Context) {
        QLog.d("GlobalCallback", "runtime begins in ${Global.sdkInitProcessName}, package ${context.packageName}")
    }
}
