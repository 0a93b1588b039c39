/*
 * Snapshot of library indices and AGUI start state, serialised to JSON together with a login flag
 * read when the object is built.
 */
package com.alibaba.wow.audioplay.data

import com.tencent.qqmusic.openapisdk.business_common.Global
import org.json.JSONObject

/**
 * @param showingLibrary 正显示的曲库
 * @param currentLibrary 当前播放曲库
 * @param playingLibrary 曲库类型
 * @param lastLibrary 上次播放的库
 */
data class ContextInfo(
    val showingLibrary: Int,
    val currentLibrary: Int,
    val playingLibrary: Int,
    val lastLibrary: Int,
    val isAGUIStarted: Boolean = false,
) {
    /**
     * Read once at construction through the music SDK's login API, so the JSON shows the login
     * state at creation, not at the time toJsonObject() is called.
     */
    private val ipcQMLogin: Boolean = Global.getLoginModuleApi().isLoggedIn()

    fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json.put("showingLibrary", showingLibrary)
        json.put("currentLibrary", currentLibrary)
        json.put("playingLibrary", playingLibrary)
        json.put("lastLibrary", lastLibrary)

        // The same login flag is written under two keys.
        json.put("ipcQMState", ipcQMLogin)
        json.put("ipcQMLogin", ipcQMLogin)

        json.put("isAGUIStarted", isAGUIStarted)//AGUI是否启动过
        return json
    }

    /**
     * Leaves out the login flag that the JSON includes.
     */
    override fun toString(): String {
        return "ContextInfo(" +
                "showingLibrary=$showingLibrary, " +
                "currentLibrary=$currentLibrary, " +
                "playingLibrary=$playingLibrary, " +
                "lastLibrary=$lastLibrary, " +
                "isAGUIStarted=$isAGUIStarted" +
                ")"
    }
}
