/*
 * Closed set of screen payloads: either an image bitmap, or a video frame with its progress and
 * "mm:ss" position and duration text.
 */
package com.alibaba.wow.media.editor.ui

import android.graphics.Bitmap

sealed class UiStateData {

    data class ImageUiState(
        val imageBitmap: Bitmap? = null
    ) : UiStateData()

    data class VideoUiState(
        val videoProgress: Int = 0,
        val videoDuration: String = "",
        val videoPosition: String = "",
        val frameBitmap: Bitmap? = null,
    ) : UiStateData()
}
