/*
 * Implements OneServiceContext for calls that arrive through IOneServiceActionEvents. It keeps
 * three listener lists, for activity lifecycle, activity result and new intent, and relays Android
 * events to them. The public onX methods are not interface overrides, so listeners hear of an
 * event only when something calls those methods. Each list is guarded by synchronizing on the list
 * itself, and each dispatch copies the list under that lock, then calls the listeners outside it.
 * onDestroy empties all three lists, so any listener wanted afterwards has to be added again.
 */
package com.alibaba.wow.oneservice.core.mega.oneService

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.wow.oneservice.core.ProtocolManager
import com.alibaba.wow.oneservice.core.context.ActivityLifeCircleManager.ActivityLifeCircleListener
import com.alibaba.wow.oneservice.core.context.OnActivityResultManager.OnActivityResultListener
import com.alibaba.wow.oneservice.core.context.OnNewIntentManager.OnNewIntentListener
import com.alibaba.wow.oneservice.core.context.OneServiceContext
import com.alibaba.wow.oneservice.protocol.app.WowAppServiceProtocol
import com.alibaba.wow.oneservice.protocol.log.WowLogServiceProtocol
import java.util.LinkedList
import java.util.UUID
import org.json.JSONObject
import bribelor.abilityidl.ability.IOneServiceActionEvents

/**
 * megaContext
 */
class OneServiceBridgeMegaContext(val actionEvents: IOneServiceActionEvents?) : OneServiceContext {

    companion object {
        private const val TAG = "OneServiceBridgeMegaContext"
    }

    private var context: Context? = null

    /**
     * Random per instance, so getId tells two contexts apart even when they share the same
     * actionEvents.
     */
    private val contextId = UUID.randomUUID().toString()
    private val activityLifeCircleListeners: MutableList<ActivityLifeCircleListener> = LinkedList()
    private val activityResultListeners: MutableList<OnActivityResultListener> = LinkedList()
    private val newIntentListeners: MutableList<OnNewIntentListener> = LinkedList()
    /**
     * Resolved once when the context is built, and used for the dispatch error logs and the
     * onDestroy message.
     */
    private val mLogService: WowLogServiceProtocol =
        ProtocolManager.getProtocolProxy(WowLogServiceProtocol::class.java)

    /**
     * Throws IllegalArgumentException for a null listener or one already in the list, and contains
     * relies on the listener's equals. The check and the add happen under one lock, so two threads
     * cannot both add the same listener.
     */
    override fun addActivityLifeCircleListener(activityLifeCircleListener: ActivityLifeCircleListener?) {
        requireNotNull(activityLifeCircleListener) { "listener can not be null" }
        synchronized(activityLifeCircleListeners) {
            require(!activityLifeCircleListeners.contains(activityLifeCircleListener)) { "listener has been added" }
            activityLifeCircleListeners.add(activityLifeCircleListener)
        }
    }

    /**
     * Same null and duplicate rules as the lifecycle listener list.
     */
    override fun addOnActivityResultListener(onActivityResultListener: OnActivityResultListener?) {
        requireNotNull(onActivityResultListener) { "listener can not be null" }
        synchronized(activityResultListeners) {
            require(!activityResultListeners.contains(onActivityResultListener)) { "listener has been added" }
            activityResultListeners.add(onActivityResultListener)
        }
    }

    override fun addOnNewIntentListener(onNewIntentListener: OnNewIntentListener?) {
        requireNotNull(onNewIntentListener) { "listener can not be null" }
        synchronized(newIntentListeners) {
            require(!newIntentListeners.contains(onNewIntentListener)) { "listener has been added" }
            newIntentListeners.add(onNewIntentListener)
        }
    }

    /**
     * Does nothing, so events sent here are dropped.
     */
    override fun emitter(event: String, jsonObject: JSONObject) {
    }

    /**
     * 获取最新的 activity
     * @return activity
     */
    override fun getCurrentActivity(): Activity {
        // Asks the app service protocol on every call, so the result follows whichever activity it
        // reports as current, not one captured earlier.
        return ProtocolManager.getProtocolProxy(WowAppServiceProtocol::class.java)
            .currentActivity
    }

    override fun getCurrentUrl(): String {
        // Always this constant, whatever page or activity is shown.
        return "EMPTY_URL"
    }

