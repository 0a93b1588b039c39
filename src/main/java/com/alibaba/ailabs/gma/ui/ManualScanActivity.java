/*
 * Runs manual Bluetooth pairing as three screens that share one fragment container: scanning,
 * picking from results, and connecting. A ViewModel runs the scan and reports found devices and a
 * stop signal through LiveData. A main-thread handler drives three timers: a one-second scan
 * counter that gives up after thirty ticks, a delayed push of the device list into the result
 * fragment, and a half-second connect tick that times out after 120 ticks. Bind progress and bind
 * results arrive as EventBus events keyed by the selected device's address, and they feed the
 * shared progress value and the step state. startConnect does nothing until onItemClick has set a
 * selected device.
 */
package com.alibaba.ailabs.gma.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.handler.NoLeakHandler;
import com.alibaba.ailabs.gma.handler.NoLeakHandlerInterface;
import com.alibaba.ailabs.gma.manager.GmaResetCommandHelper;
import com.alibaba.ailabs.gma.scan.NoGlassesDialog;
import com.alibaba.ailabs.gma.scan.ScanDeviceBean;
import com.alibaba.ailabs.gma.scan.ScanDeviceHelper;
import com.alibaba.ailabs.gma.service.BluetoothDeviceService;
import com.alibaba.wow.baselibrary.base.BaseActivity;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.MessageEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手动配网
 */
public class ManualScanActivity extends BaseActivity implements NoLeakHandlerInterface {
    public static final String TAG = "GMA.ManualScanActivity";

    /**
     * Intent extra keys read in initData. The video link and product id go to the scan fragment,
     * and the Bluetooth name goes with the id to the ViewModel filter.
     */
    public static final String KEY_VIDEO_URL = "key_video_url";
    public static final String KEY_PID = "key_pid";
    public static final String KEY_BT_NAME = "key_bt_name";

    /**
     * Each timer reschedules itself with the same code, so removeMessages with that code stops the
     * whole chain.
     */
    private static final int MSG_SCAN_PROGRESS = 1001;
    private static final int MSG_SCAN_RESULT = 1002;
    private static final int MSG_CONNECT_PROGRESS = 1003;

    //每个耗时时间
    private static final long SCAN_TICK_DELAY = 1000;
    /**
     * Delay before the collected list is pushed to the result fragment. Updates that arrive within
     * it are merged, because the list field is read only when the message fires.
     */
    private static final long RESULT_DELAY = 200;
    /**
     * Ceiling for the connect bar. 120 ticks of 500 ms, plus the first one-second delay, bound the
     * wait to about 61 seconds.
     */
    private static final int MAX_CONNECT_PROGRESS = 95;
    private static final int MAX_CONNECT_TICKS = 120;

    /**
     * Fragments are held only weakly; the fragment manager keeps the attached one alive, and
     * switchStep builds a new instance when a reference has been cleared.
     */
    private WeakReference<ScanDeviceFragment> scanDeviceFragmentRef;
    private WeakReference<ScanResultFragment> scanResultFragmentRef;
    private WeakReference<ConnectDeviceFragment> connectDeviceFragmentRef;
    private TextView titleView;

    /**
     * Null until the first switchStep, which compares against it to skip repeat switches.
     */
    private ScanStep currentStep;
    /**
     * Replaced wholesale by each list the ViewModel posts, not merged into.
     */
    private CopyOnWriteArrayList<ScanDeviceBean> scanDeviceList = new CopyOnWriteArrayList<>();//扫描到的设备数据

    /**
     * True from showScanResult until the result fragment has received the list, so no second
     * result message is queued meanwhile.
     */
    private boolean resultStepPending = false;//是否需要更新扫描结果数据
    private int scanSeconds = 0; //扫描时间
    private int connectProgress = 0; //连接进度

