/*
 * Runs the add-device screen: it waits for scanned devices to arrive over the event bus, animates
 * the intro titles away to reveal a found device, and drives a connect flow with a ticking
 * percentage until a bind result or a timeout arrives. Bus events are dropped unless the shared
 * AI-live flag is set, and the lifecycle callbacks and the home-tab listener toggle that flag. A
 * found device is applied after a short delay, stored as the current device, and shown with a name
 * and a Lottie animation. Tapping connect hands the device to the scanner and starts a
 * self-rescheduling progress tick on the handler, which bind progress events can overwrite.
 * Cancel, timeout, success and failure all end in the same reset method, which restores the
 * initial layout.
 */
package com.alibaba.ailabs.gma.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.handler.NoLeakHandler;
import com.alibaba.ailabs.gma.handler.NoLeakHandlerInterface;
import com.alibaba.ailabs.gma.manager.GmaResetCommandHelper;
import com.alibaba.ailabs.gma.scan.ScanDeviceBean;
import com.alibaba.ailabs.gma.scan.ScanDeviceHelper;
import com.alibaba.ailabs.gma.scan.mtop.DeviceProductInfo;
import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.NetworkUtils;
import com.alibaba.wow.commonservice.HomeStatusService;
import com.alibaba.wow.commonservice.ui.GlobalAnimationService;
import com.alibaba.wow.router.ORouter;
import com.alibaba.wow.router.OService;
import com.bumptech.glide.Glide;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MessageEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reachable through the router path; the fragment is also the handler's message target, so
 * progress ticks and bind outcomes arrive in handleMessage.
 */
@Route(path = "/home/add_new_device")
public class FindAndBindFragment extends Fragment implements NoLeakHandlerInterface {

    private static final String AVATAR_IMAGE_URL = "https://images.example/find_bind/avatar.webp";
    private static final String TAG = "GMA.FindAndBindFragment";
    private static final String URL_TITLE_IMAGE = "https://images.example/find_bind/title.webp";
    private static final String URL_FIND_TITLE_IMAGE = "https://images.example/find_bind/find_title.webp";
    private static final String URL_SUBTITLE_IMAGE = "https://images.example/find_bind/subtitle.webp";
    private static final String SHADOW_BG_URL = "https://images.example/find_bind/shadow_bg.webp";
    /**
     * Fallback animation used whenever a device's discover icon is missing or is not a .json URL.
     */
    private static final String DEFAULT_LOTTIE_URL = "https://lottie.example/glasses/default_device.json";

    /**
     * Handler message codes: the tick drives the progress text and the timeout, while failure and
     * success both end in the same reset.
     */
    private static final int MSG_PROGRESS_TICK = 1001;
    private static final int MSG_BIND_FAILED = 1002;
    private static final int MSG_BIND_SUCCESS = 1003;

    /**
     * Shared length of the fade, move and scale animations; startFindAnimation waits the same 400
     * ms before moving the device in.
     */
    private static final long ANIMATION_DURATION_MS = 400;
    /**
     * Delay between receiving a found-device event and applying it to the screen.
     */
    private static final long FIND_DEVICE_DELAY_MS = 500;

    /**
     * Ticks are 500 ms apart and the first is sent without delay, so 120 ticks gives up after
     * roughly one minute.
     */
    private static final int MAX_TIMEOUT_TICKS = 120;

    /**
     * Bundle keys for the device details kept across instance-state save and restore.
     */
    private static final String KEY_PRODUCT_NAME = "key_product_name";
    private static final String KEY_MAC_ADDRESS = "key_mac_address";
    private static final String KEY_LOTTIE_URL = "key_lottie_url";

    private ImageView avatarView;
    private ImageView titleView;
    private ImageView subtitleView;
    private ImageView findTitleView;
    private LottieAnimationView deviceLottieView;
    private ImageView connectingView;
    private TextView deviceNameView;
    private TextView connectView;
    private TextView cancelConnectView;
    private ImageView topView;
    private ConstraintLayout connectLayout;
    private ImageView shadowBgView;
    private ConstraintLayout glassesView;

