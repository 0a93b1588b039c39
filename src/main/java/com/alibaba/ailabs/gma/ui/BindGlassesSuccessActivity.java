/*
 * Shows the screen that follows binding a pair of glasses: a success page where the user can
 * rename the device and press start, then a guide page whose explore button is enabled by the
 * reported wear state. Pressing start either routes to a forced upgrade page or snapshots the
 * success page and plays a curtain animation into the guide. Wear state comes from the device
 * status service and connection state from a broadcast receiver. Both feed the shared flags
 * wearConnected, bluetoothDisconnected and guideShown. Timed steps and wear results are funnelled
 * through messageHandler into handleMessage, whose tick message cycles the disabled button text
 * once a second.
 */
package com.alibaba.ailabs.gma.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.handler.NoLeakHandler;
import com.alibaba.ailabs.gma.handler.NoLeakHandlerInterface;
import com.alibaba.ailabs.gma.mtop.model.GmaOtaInfo;
import com.alibaba.ailabs.gma.scan.ScanDeviceBean;
import com.alibaba.ailabs.gma.scan.ScanDeviceHelper;
import com.alibaba.ailabs.gma.scan.mtop.DeviceProductInfo;
import com.alibaba.ailabs.gma.scan.mtop.GuideImageMap;
import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.ailabs.gma.service.NotificationCenter;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alibaba.wow.baselibrary.base.BaseActivity;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils;
import com.alibaba.wow.baseutil.utils.StatusBarUtil;
import com.alibaba.wow.baseutil.utils.ToastUtils;
import com.alibaba.wow.commonservice.gma.ConnectState;
import com.alibaba.wow.oneservice.core.OneServiceProvider;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.router.ORouter;
import com.alibaba.wow.service.agentruntime.IDeviceStatusService;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.MessageEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 绑定成功欢迎页
 */
@Route(path = "wowai://gma_begin_learning")
public class BindGlassesSuccessActivity extends BaseActivity implements NoLeakHandlerInterface {
    /**
     * 标题渐变色
     */
    private final int[] titleGradientColors = {
            Color.parseColor("#00FFB4"),
            Color.parseColor("#1BA0FF")
    };
    /**
     * 按钮渐变色
     */
    private final int[] buttonGradientColors = {
            Color.parseColor("#E8F9FF"),
            Color.parseColor("#EEFFF9")
    };
    /**
     * Fallback animation used when the product info has no bind icon, or when the icon is not a
     * .json file.
     */
    private final static String DEFAULT_LOTTIE_URL = "https://static.example/lottie/glasses/2df97bebf89312f4c90dc47185bbb6b2.json";
    /**
     * Fallback guide image used when neither the preferences nor the product's guide image map
     * supply a URL.
     */
    private final static String DEFAULT_START_IMAGE_URL = "https://static.example/img/glasses-start-1125-885.png";
    private static final String TAG = "GMA.BindGlassesSuccessActivity";
    /**
     * Custom broadcast action carrying a "mac" extra and a ConnectState "state" extra;
     * DISCONNECTED and CONNECTED toggle bluetoothDisconnected.
     */
    private static final String ACTION_DEVICE_STATUS_CHANGE = "com.alibaba.wow.device.status.change";
    /**
     * Status key passed to the device status service when registering, querying and unregistering
     * the wear state.
     */
    private static final String WEAR_KEY = "wear";
    /**
     * 300 ms. It is the duration of the focus animations, the delay before finishing after
     * navigating away, and the delay before the first wear query on direct guide entry.
     */
    private final static long DELAY_MS = 300;
    /**
     * Message codes handled in handleMessage: the one-second text cycle on the disabled explore
     * button, the delayed connection check after the curtain opens, and a wear result carried in a
     * Bundle under "wear_status".
     */
    private final static int MSG_STUDY_TICK = 1001;
    private final static int MSG_CHECK_BLUETOOTH = 1002;
    private final static int MSG_WEAR_STATUS = 1003;
    private String defaultText = "";
    /**
     * Set only by the OTA observer when a forced upgrade applies to the first network
     * configuration. It is read when start is pressed, to choose between the upgrade page and the
     * guide.
     */
    private boolean forceUpgrade = false;
    /**
     * Filled in initData from the "device_uuid" extra. It is used for the OTA query, the rename
     * call and the preference keys.
     */
    private String deviceUuid;
    private String macAddress;
    /**
     * Handler on the looper of the thread that constructs the activity. The activity is passed as
     * the NoLeakHandlerInterface, so its handleMessage receives the MSG_* codes. onDestroy clears
     * every pending message and callback on it.
     */
    private Handler messageHandler = new NoLeakHandler(Looper.myLooper(), this).getHandler();
    //绑定成功页
    private LottieAnimationView lottieView;
    private ConstraintLayout successLayout;
    private ImageView deviceImage;
    private EditText deviceNameEdit;
    private TextView titleText;
    private View dividerView;
    private TextView subTitleText;
    /**
     * Start button on the success page. It is disabled while the device name is empty or the last
     * rename failed, and its window position sets where the curtain splits.
     */
    private CustomTextView startButton;
    //欢迎页
    private LinearLayout exploreLayout;
    private TextView startStudyText;
    private ImageView glassesImage;
    private ConstraintLayout bottomLayout;
    private OpenCurtainView curtainView;
    private BindGlassesSuccessViewModel viewModel;
    /**
     * Read from the "entrance" intent extra. When empty, the success page is shown first;
     * otherwise the guide opens directly and the value is forwarded to the teaching page URL.
     */
    private String entrance = "";
    private ConstraintLayout rootLayout;
    /**
     * Counter for the waiting text cycle. It is reset to zero whenever a wear result says not worn
     * or disconnected, so the cycle restarts from the first text.
     */
    private int studyTickCount = 0;
    //眼镜状态改变的广播接收器
    private BroadcastReceiver bluetoothReceiver;
    /**
     * Last wear state reported by the status service. Together with bluetoothDisconnected, it
     * decides whether the tick loop stops.
     */
    private boolean wearConnected = false;
    /**
     * True once the guide page is visible, either after the curtain finishes or on direct entry.
     * Disconnect tips and bind-result refreshes are ignored before that.
     */
    private boolean guideShown = false;
    /**
     * Set and cleared by the device status broadcast. A disconnect keeps the explore button in its
     * waiting styling even if the glasses are worn.
     */
    private boolean bluetoothDisconnected = false;
    /**
     * Id returned when the wear listener is added; parsed in parseListenerId and sent back on
     * unregister. It stays empty if no id was ever parsed.
     */
    private String listenerId = "";
    /**
     * Used for both registering and unregistering the wear listener. Any successful response with
     * a JSON body therefore passes through parseListenerId and triggers a fresh wear query.
     */
    private OneServiceCallback wearStatusCallback = new OneServiceCallback() {
        @Override
        public void failed(String code, String msg, String localizedMsg) {
            LogUtils.d(TAG, "OneServiceCallback failed code:" + code + ", msg:" + msg + ", localizedMsg:" + localizedMsg);
        }

        @Override
        public void success() {
            LogUtils.d(TAG, "OneServiceCallback success");
        }

        @Override
        public void failed(String code, String msg, String localizedMsg, JSONObject jsonObject) {
            LogUtils.d(TAG, "OneServiceCallback failed code:" + code + ", msg:" + msg + ", localizedMsg:" + localizedMsg + ", extra:" + jsonObject.toString());
        }

        @Override
        public void success(JSONObject jsonObject) {
            LogUtils.d(TAG, "OneServiceCallback success:" + jsonObject.toString());
            // Records the listener id when the response has one, then re-reads the current wear
            // state through queryWearStatus.
            parseListenerId(jsonObject);
            queryWearStatus();
        }
    };

