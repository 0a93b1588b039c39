/*
 * Runs the request for a page's main document and passes its outcome to listeners. requestDocument
 * fills missing arguments from the attached page's model and starts at most one request through
 * UniAppDocumentClient. The client's header, load and error callbacks go through
 * notifyHeaderListeners and notifyLoadListeners. Each of these stores the result, sets its flag
 * and empties its listener list, so a listener added later is answered at once from the stored
 * result. markLoadInfo lets a caller supply load info directly. If requestDocument gets a null
 * url, onPageAttach must have run first, or no request is made.
 */
package com.taobao.themis.uniapp.solution.extension.page

import com.taobao.themis.kernel.extension.page.IMainDocumentExtension
import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.kernel.preload.UniAppDocumentLoadInfo
import com.taobao.themis.uniapp.solution.UniAppDocumentClient
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("TooManyFunctions")
class MainDocumentExtension : IMainDocumentExtension {
    companion object {
        private const val TAG = "MainDocumentExtension"
    }

    private val documentClient: UniAppDocumentClient = UniAppDocumentClient()
    private var page: ITMSPage? = null
    private var loadInfo: UniAppDocumentLoadInfo? = null
    /**
     * The last header status code and header map, kept so that header listeners added later can be
     * replayed.
     */
    private var headerResult: Pair<Int, Map<String, List<String?>?>?>? = null

    /**
     * Set when a request starts or load info is marked, and never reset, so each instance makes at
     * most one document request.
     */
    private val requested = AtomicBoolean(false)
    private var loaded = AtomicBoolean(false)
    private var headerReceived = AtomicBoolean(false)

    private val loadListeners = CopyOnWriteArrayList<IMainDocumentExtension.MainDocumentListener>()
    private val headerListeners =
        CopyOnWriteArrayList<IMainDocumentExtension.MainDocumentHeaderListener>()

    override fun isRequested(): Boolean = requested.get()

    override fun isLoaded(): Boolean = loaded.get()

    override fun isHeaderReceived(): Boolean = headerReceived.get()

    override fun getLoadInfo(): UniAppDocumentLoadInfo? = loadInfo

    override fun addLoadListener(listener: IMainDocumentExtension.MainDocumentListener) {
        if (loaded.get()) {
            // notifyLoadListeners assigns loadInfo before it sets loaded, so loadInfo is non-null
            // here.
            listener.onMainDocumentLoaded(loadInfo!!)
        } else {
            loadListeners.add(listener)
        }
    }

    private fun notifyLoadListeners(loadInfo: UniAppDocumentLoadInfo) {
        this.loadInfo = loadInfo
        loaded.set(true)
        loadListeners.forEach {
            it.onMainDocumentLoaded(loadInfo)
        }
        // The list is emptied after delivery because once loaded is true, addLoadListener answers
        // new listeners directly.
        loadListeners.clear()
    }

    override fun markLoadInfo(loadInfo: UniAppDocumentLoadInfo) {
        requested.set(true)
        notifyLoadListeners(loadInfo)
    }

    override fun addHeaderListener(listener: IMainDocumentExtension.MainDocumentHeaderListener) {
        if (headerReceived.get()) {
            // headerResult is assigned before headerReceived is set, so a received header is
            // replayed here rather than queued.
            headerResult?.let {
                listener.onMainDocumentHeader(it.first, it.second)
                return
            }
        }
        headerListeners.add(listener)
    }

    private fun notifyHeaderListeners(code: Int, header: Map<String, List<String?>?>?) {
        headerResult = Pair(code, header)
        headerReceived.set(true)
        headerListeners.forEach {
            it.onMainDocumentHeader(code, header)
        }
        headerListeners.clear()
    }

    override fun onPageCreate() {
        super.onPageCreate()
    }

    override fun onPageAttach(page: ITMSPage) {
        this.page = page
    }

    override fun requestDocument(
        url: String?,
        version: String?,
        renderer: String?,
        isPreset: Boolean?,
        callback: IMainDocumentExtension.RequestCallback?,
        withManifest: Boolean?
    ) {
        if (requested.get()) {
            return
        }

        // A missing url, version or renderer falls back to the attached page's model. With no url
        // and no attached page, the call returns without marking the request, so a later call can
        // still try.
        val finalUrl = url ?: page?.pageParams?.pageModel?.url

        if (finalUrl == null) {
            return
        }

        val finalVersion = version ?: page?.pageParams?.pageModel?.version
        val finalRenderer = renderer ?: page?.pageParams?.pageModel?.renderer

        // Marked before the client call, so a second requestDocument made while this one is in
        // flight returns early.
        requested.set(true)
        // isPreset falls back to the preset flag of the instance manifest, and to false when that
        // is unavailable.
        documentClient.request(
            url = finalUrl,
            mainPkgVersion = finalVersion,
            renderer = finalRenderer,
            isPreset = isPreset ?: (page?.getInstance()?.metaInfo?.manifest?.preset ?: false),
            withManifest = withManifest,
            callback = object : UniAppDocumentClient.Callback {
                override fun onHeader(code: Int, header: Map<String, List<String?>?>?) {
                    // Header listeners are notified before the caller's own callback receives the
                    // header.
                    notifyHeaderListeners(code, header)
                    // A non-2xx response leaves an empty load info
                    if (code !in 200..299) {
                        loadInfo = UniAppDocumentLoadInfo()
                    }
                    callback?.onResponseHeader(code, header)
                }

                override fun onLoaded(loadInfo: UniAppDocumentLoadInfo) {
                    notifyLoadListeners(loadInfo)
                    callback?.onDocumentLoaded(loadInfo)
                }

                override fun onError(code: Int, msg: String?) {
                    // An error still completes loading with an empty load info, so waiting load
                    // listeners are released and isLoaded becomes true.
                    notifyLoadListeners(UniAppDocumentLoadInfo())
                    callback?.onError(code, msg)
                }
            })
    }

    override fun setRenderer(renderer: String) {
        documentClient.setRenderer(renderer)
    }

    override fun cancelRequest() {
        // Cancels only after a request was started or load info was marked.
        if (isRequested()) {
            documentClient.cancel()
        }
    }

    override fun onPageRelease() {
        // Cancels without checking requested and drops queued listeners, which are then never
        // called; the flags and stored results stay as they are.
        documentClient.cancel()
        loadListeners.clear()
        headerListeners.clear()
    }
}
