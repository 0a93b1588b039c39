/*
 * Authorization state per permission, one nullable string for each upper-case field name; these
 * names become the JSON keys when finishOf serializes the object, so renaming a field changes what
 * the caller receives.
 */
package com.taobao.android.abilityidl.ability

/**
 * 各权限的授权状态
 */
class PermissionResult() {
    @JvmField
    var COARSE_LOCATION: String? = null
    @JvmField
    var FINE_LOCATION: String? = null
    @JvmField
    var READ_CALENDAR: String? = null
    @JvmField
    var WRITE_CALENDAR: String? = null
    @JvmField
    var READ_CONTACTS: String? = null
    @JvmField
    var WRITE_CONTACTS: String? = null
    @JvmField
    var READ_IMAGES: String? = null
    @JvmField
    var WRITE_IMAGES: String? = null
    @JvmField
    var READ_VIDEO: String? = null
    @JvmField
    var WRITE_VIDEO: String? = null
    @JvmField
    var READ_AUDIO: String? = null
    @JvmField
    var WRITE_AUDIO: String? = null
    @JvmField
    var RECORD_AUDIO: String? = null
    @JvmField
    var TAKE_CAMERA: String? = null
    @JvmField
    var READ_PASTEBOARD: String? = null
}
