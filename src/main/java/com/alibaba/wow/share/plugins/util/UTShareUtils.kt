/*
 * Reports gallery share UT events. Each public track method pairs an event name with its spm from
 * UTConstant and passes them to one of two builders. Those builders add the source, a landscape or
 * portrait label read from the current activity, and a mode label. Exposure is sent through
 * sendKeyEventWithExtension, while the forum, more and both WeChat clicks go through
 * sendPageEventWithParams. trackWechatShare only chooses which WeChat click event to send, and
 * every event uses galleryPageName as its page.
 */
package com.alibaba.wow.share.plugins.util

import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baseutil.app.WowApp

/**
 * UT 埋点工具类
 */
object UTShareUtils {

    /**
     * 通用gallery资料页相关事件
     */
    fun trackGalleryClick(
        source: String = "其他来源",
        arg1: String,
        spm: String,
        modeType: Int = 0
    ) {
        // Orientation is read when the event fires. With no current activity or configuration the
        // value is null, and the event is labelled portrait.
        val currentOrientation = WowApp.currentActivity?.resources?.configuration?.orientation
        val viewMode = if (currentOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            "横屏"
        } else {
            "竖屏"
        }
        val utParam = mutableMapOf<String, String>()
        utParam["source"] = source
        utParam["view_mode"] = viewMode
        // Only modeType 0, 1 and 2 set mode_type, and 0 sends an empty string. Any other value,
        // say 3, leaves the key out, so the map holds just source and view_mode.
        when (modeType) {
            0 -> utParam["mode_type"] = ""
            1 -> utParam["mode_type"] = "图片点击"
            2 -> utParam["mode_type"] = "视频点击"
        }
        UTrackEventTool.sendPageEventWithParams(galleryPageName, arg1, spm, utParam)
    }

    /**
     * 通用gallery资料页相关事件
     */
    fun trackGalleryEventAlt(
        source: String = "其他来源",
        arg1: String,
        spm: String,
        modeType: Int = 0
    ) {
        // Builds exactly the same params as trackGalleryClick. The only difference is the sender
        // used below.
        val currentOrientation = WowApp.currentActivity?.resources?.configuration?.orientation
        val viewMode = if (currentOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            "横屏"
        } else {
            "竖屏"
        }
        val utParam = mutableMapOf<String, String>()
        utParam["source"] = source
        utParam["view_mode"] = viewMode
        when (modeType) {
            0 -> utParam["mode_type"] = ""
            1 -> utParam["mode_type"] = "图片点击"
            2 -> utParam["mode_type"] = "视频点击"
        }
        // Uses the key-event sender with extension, unlike the page-event sender in
        // trackGalleryClick.
        UTrackEventTool.sendKeyEventWithExtension(galleryPageName, arg1, spm, utParam)
    }

    /**
     * 页面
     */
    const val galleryPageName = "page_gallery"

    /**
     * 灵感点击事件：galleryshare_forum_clk
     * @param modeType 模式类型（1: 图片点击，2: 视频点击）
     * @param source 来源，默认为 "其他来源"
     */
    fun trackForumClick(
        modeType: Int = 0,
        source: String = "其他来源"
    ) {
        // modeType defaults to 0, which sends an empty mode_type rather than omitting it.
        trackGalleryClick(
            source,
            UTConstant.forumClickEventName,
            UTConstant.forumClickSpm,
            modeType
        )
    }

    /**
     * 曝光事件：galleryshare_exp
     * @param modeType 模式类型（1: 图片点击，2: 视频点击）
     */
    fun trackExposure(
        modeType: Int = 0,
        source: String = "其他来源"
    ) {
        // Exposure is the only event routed through trackGalleryEventAlt.
        trackGalleryEventAlt(
            source,
            UTConstant.expEventName,
            UTConstant.expSpm,
            modeType
        )
    }

    /**
     * 更多点击事件：galleryshare_more_clk
     * @param modeType 模式类型（1: 图片点击，2: 视频点击）
     */
    fun trackMoreClick(
        modeType: Int = 0,
        source: String = "其他来源"
    ) {
        trackGalleryClick(
            source,
            UTConstant.moreClickEventName,
            UTConstant.moreClickSpm,
            modeType
        )
    }

    /**
     * 微信分享点击事件，按微信场景分发
     * @param modeType 模式类型（1: 图片点击，2: 视频点击）
     * @param wxScene 微信场景
     * @param source 来源，默认为 "其他来源"
     */
    fun trackWechatShare(
        modeType: Int = 0,
        wxScene: Int = 0,
        source: String = "其他来源"
    ) {
        // Only wxScene 1 counts as friend circle. The default 0 and every other value report a
        // WeChat friend click.
        if (wxScene == 1) { // 朋友圈
            trackFriendCircleClick(modeType, source)
        } else {
            trackWechatFriendClick(modeType, source)
        }
    }

    /**
     * 微信好友点击事件：galleryshare_wechatfriend_clk
     * @param modeType 模式类型（1: 图片点击，2: 视频点击）
     */
    fun trackWechatFriendClick(
        modeType: Int = 0,
        source: String = "其他来源"
    ) {
        trackGalleryClick(
            source,
            UTConstant.wechatFriendClickEventName,
            UTConstant.wechatFriendClickSpm,
            modeType
        )
    }

    /**
     * 朋友圈点击事件：galleryshare_friendcircle_clk
     * @param modeType 模式类型（1: 图片点击，2: 视频点击）
     */
    fun trackFriendCircleClick(
        modeType: Int = 0,
        source: String = "其他来源"
    ) {
        trackGalleryClick(
            source,
            UTConstant.friendCircleClickEventName,
            UTConstant.friendCircleClickSpm,
            modeType
        )
    }

    /**
     * Each name/spm pair is passed together by exactly one track method, as the arg1 and spm of
     * that event.
     */
    object UTConstant {
        // 灵感点击事件
        const val forumClickEventName = "galleryshare_forum_clk"
        const val forumClickSpm = "a1z26sd3.page_gallery.c0320250827105.d0320260123101002"

        // 曝光事件
        const val expEventName = "galleryshare_exp"
        const val expSpm = "a1z26sd3.page_gallery.c0320250827105.d0320260123101001"

        // 微信好友点击事件
        const val wechatFriendClickEventName = "galleryshare_wechatfriend_clk"
        const val wechatFriendClickSpm = "a1z26sd3.page_gallery.c0320250827105.d0320260123101003"

        // 朋友圈点击事件
        const val friendCircleClickEventName = "galleryshare_friendcircle_clk"
        const val friendCircleClickSpm = "a1z26sd3.page_gallery.c0320250827105.d0320260123101004"

        // 更多点击事件
        const val moreClickEventName = "galleryshare_more_clk"
        const val moreClickSpm = "a1z26sd3.page_gallery.c0320250827105.d0320260123101005"
    }
}
