package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

/**
 * IDs run 0x01 to 0x0D with no gaps or repeats. A new ID must stay unique, because two entries
 * sharing a value cannot be told apart.
 */
@Keep
object WowBusinessID {
    val WowBusinessIDNavigation = 0x01 // 导航
    val WowBusinessIDTeleprompter = 0x02 // 提词

    val WowBusinessIDTranslate = 0x03 // 翻译
    val WowBusinessIDMettingMinutes = 0x04 // 会议纪要

    val WowBusinessIDVoiceRecord = 0x05 // 录音
    val WowBusinessIDMusic = 0x06 // 音乐

    val WowBusinessIDFlashMemo = 0x07 // 闪记

    val WowBusinessIDDocScan = 0x08 // 扫描

    val WowBusinessIDProductQuery = 0x09 // 商品|比价
    val WowBusinessIDMedia = 0x0A // 拍照|录像
    val WowBusinessIDOTA = 0x0B // 系统OTA升级
    val WowBusinessIDGlassWiFiConfig = 0x0C // 眼镜WiFi设置
    val WowBusinessIDAutoBoot = 0x0D // 开机模拟事件

}