    /**
     * Vertical distances measured after layout in computeOffsetsAndAnimateTitle; both stay zero
     * until that posted call runs.
     */
    private float iconOffset;
    private float titleOffset;
    /**
     * Built in the constructor on the looper of the thread that constructs the fragment.
     */
    private Handler handler;
    /**
     * Device currently offered for connection; null means none is shown, and only the change from
     * null to a device plays the find animation.
     */
    private ScanDeviceBean scanDeviceBean;
    /**
     * Percentage shown while binding, advanced by ticks up to 95 and overwritable by bind progress
     * events.
     */
    private int progress;
    /**
     * Number of ticks since the last resetProgress; drives the timeout.
     */
    private int timeSpent;

    /**
     * Saved to and restored from instance state; refreshDeviceView refills them from the device
     * info.
     */
    private String productName = "";
    private String macAddress = "";
    private String lottieUrl = "";

    /**
     * Keeps the AI-live flag set only while the home tab is selected; the bus subscribers check
     * that flag before acting.
     */
    private HomeStatusService.HomeTabListener homeTabListener = new HomeStatusService.HomeTabListener() {
        @Override
        public void onTabChanged(HomeStatusService.HomeTab tab) {
            LogUtils.d(TAG, "onHomeTabChanged tab:" + tab.name());
            if (tab == HomeStatusService.HomeTab.HOME) {
                GMAServiceImpl.getInstance().setAILive(true);
            } else {
                GMAServiceImpl.getInstance().setAILive(false);
            }
        }

    };

    /**
     * Registers with the event bus at construction rather than in a lifecycle callback; onDestroy
     * is the only place that unregisters.
     */
    public FindAndBindFragment() {
        lottieUrl = DEFAULT_LOTTIE_URL;
        progress = 0;
        timeSpent = 0;
        handler = new NoLeakHandler(Looper.myLooper(), this).getHandler();
        EventBus.f().u(this);
    }

    /**
     * The null check on the field runs before it is overwritten, so later devices only refresh the
     * name and animation in place without replaying the intro.
     */
    private void updateScanDevice(ScanDeviceBean scanDeviceBean) {
        if (scanDeviceBean == null) {
            return;
        }
        if (this.scanDeviceBean == null) {
            startFindAnimation();
        }
        this.scanDeviceBean = scanDeviceBean;
        refreshDeviceView();
        showGlobalWave();
    }

