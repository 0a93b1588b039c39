/*
 * Holds the process-wide current tab and lifecycle status of HomeActivity, and notifies listeners
 * when either one changes. switchTab and onActivityLifecycle update the stored value first and
 * then call each listener. Both listener sets are CopyOnWriteArraySets, so a listener may add or
 * remove listeners during a callback without a concurrent modification error. A tab or status
 * equal to the stored one is dropped silently, so listeners only hear real transitions.
 */
package com.alibaba.wow.homeproxy.viewmodel

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.alibaba.wow.commonservice.HomeStatusService
import com.alibaba.wow.homeproxy.HomeActivity
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Home页面状态
 */
object HomeProxyStatus {
    /**
     * Set semantics: registering the same listener twice keeps one entry, so it is called once per
     * change.
     */
    private val tabListeners = CopyOnWriteArraySet<HomeStatusService.HomeTabListener?>()

    private val statusListeners = CopyOnWriteArraySet<HomeStatusService.HomeStatusListener?>()

    /**
     * Starts at HOME, so calling switchTab(HOME) before any other switch notifies no one.
     */
    var currentTab: HomeStatusService.HomeTab = HomeStatusService.HomeTab.HOME
        get() {
            synchronized(this) {
                return field
            }
        }

    /**
     * Starts at DESTROY, so the first ON_CREATE from HomeActivity counts as a change and reaches
     * onHomeCreate.
     */
    var currentStatus: HomeStatusService.HomeStatus = HomeStatusService.HomeStatus.DESTROY
        get() {
            synchronized(this) {
                return field
            }
        }

    fun switchTab(tab: HomeStatusService.HomeTab) {
        if (tab != currentTab) {
            currentTab = tab
            // The listeners run after currentTab is updated, so reading currentTab inside
            // onTabChanged returns the new tab.
            tabListeners.forEach { it!!.onTabChanged(tab) }
        }

    }

    fun onActivityLifecycle(source: LifecycleOwner, event: Lifecycle.Event) {
        // Events from any other lifecycle owner are ignored, so only HomeActivity drives the
        // status.
        if (source !is HomeActivity) return

        // ON_START and ON_ANY map to the stored status. That value equals currentStatus, so these
        // events never notify.
        val change = when (event) {
            Lifecycle.Event.ON_CREATE -> HomeStatusService.HomeStatus.CREATE
            Lifecycle.Event.ON_RESUME -> HomeStatusService.HomeStatus.RESUME
            Lifecycle.Event.ON_PAUSE -> HomeStatusService.HomeStatus.PAUSE
            Lifecycle.Event.ON_STOP -> HomeStatusService.HomeStatus.STOP
            Lifecycle.Event.ON_DESTROY -> HomeStatusService.HomeStatus.DESTROY
            else -> currentStatus
        }

        // Example: the events RESUME, PAUSE, PAUSE call onHomePause only once, because the second
        // PAUSE matches the stored status.
        if (change != currentStatus) {
            currentStatus = change

            when (change) {
                HomeStatusService.HomeStatus.CREATE -> statusListeners.forEach { it!!.onHomeCreate(source as Activity) }
                HomeStatusService.HomeStatus.DESTROY -> statusListeners.forEach { it!!.onHomeDestroy(source as Activity) }
                HomeStatusService.HomeStatus.RESUME -> statusListeners.forEach { it!!.onHomeResume(source as Activity) }
                HomeStatusService.HomeStatus.PAUSE -> statusListeners.forEach { it!!.onHomePause(source as Activity) }
                HomeStatusService.HomeStatus.STOP -> statusListeners.forEach { it!!.onHomeStop(source as Activity) }
                else->{

                }
            }
        }

    }


    fun addStatusListener(listener: HomeStatusService.HomeStatusListener?) {
        statusListeners.add(listener)
    }

    fun addTabListener(listener: HomeStatusService.HomeTabListener?) {
        tabListeners.add(listener)
    }

    fun removeStatusListener(listener: HomeStatusService.HomeStatusListener?) {
        statusListeners.remove(listener)
    }

    fun removeTabListener(listener: HomeStatusService.HomeTabListener?) {
        tabListeners.remove(listener)
    }


}
