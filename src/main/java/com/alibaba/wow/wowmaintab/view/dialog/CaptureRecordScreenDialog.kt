/*
 * Bottom-sheet dialog that lets the user choose a screenshot or a screen recording, sends the
 * matching command through DeviceCommander, and mirrors ScreenRecordManager's shared recordState
 * in its cards and main button. initView wires the card and button clicks. A screenshot goes
 * through checkCanStart then startShot, and a recording through checkCanStart then startRecord,
 * whose countdown and delayed steps run as SafeHandler messages on the main looper. Recording
 * progress arrives through an OnScreenRecordListener registered with ScreenRecordManager: data
 * updates switch between showRecordingUi and stopRecordingUi, and ticks feed updateRecordTimer.
 * The view-touching helpers check isDialogAlive before using binding, and onDestroyView clears
 * pending messages, the blink animation and the listener.
 */
package com.alibaba.wow.wowmaintab.view.dialog

import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.commonui.button.WowSmartButton
import com.alibaba.wow.commonui.dialog.BaseBottomSheetUnifyDialog
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.ScreenRecordManager
import com.alibaba.wow.wowmaintab.ScreenRecordManager.OnScreenRecordListener
import com.alibaba.wow.wowmaintab.business.DeviceCommander
import com.alibaba.wow.wowmaintab.business.event.command.ScreenCaptureCmd
import com.alibaba.wow.wowmaintab.databinding.CaptureRecordScreenDialogLayoutBinding
import com.alibaba.wow.wowmaintab.utils.HomeLog
import com.alibaba.wow.wowmaintab.view.CaptureRecordCard.CaptureRecordCardType
import com.bumptech.glide.Glide
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * 截图录屏的弹窗，支持截图、录屏
 */
@Route(path = "wowai://fragment_dialog/screen_capture")
class CaptureRecordScreenDialog : BaseBottomSheetUnifyDialog<CaptureRecordScreenDialogLayoutBinding>() {

    /**
     * Message codes handled by SafeHandler; SCREEN_RECORD_TASK is the task name passed to
     * RuntimeAPI before a capture or recording starts.
     */
    companion object {
        const val TAG = "CaptureRecordScreenDialog"
        const val SCREEN_RECORD_TASK = "ScreenRecord"
        const val MSG_COUNT_DOWN = 100
        const val MSG_REFRESH_RECORD = 102
        const val MSG_STOP_CAPTURE_REFRESH_UI = 103
    }

    /**
     * Selected card; decides what the main button does and which tips stopRecordingUi restores.
     */
    private var cardType = CaptureRecordCardType.CAPTURE
    /**
     * Seconds left before recording; replaced by the device's countDownSeconds in startRecord and
     * decremented once per MSG_COUNT_DOWN.
     */
    private var countDown = 3
    /**
     * Alpha animation on the button text near the recording limit; cancelled whenever the
     * recording UI is reset or the view is destroyed.
     */
    private var blinkAnimator: ObjectAnimator? = null
    private var recordListener: OnScreenRecordListener? = null
    /**
     * Created in initView and nulled in onDestroyView, so later handler?. calls become no-ops
     * after teardown.
     */
    private var handler: SafeHandler? = null

    /**
     * True only while the fragment is attached and not being removed; guards binding access from
     * delayed messages and coroutines that may finish after the view is gone.
     */
    private val isDialogAlive: Boolean
        get() {
            return isAdded && !isRemoving && !isDetached
        }