    /**
     * Bound to the creating thread's looper, the main thread for an activity. All timers and
     * delayed posts share it, so onDestroy can clear them in one call.
     */
    private Handler handler = new NoLeakHandler(Looper.myLooper(), this).getHandler();
    private ManualConnectViewModel viewModel;
    private ScanDeviceBean currentCheckedBean;
    /**
     * Starts true, so onDestroy schedules a rescan alarm only after a bind result has reported
     * failure for the selected device.
     */
    private boolean hasBound = true; //当前连接的蓝牙，是否已经绑定了
    private int connectTicks = 0; //连接耗时tick数

    private void jumpToErrorView(String address) {
        // 手动配网的场景，直接跳转到失败页
        LogUtils.d(TAG, "jump2DefaultErrorView");
        // Opens the failure page with the address of the device that timed out. This activity is
        // not finished and returns to scanning behind it.
        Intent intent = new Intent();
        intent.setClass(this, BindGlassesFailNormalActivity.class);
        intent.putExtra("device_mac_address", address);
        startActivity(intent);
    }

    private void jumpToScanEmptyTips() {
        // 手动配网的场景，直接跳转到搜索不到眼镜的解决方法页面
        Intent intent = new Intent();
        intent.setClass(this, ScanEmptyTipsActivity.class);
        startActivity(intent);
    }

    @Override
    @Nullable
    public Map<String, String> extraPageParams() {
        // A fresh empty map on each call, so no extra page parameters are added.
        return new HashMap<>();
    }

    private enum ScanStep {
        SCAN_START,
        SCAN_RESULT,
        SCAN_CONNECT
    }

    /**
     * Returns to the scan step after a connect timeout. Unlike resetToScanStart, it also clears
     * connectTicks.
     */
    private void restartScan() {
        connectProgress = 0;
        switchStep(ScanStep.SCAN_START);
        if (scanDeviceFragmentRef != null && scanDeviceFragmentRef.get() != null) {
            scanDeviceFragmentRef.get().setScanning(true);
        }
        connectTicks = 0;
    }

