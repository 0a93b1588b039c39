/*
 * Hosts the live-publishing screen: it inflates a layout with a preview container, a countdown
 * overlay and controls, runs a countdown, then attaches the broadcast view and starts pushing to
 * the stream URL. The broadcast view, publisher and manager are injected by newInstance, and
 * lifecycle callbacks forward to the broadcast view and to BroadcastPublishStateManager. Whether
 * the countdown overlay is visible is the shared state that decides whether resume restarts the
 * countdown and whether pause stops publishing. setStreamInfo must run before the countdown
 * finishes, because the URL is read at that moment.
 */
package com.alibaba.wow.broadcast.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.broadcast.R
import com.alibaba.wow.broadcast.manager.BroadcastManager
import com.alibaba.wow.broadcast.manager.BroadcastPublishStateManager
import com.alibaba.wow.broadcast.utils.BroadcastSlSMonitor
import com.alibaba.wow.broadcast.view.CountdownView
import com.alibaba.wow.broadcast.view.ExpandableImageViewGroup
import com.alibaba.wow.commonui.dialog.LoadingDialog
import com.alibaba.wow.router.ORouter
import com.bytedance.android.openlive.broadcast.DouyinBroadcastApi
import com.bytedance.android.openlive.broadcast.api.ILiveOuterBroadcastView

import evnotec.core.Publisher

/**
 * 直播间内的 Fragment
 */
class BroadcastPublishFragment : Fragment() {

    /**
     * Set only through newInstance, not the arguments Bundle, so an instance recreated by the
     * system has these three as null and every call on them through ?. does nothing.
     */
    private var broadcastView: ILiveOuterBroadcastView? = null
    private var publisher: Publisher? = null
    private var broadcastManager: BroadcastManager? = null

    // 视图组件
    private var rootView: View? = null
    private var broadcastContainer: FrameLayout? = null
    private var countdownContainer: RelativeLayout? = null
    private var countdownView: CountdownView? = null
    private var cancelText: TextView? = null
    private var buttonGroup: ExpandableImageViewGroup? = null
    private var settingIcon: ImageView? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Default push target, replaced by setStreamInfo; whatever value it holds when the countdown
     * ends is what startPublishing receives.
     */
    private var rtmpUrl: String = "rtmp://203.0.113.1/live/livestream"
    private var roomId: String? = null
    /**
     * Tracks which source the publisher is on: false means the remote (glasses) source, true the
     * phone camera. The toggle handlers read it to skip switching to the source already in use.
     */
    private var localCamera: Boolean = false


