/*
 * Shows a loading animation in an AlertDialog built from one of two layouts chosen once in the
 * constructor: a fullscreen layout with no dimming, or a square layout dimmed at 0.55 that also
 * has a message line. Only the chosen binding is inflated. Glide loads the loading drawable into
 * that layout's image view. The other members forward to the dialog, and show and dismissIfShowing
 * check isShowing first, so repeated calls do nothing.
 */
package com.alibaba.wow.commonui.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.wow.commonui.R
import com.alibaba.wow.commonui.databinding.DialogLoadingFullscreenBinding
import com.alibaba.wow.commonui.databinding.DialogLoadingSquareBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop

/**
 * 加载中弹窗
 * 使用实例：
 * LoadingDialog(this).show()
 */
class LoadingDialog(
    context: Context,
    loadingType: Int = fullscreenType,
    canceledOnTouchOutside: Boolean = false
) {
    companion object {
        /** 全屏 */
        const val fullscreenType = 0

        /** 正方形 */
        const val squareType = 1
    }

    private val dialog: AlertDialog
    /**
     * Lazy, so a fullscreen dialog never inflates the square layout, and the other way round.
     */
    private val squareBindingLazy by lazy {
        DialogLoadingSquareBinding.inflate(LayoutInflater.from(context), null, false)
    }
    private val fullscreenBindingLazy by lazy {
        DialogLoadingFullscreenBinding.inflate(LayoutInflater.from(context), null, false)
    }
    private val squareBinding: DialogLoadingSquareBinding get() = squareBindingLazy

    private val fullscreenBinding: DialogLoadingFullscreenBinding get() = fullscreenBindingLazy

    /**
     * Set only in the square branch; it stays null for fullscreen, which makes setMessage a no-op
     * there.
     */
    private var messageView: TextView? = null

    private var dimAmount = 0f

    init {
        // Any loadingType other than squareType, including unknown values, falls to the fullscreen
        // layout with dimAmount left at 0.
        val (rootView, loadingIv) = when (loadingType) {
            squareType -> {
                dimAmount = 0.55f
                // apply returns the image view for the pair while recording the square layout's
                // text view as the message target.
                squareBinding.root to squareBinding.loadingDialogIv.apply {
                    messageView = squareBinding.loadingDialogTv
                }
            }

            else -> {
                fullscreenBinding.root to fullscreenBinding.loadingDialogIv
            }
        }

        dialog = AlertDialog.Builder(context, R.style.BaseDialog)
            .setView(rootView)
            .create()
            .apply { setCanceledOnTouchOutside(canceledOnTouchOutside) }
        dialog.window?.apply {
            // 背景全透明
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(dimAmount)
            setGravity(Gravity.CENTER)
        }

        // WebP 动图也做圆形裁剪
        val circleCrop = CircleCrop()
        // The circle crop is registered only for WebpDrawable results, so the animated loading
        // image is cropped as well.
        Glide.with(context)
            .load(R.drawable.ic_loading)
            .optionalTransform(
                WebpDrawable::class.java, WebpDrawableTransformation(circleCrop)
            )
            .into(loadingIv)
    }

    fun dismissIfShowing() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    val isShowing: Boolean
        get() = dialog.isShowing

    fun setGravity(gravity: Int): LoadingDialog {
        dialog.window?.setGravity(gravity)
        return this
    }

    /**
     * Makes the message view visible and sets its text; it returns this for chaining even when
     * there is no message view.
     */
    fun setMessage(msg: String): LoadingDialog {
        messageView?.run {
            visibility = View.VISIBLE
            text = msg
        }
        return this
    }

    fun show() {
        if (!dialog.isShowing) {
            dialog.show()
        }
    }
}
