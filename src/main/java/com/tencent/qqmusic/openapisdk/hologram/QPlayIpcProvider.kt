/*
 * Provider whose only work is registering a new QPlayIPCService with HologramManager in onCreate;
 * its other hooks do nothing. It reports automatic, main-process-only startup, so
 * HologramManager.onCreate runs it only when isMainProcess is true.
 */
package com.tencent.qqmusic.openapisdk.hologram

import android.content.Context
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import org.json.JSONObject

class QPlayIpcProvider : IProvider {
    override fun applyConfig(cfg: JSONObject) {
    }

    override fun isManualInit(): Boolean = false

    override fun isMainProcessOnly(): Boolean = true

    override fun onInit(context: Context, intent: Bundle?) {
    }

    override fun destroy() {
    }

    override fun onCreate(context: Context, intent: Bundle?) {
        MLog.info("QPlayIpcProvider", "onCreate")
        HologramManager.addService(QPlayIPCService())
    }
}
