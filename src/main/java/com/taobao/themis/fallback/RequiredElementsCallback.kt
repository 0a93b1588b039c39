/*
 * Turns the result of a required-elements detection script into either success or a
 * REQUIRED_ELEMENTS_NOT_FOUND error on the given ServerErrorCallBack.
 */
package com.taobao.themis.fallback

import android.webkit.ValueCallback
import com.taobao.themis.kernel.metaInfo.manifest.AppManifest

internal class RequiredElementsCallback(private val callback: ServerErrorCallBack, private val strategy: AppManifest.PageFallbackStrategy) : ValueCallback<String?> {
    override fun onReceiveValue(documentResult: String?) {
        // Only the exact string "true" passes; null, "false" or any other text is reported as an
        // error with the raw result attached.
        if (documentResult != "true") {
            // required elements detection did not return "true".
            callback.onError(
                ServerError(
                    ErrorType.REQUIRED_ELEMENTS_NOT_FOUND,
                    "not all required elements exist, required elements: ${strategy.requiredElementsDetection}",
                    documentResult
                )
            )
            return
        }
        // Reached only when the detection returned "true".
        callback.onSuccess()
    }
}
