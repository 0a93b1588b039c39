/*
 * Runs a staged check before navigation: foreground location permission first, then background
 * location permission, then the system location switch, and reports one result to a
 * PreconditionCallback. startJudge stores the callback and query and enters
 * checkAndRequestNecessaryPermissions. That method stops at the first unmet stage and either
 * requests the permission, shows a guide dialog or schedules a retry. Permission results, dialog
 * buttons and the app-foreground and home-page events all re-enter that same check. onSatisfied
 * and onNotSatisfied both end in release, which clears the shared session state. The retry flags
 * and isHomeExisted decide whether a missing activity leads to a delayed retry, a retry on return
 * to foreground, or a denial.
 */
package com.alibaba.wow.navigate.utils

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.HomeStatusService
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.ui.dialog.LocationPermissionGuideDialog
import com.alibaba.wow.navigate.ui.dialog.LocationServiceGuideDialog
import com.alibaba.wow.navigate.utils.permission.CheckPermissionsActivity
import com.alibaba.wow.navigate.utils.permission.PermissionUtils
import com.alibaba.wow.permission.XXPermissions.OnPermissionCallback
import com.alibaba.wow.router.OService
import java.lang.ref.WeakReference

object PreconditionJudge :
    WowApp.ForeBackgroundListener(),
    OnPermissionCallback, HomeStatusService.HomeStatusListener {
    const val TAG = "PreconditionJudge"
    /**
     * Delay in milliseconds for a foreground retry, and for the second attempt to show the guide
     * dialog after a denial.
     */
    private const val RETRY_DELAY = 500L
    /**
     * Window in milliseconds counted from scheduleRetryWhenInBackground. If the retry is marked at
     * t=0, returning at 45 s reruns the check, while returning at 70 s ends the session as not
     * satisfied.
     */
    private const val MAX_RETRY_DELAY = 60_000L

    /**
     * Built once, when the object is first initialised. sendToast sends it with both of its error
     * codes.
     */
    val BACKGROUND_LOCATION_TOAST =
        "导航权限未完善，请至${SettingUtils.getAppName(WowApp.getApplication())} App 内开启"

    /**
     * The same channel and notification ID are used to post the background reminder and to cancel
     * it in onForeground.
     */
    private const val CHANNEL_ID = "navigate_channel"
    private const val NOTIFICATION_ID = 111

    val foregroundLocationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    val backgroundLocationPermissions = arrayOf(
        Manifest.permission.ACCESS_BACKGROUND_LOCATION
    )

    /**
     * Remembers the activity that started a permission request. While the request runs, the
     * current activity is CheckPermissionsActivity, so getTopActivity falls back to this one. The
     * reference is weak so that the activity is not kept alive.
     */
    private var mLastActivity: WeakReference<Activity?>? = null

    /**
     * Bound to the main looper. release removes every pending post on it, so ending a session also
     * cancels any queued retry.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Set when a delayed foreground retry is scheduled, and reset only by startJudge. Within one
     * session, a second foreground need for a retry in retryOrDeny therefore ends in denial.
     */
    private var isRetryWhenInForeground: Boolean = false
    private var isRetryWhenInBackground: Boolean = false
    /**
     * Start time of the background retry window that retryWhenMoveToFront checks against
     * MAX_RETRY_DELAY.
     */
    private var retryWhenInBackgroundTime: Long = 0

    /**
     * Tracks whether the home page exists. onForeground retries only while this is true.
     */
    private var isHomeExisted = false

    /**
     * Runs on first access of the object and registers it for app foreground/background events and
     * home-page lifecycle events.
     */
    init {
        WowApp.addForeBackgroundListener(this)
        OService.getService(HomeStatusService::class.java).addHomeStatusListener(this)
    }

    /**
     * Receives the outcome of the current session. release sets it to null, so each session's
     * callback is invoked at most once.
     */
    private var preconditionCallback: PreconditionCallback? = null

    /**
     * 是否结束
     */
    private var isEnd = true

    /**
     * Passed to the permission dialog and to the tracking events. An empty string is sent in its
     * place when it is null.
     */
    private var query: String? = null

    /**
     * Checks the stages in a fixed order and returns after acting on the first one that is
     * missing. Only when all three pass does it report success. allowSendToast is true only on the
     * call that starts the session; every retry passes false, so the user gets the message once.
     */
    private fun checkAndRequestNecessaryPermissions(allowSendToast: Boolean, isInputQuery: Boolean = false) {
        val context = WowApp.getApplication()
        val topActivity = getTopActivity()
        LogUtils.i(
            TAG,
            "start checkAndRequestNecessaryPermissions context:$context query: $query allowSendToast:$allowSendToast activity:$topActivity callback:$preconditionCallback"
        )
        // 判断前台定位权限
        if (!checkPermissions(context, foregroundLocationPermissions)) {
            // Before asking, it posts a notification if the app is in the background and
            // optionally sends the message. Both happen even if the request itself cannot be made.
            LogUtils.i(TAG, "start request foreground location permissions")
            // 如果权限申请，且app 在后台，需在通知栏提示
            sendLocationNotificationIfInBackground(context)
            if (allowSendToast) {
                sendToast(isInputQuery)
            }
            // A permission request needs a live activity in the foreground. Without one, the
            // session either waits for a retry or is denied.
            if (topActivity == null || !WowApp.isForeground()) {
                retryOrDeny()
                return
            }
            // Stored before the request so that getTopActivity can look past
            // CheckPermissionsActivity while it is on top.
            mLastActivity = WeakReference(topActivity)
            // The result comes back through onGranted or onDenied, which continue or end the
            // session.
            requestPermissions(topActivity, foregroundLocationPermissions)
            return
        }

        // 判断后台定位权限
        if (!checkPermissions(context, backgroundLocationPermissions)) {
            LogUtils.i(TAG, "start request background location permission")
            // 如果权限申请，且app 在后台，需在通知栏提示
            sendLocationNotificationIfInBackground(context)
            if (allowSendToast) {
                sendToast(isInputQuery)
            }
            if (topActivity == null || !WowApp.isForeground()) {
                retryOrDeny()
                return
            }
            mLastActivity = WeakReference(topActivity)
            // On Android 11 and above, a guide dialog is shown before the background request.
            // Below that, the request is made directly with the application context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                LogUtils.i(
                    TAG, "start request background location permission above android 11 " +
                            "activity:$topActivity"
                )
                // Choosing settings sets isJumpToPermissionSetting, so the dialog closing
                // afterwards is not treated as a refusal. Closing it any other way while the
                // session is open ends the session.
                showLocationPermissionGuideDialog(
                    activity = topActivity,
                    // 跳转到权限设置页
                    onAgree = {
                        LogUtils.i(TAG, "授权后台定位 - 用户点击了去设置")
                        var spmCnt = "a1z26sd3.travel_permission.c0120250108002" +
                                ".d0120250108001002"
                        UTrackEventTool.sendPageEventWithParams(
                            "waoapp_page_home", "travel_permissionpop_set",
                            spmCnt, mutableMapOf(
                                "spm-cnt" to spmCnt,
                                "query" to (query ?: "")
                            )
                        )
                        // 1. 标记要跳转页面 2. 记录点击跳转时间
                        isJumpToPermissionSetting = true
                        clickJumpTime = System.currentTimeMillis()
                        requestPermissions(topActivity, backgroundLocationPermissions)
                    },
                    onDisagree = {
                        LogUtils.i(TAG, "授权后台定位 - 用户点击了暂不设置 - 取消后台定位权限申请")
                        var spmCnt = "a1z26sd3.travel_permission.c0120250108003" +
                                ".d0120250108001003"
                        UTrackEventTool.sendPageEventWithParams(
                            "waoapp_page_home", "travel_permissionpop_cancel",
                            spmCnt, mutableMapOf(
                                "spm-cnt" to spmCnt,
                                "query" to (query ?: "")
                            )
                        )
                        onNotSatisfied("用户取消授权后台权限")
                    },
                    onDismiss = {
                        if (!isEnd && !isJumpToPermissionSetting) {
                            // Counts as a refusal only while a session is open and the user did
                            // not choose to go to settings.
                            onNotSatisfied("授权后台定位 - 弹窗消失，取消授权后台权限")
                        }
                        mPermissionGuideDialog = null
                    },
                    onError = {
                        LogUtils.i(
                            TAG,
                            "授权后台定位 - 弹窗展示失败 isRetryWhenInForeground: $isRetryWhenInForeground"
                        )
                        if (!isRetryWhenInForeground) {
                            // If the dialog cannot be shown, one delayed foreground retry is
                            // allowed per session. After that the session stays open until another
                            // event ends it.
                            scheduleRetryWhenInForeground()
                        }
                        mPermissionGuideDialog = null
                    }
                )
                // The exposure event is sent right after the show attempt, whether or not the
                // dialog actually appeared.
                var spmCnt = "a1z26sd3.travel_permission.c0120250108001" +
                        ".d0120250108001001"
                UTrackEventTool.sendControlEventWithParams(
                    "waoapp_page_home", "travel_permissionpop_exp",
                    spmCnt, mutableMapOf(
                        "spm-cnt" to spmCnt,
                        "query" to (query ?: "")
                    )
                )
            } else {
                LogUtils.i(
                    TAG,
                    "start request background location permissions below android 11"
                )
                // Takes no dialog and does not store mLastActivity.
                requestPermissions(context, backgroundLocationPermissions)
            }
            return
        }

        // 判断定位开关
        if (!LocationUtils.isLocationEnabled(context)) {
            // The location switch is off; the same notification, message and activity checks apply
            // as for the permission stages.
            LogUtils.i(TAG, "location service is not enabled activity:$topActivity")
            // 如果权限申请，且app 在后台，需在通知栏提示
            sendLocationNotificationIfInBackground(context)
            if (allowSendToast) {
                sendToast(isInputQuery)
            }
            if (topActivity == null || !WowApp.isForeground()) {
                retryOrDeny()
                return
            }
            // Choosing to open the switch sends the user to system settings and marks a background
            // retry. Coming back to the foreground then reruns the whole check within
            // MAX_RETRY_DELAY.
            showLocationServiceGuideDialog(
                activity = topActivity,
                onAgree = {
                    // 设置想要跳转到开启定位开关
                    isJumpToLocationSetting = true
                    LocationUtils.openGpsSettings(topActivity)
                    scheduleRetryWhenInBackground()
                    LogUtils.i(TAG, "定位开关弹窗 - 用户点击了去打开")
                },
                onDisagree = {
                    onNotSatisfied("定位开关弹窗 - 用户点击了取消")
                    LogUtils.i(TAG, "定位开关弹窗 - 用户点击了取消")
                },
                onDismiss = {
                    if (!isEnd && !isJumpToLocationSetting) {
                        // Same rule as the permission dialog: closing counts as a refusal only if
                        // the session is open and the user did not head to settings.
                        onNotSatisfied("定位开关弹窗 - 弹窗消失，取消开启定位开关")
                    }
                    mServiceGuideDialog = null
                },
                onError = {
                    LogUtils.i(
                        TAG,
                        "定位开关弹窗 - 弹窗展示失败 isRetryWhenInForeground: $isRetryWhenInForeground"
                    )
                    if (!isRetryWhenInForeground) {
                        scheduleRetryWhenInForeground()
                    }
                    mServiceGuideDialog = null

                }
            )
            return
        }

        // 所有条件满足
        LogUtils.i(TAG, "location service is enabled")
        // Reached only when both permission sets are granted and location is enabled.
        onSatisfied()
    }

    /**
     * Resolves the activity that dialogs and requests can attach to. If the current activity is
     * CheckPermissionsActivity, the stored mLastActivity is used instead. The result is null when
     * that activity is gone, destroyed or finishing.
     */
    private fun getTopActivity(): Activity? {
        var topActivity = WowApp.getCurrentActivity()
        LogUtils.d(TAG, "getTopActivity topActivity:$topActivity")
        if (topActivity is CheckPermissionsActivity) {
            topActivity = mLastActivity?.get()
            LogUtils.d(TAG, "getTopActivity mLastActivity: " + mLastActivity?.get())
        }
        return if (topActivity == null || isActivityDestroyed(topActivity)) {
            LogUtils.d(TAG, "topActivity is null or destroyed")
            null
        } else {
            topActivity
        }
    }

    /**
     * Treats a finishing activity like a destroyed one, since a dialog cannot be shown on either.
     */
    private fun isActivityDestroyed(activity: Activity): Boolean {
        val isDestroyed = activity.isDestroyed
        val isFinishing = activity.isFinishing
        return isDestroyed || isFinishing
    }

    /**
     * Reports failure to the callback, if there is one, and then ends the session. The logged
     * interval is measured from the last click to go to settings.
     */
    internal fun onNotSatisfied(message: String) {
        LogUtils.e(
            TAG,
            "onNotSatisfied message:$message, interval:${System.currentTimeMillis() - clickJumpTime} callback:$preconditionCallback"
        )
        preconditionCallback?.onPreconditionNotSatisfied(message)
        release()
    }

    private fun onSatisfied() {
        LogUtils.e(TAG, "onSatisfied")
        preconditionCallback?.onPreconditionSatisfied()
        release()
    }

    /**
     * Returns every session field to its idle state, dismisses any dialog still showing, and
     * cancels queued retries. A failure while dismissing is caught so that the remaining fields
     * are still cleared.
     */
    private fun release() {
        isEnd = true
        query = null
        preconditionCallback = null
        mLastActivity = null
        isJumpToPermissionSetting = false
        isJumpToLocationSetting = false
        mHandler.removeCallbacksAndMessages(null)
        try {
            if (mPermissionGuideDialog?.isShowing == true) {
                mPermissionGuideDialog?.dismiss()
            }
            if (mServiceGuideDialog?.isShowing == true) {
                mServiceGuideDialog?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Set to null even when dismissing failed, so the next dialog starts fresh.
        mPermissionGuideDialog = null
        mServiceGuideDialog = null
    }

    /**
     * 申请权限
     *
     * @param context     上下文
     * @param permissions 需要申请的权限
     */
    internal fun requestPermissions(context: Context, permissions: Array<String>) {
        LogUtils.i(TAG, "requestPermissions")
        // Passes this object as the callback, so results arrive in onGranted or onDenied.
        PermissionUtils.requestPermissions(context, permissions, this@PreconditionJudge)
    }

    /**
     * In the foreground it allows one delayed retry. In the background it marks a retry for the
     * next return to the foreground. If the matching retry is already pending or used, the session
     * is denied.
     */
    private fun retryOrDeny() {
        if (WowApp.isForeground() && !isRetryWhenInForeground) {
            // 前台，延迟重试
            scheduleRetryWhenInForeground()
        } else if (!WowApp.isForeground() && !isRetryWhenInBackground) {
            // 后台，切回前台后再走流程
            scheduleRetryWhenInBackground()
        } else {
            onNotSatisfied("无页面 - 直接拒绝权限申请 isForeground：" + WowApp.isForeground())
        }
    }

    /**
     * Acts only when a background retry is marked. Within the window it reruns the check without a
     * message. Past the window it denies the session, and if checkPermissionIfTimeout is set it
     * starts a new session with no callback and no message.
     */
    private fun retryWhenMoveToFront(checkPermissionIfTimeout: Boolean) {
        val canRetry = System.currentTimeMillis() - retryWhenInBackgroundTime <= MAX_RETRY_DELAY
        LogUtils.i(TAG, "retryWhenMoveToFront isHomeExisted: $isHomeExisted isRetryWhenInBackground:$isRetryWhenInBackground canRetry:$canRetry")
        if (isRetryWhenInBackground) {
            // 后台等待返回前台后再走流程
            if (canRetry) {
                checkAndRequestNecessaryPermissions(false)
            } else {
                onNotSatisfied("切到前台重试超出最大时间")
                if (checkPermissionIfTimeout) {
                    // 返回前台后可能发现权限被拒绝了
                    startJudge(isInputQuery = false, query = null, allowSendToast = false, preconditionCallback = null)
                }
            }
        }
        // Cleared in every case, so one return to the foreground uses up the mark.
        isRetryWhenInBackground = false
    }

    /**
     * 前台延时发起重试
     */
    internal fun scheduleRetryWhenInForeground() {
        LogUtils.i(TAG, "retryWhenInForeground")
        isRetryWhenInForeground = true
        // Retries without the message, since the first pass already sent it.
        mHandler.postDelayed({
            checkAndRequestNecessaryPermissions(false)
        }, RETRY_DELAY)
    }

    /**
     * 后台时标记重试，切回前台后再发起
     */
    internal fun scheduleRetryWhenInBackground() {
        LogUtils.i(TAG, "retryWhenInBackground")
        isRetryWhenInBackground = true
        // Starts the MAX_RETRY_DELAY window.
        retryWhenInBackgroundTime = System.currentTimeMillis()
    }

    /**
     * 应用在后台时通过通知栏提示
     */
    private fun sendLocationNotificationIfInBackground(context: Context) {
        LogUtils.i(TAG, "isAppForeground " + WowApp.isForeground())
        // The reminder is posted only while the app is in the background. Tapping it opens the
        // app's launcher intent, and onForeground cancels it.
        if (!WowApp.isForeground()) {
            // 创建 PendingIntent
            val intent =
                SettingUtils.getAppLauncherIntent(WowApp.getApplication())
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras on each call.
            val pendingIntent =
                PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

            val notificationBuilder =
                NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(SettingUtils.getAppLogo(WowApp.getApplication()))
                    .setContentTitle(WowApp.getApplication().getString(R.string.nav_location_permission_is_missing))
                    .setContentText(WowApp.getApplication().getString(R.string.nav_open_permission_in_app))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)

            // 获取通知管理器
            val notificationManager = NotificationManagerCompat.from(context)
            val channelName: CharSequence = context.packageName
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // Created on every call. Android keeps an existing channel with the same ID and
            // updates only its name, so repeated calls are harmless.
            val mChannel = NotificationChannel(
                CHANNEL_ID, channelName, importance
            )
            notificationManager.createNotificationChannel(mChannel)

            // 发送通知
            notificationManager.notify(
                NOTIFICATION_ID,
                notificationBuilder.build()
            )
        }
    }

    /**
     * The open dialogs are kept here so that release and a new show can dismiss them. Their
     * dismiss and error callbacks set the fields back to null.
     */
    internal var mPermissionGuideDialog: LocationPermissionGuideDialog? = null
    internal var mServiceGuideDialog: LocationServiceGuideDialog? = null

    /**
     * 发送Toast
     *
     * @param isInputQuery 是否是输入query的场景
     */
    fun sendToast(isInputQuery: Boolean = false) {
        // Both branches send the same code and text. They differ only in which controller method
        // receives them.
        if (isInputQuery) {
            // 输入query的场景， 发送text的message
            NavigateManager.instance.aguiController.sendAgentErrorCode("111", BACKGROUND_LOCATION_TOAST)
        } else {
            // api调用的场景， 发送error错误码
            NavigateManager.instance.aguiController.sendApiErrorCode("111", BACKGROUND_LOCATION_TOAST)
        }
        LogUtils.i(TAG, "sendToast isInputQuery: $isInputQuery")
    }

    /**
     * These flags tell the onDismiss callbacks that the dialog closed because the user went to
     * settings. release resets them.
     */
    internal var isJumpToPermissionSetting = false
    internal var isJumpToLocationSetting = false
    /**
     * Set when the user chooses settings. onNotSatisfied uses it to log how long ago that was.
     */
    internal var clickJumpTime = 0L


    /**
     * 授权弹窗
     *
     * @param activity  当前activity
     * @param onAgree   同意回调
     * @param onDisagree 不同意回调
     * @param onDismiss 消失回调
     * @param onError   错误回调
     */
    private fun showLocationPermissionGuideDialog(
        activity: Activity,
        onAgree: () -> Unit,
        onDisagree: () -> Unit,
        onDismiss: () -> Unit,
        onError: () -> Unit
    ) {
        LogUtils.i(TAG, "showLocationPermissionGuideDialog query: $query ")
        // The old dialog's onDismiss is cleared before dismissing it. Otherwise closing it would
        // run the previous callbacks and could end the current session.
        if (mPermissionGuideDialog != null) {
            mPermissionGuideDialog?.onDismiss = null
            try {
                if (mPermissionGuideDialog?.isShowing == true) {
                    mPermissionGuideDialog?.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.i(TAG, "the dialog dismiss error msg: ${e.message}")
            }
        }
        // Resets the flag so that the new dialog's dismiss is judged on its own.
        isJumpToPermissionSetting = false
        mPermissionGuideDialog = LocationPermissionGuideDialog(activity, onAgree, onDisagree, onDismiss)
        mPermissionGuideDialog?.setQueryIntent(query)
        try {
            // A failure to show is caught and passed to onError, which decides whether to retry.
            mPermissionGuideDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
            onError.invoke()
            LogUtils.i(TAG, "the dialog show error msg: ${e.message}")
        }
    }

    /**
     * 在权限申请被拒绝后，显示权限授权弹窗
     */
    private fun showLocationPermissionGuideDialogAfterDenied() {
        // Runs after a session has already ended, so none of its buttons reports to a callback.
        // The only action is opening the app's settings page. It does nothing if there is no
        // usable activity.
        val activity = getTopActivity()
        LogUtils.d(TAG, "showLocationPermissionGuideDialogAfterDenied activity: $activity")
        if (activity != null) {
            showLocationPermissionGuideDialog(activity, {
                LogUtils.i(TAG, "用户点击了去设置 - 跳转权限设置页")
                // 弹窗弹出后点击 “去设置”，跳转权限设置页
                SettingUtils.openAppSettings(WowApp.getApplication())
            }, { // 用户取消，不做跳转
                // 弹窗弹出后点击 “暂不设置”，关闭弹窗
                LogUtils.i(TAG, "用户点击了暂不设置 - 关闭弹窗")
            }, {
                LogUtils.i(TAG, "弹窗消失 - 不进行权限设置操作")
                mPermissionGuideDialog = null
            }, {
                LogUtils.i(TAG, "弹窗弹出报错")
                mPermissionGuideDialog = null
            })
        }
    }

    /**
     * 定位服务开关引导弹窗
     *
     * @param activity  当前activity
     * @param onAgree   同意回调
     * @param onDisagree    不同意回调
     * @param onDismiss 消失回调
     * @param onError   错误回调
     */
    private fun showLocationServiceGuideDialog(
        activity: Activity,
        onAgree: () -> Unit,
        onDisagree: () -> Unit,
        onDismiss: () -> Unit,
        onError: () -> Unit
    ) {
        LogUtils.i(TAG, "showLocationServiceGuideDialog")
        // Same replacement rule as the permission dialog: the old dismiss callback is cleared so
        // that it cannot end the current session.
        if (mServiceGuideDialog != null) {
            mServiceGuideDialog?.onDismiss = null
            try {
                if (mServiceGuideDialog?.isShowing == true) {
                    mServiceGuideDialog?.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.i(TAG, "the service dialog dismiss error msg: ${e.message}")
            }
        }
        isJumpToLocationSetting = false
        mServiceGuideDialog = LocationServiceGuideDialog(activity, onAgree, onDisagree, onDismiss)
        try {
            mServiceGuideDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
            onError.invoke()
            LogUtils.i(TAG, "the service dialog show error msg: ${e.message}")
        }
    }

    /**
     * 开始判断
     *
     * @param preconditionCallback 回调
     * @param query        查询
     * @param allowSendToast 允许发送吐司
     * @param isInputQuery 是否是输入查询
     */
    fun startJudge(
        preconditionCallback: PreconditionCallback?,
        query: String? = null,
        allowSendToast: Boolean = true,
        isInputQuery: Boolean = false
    ) {
        // Setup runs through MainDispatcherUtils.post. A later call replaces the callback and
        // query of a session still running, and the replaced callback is not notified.
        MainDispatcherUtils.post {
            this@PreconditionJudge.preconditionCallback = preconditionCallback
            this@PreconditionJudge.query = query
            isEnd = false
            // Both retry flags are reset, so each session gets its own retries.
            isRetryWhenInBackground = false
            isRetryWhenInForeground = false
            checkAndRequestNecessaryPermissions(allowSendToast, isInputQuery)
        }
    }


    /**
     * 判断前后台权限
     *
     * @param context     上下文
     * @param permissions 权限
     * @return 是否拥有指定权限
     */
    fun checkPermissions(context: Context, permissions: Array<String>): Boolean {
        // Returns true only if every listed permission is granted. An empty array returns true.
        val missing: MutableList<String> = ArrayList()
        permissions.forEach { permission ->
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission)
            }
        }
        return missing.isEmpty()
    }


    /**
     * 权限申请前置条件回调
     */
    interface PreconditionCallback {
        fun onPreconditionSatisfied()

        fun onPreconditionNotSatisfied(message: String?)
    }

    /**
     * Joins the denied names with commas; for example, the two foreground permissions become "A,B"
     * followed by the suffix. It ends the session first and then offers the settings dialog. If no
     * activity is available yet, one more attempt is made after RETRY_DELAY. That post is made
     * after release, so release does not cancel it.
     */
    override fun onDenied(permissions: List<String>, never: Boolean) {
        LogUtils.e(TAG, "onDenied permissions:$permissions never:$never")
        val sb = StringBuilder()
        for (i in permissions.indices) {
            sb.append(permissions[i])
            if (i != permissions.size - 1) {
                sb.append(",")
            }
        }
        onNotSatisfied("$sb" + "未授权")
        if (getTopActivity() != null) {
            showLocationPermissionGuideDialogAfterDenied()
        } else {
            mHandler.postDelayed({ showLocationPermissionGuideDialogAfterDenied() }, RETRY_DELAY)
        }
    }

    /**
     * Retries a marked background session only when the home page exists. The reminder
     * notification is cancelled on every return to the foreground.
     */
    override fun onForeground() {
        super.onForeground()
        LogUtils.i(TAG, "onForeground isHomeExisted: $isHomeExisted isRetryWhenInBackground:$isRetryWhenInBackground")
        if (isHomeExisted) {
            retryWhenMoveToFront(true)
        }
        NotificationManagerCompat.from(WowApp.getApplication()).cancel(NOTIFICATION_ID)
    }

    /**
     * Reruns the whole check so the flow moves on to the next stage. allGranted is not used,
     * because the check itself reads the current grant state.
     */
    override fun onGranted(permissions: List<String>, allGranted: Boolean) {
        checkAndRequestNecessaryPermissions(false)
    }

    /**
     * Gates the retry in onForeground.
     */
    override fun onHomeCreate(activity: Activity?) {
        super.onHomeCreate(activity)
        isHomeExisted = true
    }

    /**
     * Home gone: onForeground stops retrying.
     */
    override fun onHomeDestroy(activity: Activity?) {
        super.onHomeDestroy(activity)
        isHomeExisted = false
    }

    /**
     * Runs the background retry without checking isHomeExisted. retryWhenMoveToFront still does
     * nothing unless a retry is marked.
     */
    override fun onHomeResume(activity: Activity?) {
        super.onHomeResume(activity)
        LogUtils.i(TAG, "onHomeResume isHomeExisted: $isHomeExisted isRetryWhenInBackground:$isRetryWhenInBackground")
        retryWhenMoveToFront(true)
    }
}
