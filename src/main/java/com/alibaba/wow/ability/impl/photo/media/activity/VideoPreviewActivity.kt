/*
 * Shows one video, named by the "videopath" intent extra, in a SurfaceView under a top bar,
 * looping at full volume. initData builds an ExoPlayer and registers a surface callback that
 * attaches the player and loads the media item once the surface exists. The listener resizes the
 * view to the video's aspect ratio and sends errors to handlePlayerError, which swaps in a player
 * preferring extension renderers once, on a renderer capability error, or else shows a toast. The
 * player, surfaceReady and usingSoftwareDecoding are shared by the lifecycle callbacks, the
 * surface callback and the listener.
 */
package com.alibaba.wow.ability.impl.photo.media.activity

import android.net.Uri
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics
import com.alibaba.wow.ability.impl.R
import com.alibaba.wow.baselibrary.base.BaseActivity
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.commonui.topbar.TopBar
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize

/**
 * Registered with ARouter under this path, so callers open it by path and must put the video
 * location in the "videopath" string extra.
 */
@Route(path = "wowai://mega/medio_video_preview_page")
class VideoPreviewActivity : BaseActivity(){
    private var surfaceView: SurfaceView? = null
    private var player: ExoPlayer? = null
    private var topBar: TopBar? = null
    /**
     * Parsed with Uri.parse on each prepare, so it must be in a form ExoPlayer's MediaItem.fromUri
     * can resolve; if null, no media item is ever set.
     */
    private var videoPath: String? = null
    private var surfaceReady = false  // whether the surface currently exists
    /**
     * Stays true for the rest of the activity once set, which limits the decoder fallback to a
     * single attempt and changes the decoder label in the READY log.
     */
    private var usingSoftwareDecoding = false  // set once the player was switched to software decoding

    override fun getLayoutResId(): Int = R.layout.wow_media_video_preview

    override fun initData() {
        videoPath = intent.getStringExtra("videopath")
        LogUtils.d(TAG, "initData - videoPath: $videoPath")

        // Create ExoPlayer with default configuration
        player = createExoPlayerWithDefaultConfig()
        // The listener is attached here and again by switchToSoftwareDecoding, because a replaced
        // player does not keep the listeners of the old one.
        configurePlayer()

        // Track surface creation and destruction
        surfaceView?.holder?.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                LogUtils.d(TAG, "Surface created")
                surfaceReady = true
                // The player can only render once the surface exists, so attaching and preparing
                // wait for this callback instead of running in initData.
                player?.setVideoSurfaceView(surfaceView)
                // Runs on every surface creation, so a surface that is destroyed and recreated
                // sets and prepares the media item again.
                prepareAndPlayVideo()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                LogUtils.d(TAG, "Surface changed: ${width} x ${height}")
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                LogUtils.d(TAG, "Surface destroyed")
                // Stops prepareAndPlayVideo and the decoder switch from preparing a player before
                // a new surface exists.
                surfaceReady = false
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // surfaceView must be found before initData registers its holder callback; otherwise the
        // safe call skips the registration and the video is never prepared.
        surfaceView = findViewById(R.id.tg_video_layout)
        topBar = findViewById(R.id.video_top_bar)
        topBar?.apply {
            setTitleText(getString(R.string.wow_video_preview))
        }
    }

    /**
     * Use default ExoPlayer configuration
     */
    private fun createExoPlayerWithDefaultConfig(): ExoPlayer {
        LogUtils.i(TAG, "createExoPlayerWithDefaultConfig - Using default ExoPlayer configuration (same as Flutter)")
        return ExoPlayer.Builder(this).build()
    }

    /**
     * Create a player that prefers extension (software) renderers
     */
    private fun createExoPlayerWithSoftwareDecoding(): ExoPlayer {
        LogUtils.i(TAG, "createExoPlayerWithSoftwareDecoding - Forcing SOFTWARE decoding mode")
        // EXTENSION_RENDERER_MODE_PREFER puts extension renderers ahead of the platform MediaCodec
        // renderers when the player chooses a decoder.
        val renderersFactory = DefaultRenderersFactory(this).apply {
            setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
        }
        return ExoPlayer.Builder(this, renderersFactory).build()
    }

    private fun configurePlayer() {
        player?.apply {
            volume = 1f
            // REPEAT_MODE_ALL restarts the item when it ends, so STATE_ENDED is not normally
            // reached.
            repeatMode = Player.REPEAT_MODE_ALL
            addListener(createPlayerListener())
        }
    }

