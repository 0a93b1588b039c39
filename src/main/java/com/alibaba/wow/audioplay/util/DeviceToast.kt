/*
 * Every public entry point wraps its text into a ToastInfo, made of tips text, spoken tts text and
 * a type key, and hands it to display. display may post a local toast to the main thread, and it
 * always sends the same ToastInfo to the glasses through AudioPlayApiService, logging the result
 * to APM. showTipIfNovel takes a separate path: it only shows a local toast, and only for novel
 * channels.
 */
package com.alibaba.wow.audioplay.util

import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.storage.AudioPlayApiService
import com.alibaba.wow.baseutil.utils.MainTaskHandler
import com.alibaba.wow.baseutil.utils.ToastUtils

/**
 * 眼镜Toast辅助
 */
object DeviceToast {

    /**
     * The defaults give no spoken text and a local toast whenever tips is non-empty; the sibling
     * helpers below differ only in the ToastType key they send.
     */
    fun info(tips: String, tts: String = "", showToast: Boolean = true) {
        display(ToastInfo(tips = tips, tts = tts, type = ToastType.INFO.key), showToast)
    }

    fun feedback(tips: String, tts: String = "", showToast: Boolean = true) {
        display(ToastInfo(tips = tips, tts = tts, type = ToastType.FEEDBACK.key), showToast)
    }

    fun error(tips: String, tts: String = "", showToast: Boolean = true) {
        display(ToastInfo(tips = tips, tts = tts, type = ToastType.ERROR.key), showToast)
    }

    fun warn(tips: String, tts: String = "", showToast: Boolean = true) {
        display(ToastInfo(tips = tips, tts = tts, type = ToastType.WARN.key), showToast)
    }

    fun show(tips: String, tts: String = "", type: ToastType, showToast: Boolean = true) {
        display(ToastInfo(tips = tips, tts = tts, type = type.key), showToast)
    }

    /**
     * 只有tips, 不显示本地Toast
     */
    fun showTyped(tips: String, type: ToastType) {
        // showToast is fixed to false, so tips reach only the glasses and never the phone screen.
        display(ToastInfo(tips = tips, tts = "", type = type.key), false)
    }

    fun speak(tts: String) {
        // With empty tips and showToast false, no local toast can appear; the glasses get only the
        // tts text with the NONE type.
        display(ToastInfo(tips = "", tts = tts, type = ToastType.NONE.key), false)
    }


    /**
     * 可选地显示本地Toast, 并发送眼镜提示
     */
    private fun display(toast: ToastInfo, showToast: Boolean) {
        //告警
        if (showToast && toast.tips.isNotEmpty()) {
            // Posted so the toast is shown on the main thread whatever thread called display; the
            // glasses request below is sent regardless of showToast.
            MainTaskHandler.post { showToastInfo(toast) }
        }
        //眼镜提示
        AudioPlayApiService
            .toastGlass(toast)
            .subscribe { result ->
                AudioPlayApm.logInfo(
                    "Toast",
                    "眼镜Toast:$toast:result(${result.isSuccess}),${result.exceptionOrNull()?.message}"
                )
            }
    }

    private fun showToastInfo(toast: ToastInfo) {
        ToastUtils.showToast(toast.tips)
    }

    /**
     * 仅在小说场景([ChannelType.isNovel])时显示Tip
     */
    fun showTipIfNovel(channelType: ChannelType, tip: String) {
        // Non-novel channels return before anything is posted.
        if (!channelType.isNovel) {
            return
        }
        MainTaskHandler.post {
            showTip(tip)
        }
    }

    private fun showTip(tip: String) {
        // Empty tips are filtered here on the main thread, after posting, not before.
        if (tip.isNotEmpty()) {
            ToastUtils.showToast(tip)
        }
    }
}
