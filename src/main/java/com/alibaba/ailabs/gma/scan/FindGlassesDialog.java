/*
 * Non-cancellable 386 dp bottom sheet that shows one discovered glasses device, with a name and a
 * Lottie animation, and a connect button. Pressing connect shows a connecting row and starts a
 * handler tick every 500 ms that raises and displays a percentage. When built with the
 * four-argument constructor, the dialog registers on the event bus so that bind-progress events
 * can overwrite that percentage for its MAC. If the ticks reach 120, it opens the bind-failure
 * screen, dismisses itself, clears the scan helper's connecting flag and sends a timeout command.
 * Product name, MAC and animation URL survive instance-state saving.
 */
package com.alibaba.ailabs.gma.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.handler.NoLeakHandler;
import com.alibaba.ailabs.gma.handler.NoLeakHandlerInterface;
import com.alibaba.ailabs.gma.manager.GmaResetCommandHelper;
import com.alibaba.ailabs.gma.scan.mtop.DeviceProductInfo;
import com.alibaba.ailabs.gma.ui.BindGlassesFailNormalActivity;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MessageEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindGlassesDialog extends BaseBottomSheetFragment implements NoLeakHandlerInterface {

    private static final String TAG = "GMA.FindGlassesDialog";
    private static final String DEFAULT_LOTTIE_URL = "https://assets.example/lottie/device/default.json";
    /**
     * Message code for the self-rescheduling progress tick that handleMessage processes.
     */
    private static final int MSG_PROGRESS = 1001;
    private static final long PROGRESS_INTERVAL_MS = 500;
    /**
     * 120 ticks at 500 ms each give a 60-second connection timeout.
     */
    private static final int MAX_TICKS = 120;
    private static final String KEY_PRODUCT_NAME = "key_product_name";
    private static final String KEY_MAC_ADDRESS = "key_mac_address";
    private static final String KEY_LOTTIE_URL = "key_lottie_url";

    private LottieAnimationView animationView;
    private ImageView closeButton;
    private TextView deviceNameView;
    private TextView connectButton;
    private LinearLayout connectingLayout;
    private TextView connectingText;
    private ScanDeviceBean scanDeviceBean;
    private IDialogClickListener clickListener;
    private int progress = 0;
    private int timeSpent = 0;
    private String productName = "";
    private String macAddress = "";
    private String lottieUrl = "";
    /**
     * Bound to the looper of the thread that constructs the dialog; this dialog is passed in as
     * the NoLeakHandlerInterface whose handleMessage runs the ticks.
     */
    private Handler handler = new NoLeakHandler(Looper.myLooper(), this).getHandler();

    /**
     * Used by the system when it re-creates the dialog; unlike the other constructor, it does not
     * register on the event bus.
     */
    public FindGlassesDialog() {
        super(386, false, false, false);
    }

    public FindGlassesDialog(int height, boolean cancelable, boolean canceledOnTouchOutside, boolean hideable) {
        super(height, cancelable, canceledOnTouchOutside, hideable);
        // Registers the @Subscribe method onBindProgress; onDestroy unregisters it.
        EventBus.f().u(this);
    }

    private void initViews(View view) {
        animationView = view.findViewById(R.id.lav_device);
        closeButton = view.findViewById(R.id.iv_close);
        deviceNameView = view.findViewById(R.id.tv_device_name);
        connectButton = view.findViewById(R.id.btn_connect);
        connectingLayout = view.findViewById(R.id.ll_connecting);
        connectingText = view.findViewById(R.id.tv_connecting);
        ImageView connectingIcon = view.findViewById(R.id.iv_connecting);
        // The spinner animation starts as soon as the view is inflated.
        Animation anim = AnimationUtils.loadAnimation(requireContext(), R.anim.gma_find_device_loading);
        connectingIcon.startAnimation(anim);
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        connectButton.setOnClickListener(v -> onConnectClicked(v));
    }

    /**
     * Does nothing when there is no current activity or it is finishing or destroyed; the failure
     * screen receives the MAC as the device_mac_address extra.
     */
    private void jumpToErrorView(String mac) {
        LogUtils.d(TAG, "jump2DefaultErrorView");
        Activity activity = WowApp.getCurrentActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, BindGlassesFailNormalActivity.class);
        intent.putExtra("device_mac_address", mac);
        activity.startActivity(intent);
    }

    private void onCloseClicked(View view) {
        if (clickListener != null) {
            clickListener.onClose();
        }
    }

    /**
     * The first tick is posted immediately rather than after a delay; the listener is called after
     * the UI has switched to connecting.
     */
    private void onConnectClicked(View view) {
        connectingLayout.setVisibility(View.VISIBLE);
        connectButton.setVisibility(View.GONE);
        handler.sendEmptyMessage(MSG_PROGRESS);
        if (clickListener != null) {
            clickListener.onConnect();
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshView() {
        // Stays empty when the MAC has four or fewer hex digits.
        String macSuffix = "";
        try {
            // Runs both from onCreateView and from setScanDeviceAndRefresh. A bean set before the
            // view exists is skipped here and drawn later by the onCreateView call.
            if (scanDeviceBean != null && deviceNameView != null) {
                DiscoverDeviceModel model = scanDeviceBean.getModel();
                DeviceProductInfo info = model.getInfo();
                if (info != null) {
                    // A name stored locally under the MAC key in the wow_data preferences takes
                    // precedence over the product name.
                    SharedPreferences sp = WowApp.getApplication().getSharedPreferences("wow_data", 0);
                    productName = info.getProductName();
                    String animateIcon = info.getAnimatedIcon();
                    String lottieIcon = info.getDiscoverIcon();
                    macAddress = info.getMac();
                    if (macAddress != null) {
                        String deviceName = sp.getString(macAddress, "");
                        LogUtils.d(TAG, "localDeviceName:" + deviceName);
                        if (TextUtils.isEmpty(deviceName)) {
                            // No local name: show the product name with the last four MAC digits
                            String plainMac = macAddress.replace(":", "");
                            // Example: AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, the suffix is EEFF,
                            // and the label reads the product name followed by EEFF.
                            if (plainMac.length() > 4) {
                                macSuffix = plainMac.substring(plainMac.length() - 4);
                            }
                            LogUtils.d(TAG, "productName:" + productName + ", mac:" + macAddress + ", animateIcon:" + animateIcon + ", LottieIcon:" + lottieIcon + ", mac:" + macSuffix);
                            deviceNameView.setText(productName + " " + macSuffix);
                        } else {
                            deviceNameView.setText(deviceName);
                        }
                    }
                    // Falls back to the default animation when the discover icon is missing or is
                    // not a .json Lottie file.
                    if (lottieIcon == null || TextUtils.isEmpty(lottieIcon) || !lottieIcon.endsWith(".json")) {
                        lottieIcon = DEFAULT_LOTTIE_URL;
                    }
                    // Kept so onSaveInstanceState can store the URL that was actually played.
                    lottieUrl = lottieIcon;
                    animationView.setAnimationFromUrl(lottieIcon);
                    animationView.loop(true);
                    animationView.playAnimation();
                }
            }
        } catch (Exception e) {
            // Any failure, such as a bean without a model, is only logged, and the view may be
            // left partly filled.
            LogUtils.d(TAG, "refreshView error:" + e.getMessage());
        }
    }

    public void setScanDeviceAndRefresh(ScanDeviceBean scanDeviceBean) {
        this.scanDeviceBean = scanDeviceBean;
        refreshView();
    }

    @Override
    public void handleMessage(Message msg) {
        // Trace without bind events: progress goes 1, 2 … 30 over 15 s and then stays at 30. At 30
        // the first branch still runs, increments to 31 and clamps back. Only an event value above
        // 30 moves it into the next stage, which likewise stops at 60 and then at 95.
        if (msg.what == MSG_PROGRESS) {
            timeSpent++;
            LogUtils.d(TAG, "timeSpend:" + timeSpent + ", progress:" + progress);
            // timeSpent counts every tick since connect was pressed and is never reset, so
            // progress events do not extend the timeout.
            if (timeSpent >= MAX_TICKS) {
                jumpToErrorView(macAddress);
                dismissAllowingStateLoss();
                // The failure screen is started from the current activity before the dialog is
                // dismissed. The connecting flag is then cleared and a reset command with reason
                // timeout is sent.
                ScanDeviceHelper.getInstance(WowApp.getApplication()).setConnecting(false);
                GmaResetCommandHelper.sendCommandToDevice(0, "timeout", null);
                return;
            }
            // Simulated progress advances in stages capped at 30, 60 and 95
            if (progress <= 30) {
                progress++;
                if (progress >= 30) {
                    progress = 30;
                }
                updateProgressText(progress);
                handler.sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_INTERVAL_MS);
            } else if (progress <= 60) {
                progress++;
                if (progress >= 60) {
                    progress = 60;
                }
                updateProgressText(progress);
                handler.sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_INTERVAL_MS);
            } else if (progress <= 95) {
                progress++;
                if (progress >= 95) {
                    progress = 95;
                }
                updateProgressText(progress);
                handler.sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_INTERVAL_MS);
            }
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gma_dialog_find_glasses, container, false);
        initViews(view);
        refreshView();
        return view;
    }

    @Override
    public void onDestroy() {
        // Clearing the listener, unregistering from the bus and removing pending ticks keeps a
        // queued tick from triggering the timeout after destruction.
        super.onDestroy();
        clickListener = null;
        EventBus.f().z(this);
        handler.removeMessages(MSG_PROGRESS);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d(TAG, "onSaveInstanceState mProductName:" + productName + ", mMacAddress:" + macAddress);
        // Only these three strings are saved; the scan bean, progress and tick count are lost on
        // re-creation.
        outState.putString(KEY_PRODUCT_NAME, productName);
        outState.putString(KEY_MAC_ADDRESS, macAddress);
        outState.putString(KEY_LOTTIE_URL, lottieUrl);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.d(TAG, "onViewStateRestored");
        try {
            // The restored label joins the saved product name and the full MAC with a comma, not
            // the suffix or local-name form that refreshView uses.
            if (savedInstanceState != null) {
                productName = savedInstanceState.getString(KEY_PRODUCT_NAME);
                macAddress = savedInstanceState.getString(KEY_MAC_ADDRESS);
                lottieUrl = savedInstanceState.getString(KEY_LOTTIE_URL);
                LogUtils.d(TAG, "onViewStateRestored mProductName:" + productName + ", mMacAddress:" + macAddress + ", mLottieUrl:" + lottieUrl);
                if (deviceNameView != null) {
                    deviceNameView.setText(productName + ", " + macAddress);
                }
                if (animationView != null) {
                    animationView.setAnimationFromUrl(lottieUrl);
                    animationView.loop(true);
                    animationView.playAnimation();
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "onViewStateRestored error:" + e.getMessage());
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Skips showing when the dialog is already added or the state is saved; any
            // IllegalStateException from super.show is also caught and logged.
            if (isAdded() || isStateSaved()) {
                LogUtils.d(TAG, "show: already added or state saved, skip");
                return;
            }
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "show error: " + e.getMessage());
        }
    }

    /**
     * Delivered on the main thread; the payload maps a MAC address to a percentage.
     */
    @Subscribe(tags = "EVENT_BUS_TAG_BIND_PROGRESS", threadMode = ThreadMode.MAIN)
    public void onBindProgress(@Nullable MessageEvent<HashMap<String, Integer>> events) {
        try {
            if (events == null || events.a() == null) {
                LogUtils.d(TAG, "onBindProgress event is null, return");
                return;
            }
            HashMap<String, Integer> data = events.a();
            Integer progress = 0;
            // An event without this dialog's MAC sets progress to 0, so the simulated count starts
            // again from the first stage.
            if (data.containsKey(macAddress)) {
                progress = data.get(macAddress);
            }
            LogUtils.d(TAG, "onBindProgress progress:" + progress.toString());
            this.progress = progress;
        } catch (Exception e) {
            LogUtils.d(TAG, "onBindProgress error:" + e.getMessage());
        }
    }

    public void updateProgressText(int progress) {
        // Negative values and a missing view are ignored; the percentage is formatted into the
        // gma_find_glasses_progress string.
        if (connectingText != null && progress >= 0) {
            String progressStr = WowApp.getApplication().getResources().getString(R.string.gma_find_glasses_progress, progress);
            connectingText.setText(progressStr);
        }
    }

    public void setClickListener(IDialogClickListener listener) {
        clickListener = listener;
    }

    /**
     * 弹窗回调
     */
    public interface IDialogClickListener {

        /**
         * Called after the dialog has switched to the connecting row and started its ticks.
         */
        void onConnect();

        /**
         * The dialog does not dismiss itself on close; the listener is responsible for that.
         */
        void onClose();
    }
}