    override fun initView() {
        handler = SafeHandler(this)
        registerRecordListener()
        setTitle(getString(R.string.main_tab_capture_record_screen_title))
        // Tapping the card that is already selected returns early, so tips and checked states only
        // change on a real switch.
        binding.captureScreenCard.setOnClickListener {
            if (cardType == CaptureRecordCardType.CAPTURE) {
                return@setOnClickListener
            }
            cardType = CaptureRecordCardType.CAPTURE
            binding.captureScreenCard.setChecked()
            binding.recordScreenCard.setUnchecked()
            binding.captureRecordButton.setTips(getString(R.string.main_tab_capture_screen_btn_title))
        }
        binding.recordScreenCard.setOnClickListener {
            if (cardType == CaptureRecordCardType.RECORD) {
                return@setOnClickListener
            }
            cardType = CaptureRecordCardType.RECORD
            binding.recordScreenCard.setChecked()
            binding.captureScreenCard.setUnchecked()
            binding.captureRecordButton.setTips(getString(R.string.main_tab_record_screen_btn_title))
        }
        binding.captureRecordButton.setOnClickListener {
            // Disabled at once to block repeated taps; it is enabled again on a blocked start, a
            // failed start, or when the result or recording UI is shown.
            binding.captureRecordButton.setEnabled(false)
            if (cardType == CaptureRecordCardType.RECORD) {
                val isRecording = ScreenRecordManager.recordState?.isRecording == 1
                if (isRecording) {
                    val duration = ScreenRecordManager.recordState?.duration
                    if (duration != null) {
                        // 录制时长不足时延迟再停止
                        if (duration.toInt() <= 1) {
                            // A recording of at most one second is stopped one second later
                            // through MSG_REFRESH_RECORD; removing the pending message first keeps
                            // a second tap from queuing two stops.
                            handler?.removeMessages(MSG_REFRESH_RECORD)
                            handler?.sendEmptyMessageDelayed(MSG_REFRESH_RECORD, 1000)
                        } else {
                            ScreenRecordManager.stopRecord(lifecycleScope)
                        }
                    }
                } else {
                    // checkCanStart returns true when the runtime refuses the task; the button is
                    // re-enabled and nothing is sent.
                    if (checkCanStart()) {
                        binding.captureRecordButton.setEnabled(true)
                        return@setOnClickListener
                    }
                    binding.captureScreenCard.setDisabled()
                    startRecord()
                }
            } else {
                if (checkCanStart()) {
                    binding.captureRecordButton.setEnabled(true)
                    return@setOnClickListener
                }
                // For a screenshot the button turns outlined with empty tips, and a pull-down GIF
                // plays until showCaptureResult hides it one second after the device answers.
                binding.captureRecordButton.applyButtonType(WowSmartButton.ButtonType.PRIMARY_OUTLINED)
                binding.captureRecordButton.setTips("")
                Glide.with(requireContext())
                    .load(R.drawable.gif_pull_down)
                    .into(binding.captureGifView)
                binding.captureGifView.visibility = View.VISIBLE
                binding.recordScreenCard.setDisabled()
                startShot()
            }
        }
        // Opening the dialog while a recording is already running shows the recording UI at once;
        // the query that follows asks the manager to refresh recordState.
        val isRecording = ScreenRecordManager.recordState?.isRecording == 1
        if (isRecording) {
            showRecordingUi()
        }
        ScreenRecordManager.queryRecordState(lifecycleScope, false)
    }

    private fun registerRecordListener() {
        recordListener = object : OnScreenRecordListener {
            // needRefresh decides whether a non-recording state counts as a finished session: only
            // then is a result toast shown (code 0 picks the success text) and the UI reset.
            // Pending handler messages are dropped in both branches, so a running countdown or
            // delayed stop cannot act on stale state.
            override fun onRecordDataUpdate(needRefresh: Boolean) {
                val recordState = ScreenRecordManager.recordState
                if (recordState == null) {
                    return
                }
                val isRecording = recordState.isRecording == 1
                if (isRecording) {
                    handler?.removeCallbacksAndMessages(null)
                    showRecordingUi()
                } else if (recordState.isRecording == 0 && needRefresh) {
                    handler?.removeCallbacksAndMessages(null)
                    if (recordState.code == 0) {
                        ToastUtils.showToast(getString(R.string.main_tab_capture_screen_success_tip))
                    } else {
                        ToastUtils.showToast(getString(R.string.main_tab_record_screen_fail_tip))
                    }
                    stopRecordingUi()
                }
            }

            override fun onRecordTick() {
                updateRecordTimer()
            }
        }
        // Registered with the shared ScreenRecordManager, so it is removed again in onDestroyView;
        // until then the manager can call into this dialog.
        ScreenRecordManager.addOnScreenRecordListener(recordListener!!)
    }

    /**
     * Returns true when the start is blocked: a non-null info with isCanStart false shows its
     * recommandDesc as a toast. A null info counts as allowed.
     */
    private fun checkCanStart(): Boolean {
        val interactionInfo = RuntimeAPI.catStartTask(SCREEN_RECORD_TASK)
        HomeLog.info(TAG, "onRoute: interactionInfo isCanStart = ${interactionInfo?.isCanStart}，recommendDesc = ${interactionInfo?.recommandDesc}")
        if (interactionInfo != null && !interactionInfo.isCanStart) {
            ToastUtils.showToast(interactionInfo.recommandDesc ?: "")
            return true
        }
        return false
    }

