/*
 * Supplies empty defaults for every lifecycle callback so subclasses override only what they need,
 * and adds an onActivityResult hook that WowTransParentActivity forwards its results to.
 */
package com.alibaba.wow.ability.impl.photo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

abstract class WowActivityCallBacks : Application.ActivityLifecycleCallbacks {
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