    /**
     * The update listener gets the current alpha every frame so a caller can fade another view in
     * step; the target visibility is applied once alpha reaches 0.01 or less.
     */
    private void fadeOutView(final View v, final int visibilityAfterAnimator,
            final IAnimationListener animatorUpdateListener) {
        if (v != null) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
            objectAnimator.addUpdateListener(animation -> onFadeOutUpdate(v, visibilityAfterAnimator, animatorUpdateListener, animation));
            objectAnimator.setDuration(ANIMATION_DURATION_MS);
            objectAnimator.start();
        }
    }

    private void showLoadingAnimation() {
        connectingView.setVisibility(View.VISIBLE);
        Animation animator = AnimationUtils.loadAnimation(requireContext(), R.anim.gma_find_device_loading);
        connectingView.startAnimation(animator);
    }

    /**
     * Binds views, loads the remote images and wires the listeners; the offset measurement is
     * posted to the glasses container so it runs after layout, when on-screen positions are known.
     */
    private void initView(View root) {
        LogUtils.d(TAG, "initView");
        avatarView = root.findViewById(R.id.iv_avatar);
        shadowBgView = root.findViewById(R.id.iv_shadow_bg);
        titleView = root.findViewById(R.id.tv_title);
        subtitleView = root.findViewById(R.id.tv_subtitle);
        glassesView = root.findViewById(R.id.cl_glasses_view);
        topView = root.findViewById(R.id.view_top);
        findTitleView = root.findViewById(R.id.tv_find_title);
        deviceLottieView = root.findViewById(R.id.lav_device);
        deviceNameView = root.findViewById(R.id.tv_device_name);
        connectLayout = root.findViewById(R.id.cl_connect);
        connectView = root.findViewById(R.id.tv_connect);
        connectingView = root.findViewById(R.id.iv_connecting);
        cancelConnectView = root.findViewById(R.id.tv_cancel_connect);
        Glide.with(requireContext()).load(URL_TITLE_IMAGE).into(titleView);
        Glide.with(requireContext()).load(URL_SUBTITLE_IMAGE).into(subtitleView);
        Glide.with(requireContext()).load(URL_FIND_TITLE_IMAGE).into(findTitleView);
        // Cancel stays disabled until a device has been animated in.
        cancelConnectView.setEnabled(false);
        glassesView.post(this::computeOffsetsAndAnimateTitle);
        Glide.with(requireContext()).load(URL_TITLE_IMAGE).into(titleView);
        Glide.with(requireContext()).load(URL_SUBTITLE_IMAGE).into(subtitleView);
        Glide.with(requireContext()).load(AVATAR_IMAGE_URL).into(avatarView);
        Glide.with(requireContext()).load(SHADOW_BG_URL).into(shadowBgView);
        titleView.setVisibility(View.VISIBLE);
        subtitleView.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.VISIBLE);
        setupListeners();
    }

    private void setupListeners() {
        // With no device the tap opens the manual-add route; with one it dims and disables the
        // button, checks the network, then starts the tick loop and hands the device to the
        // scanner.
        connectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LogUtils.d(TAG, "initListener onClick mScanDeviceBean == null:" + (scanDeviceBean == null));

                    // Taps that the helper reports as fast clicks are ignored, so one connect is
                    // not started twice.
                    if (GmaUtils.isFastClick()) {
                        LogUtils.d(TAG, "fastClick return");
                        return;
                    }
                    if (scanDeviceBean == null) {
                        if (!FindAndBindFragment.this.requireActivity().isDestroyed() && !FindAndBindFragment.this.requireActivity().isFinishing()) {
                            ORouter.with(FindAndBindFragment.this.requireContext()).open("wowai://gma_manual_add");
                        }
                    } else {
                        // Disabled before the network check, so the button stays at 0.4 alpha
                        // until resetToInitialState re-enables it.
                        connectLayout.setEnabled(false);
                        connectLayout.setAlpha(0.4f);
                        if (!NetworkUtils.isNetworkConnected(FindAndBindFragment.this.requireActivity())) {
                            jumpToNetworkErrorView();
                            return;
                        }
                        // Only progress is zeroed here; timeSpent keeps its count until
                        // resetProgress runs.
                        progress = 0;
                        showLoadingAnimation();
                        // First tick is delivered at once; each tick then schedules the next one
                        // itself.
                        handler.sendEmptyMessage(MSG_PROGRESS_TICK);
                        // Scanning is stopped before the connect call, so no further devices are
                        // reported while binding.
                        ScanDeviceHelper.getInstance(FindAndBindFragment.this.requireContext()).stopScan();
                        ScanDeviceHelper.getInstance(FindAndBindFragment.this.requireContext()).connectDevice(scanDeviceBean);
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "btnConnect onClick error:" + e.getMessage());
                }
            }
        });
        cancelConnectView.setOnClickListener(this::onCancelClick);
    }

    /**
     * Opens the failure screen with the device MAC as an extra, only while the host activity is
     * neither destroyed nor finishing.
     */
    private void jumpToBindFailView(final String address) {
        LogUtils.d(TAG, "jump2DefaultErrorView");
        final Activity activity = requireActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            Intent intent = new Intent();
            intent.setClass(activity, BindGlassesFailNormalActivity.class);
            intent.putExtra("device_mac_address", address);
            activity.startActivity(intent);
        }
    }

    private void jumpToNetworkErrorView() {
        Activity activity = requireActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            Intent intent = new Intent();
            intent.setClass(activity, BindGlassesFailNetworkActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Hides the view with the requested visibility once alpha falls to 0.01 or below, and forwards
     * every alpha value to the optional listener.
     */
    private static void onFadeOutUpdate(View v, int visibilityAfterAnimator,
            FindAndBindFragment.IAnimationListener animatorUpdateListener, ValueAnimator animation) {
        float value = (float)animation.getAnimatedValue();
        if (value <= 0.01f) {
            v.setVisibility(visibilityAfterAnimator);
        }
        if (animatorUpdateListener != null) {
            animatorUpdateListener.onAnimationUpdate(value);
        }
    }

    /**
     * Passes the current device to the scanner's ignore call and returns the screen to its initial
     * state.
     */
    private void onCancelClick(View v) {
        ScanDeviceHelper.getInstance(requireContext()).ignoreDevice(scanDeviceBean);
        resetToInitialState();
    }

    /**
     * Example: avatar top at 600 px and top marker at 200 px give iconOffset 400; Lottie top at
     * 900 and find-title top at 500 give titleOffset 400, so the hidden find title is pushed 400
     * px down and later animates back to translation 0.
     */
    private void computeOffsetsAndAnimateTitle() {
        int[] location = new int[2];
        int[] titleLocation = new int[2];
        int[] vTopLocation = new int[2];
        int[] findTitleLocation = new int[2];
        avatarView.getLocationOnScreen(location);
        deviceLottieView.getLocationOnScreen(titleLocation);
        topView.getLocationOnScreen(vTopLocation);
        findTitleView.getLocationOnScreen(findTitleLocation);
        LogUtils.d(TAG, "mIvAvatar:" + location[1] + ", mVTop:" + vTopLocation[1]
                + ", title:" + titleLocation[1]
                + ", findTitle:" + findTitleLocation[1]);
        iconOffset = location[1] - vTopLocation[1];
        titleOffset = titleLocation[1] - findTitleLocation[1];
        LogUtils.d(TAG, "mIconOffset:" + iconOffset + ", mTitleOffset:" + titleOffset);
        // Hidden while displaced so it only appears when animateDeviceIntoPosition raises and
        // fades it in.
        findTitleView.setVisibility(View.INVISIBLE);
        translateViewY(findTitleView, titleOffset, ANIMATION_DURATION_MS);
    }

    /**
     * Runs on the handler after FIND_DEVICE_DELAY_MS with the bean captured from the event.
     */
    private void onFindDeviceDelayed(final ScanDeviceBean scanDeviceBean) {
        updateScanDevice(scanDeviceBean);
    }

    private void startDeviceAnimation() {
        animateDeviceIntoPosition();
    }

    /**
     * Makes the view visible as soon as alpha passes 0.01 and forwards every alpha value to the
     * optional listener.
     */
    private static void onFadeInUpdate(View v, FindAndBindFragment.IAnimationListener animatorUpdateListener,
            ValueAnimator animation) {
        float value = (float)animation.getAnimatedValue();
        if (value > 0.01f) {
            v.setVisibility(View.VISIBLE);
        }
        if (animatorUpdateListener != null) {
            animatorUpdateListener.onAnimationUpdate(value);
        }
    }

    /**
     * Only logs the target offset and current value; it changes nothing.
     */
    private static void onTranslationUpdate(float offset, ValueAnimator animation) {
        float value = (float)animation.getAnimatedValue();
        LogUtils.d(TAG, "startTranslationYAnimation offset:" + offset + ", value:" + value);
    }

    /**
     * Fills the name and animation from the current device's product info; any exception, such as
     * a missing model, is logged and leaves the view as it was.
     */
    private void refreshDeviceView() {
        try {
            if (scanDeviceBean == null || deviceNameView == null) {
                return;
            }
            DeviceProductInfo info = scanDeviceBean.getModel().getInfo();
            if (info == null) {
                return;
            }
            // A name saved under the device MAC in this preferences file takes priority over the
            // generated name.
            SharedPreferences sharedPreferences = WowApp.getApplication().getSharedPreferences("wow_data", Context.MODE_PRIVATE);
            productName = info.getProductName();
            String animateIcon = info.getAnimatedIcon();
            String lottieIcon = info.getDiscoverIcon();
            macAddress = info.getMac();
            // When the MAC is null the name text is left unchanged, but the animation is still
            // refreshed.
            if (null != macAddress) {
                String localDeviceName = sharedPreferences.getString(macAddress, "");
                LogUtils.d(TAG, "localDeviceName:" + localDeviceName);
                if (TextUtils.isEmpty(localDeviceName)) {
                    // Show the product name with the last 4 characters of the MAC address
                    String mac = macAddress.replace(":", "");
                    if (mac.length() > 4) {
                        mac = mac.substring(mac.length() - 4);
                    } else {
                        mac = "";
                    }
                    LogUtils.d(TAG, "productName:" + productName + ", mac:" + macAddress + ", animateIcon:" + animateIcon + ", LottieIcon:" + lottieIcon + ", mac:" + mac);
                    deviceNameView.setText(productName + " " + mac);
                } else {
                    deviceNameView.setText(localDeviceName);
                }
            }
            connectingView.setVisibility(View.GONE);
            // Only a non-empty URL ending in .json is kept; anything else falls back to the
            // default, and the http check below decides whether it is loaded.
            lottieUrl = !TextUtils.isEmpty(lottieIcon) && lottieIcon.endsWith(".json") ? lottieIcon : DEFAULT_LOTTIE_URL;
            LogUtils.d(TAG, "refreshView mLottieUrl:" + lottieUrl);
            if (!TextUtils.isEmpty(lottieUrl) && lottieUrl.startsWith("http")) {
                deviceLottieView.setAnimationFromUrl(lottieUrl);
                deviceLottieView.loop(true);
                deviceLottieView.playAnimation();
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "refreshView error:" + e.getMessage());
        }
    }

    /**
     * Updates the displayed percentage from progress reported per MAC, keyed by this device's MAC
     * address.
     */
    @Subscribe(tags = {"EVENT_BUS_TAG_BIND_PROGRESS"}, threadMode = ThreadMode.MAIN)
    public void onBindProgressEvent(@Nullable MessageEvent<HashMap<String, Integer>> evt) {
        try {
            if (evt == null || evt.a() == null) {
                LogUtils.d(TAG, "onBindProgress event is null, return");
                return;
            }
            if (!GMAServiceImpl.getInstance().isAILive()) {
                LogUtils.d(TAG, "onBindGMAResult not visible");
                return;
            }
            HashMap<String, Integer> msg = evt.a();
            Integer progress = 0;
            // If the map has no entry for this MAC, the value used is 0.
            if (msg.containsKey(this.macAddress)) {
                progress = msg.get(this.macAddress);
            }
            LogUtils.d(TAG, "onBindProgress progress:" + progress.toString());
            if (handler != null) {
                boolean hasMsg = handler.hasMessages(MSG_PROGRESS_TICK);
                LogUtils.d(TAG, "onBindProgress hasMsg:" + hasMsg);
                // Adopted only while a tick is pending, that is during a bind; the next tick
                // continues from it, so a reported 45 climbs by one per tick and holds at 60.
                if (hasMsg) {
                    this.progress = progress;
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "onBindProgress error:" + e.getMessage());
        }
    }

    /**
     * Turns a bind result into a delayed success or failure message; both later reset the screen.
     */
    @Subscribe(tags = {"EVENT_BUS_TAG_BIND_SUCCESS"}, threadMode = ThreadMode.MAIN)
    public void onBindSuccessEvent(@Nullable MessageEvent<HashMap<String, Boolean>> evt) {
        try {
            if (evt == null || evt.a() == null) {
                LogUtils.d(TAG, "onBindGMAResult event is null");
                return;
            }
            // Pending-tick state is read before the ticks are removed, so a bind in progress still
            // counts when the flag is off, and ticking stops even if the event is then ignored.
            boolean hasMsg = handler.hasMessages(MSG_PROGRESS_TICK);
            boolean aiLive = GMAServiceImpl.getInstance().isAILive();

            LogUtils.d(TAG, "onBindGMAResult event:" + evt);
            LogUtils.d(TAG, "aiLive:" + aiLive + ", haseMsg:" + hasMsg);
            handler.removeMessages(MSG_PROGRESS_TICK);
            if (!aiLive && !hasMsg) {
                LogUtils.d(TAG, "onBindGMAResult not visible");
                return;
            }
            HashMap<String, Boolean> msg = evt.a();
            if (scanDeviceBean == null || scanDeviceBean.getModel() == null || scanDeviceBean.getModel().getInfo() == null) {
                LogUtils.d(TAG, "onBindGMAResult mScanDeviceBean maybe is null.");
                return;
            }
            String mac = scanDeviceBean.getModel().getInfo().getMac();
            LogUtils.d(TAG, "onBindGMAResult mac:" + mac);
            // Success resets after 1.5 s and failure after 1 s, leaving the last percentage on
            // screen until then.
            if (msg.containsKey(mac)) {
                Boolean isSuccess = msg.get(mac);
                if (Boolean.TRUE.equals(isSuccess)) {
                    LogUtils.d(TAG, "currentBindDeviceUUID:" + ScanDeviceHelper.getInstance(requireContext()).getDeviceUuid());
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_BIND_SUCCESS, 1_500);
                    }
                } else if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_BIND_FAILED,1_000);
                }
            } else {
                // When the result has no entry for this device's MAC, a true hasBind entry is
                // treated as failure; otherwise nothing is scheduled.
                Boolean hasBind = msg.get("hasBind");
                LogUtils.d(TAG, "hasBind:" + hasBind);
                if (Boolean.TRUE.equals(hasBind)) {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_BIND_FAILED, 1_000);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "onBindGMAResult error:" + e.getMessage());
        }
    }

    /**
     * Receives each scanned device; it is dropped while the AI-live flag is off.
     */
    @Subscribe(tags = {"EVENT_BUS_TAG_FIND_BEAN"}, threadMode = ThreadMode.MAIN)
    public void onFindDeviceEvent(@Nullable MessageEvent<ScanDeviceBean> evt) {
        try {
            if (evt == null || evt.a() == null) {
                LogUtils.d(TAG, "onBindProgress event is null, return");
                return;
            }
            if (!GMAServiceImpl.getInstance().isAILive()) {
                LogUtils.d(TAG, "onBindGMAResult not visible");
                return;
            }
            final ScanDeviceBean scanDeviceBean = evt.a();
            LogUtils.d(TAG, "onFindDevice scanDeviceBean:" + scanDeviceBean);
            // Applied through the handler after the delay; onDestroy clears such pending
            // callbacks.
            handler.postDelayed(() -> onFindDeviceDelayed(scanDeviceBean), FIND_DEVICE_DELAY_MS);
        } catch (Exception e) {
            LogUtils.d(TAG, "onFindDevice error:" + e.getMessage());
        }
    }

    /**
     * Negative values and a missing view are ignored; otherwise the number is formatted into the
     * progress string resource.
     */
    public void setProgressText(int progress) {
        if (connectView != null && progress >= 0) {
            String progressString = WowApp.getApplication().getResources().getString(R.string.gma_find_glasses_progress, progress);
            connectView.setText(progressString);
        }
    }

    /**
     * Ticks advance the progress or time out; failure and success both reset the screen.
     */
    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        LogUtils.d(TAG, "handleMessage what:" + what);
        switch (what) {
            case MSG_PROGRESS_TICK:
                // Progress tick every 500 ms; gives up after MAX_TIMEOUT_TICKS ticks
                timeSpent++;
                LogUtils.d(TAG, "timeSpend:" + timeSpent + ", progress:" + progress);
                // On timeout the fail screen opens, a timeout reset command is sent, and a failure
                // message 500 ms later resets the screen; no further tick is scheduled.
                if (timeSpent >= MAX_TIMEOUT_TICKS) {
                    handler.sendEmptyMessageDelayed(MSG_BIND_FAILED, 500);
                    jumpToBindFailView(this.macAddress);
                    GmaResetCommandHelper.sendCommandToDevice(0, "timeout", null);
                    return;
                }
                // Each band adds 1 per tick and holds at its cap: from 0 the text reaches 30 and
                // stays there, since 31 is clamped back to 30, until a progress event lifts it
                // above 30; 31 to 60 climbs to 60 and 61 to 95 climbs to 95. Above 95 no branch
                // matches, so ticking stops.
                if (progress <= 30) {
                    progress += 1;
                    if (progress >= 30) {
                        progress = 30;
                    }
                    setProgressText(progress);
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 500);
                } else if (progress <= 60) {
                    progress += 1;
                    if (progress >= 60) {
                        progress = 60;
                    }
                    setProgressText(progress);
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 500);
                } else if (progress <= 95) {
                    progress += 1;
                    if (progress >= 95) {
                        progress = 95;
                    }
                    setProgressText(progress);
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS_TICK, 500);
                }
                break;
            case MSG_BIND_FAILED:
            case MSG_BIND_SUCCESS:
                resetToInitialState();
                break;
        }

    }

    /**
     * Receives the animated alpha on each frame of a fade.
     */
    interface IAnimationListener {

        void onAnimationUpdate(float factor);
    }

    /**
     * Clears the device so the next found device replays the find animation, stops ticking,
     * restores the avatar to full size and position, and brings back the intro titles and the add
     * button.
     */
    private void resetToInitialState() {
        scanDeviceBean = null;
        resetProgress();
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(avatarView, "translationY", 0);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(avatarView, "scaleX", 1f);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(avatarView, "scaleY", 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(animatorY).with(animatorScaleY).with(animatorScaleX);
        set.setDuration(ANIMATION_DURATION_MS);
        set.start();
        shadowBgView.setVisibility(View.VISIBLE);
        // A 1 ms duration puts the find title back at titleOffset at once, ready for
        // animateDeviceIntoPosition to raise it again.
        translateViewY(findTitleView, titleOffset, 1L);
        titleView.setVisibility(View.VISIBLE);
        titleView.setAlpha(1f);
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setAlpha(1f);
        connectLayout.setVisibility(View.VISIBLE);
        connectLayout.setAlpha(1.0f);
        connectLayout.setEnabled(true);
        findTitleView.setVisibility(View.INVISIBLE);
        deviceLottieView.setVisibility(View.INVISIBLE);
        deviceNameView.setVisibility(View.INVISIBLE);
        deviceNameView.setText("");
        String textConnectDevice = WowApp.getApplication().getResources().getString(R.string.gma_find_bind_add_glasses);
        connectView.setText(textConnectDevice);
        connectView.setAlpha(1f);
        connectView.setVisibility(View.VISIBLE);
        cancelConnectView.setVisibility(View.INVISIBLE);
        // The loading animation has to be cleared here as well as hidden.
        connectingView.clearAnimation();
        connectingView.setVisibility(View.GONE);
        cancelConnectView.setEnabled(false);
    }

    /**
     * Removes pending ticks and zeroes both counters, so the timeout count starts fresh on the
     * next connect.
     */
    private void resetProgress() {
        if (handler != null) {
            handler.removeMessages(MSG_PROGRESS_TICK);
        }
        progress = 0;
        timeSpent = 0;
    }

    /**
     * Fades out the intro titles, with the button text fading in step with the subtitle, then
     * moves the device in once the fades finish.
     */
    private void startFindAnimation() {
        fadeOutView(titleView, View.INVISIBLE, null);
        fadeOutView(subtitleView, View.INVISIBLE, new FindAndBindFragment.IAnimationListener() {
            @Override
            public void onAnimationUpdate(float factor) {
                if (connectView != null) {
                    connectView.setAlpha(factor);
                }
            }

        });
        handler.postDelayed(() -> startDeviceAnimation(), 400);
    }

    /**
     * Disables the global animation service when one is registered; a missing service or any
     * exception is only logged.
     */
    private void showGlobalWave() {
        try {
            LogUtils.d(TAG, "showGlobalWave");
            GlobalAnimationService globalAnimationService = OService.getService(GlobalAnimationService.class);
            if (globalAnimationService == null) {
                LogUtils.d(TAG, "getWearStatus GlobalAnimationService is null");
                return;
            }
            globalAnimationService.setEnabled(false);
        } catch (Exception e) {
            LogUtils.d(TAG, "showGlobalWave:" + e.getMessage());
        }
    }

    /**
     * Hides the shadow, lifts and shrinks the avatar, raises the find title, and fades in the
     * device details and buttons.
     */
    private void animateDeviceIntoPosition() {
        shadowBgView.setVisibility(View.INVISIBLE);
        // Rises by 0.6 of iconOffset; with iconOffset 400 the avatar moves up 240 px while scaling
        // to 0.6.
        float translateDistance = -1f * (float) (iconOffset * 0.6);
        ObjectAnimator avatarRise = ObjectAnimator.ofFloat(avatarView, "translationY", translateDistance);
        ObjectAnimator avatarScaleX = ObjectAnimator.ofFloat(avatarView, "scaleX", 0.6f);
        ObjectAnimator avatarScaleY = ObjectAnimator.ofFloat(avatarView, "scaleY", 0.6f);
        AnimatorSet avatarAnimatorSet = new AnimatorSet();
        avatarAnimatorSet.play(avatarRise).with(avatarScaleX).with(avatarScaleY);
        avatarAnimatorSet.setDuration(ANIMATION_DURATION_MS);
        avatarAnimatorSet.start();
        findTitleView.setVisibility(View.VISIBLE);
        ObjectAnimator titleRise = ObjectAnimator.ofFloat(findTitleView, "translationY", 0);
        ObjectAnimator titleFadeIn = ObjectAnimator.ofFloat(findTitleView, "alpha", 0f, 0.1f, 0.2f, 0.3f, 1f);
        AnimatorSet titleAnimatorSet = new AnimatorSet();
        titleAnimatorSet.play(titleRise).with(titleFadeIn);
        titleAnimatorSet.setDuration(ANIMATION_DURATION_MS);
        titleAnimatorSet.start();
        fadeInView(deviceLottieView, null);
        fadeInView(deviceNameView, null);
        fadeInView(cancelConnectView, null);
        // The button text switches to the connect label on the first visible frame of its fade.
        fadeInView(connectView, new FindAndBindFragment.IAnimationListener() {
            @Override
            public void onAnimationUpdate(float factor) {
                if (factor > 0.01f) {
                    connectView.setVisibility(View.VISIBLE);
                    connectView.setText(FindAndBindFragment.this.requireActivity().getString(R.string.gma_find_bind_btn_connect));
                    connectView.setAlpha(factor);
                }
            }
        });
        connectingView.setVisibility(View.GONE);

        // Cancel becomes usable only once a device is shown; resetToInitialState disables it
        // again.
        cancelConnectView.setEnabled(true);
    }

    /**
     * Fades from 0 to 1 through fixed steps, making the view visible as soon as alpha passes 0.01.
     */
    private void fadeInView(View v, IAnimationListener animatorUpdateListener) {
        if (v != null) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "alpha", 0f, 0.1f, 0.3f, 0.6f, 1f);
            objectAnimator.addUpdateListener(animation -> onFadeInUpdate(v, animatorUpdateListener, animation));
            objectAnimator.setDuration(ANIMATION_DURATION_MS);
            objectAnimator.start();
        }
    }

    /**
     * Animates to an absolute translationY over the given duration; the update listener only logs.
     */
    private void translateViewY(View view, float translationY, long duration) {
        if (view != null) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", translationY);
            objectAnimator.addUpdateListener(animation -> onTranslationUpdate(translationY, animation));
            objectAnimator.setDuration(duration).start();
        }
    }

    /**
     * Adds the tab listener that keeps the AI-live flag in step with the selected home tab.
     */
    private void observeData() {
        OService.getService(HomeStatusService.class).addHomeTabListener(homeTabListener);
    }

    /**
     * Reports the handler target as valid in every state.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set here, in onResume and by the tab listener, and cleared in onPause,
        // onDestroy and by the tab listener.
        GMAServiceImpl.getInstance().setAILive(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gma_fragment_find_bind_new, container, false);
        initView(view);
        return view;
    }

    /**
     * Unregisters from the bus, drops every pending message and posted callback, stops scanning
     * and removes the tab listener before the superclass call.
     */
    @Override
    public void onDestroy() {
        GMAServiceImpl.getInstance().setAILive(false);
        EventBus.f().z(this);
        handler.removeMessages(MSG_PROGRESS_TICK);
        handler.removeMessages(MSG_BIND_FAILED);
        handler.removeMessages(MSG_BIND_SUCCESS);
        handler.removeCallbacksAndMessages(null);
        ScanDeviceHelper.getInstance(requireContext()).stopScan();
        OService.getService(HomeStatusService.class).removeHomeTabListener(homeTabListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        GMAServiceImpl.getInstance().setAILive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        GMAServiceImpl.getInstance().setAILive(true);
    }

    /**
     * Only the name, MAC and animation URL are kept; the current device and progress are not
     * saved.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d(TAG, "onSaveInstanceState mProductName:" + productName + ", mMacAddress:" + macAddress);
        outState.putString(KEY_PRODUCT_NAME, productName);
        outState.putString(KEY_MAC_ADDRESS, macAddress);
        outState.putString(KEY_LOTTIE_URL, lottieUrl);
    }

    /**
     * Adds the tab listener once the view exists; onDestroy removes it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeData();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.d(TAG, "onViewStateRestored");
        if (savedInstanceState != null) {
            try {
                productName = savedInstanceState.getString(KEY_PRODUCT_NAME);
                macAddress = savedInstanceState.getString(KEY_MAC_ADDRESS);
                lottieUrl = savedInstanceState.getString(KEY_LOTTIE_URL);
                LogUtils.d(TAG, "onViewStateRestored mProductName:" + productName + ", mMacAddress:" + macAddress + ", mLottieUrl:" + lottieUrl);
                // The restored name uses the full saved MAC and is set only when both values are
                // non-empty.
                if (deviceNameView != null && !TextUtils.isEmpty(productName) && !TextUtils.isEmpty(macAddress)) {
                    deviceNameView.setText(productName + " " + macAddress);
                }
                if (deviceLottieView != null) {
                    // An empty or non-http URL ends restoration without loading an animation.
                    if (TextUtils.isEmpty(lottieUrl) || !lottieUrl.startsWith("http")) {
                        LogUtils.d(TAG, "onViewStateRestored is invalid, skip");
                        return;
                    }
                    deviceLottieView.setAnimationFromUrl(lottieUrl);
                    deviceLottieView.loop(true);
                    deviceLottieView.playAnimation();
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "onViewStateRestored error:" + e.getMessage());
            }
        }
    }
}
