/*
 * Supplies the command lists sent when entering and leaving offline recording. On first access,
 * the JSON is read from Orange remote config under offlineRecordKey, falling back to the built-in
 * default, and parsed into an OfflineCommand. The payload strings use the same placeholder text as
 * RecordConstants.taskLinkIdPlaceholder and sessionIdPlaceholder.
 */
package com.alibaba.wow.record.infra

import com.alibaba.fastjson.JSON
import com.alibaba.wow.record.data.command.GmaData
import com.alibaba.wow.record.data.command.OfflineCommand
import com.taobao.orange.OrangeConfig

/**
 * 录音配置
 */
object RecordConfig {
    private const val offlineRecordKey = "off_line_record_meeting"
    /**
     * The default holds three enter commands and one exit command, with the placeholders left as
     * literal text.
     */
    private const val defaultConfigJson = """{
    "enterCommands": [
        {
            "gmaNamespace": "0x0F",
            "gmaCmdName": "0x01",
            "payload": {
                "extensions": {
                    "taskLinkId": "<AudioRecordingTaskLinkId>"
                },
                "code": "AudioRecording",
                "sessionId": "<sessionId>"
            }
        },
        {
            "gmaNamespace": "0x0D",
            "gmaCmdName": "0x03",
            "payload": {
                "taskLinkId": "<AudioRecordingTaskLinkId>",
                "wakeupType": "longRecord",
                "scene": "AudioRecording",
                "sessionId": "<sessionId>"
            }
        },
        {
            "gmaNamespace": "0x0D",
            "gmaCmdName": "0x01",
            "payload": {
                "pageType": "SCHEME_AIRECORD_START",
                "uri": "airecord://start",
                "sessionId": "<sessionId>"
            }
        }
    ],
    "exitCommands": [
        {
            "gmaNamespace": "0x0F",
            "gmaCmdName": "0x02",
            "payload": {
                "type": "PART",
                "codeList": [
                    "AudioRecording"
                ]
            }
        }
    ]
}"""

    /**
     * The JSON is parsed once per process, so later changes to the remote value are not seen. If
     * parsing throws, the lazy value is not cached, and the next access tries again.
     */
    private val commands: OfflineCommand by lazy {
        JSON.parseObject(
            OrangeConfig.getInstance().getCustomConfig(offlineRecordKey, defaultConfigJson),
            OfflineCommand::class.java
        )
    }

    fun getEnterCommands(): List<GmaData>? {
        return commands.enterCommands
    }

    fun getExitCommands(): List<GmaData>? {
        return commands.exitCommands
    }
}
