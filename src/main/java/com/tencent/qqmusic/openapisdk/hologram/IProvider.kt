/*
 * Lifecycle contract driven by HologramManager: onCreate, then applyConfig and onInit, with flags
 * for manual or main-process-only startup, and destroy on teardown.
 */
package com.tencent.qqmusic.openapisdk.hologram

import android.content.Context
import android.os.Bundle
import org.json.JSONObject

interface IProvider {

    fun onCreate(context: Context, intent: Bundle?)
    fun applyConfig(cfg: JSONObject)
    fun onInit(context: Context, intent: Bundle?)
    fun isMainProcessOnly(): Boolean
    fun isManualInit(): Boolean
    fun destroy()
}
