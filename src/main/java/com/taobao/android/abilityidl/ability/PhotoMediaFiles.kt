/*
 * One picked or captured media item; size, dimensions and duration are strings rather than
 * numbers, and every field is null until the implementation fills it.
 */
package com.taobao.android.abilityidl.ability

/**
 * 一个选取或拍摄得到的媒体文件
 */
class PhotoMediaFiles() {
    @JvmField
    var localPath: String? = null
    @JvmField
    var size: String? = null
    @JvmField
    var width: String? = null
    @JvmField
    var height: String? = null
    @JvmField
    var mediaType: String? = null
    @JvmField
    var thumbPath: String? = null
    @JvmField
    var cdnUrl: String? = null
    @JvmField
    var duration: String? = null
    @JvmField
    var thumbBase64: String? = null
    @JvmField
    var cdnFileId: String? = null
}
