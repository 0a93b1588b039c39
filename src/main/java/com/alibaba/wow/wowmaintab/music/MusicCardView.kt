/*
 * Shows a playback card that scales in and out and mirrors the current track, play state and
 * collect state coming from MusicCardViewModel. After bindLifecycle is called, LiveData observers
 * push state into the views, and the button clicks are forwarded back to the view model. Showing
 * and hiding depend on the isVisible value, and the card also hides itself after ten minutes
 * without playback. A single main-thread Handler holds that delayed hide, and the handler is
 * cleared whenever the play state changes and on detach. currentMusic caches the last bound track
 * so that equal repeat emissions skip reloading the cover.
 */
package com.alibaba.wow.wowmaintab.music

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.service.audioplay.MusicData
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.databinding.LayoutCardMusicBinding
import com.alibaba.wow.wowmaintab.utils.UserTrackUtils
import com.taobao.tao.log.TLog

class MusicCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs) {

    /**
     * The first access inflates the layout and attaches it straight into this card (attachToParent
     * is true), so every binding use shares one inflated tree.
     */
    private val binding by lazy {
        LayoutCardMusicBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }
    private val viewModel by lazy {
        // Only a context that is itself a ViewModelStoreOwner gets a store-backed instance; any
        // other context gets a fresh MusicCardViewModel owned by this view alone.
        val storeOwner = context as? ViewModelStoreOwner
        if (storeOwner != null) {
            ViewModelProvider(storeOwner)[MusicCardViewModel::class.java]
        } else {
            MusicUtils.log("findViewTreeViewModelStoreOwner: $storeOwner")
            MusicCardViewModel()
        }
    }
    /**
     * Cleared on hide and on detach so that the next emission of the same track binds again.
     */
    private var currentMusic: MusicData? = null

    interface MusicCardVisibleListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    private var listener: MusicCardVisibleListener? = null

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Source 0 marks a hide triggered by the idle timer rather than by isVisible.
     */
    private val hideCardAction: () -> Unit = {
        setVisibleGone(0)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A TextView only runs a marquee ellipsize while it is selected, so selection is set each
        // time the card attaches.
        binding.tvMusicName.isSelected = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        currentMusic = null
        // Drops any pending idle hide so it can't run against a detached view.
        handler.removeCallbacksAndMessages(null)
    }

    // 设备连接状态改变回调
    fun setDeviceConnected(isConnected: Boolean) {
        MusicUtils.log("onDeviceConnectChanged: $isConnected")
        if (isConnected) {
            viewModel.onConnected()
        } else {
            // Writing false reaches setVisibleGone(1) through the isVisible observer; setValue
            // must run on the main thread.
            viewModel.isVisible.value = false
        }
    }

    fun setMusicCardVisibleListener(listener: MusicCardVisibleListener?) {
        this.listener = listener
    }

    fun setVisibleGone(source: Int) {
        // An already hidden card skips the animation, so the listener is not notified twice.
        if (visibility == View.GONE) {
            return
        }
        currentMusic = null
        val scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1F, 0F)

        scaleX.duration = 300
        scaleX.startDelay = 0

        // Only the scaleX animator carries the listener; both animators last 300 ms, so its end
        // marks when the card is fully shrunk.
        scaleX.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // GONE is set only after the shrink finishes; until then the view still reports
                // VISIBLE.
                visibility = GONE
                MusicUtils.log("setVisibleGone: visibility:  ${visibility == VISIBLE}, source: $source")
                listener?.onVisibilityChanged(false)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        scaleX.start()

