/*
 * Writes a fixed mute state into each config it is given: voice is on exactly when the updater was
 * built with isSilence false.
 */
package com.alibaba.wow.navigate.ui.widget

import com.alibaba.wow.navigate.data.NavigateDeviceMirrorConfig

/**
 * 通过静音状态更新语音模式配置
 */
internal class VoiceModeConfigUpdater(
    private val isSilence: Boolean
) : Function1<NavigateDeviceMirrorConfig, Unit> {

    override fun invoke(it: NavigateDeviceMirrorConfig) {
        it.hasVoice = !isSilence
    }

}
