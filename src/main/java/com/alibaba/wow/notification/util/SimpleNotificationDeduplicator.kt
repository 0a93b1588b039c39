/*
 * Filters repeated status-bar notifications with two checks run in order. The first keys a
 * notification by package, id, tag, title and text, and flags a repeat seen within 600 ms of the
 * last accepted one, timed with elapsedRealtime. The second keys by package, title, text and the
 * notification's when field, and flags any key still held in an 8-entry LRU cache, however old.
 * Only a notification that passes both checks is stored in the cache and reported as new.
 */
package com.alibaba.wow.notification.util

import android.app.Notification
import android.os.SystemClock
import android.service.notification.StatusBarNotification
import android.util.LruCache

import com.alibaba.wow.baseutil.utils.LogUtils

import java.util.concurrent.ConcurrentHashMap

class SimpleNotificationDeduplicator {

    private val lastSeenTimes = ConcurrentHashMap<String, Long>()

    companion object {
        private const val maxEntries = 8
        private const val TAG = "SimpleNotificationDedup"
        private const val duplicateWindowMs: Long = 600L
    }

    private val recentTimestampKeys = LruCache<String, String>(maxEntries)

    private fun removeExpired() {
        LogUtils.d(TAG, "cleanupExpired: cleaning up expired notifications")
        val now = SystemClock.elapsedRealtime()
        val toRemove = mutableMapOf<String, Long>()

        for ((key, lastSeen) in lastSeenTimes) {
            // Entries at least duplicateWindowMs old can no longer flag a duplicate, so they are
            // dropped.
            if (now - lastSeen >= duplicateWindowMs) {
                toRemove[key] = lastSeen
            }
        }

        for (key in toRemove.keys) {
            lastSeenTimes.remove(key)
        }
    }

    private fun basicKey(sbn: StatusBarNotification): String {
        return "${sbn.packageName}|${sbn.id}|${sbn.tag ?: "null"}"
    }

    private fun detailedKey(sbn: StatusBarNotification): String {
        return "${sbn.packageName}|${sbn.id}|${sbn.tag ?: "null"}|${
            sbn.notification.extras.getCharSequence(
                Notification.EXTRA_TITLE
            )?.toString() ?: "null"
        }|${
            sbn.notification.extras.getCharSequence(
                Notification.EXTRA_TEXT
            )?.toString() ?: "null"
        }"
    }

    private fun timestampKey(sbn: StatusBarNotification): String {
        return "${sbn.packageName}|${
            sbn.notification.extras.getCharSequence(
                Notification.EXTRA_TITLE
            )?.toString() ?: "null"
        }|${
            sbn.notification.extras.getCharSequence(
                Notification.EXTRA_TEXT
            )?.toString() ?: "null"
        }|${sbn.notification.`when`}"
    }

    /**
     * Resets only the time-window map; recentTimestampKeys keeps its entries.
     */
    fun clear() {
        lastSeenTimes.clear()
    }

    fun isDuplicate(sbn: StatusBarNotification): Boolean {
        // If building the detailed key throws, only package, id and tag are used, so changes in
        // title or text no longer tell notifications apart.
        val key = try {
            detailedKey(sbn)
        } catch (e: Exception) {
            LogUtils.e(TAG, "isDuplicate: failed to generate notification key, fallback to basic key: ${e.message}")
            basicKey(sbn)
        }
        val now = SystemClock.elapsedRealtime()
        val lastSeen = lastSeenTimes[key]
        // Example: the same notification arrives at 0, 400 and 1000 ms with an unchanged when. The
        // one at 400 is caught here, and because that return skips the update, lastSeen stays 0.
        // The one at 1000 then passes this check but is caught by the timestamp key below.
        val duplicate = lastSeen != null && (now - lastSeen) < duplicateWindowMs

        if (duplicate) {
            LogUtils.i(TAG, "isDuplicate: duplicate notification detected, skipping")
            return true
        }

        lastSeenTimes[key] = now
        // Pruning runs only past 8 entries and removes only expired ones, so the map can stay
        // larger while many keys are recent.
        if (lastSeenTimes.size > maxEntries) {
            removeExpired()
        }


        val timestampKey = timestampKey(sbn)
        if (recentTimestampKeys.get(timestampKey) != null) {
            LogUtils.i(TAG, "isDuplicate: duplicate notification detected, skipping timestampKey")
            return true
        }
        // The key is stored as its own value because only its presence matters; the LRU evicts the
        // least recently used of 8 keys.
        recentTimestampKeys.put(timestampKey, timestampKey)
        return false
    }
}
