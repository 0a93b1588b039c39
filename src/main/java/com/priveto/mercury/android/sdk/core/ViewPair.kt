package com.priveto.mercury.android.sdk.core

/**
 * The same view as shown to the left and to the right eye of the glasses.
 */
data class ViewPair<T>(val left: T, val right: T)
