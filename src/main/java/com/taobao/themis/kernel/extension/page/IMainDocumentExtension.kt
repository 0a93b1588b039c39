/*
 * A page extension that fetches the page's main document itself and reports the headers and the
 * loaded document through listeners or a per-request callback. The state queries tell how far a
 * request got: requested, headers received, or loaded. getLoadInfo exposes the load result, and
 * markLoadInfo records one.
 */
package com.taobao.themis.kernel.extension.page

import com.taobao.themis.kernel.preload.UniAppDocumentLoadInfo

/** Loads a page's main document ahead of the web view and hands it on when it is there. */
interface IMainDocumentExtension : IPageExtension {
    fun isRequested(): Boolean
    fun isLoaded(): Boolean
    fun isHeaderReceived(): Boolean
    fun getLoadInfo(): UniAppDocumentLoadInfo?
    fun addLoadListener(listener: MainDocumentListener)
    fun markLoadInfo(loadInfo: UniAppDocumentLoadInfo)
    fun addHeaderListener(listener: MainDocumentHeaderListener)
    /**
     * Every argument is nullable, so a caller may leave the version, renderer, preset and manifest
     * choices unset. The callback receives the response headers, the loaded document, or an error
     * code and message.
     */
    fun requestDocument(
        url: String?,
        version: String?,
        renderer: String?,
        isPreset: Boolean?,
        callback: RequestCallback?,
        withManifest: Boolean?
    )
    fun setRenderer(renderer: String)
    fun cancelRequest()

    interface MainDocumentListener {
        fun onMainDocumentLoaded(loadInfo: UniAppDocumentLoadInfo)
    }

    interface MainDocumentHeaderListener {
        fun onMainDocumentHeader(code: Int, header: Map<String, List<String?>?>?)
    }

    interface RequestCallback {
        fun onResponseHeader(code: Int, header: Map<String, List<String?>?>?)
        fun onDocumentLoaded(loadInfo: UniAppDocumentLoadInfo)
        fun onError(code: Int, msg: String?)
    }
}
