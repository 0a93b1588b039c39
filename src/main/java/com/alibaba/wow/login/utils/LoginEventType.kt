package com.alibaba.wow.login.utils

// 登录相关事件类型
internal enum class LoginEventType {
    // 开始登录
    startAttempt,

    // 尝试发送验证码
    phoneSendAttempt,

    // 尝试验证验证码
    phoneVerifyAttempt,

    // 登录成功
    loginSuccess,

    // 登录失败
    loginFailed,

    // 验证码发送失败
    sendFailed,

    // 验证码发送成功
    sendSuccess,

    // 验证码校验成功
    verifySuccess,

    // 验证码校验失败
    verifyFailed,

    // 淘宝认证成功
    taobaoAuthSuccess,

    // 淘宝认证失败
    taobaoAuthFailed,

    // 需要用户绑定手机
    needBindPhone,

    // 尝试用户认证
    userAuthAttempt,

    // 用户认证成功
    userAuthSuccess,

    // 用户认证失败
    userAuthFailed,

    // 尝试登录
    loginAttempt,

    // 预取号成功
    warmUpSuccess,

    // 预取号失败
    warmUpFailed,

    // 登录态不存在
    notLogin,
    /**
     * Attempt, success and failure of a token query, following the same naming as the other event
     * groups.
     */
    queryTokenAttempt,
    queryTokenSuccess,
    queryTokenFailed
}