    override fun getId(): String {
        return contextId
    }

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        val listeners: List<OnActivityResultListener>
        // Copying under the lock lets a listener add or remove listeners from inside its callback
        // without a ConcurrentModificationException, and keeps the lock free while listener code
        // runs. A listener removed mid-dispatch still receives this event.
        synchronized(activityResultListeners) {
            listeners = ArrayList(
                activityResultListeners
            )
        }
        for (listener in listeners) {
            try {
                listener.onActivityResult(activity, requestCode, resultCode, data)
            } catch (e: Exception) {
                mLogService.logError(TAG, e.toString())
            }
        }
    }

    fun onDestroy() {
        mLogService.logInfo(TAG, "onDestroy")
        // Each list is cleared under its own lock, and a dispatch already in progress keeps its
        // copy and finishes delivering.
        synchronized(activityLifeCircleListeners) { activityLifeCircleListeners.clear() }
        synchronized(activityResultListeners) { activityResultListeners.clear() }
        synchronized(newIntentListeners) { newIntentListeners.clear() }
        context = null
    }

    fun onNewIntent(activity: Activity?, intent: Intent?) {
        val listeners: List<OnNewIntentListener>
        synchronized(newIntentListeners) { listeners = ArrayList(newIntentListeners) }
        for (listener in listeners) {
            try {
                listener.onNewIntent(activity, intent)
            } catch (e: Exception) {
                mLogService.logError(TAG, e.toString())
            }
        }
    }

    fun onPause(activity: Activity?) {
        // onPause, onResume, onStart and onStop go to onActivityPaused, onActivityResumed,
        // onActivityStarted and onActivityStopped on the same lifecycle list, in registration
        // order.
        val listeners: List<ActivityLifeCircleListener>
        synchronized(activityLifeCircleListeners) { listeners = ArrayList(activityLifeCircleListeners) }
        for (listener in listeners) {
            try {
                listener.onActivityPaused(activity)
            } catch (e: Exception) {
                mLogService.logError(TAG, e.toString())
            }
        }
    }

    fun onResume(activity: Activity?) {
        val listeners: List<ActivityLifeCircleListener>
        synchronized(activityLifeCircleListeners) { listeners = ArrayList(activityLifeCircleListeners) }
        for (listener in listeners) {
            try {
                listener.onActivityResumed(activity)
            } catch (e: java.lang.Exception) {
                mLogService.logError(TAG, e.toString())
            }
        }
    }

    fun onStart(activity: Activity?) {
        val listeners: List<ActivityLifeCircleListener>
        synchronized(activityLifeCircleListeners) { listeners = ArrayList(activityLifeCircleListeners) }
        for (listener in listeners) {
            try {
                listener.onActivityStarted(activity)
            } catch (e: java.lang.Exception) {
                mLogService.logError(TAG, e.toString())
            }
        }
    }

    fun onStop(activity: Activity?) {
        val listeners: List<ActivityLifeCircleListener>
        synchronized(activityLifeCircleListeners) { listeners = ArrayList(activityLifeCircleListeners) }
        for (listener in listeners) {
            try {
                listener.onActivityStopped(activity)
            } catch (e: java.lang.Exception) {
                mLogService.logError(TAG, e.toString())
            }
        }
    }

    /**
     * Reload is a no-op for this context.
     */
    override fun reload() {}
    override fun removeActivityLifeCircleListener(activityLifeCircleListener: ActivityLifeCircleListener?) {
        requireNotNull(activityLifeCircleListener) { "listener can not be null" }
        // Removing a listener that is not registered is a silent no-op, not an error. Because add
        // forbids duplicates, remove takes out the only copy.
        synchronized(activityLifeCircleListeners) {
            if (activityLifeCircleListeners.contains(
                    activityLifeCircleListener
                )
            ) {
                activityLifeCircleListeners.remove(activityLifeCircleListener)
            }
        }
    }

    override fun removeOnActivityResultListener(onActivityResultListener: OnActivityResultListener?) {
        requireNotNull(onActivityResultListener) { "listener can not be null" }
        // Same silent no-op for an unregistered listener.
        synchronized(activityResultListeners) {
            if (activityResultListeners.contains(
                    onActivityResultListener
                )
            ) {
                activityResultListeners.remove(onActivityResultListener)
            }
        }
    }

    override fun removeOnNewIntentListener(onNewIntentListener: OnNewIntentListener?) {
        requireNotNull(onNewIntentListener) { "listener can not be null" }
        // Same silent no-op for an unregistered listener.
        synchronized(newIntentListeners) {
            if (newIntentListeners.contains(
                    onNewIntentListener
                )
            ) {
                newIntentListeners.remove(onNewIntentListener)
            }
        }
    }
}
