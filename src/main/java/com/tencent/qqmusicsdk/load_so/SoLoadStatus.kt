package com.tencent.qqmusicsdk.load_so

import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Controls SO loading state and handles concurrency.
 *  - IDLE: Not started
 *  - LOADING: Loading in progress
 *  - LOADED: Successfully loaded
 */
class SoLoadStatus {

    companion object {
        /** Initial state - SO has not been loaded yet */
        private const val STATE_IDLE = 0

        /** One thread is currently loading the SO (downloading or local load) */
        private const val STATE_LOADING = 1

        /** SO has been successfully loaded */
        private const val STATE_LOADED = 2
    }

    /** Current loading state, stored as atomic integer for lock-free CAS operations */
    private val state = AtomicInteger(STATE_IDLE)

    /**
     * List of callbacks waiting for load result.
     * All read/write operations must be protected by lock.
     */
    private val callbacks = LinkedList<ISoLoadCallback>()

    /** Read-write lock for thread safety */
    private val lock = ReentrantReadWriteLock()

    /**
     * Check if the SO has been successfully loaded.
     * @return true if loaded, false otherwise
     */
    val isLoaded: Boolean get() = state.get() == STATE_LOADED

    /**
     * Try to start loading the SO and optionally register a callback.
     *
     * @param callback callback to be notified when load result is available
     * @return true if this call successfully started loading (state changed from IDLE to LOADING),
     *         false if already loading or loaded
     */
    fun tryBeginLoad(callback: ISoLoadCallback?): Boolean {
        // The write lock makes queuing the callback and changing the state one step against
        // notifyLoaded and notifyFailed, so a callback queued while LOADING is always in the list
        // when the result is delivered.
        lock.writeLock().lock()
        try {
            // Add callback to list if provided
            if (callback != null) {
                // The callback is queued even when the compare-and-set below fails, so a caller
                // arriving during another thread's load receives that thread's result.
                callbacks.add(callback)
            }
            // Atomically change state from IDLE to LOADING; always succeeds or fails in one CAS call
            return state.compareAndSet(STATE_IDLE, STATE_LOADING)
        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * Notify all registered callbacks of successful load and update state to LOADED.
     *
     * @param soName the SO library name
     * @param code success code indicating the load method
     */
    fun notifyLoaded(soName: String?, code: Int) {
        lock.writeLock().lock()
        try {
            // Notify all callbacks
            for (callback in callbacks) {
                // Callbacks run while the write lock is held, so a slow callback delays
                // tryBeginLoad for this SO on other threads.
                callback.onLoadSuccess(soName, code)
            }
            // Clear callback list to prevent memory leaks
            callbacks.clear()
            // Update state to LOADED
            state.set(STATE_LOADED)
        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * Notify all registered callbacks of load failure and reset state to IDLE.
     *
     * @param soName the SO library name
     * @param code error code
     * @param message error message
     */
    fun notifyFailed(soName: String?, code: Int, message: String?) {
        lock.writeLock().lock()
        try {
            // Notify all callbacks
            for (callback in callbacks) {
                callback.onLoadFailed(soName, code, message)
            }
            // Clear callback list
            callbacks.clear()
            // Reset state to IDLE to allow retry
            state.set(STATE_IDLE)
        } finally {
            lock.writeLock().unlock()
        }
    }
}
