/*
 * Central set of string constants named for use as preference keys in this package. Each
 * constant's value is the literal key text, not its Kotlin name. Changing a value therefore points
 * readers and writers at a different entry, and anything stored under the old string is no longer
 * found by that name. Most values carry a KEY_ prefix, but a few do not, so code must always go
 * through these constants rather than retype the strings.
 */
package com.tencent.qqmusic.qplayer.baselib.util.sp

object SpKeyConfig {
    /**
     * Stored without the KEY_ prefix; the key text is exactly this value.
     */
    const val APP_FOREGROUND_KEY = "APP_FOREGROUND"

    /**
     * 记录是否使用带IPCPlayer的播放模式
     * @return true 使用带IPCPlayer的播放模式
     * @return false 普通播放模式
     */
    const val USE_IPC_PLAYER_KEY = "KEY_USE_IPC_PLAYER"

    /**
     * 记录sdk uin
     */
    const val USER_SDK_UIN_KEY = "KEY_USER_SDK_UIN"

    /**
     * 记录APK 是否支持国外用户
     */
    const val USER_APK_UIN_NOT_SUPPORT_KEY = "KEY_USER_APK_UIN_NOT_SUPPORT"

    /**
     * 记录上次上报流量时间
     */
    const val LAST_REPORT_TRAFFIC_TIME_KEY = "KEY_LAST_REPORT_TRAFFIC_TIME"

    /**
     * 记录当前session的uid
     */
    const val SESSION_UID_KEY = "KEY_SESSION_UID"

    /**
     * 是否清除过wid
     */
    const val HAS_CLEAR_WID_KEY = "KEY_HAS_CLEAR_WID"

    /**
     * 上次播放歌单的大小
     */
    const val LIMIT_LAST_PLAYLIST_SIZE_KEY = "KEY_LIMIT_LAST_PLAYLIST_SIZE"

    /**
     * 是否允许恢复上次的播放歌单  true-允许，false-不允许
     */
    const val ENABLE_RESTORE_LAST_PLAYLIST_KEY = "KEY_ENABLE_RESTORE_LAST_PLAYLIST"

    /**
     *  是否允许AI点歌全局人声模式   true-允许，false-不允许
     */
    const val ENABLE_AI_GLOBAL_ACCOMPANY_KEY = "KEY_ENABLE_AI_GLOBAL_ACCOMPANY"

    /**
     * AI点歌 Global Acc 角色  0-女角色，1-男角色
     */
    const val AI_GLOBAL_ACCOMPANY_ROLE_KEY = "KEY_AI_GLOBAL_ACCOMPANY_ROLE"

    /**
     * This constant and the next few have no KEY_ prefix, unlike most neighbours, so their literal
     * strings differ from the pattern used elsewhere.
     */
    const val OSTAR_Q16_VALUE_KEY = "OSTAR_Q16_VALUE"

    const val OSTAR_Q36_VALUE_KEY = "OSTAR_Q36_VALUE"

    const val ANDROID_ID_KEY = "ANDROID_ID"

    const val USER_VIP_FLAG_KEY = "KEY_USER_VIP_FLAG"

    const val LAST_APP_USAGE_DURATION_KEY = "KEY_LAST_APP_USAGE_DURATION"

    const val MODEL_KEY = "KEY_MODEL"

    const val MANUFACTURER_KEY = "KEY_MANUFACTURER"

    const val UUID_KEY = "KEY_UUID"

    const val IMSI_KEY = "KEY_IMSI"

    const val MNC_KEY = "KEY_MNC"

    const val MCC_KEY = "KEY_MCC"

    const val MCCMNC_KEY = "KEY_MCCMNC"

    /**
     * Two separate keys, so the plain and Dolby values are kept apart and writing one never
     * overwrites the other.
     */
    const val LOUDNESS_VAL_KEY = "KEY_LOUDNESS_VAL"

    const val LOUDNESS_DOLBY_VAL_KEY = "KEY_LOUDNESS_DOLBY_VAL"

    /**
     * 是否需要降级至超清品质
     */
    const val NEED_DOWNGRADE_EXCELLENT_QUALITY_KEY = "KEY_NEED_DOWNGRADE_EXCELLENT_QUALITY"

    /**
     * Also lacks the KEY_ prefix.
     */
    const val PLAYER_PROCESS_PROVIDER_INIT_KEY = "PLAYER_PROCESS_PROVIDER_INIT"

    //试听相关的key
    //试听次数（每天只记录）
    const val TRY_VOICE_BLOCK_COUNT_KEY = "KEY_TRY_VOICE_BLOCK_COUNT"

    //最近一次保存试听次数的天
    const val LAST_SAVE_TRY_VOICE_DAY_KEY = "KEY_LAST_SAVE_TRY_VOICE_DAY"

    //试听阻拦播放歌曲的url_info
    const val TRY_BLOCK_VOICE_URL_INFO_KEY = "KEY_TRY_BLOCK_VOICE_URL_INFO"

    //超分相关的key
    //母带超分开关
    const val MASTER_SR_ENABLE_KEY = "KEY_MASTER_SR_ENABLE"

    //SQ超分开关
    const val SQ_SR_ENABLE_KEY = "KEY_SQ_SR_ENABLE"

    //母带超分实时率阈值
    const val MASTER_TAPE_SR_RTF_MAX_KEY = "KEY_MASTER_TAPE_SR_RTF_MAX"

    //SQ超分实时率阈值
    const val SQ_TAPE_SR_RTF_MAX_KEY = "KEY_SQ_TAPE_SR_RTF_MAX"

    //SDK是否debug
    const val SDK_IS_DEBUG_KEY = "KEY_SDK_IS_DEBUG"

    //是否开启WNS Log调试模式
    const val ENABLE_WNS_LOG_KEY = "KEY_ENABLE_WNS_LOG"
}
