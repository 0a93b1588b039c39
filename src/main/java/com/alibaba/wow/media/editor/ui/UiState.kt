/*
 * Screen state pairs a type tag with its payload, defaulting to "unknown".
 */
package com.alibaba.wow.media.editor.ui

import com.alibaba.wow.media.editor.ui.UiStateData.ImageUiState

data class UiState(
    val type: String = "unknown",
    val uiStateData: UiStateData = ImageUiState()
)
