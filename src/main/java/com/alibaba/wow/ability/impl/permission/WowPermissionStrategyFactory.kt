/*
 * Turns a permission group name and key into Android manifest permission strings to check or
 * request, and picks the intercept object for a group. getRequestCheckPermissions switches on the
 * group, builds a small read-only table from keys to permissions for that group, and adds the one
 * permission the key maps to. The media group instead goes through resolveKeyPermissions, which
 * picks its table by SDK level. createPermissionIntercept is separate from the lookup, and neither
 * method depends on calls being made in any order. No state is kept between calls: each table is
 * rebuilt every time it is used.
 */
package com.alibaba.wow.ability.impl.permission

import android.Manifest
import android.os.Build
import android.text.TextUtils
import com.alibaba.wow.permission.intercept.PermissionIntercept
import com.alibaba.wow.permission.intercept.impl.PermissionCameraInterceptImpl
import com.alibaba.wow.permission.intercept.impl.PermissionCustomInterceptImpl
import com.alibaba.wow.permission.intercept.impl.PermissionLocationInterceptImpl
import com.alibaba.wow.permission.intercept.impl.PermissionReadContactsInterceptImpl
import com.alibaba.wow.permission.intercept.impl.PermissionReadStorageInterceptImpl
import com.alibaba.wow.permission.intercept.impl.PermissionRecordAudioInterceptImpl
import java.util.Collections

object WowPermissionStrategyFactory {

