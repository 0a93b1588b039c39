package com.alibaba.wow.record.infra

/**
 * 录音相关常量
 */
object RecordConstants {
    /**
     * 通用TAG标签
     */
    @JvmField
    val TAG = "AIRecord"

    /**
     * 场景
     */
    @JvmField
    val sceneAudioRecording: String = "AudioRecording"

    /**
     * 音频任务类型
     */
    @JvmField
    val audioTaskType = "audioTask"

    /**
     * taskLinkId字段名
     */
    @JvmField
    val taskLinkIdKey = "taskLinkId"

    /**
     * 占位符
     */
    @JvmField
    val taskLinkIdPlaceholder = "<AudioRecordingTaskLinkId>"

    /**
     * 会话ID占位符
     */
    @JvmField
    val sessionIdPlaceholder = "<sessionId>"

    /**
     * 停止token字段名
     */
    @JvmField
    val stopTokenKey = "stopToken"

    /**
     * touch录音模式
     */
    @JvmField
    val touchMode = "touch"

    /**
     * full录音模式
     */
    @JvmField
    val fullMode = "full"

    /**
     * 重试间隔，毫秒
     */
    const val retryIntervalMillis = 100L

    /**
     * 最大文件大小，字节
     */
    const val maxFileSizeBytes = 50 * 10 * 1024 * 1024L

    /**
     * 录音路径
     */
    @JvmField
    val aiRecordPath = "/ai_record"

    /**
     * 录音分享路径
     */
    @JvmField
    val aiRecordSharePath = "${aiRecordPath}/share/"

    /**
     * 发送给flutter的事件名
     */
    @JvmField
    val audioTransferCompleteEventName = "audioTransferCompleteEvent"
}
