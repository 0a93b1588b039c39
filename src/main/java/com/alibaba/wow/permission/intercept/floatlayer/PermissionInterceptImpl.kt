/*
 * Shows an explanation overlay over an activity while a permission request is pending, and takes
 * it down when the request ends. A call to e schedules showFloatLayer 500 ms later on the
 * activity's decor view. showFloatLayer picks a title and content from the first matching
 * permission group, sizes a panel window to the full window or display, adds it, and records it
 * under the request timestamp. A call to d records that timestamp as dismissed and removes the
 * recorded view. The two collections, keyed by timestamp, let d run before or after the delayed
 * show without an overlay appearing after its request has ended.
 */
package com.alibaba.wow.permission.intercept.floatlayer

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.PixelFormat
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect
import com.alibaba.wireless.security.aopsdk.replace.android.view.Display
import com.alibaba.wow.baseutil.utils.StringUtils
import com.alibaba.wow.permission.R
import com.alibaba.wow.permission.XXPermissions.OnPermissionInterceptor
import com.taobao.tao.log.TLog
import java.lang.ref.WeakReference

/**
 * 权限解释(悬浮层形式)
 */
class PermissionInterceptImpl : OnPermissionInterceptor {

    companion object {
        /**
         * Tag for the TLog error entries written when adding or removing the overlay fails.
         */
        private const val TAG = "PermissionInterceptImpl"
    }

    /**
     * Overlays currently attached, keyed by request timestamp. An entry is added only after
     * addView succeeds and is removed by d. Weak references do not keep a detached view alive.
     */
    private var floatLayers = linkedMapOf<Long, WeakReference<View?>>()
    /**
     * Timestamps for which d has already run; entries are only ever added. showFloatLayer checks
     * this list so that a show posted by e never appears after its request finished.
     */
    private var dismissedTimeStamps = arrayListOf<Long>()

    /**
     * 根据申请权限获取权限解释 title or content
     *
     * @param activity activity
     * @param requestGroup 本次申请权限
     * @param isContent 是否获取content
     */
    private fun getPermissionExplain(
        activity: Activity,
        requestGroup: List<String>,
        isContent: Boolean
    ): String {
        // An empty result means there is no explanation for this group, and showFloatLayer then
        // shows nothing.
        var result = ""
        // Branches are tested in order and the first match wins. A group holding both CAMERA and
        // READ_CONTACTS gets the address book text. A group with none of the listed permissions
        // leaves the result empty.
        when {
            requestGroup.contains("android.permission.ACCESS_FINE_LOCATION") ||
                    requestGroup.contains("android.permission.ACCESS_COARSE_LOCATION") ||
                    requestGroup.contains("android.permission.ACCESS_BACKGROUND_LOCATION") -> {
                result = if (isContent) {
                    activity.getString(R.string.wow_permission_explain_location_content)
                } else {
                    activity.getString(R.string.wow_permission_explain_location_title)
                }
            }
            requestGroup.contains("android.permission.BLUETOOTH_ADMIN") ||
                    requestGroup.contains("android.permission.BLUETOOTH") -> {
                result = if (isContent) {
                    activity.getString(R.string.wow_permission_explain_bluetooth_content)
                } else {
                    activity.getString(R.string.wow_permission_explain_bluetooth_title)
                }
            }
            // A group with both BLUETOOTH and BLUETOOTH_SCAN gets the bluetooth text, because the
            // earlier branch matches first.
            requestGroup.contains("android.permission.BLUETOOTH_SCAN") ||
                    requestGroup.contains("android.permission.BLUETOOTH_CONNECT") ||
                    requestGroup.contains("android.permission.BLUETOOTH_ADVERTISE") -> {
                result = if (isContent) {
                    activity.getString(R.string.wow_permission_explain_ble_scan_content)
                } else {
                    activity.getString(R.string.wow_permission_explain_ble_scan_title)
                }
            }
            requestGroup.contains("android.permission.POST_NOTIFICATIONS") -> {
                result = if (isContent) {
                    activity.getString(R.string.wow_permission_explain_notification_content)
                } else {
                    activity.getString(R.string.wow_permission_explain_notification_title)
                }
            }
            requestGroup.contains("android.permission.READ_EXTERNAL_STORAGE") ||
                    requestGroup.contains("android.permission.WRITE_EXTERNAL_STORAGE") -> {
                result = if (isContent) {
                    activity.getString(R.string.wow_permission_explain_album_content)
                } else {
                    activity.getString(R.string.wow_permission_explain_album_title)
                }
            }
            requestGroup.contains("android.permission.QUERY_ALL_PACKAGES") ||
                    requestGroup.contains("com.android.permission.GET_INSTALLED_APPS") -> {
                result = if (isContent) {
                    activity.getString(R.string.wow_permission_explain_local_application_content)
                } else {
                    activity.getString(R.string.wow_permission_explain_local_application_title)
                }
            }
            requestGroup.contains("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE") -> {
                result = if (isContent) {
                    activity.getString(R.string.wow_permission_explain_system_notification_content)
                } else {
                    activity.getString(R.string.wow_permission_explain_system_notification_title)
                }
            }
            requestGroup.contains("android.permission.READ_CONTACTS") ||
                    requestGroup.contains("android.permission.WRITE_CONTACTS") -> {
                result = if (isContent) {
                    activity.getString(R.string.wow_permission_explain_address_book_content)
                } else {
                    activity.getString(R.string.wow_permission_explain_address_book_title)
                }
            }
            requestGroup.contains("android.permission.READ_CALENDAR") ||
                    requestGroup.contains("android.permission.WRITE_CALENDAR") -> {
                result = if (isContent) {
                    activity.getString(R.string.wow_permission_explain_calendar_content)
                } else {
                    activity.getString(R.string.wow_permission_explain_calendar_title)
                }
            }
            requestGroup.contains("android.permission.CAMERA") -> {
                result = if (isContent) {
                    activity.getString(R.string.wow_permission_explain_camera_content)
                } else {
                    activity.getString(R.string.wow_permission_explain_camera_title)
                }
            }
            requestGroup.contains("android.permission.REQUEST_INSTALL_PACKAGES") -> {
                result = if (isContent) {
                    activity.getString(R.string.wow_permission_explain_install_apk_content)
                } else {
                    activity.getString(R.string.wow_permission_explain_imstall_apk_title)
                }
            }
        }
        return result
    }