    /**
     * Returns a list of zero or one permission for a media key. It is empty when the key is null
     * or is not in the table for the running SDK. For example, readVideo yields READ_MEDIA_VIDEO
     * on SDK 33 and above, and READ_EXTERNAL_STORAGE below that.
     */
    private fun resolveKeyPermissions(key: String?): List<String> {
        val permissions = mutableListOf<String>()
        if (key != null) {
            // TIRAMISU is API 33. The SDK level is checked on each call, so the table used always
            // matches the device the code runs on.
            val map = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                createPermissionsForAPI33()
            } else {
                createPermissionsForAPI29()
            }
            if (map.containsKey(key)) {
                map[key]?.let {
                    permissions.add(it)
                }
            }
        }
        return permissions
    }

    /**
     * Table for devices below API 33. Every read key maps to READ_EXTERNAL_STORAGE and every write
     * key to WRITE_EXTERNAL_STORAGE, so different keys can give the same permission.
     */
    private fun createPermissionsForAPI29(): Map<String, String> {
        // An anonymous HashMap subclass fills itself in its init block. It is then wrapped as
        // unmodifiable, so callers cannot change the returned table.
        return Collections.unmodifiableMap(object : HashMap<String, String>() {
            init {
                // with on the companion lets the key constants be named without qualification
                // inside the block.
                with(WowGroupedPermissionManifest.PermissionKey.Companion) {
                    put(readImages, Manifest.permission.READ_EXTERNAL_STORAGE)
                    put(writeImages, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    put(readVideo, Manifest.permission.READ_EXTERNAL_STORAGE)
                    put(writeVideo, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    put(readAudio, Manifest.permission.READ_EXTERNAL_STORAGE)
                    put(writeAudio, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        })
    }

    /**
     * Table for API 33 and newer. Read keys split into the separate READ_MEDIA_IMAGES,
     * READ_MEDIA_VIDEO and READ_MEDIA_AUDIO permissions, while write keys still map to
     * WRITE_EXTERNAL_STORAGE.
     */
    private fun createPermissionsForAPI33(): Map<String, String> {
        return Collections.unmodifiableMap(object : HashMap<String, String>() {
            init {
                with(WowGroupedPermissionManifest.PermissionKey.Companion) {
                    put(readImages, Manifest.permission.READ_MEDIA_IMAGES)
                    put(writeImages, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    put(readVideo, Manifest.permission.READ_MEDIA_VIDEO)
                    put(writeVideo, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    put(readAudio, Manifest.permission.READ_MEDIA_AUDIO)
                    put(writeAudio, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        })
    }

    /**
     * Returns the permissions to check for one key within a group. Each branch adds at most one
     * entry, so the list has zero or one element. A null group, a group that matches no branch, or
     * a key that is not in that group's table gives an empty list. A key is only looked up in its
     * own group's table, so a camera key passed with the location group yields nothing.
     */
    fun getRequestCheckPermissions(group: String?, key: String?): List<String> {
        val permissions = mutableListOf<String>()
        when (group) {
            WowGroupedPermissionManifest.PermissionKeyGroup.calendar -> {
                val mapCalendar = Collections.unmodifiableMap(object : HashMap<String, String>(2) {
                    init {
                        with(WowGroupedPermissionManifest.PermissionKey.Companion) {
                            put(readCalendar, Manifest.permission.READ_CALENDAR)
                            put(writeCalendar, Manifest.permission.WRITE_CALENDAR)
                        }
                    }
                })
                // containsKey guards the lookup, and the ?.let adds the mapped value only when it
                // is not null.
                if (mapCalendar.containsKey(key)) {
                    mapCalendar[key]?.let {
                        permissions.add(it)
                    }
                }
            }
            WowGroupedPermissionManifest.PermissionKeyGroup.contacts -> {
                val mapContacts = Collections.unmodifiableMap(object : HashMap<String, String>() {
                    init {
                        with(WowGroupedPermissionManifest.PermissionKey.Companion) {
                            put(readContacts, Manifest.permission.READ_CONTACTS)
                            put(writeContacts, Manifest.permission.WRITE_CONTACTS)
                        }
                    }
                })
                if (mapContacts.containsKey(key)) {
                    mapContacts[key]?.let {
                        permissions.add(it)
                    }
                }
            }
            WowGroupedPermissionManifest.PermissionKeyGroup.microphone -> {
                val mapMicrophone = Collections.unmodifiableMap(object : HashMap<String, String>() {
                    init {
                        with(WowGroupedPermissionManifest.PermissionKey.Companion) {
                            put(recordAudio, Manifest.permission.RECORD_AUDIO)
                        }
                    }
                })
                if (mapMicrophone.containsKey(key)) {
                    mapMicrophone[key]?.let {
                        permissions.add(it)
                    }
                }
            }
            WowGroupedPermissionManifest.PermissionKeyGroup.camera -> {
                val mapCamera = Collections.unmodifiableMap(object : HashMap<String, String>() {
                    init {
                        with(WowGroupedPermissionManifest.PermissionKey.Companion) {
                            put(takeCamera, Manifest.permission.CAMERA)
                        }
                    }
                })
                if (mapCamera.containsKey(key)) {
                    mapCamera[key]?.let {
                        permissions.add(it)
                    }
                }
            }
            "PASTEBOARD" -> {
                // the pasteboard group adds no permissions
            }
            WowGroupedPermissionManifest.PermissionKeyGroup.location -> {
                val mapLocation = Collections.unmodifiableMap(object : HashMap<String, String>() {
                    init {
                        with(WowGroupedPermissionManifest.PermissionKey.Companion) {
                            put(coarseLocation, Manifest.permission.ACCESS_COARSE_LOCATION)
                            put(fineLocation, Manifest.permission.ACCESS_FINE_LOCATION)
                        }
                    }
                })
                if (mapLocation.containsKey(key)) {
                    mapLocation[key]?.let {
                        permissions.add(it)
                    }
                }
            }
            WowGroupedPermissionManifest.PermissionKeyGroup.notification -> {
                val mapNotification = Collections.unmodifiableMap(object : HashMap<String, String>() {
                    init {
                        with(WowGroupedPermissionManifest.PermissionKey.Companion) {
                            // This entry is a plain string rather than a Manifest.permission
                            // constant.
                            put(notificationService, "android.permission.NOTIFICATION_SERVICE")
                        }
                    }
                })
                if (mapNotification.containsKey(key)) {
                    mapNotification[key]?.let {
                        permissions.add(it)
                    }
                }
            }
            WowGroupedPermissionManifest.PermissionKeyGroup.media -> {
                // Media keys go through the API 33 table on Android 13 or newer, and the API 29
                // table otherwise, so a read key yields READ_EXTERNAL_STORAGE only on older devices.
                permissions.addAll(resolveKeyPermissions(key))
            }
        }
        return permissions
    }

    /**
     * Builds the intercept object for a group. A custom title and content take priority over the
     * group. Without both of them, the group picks a built-in intercept.
     */
    fun createPermissionIntercept(group: String?, title: String?, content: String?): PermissionIntercept {
        // TextUtils.isEmpty treats null and the empty string the same way, so a null or empty
        // title or content falls through to the choice by group.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            val impl = PermissionCustomInterceptImpl()
            impl.customTitle = title
            impl.customContent = content
            // spKey receives the group as given, which may be null.
            impl.spKey = group
            return impl
        }

        // Calendar and media both map to the read-storage intercept. Any other group, including
        // null and PASTEBOARD, falls through to the camera intercept.
        return when (group) {
            WowGroupedPermissionManifest.PermissionKeyGroup.calendar -> PermissionReadStorageInterceptImpl()
            WowGroupedPermissionManifest.PermissionKeyGroup.contacts -> PermissionReadContactsInterceptImpl()
            WowGroupedPermissionManifest.PermissionKeyGroup.microphone -> PermissionRecordAudioInterceptImpl()
            WowGroupedPermissionManifest.PermissionKeyGroup.camera -> PermissionCameraInterceptImpl()
            WowGroupedPermissionManifest.PermissionKeyGroup.location -> PermissionLocationInterceptImpl()
            WowGroupedPermissionManifest.PermissionKeyGroup.media -> PermissionReadStorageInterceptImpl()
            else -> PermissionCameraInterceptImpl()
        }
    }
}
