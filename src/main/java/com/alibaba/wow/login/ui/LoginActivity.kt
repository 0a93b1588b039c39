/*
 * Runs the login screen: a muted, looping background video behind a fragment container that ends
 * up holding either a one-key login fragment or an SMS login fragment. initData posts a 3000 ms
 * fallback that shows the SMS fragment, then asks the view model for a masked phone number. The
 * showSmsRunnableExecuted flag decides which of the two wins: whichever runs first sets the
 * screen, and the callback cancels the pending fallback. Launch intents, read again in
 * onNewIntent, can jump straight to SMS or hand login to the view model. Video runs only while
 * videoPlayEnabled is set and the activity is resumed.
 */
package com.alibaba.wow.login.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baselibrary.base.BaseMvvmActivity
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonui.exit.BackPressedExitHandler
import com.alibaba.wow.lib_ut_annotation.TrackPage
import com.alibaba.wow.login.R
import com.alibaba.wow.login.ability.LoginType
import com.alibaba.wow.login.databinding.ActivityLoginBinding
import com.alibaba.wow.login.ui.fragment.OneKeyLoginFragment
import com.alibaba.wow.login.ui.fragment.SmsLoginFragment
import com.alibaba.wow.login.utils.KeyboardAnimationHelper
import com.alibaba.wow.login.utils.LoginToastUtils
import com.alibaba.wow.login.viewmodel.LoginActivityViewModel
import com.alibaba.wow.login.widget.GradientStrokeDrawable
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.statistics.orange.OrangeCenter
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.gyf.immersionbar.ImmersionBar
import com.uc.account.sdk.base.phone.IPhoneMaskGetCallback
import com.uc.thirdauth.sdk.util.LoginMonitor
import androidx.lifecycle.Lifecycle

@TrackPage(pageName = "wao_page_login", spmId = "a1z26sd3.page_login")
@Route(path = "wowai://login_page")
class LoginActivity : BaseMvvmActivity<ActivityLoginBinding, LoginActivityViewModel>() {

    private val exitHandler: BackPressedExitHandler by lazy {
        BackPressedExitHandler()
    }

    /**
     * Stays null until initKeyboardAnimationHelper builds it with the remote switch on, so
     * onDestroy reaches it only through a safe call.
     */
    private var keyboardAnimationHelper: KeyboardAnimationHelper? = null
    /**
     * Filled only by the mask-phone onSuccess path, and only if the fallback has not run yet.
     */
    private var phoneNumber: String? = null

    /**
     * Each value goes into the fragment's arguments under its own key; null values are stored as
     * null rather than left out.
     */
    private fun createOneKeyLoginFragment(
        phoneNumber: String?,
        protocolName: String?,
        protocolUrl: String?
    ): OneKeyLoginFragment {
        return OneKeyLoginFragment().apply {
            arguments = Bundle().apply {
                putString("phone_number", phoneNumber)
                putString("phone_protocol_name", protocolName)
                putString("phone_protocol_url", protocolUrl)
            }
        }
    }

    private fun createSmsLoginFragment(phoneNumber: String?): SmsLoginFragment {
        return SmsLoginFragment().apply {
            arguments = Bundle().apply {
                putString("phone_number", phoneNumber)
            }
        }
    }

    private var videoPlayEnabled = true  // 视频播放权限标记

    /**
     * The checks run in order and the first match returns. The phone-number extra is read only
     * when neither view model check matches, and a missing or blank extra leaves the choice to the
     * mask-phone race.
     */
    private fun handleLaunchIntent() {
        if (viewModel.needQueryQkAppToken(mContext, intent)) {
            LogUtils.d(TAG, "夸克进程已经存在，需要直接查询token needQueryQkAppToken")
            // The SMS fragment is put in place before the token query starts, so the screen is not
            // left empty while the query runs.
            showSmsLoginFragmentNow()
            LoginMonitor.commitSuccess(LoginType.QUARK.type, "needQueryToken")
            viewModel.queryAndQuarkLogin(mContext)
            return
        }
        if (viewModel.needQwenLogin(mContext, intent)) {
            LogUtils.d(TAG, "千问登录回跳，needQwenLogin")
            viewModel.qwenLogin(mContext, intent)
            return
        }
        val paramPhoneNumber = intent.getStringExtra("phone_number")
        if (!paramPhoneNumber.isNullOrBlank()) {
            LogUtils.d(
                TAG,
                "外部已经传入手机号，paramPhoneNumber: $paramPhoneNumber"
            )
            showSmsLoginFragmentNow(paramPhoneNumber)
        }
    }