    /**
     * Enabled from the start, and its handler never disables itself or re-dispatches, so a back
     * gesture is swallowed and only logged.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            LogUtils.i(TAG, "侧滑返回已被禁止")
            // 不调用 backPressedCallback.isEnabled = false 和 onBackPressedDispatcher.onBackPressed()
            // 这样就能阻止返回操作
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogUtils.i(TAG, "BroadcastPublishFragment onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        broadcastView?.onCreate()
        LogUtils.i(TAG, "onCreate: rtmpUrl=$rtmpUrl")
        // Registered with this fragment as lifecycle owner, so the dispatcher consults it only
        // while the fragment is started and drops it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        LogUtils.i(TAG, "onCreateView: rtmpUrl=$rtmpUrl")
        DouyinBroadcastApi.showBroadcastViewBg(false)
        // 创建主容器
        rootView = inflater.inflate(R.layout.layout_broadcast_publish, container, false)
        // Must run after inflation, since initViews reads rootView and does nothing if it is null.
        initViews()
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.i(TAG, "onViewCreated: rtmpUrl=$rtmpUrl")
        // Listeners are wired here, after onCreateView has filled the view fields; earlier the
        // fields would still be null and the listeners would not be set.
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        LogUtils.i(TAG, "BroadcastPublishFragment onResume")
        broadcastView?.onResume()

        // A visible overlay means the countdown has not yet finished, so it is started again.
        // Otherwise publishing was already under way and the state manager is told to update.
        if (countdownContainer?.visibility == View.VISIBLE) {
            startCountdown()
        } else {
            BroadcastPublishStateManager.updatePublish()
        }
    }

    override fun onStart() {
        super.onStart()
        LogUtils.i(TAG, "BroadcastPublishFragment onStart")
        // Exceptions from the broadcast view's start are logged rather than rethrown, so they
        // cannot crash the fragment start.
        try {
            broadcastView?.onStarted()
        } catch (e: Exception) {
            LogUtils.e(TAG, "Error in onStart broadcastView.onStarted: ${e.message}")
        }

    }

    override fun onPause() {
        super.onPause()
        LogUtils.i(TAG, "BroadcastPublishFragment onPause")
        // Publishing is stopped on pause only after the countdown has finished. During the
        // countdown nothing is being pushed yet.
        if (!(countdownContainer?.visibility == View.VISIBLE)) {
            BroadcastPublishStateManager.stopPublish()
        }
    }

    override fun onStop() {
        super.onStop()
        broadcastView?.onStop()
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            LogUtils.i(TAG, "onDestroy")
            // requireActivity inside dismissLoadingDialog throws IllegalStateException when the
            // fragment is no longer attached. If that happens, onDestroy returns here, and the
            // broadcast view teardown and clearViews below do not run.
            BroadcastPublishStateManager.requestPublishState()
            // 清理 LoadingDialog，避免 Activity 已销毁导致崩溃
            dismissLoadingDialog()
            backPressedCallback.remove()
            releasePublisher()
        } catch (e: IllegalStateException) {
            LogUtils.e(TAG, "IllegalStateException in onDestroy: ${e.message}")
            return
        }
        // Teardown of the broadcast view comes after the publisher is released, and its own
        // failures are only logged.
        try {
            broadcastView?.onDestroy()
            DouyinBroadcastApi.exitBroadcastView()
        } catch (e: Exception) {
            LogUtils.e(TAG, "Error cleaning up broadcast view: ${e.message}")
        }
        try {
            // Dropping the view references last keeps the fragment from holding the inflated
            // layout after destruction.
            clearViews()
        } catch (e: IllegalStateException) {
            LogUtils.e(TAG, "IllegalStateException in onDestroy: ${e.message}")
            return
        }

    }

    /**
     * 添加广播视图到容器中
     */
    private fun attachBroadcastView() {
        try {
            // The view is read once to check for null before anything is changed, so a missing
            // view leaves the container's current content in place.
            val broadcastViewContent = broadcastView?.view
            if (broadcastViewContent == null) {
                LogUtils.e(TAG, "broadcastView.view is null, cannot add to container")
                return
            }

            // 先移除容器中的所有子视图，确保只添加一个
            broadcastContainer?.removeAllViews()
            // Clearing first keeps at most one child when the countdown finishes more than once.
            // addView throws if the view still has a parent elsewhere, and the outer catch logs
            // that.
            broadcastContainer?.addView(
                broadcastView?.view, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        } catch (e: Exception) {
            LogUtils.e(TAG, "Error adding broadcast view: ${e.message}")
        }
    }

    /**
     * 释放Publisher资源
     */
    private fun releasePublisher() {
        // stopStreaming is only called when the publisher reports it is streaming, so a second
        // release or one before any push is a no-op.
        try {
            // 释放publisher资源
            if (publisher?.isStreaming() == true) {
                publisher?.stopStreaming()
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "Error cleaning up resources: ${e.message}")
        }
    }

    /**
     * 清理所有视图
     */
    private fun clearViews() {
        // All view fields become null, so later handlers such as onResume or runCountdown do
        // nothing. loadingDialog is handled separately by dismissLoadingDialog.
        try {
            broadcastContainer?.removeAllViews()
            broadcastContainer = null
            countdownContainer = null
            countdownView = null
            cancelText = null
            buttonGroup = null
            settingIcon = null
            rootView = null
        } catch (e: Exception) {
            LogUtils.e(TAG, "Error cleaning up views: ${e.message}")
        }
    }

    /**
     * 安全关闭 LoadingDialog（避免 Activity 已销毁导致的 IllegalArgumentException）
     */
    private fun dismissLoadingDialog() {
        // 若 Activity 已经在销毁/已销毁，直接丢弃引用，避免 Window token 已不存在时调用 dialog.show()/dismiss
        if (requireActivity().isFinishing || requireActivity().isDestroyed) {
            // A finishing or destroyed activity no longer has a valid window, so the dialog is
            // only dereferenced, not dismissed.
            loadingDialog = null
        } else {
            loadingDialog?.dismissIfShowing()
            loadingDialog = null
        }
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // Views are looked up only when inflation produced rootView; each field stays null if its
        // id is missing from the layout.
        rootView?.let {
            broadcastContainer = it.findViewById(R.id.broadcast_view)
            countdownContainer = it.findViewById(R.id.broadcast_countdown_container)
            countdownView = it.findViewById(R.id.view_countdown)
            cancelText = it.findViewById(R.id.tv_cancel_broadcast)
            settingIcon = it.findViewById(R.id.iv_setting_icon)
            buttonGroup = it.findViewById(R.id.expandable_button_group)
            // 动态设置直播区域的高度比例为9:16
            broadcastContainer?.post {
                // Posted so that it runs after the first layout pass, when the container width is
                // known; before that the width is 0 and adjustBroadcastViewHeight does nothing.
                adjustBroadcastViewHeight()
            }
        }
    }


    /**
     * 设置点击监听器
     */
    private fun setupClickListeners() {
        // The glasses and phone handlers are guarded by localCamera, so repeated taps on the
        // active source do not call the publisher again.
        buttonGroup?.apply {
            // 设置眼镜按钮点击事件
            onImageGlassesClickListener = {
                LogUtils.i(TAG, "切换眼镜摄像头 isLocalCamera = $localCamera")
                if (localCamera) {
                    publisher?.switchToRemoteSource()
                    localCamera = false
                }
            }

            // 设置手机按钮点击事件
            onImagePhoneClickListener = {
                LogUtils.i(TAG, "切换手机摄像头 isLocalCamera = $localCamera")
                if (!localCamera) {
                    publisher?.switchToCameraSource()
                    localCamera = true
                }
            }

            // 设置相机按钮点击事件
            onImageCameraClickListener = {
                LogUtils.i(TAG, "切换手机前后摄像头")
                publisher?.stopCameraCapture()
            }
        }
        // Both click handlers forward the view only to satisfy the method signatures; the target
        // methods ignore it.
        cancelText?.setOnClickListener { v: View ->
            onCancelBroadcastClick(
                v
            )
        }
        settingIcon?.setOnClickListener { v: View ->
            onSettingClick(
                v
            )
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCancelBroadcastClick(view: View) {
        // Resetting the countdown first keeps it from finishing and starting a push while the live
        // is being closed.
        countdownView?.reset()
        // 显示弹窗，阻断用户操作 直到 退到直播列表页面为止
        showLoadingDialog()
        // The loading dialog stays up with no dismiss here; it is cleared only by
        // dismissLoadingDialog during onDestroy.
        broadcastManager?.closeLive();
    }

    /**
     * 设置按钮：打开直播设置页
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onSettingClick(view: View) {
        // The route receives a fixed source tag and open_live=true; ORouter gets the fragment's
        // context, which is null once the fragment is detached.
        val params = mapOf(
            "from" to "broadcast_live",
            "open_live" to true
        )
        ORouter.with(context)
            .withParams(params)
            .navigate("wowai://live_setting")
    }

    private fun showLoadingDialog() {
        // One dialog is created lazily against the activity and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(requireActivity())
        }
        loadingDialog?.show()
    }


    /**
     * 开始倒计时
     */
    private fun startCountdown() {
        try {
            // runOnUiThread runs the block at once when already on the main thread. With no
            // activity attached, nothing runs and no error is raised.
            activity?.runOnUiThread {
                runCountdown()
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "Exception in startCountdown: ${e.message}")
        }
    }

    /**
     * 执行倒计时（使用自定义的CountdownView）
     */
    private fun runCountdown() {
        // 显示中心倒计时容器
        countdownContainer?.visibility = View.VISIBLE


        // 设置倒计时完成监听器
        countdownView?.setCountdownListener(object : CountdownView.CountdownListener {
            // Only completion matters here; per-second ticks are left to CountdownView's own
            // display.
            override fun onCountdownTick(secondsLeft: Int) {
                // 每秒更新时的回调（这里不需要特殊处理）
            }

            // Hopping to the UI thread keeps view changes safe even if CountdownView reports
            // completion from another thread.
            override fun onCountdownFinished() {
                // 倒计时完成
                activity?.runOnUiThread {
                    onCountdownEndUi()
                }
            }

            private fun onCountdownEndUi() {
                // Order on completion: a 200 ms vibration, overlay hidden (so later resumes and
                // pauses treat publishing as live), controls shown, preview attached, then a push
                // to the current rtmpUrl, recorded as the startPush phase.
                triggerVibration()
                // 隐藏中心倒计时container
                countdownContainer?.visibility = View.GONE
                // 控制虚拟界面的可见性
                buttonGroup?.visibility = View.VISIBLE
                settingIcon?.visibility = View.VISIBLE

                // 添加广播View
                attachBroadcastView()

                // 开始推流
                publisher?.startPublishing(rtmpUrl)
                BroadcastSlSMonitor.countPhase("startPush")
            }
        })

        // 开始倒计时
        countdownView?.startCountdown(countdownSeconds)

        // Called right after the countdown starts, not when it ends, so the state manager is told
        // to resume about countdownSeconds before the push begins.
        BroadcastPublishStateManager.resumePublish()
    }

    /**
     * 触发振动效果
     */
    private fun triggerVibration() {
        try {
            // From API 31 the vibrator comes from VibratorManager; older releases use the
            // deprecated VIBRATOR_SERVICE lookup.
            val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager =
                    requireContext().getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                vibratorManager.defaultVibrator
            } else {
                @Suppress("DEPRECATION") requireContext().getSystemService(
                    Context.VIBRATOR_SERVICE
                ) as Vibrator
            }

            // One 200 ms pulse at the device's default strength; any failure, such as a missing
            // service, is logged and ignored.
            val effect = VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE)
            vibrator.vibrate(effect)

        } catch (e: Exception) {
            LogUtils.e(TAG, "Error triggering vibration: ${e.message}")
        }
    }

    /**
     * 调整broadcast_view的高度，使直播区域按照9:16比例设置
     */
    private fun adjustBroadcastViewHeight() {
        broadcastContainer?.let { container ->
            try {

                // 获取容器的当前宽度（确保约束布局已经处理完成）
                val containerWidth = container.width
                // A width of 0 means layout has not happened yet, and the height is then left
                // unchanged.
                if (containerWidth > 0) {
                    // 计算9:16比例下的高度
                    val calculatedHeight = containerWidth * 16 / 9
                    // 65dp偏移值
                    val bottomPx = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 65f, resources.displayMetrics
                    ).toInt()
                    // Example: width 1080 → 1080*16/9 = 1920; 65dp at density 3 is 195 px, so
                    // baseHeight = 2115. Integer division truncates, so a width of 1081 gives
                    // 1921.
                    val baseHeight = calculatedHeight + bottomPx
                    // 手机屏幕高度
                    val displayMetrics = resources.displayMetrics
                    // The screen height is read through the imported DisplayMetrics helper rather
                    // than the field directly.
                    val screenHeight = DisplayMetrics.getheightPixels(displayMetrics)

                    // 确保高度不超过屏幕高度
                    val finalHeight = when {
                        // Example: baseHeight 2115 on a 2000 px screen is clamped to 2000; on a
                        // 2400 px screen it stays 2115.
                        baseHeight > screenHeight -> {
                            LogUtils.w(
                                TAG,
                                "Calculated height $baseHeight exceeds screen height $screenHeight, using screen height"
                            )
                            screenHeight
                        }

                        else -> {
                            baseHeight
                        }
                    }

                    // 设置容器的高度
                    val layoutParams = container.layoutParams
                    // Reassigning layoutParams, not just mutating them, makes the container
                    // request a new layout with the new height.
                    layoutParams.height = finalHeight
                    container.layoutParams = layoutParams
                    LogUtils.i(
                        TAG,
                        "broadcast_view height set to: $finalHeight (ratio: $calculatedHeight + extra: $bottomPx, screen: $screenHeight)"
                    )
                }
            } catch (e: Exception) {
                LogUtils.i(TAG, "initializeViews  e= ${e.message}")

            }

        }
    }


