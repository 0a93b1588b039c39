/*
 * Combines a SlideOnlySeekBar with a tappable volume icon to show and set a volume level with a
 * mute state. It forwards drag start and drag stop from the bar to a MySeekBarChangeListener, and
 * it keeps the icon in line with the level. It also keeps savedProgress, the last non-zero level,
 * so that unmuting from the icon can bring it back. Callers push the device state in through
 * setVolume, setMaxProgress and setCanUse. User actions go out through onProgressChanged and
 * onTrackingStopped.
 */
package com.alibaba.wow.wowmaintab.view.seekbar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.utils.HomeBizTools

class VoiceSeekBar(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private var seekBar: SlideOnlySeekBar? = null
    private var container: ConstraintLayout? = null
    private var volumeIcon: MySeekBarImageView? = null

    private var isMute = false
    private var maxVolume  = 15
    /**
     * Level restored when the icon unmutes; it starts at the bar's inflated progress and updates
     * whenever a non-zero level is shown.
     */
    private var savedProgress = 0

    private var changeListener: MySeekBarChangeListener? = null

    init {
        val mainView = View.inflate(context, R.layout.layout_voice_seekbar, this)
        container = mainView.findViewById<ConstraintLayout?>(R.id.layout_voice_seekbar)
        seekBar = mainView.findViewById<SlideOnlySeekBar?>(R.id.sb_voice)
        savedProgress = seekBar?.progress?.toInt() ?: 0
        volumeIcon = mainView.findViewById<MySeekBarImageView?>(R.id.iv_voice)
        volumeIcon?.setUnderlyingSeekBar(seekBar)
        // Taps on the container area show a disconnection toast unless HomeBizTools handles the
        // status itself.
        container?.setOnClickListener {
            showDisconnectedTip(context, it)
        }
        seekBar?.setOnProgressChangeListener(object : SlideOnlySeekBar.OnProgressChangeListener {
            override fun onDragStart(seekBar: SlideOnlySeekBar) {
                // The outer listener's onProgressChanged fires once at drag start, not on every
                // step.
                changeListener?.onProgressChanged(seekBar)
            }

            override fun onDragStop(seekBar: SlideOnlySeekBar) {
                LogUtils.d(TAG, "onStopTrackingTouch: progress = ${seekBar.progress}")
                if (seekBar.progress.toInt() != 0) {
                    // A drag that ends at 0 leaves the previous level saved, so unmuting returns
                    // to it.
                    savedProgress = seekBar.progress.toInt()
                }
                // The level is truncated to an Int, so a final value of 7.9 reports 7.
                changeListener?.onTrackingStopped(seekBar.progress.toInt(), false)
            }

            override fun onProgressChanged(seekBar: SlideOnlySeekBar, progress: Float, fromUser: Boolean) {
                updateIcon(progress)
            }
        })
    }

    // Picks the icon for the volume third the progress falls in and remembers the last non-zero level.
    private fun updateIcon(progress: Float) {
        when {
            // Bands use integer division of maxVolume; with 15 the bands are 0, 1–5, 6–10 and
            // 11–15. Fractional drag values are truncated first, so 0.7 shows the zero icon.
            progress.toInt() == 0 -> {
                volumeIcon?.setImageResource(R.drawable.ic_voice_0)
            }

            progress.toInt() in 1..maxVolume / 3 -> {
                volumeIcon?.setImageResource(R.drawable.ic_voice_30)
            }

            (maxVolume / 3 + 1) <= progress.toInt() && progress.toInt() <= maxVolume * 2 / 3 -> {
                volumeIcon?.setImageResource(R.drawable.ic_voice_60)
            }

            else -> {
                volumeIcon?.setImageResource(R.drawable.ic_voice_100)
            }
        }
        if (progress != 0f) {
            savedProgress = progress.toInt()
        }
    }

    fun setVolume(volume: Int, isDeviceMuted: Boolean) {
        // The level and mute state are re-applied only when one of them differs. While muted the
        // bar shows 0, and volume is not stored as savedProgress.
        if (volume != seekBar?.progress?.toInt() || isMute != isDeviceMuted) {
            isMute = isDeviceMuted
            val realProgress = if (isDeviceMuted) {
                0f
            } else {
                volume.toFloat()
            }
            // Set through the property, so no listener is notified for levels pushed in from
            // outside.
            seekBar?.progress = realProgress
            updateIcon(realProgress)
        }
    }

    fun setCanUse(canUse: Boolean) {
        // A disabled SlideOnlySeekBar rejects all touches, so dragging stops as well.
        seekBar?.setEnabled(canUse)
        if (canUse) {
            volumeIcon?.imageAlpha = 255
            seekBar?.alpha = 1.0f
            // Tapping the icon toggles between mute and the last non-zero volume.
            volumeIcon?.setOnClickListener {
                // Reported before the toggle, matching the drag-start call, so the outer listener
                // sees a start then a stop.
                changeListener?.onProgressChanged(seekBar)
                // Any level above 0 counts as unmuted; pressing then mutes, and pressing at 0
                // restores savedProgress.
                if (seekBar?.progress == 0f) {
                    isMute = false
                    seekBar?.progress = savedProgress.toFloat()
                    updateIcon(seekBar?.progress ?: 0f)
                    changeListener?.onTrackingStopped(savedProgress, false)
                } else {
                    isMute = true
                    seekBar?.progress = 0f
                    updateIcon(seekBar?.progress ?: 0f)
                    changeListener?.onTrackingStopped(0, false)
                }
            }
        } else {
            volumeIcon?.imageAlpha = 127
            seekBar?.alpha =  0.4f
            volumeIcon?.setOnClickListener(null)
        }
    }

    fun setMaxProgress(max: Int?) {
        if (max != null && max > 0) {
            maxVolume = max
            seekBar?.setMax(max.toFloat())
            // Each accepted max also resets the level to half of it, rounded down; e.g. 15 gives
            // 7. Null or non-positive values are ignored, and the icon is not refreshed here.
            seekBar?.progress = (max / 2).toFloat()
            LogUtils.d(TAG, "maxVolume = $max , seekBar?.progress = ${seekBar?.progress}")
        }
    }

    fun setVoiceChangListener(listener: MySeekBarChangeListener?) {
        changeListener = listener
    }

    companion object {
        private const val TAG = "VoiceSeekBar"
        private fun showDisconnectedTip(context: Context, view: View?) {
            // When the status toast is shown, the generic disconnection tip is skipped.
            if (HomeBizTools.showStatusToast(context)) {
                return
            }
            val tips = context.getString(R.string.disconnection_tips)
            ToastUtils.showToast(tips, 1, R.drawable.ic_error, null, Gravity.TOP)
        }
    }
}