    private var protocolName: String? = null
    private var protocolUrl: String? = null

    /**
     * Set to true by the fallback runnable and by showSmsLoginFragmentNow; once it is true, the
     * mask-phone callbacks only log and no longer swap fragments.
     */
    private var showSmsRunnableExecuted = false

    /**
     * Bound to the main looper so posted work can touch views; onDestroy clears every pending post
     * on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val showSmsLoginRunnable = object : Runnable {
        override fun run() {
            showSmsRunnableExecuted = true
            binding.tvHelper.visibility = View.VISIBLE
            showSmsLoginFragment()
            LogUtils.d(TAG, "ShowSmsLoginRunnable run")
        }
    }

    /**
     * Runs every time showSmsLoginFragment runs. Any exception is logged and swallowed, so the
     * login screen works without the keyboard animation.
     */
    private fun initKeyboardAnimationHelper() {
        try {
            // 在线的动画switch,orange 默认为ON
            val orangeAnimation = OrangeCenter.Standard.getConfigWithDefault(
                "wow_switch", "init_key_board_animation_helper", "true"
            )
            // Only the exact string "true" enables the helper; any other remote value turns it
            // off.
            if (orangeAnimation != "true") {
                LogUtils.i(TAG, "initKeyboardAnimationHelper orangeAnimation is false")
                return
            }
            LogUtils.i(TAG, "initKeyboardAnimationHelper orangeAnimation is init")
            keyboardAnimationHelper = KeyboardAnimationHelper(
                binding.root,
                binding.svVideo,
                binding.gradientBackground,
            ).apply {
                // Both callbacks are left empty, so nothing here reacts to the animation start or
                // end.
                setAnimationListener(object : KeyboardAnimationHelper.AnimationListener {
                    override fun onAnimationStart(isKeyboardShowing: Boolean) {
                    }

                    override fun onAnimationEnd(isKeyboardShowing: Boolean) {

                    }
                })
                // The animation lasts 300 ms and uses a zoom value of 46f.
                setAnimationParams(
                    KEY_BOARD_ANIMATION_DURATION,
                    KEY_BOARD_ANIMATION_ZOOM_SCALE
                )
            }
            keyboardAnimationHelper?.attachLayoutListener()
        } catch (e: Throwable) {
            LogUtils.d(TAG, "initKeyboardAnimationHelper error: ${e.message}")
        }
    }

    private var exoPlayer: ExoPlayer? = null

