/*
 * One-off UI effects: show a toast, navigate to a URL, show a dialog by key, or send a tracking
 * event.
 */
package com.alibaba.wow.wowmaintab.ui.mvi

sealed interface UiEffect {
    data class Toast(val message: String) : UiEffect
    data class Navigate(val url: String) : UiEffect
    data class ShowDialog(val key: String) : UiEffect
    data class UserTrack(val arg1: String, val spm: String, val params: Map<String, String>?) : UiEffect
}
