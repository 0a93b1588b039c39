/*
 * Shared constants and mutable editor state for the whole process. JvmName makes Java callers
 * reach them as static members of GlobalOptionsKt.
 */
@file:JvmName("GlobalOptionsKt")

package com.alibaba.wow.media.editor

const val zeroValue = 0
/**
 * The sentinel -1f marks an unset ratio. AspectRatio compares against it with ==, so it must never
 * equal a real ratio.
 */
val originAspectRatio = -1f // 原始比列
/**
 * AspectRatio.ratioValue reads this on every access. Leaving it at -1f makes the original and free
 * ratios fall back to 4:3.
 */
var imageInitAspectRatio = -1f // 图片初始比例
const val mediaTypeImage = "image"
const val mediaTypeVideo = "video"
const val mediaTypeUnknown = "unknown"
const val mediaTypeKey = "media_type"
const val mediaPathKey = "media_path"
const val mediaSaveAsPathKey = "media_save_as_path" // 另存为图片路径
const val mediaSaveOriginalPathKey = "media_save_original_path" // 保存原图片路径
const val eventTypeKey = "event_type"
const val timestampKey = "timestamp"
const val saveOverwriteKey = "save_overwrite" // 覆盖保存
const val saveAsKey = "save_as" // 另存为
const val cancelKey = "cancel" // 取消
const val cropResultAction = "WowMediaEditorCropResult" // 裁剪任务广播ACTION
const val epsilon = 0.1f // 误差阈值

var originImageWidth = 0 // 图片原始宽度
var originImageHeight = 0 // 图片原始高度
var initImageDisplayWidth = 0f // 图片初始显示宽度
var initImageDisplayHeight = 0f // 图片初始显示高度
var scaleX = 0f // 固有缩放比x
var scaleY = 0f // 固有缩放比y
const val minWidth = 200 // 裁切图片最小宽度
const val minHeight = 200 // 裁切图片最小高度
const val maxWidth = 200 // 裁切图片最大宽度
const val maxHeight = 200 // 裁切图片最大高度

const val noDelay = 0L // 无延迟
const val longDuration = 1000L // 长时长
const val toastDuration = 1000L
const val animDuration = 200L
