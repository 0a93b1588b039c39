package com.alibaba.wow.broadcast.manager

import android.opengl.GLSurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.broadcast.R
import com.alibaba.wow.broadcast.fragment.BroadcastPublishFragment
import com.alibaba.wow.broadcast.repository.CloseLiveResult
import com.alibaba.wow.broadcast.repository.DouYinRepository
import com.alibaba.wow.broadcast.repository.PauseLiveResult
import com.bytedance.android.openlive.broadcast.DouyinBroadcastApi
import com.bytedance.android.openlive.broadcast.api.ILiveOuterBroadcastView
import com.bytedance.android.openlive.broadcast.api.model.StartLiveResp
import evnotec.camera.CameraMode
import evnotec.common.MediaConfig
import evnotec.core.Publisher
import evnotec.core.PublisherListener
import evnotec.core.RemoteConnectListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 直播管理：开播、继续、暂停、关播，推流器与直播间 Fragment 的生命周期。
 */
class BroadcastManager(internal val activity: AppCompatActivity) {

    companion object {
        private const val TAG = "PublisherBroadcastManager"

        /** Remote (glasses) connection retries before the failure is left to the listener. */
        private const val MAX_REMOTE_RETRY = 3

        internal fun getListener(manager: BroadcastManager): BroadcastListener? = manager.listener

        internal fun cleanBroadcastView(manager: BroadcastManager) {
            manager.broadcastView?.onDestroy()
            manager.broadcastView = null
        }

        internal fun createBroadcastView(manager: BroadcastManager): ILiveOuterBroadcastView? {
            val view = DouyinBroadcastApi.createBroadcastView(manager.activity)
            manager.broadcastView = view
            return view
        }

        internal fun handleRemoteConnectionFailure(manager: BroadcastManager) {
            manager.remoteRetryCount++
            if (manager.remoteRetryCount <= MAX_REMOTE_RETRY) {
                LogUtils.i(TAG, "retry remote connection ${manager.remoteRetryCount}/$MAX_REMOTE_RETRY")
                manager.publisher?.retryRemoteConnection()
            } else {
                LogUtils.e(TAG, "remote connection failed after $MAX_REMOTE_RETRY retries")
            }
        }

        internal fun getPublishFragment(manager: BroadcastManager): BroadcastPublishFragment? =
            manager.getPublishFragment()

        internal fun resetRetryCounter(manager: BroadcastManager) {
            manager.resetRetryCounter()
        }

        internal suspend fun resumeLiveSuspend(manager: BroadcastManager) {
            manager.continueLiveSuspend()
        }
    }

    enum class BroadcastMode { PUBLISH, START }

    enum class BroadcastState { IDLE, READY, STARTING, BROADCASTING, PAUSED, CLOSED }

    interface BroadcastListener {
        fun onFirstFrameAvailable()
        fun onBroadcastStartSuccess(openRoomId: String, rtmpUrl: String)
        fun onBroadcastEvent(event: Int, message: String)
        fun onBroadcastStartFailed(code: Int, message: String)
        fun onRemoteConnectionFailed(message: String)
        fun onRemoteConnectionSuccess()
    }

    internal var listener: BroadcastListener? = null
    internal var openRoomId: String? = null
    internal var rtmpPushUrl: String? = null
    internal var publisher: Publisher? = null
        private set

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository = DouYinRepository()
    private var mode = BroadcastMode.PUBLISH
    private var state = BroadcastState.IDLE
    private var broadcastView: ILiveOuterBroadcastView? = null
    private var publishFragment: BroadcastPublishFragment? = null
    private var glView: GLSurfaceView? = null
    private var remoteRetryCount = 0

    private val publisherListener = object : PublisherListener {
        override fun onStarted() {
            scope.launch { this@BroadcastManager.onStarted() }
        }

        override fun onDisconnected() {
            scope.launch { this@BroadcastManager.onDisconnected() }
        }

        override fun onError() {
            scope.launch { onFailedToConnect() }
        }

        override fun onStopped() {
            OnStoppedTask(this@BroadcastManager).run()
        }

        override fun onFirstFrameAvailable() {
            listener?.onFirstFrameAvailable()
        }

        override fun onRequestKeyFrame() {
            scope.launch { this@BroadcastManager.onRequestKeyFrame() }
        }
    }

    private val remoteConnectListener = object : RemoteConnectListener {
        override fun onConnected() {
            activity.runOnUiThread { OnSuccessfullyConnectedTask(this@BroadcastManager).run() }
        }

        override fun onStatus(error: String) {
            activity.runOnUiThread { OnFailedToConnectTask(error, this@BroadcastManager).run() }
        }
    }

    fun setListener(listener: BroadcastListener?) {
        this.listener = listener
    }

    fun setMode(mode: BroadcastMode) {
        this.mode = mode
    }

    fun getState(): BroadcastState = state

    fun getRtmpPushUrl(): String? = rtmpPushUrl

    fun getPublisher(): Publisher? = publisher

    /** The SDK is ready: the manager may now start a live room. */
    fun init() {
        if (state == BroadcastState.IDLE || state == BroadcastState.CLOSED) {
            state = BroadcastState.READY
        }
        LogUtils.i(TAG, "init mode=$mode state=$state")
    }

    /** Creates the publisher, drawing its preview into a GL view inside the container. */
    fun initPublisher(container: FrameLayout) {
        val view = GLSurfaceView(activity)
        container.removeAllViews()
        container.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        glView = view
        publisher = Publisher.create(
            activity, view, rtmpPushUrl ?: "", MediaConfig.videoWidth, MediaConfig.videoHeight,
            MediaConfig.videoFrameRate, MediaConfig.videoBitrate, CameraMode.BACK,
            publisherListener, remoteConnectListener
        )
    }

