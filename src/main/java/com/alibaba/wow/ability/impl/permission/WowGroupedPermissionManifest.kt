/*
 * Defines the string keys the framework uses for single permissions and for permission groups, and
 * maps each group key to the set of permission keys it covers. permissionGroups is a computed
 * property that builds a fresh insertion-ordered map on every read and wraps it read-only. Callers
 * therefore see the groups in declaration order, from location to notification, and cannot change
 * the shared definition.
 */
package com.alibaba.wow.ability.impl.permission

/**
 * 当前 WOW 框架使用的权限 constants 列表。
 *
 *
 * <star>获取权限组</star><p>
 * [Companion.permissionGroups]
 *
 *
 * <star>系统预定义权限key</star><p>
 * [PermissionKey]
 *
 *
 * <star>系统预定义权限组key</star><p>
 * [PermissionKeyGroup]
 *
 *
 */
class WowGroupedPermissionManifest {

    companion object {
        /**
         * key = group
         *
         */
        val permissionGroups: Map<String, Set<String>>
            get() {
                // Each read allocates a new LinkedHashMap and new sets, so code that reads
                // permissionGroups in a loop repeats this work every time.
                val map: LinkedHashMap<String, Set<String>> = linkedMapOf()
                // The location group holds three distinct strings, so ACCESS_FINE_LOCATION is kept
                // as well as FINE_LOCATION.
                map[PermissionKeyGroup.location] = setOf(PermissionKey.coarseLocation, PermissionKey.fineLocation, PermissionKey.accessFineLocation)
                map[PermissionKeyGroup.calendar] = setOf(PermissionKey.readCalendar, PermissionKey.writeCalendar)
                map[PermissionKeyGroup.contacts] = setOf(PermissionKey.readContacts, PermissionKey.writeContacts)
                map[PermissionKeyGroup.media] = setOf(
                    PermissionKey.readImages, PermissionKey.writeImages,
                    PermissionKey.readVideo, PermissionKey.writeVideo,
                    PermissionKey.readAudio, PermissionKey.writeAudio
                )
                map[PermissionKeyGroup.microphone] = setOf(PermissionKey.recordAudio)
                map[PermissionKeyGroup.camera] = setOf(PermissionKey.takeCamera)
                map[PermissionKeyGroup.pasteboard] = setOf(PermissionKey.readPasteboard)
                // This group key and its only member are the same string, "READ_EXTERNAL_STORAGE",
                // so that string is valid both as a group key and as a permission key.
                map[PermissionKeyGroup.readExternalStorage] = setOf(PermissionKey.readExternalStorage)
                map[PermissionKeyGroup.notification] = setOf(PermissionKey.notificationService)
                // Calls such as put on the returned map throw UnsupportedOperationException. The
                // value sets come from setOf and are read-only through the Kotlin Set type.
                return java.util.Collections.unmodifiableMap(map)
            }
    }

    /**
     * =============================== Permission key constants ===============================
     */
    class PermissionKey {
        /**
         * These values are declared as val, not const val, so Java code reads them through
         * Companion getters rather than as compile-time constants.
         */
        companion object {
            val coarseLocation = "COARSE_LOCATION"

            val fineLocation = "FINE_LOCATION"

            // READ_CALENDAR
            val readCalendar = "READ_CALENDAR"

            // WRITE_CALENDAR
            val writeCalendar = "WRITE_CALENDAR"

            // READ_CONTACTS
            val readContacts = "READ_CONTACTS"

            // WRITE_CONTACTS
            val writeContacts = "WRITE_CONTACTS"

            /**
             * The six media keys are read and write pairs for images, video and audio, and all of
             * them belong to the MEDIA group.
             */
            val readImages = "READ_IMAGES"

            val writeImages = "WRITE_IMAGES"
            val readVideo = "READ_VIDEO"
            val writeVideo = "WRITE_VIDEO"
            val readAudio = "READ_AUDIO"
            val writeAudio = "WRITE_AUDIO"

            // RECORD_AUDIO
            val recordAudio = "RECORD_AUDIO"

            // TAKE_CAMERA
            val takeCamera = "TAKE_CAMERA"

            // READ_PASTEBOARD
            val readPasteboard = "READ_PASTEBOARD"

            // READ_EXTERNAL_STORAGE
            val readExternalStorage = "READ_EXTERNAL_STORAGE"

            // ACCESS_FINE_LOCATION
            val accessFineLocation = "ACCESS_FINE_LOCATION"

            // NOTIFICATION_SERVICE
            val notificationService = "NOTIFICATION_SERVICE"
        }
    }

    /**
     * =============================== PermissionGroup key constants ===============================
     */
    class PermissionKeyGroup {
        /**
         * There are nine group keys, and permissionGroups adds an entry for each of them.
         */
        companion object {
            // Location permission group
            val location = "LOCATION"

            // Calendar permission group
            val calendar = "CALENDAR"

            // Contacts permission group
            val contacts = "CONTACTS"

            // media permission group
            val media = "MEDIA"

            // microphone permission group
            val microphone = "MICROPHONE"

            // camera permission group
            val camera = "CAMERA"

            // PASTEBOARD permission group
            val pasteboard = "PASTEBOARD"

            // READ_EXTERNAL_STORAGE permission group
            val readExternalStorage = "READ_EXTERNAL_STORAGE"

            // NOTIFICATION permission group
            val notification = "NOTIFICATION"
        }
    }
}
