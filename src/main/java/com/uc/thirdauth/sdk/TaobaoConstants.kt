/*
 * String keys for auth code, confirmation, event name and Taobao bind event.
 */
package com.uc.thirdauth.sdk

object TaobaoConstants {
    //预授权码
    val authCode = "authCode"

    val confirm = "confirm"

    //事件名称
    val eventName = "eventName"

    // 淘宝登录绑定事件
    val taobao_bind_event_by_login = "taobao_bind_event_by_login"
}
