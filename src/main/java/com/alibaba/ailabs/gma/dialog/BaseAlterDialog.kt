/*
 * A dialog with no title bar that shows the given layout, centered and wrap-sized, on a
 * transparent window with the activity dimmed behind it. Subclasses override bindViews to find
 * their views and report taps through the ClickListener. The initializer runs all window setup, so
 * bindViews runs while the base class is being built, before any subclass property initializers.
 */
package com.alibaba.ailabs.gma.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import com.alibaba.ailabs.genie.gma.business.R

open class BaseAlterDialog(
            private val context: Context,
            @LayoutRes private val layoutId: Int
        ) : Dialog(context, R.style.Dialog) {

    companion object {
        private const val TAG = "CustomAlterDialog"
    }

    var clickListener: ClickListener? = null

    init {
        setupWindow()
    }

    private fun setupWindow() {
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId)
        bindViews()
        val win = this.window
        win?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        win?.setLayout(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )

        win?.setGravity(Gravity.CENTER)
        win?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = win?.attributes
        // Half-strength dim; the change only takes effect once the attributes are written back
        // below.
        lp?.dimAmount = 0.5f
        win?.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        win?.setAttributes(lp)
    }

    // Hook for subclasses to look up their views once the content view is set
    open fun bindViews() {

    }

    fun assignClickListener(listener: ClickListener) {
        clickListener = listener
    }

    interface ClickListener {
        fun onConfirm()
        fun onCancel()
    }
}
