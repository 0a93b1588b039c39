/*
 * Creates the recording controller lazily with its repository, command sender, guard, executor,
 * file service, event dispatcher and audio controller. It then registers that same instance as a
 * listener with four sources. Nothing is built or registered until controller is first read, so
 * events from those sources reach the controller only after that first access.
 */
package com.alibaba.wow.record.api

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.commonservice.gma.GMAClient
import com.alibaba.wow.commonservice.gma.GMARawData
import com.alibaba.wow.push.accs.AccsCenter
import com.alibaba.wow.record.data.command.GMACommandSender
import com.alibaba.wow.record.data.local.RecordDatabase
import com.alibaba.wow.record.data.local.RecordPreferences
import com.alibaba.wow.record.data.repository.RecordRepository
import com.alibaba.wow.record.domain.controller.RecordController
import com.alibaba.wow.record.domain.guard.RecordingGuard
import com.alibaba.wow.record.domain.guard.conditions.DeviceTaskCondition
import com.alibaba.wow.record.domain.guard.conditions.SpaceStartCondition
import com.alibaba.wow.record.domain.guard.monitors.SpaceRuntimeMonitor
import com.alibaba.wow.record.infra.DeviceTaskCheckerImpl
import com.alibaba.wow.record.infra.FlutterEventDispatcher
import com.alibaba.wow.record.infra.GMAGuardNotifier
import com.alibaba.wow.record.infra.HandlerExecutor
import com.alibaba.wow.record.infra.OneServiceAudioController
import com.alibaba.wow.record.infra.RecordConstants
import com.alibaba.wow.record.infra.RecordFileServiceImpl
import com.alibaba.wow.record.infra.StorageChecker

/**
 * Builds the one RecordController of the app on first use and hooks it to its event sources:
 * the GMA record audio channel, device connection, the glasses' recording task and ACCS.
 */
object RecordServiceLocator {

    /**
     * Kotlin's default lazy is synchronized, so the block runs at most once even if several
     * threads read controller at the same time.
     */
    val controller: RecordController by lazy {
        // One checker and one notifier are shared by the start condition and the runtime monitor,
        // so both check storage and report through the same objects.
        val storageChecker = StorageChecker()
        val notifier = GMAGuardNotifier()
        // The first list holds two conditions checked at start, and the second holds one monitor
        // that runs while recording.
        val guard = RecordingGuard(
            listOf(DeviceTaskCondition(DeviceTaskCheckerImpl()), SpaceStartCondition(storageChecker, notifier)),
            listOf(SpaceRuntimeMonitor(storageChecker, notifier))
        )
        RecordController(
            repository = RecordRepository(RecordDatabase(), RecordPreferences()),
            commandSender = GMACommandSender(),
            guard = guard,
            executor = HandlerExecutor(),
            fileService = RecordFileServiceImpl(),
            eventDispatcher = FlutterEventDispatcher(),
            audioController = OneServiceAudioController(),
        ).also {
            // Registration happens in also, after the controller is fully built, so no source can
            // call back into a half-built object. The controller must implement all four listener
            // types.
            GMAClient.getInstance().addGMAPDURawDataReceiverObserver(GMARawData.GMAPDUChannelId.LISTEN_RECORD_RTP, it)
            RuntimeAPI.registerDeviceObserve(it)
            RuntimeAPI.registerTaskChange(RecordConstants.sceneAudioRecording, it)
            AccsCenter.getInstance().addListener(it)
        }
    }
}
