/*
 * Sends user-tracking events for the legal pop-up on the home page through UTrackEventTool, all
 * under PAGE_NAME with fixed event names and tracking codes.
 */
package com.alibaba.wow.login.utils

import com.alibaba.wow.UTrackEventTool

/**
 * 登录页面埋点工具类
 *
 * 提供登录相关页面的用户行为埋点功能
 */
object LoginUserTrackUtils {

    /**
     * 页面名称
     */
    const val PAGE_NAME = "waoapp_page_home"

    /**
     * 显示隐私弹窗
     */
    fun trackShowLegalPop() {
        // Showing the pop-up is sent as a page event, while the confirm and cancel clicks use
        // sendCustomEvent.
        UTrackEventTool.sendPageEvent(
            PAGE_NAME,
            "page_legal_pop",
            "a1z26sd3.page_home.c0320251014001.d0320251014001001"
        )
    }


    /**
     * 点击确定
     */
    fun trackConfirmLegalPop() {
        UTrackEventTool.sendCustomEvent(
            PAGE_NAME,
            "legal_pop_confirm",
            "a1z26sd3.page_home.c0320251014001.d0320251014001002"
        )
    }

    /**
     * 点击取消
     */
    fun trackCancelLegalPop() {
        UTrackEventTool.sendCustomEvent(
            PAGE_NAME,
            "legal_pop_cancel",
            "a1z26sd3.page_home.c0320251014001.d0320251014001003"
        )
    }
}
