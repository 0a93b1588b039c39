/*
 * Immutable screen state; every field has a default, so UiState() means not loading, with no
 * device and no background.
 */
package com.alibaba.wow.wowmaintab.ui.mvi

data class UiState(
    val loading: Boolean = false,
    val currentDevice: String? = null,
    val homeBgUrl: String? = null
)
