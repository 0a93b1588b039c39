/*
 * Checks a loaded WebView page in two asynchronous script steps. The first step reads the length
 * of the document's outer HTML. Only if that length is large enough does the second step test for
 * required elements, handing the result to RequiredElementsCallback. Both steps report through the
 * same ServerErrorCallBack, and a destroyed WebView ends the check without any callback.
 */
package com.taobao.themis.fallback

import android.webkit.ValueCallback
import com.taobao.themis.kernel.metaInfo.manifest.AppManifest
import com.taobao.themis.web.runtime.TMSWebScripts
import com.uc.webview.export.WebView

/**
 * WebView异常检测器
 */
object ServerErrorDetector {

    @JvmStatic
    fun detect(webView: WebView, fallbackStrategy: AppManifest.PageFallbackStrategy, callback: ServerErrorCallBack) {
        if (webView.isDestroied) return
        webView.evaluateJavascript("document.documentElement.outerHTML.length", object : ValueCallback<String?> {
            override fun onReceiveValue(result: String?) {
                // A null or non-numeric result becomes -1, which lies outside the range below, so
                // an unreadable size is not treated as too small and the check goes on.
                val documentSize = result?.toIntOrNull() ?: -1
                // The range is inclusive: with minDocumentSize 100, a length of 100 is an error
                // and 101 passes.
                if (documentSize in 0..fallbackStrategy.minDocumentSize) {
                    // document size does not exceed minDocumentSize.
                    callback.onError(
                        ServerError(
                            ErrorType.DOCUMENT_SIZE_TOO_SMALL,
                            "document size is too small, size: $documentSize",
                            null
                        )
                    )
                    return
                }
                if (webView.isDestroied) return
                // check required elements.
                webView.evaluateJavascript(TMSWebScripts.requiredElementsDetectionScript(fallbackStrategy.requiredElementsDetection), RequiredElementsCallback(callback, fallbackStrategy))
            }
        })
    }

}
