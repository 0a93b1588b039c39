package com.tencent.qqmusic.qplayer.logininfo

/**
 * Outcome of a login attempt as reported and shown: Normal is success, every other value a
 * failure with its code and message.
 */
enum class LoginError(val code: Int, val msg: String) {
    Normal(0, "登录成功"),
    Cancel(1, "用户取消登录"),
    SDKNotInit(2, "SDK未初始化"),
    EmptyAppKey(3, "AppKey为空"),
    EmptyAuthCode(4, "授权码为空"),
    EmptyOpenIdInfo(5, "OpenId信息为空"),
    GetTokenFailed(6, "获取Token失败"),
    RefreshTokenExpired(7, "RefreshToken已过期"),
    TOKEN_REFRESH_FAIL(8, "刷新Token失败"),
    DecryptFailed(9, "解密失败"),
    LoginInfoInValid(10, "登录信息无效"),
    VerifyFailed(11, "校验失败"),
    USER_CANCEL_AUTH(12, "用户取消授权"),
    ACCOUNT_DEREGISTER_PENDING(13, "账号注销中"),
    ACCOUNT_DEREGISTER_DONE(14, "账号已注销"),
    QQMusicNotInstalled(15, "未安装QQ音乐"),
    QQMusicSDKInternal(16, "QQ音乐SDK内部错误"),
    QQMusicLoginPageClosed(17, "QQ音乐登录页已关闭"),
    QQMusicBindFailed(18, "绑定QQ音乐失败"),
    QQWebAuthFailed(19, "QQ网页授权失败"),
    QQWebAuthJsonParseFailed(20, "QQ网页授权数据解析失败");

    fun success(): Boolean = this == Normal
}
