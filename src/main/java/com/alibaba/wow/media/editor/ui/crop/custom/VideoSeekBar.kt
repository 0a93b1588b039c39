package com.alibaba.wow.media.editor.ui.crop.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import com.alibaba.wow.media.editor.databinding.LayoutVideoProgressBarBinding

/**
 * Seek bar for picking the video frame to crop on, with the current position on its left and the
 * duration on its right.
 */
class VideoSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutVideoProgressBarBinding.inflate(LayoutInflater.from(context), this, true)

    fun setSeekBarStartText(text: String) {
        binding.seekBarStartText.text = text
    }

    fun setSeekBarEndText(text: String) {
        binding.seekBarEndText.text = text
    }

    fun setSeekBarMax(max: Int) {
        binding.seekBar.max = max
    }

    fun setSeekBarMin(min: Int) {
        binding.seekBar.min = min
    }

    fun setSeekBarProgress(progress: Int) {
        binding.seekBar.progress = progress
    }

    /** Progress changes of the inner seek bar. */
    interface OnSeekBarChangeListener : SeekBar.OnSeekBarChangeListener

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {
        binding.seekBar.setOnSeekBarChangeListener(listener)
    }
}
