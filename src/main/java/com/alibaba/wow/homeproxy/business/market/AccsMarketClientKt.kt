/*
 * A context is invalid only if it is an Activity that is finishing or destroyed.
 */
package com.alibaba.wow.homeproxy.business.market

import android.app.Activity
import android.content.Context

fun isContextInvalid(ctx: Context): Boolean {
    return isActivityDestroyed(ctx)
}

private fun isActivityDestroyed(ctx: Context) = when (ctx) {
    is Activity -> ctx.isFinishing || ctx.isDestroyed
    else -> false
}
