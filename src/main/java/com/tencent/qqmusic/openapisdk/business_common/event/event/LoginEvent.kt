/*
 * Login event in which the caller picks one of the CODE_ constants, the tag is always NAME and the
 * payload is optional. The constants are plain Ints, so nothing checks that a code passed in is
 * one of them.
 */
package com.tencent.qqmusic.openapisdk.business_common.event.event

import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent

/**
 * eventData is returned unchanged through data, and isPublic defaults to true before going to the
 * base constructor.
 */
class LoginEvent(private val eventCode: Int, private val eventData: Any? = null, isPublic: Boolean = true) :
    BaseBusinessEvent(isPublic) {

    companion object {
        const val NAME = "Login"
        const val CODE_1000 = 1000  // 登录成功
        const val CODE_1001 = 1001  // 登录过期
        const val CODE_1002 = 1002  // 退出登录
        const val CODE_1005 = 1005  // 授权回调成功
        const val CODE_1006 = 1006  // 授权回调失败
        const val CODE_1008 = 1008  // 授权SDK执行完成
        const val CODE_1011 = 1011  // 开始联合登录
        const val CODE_1013 = 1013  // 登录过期-timeout，被动
        const val CODE_1020 = 1020  // 进入音乐小世界，进行自动登录
        const val CODE_1021 = 1021  // token过期，进行静默重登

        const val CODE_1500 = 1500 //登录组件切换

        const val CODE_1003 = 1003// 显示登录框...
        const val CODE_1004 = 1004// 隐藏登录框...

        const val CODE_1007 = 1007  // 授权回调开始
        const val CODE_1010 = 1010  // 开始静默登录
        const val CODE_1012 = 1012  // 结束联合登录
    }

    override val code: Int
        get() = eventCode

    override val data: Any?
        get() = eventData
    override val tag: String
        get() = NAME
}
