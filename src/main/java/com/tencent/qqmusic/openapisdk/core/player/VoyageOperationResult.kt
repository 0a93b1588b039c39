/*
 * Enumerates outcomes of player feature operations, each with a numeric code and a Chinese tip.
 * The codes run from 0 to 15 in declaration order, so each code matches its constant's ordinal.
 */
package com.tencent.qqmusic.openapisdk.core.player

// 枚举类来表示不同的操作结果，并提供对应的数值和提示文本
enum class VoyageOperationResult(val code: Int, val tip: String) {
    OperationSuccess(0, "成功"),            // 操作成功
    OperationFailed(1, "失败"),             // 操作失败
    LoginRequired(2, "需要登录"),           // 需要登录
    UnsupportedSong(3, "当前歌曲不支持此功能"), // 歌曲不支持特定功能
    TrialExpired(4, "试用已过期"),           // 试用期已过
    TrialEligible(5, "可申请试用"),          // 可以申请试用
    TrialInProgress(6, "试用进行中"),        // 试用进行中
    VipAccessGranted(7, "VIP权限已启用"),    // VIP权限已授予
    FeatureDisabled(8, "功能未开启"),        // 功能未启用
    FirstFrameRendered(9, "首帧渲染完成"),   // 首帧渲染完成
    MaskColorChanged(10, "蒙层颜色已更改"),  // 蒙层颜色更改
    NeedOpenSuperVip(11, "需要开通超级会员"),  // 需要开通超级会员
    NeedOpenVip(12, "需要开通豪华绿钻会员"),// 需要开通VIP
    DayModeChange(13, "白天模式已更改"),     // 白天模式变更
    LyricChanged(14, "歌词显示模式已更改"),   // 歌词模式变更
    Repeatedarameters(15, "重复的参数"),   // 重复的参数
    ;

    // 辅助方法，检查操作结果是否成功或有效
    fun isFunctionAvailable(): Boolean {
        // Only three of the sixteen results count as available. For example, TrialEligible (code
        // 5) returns false, even though its tip says a trial can still be requested.
        return when (this) {
            OperationSuccess, TrialInProgress, VipAccessGranted -> true
            else -> false
        }
    }
}