        val scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1F, 0F)

        scaleY.duration = 300
        scaleY.startDelay = 0
        scaleY.start()
    }

    /**
     * Observers are registered before start so that the state start produces reaches the views.
     */
    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        observeViewModel(lifecycleOwner)
        bindListeners()
        viewModel.start()
    }

    private fun bindListeners() {
        // A tap anywhere on the card outside the child buttons goes to onCardClick.
        setOnClickListener {
            viewModel.onCardClick(it)
        }

        binding.flMusicPre.setOnClickListener {
            viewModel.onPrevious(it)
            animateClick(binding.flMusicPre)
        }

        binding.flMusicPlay.setOnClickListener {
            viewModel.onPlayOrPause(it)
            animateClick(binding.flMusicPlay)
        }

        binding.flMusicNext.setOnClickListener {
            viewModel.onNext(it)
            animateClick(binding.flMusicNext)
        }

        binding.ivMusicCollect.setOnClickListener {
            viewModel.onCollect(it)
            animateClick(binding.ivMusicCollect)
        }
    }

    private fun observeViewModel(lifecycleOwner: LifecycleOwner) {
        viewModel.isPlaying.observe(lifecycleOwner) {
            setPlayIcon(it == true)
            // Every play-state change cancels a pending hide, so the ten-minute countdown restarts
            // from the latest pause.
            handler.removeCallbacksAndMessages(null)
            when (it) {
                true -> {
                    MusicUtils.log("remove hideCardAction")
                }

                else -> {
                    MusicUtils.log("postDelayed hideCardAction: 600000")
                    // 600000 ms is 10 minutes; a false or null play state both start the
                    // countdown.
                    handler.postDelayed(hideCardAction, 600000L)
                }
            }
        }

        viewModel.currentMusic.observe(lifecycleOwner) {
            TLog.logd("AudioPlay", "HOME", "onCurrentMusicChanged: $it")
            if (it != null) {
                bindMusic(it)
                // Source 4 switches the collect button to the bookshelf drawables.
                setCollectIcon(it.collect, it.source == 4)
            }
        }

        viewModel.isVisible.observe(lifecycleOwner) {
            MusicUtils.log("MusicCard 是否可见: " + it)
            if (it == true) {
                showWithAnimation()
            } else {
                setVisibleGone(1)
            }
        }
    }

    private fun showWithAnimation() {
        // A card that is already visible neither re-runs the animation nor logs another exposure.
        if (visibility == View.VISIBLE) {
            return
        }

        viewModel.currentMusic.value?.run {
            UserTrackUtils.trackEntranceExposure(rawId, albumRawId, source, type)
        }

        // The view must be VISIBLE before scaling from 0, or the grow animation would not be
        // drawn.
        visibility = VISIBLE

        MusicUtils.log("showWithAnimation: visibility:  ${visibility == VISIBLE}")

        val scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0F, 1F)

        scaleX.duration = 300
        scaleX.startDelay = 0

        scaleX.start()

        val scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0F, 1F)

        scaleY.duration = 300
        scaleY.startDelay = 0
        scaleY.start()

        // Unlike hiding, the listener hears about showing at once, without waiting for the
        // animation to end.
        listener?.onVisibilityChanged(true)
    }

    private fun setCollectIcon(collect: Boolean, isNovel: Boolean = false) {
        if (isNovel) {
            binding.ivMusicCollect.setImageResource(
                if (collect) {
                    R.drawable.book_shelf_collect
                } else {
                    R.drawable.book_shelf_uncollect
                }
            )
        } else {
            binding.ivMusicCollect.setImageResource(
                if (collect) {
                    R.drawable.ic_music_collect
                } else {
                    R.drawable.ic_music_uncollect
                }
            )
        }
    }

    private fun bindMusic(musicData: MusicData) {
        // Compared with ==, so an emission equal to the last bound track does not reload the
        // cover.
        if (currentMusic == musicData) {
            return
        }
        currentMusic = musicData
        val albumSource = musicData.source
        val cover = musicData.cover
        // Source 4 shows the separate novel image view with its own placeholder and hides the
        // regular cover; any other source does the reverse. Both load with a corner value of 4.
        if (albumSource == 4) {
            binding.ivMusicNovel.visibility = VISIBLE
            binding.ivMusic.visibility = GONE
            GlideUtil.loadRoundedUrl(
                binding.ivMusicNovel.context,
                4,
                cover?.img,
                R.drawable.default_novel_icon,
                R.drawable.default_novel_icon,
                binding.ivMusicNovel
            )
        } else {
            binding.ivMusic.visibility = VISIBLE
            binding.ivMusicNovel.visibility = GONE
            GlideUtil.loadRoundedUrl(
                binding.ivMusic.context,
                4,
                cover?.img,
                R.drawable.img_default,
                R.drawable.img_default,
                binding.ivMusic
            )
        }
        binding.tvMusicName.text = MusicUtils.buildTitle(musicData)
    }

    private fun setPlayIcon(isPlaying: Boolean) {
        binding.ivMusicPlay.setImageResource(
            if (isPlaying) {
                R.drawable.ic_music_pause
            } else {
                R.drawable.ic_music_play
            }
        )
    }

    /**
     * Each tap shrinks the button to 0.9 over 100 ms and then restores it over another 100 ms, so
     * the press effect lasts 200 ms in total.
     */
    private fun animateClick(target: View) {
        target.animate()
            .scaleX(0.9f)
            .scaleY(0.9f)
            .setDuration(100)
            .withEndAction {
                resetClickScale(target)
            }
            .start()
    }

    private fun resetClickScale(target: View) {
        target.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(100)
            .start()
    }
}
