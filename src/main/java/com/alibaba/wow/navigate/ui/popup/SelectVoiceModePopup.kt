/*
 * Wrap-content popup that closes on outside touches and offers two rows; each row reports a voice
 * mode to an optional listener and then closes the popup.
 */
package com.alibaba.wow.navigate.ui.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.alibaba.wow.navigate.R

class SelectVoiceModePopup(context: Context) :
    PopupWindow(context, null, R.style.SelectVoiceModePopup) {

    companion object {
        const val TAG = "SelectVoiceModePopup"

        const val VOICE_MODE_OPEN = 0
        const val VOICE_MODE_CLOSE = 1
    }

    /**
     * Optional; when it is null, tapping a row still dismisses the popup without reporting a mode.
     */
    var onVoiceModeChangeListener: OnVoiceModeChangeListener? = null

    interface OnVoiceModeChangeListener {
        fun onVoiceModeChange(mode: Int)
    }

    init {
        isOutsideTouchable = true
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_select_voice_mode, null)
        // The detail row reports VOICE_MODE_OPEN and the silence row reports VOICE_MODE_CLOSE, and
        // the listener runs before dismiss().
        contentView.findViewById<View>(R.id.ll_detail).setOnClickListener {
            onVoiceModeChangeListener?.onVoiceModeChange(VOICE_MODE_OPEN)
            dismiss()
        }
        contentView.findViewById<View>(R.id.ll_silence).setOnClickListener {
            onVoiceModeChangeListener?.onVoiceModeChange(VOICE_MODE_CLOSE)
            dismiss()
        }
    }
}
