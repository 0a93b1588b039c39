/*
 * Contract for watermark producers: generate turns srcPath into destPath using optional params and
 * reports through Callback, while cancel and release are separate calls.
 */
package com.alibaba.wow.media.editor.watermark

interface WaterMarkGenerator {

    interface Callback {
        fun onError(code: String, message: String, localizedMsg: String)

        fun onSuccess()
    }

    fun generate(
        srcPath: String,
        destPath: String,
        params: String?,
        callback: Callback
    )

    fun getName(): String

    fun cancel()

    fun release()
}