    private fun startRecord() {
        // On code 0 the device's countDownSeconds seeds the countdown and the first MSG_COUNT_DOWN
        // is posted one second later. A missing or non-Int countDownSeconds, a non-JSONObject
        // result or a send error all land in the catch and call onStartRecordFailed.
        lifecycleScope.launch {
            try {
                val cmdInfo = ScreenCaptureCmd.stopCmd
                val result = DeviceCommander.sendToDevice(cmdInfo) as JSONObject
                HomeLog.info(TAG, "startRecord result = $result")
                if (result.get("code") == 0) {
                    if (isDialogAlive) {
                        countDown = result["countDownSeconds"] as Int
                        binding.captureRecordButton.applyButtonType(WowSmartButton.ButtonType.PRIMARY_OUTLINED)
                        binding.captureRecordButton.setTips(String.format(getString(R.string.main_tab_record_capture_begin_title), countDown))
                        handler?.removeMessages(MSG_COUNT_DOWN)
                        handler?.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000)
                    }
                } else {
                    onStartRecordFailed()
                }
            } catch (e: Throwable) {
                HomeLog.error(TAG, "startRecord error $e")
                onStartRecordFailed()
            }
        }
    }

    /**
     * The toast is shown even when the dialog is gone; only the view reset is skipped.
     */
    private fun onStartRecordFailed() {
        ToastUtils.showToast(getString(R.string.main_tab_record_screen_fail_tip))
        if (isDialogAlive) {
            binding.captureScreenCard.setUnchecked()
            binding.captureRecordButton.setEnabled(true)
        }
    }

    /**
     * Forces the record card and a critical-action button, swaps the close icon for a minimize
     * icon, and re-enables the button so the user can stop the recording.
     */
    private fun showRecordingUi() {
        if (!isDialogAlive) {
            return
        }
        blinkAnimator?.cancel()
        cardType = CaptureRecordCardType.RECORD
        binding.captureScreenCard.setDisabled()
        binding.recordScreenCard.setChecked()
        getCloseButton()?.setImageResource(R.drawable.ic_caprecord_minimize)
        binding.captureGifView.visibility = View.GONE
        binding.captureRecordButton.applyButtonType(WowSmartButton.ButtonType.CRITICAL_ACTION)
        binding.captureRecordButton.setEnabled(true)
    }

    private fun startShot() {
        lifecycleScope.launch {
            // Any exception maps to code -1, so the UI still gets a failure result. The code
            // travels as arg1 of MSG_STOP_CAPTURE_REFRESH_UI one second later; if handler is
            // already null no message is sent.
            val code = try {
                val cmdInfo = ScreenCaptureCmd.startCmd
                val result = DeviceCommander.sendToDevice(cmdInfo) as JSONObject
                HomeLog.info(TAG, "startShot result = $result")
                result["code"] as Int
            } catch (e: Throwable) {
                HomeLog.error(TAG, "startShot error $e")
                -1
            }
            val msg = handler?.obtainMessage(MSG_STOP_CAPTURE_REFRESH_UI)
            msg?.arg1 = code
            msg?.let { handler?.sendMessageDelayed(it, 1000) }
        }
    }

    private fun stopRecordingUi() {
        if (!isDialogAlive) {
            return
        }
        // Clears the shared recordState, so a countdown that ends afterwards sees null and queries
        // the state again.
        ScreenRecordManager.recordState = null
        blinkAnimator?.cancel()
        binding.captureGifView.visibility = View.GONE
        // Restores full alpha in case the blink animator was cancelled mid-fade.
        binding.captureRecordButton.textView?.alpha = 1.0f
        binding.captureRecordButton.applyButtonType(WowSmartButton.ButtonType.PRIMARY_FILLED)
        if (cardType == CaptureRecordCardType.RECORD) {
            binding.captureRecordButton.setTips(getString(R.string.main_tab_record_screen_btn_title))
            binding.captureScreenCard.setUnchecked()
            binding.recordScreenCard.setChecked()
        } else {
            binding.captureRecordButton.setTips(getString(R.string.main_tab_capture_screen_btn_title))
            binding.captureScreenCard.setChecked()
            binding.recordScreenCard.setUnchecked()
        }
        binding.captureRecordButton.setEnabled(true)
        getCloseButton()?.setImageResource(R.drawable.ic_close_common)
    }

    /**
     * Handler on the main looper that holds the dialog only weakly, so queued delayed messages do
     * not keep the dialog in memory, and it ignores messages once the dialog is collected or no
     * longer alive.
     */
    private class SafeHandler(dialog: CaptureRecordScreenDialog) : Handler(Looper.getMainLooper()) {
        private val dialogRef = WeakReference(dialog)

        override fun handleMessage(msg: Message) {
            val dialog = dialogRef.get()
            if (dialog == null || !dialog.isDialogAlive) return
            when (msg.what) {
                MSG_COUNT_DOWN -> {
                    // Trace with countDownSeconds 3: the ticks show 2, 1 and 0 one second apart,
                    // the step after 0 waits two seconds, and at -1 rescheduling stops and the
                    // record state is queried with needRefresh true if none is known yet.
                    dialog.countDown--
                    if (dialog.countDown >= 0) {
                        dialog.updateCountDownText()
                        val nextTime = (if (dialog.countDown > 0) 1000 else 2000).toLong()
                        removeMessages(MSG_COUNT_DOWN)
                        sendEmptyMessageDelayed(MSG_COUNT_DOWN, nextTime)
                    } else {
                        if (ScreenRecordManager.recordState == null) {
                            ScreenRecordManager.queryRecordState(dialog.lifecycleScope, true)
                        }
                    }
                }

                MSG_REFRESH_RECORD -> {
                    ScreenRecordManager.stopRecord(dialog.lifecycleScope)
                }

                MSG_STOP_CAPTURE_REFRESH_UI -> {
                    // arg1 carries the code from startShot; 0 is success, anything else, including
                    // -1 from an exception, is failure.
                    val isSuccess = msg.arg1 == 0
                    dialog.showCaptureResult(isSuccess)
                }
            }
        }
    }

    private fun updateCountDownText() {
        if (!isDialogAlive) {
            return
        }
        binding.captureRecordButton.setTips(String.format(getString(R.string.main_tab_record_capture_begin_title), countDown))
    }

    /**
     * Runs on each record tick; it exits when there is no state, the view is gone or recording has
     * stopped. Missing maxDuration and remindSeconds default to 600 and 5.
     */
    private fun updateRecordTimer() {
        val recordState = ScreenRecordManager.recordState ?: return
        if (!isDialogAlive) {
            return
        }
        val isRecording = recordState.isRecording == 1
        if (!isRecording) {
            return
        }
        val duration = recordState.duration?.toInt() ?: 0
        val maxDuration = recordState.maxDuration ?: 600
        val remindSeconds = recordState.remindSeconds ?: 5
        // For example, duration 125 gives minute 2 and seconds 5 for the end-record tip.
        val minute = duration / 60
        val seconds = duration % 60
        // Past the limit only the UI is reset here; no stop command is sent from this method.
        if (duration > maxDuration) {
            HomeLog.info(TAG, "reach max duration，duration=$duration，maxDuration=$maxDuration")
            stopRecordingUi()
        } else {
            binding.captureRecordButton.setTips(String.format(getString(R.string.main_tab_end_record_screen_title), minute, seconds))
            // 闪烁动画
            if (duration == maxDuration - remindSeconds) {
                HomeLog.info(TAG, "reach remind seconds，duration=$duration，maxDuration=$maxDuration，remindSeconds=$remindSeconds")
                val textView = binding.captureRecordButton.textView
                if (textView != null) {
                    blinkAnimator?.cancel()
                    // Starts only on the tick where duration equals maxDuration - remindSeconds,
                    // 595 with the defaults; a tick that skips that second starts no blink. With
                    // REVERSE and repeatCount 5 the fade runs six one-second passes, alternating
                    // out and back in.
                    blinkAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f).apply {
                        this.duration = 1000
                        repeatCount = remindSeconds
                        repeatMode = ObjectAnimator.REVERSE
                        start()
                    }
                }
            }
        }
    }

    /**
     * The toast is shown before the alive check, so the result is still reported when the view has
     * gone.
     */
    private fun showCaptureResult(isSuccess: Boolean) {
        val tip = if (isSuccess) getString(R.string.main_tab_capture_screen_success_tip) else getString(R.string.main_tab_capture_screen_fail_tip)
        ToastUtils.showToast(tip)
        if (!isDialogAlive) {
            return
        }
        binding.captureGifView.visibility = View.GONE
        binding.captureRecordButton.applyButtonType(WowSmartButton.ButtonType.PRIMARY_FILLED)
        binding.captureRecordButton.setTips(getString(R.string.main_tab_capture_screen_btn_title))
        binding.recordScreenCard.setUnchecked()
        binding.captureRecordButton.setEnabled(true)
    }

    /**
     * Pending messages and the animator are stopped and the listener is removed before
     * super.onDestroyView, so none of them run on this dialog after its view is destroyed.
     */
    override fun onDestroyView() {
        handler?.removeCallbacksAndMessages(null)
        handler = null
        blinkAnimator?.cancel()
        blinkAnimator = null
        recordListener?.let {
            ScreenRecordManager.removeOnScreenRecordListener(it)
        }
        recordListener = null
        super.onDestroyView()
    }
}
