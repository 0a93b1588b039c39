/*
 * Shortcuts over showState. One builds a custom page whose buttons appear only for non-null text.
 * Another shows the no-network page with retry only. A third also makes the layout fill its
 * parent.
 */
package com.alibaba.wow.commonui.status

fun WowAbnormalStatusLayout.showCustomStatus(
    iconRes: Int,
    message: String,
    leftBtnText: String? = null,
    rightBtnText: String? = null,
    showBack: Boolean = false
): WowAbnormalStatusLayout {
    // Example: leftBtnText "Reload" and rightBtnText null give a left button reading Reload and no
    // right button.
    return this.showState(
        WowAbnormalStatusType.CUSTOM,
        message,
        WowAbnormalStatusBean(leftBtnText != null, leftBtnText),
        WowAbnormalStatusBean(rightBtnText != null, rightBtnText),
        showBack,
        iconRes
    )
}

fun WowAbnormalStatusLayout.showNoNetworkStatus(showBack: Boolean = false): WowAbnormalStatusLayout {
    // The 0 icon is ignored, because the NO_NETWORK path always uses its own drawable.
    return this.showState(
        WowAbnormalStatusType.NO_NETWORK,
        null,
        WowAbnormalStatusBean(true, null),
        WowAbnormalStatusBean(false, null),
        showBack,
        0
    )
}

/**
 * The default page-error look: the no-network status with retry, filling its parent, and a back
 * button when showBack.
 */
fun WowAbnormalStatusLayout.applyDefaultStyle(showBack: Boolean): WowAbnormalStatusLayout {
    // Existing params are changed in place, keeping their type and other fields; assigning them
    // back triggers a new layout pass.
    layoutParams = layoutParams?.apply {
        width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
        height = android.view.ViewGroup.LayoutParams.MATCH_PARENT
    } ?: android.view.ViewGroup.LayoutParams(
        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        android.view.ViewGroup.LayoutParams.MATCH_PARENT
    )
    return showNoNetworkStatus(showBack)
}
