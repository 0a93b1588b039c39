/*
 * Combines a slide-only seek bar and a brightness icon into one control that shows and reports a
 * brightness level and an auto mode. The inflated icon is linked to the seek bar, so a horizontal
 * swipe on the icon drives the bar. Drag start and drag end go out through the caller's listener,
 * while progress changes only repaint the icon. The caller pushes state in through setData, and
 * setCanUse decides whether the bar and the icon accept input.
 */
package com.alibaba.wow.wowmaintab.view.seekbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.data.BrightnessBean
import com.alibaba.wow.wowmaintab.utils.HomeBizTools

class BrightnessSeekBar(
    context: Context, attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    private var layout: ConstraintLayout? = null
    private var seekBar: SlideOnlySeekBar? = null
    private var icon: MySeekBarImageView? = null

    /**
     * Icon taps toggle this and setData overwrites it; while it is true the icon shows the auto
     * drawable whatever the progress.
     */
    private var autoMode = false
    private var changeListener: MySeekBarChangeListener? = null

    init {
        val root = View.inflate(context, R.layout.layout_brightness_seekbar, this)
        layout = root.findViewById(R.id.layout_brightness_seekbar)
        seekBar = root.findViewById(R.id.sb_brightness)
        icon = root.findViewById(R.id.iv_brightness)
        icon?.setUnderlyingSeekBar(seekBar)

        layout?.setOnClickListener {
            showDisconnectedTip(context, it)
        }
        seekBar?.setOnProgressChangeListener(object : SlideOnlySeekBar.OnProgressChangeListener {

            override fun onDragStart(seekBar: SlideOnlySeekBar) {
                changeListener?.onProgressChanged(seekBar)
            }

            override fun onProgressChanged(seekBar: SlideOnlySeekBar, progress: Float, fromUser: Boolean) {
                updateIcon(progress.toInt())
            }

            override fun onDragStop(seekBar: SlideOnlySeekBar) {
                LogUtils.d("BrightnessSeekBar","onStopTrackingTouch: progress = ${seekBar.progress}")
                // Only drag end reports a value, so the listener gets one final progress per
                // gesture, together with the current auto mode.
                changeListener?.onTrackingStopped(seekBar.progress.toInt(), autoMode)
            }
        })
    }

    private fun showDisconnectedTip(context: Context, it: View?) {
        // A status toast from HomeBizTools takes precedence; the generic disconnection toast is
        // shown only when that call reports it showed nothing.
        val showed = HomeBizTools.showStatusToast(context)
        if (showed) {
            return
        }
        ToastUtils.showToast(
            context.getString(R.string.disconnection_tips), 1, R.drawable.ic_error, null, 48
        )
    }

    private fun onIconClick(v: View) {
        // Tapping the icon flips auto mode and reports it at once with the unchanged progress,
        // falling back to 0 if the bar is missing.
        autoMode = !autoMode
        updateIcon(seekBar?.progress?.toInt() ?: 0)
        changeListener?.onTrackingStopped(seekBar?.progress?.toInt() ?: 0, autoMode)
    }

    private fun updateIcon(progress: Int) {
        if (autoMode) {
            icon?.setImageResource(R.drawable.ic_brightness_auto)
            return
        }
        // Buckets the level: for example, 45 falls in 31..60 and gets the 60 drawable, while 61
        // and above use the 100 drawable.
        when (progress) {
            0 -> icon?.setImageResource(R.drawable.ic_brightness_0)
            in 1..30 -> icon?.setImageResource(R.drawable.ic_brightness_30)
            in 31..60 -> icon?.setImageResource(R.drawable.ic_brightness_60)
            else -> icon?.setImageResource(R.drawable.ic_brightness_100)
        }
    }

    fun setBrightnessChangListener(listener: MySeekBarChangeListener) {
        changeListener = listener
    }

    fun setCanUse(canUse: Boolean) {
        seekBar?.isEnabled = canUse
        if (canUse) {
            icon?.imageAlpha = 255
            seekBar?.alpha = 1f
            // The icon's click handler is attached only while enabled, so auto mode cannot be
            // toggled on a disabled control.
            icon?.setOnClickListener(this@BrightnessSeekBar::onIconClick)
        } else {
            icon?.imageAlpha = 127
            seekBar?.alpha = 0.4f
            icon?.setOnClickListener(null)
        }
    }

    fun setData(bean: BrightnessBean?) {
        bean?.let {
            val cur = seekBar?.progress?.toInt()
            val tar = it.brightness?.toInt()
            tar?.let {
                // The bar moves only when the incoming level differs: with the bar at 40, a bean
                // of 40 leaves it untouched and a bean of 70 calls updateProgress(70f); a null
                // brightness never moves it.
                if (cur == null || it != cur) {
                    tar
                } else {
                    null
                }
            }?.let {
                seekBar?.updateProgress(it.toFloat())
            }
            autoMode = it.autoBrightness ?: false
            // The icon follows the bean level, else the bar's own level, else 0; a null bean
            // leaves everything as it was.
            updateIcon(tar ?: cur ?: 0)
        }
    }
}