    override fun initData() {
        super.initData()
        LogUtils.d(TAG, "initData")

        // The fallback is posted before anything else. If the mask-phone callback never arrives,
        // the SMS fragment still appears after 3000 ms.
        scheduleShowSmsLogin()

        UTrackEventTool.sendLaunchEvent(
            "AppBaseState",
            "Launch",
            "进入登录页"
        )
        // 处理千问&外部手机号传入
        handleLaunchIntent()

        LogUtils.d(TAG, "获取已经登录号码，getLoginMaskPhone")

        viewModel.getMaskPhoneNumber(this@LoginActivity, object : IPhoneMaskGetCallback {

            override fun onFail(errMsg: String?) {
                // If the fallback already showed the SMS fragment, a failure only logs.
                if (!showSmsRunnableExecuted) {
                    mainHandler.removeCallbacks(showSmsLoginRunnable)
                    binding.tvHelper.visibility = View.VISIBLE
                    showSmsLoginFragment()
                }
                LogUtils.d(
                    TAG,
                    "getLoginMaskPhone onFail errMsg: $errMsg mShowSmsLoginRunnableExecuted: $showSmsRunnableExecuted"
                )
            }

            override fun onSuccess(
                phoneNumber: String?,
                vendor: String?,
                protocolName: String?,
                protocolUrl: String?
            ) {
                // A success that arrives after the fallback ran keeps the SMS fragment and drops
                // the returned number and protocol values.
                if (!showSmsRunnableExecuted) {
                    mainHandler.removeCallbacks(showSmsLoginRunnable)
                    binding.tvHelper.visibility = View.VISIBLE
                    this@LoginActivity.phoneNumber = phoneNumber
                    this@LoginActivity.protocolName = protocolName
                    this@LoginActivity.protocolUrl = protocolUrl
                    showOneKeyLoginFragment(phoneNumber, protocolName, protocolUrl)
                }
                LogUtils.d(
                    TAG,
                    "getLoginMaskPhone onSuccess phoneNumber: $phoneNumber " +
                            " mShowSmsLoginRunnableExecuted: $showSmsRunnableExecuted" + " "
                )
            }

        })
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).transparentBar().statusBarDarkFont(false).init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        playLoginBgVideo()
        // The help button stays hidden until one of the login fragments is chosen.
        binding.tvHelper.visibility = View.GONE
        binding.tvHelper.background = GradientStrokeDrawable(this, 18f)
        binding.tvHelper.setOnClickListener {
            onHelpClick()
        }
    }

    private fun pauseVideo() {
        if (exoPlayer?.isPlaying == true) {
            exoPlayer?.pause()
        }
    }

    private fun playLoginBgVideo() {
        // The player is built before the video URL is known; the URL arrives later through
        // videoUri.
        exoPlayer = ExoPlayer.Builder(this).build()
        exoPlayer?.setVideoSurfaceView(binding.svVideo)
        // Volume 0 mutes the background video, and REPEAT_MODE_ALL on the next line loops it.
        exoPlayer?.setVolume(0f)
        exoPlayer?.repeatMode = Player.REPEAT_MODE_ALL
        exoPlayer?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                if (playbackState == Player.STATE_READY) {
                    //关闭首帧图片
                    binding.ivVideoReveal.visibility = View.GONE
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                try {
                    // Only renderer-type playback errors retry, using the fixed media item below;
                    // every other error is ignored.
                    if (error is ExoPlaybackException && error.type == ExoPlaybackException.TYPE_RENDERER) {
                        // renderer error, fall back to the built-in video url
                        exoPlayer?.setMediaItem(
                            MediaItem.fromUri(
                                "https://video.example/vod/0Thpdy_loxevS3FjS5ipLA9DnkukornhO309R1uqbtY.mp4"
                            )
                        )
                        exoPlayer?.prepare()
                        exoPlayer?.play()
                    }
                } catch (e: Throwable) {
                    LogUtils.d(
                        TAG,
                        "playLoginBgVideo onPlayerError error: ${e.message}"
                    )
                }
            }
        })
        // Loading starts before the observer is attached. Each uri the observer receives replaces
        // the current media item and restarts playback.
        viewModel.loadVideoUrl()
        viewModel.videoUri.observe(this) { uri ->
            try {
                playVideo(uri)
            } catch (e: Throwable) {
                LogUtils.d(
                    TAG,
                    "playLoginBgVideo error: ${e.message}"
                )
            }
        }
    }

    private fun playVideo(uri: Uri?) {
        // A null player (for example after onDestroy) or a null uri does nothing beyond logging.
        if (exoPlayer == null || uri == null) {
            LogUtils.i(TAG, "playVideo mExoPlayer is null or uri is null")
            return
        }
        exoPlayer?.setMediaItem(MediaItem.fromUri(uri))
        exoPlayer?.prepare()
        exoPlayer?.play()
    }

    private fun resumeVideoIfVisible() {
        // Both conditions must hold, so changeVideoPlayState(true) called while the activity is
        // stopped waits for onResume to play. A null player gives null for isPlaying, so the inner
        // play call is skipped.
        if (videoPlayEnabled && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            if (exoPlayer?.isPlaying == false) {
                exoPlayer?.play()
            }
        }
    }

    private fun showOneKeyLoginFragment(
        phoneNumber: String?,
        protocolName: String?,
        protocolUrl: String?
    ) {
        // commitAllowingStateLoss lets the asynchronous mask-phone callback replace the fragment
        // even after the activity state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                createOneKeyLoginFragment(phoneNumber, protocolName, protocolUrl)
            )
            .commitAllowingStateLoss()

        UTrackEventTool.sendExposureEvent(
            "wao_page_login",
            "login_oneauth_exp",
            "a1z26sd3.page_login.c00320250721001.d00320250721001001"
        )
    }

    /**
     * A null phoneNumber is the default; it is still written into the fragment arguments.
     */
    private fun showSmsLoginFragment(phoneNumber: String? = null) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, createSmsLoginFragment(phoneNumber))
            .commitAllowingStateLoss()
        UTrackEventTool.sendExposureEvent(
            "wao_page_login",
            "login_vericode",
            "a1z26sd3.page_login.c00320250721008.d00320250721008001"
        )
        initKeyboardAnimationHelper()
    }

    private fun scheduleShowSmsLogin() {
        mainHandler.postDelayed(showSmsLoginRunnable, SHOW_SMS_LOGIN_DELAY)
    }

    /**
     * Cancels the pending fallback if it has not run yet and shows the help button. In both
     * branches the fragment swap is posted 10 ms later rather than made at once.
     */
    private fun showSmsLoginFragmentNow(phoneNumber: String? = null) {
        if (!showSmsRunnableExecuted) {
            mainHandler.removeCallbacks(showSmsLoginRunnable)
            binding.tvHelper.visibility = View.VISIBLE
            mainHandler.postDelayed({
                showSmsLoginFragment(phoneNumber)
            }, POST_DELAY_TIME)
        } else {
            mainHandler.postDelayed({
                showSmsLoginFragment(phoneNumber)
            }, POST_DELAY_TIME)
        }
        // Setting the flag here stops any later mask-phone callback from replacing the SMS
        // fragment.
        showSmsRunnableExecuted = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null drops every pending post, including the fallback and the delayed SMS swaps,
        // so none of them touches the binding after destroy.
        mainHandler.removeCallbacksAndMessages(null)
        exoPlayer?.release()
        exoPlayer = null
        keyboardAnimationHelper?.removeLayoutListener()
        LoginToastUtils.cancelImmediately()
    }

    override fun onBackPressed() {
        // The default back behaviour runs only when handleBackPress returns true.
        if (exitHandler.handleBackPress()) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the view model after the default handling.
        viewModel.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        resumeVideoIfVisible()
    }

    override fun onStop() {
        super.onStop()
        // Pausing here pairs with resumeVideoIfVisible in onResume.
        pauseVideo()
    }

    // 暂停或恢复视频播放
    fun changeVideoPlayState(canPlay: Boolean) {
        // The flag is stored before acting, so a later onResume also respects a false value.
        videoPlayEnabled = canPlay
        if (canPlay) {
            resumeVideoIfVisible()
        } else {
            pauseVideo()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtils.d(TAG, "onNewIntent")
        // The new intent is stored before handleLaunchIntent so its extras are the ones checked;
        // the 3000 ms fallback is not scheduled again.
        this.intent = intent
        handleLaunchIntent()
    }

    companion object {
        const val TAG = "LoginActivity"

        /**
         * Delay in milliseconds before showSmsLoginFragmentNow swaps in the SMS fragment.
         */
        private const val POST_DELAY_TIME = 10L

        private const val KEY_BOARD_ANIMATION_DURATION: Long = 300L
        private const val KEY_BOARD_ANIMATION_ZOOM_SCALE: Float = 46f

        /**
         * A private extension on the activity: it navigates to the help page through the router,
         * then sends the click tracking event.
         */
        private fun LoginActivity.onHelpClick() {
            // 跳转帮助页面
            ORouter.with(this)
                .navigate("https://help.example/account-and-safety/deviceHelp?x-ssr=true&_nav_bar_=false")
            UTrackEventTool.sendClickEvent(
                "wao_page_login",
                "login_help",
                "a1z26sd3.page_login.c00320250721007.d00320250721007001"
            )
        }

        /**
         * Fallback delay in milliseconds before the SMS fragment is shown when no mask-phone
         * result has arrived.
         */
        private const val SHOW_SMS_LOGIN_DELAY = 3000L
    }
}