    /** Replaces the publisher; the old one is released and its preview removed. */
    fun setPublisher(publisher: Publisher?) {
        val old = this.publisher
        if (old != null && old !== publisher) {
            (old as? LifecycleObserver)?.let { activity.lifecycle.removeObserver(it) }
            // Once the activity is destroyed the publisher has already released itself (ON_DESTROY).
            if (activity.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                old.release()
            }
            glView?.let { (it.parent as? ViewGroup)?.removeView(it) }
            glView = null
        }
        this.publisher = publisher
    }

    fun resetRetryCounter() {
        remoteRetryCount = 0
    }

    /** Opens the live room, then shows the live room fragment that pushes to it. */
    fun startBroadcast() {
        if (state == BroadcastState.STARTING || state == BroadcastState.BROADCASTING) {
            LogUtils.i(TAG, "startBroadcast ignored, state=$state")
            return
        }
        state = BroadcastState.STARTING
        scope.launch {
            try {
                val (camType, angle) = repository.getDefaultCamAngle()
                val result = withContext(Dispatchers.IO) { DouyinBroadcastApi.startBroadcast(camType, angle) }
                if (result == null) {
                    state = BroadcastState.READY
                    listener?.onBroadcastStartFailed(-1, "开始直播失败，网络请求失败")
                } else {
                    handleStartLiveResult(result)
                }
            } catch (e: Exception) {
                state = BroadcastState.READY
                BroadcastStartFailedTask(this@BroadcastManager, e).run()
            }
        }
    }

    internal fun handleStartResult(result: StartLiveResp) {
        if (result.statusCode != 0 || result.openRoomId.isNullOrEmpty() || result.pushUrl.isNullOrEmpty()) {
            state = BroadcastState.READY
            listener?.onBroadcastStartFailed(result.statusCode, result.prompts ?: "")
            return
        }
        openRoomId = result.openRoomId
        rtmpPushUrl = result.pushUrl
        state = BroadcastState.BROADCASTING
        BroadcastPublishStateManager.startPublish()
        listener?.onBroadcastStartSuccess(result.openRoomId, result.pushUrl)
        showBroadcastFragment()
    }

    /** Continues the current live room (back from the background). */
    fun resumeBroadcast() {
        scope.launch { ResumeLiveTask(this@BroadcastManager).run() }
    }

    private suspend fun continueLiveSuspend() {
        val roomId = openRoomId ?: return
        val result = withContext(Dispatchers.IO) { DouyinBroadcastApi.continueBroadcast(roomId) }
        if (result != null && result.statusCode == 0) {
            state = BroadcastState.BROADCASTING
            handleContinueResult(result)
        } else {
            LogUtils.e(TAG, "继续直播失败: ${result?.statusCode} ${result?.prompts}")
        }
    }

    internal suspend fun pauseLiveSuspend() {
        when (val result = repository.pauseLive(openRoomId)) {
            is PauseLiveResult.Success -> {
                state = BroadcastState.PAUSED
                BroadcastPublishStateManager.pausePublish()
            }
            is PauseLiveResult.Failure -> LogUtils.e(TAG, "暂停直播失败: ${result.errorCode} ${result.errorMessage}")
        }
    }

    fun closeLive() {
        scope.launch { closeLiveAndWait() }
    }

    internal suspend fun closeLiveSuspend() {
        when (val result = repository.closeLive(openRoomId)) {
            is CloseLiveResult.Success -> {
                reportLiveDurationOnClose()
                BroadcastPublishStateManager.stopPublish()
                state = BroadcastState.CLOSED
                clearOpenRoomId()
                rtmpPushUrl = null
                notifyBroadcastClosed()
            }
            is CloseLiveResult.Failure -> {
                LogUtils.e(TAG, "关闭直播失败: ${result.errorCode} ${result.errorMessage}")
                closeLiveReportFailure()
                showCloseFailedToast()
            }
        }
    }

    internal fun onBroadcastEnded(event: Int) {
        LogUtils.i(TAG, "onBroadcastEnded event=$event")
        state = BroadcastState.CLOSED
        closeCurrentFragment()
        listener?.onBroadcastEvent(event, "直播已结束")
    }

    internal fun getPublishFragment(): BroadcastPublishFragment? = publishFragment

    internal fun showBroadcastFragment() {
        val current = publishFragment
        if (current != null) {
            current.setStreamInfo(rtmpPushUrl ?: "", openRoomId ?: "")
            return
        }
        val view = CreateBroadcastViewTask(this).run()
        val currentPublisher = publisher
        if (view == null || currentPublisher == null) {
            BroadcastCreateFailedTask(this).run()
            return
        }
        val fragment = BroadcastPublishFragment.newInstance(view, currentPublisher, this)
        fragment.setStreamInfo(rtmpPushUrl ?: "", openRoomId ?: "")
        publishFragment = fragment
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.broadcast_view_container, fragment)
                .commitAllowingStateLoss()
        }
    }

    internal fun closeCurrentFragment() {
        val fragment = publishFragment ?: return
        publishFragment = null
        fragment.closeRtmpStream()
        if (!activity.isFinishing && !activity.isDestroyed && fragment.isAdded) {
            activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    /** Releases the publisher, the live room view and the fragment; the manager is not used again. */
    fun cleanup() {
        scope.cancel()
        publishFragment = null
        cleanBroadcastView(this)
        setPublisher(null)
        listener = null
        state = BroadcastState.IDLE
    }
}
