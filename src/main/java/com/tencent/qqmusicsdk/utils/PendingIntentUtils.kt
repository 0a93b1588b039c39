/*
 * Sets the intent's package to the caller's package and then builds an activity or broadcast
 * PendingIntent from it. The intent passed in is changed in place.
 */
package com.tencent.qqmusicsdk.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * 创建PendingIntent前先把intent的包名设为当前应用
 */
@Suppress("unused")
object PendingIntentUtils {

    fun getActivityPendingIntent(context: Context?, requestCode: Int, intent: Intent, flags: Int): PendingIntent {
        // A null context gives setPackage(null), which clears any package already set on the
        // intent.
        intent.setPackage(context?.packageName)
        return PendingIntent.getActivity(context, requestCode, intent, flags)
    }

    fun getBroadcastPendingIntent(context: Context?, requestCode: Int, intent: Intent, flags: Int): PendingIntent {
        intent.setPackage(context?.packageName)
        return PendingIntent.getBroadcast(context, requestCode, intent, flags)
    }
}
