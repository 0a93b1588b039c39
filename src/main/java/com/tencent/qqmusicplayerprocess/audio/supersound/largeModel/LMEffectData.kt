/*
 * Holds one song's large-model sound-effect config, where recomTxt is itself a JSON string whose
 * "long" and "short" fields hold recommendation texts; each getter falls back to a fixed Chinese
 * text when its field is missing, empty or unparsable.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.largeModel

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.innovation.common.logging.MLog
import java.io.Serializable
import org.json.JSONObject

/**
 * 大模型音效配置
 */
data class LMEffectData(
    @SerializedName("effectParam")
    val effectParam: String = "",          // 音效参数
    @SerializedName("recomTxt")
    val recomTxt: String = "",             // 推荐语
    @SerializedName("version")
    val version: String = "",
    var songId: Long = 0L
) : Serializable {

    /**
     * Empty recomTxt skips parsing; a parse error is logged and also yields "", so every failure
     * reaches the getters as "" and becomes their default.
     */
    private fun getRecomTxtValue(key: String): String {
        return if (recomTxt.isEmpty()) {
            ""
        } else {
            try {
                JSONObject(recomTxt).optString(key, "")
            } catch (e: Throwable) {
                MLog.errorThrowable("LMEffectData", "getRecomTxtValue", e)
                ""
            }
        }
    }

    fun getRecomTxtLong(): String {
        return getRecomTxtValue("long").ifEmpty {
            "大模型音效让整体听感更加通透，提升了歌曲的清晰度和透明度，增强了歌曲的轮廓感，让每一个音符都更加生动鲜明。"
        }
    }

    fun getRecomTxtShort(): String {
        return getRecomTxtValue("short").ifEmpty {
            "通透"
        }
    }
}
