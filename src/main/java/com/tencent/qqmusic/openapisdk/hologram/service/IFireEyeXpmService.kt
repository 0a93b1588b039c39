/*
 * Reports XPM events in four forms: exposure, simple, with a label and value, or with extra string
 * params. Each form is tagged by an XpmEvent code.
 */
package com.tencent.qqmusic.openapisdk.hologram.service

interface IFireEyeXpmService : IService {
    fun reportEventExposure(
        @XpmEvent event: Int,
        page: String
    )

    fun reportEventSimple(
        @XpmEvent event: Int,
        page: String
    )

    fun reportEventWithValue(
        @XpmEvent event: Int,
        label: String,
        value: Int
    )

    /**
     * params is nullable, so a call with no extra fields can pass null.
     */
    fun reportEventWithParams(
        @XpmEvent event: Int,
        label: String,
        value: Int,
        params: Map<String, String>?
    )

    /**
     * RUNTIME retention keeps this marker visible to reflection, but it does not limit which Int
     * values callers pass.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class XpmEvent {
        companion object {
            const val CLICK = 1 // 点击
            const val PAGE_SCROLL = 2 // 页面滚动
            const val LIST_SCROLL = 3 // 列表滚动
            const val MV_PLAY = 4 // MV播放
            const val WEBVIEW = 5 // WebView
        }
    }
}
