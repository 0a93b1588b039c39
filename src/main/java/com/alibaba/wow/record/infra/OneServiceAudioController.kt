/*
 * Stops audio playback by asking the OneService audio plugin to pause, and logs the asynchronous
 * outcome through a callback.
 */
package com.alibaba.wow.record.infra

import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.oneservice.core.plugins.audio.AudioPlatformPlugin
import com.alibaba.wow.oneservice.core.service.OneServiceSimpleCallback
import com.alibaba.wow.record.domain.audio.IAudioController
import com.taobao.tao.log.TLog
import org.json.JSONObject

/**
 * OneService音频控制实现
 */
class OneServiceAudioController : IAudioController {
    
    companion object {
        private const val TAG = "AIRecord"
    }
    
    override fun stop() {
        try {
            TLog.logi(TAG, "AudioController", "暂停当前可能正在播放的录音文件")
            // When getPlugin yields null, the safe call skips the pause without any further log
            // line.
            OneServiceProvider.getPlugin(AudioPlatformPlugin::class.java)?.pause(object : OneServiceSimpleCallback {
                // The callbacks may run after stop() returns and only log their result, so callers
                // cannot tell whether playback was actually paused.
                override fun success(jsonObject: JSONObject?) {
                    TLog.logi(TAG, "AudioController", "暂停当前正在播放的录音成功 >> $jsonObject")
                }

                override fun failed(
                    code: String?,
                    message: String?,
                    localizedMsg: String?,
                    extra: JSONObject?
                ) {
                    TLog.logi(TAG, "AudioController", "暂停当前正在播放的录音失败 >> $code, $message")
                }

            })
        } catch (e: Exception) {
            // Only exceptions thrown synchronously by the lookup or the pause call land here.
            // Asynchronous failures arrive through failed() instead.
            TLog.loge(TAG, "AudioController", "暂停播放异常: ${e.message}", e)
        }
    }
}
