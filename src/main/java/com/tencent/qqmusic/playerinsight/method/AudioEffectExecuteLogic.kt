/*
 * Inspects audio-effect callbacks captured by the method monitor. Any callback whose result
 * message contains "false" is logged, printed as a warning and reported. Every callback then goes
 * to insightMessage, which can put a console banner on screen, remove it, or show a toast listing
 * the effect's parameters. The handler always returns lastReturnParam unchanged, so the observed
 * call's result passes straight through.
 */
package com.tencent.qqmusic.playerinsight.method

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.insight.IAudioEffectExecuteLogic
import com.tencent.qqmusic.playerinsight.R
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData

class AudioEffectExecuteLogic : IAudioEffectExecuteLogic {

    override fun handleFunction(data: MethodCallData?, lastReturnParam: Any?): Any? {
        if (!SDKInsight.config.isAudioEffectInsightEnabled()) {
            return lastReturnParam
        }
        // The five params are read by position: method name, step, result message, extra Bundle
        // and effect item. Wrong types or nulls fall back to placeholder text, an empty Bundle or
        // a null item.
        val methodName = (data?.params?.get(0) as? String) ?: "insight-null-name"
        val step = (data?.params?.get(1) as? String) ?: "insight-null-step"
        val retMsg = (data?.params?.get(2) as? String) ?: "insight-null-retMsg"
        val params = (data?.params?.get(3) as? Bundle) ?: Bundle.EMPTY
        val soundEffectItem = (data?.params?.get(4) as? SoundEffectItem)
        val message = "onAudioEffectEventChange step >>> $step for $methodName param >> $params retMsg >>> $retMsg"

        // This is a plain substring test, so any result message that contains "false" triggers the
        // warning report with str1=name, str2=message and str3=step.
        if (retMsg.contains("false")) {
            ConsolePrinter.log("AudioEffectDebug ", message)
            ConsolePrinter.print("AudioEffectDebug ", message, InsightLevel.W)
            BaseInsightReport(
                "audio-effect",
                level = InsightLevel.W
            ).apply {
                putString("str1", methodName)
                putString("str2", retMsg)
                putString("str3", step)
            }.send()
        }
        insightMessage(params, soundEffectItem, step)
        return lastReturnParam
    }

    /**
     * Chooses a banner title and key/value body from the Bundle's KEY_TYPE, then uses step to
     * decide whether the banner is shown or hidden.
     */
    private fun insightMessage(params: Bundle, soundEffectItem: SoundEffectItem?, step: String) {
        val keyType = params.getString("KEY_TYPE", "")
        val onAudioEffectStopped = step == "onAudioEffectStopped"
        val onExecuteAudioEffect = step == "onExecuteAudioEffect"
        // Example: effect_type 3 and effect_id 7 against an item with sdkType 3 and sdkId 7 gives
        // "当前生效音效：" plus the item name. If either id is missing (read as -1) or differs, the
        // mismatch text is used instead.
        val pair = when {
            (keyType == "AudioListenerImpl") && (soundEffectItem != null) ->
                Pair("银河音效已生效", linkedMapOf(Pair("音效", ((params.getInt("effect_type", -1) == soundEffectItem.sdkType) and (params.getInt(
                    "effect_id",
                    -1
                ) == soundEffectItem.sdkId)).takeIf { it }?.run { "当前生效音效：${soundEffectItem.name}" } ?: "当前生效的音效与设置的音效不匹配")))

            // && binds tighter than ||, so SuperSoundGalaxyAEPFileEffect matches on its own.
            // SuperSoundGlobalEffect matches only when KEY_TYPE_NAME is the named panorama
            // algorithm.
            keyType == "SuperSoundGalaxyAEPFileEffect" ||
                keyType == "SuperSoundGlobalEffect" && params.getString(
                "KEY_TYPE_NAME",
                ""
            ) == "臻品全景声算法版" ->
                Pair("全景声已生效", LinkedHashMap<String, String>().also { map ->
                    var msg = StringBuilder()
                    // Every key goes into the banner map. Values that are not Strings come back as
                    // the "" default. Only keys without "KEY_" are written into the toast text.
                    params.keySet().forEach { key ->
                        params.getString(key, "").let {
                            map[key] = it
                            if (!key.contains("KEY_")) {
                                msg.append("$key:$it\n")
                            }
                        }
                    }
                    // The toast is queued while pair is being built, before step is checked, so it
                    // appears for any step that reaches this branch, including
                    // onAudioEffectStopped.
                    if (SDKInsight.config.isAudioEffectToastEnabled()) {
                        AppScope.launchUI {
                            val mContext = UtilContext.getApp()
                            val toast = Toast(UtilContext.getApp())
                            toast.duration = Toast.LENGTH_LONG
                            val view =
                                LayoutInflater.from(mContext).inflate(R.layout.layout_audio_effect_toast, null)
                            view.findViewById<TextView>(R.id.toast_text)?.text = msg.toString()
                            toast.view = view
                            toast.show()
                        }
                    }
                })

            else -> null
        }

        // Steps other than the two named ones leave the console untouched. Hiding needs only the
        // title, which matches the title used when showing.
        pair?.run {
            when {
                onAudioEffectStopped -> ConsolePrinter.hideMessage(first)
                onExecuteAudioEffect -> ConsolePrinter.showMessage(first, second)
            }

        }
    }

    companion object {
        private const val TAG = "AudioEffectExecuteLogic"
    }
}
