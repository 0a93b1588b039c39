/*
 * Answers the guard's pending-interaction query by calling RuntimeAPI.catStartTask for the
 * audio-recording scene, and returns a null result unchanged.
 */
package com.alibaba.wow.record.infra

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.interaction.InteractionInfo
import com.alibaba.wow.record.domain.guard.IDeviceTaskChecker

/**
 * 端测任务校验服务实现
 */
class DeviceTaskCheckerImpl : IDeviceTaskChecker {
    override fun getPendingInteraction(): InteractionInfo? {
        return RuntimeAPI.catStartTask(RecordConstants.sceneAudioRecording)
    }
}