    private void onCloseClick(View view) {
        // Opens the home route without finishing this activity.
        ORouter.with(this).navigate("wowai://home");
    }

    private void onRootClick(View view) {
        // Tapping empty space on the root layout hides the soft keyboard, which fires the insets
        // listener and ends name editing.
        GmaUtils.hideSoftKeyboard(this);
    }

    /**
     * Receives soft keyboard visibility from the window insets listener; initTopViews wires it to
     * onEditFocusChanged.
     */
    interface IKeyboardListener {
        void onImeVisibilityChanged(boolean isVisible);
    }

    /**
     * Posted after DELAY_MS on direct guide entry; it only re-queries the wear state.
     */
    private void refreshWearStatusOnStart() {
        queryWearStatus();
    }

    /**
     * Run 200 ms after a bind result event marks this device as bound.
     */
    private void refreshWearStatusOnBind() {
        queryWearStatus();
    }

    private static void bindKeyboardInsets(Window window, IKeyboardListener listener, View decorView) {
        // Installed on the decor view, so every insets change, including the keyboard appearing or
        // hiding, reaches handleInsetsChanged.
        ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) ->
                handleInsetsChanged(window, listener, v, insets));
    }

    private static WindowInsetsCompat handleInsetsChanged(Window window, IKeyboardListener listener, View view, WindowInsetsCompat insets) {
        // Reports only while some view in the window holds focus, so insets changes with nothing
        // focused do not toggle the name-editing layout.
        if (window.getCurrentFocus() != null) {
            boolean isImeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
            LogUtils.d(TAG, "imeVisible:" + isImeVisible);
            if (listener != null) {
                listener.onImeVisibilityChanged(isImeVisible);
            }
        }
        // Passes the insets on to the view's default handling, so the layout still applies them.
        return ViewCompat.onApplyWindowInsets(view, insets);
    }

    private void onStartButtonAlphaUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        // The ObjectAnimator sets alpha itself. This listener only flips visibility to VISIBLE
        // once the value passes 0.01, so the button appears as soon as the fade begins.
        if (alpha > 0.01f) {
            startButton.setVisibility(View.VISIBLE);
        }
    }

    private void onDeviceImageAlphaUpdate(ValueAnimator animation) {
        // Applies each animated value to deviceImage and makes it visible once the value passes
        // 0.01, so the image fades in from transparent.
        float alpha = (float) animation.getAnimatedValue();
        if (alpha > 0.01f) {
            deviceImage.setVisibility(View.VISIBLE);
        }
        deviceImage.setAlpha(alpha);
    }

    private void onFocusChanges(boolean hasFocus) {
        LogUtils.d(TAG, "onFocusChanges:" + hasFocus);
        // With the keyboard shown, the image rises 41 dp and shrinks to 75 percent, while the name
        // field, divider and subtitle rise 124 dp. All of this runs over DELAY_MS to make room
        // above the keyboard.
        if (hasFocus) {
            animateViewTransform(deviceImage, -41, 0.75f);
            animateTranslationY(deviceNameEdit, -124);
            animateTranslationY(dividerView, -124);
            animateTranslationY(subTitleText, -124);
        } else {
            // Returns every view to zero offset and full scale. The targets are absolute, so
            // repeated calls with the same flag do not accumulate.
            animateViewTransform(deviceImage, 0, 1.0f);
            animateTranslationY(deviceNameEdit, 0);
            animateTranslationY(dividerView, 0);
            animateTranslationY(subTitleText, 0);
        }
    }

    /**
     * 截图并播放幕布拉开动画
     */
    private void startCurtainReveal() {
        // The bitmap matches successLayout's current size, so the layout must already be measured;
        // a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(
                successLayout.getWidth(),
                successLayout.getHeight(),
                Bitmap.Config.ARGB_8888,
                true);
        int[] locs = new int[2];
        // PixelCopy reads from the window surface, so the source rectangle is the layout's bounds
        // in window coordinates. For example, a layout at (0, 96) sized 1080 by 2000 copies
        // Rect(0, 96, 1080, 2096).
        successLayout.getLocationInWindow(locs);
        int ptsX = locs[0];
        int ptsY = locs[1];
        Rect srcRect = new Rect(ptsX, ptsY, ptsX + successLayout.getWidth(), ptsY + successLayout.getHeight());
        PixelCopy.OnPixelCopyFinishedListener listener = new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                LogUtils.d(TAG, "onPixelCopyFinished copyResult:" + copyResult);
                // On any other copy result nothing changes, and the success page stays visible.
                if (copyResult == PixelCopy.SUCCESS) {
                    // Swaps the live success page for the guide page, with the curtain view on top
                    // drawing the snapshot, so the switch itself is not seen.
                    successLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    curtainView.setVisibility(View.VISIBLE);
                    int width = startButton.getWidth();
                    // The curtain splits at the start button's vertical center and uses its width,
                    // so the opening begins where the user pressed.
                    curtainView.setCurtainParams(getButtonCenterY(), width);
                    curtainView.setCoverBitmap(bitmap);
                    curtainView.setDrawCallback(new OpenCurtainView.IDrawCallback() {
                        @Override
                        public void onAnimationEnd() {
                            LogUtils.d(TAG, "onFinishTop");
                            curtainView.setVisibility(View.GONE);
                            //恢复Bar状态
                            GmaUtils.setLightStatusBar(BindGlassesSuccessActivity.this, false);
                            // Marks the guide as shown before scheduling the connection check 500
                            // ms later, so showDisconnectTips may display from now on.
                            guideShown = true;
                            //展示连接状态提示
                            messageHandler.sendEmptyMessageDelayed(MSG_CHECK_BLUETOOTH, 500L);
                        }

                        @Override
                        public void onCurtainHalfOpen() {
                            LogUtils.d(TAG, "onFinishBottom");
                            //修改状态栏背景颜色
                            StatusBarUtil.setStatusBarColor(BindGlassesSuccessActivity.this, Color.BLACK);
                            // Pads the guide page with a 44 dp top area and the navigation bar
                            // height at the bottom, so its content clears both bars while the
                            // status bar is black. For example, 44 dp at density 3 gives 132 px.
                            int navHeight = GmaUtils.getNavigationBarHeight(BindGlassesSuccessActivity.this);
                            LogUtils.d(TAG, "navigationBarHeight:" + navHeight);
                            float titleHeight = GmaUtils.dpToPx(
                                    BindGlassesSuccessActivity.this, 44);
                            bottomLayout.setPadding(0, (int) titleHeight, 0, navHeight);
                        }
                    });
                }
            }
        };
        // Delivers the copy result through messageHandler, so the listener runs on that handler's
        // looper. PixelCopy with a Window needs API 26 or later.
        PixelCopy.request(getWindow(), srcRect, bitmap, listener, messageHandler);
    }

    /**
     * 注册眼镜佩戴状态变化的监听
     */
    private void registerWearStatusListener() {
        try {
            // If the service is absent, nothing is registered and no wear updates arrive. Any
            // exception from the service is logged and swallowed.
            IDeviceStatusService statusService = OneServiceProvider.getService(IDeviceStatusService.class);
            if (statusService == null) {
                LogUtils.d(TAG, "registerDeviceWearStatusListener statusService is null");
                return;
            }
            // Registers under WEAR_KEY; the reply's listenerId is captured in wearStatusCallback
            // for later unregistering.
            statusService.registerDeviceStatusChange(WEAR_KEY, wearStatusCallback);
        } catch (Exception e) {
            LogUtils.d(TAG, "registerDeviceWearStatusListener error:" + e.getMessage());
        }
    }

    /**
     * 注册眼镜连接状态变化的监听
     */
    private void registerBluetoothReceiver() {
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    final String action = intent.getAction();
                    // The device extra is only logged; the decisions below rely on the action and
                    // its own extras.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    LogUtils.d(TAG, "action:" + action);
                    if (device != null) {
                        LogUtils.d(TAG, ", device mac:" + device.getAddress());
                    }
                    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        // Defaults to 0 when the extra is missing. That matches neither STATE_OFF
                        // nor STATE_ON, so such a broadcast only logs.
                        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        LogUtils.d(TAG, "blueState:" + blueState);
                        if (BluetoothAdapter.STATE_OFF == blueState) {//bluetooth off
                            // Turning the adapter off shows the disconnect tip but does not change
                            // bluetoothDisconnected; checkBluetoothState reads the adapter
                            // directly instead.
                            showDisconnectTips();
                        } else if (BluetoothAdapter.STATE_ON == blueState) {//bluetooth on
                            LogUtils.d(TAG, "open bluetooth");
                        }
                    }
                    if (ACTION_DEVICE_STATUS_CHANGE.equalsIgnoreCase(action)) {
                        String mac = intent.getStringExtra("mac");
                        // The state extra is cast from a Serializable; a different type throws and
                        // is logged by the catch below.
                        ConnectState state = (ConnectState) intent.getSerializableExtra("state");
                        LogUtils.d(TAG, "mac:" + mac + ", state:" + state + ", mMacAddress:" + macAddress);
                        if (ConnectState.DISCONNECTED == state) {
                            // A disconnect sends a tick so the explore button shows its waiting
                            // state. A reconnect only clears the flag and leaves re-enabling to
                            // the next wear result.
                            bluetoothDisconnected = true;
                            showDisconnectTips();
                            //针对佩戴按钮的更新
                            messageHandler.sendEmptyMessage(MSG_STUDY_TICK);
                        } else if (ConnectState.CONNECTED == state) {
                            bluetoothDisconnected = false;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "broadcastReceiver onReceive error:" + e.getMessage());
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        // Both actions go into one filter, so one receiver handles adapter power changes and the
        // device status broadcast.
        PrivacyAdditionalProxy.addAction(filter, BluetoothAdapter.ACTION_STATE_CHANGED);
        PrivacyAdditionalProxy.addAction(filter, ACTION_DEVICE_STATUS_CHANGE);
        // Unregistered in onDestroy.
        registerReceiver(bluetoothReceiver, filter);
    }

    private void registerKeyboardListener(Window window, IKeyboardListener listener) {
        // Returns early when there is no window or root view, leaving name editing without the
        // keyboard-driven layout shift.
        if (window == null || window.getDecorView().getRootView() == null) {
            return;
        }
        View decorView = window.getDecorView().getRootView();
        // Posted to the decor view, so the insets listener is attached on a later turn of the UI
        // message queue rather than during initView.
        decorView.post(() -> bindKeyboardInsets(window, listener, decorView));
    }

    private void showDisconnectTips() {
        // Suppressed until guideShown, so connection problems during the success page and the
        // curtain animation produce no toast.
        if (!guideShown) {
            return;
        }
        ToastUtils.showIconToast(getString(R.string.gma_bind_disconnect_tips),
                Toast.LENGTH_LONG,
                R.drawable.gma_ic_error,
                null,
                Gravity.TOP);
    }

    private void animateStartButtonIn() {
        if (startButton != null) {
            // Slides the button up from 20 dp below its place while fading it in; both run over
            // 2000 ms.
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(startButton,
                    "translationY",
                    ConvertUtils.dpToPx(this, 20), 0);
            ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(startButton, "alpha", 0f, 1f);
            alphaAnimator.addUpdateListener((animation) -> {
                onStartButtonAlphaUpdate(animation);
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(translateAnimator).with(alphaAnimator);
            animatorSet.setDuration(2000);
            animatorSet.start();
        }
    }

    private void animateViewTransform(View view, int translationY, float scaleY) {
        if (view != null) {
            // Animates to absolute targets: translationY given in dp and converted to pixels, and
            // the single scaleY argument applied to both axes so the view shrinks evenly.
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationY",
                    ConvertUtils.dpToPx(this, translationY));
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scaleY);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", scaleY);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(translateAnimator)
                    .with(scaleXAnimator)
                    .with(scaleYAnimator);
            animatorSet.setDuration(DELAY_MS);
            animatorSet.start();
        }
    }

    private void animateDeviceImage() {
        if (deviceImage != null) {
            // Fades over 3000 ms; onDeviceImageAlphaUpdate applies each value to deviceImage.
            ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(startButton, "alpha", 0f, 1f);
            alphaAnimator.addUpdateListener((animation) -> {
                onDeviceImageAlphaUpdate(animation);
            });
            alphaAnimator.setDuration(3000);
            alphaAnimator.start();
        }
    }

    private void animateTranslationY(View view, int translationY) {
        if (view != null) {
            // The dp offset becomes pixels via ConvertUtils; for example, -124 dp at density 3
            // moves the view to -372 px.
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationY",
                    ConvertUtils.dpToPx(this, translationY));
            translateAnimator.setDuration(DELAY_MS);
            translateAnimator.start();
        }
    }

    private void unregisterWearStatusListener() {
        try {
            IDeviceStatusService statusService = OneServiceProvider.getService(IDeviceStatusService.class);
            if (statusService == null) {
                LogUtils.d(TAG, "registerDeviceWearStatusListener statusService is null");
                return;
            }
            // The service takes the key and the listener id as JSON. If registration never
            // produced an id, listenerId is sent as the empty string.
            JSONObject params = new JSONObject();
            params.put("key", WEAR_KEY);
            params.put("listenerId", listenerId);
            LogUtils.d(TAG, "unregisterDeviceStatusChange params:" + params.toString());
            statusService.unregisterDeviceStatusChange(params, wearStatusCallback);
        } catch (Exception e) {
            LogUtils.d(TAG, "");
        }
    }

    private void proceedAfterStart() {
        if (deviceNameEdit != null) {
            // Saves the edited name locally only when it is not empty; an empty field keeps
            // whatever name was stored before.
            if (!TextUtils.isEmpty(deviceNameEdit.getText().toString())) {
                viewModel.updateLocalDeviceName(macAddress, deviceNameEdit.getText().toString());
            }
        }
        // forceUpgrade comes from the OTA observer. If the OTA reply has not arrived when start is
        // pressed, the guide is shown instead.
        if (forceUpgrade) {
            String wowUrl = "https://pages.example/wow/z/uniapp/1100327/wow-h5/wao-ota/upgrade-version?uniapp_env=pre&_ali_nav_bar_=false";
            //跳转到升级页面
            ORouter.with(this).navigate(wowUrl);
            LogUtils.d(TAG, "jump2ForceUpgrade");
            // Finishes after DELAY_MS through messageHandler, so navigation starts before this
            // screen closes.
            finishDelayed(DELAY_MS);
        } else {
            LogUtils.d(TAG, "jump2GuideView");
            // Starts the curtain snapshot and queries the wear state at once, so the explore
            // button state can be set while the curtain opens.
            startCurtainReveal();
            queryWearStatus();
        }
    }

    private void checkBluetoothState() {
        // getDefaultAdapter returns null on devices without Bluetooth, which is treated like a
        // lost connection.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        LogUtils.d(TAG, "checkBluetoothEnable isGMADisconnected:" + bluetoothDisconnected);
        // Either condition shows the tip and stops. Otherwise a disabled adapter also shows it,
        // and an enabled one only logs.
        if (adapter == null || (adapter != null && bluetoothDisconnected)) {
            //显示连接状态异常
            showDisconnectTips();
            return;
        }
        if (!adapter.isEnabled()) {
            //显示连接状态异常
            showDisconnectTips();
        } else {
            LogUtils.d(TAG, "bluetooth is enable");
        }
    }

    private void finishDelayed(long delay) {
        // Uses messageHandler, so onDestroy's removeCallbacksAndMessages drops a pending finish.
        messageHandler.postDelayed(() -> {
            finishActivity();
        }, delay);
    }

    /**
     * 获取按钮的Y轴中心
     */
    private int getButtonCenterY() {
        int[] locs = new int[2];
        startButton.getLocationInWindow(locs);
        LogUtils.d(TAG, "button x:" + locs[0] + ", y:" + locs[1]
                + ", width:" + startButton.getWidth() + ", height:" + startButton.getHeight());
        // Window-relative top plus half the height; for example, a button at y 1800 px with height
        // 120 px gives 1860.
        return locs[1] + startButton.getHeight() / 2;
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    private void queryWearStatus() {
        try {
            IDeviceStatusService statusService = OneServiceProvider.getService(IDeviceStatusService.class);
            if (statusService == null) {
                LogUtils.d(TAG, "getWearStatus statusService is null");
                return;
            }
            // Reads the current mirror of WEAR_KEY once; the result arrives in the callback below.
            statusService.getDeviceMirror(WEAR_KEY, new OneServiceCallback() {
                @Override
                public void failed(String code, String msg, String localizedMsg) {
                    LogUtils.d(TAG, "getWearStatus failed code:" + code + ", msg:" + msg + ", localizedMsg:" + localizedMsg);
                }

                @Override
                public void success() {
                    LogUtils.d(TAG, "getWearStatus success");
                }

                @Override
                public void failed(String code, String msg, String localizedMsg, JSONObject jsonObject) {
                    LogUtils.d(TAG, "getWearStatus failed code:" + code + ", msg:" + msg + ", localizedMsg:" + localizedMsg + ", extra:" + jsonObject.toString());
                }

                @Override
                public void success(JSONObject jsonObject) {
                    LogUtils.d(TAG, "getWearStatus success jsonObject:" + jsonObject);
                    try {
                        boolean isWear = false;
                        // The "key" field holds a JSON string whose "status" boolean is the wear
                        // state. If either lookup fails, the catch logs it and no message is sent,
                        // so the button keeps its previous state.
                        String value = jsonObject.getString("key");
                        JSONObject object = new JSONObject(value);
                        if (object != null) {
                            isWear = object.getBoolean("status");
                        }
                        // The view update is handed to messageHandler as MSG_WEAR_STATUS instead
                        // of being applied here, so views are touched on the handler's looper.
                        Message msg = messageHandler.obtainMessage();
                        msg.what = MSG_WEAR_STATUS;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("wear_status", isWear);
                        msg.setData(bundle);
                        messageHandler.sendMessage(msg);
                    } catch (Exception e) {
                        LogUtils.d(TAG, "getWearStatus success error:" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.d(TAG, "getWearStatus error:" + e.getMessage());
        }
    }

    private void parseListenerId(JSONObject response) {
        try {
            if (response != null) {
                // Expects an "onAdd" string that is itself JSON with a "listenerId". A missing
                // field throws and is logged, leaving listenerId unchanged; an empty id is ignored
                // the same way.
                String value = response.getString("onAdd");
                if (!TextUtils.isEmpty(value)) {
                    JSONObject object = new JSONObject(value);
                    String id = object.getString("listenerId");
                    if (!TextUtils.isEmpty(id)) {
                        listenerId = id;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "handListenerId error:" + e.getMessage());
        }
    }

    private void initTopViews() {
        lottieView = findViewById(R.id.lav_device);
        successLayout = findViewById(R.id.cl_success);
        deviceImage = findViewById(R.id.lav_device);
        deviceNameEdit = findViewById(R.id.et_device_name);
        // The edit field's own focus listener does nothing. Layout changes come from keyboard
        // visibility via registerKeyboardListener instead.
        deviceNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        registerKeyboardListener(getWindow(), (isVisible) -> onEditFocusChanged(isVisible));
        titleText = findViewById(R.id.tv_tips);
        String title = getString(R.string.gma_bind_success_welcome_tips);
        // The gradient spans exactly the measured width of the title text; for text measuring 540
        // px it runs from 0 to 540. The first color sits at the text start and the second at its
        // end, and CLAMP holds the end colors beyond that range.
        float measureText = titleText.getPaint().measureText(title);
        LogUtils.d(TAG, "measureText:" + measureText);
        //绘制渐变色
        LinearGradient gradient = new LinearGradient(0, 0, measureText,
                0, titleGradientColors, null, Shader.TileMode.CLAMP);
        // Set on the paint, the shader replaces the solid text color when the text is drawn.
        titleText.getPaint().setShader(gradient);
        titleText.setTextColor(getColor(R.color.white));
        titleText.setText(title);
        dividerView = findViewById(R.id.view_divider);
        subTitleText = findViewById(R.id.tv_sub_tips);
        startButton = findViewById(R.id.tv_start);
        String btnStart = getString(R.string.gma_bind_success_btn_start);
        // Same technique for the start button label, using the button gradient colors.
        float btnMeasureText = startButton.getPaint().measureText(btnStart);
        LinearGradient btnGradient = new LinearGradient(0, 0,
                btnMeasureText, 0, buttonGradientColors, null, Shader.TileMode.CLAMP);
        startButton.getPaint().setShader(btnGradient);
        startButton.setTextColor(getColor(R.color.white));
        startButton.setText(btnStart);
        startButton.setOnClickListener((view) -> onStartButtonClick(view));
        // Both entrance animations start here, even when entrance is set and the success page is
        // hidden right after.
        animateDeviceImage();
        animateStartButtonIn();
    }

    private void initBottomViews() {
        try {
            // Any exception here is logged and stops the remaining setup, so fields assigned
            // further down can stay null.
            bottomLayout = findViewById(R.id.cl_bottom);
            curtainView = findViewById(R.id.iv_cover);
            findViewById(R.id.iv_close).setOnClickListener((view) -> onCloseClick(view));
            TextView welcome = findViewById(R.id.tv_explore_welcome);
            String welcomeText = getString(R.string.gma_bottom_explore_welcome);
            float welcomeTxtSize = welcome.getPaint().measureText(welcomeText);
            LogUtils.d(TAG, "bottom measureText:" + welcomeTxtSize);
            //绘制渐变色
            LinearGradient gradient = new LinearGradient(0, 0, welcomeTxtSize,
                    0, titleGradientColors, null, Shader.TileMode.CLAMP);
            welcome.getPaint().setShader(gradient);
            welcome.setTextColor(getColor(R.color.white));
            welcome.setText(welcomeText);
            TextView explore = findViewById(R.id.tv_explore);
            String exploreText = getString(R.string.gma_bottom_explore);
            float exploreSize = explore.getPaint().measureText(exploreText);
            LogUtils.d(TAG, "bottom measureText:" + exploreSize);
            //绘制渐变色
            LinearGradient exploreGradient = new LinearGradient(0, 0, exploreSize,
                    0, titleGradientColors, null, Shader.TileMode.CLAMP);
            explore.getPaint().setShader(exploreGradient);
            explore.setTextColor(getColor(R.color.white));
            explore.setText(exploreText);

            TextView wearTips = findViewById(R.id.tv_wear_tips);
            String tips = getString(R.string.gma_bottom_wear_tips);
            String highlightTips = getString(R.string.gma_bottom_wear_connect);
            String highWear = getString(R.string.gma_bottom_wear);
            // indexOf returns -1 when a phrase is missing. Math.max turns that into 0 so setSpan
            // gets a valid start, and the highlight then falls at the start of the text.
            int highIdx = tips.indexOf(highlightTips);
            int highWearIdx = tips.indexOf(highWear);
            highIdx = Math.max(highIdx, 0);
            highWearIdx = Math.max(highWearIdx, 0);
            SpannableString spannableString = new SpannableString(tips);
            // The first span colors four characters from the connect phrase, and the second colors
            // two from the wear phrase. For example, a phrase at index 6 colors characters 6 to 9.
            // Both rely on the tips text being long enough past each index.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#20D49F")),
                    highIdx, highIdx + 4,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#20D49F")),
                    highWearIdx, highWearIdx + 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Link movement lets clickable spans react to taps; the spans set here only change
            // color.
            wearTips.setMovementMethod(LinkMovementMethod.getInstance());
            wearTips.setText(spannableString);

            //展示图片
            glassesImage = findViewById(R.id.iv_glasses);
            //按钮样式
            startStudyText = findViewById(R.id.tv_start_study);
            exploreLayout = findViewById(R.id.ll_explore);
            // The enabled state is managed in handleMessage; while enabled, a tap opens the
            // teaching page.
            exploreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openInteractiveTeach();
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "initBottomView error:" + e.getMessage());
        }
    }

    private void openInteractiveTeach() {
        // The color goes in a query parameter, so the leading # is percent-encoded, giving
        // %23000000; an unencoded # would start the URL fragment.
        String color = Uri.encode("#000000");
        LogUtils.d(TAG, "encodeColor color:" + color);
        String tgr = "https://pages.example/wow/z/uniapp/1100484/wow-h5/new-teaching/InteractiveTeach";
        String param = "?x-ssr=true&uniapp_env=pre&_ali_nav_bar_=false&_ali_page_bg_color_=";
        String url;
        // With an entrance value, the URL gains an entrance parameter before the background color;
        // otherwise only the color is appended.
        if (TextUtils.isEmpty(entrance)) {
            url = tgr + param + color;
        } else {
            url = tgr + "?x-ssr=true&uniapp_env=pre&_ali_nav_bar_=false&entrance=" + entrance + "&_ali_page_bg_color_=" + color;
        }
        //跳转到自学页面
        ORouter.with(this).navigate(url);
        // Closes this screen after DELAY_MS so it does not remain beneath the teaching page.
        finishDelayed(DELAY_MS);
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Called with keyboard visibility, not the edit field's focus. A shown keyboard shifts the
     * layout up; a hidden keyboard restores it and commits the name.
     */
    private void onEditFocusChanged(boolean hasFocus) {
        onFocusChanges(hasFocus);
        if (!hasFocus && deviceNameEdit != null) {
            // Clearing focus ends the edit. An empty name shows a prompt and disables start. A
            // non-empty name enables start and sends the rename through the view model, whose
            // result arrives in updateNameResult.
            deviceNameEdit.clearFocus();
            String deviceName = deviceNameEdit.getText().toString();
            if (deviceName.isEmpty()) {
                //请输入设备名称
                ToastUtils.showToast(getString(R.string.gma_bind_success_device_empty));
                startButton.setEnabled(false);
            } else {
                startButton.setEnabled(true);
                viewModel.updateDeviceName(macAddress, deviceUuid, deviceName);
            }
        }
    }

    private void onStartButtonClick(View view) {
        LogUtils.d(TAG, "mLlStart onClick");
        proceedAfterStart();
    }

    @Nullable
    @Override
    public Map<String, String> extraPageParams() {
        // Returns a new empty map on each call, so no extra page parameters are supplied.
        return new HashMap<>();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bind_glasses_success;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // The tick stops without rescheduling once the glasses are worn and connected.
            // Otherwise it shows text number studyTickCount mod 3: counts 0, 1, 2, 3 show texts 1,
            // 2, 3, 1. It then disables the button and schedules the next tick in one second.
            if (msg.what == MSG_STUDY_TICK) {
                if (wearConnected && !bluetoothDisconnected) {
                    return;
                }
                if (studyTickCount % 3 == 0) {
                    startStudyText.setText(getString(R.string.gma_bottom_study_btn1));
                } else if (studyTickCount % 3 == 1) {
                    startStudyText.setText(getString(R.string.gma_bottom_study_btn2));
                } else if (studyTickCount % 3 == 2) {
                    startStudyText.setText(getString(R.string.gma_bottom_study_btn3));
                }
                // Disabled again on every tick, so an enable from a wear result while disconnected
                // is overridden as long as the loop runs.
                exploreLayout.setEnabled(false);
                exploreLayout.setBackground(getDrawable(R.drawable.gma_shape_guide_btn_disable_bg));
                studyTickCount++;
                messageHandler.sendEmptyMessageDelayed(MSG_STUDY_TICK, 1000L);
            } else if (msg.what == MSG_CHECK_BLUETOOTH) {
                checkBluetoothState();
            } else if (msg.what == MSG_WEAR_STATUS) {
                // Missing data defaults to not worn.
                boolean isWear = msg.getData().getBoolean("wear_status", false);
                LogUtils.d(TAG, "handleMessage wear_status:" + isWear);
                if (exploreLayout != null) {
                    // The enabled state follows the raw wear value, but the active styling also
                    // requires a live connection. Otherwise any pending tick is removed and the
                    // loop restarts from count zero, so only one tick chain runs.
                    exploreLayout.setEnabled(isWear);
                    wearConnected = isWear;
                    if (isWear && !bluetoothDisconnected) {
                        exploreLayout.setBackground(
                                getDrawable(R.drawable.gma_shape_guide_btn_bg));
                        startStudyText.setText(getString(R.string.gma_bottom_explore_button));
                    } else {
                        exploreLayout.setBackground(
                                getDrawable(R.drawable.gma_shape_guide_btn_disable_bg));
                        studyTickCount = 0;
                        if (messageHandler.hasMessages(MSG_STUDY_TICK)) {
                            messageHandler.removeMessages(MSG_STUDY_TICK);
                        }
                        messageHandler.sendEmptyMessage(MSG_STUDY_TICK);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null view after a failed setup, is logged and the message
            // is dropped. A tick that throws is not rescheduled.
            LogUtils.d(TAG, "handleMessage:" + e.getMessage());
        }
    }

    @Override
    protected void initData() {
        try {
            // The device extra only supplies a logged name and an address that is replaced below.
            BluetoothDeviceWrapper bluetoothDevice = getIntent().getParcelableExtra("bind_device");
            String deviceUUID = getIntent().getStringExtra("device_uuid");
            // Takes the intent uuid only when the field has no value yet.
            if (deviceUuid == null || deviceUuid.isEmpty()) {
                LogUtils.d(TAG, "deviceUUID:" + deviceUUID);
                deviceUuid = deviceUUID;
            }
            if (bluetoothDevice != null) {
                String deviceName = bluetoothDevice.getName();
                macAddress = bluetoothDevice.getAddress();
                LogUtils.d(TAG, "deviceName:" + deviceName + ", address:" + macAddress);
            }
            // The address from the service's current device info replaces the one from the extra,
            // and it keys the stored start image URL.
            macAddress = GMAServiceImpl.getInstance().getCurrentDeviceInfo().getMacAddress();
            //获取学习背景图
            String startImgUrl = SharedPreferencesUtils.getString("GMA_STUDY_BG_" + macAddress, "");
            LogUtils.d(TAG, "startImgUrl fom sp:" + startImgUrl);
            ScanDeviceBean scanDeviceBean = ScanDeviceHelper.getInstance(WowApp.getApplication()).getConnectDeviceBean();
            if (scanDeviceBean != null) {
                DeviceProductInfo info = scanDeviceBean.getModel().getInfo();
                if (info != null) {
                    String productName = info.getProductName();
                    String address = info.getMac();
                    String icon = info.getBindIcon();
                    GuideImageMap imageMap = info.getGuideImageMap();
                    if (imageMap != null) {
                        // getStartImgUrl may give null or empty, in which case the default image
                        // is used further down.
                        startImgUrl = imageMap.getStartImgUrl();
                    }
                    LogUtils.d(TAG, "productName:" + productName
                            + ", macAddress:" + address + ", icon:" + icon);
                    // The product name prefills the name field only when the product's MAC matches
                    // the current device, compared case-insensitively.
                    if (macAddress != null && macAddress.equalsIgnoreCase(address)) {
                        if (deviceNameEdit != null) {
                            if (!TextUtils.isEmpty(productName)) {
                                deviceNameEdit.setText(productName);
                            }
                        }
                    } else {
                        LogUtils.d(TAG, "not the same device");
                    }
                    //渲染动画
                    if (icon == null || TextUtils.isEmpty(icon) || !icon.endsWith(".json")) {
                        icon = DEFAULT_LOTTIE_URL;
                    }
                    try {
                        if (lottieView != null) {
                            lottieView.setAnimationFromUrl(icon);
                            // Plays once, without looping.
                            lottieView.loop(false);
                            lottieView.playAnimation();
                        }
                    } catch (Exception e) {
                        LogUtils.d(TAG, "mLottieAnimationView error:" + e.getMessage());
                    }
                }
            } else {
                LogUtils.d(TAG, "scanDeviceBean is null");
            }
            LogUtils.d(TAG, "startImgUrl:" + startImgUrl);
            // Null or empty after both sources gives the default image.
            if (TextUtils.isEmpty(startImgUrl)) {
                startImgUrl = DEFAULT_START_IMAGE_URL;
            }
            // Glide loads the image asynchronously. The OTA query that follows needs the viewModel
            // created in observeData; its reply arrives through gmaOtaInfoLiveData.
            if (glassesImage != null) {
                Glide.with(this).load(startImgUrl).into(glassesImage);
            }
            //查询升级信息
            viewModel.queryGMAOTAInfo(deviceUuid);
        } catch (Exception e) {
            LogUtils.d(TAG, "initData error:" + e.getMessage());
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        rootLayout = findViewById(R.id.cl_root);
        rootLayout.setOnClickListener((view) -> onRootClick(view));
        // A missing extra gives null, which TextUtils.isEmpty treats as empty, so the success page
        // is shown first.
        entrance = getIntent().getStringExtra("entrance");
        LogUtils.d(TAG, "mEntrance:" + entrance);
        initTopViews();
        initBottomViews();
        registerBluetoothReceiver();
        if (TextUtils.isEmpty(entrance)) {
            successLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            successLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            // Direct entry skips the curtain, so guideShown is set here and the wear state is
            // queried after DELAY_MS.
            guideShown = true;
            //恢复Bar状态
            GmaUtils.setLightStatusBar(BindGlassesSuccessActivity.this, false);
            messageHandler.postDelayed(() -> refreshWearStatusOnStart(), DELAY_MS);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    protected void observeData() {
        super.observeData();
        // Created here, so initData's call to queryGMAOTAInfo depends on observeData having run
        // first. The wear listener is registered at the end of this method.
        viewModel = new ViewModelProvider(this).get(BindGlassesSuccessViewModel.class);
        viewModel.updateNameResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean updated) {
                // On success, the subtitle switches to the renamed text and start is enabled. A
                // CONNECTED state change is also broadcast carrying the new name and this device's
                // uuid and MAC.
                if (updated) {
                    ToastUtils.showToast(getString(R.string.gma_bind_success_device_success));
                    if (subTitleText != null) {
                        subTitleText.setText(getResources().getText(R.string.gma_bind_success_rename));
                        subTitleText.setTextColor(getResources().getColor(R.color.gma_color_801f1f1f));
                    }
                    startButton.setEnabled(true);
                    String ar1State = GMAServiceImpl.getInstance().getAr1State();
                    String uuid = GMAServiceImpl.getInstance().getUUID();
                    String rename = deviceNameEdit.getText().toString();
                    NotificationCenter.getInstance().sendWowDeviceStateChange(getApplicationContext(),
                            rename, uuid, macAddress, ConnectState.CONNECTED,
                            getPackageName(), false, false, null, ar1State);
                } else {
                    // A failed rename keeps start disabled until a later rename succeeds.
                    startButton.setEnabled(false);
                }
            }
        });
        viewModel.errorMsgLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String errorMsg) {
                // An error replaces the subtitle with the message in the error color; the start
                // button is left as it is.
                if (subTitleText != null) {
                    subTitleText.setText(errorMsg);
                    subTitleText.setTextColor(getResources().getColor(R.color.gma_color_dead0f));
                }
            }
        });
        //获取升级信息
        viewModel.gmaOtaInfoLiveData.observe(this, new Observer<GmaOtaInfo>() {
            @Override
            public void onChanged(GmaOtaInfo data) {
                try {
                    // Only a reply marked as able to upgrade, with non-empty client options, is
                    // examined. allowForceUpgrade may arrive as a String, parsed
                    // case-insensitively, or as a Boolean; other types count as false.
                    if (data != null && data.isCanOta()) {
                        if (data.getClientOptions() != null && !data.getClientOptions().isEmpty()) {
                            Map<String, Object> optionsMap = data.getClientOptions();
                            boolean allowForceUpgrade = false;
                            if (optionsMap.containsKey("allowForceUpgrade")) {
                                Object allowForceUpgradeObj = optionsMap.get("allowForceUpgrade");
                                if (allowForceUpgradeObj instanceof String) {
                                    String allowForceUpgradeStr = (String) allowForceUpgradeObj;
                                    LogUtils.d(TAG, "allowForceUpgrade:" + allowForceUpgradeStr);
                                    allowForceUpgrade = Boolean.parseBoolean(allowForceUpgradeStr);
                                } else if (allowForceUpgradeObj instanceof Boolean) {
                                    allowForceUpgrade = (Boolean) allowForceUpgradeObj;
                                }
                                // The scenario value is cast to String; a different type throws
                                // and is caught below. Both scenarios can apply:
                                // "firstNetworkConfig" forces the upgrade page on start and stores
                                // the version under uuid plus "_first_update", and "usingDevice"
                                // records the current time once.
                                if (allowForceUpgrade && optionsMap.containsKey("forceUpgradeScenario")) {
                                    String upGradeScreen = (String) optionsMap.get("forceUpgradeScenario");
                                    if (upGradeScreen != null && upGradeScreen.contains("firstNetworkConfig")) {
                                        LogUtils.d(TAG, "gmaOtaInfoLiveData firstNetworkConfig");
                                        forceUpgrade = true;
                                        String version = data.getVersion();
                                        String key = deviceUuid + "_first_update";
                                        LogUtils.d(TAG, "key:" + key + ", version:" + version);
                                        SharedPreferencesUtils.putString(key, version);
                                    }
                                    if (upGradeScreen != null && upGradeScreen.contains("usingDevice")) {
                                        String key = deviceUuid + "_" + data.getVersion();
                                        LogUtils.d(TAG, "timeStamp key:" + key);
                                        // The key is uuid, underscore, version, e.g. "abc_1.2".
                                        // The default "0" means never written, so the first
                                        // timestamp is kept and later replies leave it unchanged.
                                        String time = SharedPreferencesUtils.getString(key, "0");
                                        LogUtils.d(TAG, "query time before write:" + time);
                                        if (time.equals("0")) {
                                            SharedPreferencesUtils.putString(key, String.valueOf(System.currentTimeMillis()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "onChanged handleGmaOtaInfo error:" + e.getMessage());
                }
            }
        });
        //注册眼镜佩戴状态监听
        registerWearStatusListener();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back routes home instead of finishing this activity.
        ORouter.with(this).navigate("wowai://home");
    }

    /**
     * 绑定结果的回调
     */
    @Subscribe(tags = {"EVENT_BUS_TAG_BIND_SUCCESS"}, threadMode = ThreadMode.MAIN)
    public void onBindGMAResult(@Nullable MessageEvent<HashMap<String, Boolean>> event) {
        // Delivered on the main thread for the bind success tag. With macAddress "X", a map {"X":
        // true} and guideShown true, the wear state is refreshed after 200 ms. A missing key, a
        // null or false value, or a guide not yet shown does nothing.
        if (event != null) {
            LogUtils.d(TAG, "onBindGMAResult:" + String.valueOf(event.a()));
            Boolean isBusinessBind = false;
            if (event.a() != null && event.a().containsKey(macAddress)) {
                isBusinessBind = event.a().get(macAddress);
            }
            //用户是否操作了业务设备的绑定操作
            boolean isBound = Boolean.TRUE.equals(isBusinessBind);
            if (isBound && guideShown) {
                messageHandler.postDelayed(() -> refreshWearStatusOnBind(), 200L);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what this activity set up: the wear listener by listenerId, the broadcast
        // receiver, the helper's connected device bean, and all pending handler messages and
        // callbacks. No tick or delayed finish then runs after destroy.
        super.onDestroy();
        unregisterWearStatusListener();
        unregisterReceiver(bluetoothReceiver);
        //清空连接过的设备
        ScanDeviceHelper.getInstance(WowApp.getApplication()).clearConnectDeviceBean();
        messageHandler.removeMessages(MSG_STUDY_TICK);
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
