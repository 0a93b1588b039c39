/*
 * Builds the "music_skill" request: setupCmdParams gathers the intent with its slots, the user's
 * question, item count, search id, mode and app identity into one parameter object and stores its
 * JSON in cmdParams.
 */
package com.tencent.qqmusic.qplayer.openapi.network.skill

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class MusicSkillApiReq : BaseOpiRequest("music_skill") {
    /**
     * Holds a JSON string rather than a nested object, so the parameters go out as one serialized
     * field; it stays null until setupCmdParams runs.
     */
    @SerializedName("cmd_params")
    var cmdParams: String? = null

    fun setupCmdParams(
            searchId: String,
            intent: String,
            slots: List<MusicSkillSlotItem>,
            originQuestion: String,
            currentSongId: Long?,
            num: Int,
            mode: Int = 0
    ) {
        // The request id is the current NTP-synchronised time
        val requestId = NTPTimeManager.getCurrentTime().toString()
        val skillIntent = MusicSkillIntent(intent, slots)
        // App identity pairs the configured open-API app id with the running app's package name.
        val appInfo = MusicSkillAppInfo(Global.opiAppId, UtilContext.getApp().packageName)
        val params =
                MusicSkillReqCmdParam(
                        appInfo,
                        skillIntent,
                        originQuestion,
                        num,
                        requestId,
                        searchId,
                        mode
                )
        cmdParams = GsonHelper.objectToJson(params)
    }
}