    public ScanDeviceBean getCurrentCheckedBean() {
        return currentCheckedBean;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.gma_activity_manual_connect;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        // Exceptions from any branch are logged and swallowed. A failing tick also ends its timer,
        // because the reschedule is skipped.
        try {
            switch (msg.what) {
                // Example: the 31st one-second tick makes scanSeconds 31, which is past 30. About
                // 31 seconds into the scan, this stops the scan and cancels the alarm. The posted
                // true reaches onStopScanReached on a later main-thread pass, and no further tick
                // is queued.
                case MSG_SCAN_PROGRESS:
                    scanSeconds++;
                    if (scanSeconds > 30) {
                        viewModel.stopScan();
                        viewModel.cancelScheduleAlarm();
                        viewModel.stopScanLiveData.postValue(true);
                        if (scanDeviceFragmentRef != null && scanDeviceFragmentRef.get() != null) {
                            scanDeviceFragmentRef.get().setScanning(true);
                        }
                        return;
                    }

                    if (scanDeviceFragmentRef != null && scanDeviceFragmentRef.get() != null) {
                        scanDeviceFragmentRef.get().updateScanCount(scanSeconds);
                    }

                    handler.sendEmptyMessageDelayed(MSG_SCAN_PROGRESS, SCAN_TICK_DELAY);
                    break;
                case MSG_SCAN_RESULT:
                    // If the result fragment is gone, the pending flag stays set, and later
                    // showScanResult calls queue nothing.
                    if (scanResultFragmentRef != null && scanResultFragmentRef.get() != null) {
                        scanResultFragmentRef.get().updateDeviceList(scanDeviceList);
                        resultStepPending = false;
                    }
                    break;
                case MSG_CONNECT_PROGRESS:
                    connectTicks++;
                    // On timeout the device is told to quit. If a device is selected, the failure
                    // page opens and the scan step returns 500 ms later. Returning here ends the
                    // tick chain.
                    if (connectTicks >= MAX_CONNECT_TICKS) {
                        GmaResetCommandHelper.sendCommandToDevice(0, "timeout", null); //退出连接
                        if (currentCheckedBean != null && currentCheckedBean.getBluetoothDevice() != null) {
                            jumpToErrorView(currentCheckedBean.getBluetoothDevice().getAddress());
                            handler.postDelayed(ManualScanActivity.this::restartScan, 500);
                        } else {
                            LogUtils.d(TAG, "handleMessage mCurrentCheckedBean is null, return");
                        }
                        return;
                    }

                    // Without the connect fragment the chain stops and does not resume on its own.
                    if (connectDeviceFragmentRef == null || connectDeviceFragmentRef.get() == null) {
                        return;
                    }

                    // Progress climbs by one per tick to 30, then holds: at 30 this branch adds
                    // one to get 31 and clamps it back to 30. Only onBindProgress writing a larger
                    // value moves it into the 31 to 60 band, which holds at 60, and the last band
                    // holds at 95. A value above 95 matches no branch, so no next tick is queued.
                    if (connectProgress <= 30) {
                        connectProgress = connectProgress + 1;
                        if (connectProgress >= 30) {
                            connectProgress = 30;
                        }
                        connectDeviceFragmentRef.get().setConnectingProgress(connectProgress);
                        handler.sendEmptyMessageDelayed(MSG_CONNECT_PROGRESS, 500);
                    } else if (connectProgress <= 60) {
                        connectProgress = connectProgress + 1;
                        if (connectProgress >= 60) {
                            connectProgress = 60;
                        }
                        connectDeviceFragmentRef.get().setConnectingProgress(connectProgress);
                        handler.sendEmptyMessageDelayed(MSG_CONNECT_PROGRESS, 500);
                    } else if (connectProgress <= MAX_CONNECT_PROGRESS) {
                        connectProgress = connectProgress + 1;
                        if (connectProgress >= MAX_CONNECT_PROGRESS) {
                            connectProgress = MAX_CONNECT_PROGRESS;
                        }
                        connectDeviceFragmentRef.get().setConnectingProgress(connectProgress);
                        handler.sendEmptyMessageDelayed(MSG_CONNECT_PROGRESS, 500);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "handleMessage error:" + e.getMessage());
        }
    }

    @Override
    protected void initData() {
        super.initData();

        int pid = getIntent().getIntExtra(KEY_PID, 0);
        LogUtils.d(TAG, "pid:" + pid);
        // A missing or non-positive product id falls back to a fixed default before it is used for
        // the filter and the video.
        if (pid <= 0) {
            pid = 8518;
        }

        String btName = getIntent().getStringExtra(KEY_BT_NAME);
        // viewModel is created in observeData; if that has not run yet, the filter is skipped.
        if (viewModel != null) {
            viewModel.setFilterInfo(String.valueOf(pid), btName);
        }

        String videoUrl = getIntent().getStringExtra(KEY_VIDEO_URL);
        LogUtils.d(TAG, "initData videoUrl:" + videoUrl);

        // The scan fragment exists only after switchStep has shown the start step, which initView
        // does.
        if (scanDeviceFragmentRef != null && scanDeviceFragmentRef.get() != null) {
            scanDeviceFragmentRef.get().setVideoUrl(videoUrl, pid);
        } else {
            LogUtils.d(TAG, "initData mWeakRefScanDevice is null");
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#F2F2F7"));
        // Clears any device the shared helper singleton still holds from an earlier connect.
        ScanDeviceHelper.getInstance(WowApp.getAppContext()).clearConnectDeviceBean();
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.tv_helps).setOnClickListener(ManualScanActivity::onHelpClick);
        titleView = findViewById(R.id.tv_main_title);
        switchStep(ScanStep.SCAN_START);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private static void onHelpClick(View view) {
    }

    /**
     * Ignored once the activity is closing, outside the scan and result steps, or when the list is
     * empty, so a connect in progress keeps its screen. A non-empty list moves to the result step
     * and stops the scan counter, so the 30-second stop no longer fires for this scan.
     */
    private void onScanDevicesUpdated(CopyOnWriteArrayList lists) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (currentStep != ScanStep.SCAN_START && currentStep != ScanStep.SCAN_RESULT) {
            return;
        }

        if (lists.isEmpty()) {
            return;
        }

        scanDeviceList = lists;
        showScanResult();
        cancelScanProgress();
    }

    /**
     * Runs when the scan counter posts true. If devices were found, it only clears the counter.
     * Otherwise it shows the no-glasses sheet, hides the title, and passes the count to the scan
     * fragment after cancelScanProgress has reset it to 0.
     */
    private void onStopScanReached(Boolean shouldShow) {
        if (!shouldShow || isFinishing() || isDestroyed()) {
            return;
        }

        if (!scanDeviceList.isEmpty()) {
            cancelScanProgress();
            return;
        }

        NoGlassesDialog dialog = new NoGlassesDialog(318, false, false, false);
        dialog.setClickListener(new NoGlassesDialog.IDialogClickListener() {
            @Override
            public void onRetry() {
                LogUtils.d(TAG, "onRetry");
                dialog.dismissAllowingStateLoss();

                // Retry starts a fresh one-second counter; scanSeconds was already zeroed before
                // the sheet could be tapped.
                if (scanDeviceFragmentRef != null && scanDeviceFragmentRef.get() != null) {
                    scanDeviceFragmentRef.get().setScanning(false);
                }

                viewModel.startScan();
                handler.sendEmptyMessageDelayed(MSG_SCAN_PROGRESS, SCAN_TICK_DELAY);
            }

            @Override
            public void onSolveTips() {
                LogUtils.d(TAG, "onSolveTips");
                dialog.dismissAllowingStateLoss();
                jumpToScanEmptyTips();
            }

            @Override
            public void onClose() {
                LogUtils.d(TAG, "onClose");
                dialog.dismissAllowingStateLoss();
            }
        });
        // A retained dialog fragment is kept across configuration changes.
        dialog.setRetainInstance(true);
        dialog.show(getSupportFragmentManager(), "bottom_sheet_dialog");

        setTitleVisible(false);
        cancelScanProgress();
        if (scanDeviceFragmentRef != null && scanDeviceFragmentRef.get() != null) {
            LogUtils.d(TAG, "onStopScan progress:" + scanSeconds);
            scanDeviceFragmentRef.get().updateScanCount(scanSeconds);
        }
    }

    /**
     * Runs 500 ms after a successful bind. It finishes only if the connect step is still shown, so
     * backing out in that window keeps the activity open.
     */
    private void finishIfConnecting() {
        if (currentStep == ScanStep.SCAN_CONNECT) {
            finish();
        }
    }

    /**
     * 重置搜索到开始状态
     */
    private void resetToScanStart() {
        // Used 500 ms after a failed bind; the caller has already cleared connectTicks and the
        // tick messages.
        connectProgress = 0;
        switchStep(ScanStep.SCAN_START);
        if (scanDeviceFragmentRef != null && scanDeviceFragmentRef.get() != null) {
            scanDeviceFragmentRef.get().setScanning(true);
        }
    }

    private void showScanResult() {
        // The first call switches to results and queues the push. Later calls while it is pending
        // rely only on the newer list already sitting in the field.
        if (!resultStepPending) {
            resultStepPending = true;
            switchStep(ScanStep.SCAN_RESULT);
            handler.sendEmptyMessageDelayed(MSG_SCAN_RESULT, RESULT_DELAY);
        }
    }

    /**
     * 取消连接计时器
     */
    private void cancelConnectTimeout() {
        // Stops the connect chain and zeroes both counters, so the next startConnect counts from
        // the start.
        handler.removeMessages(MSG_CONNECT_PROGRESS);
        connectProgress = 0;
        connectTicks = 0;
    }

    private void setTitleVisible(boolean show) {
        if (titleView != null) {
            titleView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void cancelScanProgress() {
        // Zeroing scanSeconds means a later counter chain counts its 30 seconds afresh.
        handler.removeMessages(MSG_SCAN_PROGRESS);
        scanSeconds = 0;
    }

    private void switchStep(ScanStep step) {
        // Switching to the step already shown is a no-op, so a fragment is never replaced onto
        // itself.
        if (isFinishing() || isDestroyed() || currentStep == step) {
            return;
        }
        LogUtils.d(TAG, "currentStep:" + step.name());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (step == ScanStep.SCAN_START) {
            if (scanDeviceFragmentRef == null || scanDeviceFragmentRef.get() == null) {
                LogUtils.d(TAG, "ScanDeviceFragment");
                //搜索
                ScanDeviceFragment fragment = new ScanDeviceFragment();
                scanDeviceFragmentRef = new WeakReference<>(fragment);
            }
            setTitleVisible(true);
            transaction.replace(R.id.fcv_content, scanDeviceFragmentRef.get(), "ScanDeviceFragment");
        } else if (step == ScanStep.SCAN_RESULT) {
            if (scanResultFragmentRef == null || scanResultFragmentRef.get() == null) {
                LogUtils.d(TAG, "ScanResultFragment");
                //搜索结果
                ScanResultFragment fragment = new ScanResultFragment();
                scanResultFragmentRef = new WeakReference<>(fragment);
            }
            setTitleVisible(true);
            transaction.replace(R.id.fcv_content, scanResultFragmentRef.get(), "ScanResultFragment");
        } else if (step == ScanStep.SCAN_CONNECT) {
            if (connectDeviceFragmentRef == null || connectDeviceFragmentRef.get() == null) {
                LogUtils.d(TAG, "ConnectDeviceFragment");
                //连接
                ConnectDeviceFragment fragment = new ConnectDeviceFragment();
                connectDeviceFragmentRef = new WeakReference<>(fragment);
            }
            setTitleVisible(true);
            transaction.replace(R.id.fcv_content, connectDeviceFragmentRef.get(), "ConnectDeviceFragment");
        }
        // commitAllowingStateLoss lets the switch proceed after state is saved. Executing pending
        // transactions at once attaches the fragment before callers such as restartScan call
        // setScanning on it.
        transaction.commitAllowingStateLoss();
        try {
            fragmentManager.executePendingTransactions(); // 确保事务立即执行
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set only after the transaction, so a switch skipped for a closing activity leaves the
        // old step recorded.
        currentStep = step;
    }

    @Override
    protected void observeData() {
        // Both observers follow this activity's lifecycle, so they deliver only while it is
        // started.
        viewModel = new ViewModelProvider(this).get(ManualConnectViewModel.class);
        viewModel.scanDeviceLists.observe(this, this::onScanDevicesUpdated);
        viewModel.stopScanLiveData.observe(this, this::onStopScanReached);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // From connect, back returns to the result list, starts a new scan and stops the connect
        // ticks. From results, back returns to the scan screen and resets the helper's scan state.
        // From the scan screen it leaves the activity.
        if (currentStep == ScanStep.SCAN_CONNECT) {
            switchStep(ScanStep.SCAN_RESULT);
            startScan();
            cancelConnectTimeout();
        } else if (currentStep == ScanStep.SCAN_RESULT) {
            switchStep(ScanStep.SCAN_START);
            if (scanDeviceFragmentRef != null && scanDeviceFragmentRef.get() != null) {
                scanDeviceFragmentRef.get().setScanning(true);
            }
            cancelScanProgress();
            ScanDeviceHelper.getInstance(this).resetScanState();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Results map device addresses to success flags. An event without the selected address
     * finishes the activity only when it carries a true hasBind entry.
     */
    @Subscribe(tags = "EVENT_BUS_TAG_BIND_SUCCESS", threadMode = ThreadMode.MAIN)
    public void onBindGMAResult(@Nullable MessageEvent<HashMap<String, Boolean>> result) {
        if (result != null) {
            LogUtils.d(TAG, "onBindGMAResult:" + result.a());
            if (currentCheckedBean == null || currentCheckedBean.getBluetoothDevice() == null) {
                LogUtils.d(TAG, "onBindGMAResult mCurrentCheckedBean is null");
                return;
            }

            String address = currentCheckedBean.getBluetoothDevice().getAddress();
            if (result.a() == null || !result.a().containsKey(address)) {
                LogUtils.d(TAG, "return, not contain, address:" + address);
                if (result.a() != null && result.a().containsKey("hasBind") && Boolean.TRUE.equals(result.a().get("hasBind"))) {
                    finish();
                }
                return;
            }

            // A missing or null flag counts as failure, which also makes onDestroy schedule a
            // rescan alarm.
            Boolean bindResult = result.a().get(address);
            hasBound = Boolean.TRUE.equals(bindResult);
            if (hasBound) {
                handler.postDelayed(this::finishIfConnecting, 500);
            } else {
                //绑定失败
                if (currentStep == ScanStep.SCAN_CONNECT) {
                    connectTicks = 0;
                    handler.removeMessages(MSG_CONNECT_PROGRESS);
                    handler.postDelayed(this::resetToScanStart, 500);
                }
            }
        }
    }

    /**
     * Progress maps addresses to percentages. The selected device's value overwrites
     * connectProgress, and the next connect tick continues from it, so an absent entry resets it
     * to 0. Example: 45 lands in the 31 to 60 band, which then advances one per tick up to 60.
     */
    @Subscribe(tags = "EVENT_BUS_TAG_BIND_PROGRESS", threadMode = ThreadMode.MAIN)
    public void onBindProgress(@Nullable MessageEvent<HashMap<String, Integer>> result) {
        try {
            if (result == null || result.a() == null) {
                LogUtils.d(TAG, "onBindProgress event is null, return");
                return;
            }

            if (currentCheckedBean == null || currentCheckedBean.getBluetoothDevice() == null) {
                LogUtils.d(TAG, "mCurrentCheckedBean is null, return");
                return;
            }

            String address = currentCheckedBean.getBluetoothDevice().getAddress();
            HashMap<String, Integer> event = result.a();

            Integer progress = 0;
            if (event.containsKey(address)) {
                progress = event.get(address);
            }

            LogUtils.d(TAG, "onBindProgress progress:" + progress.toString());
            connectProgress = progress;
        } catch (Exception e) {
            LogUtils.d(TAG, "onBindProgress error:" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // removeCallbacksAndMessages(null) drops every queued message and runnable, including
        // delayed restartScan and finish posts. The service intent then asks for the scan to stop.
        cancelScanProgress();
        handler.removeMessages(MSG_SCAN_RESULT);
        handler.removeMessages(MSG_CONNECT_PROGRESS);
        handler.removeCallbacksAndMessages(null);
        Intent stopScanIntent = new Intent();
        stopScanIntent.setClass(WowApp.getAppContext(), BluetoothDeviceService.class);
        stopScanIntent.putExtra("gma_wake_up_way", "wake_up_by_stop_scan_device");
        WowApp.getAppContext().startService(stopScanIntent);

        // Set only after a reported bind failure; the ViewModel alarm fires three seconds from
        // now.
        if (!hasBound) {
            //连接失败，这里重新开启扫描
            viewModel.scheduleExactAlarm(System.currentTimeMillis() + 3000);
        }
    }

    /**
     * Records the device picked in the result list; startConnect and both bind handlers key off
     * its address.
     */
    public void onItemClick(ScanDeviceBean view) {
        currentCheckedBean = view;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the connect step, hands the device to the ViewModel, and starts the tick chain one
     * second later. connectProgress and connectTicks keep any values left by earlier steps unless
     * cancelConnectTimeout or restartScan cleared them.
     */
    public void startConnect() {
        LogUtils.d(TAG, "startConnect");
        // 开始连接设备
        if (currentCheckedBean != null) {
            switchStep(ScanStep.SCAN_CONNECT);
            //预绑定服务
            viewModel.startConnect(currentCheckedBean);
            //更新连接界面
            handler.sendEmptyMessageDelayed(MSG_CONNECT_PROGRESS, 1000);
        }
    }

    /**
     * Stops any running scan and cancels the pending alarm before starting a new scan and its
     * one-second counter.
     */
    public void startScan() {
        viewModel.stopScan();
        viewModel.cancelScheduleAlarm();
        viewModel.startScan();
        handler.sendEmptyMessageDelayed(MSG_SCAN_PROGRESS, SCAN_TICK_DELAY);
    }
}