    /**
     * Marks the timestamp as dismissed before any other check, so a pending show is cancelled even
     * when activity is null or nothing was added yet. The map entry is dropped even if its weak
     * reference was already cleared, but it stays if removeView throws.
     */
    override fun d(activity: Activity?, timeStamp: Long) {
        dismissedTimeStamps.add(timeStamp)
        if (activity != null && floatLayers.containsKey(timeStamp)) {
            try {
                floatLayers[timeStamp]?.get()?.also {
                    // Removes the view through the activity's own WindowManager, the same one
                    // showFloatLayer added it with.
                    activity.windowManager.removeView(it)
                }
                floatLayers.remove(timeStamp)
            } catch (e: Exception) {
                TLog.loge(TAG, "permissionIntercept", "remove floatLayer error，${e.message}")
            }
        }
    }

    /**
     * If the activity, its window or its decor view is null, nothing is scheduled. The 500 ms
     * delay means a request that ends quickly never shows an overlay: if d runs at 200 ms, the
     * show returns early at 500 ms.
     */
    override fun e(activity: Activity?, permissions: List<String>, timeStamp: Long) {
        activity?.window?.decorView?.postDelayed({
            showFloatLayer(timeStamp, activity, permissions)
        }, 500L)
    }

    @SuppressLint("InflateParams")
    private fun showFloatLayer(
        timeStamp: Long,
        activity: Activity,
        permissions: List<String>
    ) {
        // The request may already have finished before the delayed show ran
        if (dismissedTimeStamps.contains(timeStamp)) {
            return
        }

        // A window is never added to a finishing or destroyed activity.
        if (activity.run { isFinishing or isDestroyed }) {
            return
        }

        val permissionsTitle = getPermissionExplain(activity, permissions, false)
        // The content string is looked up only after a non-empty title confirms that the group is
        // known.
        if (StringUtils.isEmpty(permissionsTitle)) {
            return
        }

        val permissionsContent = getPermissionExplain(activity, permissions, true)
        // The view is inflated with no parent because it becomes the root of its own window. Its
        // size comes from the layout params below.
        val floatLayer =
            LayoutInflater.from(activity)
                .inflate(R.layout.permission_explain_float_layer, null)
        floatLayer?.findViewById<TextView>(R.id.tv_title)?.text = permissionsTitle
        floatLayer?.findViewById<TextView>(R.id.tv_content)?.text = permissionsContent
        val layoutParams = WindowManager.LayoutParams()
        // A panel window added through the activity's WindowManager. FLAG_NOT_FOCUSABLE keeps
        // input focus with the window beneath.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.windowAnimations = R.style.PermissionFloatLayerAnimation
        // From API 30, the size comes from the current window bounds. Before that, it comes from
        // the display's real metrics, which include system bar areas.
        if (Build.VERSION.SDK_INT >= 30) {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            layoutParams.width = Rect.width(
                com.alibaba.wireless.security.aopsdk.replace.android.view.WindowMetrics.getBounds(windowMetrics)
            )
            layoutParams.height = Rect.height(
                com.alibaba.wireless.security.aopsdk.replace.android.view.WindowMetrics.getBounds(windowMetrics)
            )
        } else {
            val metrics = DisplayMetrics()
            Display.getRealMetrics(activity.windowManager.defaultDisplay, metrics)
            layoutParams.width =
                com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(metrics)
            layoutParams.height =
                com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(metrics)
        }
        // With no dimming, the panel itself supplies any visual separation from the activity
        // behind.
        layoutParams.dimAmount = 0.0f
        layoutParams.gravity = Gravity.TOP
        try {
            activity.windowManager.addView(floatLayer, layoutParams)
            // The view is recorded only after a successful add, so d only removes views that were
            // attached. A failure is logged and not rethrown, which leaves no map entry.
            floatLayers[timeStamp] = WeakReference(floatLayer)
        } catch (e: Exception) {
            TLog.loge(TAG, "permissionIntercept", "add floatLayer error，${e.message}")
        }
    }
}
