/*
 * Holds the current media paths and event type as process-wide mutable state and sends them to
 * Flutter through FlutterBoost. Callers must set setMediaInfo and eventType before notifyFlutter.
 * notifyFlutter sends the values only when all three paths are non-null. reset restores the
 * defaults of mediaType, mediaPath, saveAsPath and eventType.
 */
package com.alibaba.wow.media.editor.utils

import androidx.annotation.UiThread
import com.idlefish.flutterboost.FlutterBoost

object FlutterNotify {
    private const val TAG = "FlutterNotify"

    private var mediaType: String = "unknown"
    private var mediaPath: String? = null
    private var saveAsPath: String? = null
    private var saveOriginalPath: String? = null

    /**
     * Sent as event_type; an empty string is passed through unchanged.
     */
    var eventType: String = ""

    fun setMediaInfo(
        mediaType: String,
        mediaPath: String?,
        saveAsPath: String?,
        saveOriginalPath: String?
    ) {
        this.mediaType = mediaType
        this.mediaPath = mediaPath
        this.saveAsPath = saveAsPath
        this.saveOriginalPath = saveOriginalPath
    }

    fun reset() {
        mediaType = "unknown"
        mediaPath = null
        saveAsPath = null
        eventType = ""
    }

    /**
     * Copies the fields into locals so the null checks hold for the whole call. The map goes to
     * FlutterBoost.instance().p under the name "WowMediaEditorCropResult", and any exception is
     * logged rather than thrown.
     */
    @UiThread
    fun notifyFlutter() {
        val inputMediaPath = mediaPath
        val inputSaveAsPath = saveAsPath
        val inputSaveOriginalPath = saveOriginalPath
        if (inputMediaPath == null || inputSaveAsPath == null || inputSaveOriginalPath == null) {
            WowLog.w(
                TAG,
                "notifyFlutter error: inputMediaPath:$inputMediaPath or inputSaveAsPath:$inputSaveAsPath or inputSaveOriginalPath:$inputSaveOriginalPath is null"
            )
            return
        }
        try {
            val params: MutableMap<String, String> = HashMap()
            params["event_type"] = eventType
            params["media_type"] = mediaType
            params["media_path"] = inputMediaPath
            params["media_save_as_path"] = inputSaveAsPath
            params["media_save_original_path"] = inputSaveOriginalPath
            FlutterBoost.instance().p("WowMediaEditorCropResult", params)
            WowLog.d(TAG, "notifyFlutter: $params")
        } catch (e: Exception) {
            WowLog.w(TAG, "notifyFlutter error: ${e.message}")
        }
    }
}
