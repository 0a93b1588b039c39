/*
 * Holds the base URL and the module and method name pairs that identify backend services and their
 * calls.
 */
package com.tencent.qqmusic.openapisdk.business_common.cgi

object CgiConstant {

    const val BASE_URL = "https://aqqmusic.tc.qq.com/amobile.music.tc.qq.com/"

    // 音效配置查询
    const val CAR_CONFIG_MODULE = "music.qqmusicCar.UniteConfSvr"
    const val QUERY_SOUND_EFFECT_METHOD = "QuerySoundEffectInfo"

    const val LOG_WRITE_MODULE = "platform.clientLog.LogWriteServer"
    const val WRITE_LOG_METHOD = "writeLog"

    /**
     * This is the same module string as LOG_WRITE_MODULE, so the two log calls differ only by
     * method name.
     */
    const val LOG_UPLOAD_MODULE = "platform.clientLog.LogWriteServer"
    const val PULL_UPLOAD_LOG_METHOD = "pullUploadLog"

    const val PUSH_REPORT_MODULE = "music.push.PushReport"
    const val DEVICE_TOKEN_REPORT_METHOD = "DeviceTokenReport"

}
