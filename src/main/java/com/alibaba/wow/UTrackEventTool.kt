/*
 * Builds tracking hits with UTOriginalCustomHitBuilder and sends them through the default
 * UTAnalytics tracker. Each path gives the builder a page name, an event id from the constants
 * below, arg1 and a parameter map. That map normally passes through UtGlobal.addCommonParams
 * first. The spm is then written into the built map under spm-cnt before sending. The short entry
 * points only delegate: page, control and custom events use their fixed ids. sendEvent and
 * sendEventFull let the caller choose the id and go through sendHit, and the exposure helpers
 * reuse sendEvent with exposureEventId. Key events differ: they use a fixed page name and
 * customEventId, with no spm and no common parameters.
 */
package com.alibaba.wow

import com.alibaba.wow.utils.UtGlobal
import com.ut.mini.UTAnalytics
import com.ut.mini.internal.UTOriginalCustomHitBuilder

/**
 * traffic
 */
class UTrackEventTool {
    companion object {
        const val trackerId = "YOUR_SPM_A_CODE" // 业务标，替换成您业务的标
        /**
         * Written after build(), so it replaces any spm-cnt value that came in through params.
         */
        private const val spmCountKey = "spm-cnt"
        /**
         * Event ids passed as the builder's second argument; customEventId also serves key events.
         */
        private const val pageEventId = 2001
        private const val controlEventId = 2101
        private const val customEventId = 19999
        private const val exposureEventId = 2201

        @JvmStatic
        @JvmOverloads
        fun sendPageEvent(
            pageName: String, // App 内页面名称
            arg1: String, // 按钮自定义名称
            spm: String // 页面 spm id
        ) {
            // Delegates with an empty mutable map, so common parameters are still added.
            sendPageEventWithParams(pageName, arg1, spm)
        }

        /**
         * 发送页面展示 hit
         */
        @JvmStatic
        @JvmOverloads
        fun sendPageEventWithParams(
            pageName: String, // App 内页面名称
            arg1: String, // 按钮自定义名称
            spm: String, // 页面 spm id
            params: MutableMap<String, String> = mutableMapOf()
        ) {
            // arg2 and arg3 are always null here, and the map passed is whatever
            // UtGlobal.addCommonParams returns for params.
            val hitBuilder = UTOriginalCustomHitBuilder(
                pageName, pageEventId, arg1, null, null,
                UtGlobal.addCommonParams(params)
            )
            // build() yields the key-value map that is sent; it is changed in place before
            // sending.
            val KVMap = hitBuilder.build()
            KVMap[spmCountKey] = spm
            UTAnalytics.getInstance().defaultTracker.send(KVMap)
        }

        /**
         * 自定义事件埋点
         */
        @JvmStatic
        @JvmOverloads
        fun sendCustomEvent(
            pageName: String, // App 内页面名称
            arg1: String, // 事件名称
            spm: String // 页面 spm id
        ) {
            // Same steps as sendPageEvent, but with customEventId.
            sendCustomEventWithParams(pageName, arg1, spm)
        }

        /**
         * 自定义事件埋点
         */
        @JvmStatic
        @JvmOverloads
        fun sendCustomEventWithParams(
            pageName: String, // App 内页面名称
            arg1: String, // 事件名称
            spm: String, // 页面 spm id
            params: MutableMap<String, String> = mutableMapOf()
        ) {
            // Matches sendPageEventWithParams apart from the event id.
            val hitBuilder = UTOriginalCustomHitBuilder(
                pageName, customEventId, arg1, null, null,
                UtGlobal.addCommonParams(params)
            )
            val KVMap = hitBuilder.build()
            KVMap[spmCountKey] = spm
            UTAnalytics.getInstance().defaultTracker.send(KVMap)
        }

        /**
         * 自定义事件
         */
        @JvmStatic
        @JvmOverloads
        fun sendEvent(
            pageName: String, // App 内页面名称or控件所属区域
            eventId: Int, // 事件id
            arg1: String, // 按钮自定义名称or事件名称
            spm: String // 页面 spm id or控件 spm id
        ) {
            // Falls back to an empty map, with common parameters switched on.
            sendEventFull(pageName, eventId, arg1, spm)
        }

        /**
         * 自定义事件
         */
        @JvmStatic
        @JvmOverloads
        fun sendEventWithParams(
            pageName: String, // App 内页面名称or控件所属区域
            eventId: Int, // 事件id
            arg1: String, // 按钮自定义名称or事件名称
            spm: String, // 页面 spm id or控件 spm id
            params: MutableMap<String, String>
        ) {
            // Common parameters are still added, since needCommonParams keeps its default of true.
            sendEventFull(pageName, eventId, arg1, spm, params)
        }

        /**
         * 自定义事件
         */
        @JvmStatic
        @JvmOverloads
        fun sendEventFull(
            pageName: String, // App 内页面名称or控件所属区域
            eventId: Int, // 事件id
            arg1: String, // 按钮自定义名称or事件名称
            spm: String, // 页面 spm id or控件 spm id
            params: MutableMap<String, String> = mutableMapOf(),
            needCommonParams: Boolean = true
        ) {
            // arg2 and arg3 are fixed to null; only callers of sendHit can set them.
            sendHit(pageName, eventId, arg1, null, null, spm, params, needCommonParams)
        }

        /**
         * 控件点击埋点
         */
        @JvmStatic
        @JvmOverloads
        fun sendControlEvent(
            pageName: String, // App 内页面名称
            arg1: String, // 按钮自定义名称
            spm: String // 控件 spm id
        ) {
            // Control clicks use controlEventId; otherwise this path matches the page event one.
            sendControlEventWithParams(pageName, arg1, spm)
        }

        /**
         * 控件点击埋点
         */
        @JvmStatic
        @JvmOverloads
        fun sendControlEventWithParams(
            pageName: String, // App 内页面名称
            arg1: String, // 按钮自定义名称
            spm: String, // 控件 spm id
            params: MutableMap<String, String> = mutableMapOf()
        ) {
            val hitBuilder = UTOriginalCustomHitBuilder(
                pageName, controlEventId, arg1, null, null,
                UtGlobal.addCommonParams(params)
            )
            val KVMap = hitBuilder.build()
            KVMap[spmCountKey] = spm
            UTAnalytics.getInstance().defaultTracker.send(KVMap)
        }

        /**
         * 按给定事件id发送 hit，可选附加公共参数
         */
        @JvmStatic
        fun sendHit(
            pageName: String,
            eventId: Int,
            arg1: String,
            arg2: String?,
            arg3: String?,
            spm: String,
            params: MutableMap<String, String>,
            needCommonParams: Boolean
        ) {
            // With needCommonParams false, the caller's map goes to the builder unchanged and no
            // common parameters are added.
            val hitBuilder = UTOriginalCustomHitBuilder(
                pageName, eventId, arg1, arg2, arg3,
                if (needCommonParams) UtGlobal.addCommonParams(params) else params
            )
            val KVMap = hitBuilder.build()
            KVMap[spmCountKey] = spm
            UTAnalytics.getInstance().defaultTracker.send(KVMap)
        }

        /**
         * 自定义事件关键事件埋点
         */
        @JvmStatic
        @JvmOverloads
        fun sendKeyEvent(
            domain: String,
            key: String,
            info: String
        ) {
            sendKeyEventWithExtension(domain, key, info)
        }

        /**
         * 自定义事件关键事件埋点
         */
        @JvmStatic
        @JvmOverloads
        fun sendKeyEventWithExtension(
            domain: String,
            key: String,
            info: String,
            extension: MutableMap<String, String> = mutableMapOf()
        ) {
            // key and info are written into the given map, overwriting entries with those names,
            // so a caller passing its own map sees the change.
            extension["key"] = key
            extension["info"] = info
            // The page name is fixed as RemoteKeyEvent, the domain goes in as arg1, and the map
            // skips UtGlobal.addCommonParams.
            val hitBuilder = UTOriginalCustomHitBuilder(
                "RemoteKeyEvent", customEventId, domain, null, null, extension
            )
            // Unlike the other paths, no spm-cnt entry is set for key events.
            val KVMap = hitBuilder.build()
            UTAnalytics.getInstance().defaultTracker.send(KVMap)
        }

        // The names below are the ones other modules call; each sends through the matching
        // method above.

        /** 控件点击埋点 */
        @JvmStatic
        fun sendClickEvent(pageName: String, arg1: String, spm: String) = sendControlEvent(pageName, arg1, spm)

        /** 控件点击埋点 */
        @JvmStatic
        fun trackClickEvent(pageName: String, arg1: String, spm: String) = sendControlEvent(pageName, arg1, spm)

        /** 控件曝光埋点 */
        @JvmStatic
        fun sendExposureEvent(pageName: String, arg1: String, spm: String) =
            sendEvent(pageName, exposureEventId, arg1, spm)

        /** 控件曝光埋点 */
        @JvmStatic
        fun sendExposureWithParams(pageName: String, arg1: String, spm: String) =
            sendExposureEvent(pageName, arg1, spm)

        /** 启动关键事件 (domain, key, info) */
        @JvmStatic
        fun sendLaunchEvent(domain: String, key: String, info: String) = sendKeyEvent(domain, key, info)

        /** 页面关键事件 (domain, key, info) */
        @JvmStatic
        fun sendPageEventWithDefaults(domain: String, key: String, info: String) = sendKeyEvent(domain, key, info)

        /** 自定义事件埋点 */
        @JvmStatic
        fun commitCustomEvent(pageName: String, arg1: String, spm: String) = sendCustomEvent(pageName, arg1, spm)

        /** 自定义事件埋点 */
        @JvmStatic
        fun trackCustomEvent(pageName: String, arg1: String, spm: String, params: MutableMap<String, String>) =
            sendCustomEventWithParams(pageName, arg1, spm, params)

        /** 自定义事件：arg1..arg3 为内容、级别和控件 id，spm 为控件名 */
        @JvmStatic
        fun trackCustomEvent(
            pageName: String,
            eventId: Int,
            arg1: String,
            arg2: String?,
            arg3: String?,
            spm: String,
            params: MutableMap<String, String>,
            needCommonParams: Boolean
        ) = sendHit(pageName, eventId, arg1, arg2, arg3, spm, params, needCommonParams)

        /** 按事件 id 的控件事件 */
        @JvmStatic
        fun trackEvent(pageName: String, eventId: Int, arg1: String, spm: String, params: MutableMap<String, String>) =
            sendEventWithParams(pageName, eventId, arg1, spm, params)

        /** 页面事件 */
        @JvmStatic
        fun trackPageEvent(pageName: String, arg1: String, spm: String, params: MutableMap<String, String>) =
            sendPageEventWithParams(pageName, arg1, spm, params)
    }

}