    /**
     * Create player listener (logging and error handling)
     */
    private fun createPlayerListener(): Player.Listener {
        return object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                val decoderType = if (usingSoftwareDecoding) "SOFTWARE" else "HARDWARE"
                when (playbackState) {
                    Player.STATE_IDLE -> LogUtils.d(TAG, "Video player idle")
                    Player.STATE_BUFFERING -> LogUtils.d(TAG, "Video buffering")
                    Player.STATE_READY -> LogUtils.i(TAG, "Video ready to play [$decoderType decoding]")
                    Player.STATE_ENDED -> LogUtils.d(TAG, "Video playback ended")
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                handlePlayerError(error)
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                val width = videoSize.width
                val height = videoSize.height
                val pixelWidthHeightRatio = videoSize.pixelWidthHeightRatio
                LogUtils.d(TAG, "onVideoSizeChanged - width: $width, height: $height, pixelRatio: $pixelWidthHeightRatio")
                // ExoPlayer reports 0x0 when the size is not yet known; skipping it keeps
                // adjustSurfaceViewSize from dividing by a zero height.
                if (width > 0 && height > 0) {
                    postSurfaceViewResize(width, height, pixelWidthHeightRatio)
                }
            }
        }
    }

    /**
     * Resize SurfaceView based on video size
     */
    private fun postSurfaceViewResize(videoWidth: Int, videoHeight: Int, pixelRatio: Float) {
        // Posting defers the layout change to the view's message queue, so it runs on the UI
        // thread after any pending layout pass.
        surfaceView?.post {
            adjustSurfaceViewSize(this, videoWidth, pixelRatio, videoHeight)
        }
    }

    /**
     * Prepare and play video
     */
    private fun prepareAndPlayVideo() {
        try {
            // Guards calls made before the surface exists; surfaceCreated calls this method again
            // once it does.
            if (!surfaceReady) {
                LogUtils.w(TAG, "Surface not ready, waiting...")
                return
            }

            videoPath?.let { path ->
                try {
                    // Convert path to URI
                    val uri = Uri.parse(path)
                    LogUtils.d(TAG, "Original path: $path, Converted URI: $uri")
                    // prepare() only loads the media; playback then depends on playWhenReady,
                    // which onResume sets through play().
                    val mediaItem = MediaItem.fromUri(uri)
                    player?.setMediaItem(mediaItem)
                    player?.prepare()
                } catch (e: Throwable) {
                    // Only log the error when video loading fails, do not rethrow
                    LogUtils.e(TAG, "Failed to load video: ${e.message ?: "Unknown error"}")
                }
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "Failed to prepare and play video: ${e.message}")
        }
    }

    /**
     * Switch to software decoding
     */
    private fun switchToSoftwareDecoding() {
        try {
            // Set before anything can fail, so a failed switch still counts as the single fallback
            // attempt, and later capability errors go to a toast.
            usingSoftwareDecoding = true
            LogUtils.i(TAG, "switchToSoftwareDecoding - Switching from default config to forced software decoding")

            // Release old player, keeping its play intent for the new one
            val resumePlayback = player?.playWhenReady == true
            // The old player has to be released before it is replaced, because after this line
            // nothing else refers to it and it could not be freed later.
            player?.release()
            LogUtils.d(TAG, "switchToSoftwareDecoding - Released old player")

            // Create player with forced software decoding
            player = createExoPlayerWithSoftwareDecoding()
            configurePlayer()
            // Carries the old play state over, so a video that was playing resumes on the new
            // player without waiting for onResume.
            player?.playWhenReady = resumePlayback

            // Reconfigure and start playback
            if (surfaceReady) {
                // With no surface yet, the surfaceCreated callback attaches and prepares the new
                // player instead, since it reads the player field at call time.
                player?.setVideoSurfaceView(surfaceView)
                LogUtils.d(TAG, "switchToSoftwareDecoding - Surface ready, preparing video")
                prepareAndPlayVideo()
            } else {
                LogUtils.w(TAG, "switchToSoftwareDecoding - Surface not ready, waiting for surface creation")
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "switchToSoftwareDecoding - Failed: ${e.message} - ${e.stackTraceToString()}")
            showError(getString(R.string.wow_video_error_switch_decoder_failed))
        }
    }

    /**
     * Handle player errors and perform decoder degradation
     */
    private fun handlePlayerError(error: PlaybackException) {
        // All error handling is wrapped so that no exception escapes
        try {
            val errorMessage = error.message ?: "Unknown error"
            LogUtils.e(TAG, "handlePlayerError - Error type: ${error.javaClass.simpleName}, Message: $errorMessage")

            // Only ExoPlaybackException has a type to branch on; any other PlaybackException is
            // logged above and gets no toast.
            if (error is ExoPlaybackException) {
                when (error.type) {
                    ExoPlaybackException.TYPE_SOURCE -> {
                        val sourceMessage = error.sourceException?.message ?: "Unknown source error"
                        LogUtils.e(TAG, "Source error - $sourceMessage, videoPath: $videoPath")
                        showError(getString(R.string.wow_video_error_source_failed))
                    }

                    ExoPlaybackException.TYPE_RENDERER -> {
                        // Matches on the message text, so any renderer error whose message
                        // contains "EXCEEDS_CAPABILITIES" counts as a capability error.
                        val isCapabilityError = errorMessage.contains("NO_EXCEEDS_CAPABILITIES") ||
                                errorMessage.contains("EXCEEDS_CAPABILITIES")
                        LogUtils.e(TAG, "Renderer error - isCapabilityError: $isCapabilityError, hasTriedSoftwareDecoding: $usingSoftwareDecoding")

                        // Example: a first capability error on the default player switches
                        // decoders; the same error after the switch, or any non-capability
                        // renderer error, shows a toast instead.
                        if (isCapabilityError && !usingSoftwareDecoding) {
                            // First time encountering hardware decoding failure with capability error, switch to software decoding
                            LogUtils.w(TAG, "Hardware decoder capability exceeded, switching to software decoder")
                            switchToSoftwareDecoding()
                        } else {
                            // Already used software decoding or other error, display user-friendly error message
                            val errorMsg = if (isCapabilityError) {
                                getString(R.string.wow_video_error_format_not_supported)
                            } else {
                                getString(R.string.wow_video_error_playback_failed)
                            }
                            LogUtils.e(TAG, "Cannot retry - showing error to user: $errorMsg")
                            showError(errorMsg)
                        }
                    }

                    ExoPlaybackException.TYPE_UNEXPECTED -> {
                        val unexpectedMessage = error.unexpectedException?.message ?: "Unknown unexpected error"
                        LogUtils.e(TAG, "Unexpected error - $unexpectedMessage")
                        showError(getString(R.string.wow_video_error_unexpected))
                    }

                    else -> {
                        // Other error types are only logged, with no toast and no retry.
                        LogUtils.e(TAG, "Other error type: ${error.type}")
                    }
                }
            }
        } catch (e: Throwable) {
            // Catch all exceptions raised while handling the error
            LogUtils.e(TAG, "Exception in handlePlayerError: ${e.message} - ${e.stackTraceToString()}")
        }
    }

    /**
     * Safe error display (switch back to main thread, safely show Toast)
     */
    private fun showError(message: String) {
        // Player callbacks may not run on the main thread, and the toast must be shown from it.
        runOnUiThread {
            showErrorToUser(message, this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes playback when the activity returns; with no player the comparison is false and
        // nothing happens.
        if (player?.isPlaying == false) {
            player?.play()
        }
    }

    override fun onPause() {
        super.onPause()
        if (player?.isPlaying == true) {
            player?.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released after super.onDestroy, and cleared so no later callback reaches a released
        // instance.
        player?.release()
        player = null
    }

    companion object {
        private const val TAG = "VideoPreviewActivity"

        /**
         * Dynamically adjust SurfaceView size based on video size
         */
        private fun adjustSurfaceViewSize(
            activity: VideoPreviewActivity,
            videoWidth: Int,
            pixelWidthHeightRatio: Float,
            videoHeight: Int
        ) {
            try {
                // The display width is used only when the view has no ViewGroup parent; a parent
                // that is not yet laid out gives a width of 0.
                val parentWidth = (activity.surfaceView?.parent as? ViewGroup)?.width
                    ?: DisplayMetrics.getwidthPixels(activity.resources.displayMetrics)

                // Without a ViewGroup parent, the height falls back to the display height minus
                // the dp_48 dimension.
                val parentHeight = (activity.surfaceView?.parent as? ViewGroup)?.height
                    ?: (DisplayMetrics.getheightPixels(activity.resources.displayMetrics) -
                            activity.resources.getDimensionPixelSize(R.dimen.dp_48))

                // scale is the displayed width-to-height ratio, with anamorphic pixels corrected
                // by the pixel ratio; maxHeight is the height at which the video fills the
                // parent's width.
                val scale = videoWidth * pixelWidthHeightRatio / videoHeight
                val maxHeight = (parentWidth / scale).toInt()
                // The width fills the parent unless the height is capped, in which case it is
                // scaled down to keep the aspect ratio; the height is the fitted height, capped at
                // the parent's height.
                val minHeight = parentHeight.coerceAtMost(maxHeight)
                val params = activity.surfaceView?.layoutParams
                // Example with a 1080x1800 parent: a 1920x1080 video gives scale 1.78 and
                // maxHeight 607, so the view is 1080x607; a 1080x1920 video gives scale 0.5625,
                // maxHeight 1920 and height 1800, so the width drops to 1012.
                params?.width = if (minHeight < maxHeight) (minHeight * scale).toInt() else parentWidth
                params?.height = minHeight
                activity.surfaceView?.layoutParams = params
                activity.surfaceView?.requestLayout()
            } catch (e: Throwable) {
                // Any failure here is logged and the view keeps its current size.
                LogUtils.e("adjustSurfaceViewSize", e.message)
            }
        }

        /**
         * Display error message to user
         */
        private fun showErrorToUser(message: String, activity: VideoPreviewActivity) {
            LogUtils.e(TAG, "showErrorToUser - Message: $message, videoPath: ${activity.videoPath}")

            // Shown through ToastUtils, which takes no context argument here, so the activity is
            // used only for the log line.
            ToastUtils.show(message)
        }
    }
}
