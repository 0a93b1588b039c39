/*
 * Stores each user's task ids in an MMKV store, under keys built from a fixed prefix plus uid. It
 * keeps two forms: a single current task id and a set of active task ids. getActiveTaskIds copies
 * the single id into the set whenever the set is empty. Each method logs a warning and does
 * nothing when uid is empty, and it returns empty or null when the store cannot be opened.
 */
package com.alibaba.wow.record.data.local

import com.taobao.tao.log.TLog
import com.tencent.mmkv.MMKV

class RecordPreferences{

    companion object {

        private const val moduleName = "AIRecord"
        private const val TAG = "AIRecord"
        private const val taskKeyPrefix = "com.alibaba.wow.record.task."
        private const val activeTasksKeyPrefix = "com.alibaba.wow.record.active_tasks."
    }

    /**
     * Opens the store by a fixed ID on every call instead of holding it, so every method sees the
     * same store.
     */
    private fun openStore(): MMKV? {
        return MMKV.mmkvWithID(moduleName)
    }

    /**
     * Removes only the single-id key; the active set is left as it is.
     */
    fun clearCurrentTaskId(uid: String) {
        setCurrentTaskId(uid, null)
    }

    fun getActiveTaskIds(uid: String): Set<String> {
        if (uid.isEmpty()) {
            TLog.logw(TAG, "Preferences", "getActiveTaskIds failed: uid is empty")
            return emptySet()
        }
        val kv = openStore() ?: return emptySet()
        // For uid "u1" the key is activeTasksKeyPrefix followed by "u1"; a missing key reads as an
        // empty set.
        var taskIds = kv.getStringSet(activeTasksKeyPrefix + uid, emptySet()) ?: emptySet()
        // The single-id key is not removed after migration, so an emptied set is refilled from it
        // on the next read until clearCurrentTaskId removes it.
        if (taskIds.isEmpty()) {
            // Fall back to the legacy single-task key and migrate it
            val oldTaskId = kv.getString(taskKeyPrefix + uid, null)
            if (!oldTaskId.isNullOrEmpty()) {
                TLog.logi(TAG, "Preferences", "Migrating old task key: $oldTaskId")
                taskIds = setOf(oldTaskId)
                setActiveTaskIds(uid, taskIds)
            }
        }
        return taskIds
    }

    fun getCurrentTaskId(uid: String): String? {
        if (uid.isEmpty()) {
            TLog.logw(TAG, "Preferences", "getCurrentTaskId failed: uid is empty")
            return null
        }
        val kv = openStore() ?: return null
        return kv.getString(taskKeyPrefix + uid, null)
    }

    fun setActiveTaskIds(uid: String, taskIds: Set<String>) {
        if (uid.isEmpty()) {
            TLog.logw(TAG, "Preferences", "setActiveTaskIds failed: uid is empty")
            return
        }
        val kv = openStore() ?: return
        val key = activeTasksKeyPrefix + uid
        // An empty set removes the key instead of storing an empty set; a later read still returns
        // an empty set.
        if (taskIds.isEmpty()) {
            kv.remove(key)
        } else {
            kv.putStringSet(key, taskIds)
        }
        TLog.logi(TAG, "Preferences", "setActiveTaskIds: $taskIds for uid=$uid")
    }

    fun setCurrentTaskId(uid: String, taskLinkId: String?) {
        if (uid.isEmpty()) {
            TLog.logw(TAG, "Preferences", "setCurrentTaskId failed: uid is empty")
            return
        }
        val kv = openStore()
        if (kv == null) {
            TLog.logw(TAG, "Preferences", "setCurrentTaskId failed: mmkv is null")
            return
        }
        val key = taskKeyPrefix + uid
        // A null id removes the key, and getCurrentTaskId then returns null.
        if (taskLinkId != null) {
            kv.putString(key, taskLinkId)
            TLog.logi(TAG, "Preferences", "setCurrentTaskId: $taskLinkId for uid=$uid")
        } else {
            kv.remove(key)
            TLog.logi(TAG, "Preferences", "clearCurrentTaskId for uid=$uid")
        }
    }
}