    /**
     * 关闭推流连接
     */
    fun closeRtmpStream() {
        try {
            LogUtils.i(TAG, "closeRtmpUrl  结束直播推流")
            // releasePublisher already catches its own exceptions, so this catch only covers what
            // escapes the logging.
            releasePublisher()
        } catch (e: IllegalStateException) {
            LogUtils.e(TAG, "IllegalStateException in closeRtmpUrl: ${e.message}")
            return
        }
    }

    /**
     * 开始推流
     */
    fun startPublishing() {
        // 添加错误处理，防止在 Fragment 状态异常时出错
        if (isAdded && !isDetached && view != null) {
            LogUtils.i(TAG, "startPublishing --------------")
            // Skipped when the fragment is detached or has no view, so calls made while it is off
            // screen are dropped, not queued.
            publisher?.restartPublishing()
        } else {
            LogUtils.w(TAG, "Fragment is not in valid state, skipping refreshStared")
        }
    }

    /**
     * 停止推流
     */
    fun stopPublishing() {
        // 添加错误处理，防止在 Fragment 状态异常时出错
        if (isAdded && !isDetached && view != null) {
            LogUtils.i(TAG, "stopPublishing --------------")
            // Unlike releasePublisher, this stops without first checking isStreaming.
            publisher?.stopStreaming()
        } else {
            LogUtils.w(TAG, "Fragment is not in valid state, skipping refreshStopped")
        }
    }

    /**
     * 设置推流信息（rtmpUrl和roomId）
     */
    fun setStreamInfo(rtmpUrl: String, roomId: String) {
        // Only stored here; the new URL takes effect the next time the countdown completes and
        // startPublishing(rtmpUrl) runs.
        this.rtmpUrl = rtmpUrl
        this.roomId = roomId
        LogUtils.i(TAG, "开播成功   推流地址: ${this.rtmpUrl}")
    }


    companion object {
        private const val TAG = "PublisherBroadcastPublishFragment"
        /**
         * Length in seconds passed to CountdownView.startCountdown before each push begins.
         */
        private const val countdownSeconds = 3


        /**
         * 创建Fragment实例（rtmpUrl和roomId通过setStreamInfo方法设置）
         */
        fun newInstance(
            broadcastView: ILiveOuterBroadcastView,
            publisher: Publisher, broadcastManager: BroadcastManager
        ): BroadcastPublishFragment {
            // Dependencies are set on the instance directly, bypassing arguments, so they exist
            // only for this object and not for a system-recreated copy.
            val fragment = BroadcastPublishFragment()
            fragment.broadcastView = broadcastView
            fragment.publisher = publisher
            fragment.broadcastManager = broadcastManager
            return fragment
        }
    }
}
