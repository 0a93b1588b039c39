/*
 * Shows a bottom-anchored dialog asking the user to allow location permission, looping a muted
 * guide video over a cover image. Construction sizes the window, registers a foreground/background
 * listener and, through initView, builds the player and wires the buttons. The cover stays visible
 * until the player renders its first frame, and it is shown again when dismiss is called. The
 * dismiss listener runs the caller's onDismiss and then releases the player and removes the
 * listener, so any way the dialog closes goes through the same cleanup.
 */
package com.alibaba.wow.navigate.ui.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.databinding.DialogLocationPermissionGuideBinding
import com.alibaba.wow.navigate.utils.FontDisplayUtil
import com.alibaba.wow.navigate.utils.ScreenUtils
import com.alibaba.wow.navigate.utils.setFontWeight
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import androidx.appcompat.app.AppCompatDialog

/**
 * onAgree and onDisagree run before the dialog closes. onDismiss is a var read only when the
 * dialog is dismissed, so it can be assigned after construction.
 */
class LocationPermissionGuideDialog(
    private val context: Context,
    private val onAgree: (() -> Unit)? = null,
    private val onDisagree: (() -> Unit)? = null,
    var onDismiss: (() -> Unit)? = null
) : AppCompatDialog(context, R.style.BaseNavDialogStyle) {
    private val binding =
        DialogLocationPermissionGuideBinding.inflate(LayoutInflater.from(context), null, false)

    /**
     * Null before initView and after onDismissInternal. The lifecycle callbacks use safe calls, so
     * they do nothing once the player is released.
     */
    private var mExoPlayer: ExoPlayer? = null
    private val guideImageUrl =
        "https://images.example/guide/location-permission-guide.jpg"
    private val guideVideoUrl =
        "https://video.example/guide/location-permission-guide.mp4"

    private val mForeBackgroundListener =
        object : WowApp.ForeBackgroundListener() {
            override fun onBackground() {
                super.onBackground()
                mExoPlayer?.pause()
            }

            override fun onForeground() {
                super.onForeground()
                mExoPlayer?.play()
            }
        }

    init {
        setContentView(binding.root)

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)

        window?.setWindowAnimations(R.style.BottomDialogAnimationStyle)

        WowApp.addForeBackgroundListener(mForeBackgroundListener)

        initView()
    }

    /**
     * The real super.dismiss runs on the main looper 50 ms later, so the dismiss listener and the
     * player release happen only then. Any exception it throws is printed instead of propagating.
     */
    override fun dismiss() {
        // Show the cover image again, then close the dialog after a short delay
        binding.ivReveal.visibility = View.VISIBLE
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                super.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 50)
    }

    private fun onDismissInternal() {
        mExoPlayer?.release()
        mExoPlayer = null
        WowApp.removeForeBackgroundListener(mForeBackgroundListener)
    }

    fun initView() {
        binding.tvTitle.setFontWeight(600)
        binding.tvToOpen.setFontWeight(500)
        binding.tvCancel.setFontWeight(400)
        binding.tvQueryIntent.setFontWeight(500)

        // Example: if dip2px returns 252 on a 1080-pixel-wide screen, the query text is capped at
        // 828 pixels.
        val maxWidthQueryIntent =
            ScreenUtils.getScreenWidth(context) - FontDisplayUtil.dip2px(context, 84F)
        binding.tvQueryIntent.maxWidth = maxWidthQueryIntent

        // 引导图
        GlideUtil.loadPlainUrl(context, guideImageUrl, binding.ivReveal)

        mExoPlayer = ExoPlayer.Builder(context).build()
        mExoPlayer?.setVideoSurfaceView(binding.videoView)
        // Passing false for handleAudioFocus stops the muted video from requesting audio focus.
        // REPEAT_MODE_ALL below makes it loop.
        mExoPlayer?.setAudioAttributes(AudioAttributes.DEFAULT, false)
        mExoPlayer?.volume = 0F
        mExoPlayer?.repeatMode = Player.REPEAT_MODE_ALL
        mExoPlayer?.addListener(
            object : Player.Listener {
                override fun onRenderedFirstFrame() {
                    super.onRenderedFirstFrame()
                    // The cover is hidden only once real video is on screen, so a slow or failed
                    // load leaves the image in place.
                    binding.ivReveal.visibility = View.GONE
                }
            }
        )
        mExoPlayer?.setMediaItem(MediaItem.fromUri(guideVideoUrl))
        mExoPlayer?.prepare()
        mExoPlayer?.play()

        binding.ivCancel.setOnClickListener { dismiss() }
        binding.tvToOpen.setOnClickListener {
            onAgree?.invoke()
            dismiss()
        }
        binding.tvCancel.setOnClickListener {
            onDisagree?.invoke()
            dismiss()
        }

        // This replaces any dismiss listener set earlier. The caller's callback runs before the
        // player is released.
        setOnDismissListener {
            onDismiss?.invoke()
            onDismissInternal()
        }
    }

    fun setWidth(width: Int): LocationPermissionGuideDialog {
        val window = window ?: return this
        val layoutParams = window.attributes
        layoutParams.width = width
        window.attributes = layoutParams
        return this
    }

    fun setHeight(height: Int): LocationPermissionGuideDialog {
        val window = window ?: return this
        val layoutParams = window.attributes
        layoutParams.height = height
        window.attributes = layoutParams
        return this
    }

    fun setGravity(gravity: Int) {
        window?.setGravity(gravity)
    }

    /**
     * The text is always set, with queryIntent formatted into the string resource, but the group
     * is hidden when queryIntent is null or blank.
     */
    fun setQueryIntent(queryIntent: String?) {
        binding.tvQueryIntent.text =
            context.getString(com.alibaba.wow.navigate.R.string.nav_your_query_text, queryIntent)
        binding.groupQueryIntent.visibility =
            if (queryIntent.isNullOrBlank()) View.GONE else View.VISIBLE
    }
}
