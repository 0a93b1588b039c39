/*
 * Keeps the card's look in step with its state. Each of the three setters writes enabled, alpha,
 * selected and the check mark's visibility together, so the last call wins outright.
 */
package com.alibaba.wow.wowmaintab.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.databinding.CaptureRecordCardLayoutBinding

/**
 * One choice of the capture/record dialog: the card with id record_screen_card is the screen
 * recording, any other the screen capture. It is checked, unchecked or disabled.
 */
class CaptureRecordCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class CaptureRecordCardType { CAPTURE, RECORD }

    /**
     * The card layout is inflated straight into this FrameLayout when the card is constructed.
     */
    private val cardBinding = CaptureRecordCardLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    val type: CaptureRecordCardType
        get() = if (id == R.id.record_screen_card) CaptureRecordCardType.RECORD else CaptureRecordCardType.CAPTURE

    /**
     * This runs only when the card comes from XML; there the id picks the title and the card
     * starts unchecked.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        cardBinding.tvCaptureScreenTitle.setText(
            if (type == CaptureRecordCardType.RECORD) R.string.main_tab_record_screen_btn_title
            else R.string.main_tab_capture_screen_btn_title
        )
        setUnchecked()
    }

    fun setChecked() {
        isEnabled = true
        alpha = 1f
        isSelected = true
        cardBinding.icCaptureScreenChecked.visibility = View.VISIBLE
    }

    fun setUnchecked() {
        isEnabled = true
        alpha = 1f
        isSelected = false
        cardBinding.icCaptureScreenChecked.visibility = View.GONE
    }

    /**
     * Selection is cleared too, so the card cannot show as both disabled and checked.
     */
    fun setDisabled() {
        isSelected = false
        isEnabled = false
        alpha = 0.4f
        cardBinding.icCaptureScreenChecked.visibility = View.GONE
    }
}
