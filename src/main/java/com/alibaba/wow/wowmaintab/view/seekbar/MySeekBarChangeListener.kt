/*
 * Receives the seek bar when a drag begins, then the final progress with auto mode.
 */
package com.alibaba.wow.wowmaintab.view.seekbar

interface MySeekBarChangeListener {
    fun onProgressChanged(seekBar: SlideOnlySeekBar?)
    fun onTrackingStopped(progress: Int, autoMode: Boolean)
}
