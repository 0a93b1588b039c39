/*
 * Lets any View install a click callback through DeduplicationClickListener, with the interval
 * defaulting to 1000.
 */
package com.alibaba.wow.notification.util

import android.view.View

fun View.setDebouncedClickListener(interval: Long = 1000L, clickListener: (View) -> Unit) {
    this.setOnClickListener(DeduplicationClickListener(interval, clickListener))
}
