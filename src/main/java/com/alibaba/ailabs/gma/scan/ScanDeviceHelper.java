/*
 * Runs one shared scanner for GMA glasses. It binds BluetoothDeviceService, starts and stops its
 * scans, turns each reported device into a ScanDeviceBean and hands that bean to the manual scan
 * page, an EventBus event or a bottom-sheet dialog. A found device passes through leScanCallback,
 * which drops ignored, outranked and repeated addresses. It then goes to handleBluetoothDevice,
 * which parses the advertised pid, fetches product info (or falls back to built-in JSON) and
 * builds the bean, and finally to dispatchScanResult, which picks the destination from the top
 * activity and the state flags. shownDeviceBean, discoveredAddresses and ignoreMap are shared by
 * these steps and decide which later reports are suppressed, while connectDeviceBean and
 * deviceUuid carry the chosen device into provisioning and bind results. The first beginScan only
 * binds the service, and the first scan starts once both the service connection and a home resume
 * have been seen.
 */
package com.alibaba.ailabs.gma.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.alibaba.ailabs.gma.handler.NoLeakHandler;
import com.alibaba.ailabs.gma.handler.NoLeakHandlerInterface;
import com.alibaba.ailabs.gma.manager.GmaAiLiveManager;
import com.alibaba.ailabs.gma.manager.GmaBleWakeupDeviceManager;
import com.alibaba.ailabs.gma.manager.GuideCallback;
import com.alibaba.ailabs.gma.scan.mtop.DeviceProductInfo;
import com.alibaba.ailabs.gma.service.BluetoothDeviceService;
import com.alibaba.ailabs.gma.service.GMAServiceImpl;
import com.alibaba.ailabs.gma.ui.BindGlassesFailBluetoothActivity;
import com.alibaba.ailabs.gma.ui.BindGlassesFailNetworkActivity;
import com.alibaba.ailabs.gma.ui.BindGlassesFailNormalActivity;
import com.alibaba.ailabs.gma.ui.BindGlassesSuccessActivity;
import com.alibaba.ailabs.gma.ui.ManualScanActivity;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.ailabs.iot.aisbase.RequestManage;
import com.alibaba.ailabs.iot.aisbase.callback.ILeScanCallback;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.gmasdk.GmaBluetoothDevice;
import com.alibaba.ailabs.iot.gmasdk.GmaBluetoothManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.NetworkUtils;
import com.alibaba.wow.commonservice.HomeStatusService;
import com.alibaba.wow.network.mtop.Callback;
import com.alibaba.wow.router.OService;

import datasource.NetworkCallback;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MessageEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Scans for GMA devices and shows the found device to the user.
 */
public class ScanDeviceHelper implements NoLeakHandlerInterface {
    private final String TAG = "GMA.ScanDeviceHelper";
    private String scanTag;
    //扫描关闭时间
    private static final int SCAN_TIMEOUT_MILLIS = 1 * 60 * 1000;

    /**
     * Set only when the service connection delivers a LocalBinder; while it is null,
     * startBluetoothScan requests no scan and onHomeResume does not start the first scan.
     */
    private BluetoothDeviceService bluetoothService;

    /**
     * Single shared helper, created lazily by getInstance under the class lock.
     */
    private static ScanDeviceHelper instance;
    /**
     * Application context taken in the constructor, so it outlives any activity; setAppContext can
     * replace it with whatever context is passed.
     */
    private Context appContext;
    /**
     * Set true by startScan before the real start is posted to the main thread, and cleared by
     * stopScan and forceStopScan; startBluetoothScan re-checks it, so a stop that lands before the
     * posted task runs cancels the start.
     */
    private volatile boolean isScanning;
    /**
     * Becomes true on a home resume and no shown code sets it back; serviceConnection uses it to
     * decide whether to start the first scan right after binding.
     */
    private boolean isHomeVisible = false;
    /**
     * Online notifications travel under the bind-uuid tag string, so senders must post with that
     * string, not with text matching this constant's name.
     */
    private static final String EVENT_BUS_TAG_DEVICE_ONLINE = "EVENT_BUS_TAG_BIND_UUID";
    private static final String EVENT_BUS_TAG_DEVICE_OFFLINE = "EVENT_BUS_TAG_DEVICE_OFFLINE";
    private static final String EVENT_BUS_TAG_BIND_SUCCESS = "EVENT_BUS_TAG_BIND_SUCCESS";
    /**
     * Addresses already passed to handleBluetoothDevice during the current scan, so onDeviceFound
     * drops repeats. An address is removed again when no resumed page could show it or when it
     * lost to the shown device, which gives it another chance on its next report. The whole list
     * is cleared whenever scanning stops.
     */
    protected List<String> discoveredAddresses;
    /**
     * Listener of the manual scan page, set by beginScan and dropped by resetScanState;
     * dispatchScanResult and onScanResult test only whether this reference is set, not whether its
     * listener is still alive.
     */
    private WeakReference<IScanResult> scanResultRef;
    /**
     * Weak handle on the bottom-sheet dialog; showFindGlassesDialog builds a new dialog when this
     * is null or its referent has been collected.
     */
    private WeakReference<FindGlassesDialog> dialogRef;
    /**
     * Set in showFindGlassesDialog and read straight away to hand the bean to the dialog.
     */
    private WeakReference<ScanDeviceBean> beanRef;
    public static final String BOTTOM_POPUP_TAG = "SCAN_DEVICE_BOTTOM_POPUP";
    private WeakReference<FindGlassesDialog.IDialogClickListener> listenerRef;
    /**
     * Is handed scanDeviceBeans in getScanDeviceList and dispatchScanResult, and supplies device
     * lookup by MAC, status by address and the MAC used as the ignore key.
     */
    protected ScanDeviceBeanManager beanManager;
    /**
     * Beans built from product info; a newly built bean replaces an earlier one for the same MAC
     * unless that earlier bean has a non-zero position, in which case no new bean is built.
     */
    protected List<ScanDeviceBean> scanDeviceBeans;
    /**
     * Keys are MACs with colons removed and in lower case, e.g. AA:BB:CC:DD:EE:01 is stored as
     * aabbccddee01. A non-zero value marks the device ignored; ignoreDevice and the dialog's close
     * button store 1.
     */
    protected HashMap<String, Integer> ignoreMap;
    /**
     * Device currently offered to the user through the dialog or the AI Live event. While it is
     * set, the same address and any device with a weaker signal are skipped. It is cleared by
     * ignoring, closing, clearShownDevice, manual entry and the record resets.
     */
    private ScanDeviceBean shownDeviceBean;
    /**
     * True until the first scan starts from either the service connection or a home resume; while
     * it is true, beginScan binds the service instead of scanning.
     */
    private boolean firstStart = true;
    /**
     * Whether results go to the manual scan page. beginScan sets it, and dispatchScanResult
     * switches it on when the manual page with a listener is on top. stopScan, forceStopScan and
     * resetScanState clear it, and startScan restores it around its own internal stop.
     */
    private volatile boolean isManual = false;

    /**
     * While true, results from the service scan are dropped. The dialog's connect button sets it;
     * closing or dismissing the dialog clears it.
     */
    private volatile boolean isConnecting = false;

    /**
     * Device chosen for provisioning. onBindResult matches bind results against its address, and
     * scheduleResets clears it one second after a result.
     */
    private ScanDeviceBean connectDeviceBean;

    /**
     * Online state per device uuid from the online and offline events. Offline sets an entry to
     * false instead of removing it, so hasBindDevices must check the values, not the size.
     */
    private ConcurrentHashMap<String, Boolean> bindStateMap;//key: device uuid

    /**
     * Uuid of the device last reported online, emptied by any offline event; it is sent to the
     * success page and to the guide skill request.
     */
    private String deviceUuid = "";

    /**
     * Private prefs read by MAC address to override the product name shown for a scanned device.
     */
    private SharedPreferences dataPrefs;

    /**
     * Main-looper handler used for the delayed resets, for delayed dialog dismissal and to run
     * startBluetoothScan on the main thread.
     */
    private final Handler mainHandler = new NoLeakHandler(Looper.getMainLooper(), this).getHandler();

    /**
     * Runs once, from getInstance. It creates the empty collections and maps, registers this
     * helper with EventBus unless it is already registered, opens the prefs and adds the home
     * listener that can start the first scan.
     */
    private ScanDeviceHelper(Context context) {
        appContext = context.getApplicationContext();
        discoveredAddresses = new ArrayList<>();
        beanManager = new ScanDeviceBeanManager();
        scanDeviceBeans = new ArrayList<>();
        ignoreMap = new HashMap<>();
        bindStateMap = new ConcurrentHashMap<>();
        if (!EventBus.f().m(this)) {
            EventBus.f().u(this);
        }
        dataPrefs = context.getSharedPreferences(
                "wow_data", Context.MODE_PRIVATE);
        OService.getService(HomeStatusService.class).addHomeStatusListener(homeStatusListener);
    }

    /**
     * The context is used only by the first call; later calls return the same helper whatever
     * context they pass. The lock ensures that concurrent first calls build only one instance.
     */
    public static ScanDeviceHelper getInstance(Context context) {
        synchronized (ScanDeviceHelper.class) {
            if (instance == null) {
                instance = new ScanDeviceHelper(context);
            }
        }
        return instance;
    }

    /**
     * Posts two resets: after delay the dialog is dismissed and the shown device cleared, after
     * delay2 the connecting device is dropped. Every caller passes 250 and 1000 ms, so the dialog
     * goes first and the connecting device about three quarters of a second later.
     */
    private void scheduleResets(long delay, long delay2) {
        if (mainHandler != null) {
            mainHandler.postDelayed(() -> clearShownDevice(), delay);
            mainHandler.postDelayed(() -> clearConnectDeviceDelayed(), delay2);
        }
    }

    public ScanDeviceBean getConnectDeviceBean() {
        return connectDeviceBean;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    /**
     * True only when at least one uuid is currently marked online; an empty map, or one holding
     * only offline entries, gives false.
     */
    public boolean hasBindDevices() {
        if (bindStateMap == null || bindStateMap.isEmpty()) {
            return false;
        }
        LogUtils.d(TAG, "hasBindDevices size:" + bindStateMap.size());
        return bindStateMap.containsValue(true);
    }

    /**
     * Normalises the address the same way addIgnoredMac does before the lookup. An unknown address
     * or a stored 0 counts as not ignored, and a null or empty address is looked up unchanged.
     */
    public boolean isIgnored(String address) {
        if (!TextUtils.isEmpty(address)) {
            address = address.replace(":", "").toLowerCase(Locale.ROOT);
        }
        if (ignoreMap.get(address) != null && ignoreMap.get(address) != 0) {
            return true;
        }
        return false;
    }

    public boolean isScanning() {
        return isScanning;
    }

    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public void setConnectDeviceBean(ScanDeviceBean connectDeviceBean) {
        this.connectDeviceBean = connectDeviceBean;
    }

    /**
     * Refreshes the manager's copy of the list before asking it for devices; appendConnecting is
     * passed on unchanged.
     */
    public List<ScanDeviceBean> getScanDeviceList(boolean appendConnecting) {
        beanManager.setScanDeviceBeans(scanDeviceBeans);
        return beanManager.getScanDevices(appendConnecting);
    }

    /**
     * Checks only that a reference was stored, not that the listener behind it is still alive.
     */
    public boolean hasScanResultListener() {
        return scanResultRef != null;
    }

    /**
     * Expects the bean's model and info to be present, because the log lines read the MAC and
     * product view id from them. It always dispatches with device type 1 and the bottom-popup tag.
     */
    protected void updateScanDevice(ScanDeviceBean scanDeviceBean) {
        LogUtils.e(TAG, "scan device-->scanDeviceBean:" + scanDeviceBean);
        if (scanDeviceBean != null) {
            LogUtils.d(TAG, "updateDevice2 guangbo mac : " + scanDeviceBean.getModel().getInfo().getMac());
            LogUtils.d(TAG, "updateDevice2 pid: " +scanDeviceBean.getModel().getInfo().getProductViewId());
            dispatchScanResult(scanDeviceBean, 1, BOTTOM_POPUP_TAG);
        }
    }

    /**
     * 将需要显示的扫描设备交给手动扫描页、AI Live 页面或发现设备弹窗
     *
     * @param tag
     */
    private void dispatchScanResult(ScanDeviceBean scanDeviceBean, int deviceType, String tag) {
        LogUtils.d(TAG, "send thread:" + Thread.currentThread().getName());
        try {
            // With removal enabled, a device that loses to the shown one is also taken out of
            // discoveredAddresses, so its next report is handled as new.
            if (shouldSkipDevice(scanDeviceBean.getBluetoothDevice(),true))
                return;
            BluetoothDeviceWrapper bluetoothDevice = scanDeviceBean.getBluetoothDevice();
            beanManager.setScanDeviceBeans(scanDeviceBeans);
            // The cast expects the current activity to be a FragmentActivity; any other type
            // throws, and the catch below absorbs the exception.
            FragmentActivity activity = (FragmentActivity) WowApp.getCurrentActivity();
            // Nothing can be shown without a resumed activity. The address is therefore dropped
            // from discoveredAddresses, so the next report of this device is handled again.
            if (activity == null || activity.isDestroyed() || activity.isFinishing() ||
                    activity.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                String address = bluetoothDevice.getAddress();
                LogUtils.d(TAG, "topActivity is null or not RESUMED, macAddress:" + address);
                boolean isRemove = discoveredAddresses.remove(address);
                LogUtils.d(TAG, "remove result:" + isRemove);
                return;
            }
            LogUtils.d(TAG, "isManual:" + isManual);
            boolean isManualActivity = activity instanceof ManualScanActivity;
            boolean scanResultNotNull = scanResultRef != null;
            LogUtils.d(TAG, "isManualActivity:" + isManualActivity
                    + ", scanResultNotNull:" + scanResultNotNull);
            // Being on the manual page with a listener switches the helper into manual mode even
            // when beginScan was not manual, and the flag stays on until a stop or reset.
            if (isManualActivity && scanResultNotNull) {
                isManual = true;
            }
            boolean isAiLive = GMAServiceImpl.getInstance().isAILive();
            LogUtils.d(TAG, "isAiLive:" + isAiLive);
            // Destinations are tried in order: the manual page's listener, then the AI Live event,
            // then the dialog. In manual mode nothing is recorded as shown, so the shown-device
            // filter keeps its previous value.
            if (isManual) {
                if (scanResultNotNull) {
                    //如果是手动流程的话，因为设备列表界面的刷新是基于此次回调的
                    scanResultRef.get().onDeviceScanned(scanDeviceBean);
                }
            } else if (isAiLive) {
                //使用EventBus发出消息，给到前端页面
                EventBus.f().p("EVENT_BUS_TAG_FIND_BEAN", scanDeviceBean);
                // Recording the bean makes the same address and any weaker device skip until it is
                // cleared.
                shownDeviceBean = scanDeviceBean;
            } else {
                // runOnUiThread runs the dialog code at once when already on the main thread and
                // queues it there from any other thread; showFindGlassesDialog records the shown
                // device itself.
                activity.runOnUiThread(() -> showFindGlassesDialog(activity, scanDeviceBean));
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "send error:" + e.getMessage());
        }
    }

    /**
     * Compares a candidate with the shown device. The same address is skipped, and a different
     * address is skipped when its RSSI is lower: with the shown device at -60, a scan at -75 is
     * skipped while one at -55 passes, and equal values pass. With nothing shown, every device
     * passes. Only the weaker-device case removes the address when isNeedRemoveId is true.
     */
    private boolean shouldSkipDevice(BluetoothDeviceWrapper scanDevice,boolean isNeedRemoveId) {
        if (shownDeviceBean == null) {
            return false;
        }
        String showAddress = shownDeviceBean.getBluetoothDevice().getAddress();
        String scanAddress = scanDevice.getAddress();
        LogUtils.d(TAG, "showAddress:" + showAddress + ", scanAddress:" + scanAddress);
        if (showAddress.equals(scanAddress)) {
            //如果为同一个设备
            LogUtils.d(TAG, "the same device");
            return true;
        }
        int showRssi = shownDeviceBean.getBluetoothDevice().getRssi();
        int scanRssi = scanDevice.getRssi();
        LogUtils.d(TAG, "showRssi:" + showRssi + ", scanRssi:" + scanRssi);
        if (scanRssi < showRssi) {
            LogUtils.d(TAG, "not show scan device");
            if (isNeedRemoveId) {
                boolean remove = discoveredAddresses.remove(scanAddress);
                LogUtils.d(TAG, "remove result:" + remove);
            }
            return true;
        }
        return false;
    }

    /**
     * The device being connected is bound: scanning for more glasses stops.
     */
    public void onBindSuccess(Context context) {
        LogUtils.d(TAG, "onBindSuccess, stop scan");
        stopScan();
    }

    /**
     * Sends deviceUuid and, when a connecting device exists, its Bluetooth device as extras; the
     * caller must pass a live activity.
     */
    private void openBindSuccessPage(Activity activity) {
        //跳转到绑定成功界面
        Intent intent = new Intent();
        intent.setClass(activity, BindGlassesSuccessActivity.class);
        intent.putExtra("device_uuid", deviceUuid);
        if (connectDeviceBean != null) {
            intent.putExtra("bind_device", connectDeviceBean.getBluetoothDevice());
        }
        activity.startActivity(intent);
    }

    /**
     * Starts the page only when the top activity is alive and not finishing, and otherwise only
     * logs; the MAC is passed on with its colons.
     */
    private void openBindFailBluetoothPage(String macAddress) {
        Activity topActivity = WowApp.getCurrentActivity();
        if (topActivity != null && !topActivity.isDestroyed() && !topActivity.isFinishing()) {
            //跳转到绑定失败界面
            Intent intent = new Intent(topActivity, BindGlassesFailBluetoothActivity.class);
            intent.putExtra("device_mac_address", macAddress);
            topActivity.startActivity(intent);
        } else {
            LogUtils.d("GMA", "topActivity is null");
        }
    }

    /**
     * Does nothing when no live top activity exists; the MAC is passed on unchanged.
     */
    private void openBindFailNormalPage(String macAddress) {
        Activity activity = WowApp.getCurrentActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            //跳转到绑定失败界面
            Intent intent = new Intent();
            intent.setClass(activity, BindGlassesFailNormalActivity.class);
            intent.putExtra("device_mac_address", macAddress);
            activity.startActivity(intent);
        }
    }

    private void openBindFailNetworkPage() {
        Activity activity = WowApp.getCurrentActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            //跳转到网络错误界面
            Intent intent = new Intent();
            intent.setClass(activity, BindGlassesFailNetworkActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Serves as the first delayed reset; dismissing the dialog also clears isConnecting, so scan
     * results flow again.
     */
    private void clearShownDevice() {
        dismissDeviceDialog();
        shownDeviceBean = null;
    }

    private void clearConnectDeviceDelayed() {
        clearConnectDeviceBean();
    }

    public void clearConnectDeviceBean() {
        if (connectDeviceBean != null) {
            connectDeviceBean = null;
        }
    }

    /**
     * Clears the shown device so it no longer outranks other devices, then stores the bean's MAC
     * with value 1; a null bean only clears the shown device.
     */
    public void ignoreDevice(ScanDeviceBean scanDeviceBean) {
        shownDeviceBean = null;
        if (scanDeviceBean != null) {
            String mac = beanManager.getDeviceMac(scanDeviceBean);
            addIgnoredMac(mac, 1);
        }
    }

    /**
     * Recreates the map when needed and stores num under the normalised MAC; a null or empty MAC
     * stores nothing. A num of 0 keeps the key present, but isIgnored treats it as not ignored.
     */
    public void addIgnoredMac(String mac, int num) {
        if (ignoreMap == null) {
            ignoreMap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.replace(":", "").toLowerCase(Locale.ROOT);
        }
        if (!TextUtils.isEmpty(mac)) {
            ignoreMap.put(mac, num);
        }
    }

    /**
     * Asks the default adapter for an A2DP proxy and, once it is connected, invokes a connect
     * method on it that is looked up by reflection. If that lookup or call fails, a
     * connection-state broadcast marked connected is sent instead. Any failure while getting the
     * adapter or proxy is printed and otherwise ignored.
     */
    public void connectA2dp(final Context context, final BluetoothDevice device) {
        try {
            BluetoothAdapter aba = BluetoothAdapter.getDefaultAdapter();
            aba.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (profile == BluetoothProfile.A2DP) {
                        BluetoothA2dp a2dp = (BluetoothA2dp) proxy;
                        try {
                            a2dp.getClass().getMethod("connect", new Class[]{BluetoothDevice.class}).invoke(a2dp, device);
                        } catch (Throwable e) {
                            Intent intent = new Intent("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
                            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                            intent.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED);
                            try {
                                // A SecurityException from the broadcast is logged, so a rejected
                                // broadcast does not escape the proxy callback.
                                context.sendBroadcast(intent);
                            } catch (SecurityException se) {
                                LogUtils.e(TAG, "connectA2dp broadcast error:" + se.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                }

            }, BluetoothProfile.A2DP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears isConnecting even when no dialog is alive, so any call re-enables scan results.
     * dismissAllowingStateLoss allows this to run after the activity has saved its state, and
     * dialogRef itself is kept.
     */
    public void dismissDeviceDialog() {
        try {
            LogUtils.d(TAG, "dismissDeviceDialog mWeakRefDialog == null:" + (dialogRef == null));
            isConnecting = false;
            if (dialogRef != null && dialogRef.get() != null) {
                //hide dialog
                dialogRef.get().dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "dismissDeviceDialog error:" + e.getMessage());
        }
    }

    /**
     * Handles a map from device address to bind result on the main thread. Without a connecting
     * device, any true entry still notifies the service and runs the update check. Otherwise only
     * the entry for the connecting device's address counts: success opens the success page (asking
     * the guide skill first when the new live guide is on), failure opens the network, re-bond or
     * generic failure page, and both paths end in the delayed resets.
     */
    @Subscribe(tags = EVENT_BUS_TAG_BIND_SUCCESS, threadMode = ThreadMode.MAIN)
    public void onBindResult(@Nullable MessageEvent<HashMap<String, Boolean>> event) {
        try {
            if (event == null) {
                LogUtils.d("GMA", "onBindGMAResult event is null");
                return;
            }
            LogUtils.d("GMA", "onBindGMAResult event:" + event.a());
            if (connectDeviceBean == null || connectDeviceBean.getBluetoothDevice() == null) {
                LogUtils.d("GMA", "onBindGMAResult connectDeviceBean is null");
                if (event.a() != null && event.a().containsValue(true)) {
                    bluetoothService.notifyBindSuccess();
                    LogUtils.d("GMA", "onBindGMAResult checkForceUpdate");
                    GMAServiceImpl.getInstance().checkForceUpdate(null, true);
                }
                return;
            }
            String address = connectDeviceBean.getBluetoothDevice().getAddress();
            LogUtils.d("GMA", "onBindGMAResult address:" + address);
            // Results for other addresses are ignored; a map holding only another pair of glasses'
            // MAC leaves the dialog and the connecting device untouched.
            if (event.a() == null || !event.a().containsKey(address)) {
                LogUtils.d("GMA", "return, not contain address:" + address);
                return;
            }
            Boolean success = event.a().get(address);
            FragmentActivity activity = (FragmentActivity) WowApp.getCurrentActivity();
            // No page can be opened, so the service is notified only of a success and the resets
            // are scheduled.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                LogUtils.d("GMA", "topActivity is null");
                if (Boolean.TRUE.equals(success)) {
                    bluetoothService.notifyBindSuccess();
                }
                scheduleResets(250, 1000);
                return;
            }
            LogUtils.d(TAG, "connectDeviceBean != null:" + (connectDeviceBean != null));
            if (connectDeviceBean != null || activity instanceof ManualScanActivity && scanResultRef != null) {
                if (Boolean.TRUE.equals(success)) {

                    boolean isNewLiveGuide = GMAServiceImpl.getInstance().isNewLiveGuide();
                    LogUtils.d("GMA", "onBindGMAResult newLiveGuide:" + isNewLiveGuide);
                    // With the new live guide, the service is notified and the resets scheduled
                    // only inside the guide callback, and the success page opens only when the
                    // guide did not start.
                    if (isNewLiveGuide) {
                        GmaAiLiveManager.getInstance().requestGuideSkill(deviceUuid, new GuideCallback() {
                            @Override
                            public void onGuideResult(boolean isStart) {
                                LogUtils.d("GMA", "hasOpenUrl:" + isStart);
                                bluetoothService.notifyBindSuccess();
                                scheduleResets(250, 1000);
                                if (!isStart) {
                                    openBindSuccessPage(activity);
                                }
                            }
                        });
                    } else {
                        // Opens the page at once; the resets then dismiss the dialog after 250 ms
                        // and drop the connecting device after 1000 ms.
                        openBindSuccessPage(activity);
                        scheduleResets(250, 1000);
                    }
                } else {
                    //失败的弹窗
                    boolean isRebond = event.a().containsKey("reBonded");
                    // A "reBonded" key in the result map marks the re-bond case. The network check
                    // comes first, so without a network the network page is shown even for a
                    // re-bond.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        openBindFailNetworkPage();
                    } else if (isRebond) {
                        // After a re-bond failure, the device's ignore entry, discovered mark and
                        // shown state are all dropped, so the next scan can offer it again.
                        openBindFailBluetoothPage(address);
                        //重置扫描记录
                        resetScanAndIgnoreRecord(address);
                    } else {
                        openBindFailNormalPage(address);
                    }
                    scheduleResets(250, 1000);
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "onBindGMAResult error:" + e.getMessage());
        }
    }

    /**
     * Any offline event empties deviceUuid, even one naming a different device from the current
     * one, and marks that uuid false instead of removing it; an empty payload is only logged.
     */
    @Subscribe(tags = EVENT_BUS_TAG_DEVICE_OFFLINE, threadMode = ThreadMode.MAIN)
    public void onDeviceOffline(@Nullable MessageEvent<String> event) {
        if (event != null && !TextUtils.isEmpty(event.a())) {
            String deviceUUID = event.a();
            LogUtils.d(TAG, "onDeviceOffline deviceUUID" + deviceUUID);
            deviceUuid = "";
            LogUtils.d(TAG, "onDeviceOffline hasBind" + bindStateMap.get(deviceUUID));
            //设备断开连接
            bindStateMap.put(deviceUUID, false);
        } else {
            LogUtils.d(TAG, "onDeviceOffline event is null");
        }
    }

    /**
     * Returns true on the first call of each calendar day, in the device's default time zone, and
     * stores that day as yyyy-MM-dd under "date" with a synchronous commit; later calls on the
     * same day return false. On the very first call the stored default never equals a formatted
     * date, so the result is true.
     */
    public boolean isNewDayToday(Context context) {
        Date date = new Date();
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(date);
        SharedPreferences sharedPreferences = context.getSharedPreferences("gma_jurisdiction_info", Context.MODE_PRIVATE);

        // 检查sharedPreferences是否为null
        if (sharedPreferences != null && !dateString.equals(sharedPreferences.getString("date", "0000-00-00"))) {
            sharedPreferences.edit().putString("date", dateString).commit();
            return true;
        }
        return false;
    }

    /**
     * Marks the uuid online and makes it the current deviceUuid; a later online event for another
     * device replaces it.
     */
    @Subscribe(tags = EVENT_BUS_TAG_DEVICE_ONLINE, threadMode = ThreadMode.MAIN)
    public void onDeviceOnline(@Nullable MessageEvent<String> event) {
        if (event != null && !TextUtils.isEmpty(event.a())) {
            String deviceUUID = event.a();
            deviceUuid = deviceUUID;
            LogUtils.d(TAG, "onDeviceOnLine deviceUUID:" + deviceUUID);
            bindStateMap.put(deviceUUID, true);
        } else {
            LogUtils.d(TAG, "onDeviceOnLine event is null");
        }
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtils.d(TAG, "handleMessage");
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Shows or updates the bottom-sheet dialog for a bean. Nothing is shown once the fragment
     * state has been saved. A dialog already added under the tag only receives the new bean and
     * becomes dialogRef. Otherwise a dialog is reused or created, wired with a fresh listener for
     * this bean and shown. In both the shown and the updated case, the bean becomes
     * shownDeviceBean.
     */
    private void showFindGlassesDialog(FragmentActivity activity, ScanDeviceBean bean) {

        try {
            FragmentManager fHelp = activity.getSupportFragmentManager();
            if (fHelp.isStateSaved()) {
                LogUtils.d(TAG, "FragmentManager state saved, skip show dialog");
                return;
            }
            // Pending transactions run first, so a dialog shown a moment ago is found by its tag
            // and not added a second time.
            fHelp.executePendingTransactions();
            Fragment exist = fHelp.findFragmentByTag("bottom_sheet_dialog");
            if (exist != null && exist.isAdded()) {
                LogUtils.d(TAG, "bottom_sheet_dialog already added, update device bean only");
                if (exist instanceof FindGlassesDialog) {
                    ((FindGlassesDialog) exist).setScanDeviceAndRefresh(bean);
                    this.dialogRef = new WeakReference<>((FindGlassesDialog) exist);
                }
                shownDeviceBean = bean;
                return;
            }
            LogUtils.d(TAG, "mWeakRefDialog is null:" + (dialogRef == null));
            if (dialogRef == null || dialogRef.get() == null) {
                LogUtils.d(TAG, "new FindGlassesDialog");
                FindGlassesDialog dialog = new FindGlassesDialog(386, false, false, false);
                this.dialogRef = new WeakReference<>(dialog);
            }

            // A new listener is made on each call and captures this bean and activity; onConnect
            // provisions whatever shownDeviceBean holds at click time, while onClose ignores the
            // captured bean's MAC.
            FindGlassesDialog.IDialogClickListener listener = new FindGlassesDialog.IDialogClickListener() {

                private void dismissDialog() {
                    dismissDeviceDialog();
                }

                @Override
                public void onConnect() {
                    LogUtils.d("GMA", "FindGlassesDialog onConnect");
                    // isConnecting is set before the fast-click check, so even a filtered double
                    // tap blocks scan results until the dialog is closed or dismissed.
                    isConnecting = true;
                    if (GmaUtils.isFastClick()) {
                        LogUtils.d(TAG, "fastClick return");
                        return;
                    }
                    // Without a network, the failure page opens and the dialog is dismissed 250 ms
                    // later, which also clears isConnecting.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        openBindFailNetworkPage();
                        mainHandler.postDelayed(() -> dismissDialog(), 250);
                        return;
                    }
                    // Scanning stops before provisioning; the stop inside startProvisioning then
                    // returns at once because isScanning is already false.
                    stopScan();
                    connectDevice(shownDeviceBean);
                }
                @Override
                public void onClose() {
                    isConnecting = false;
                    if (GmaUtils.isFastClick()) {
                        LogUtils.d(TAG, "fastClick return");
                        return;
                    }
                    LogUtils.d(TAG, "send onClose");
                    if (dialogRef != null && dialogRef.get() != null) {
                        dialogRef.get().dismissAllowingStateLoss();
                    }
                    // Dropping dialogRef makes the next show build a new dialog, and the ignore
                    // entry stored below hides this device from later reports outside manual mode.
                    dialogRef = null;
                    shownDeviceBean = null;
                    String deviceMac = beanManager.getDeviceMac(bean);
                    addIgnoredMac(deviceMac, 1);
                }
            };
            // The listener and bean are held weakly here and handed to the dialog immediately.
            listenerRef = new WeakReference<>(listener);
            beanRef = new WeakReference<>(bean);
            dialogRef.get().setClickListener(listenerRef.get());
            dialogRef.get().setScanDeviceAndRefresh(beanRef.get());
            // A reused dialog instance that is still added is refreshed in place rather than shown
            // again.
            if (dialogRef.get().isAdded()) {
                LogUtils.d(TAG, "dialog instance already added, skip");
            } else {
                LogUtils.d(TAG, "showing FindGlassesDialog");
                dialogRef.get().show(fHelp, "bottom_sheet_dialog");
            }
            shownDeviceBean = bean;
        } catch (Exception e) {
            LogUtils.e(TAG, " show findGlassesDialog error:" + e.getMessage());
        }
    }

    /**
     * Fetches product info for a pid and address. A non-empty reply is parsed, tagged with type
     * and passed to the callback, while an empty or unparsable reply delivers nothing. When the
     * request fails, fallbackProductJson is parsed instead and given a fixed bind icon, so a
     * device with any positive pid still gets a bean. No path here calls the callback's onFailure.
     */
    protected void requestProductInfo(String type, int pid, String address, Callback<DeviceProductInfo> callback) {
        try {
            LogUtils.d(TAG, "setDeviceGetScanProductInfo ");
            RequestManage.getInstance().requestByIndex(pid, address, new NetworkCallback<String>() {
                @Override
                public void onSuccess(String bean) {
                    if (TextUtils.isEmpty(bean)) {
                        LogUtils.d(TAG, "getScanProductInfo result is null");
                        return;
                    }
                    try {
                        DeviceProductInfo deviceProductInfo = JSON.parseObject(bean, DeviceProductInfo.class);
                        if (deviceProductInfo == null) {
                            LogUtils.d(TAG, "getScanProductInfo deviceProduct is null");
                            return;
                        }
                        LogUtils.d(TAG, "getScanProductInfo success, deviceProductInfo:" + deviceProductInfo.toString());
                        deviceProductInfo.setType(type);
                        if (callback != null) {
                            callback.onSuccess(deviceProductInfo);
                        }
                    } catch (Exception e) {
                        LogUtils.d(TAG, e.getMessage());
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    LogUtils.e(TAG, "getScanProductInfo, errorCode=" + errorCode + ", desc" + errorMessage);

                    // 请求失败时使用内置的默认产品信息
                    DeviceProductInfo defaultDevice = JSON.parseObject(fallbackProductJson, DeviceProductInfo.class);
                    // The fallback must include a model; without one nothing is delivered.
                    if (defaultDevice == null || defaultDevice.getModel() == null) {
                        LogUtils.d(TAG, "setDeviceGetScanProductInfo respData is null");
                        return;
                    }
                    LogUtils.d(TAG, "getScanProductInfo failure, deviceProductInfo:" + defaultDevice.toString());
                    defaultDevice.setType(type);
                    defaultDevice.setBindIcon("https://assets.example/lottie/glasses/2df97bebf89312f4c90dc47185bbb6b2.json");
                    if (callback != null) {
                        callback.onSuccess(defaultDevice);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.d(TAG, "ignore:" + e.getMessage());
        }
    }

    /**
     * The first home resume starts the first scan only if the service is already bound; otherwise
     * the service connection starts it when it arrives. Destroying home stops any running scan.
     */
    private HomeStatusService.HomeStatusListener homeStatusListener = new HomeStatusService.HomeStatusListener() {
        @Override
        public void onHomeResume(Activity activity) {
            LogUtils.d(TAG, "onHomeResume");
            isHomeVisible = true;
            if (firstStart && bluetoothService != null) {
                LogUtils.i(TAG, "app first run, scan gma device, bind BluetoothDeviceService");
                firstStart = false;
                startScan("ScanAlarmReceiver->onServiceConnected0", false, null);
            }
        }

        @Override
        public void onHomeCreate(Activity activity) {
        }

        @Override
        public void onHomeStop(Activity activity) {
        }

        @Override
        public void onHomePause(Activity activity) {
            LogUtils.d(TAG, "onHomePause");
        }

        @Override
        public void onHomeDestroy(Activity activity) {
            stopScan();
        }
    };

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a LocalBinder from BluetoothDeviceService is accepted. The first scan starts
            // here only if home has already resumed, and clearing firstStart keeps this path and
            // the home listener from both starting it.
            if (service != null && service instanceof BluetoothDeviceService.LocalBinder) {
                BluetoothDeviceService.LocalBinder binder = (BluetoothDeviceService.LocalBinder) service;
                //We've bound to BluetoothDeviceService, cast the IBinder and get the BluetoothDeviceService instance
                bluetoothService = binder.getService();
                LogUtils.d(TAG, "onServiceConnected mFirstStart:" + firstStart + ", isHomeVisible:" + isHomeVisible);
                if (firstStart && isHomeVisible) {
                    LogUtils.i(TAG, "app first run, scan gma device, bind BluetoothDeviceService");
                    firstStart = false;
                    startScan("ScanAlarmReceiver->onServiceConnected1", false, null);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Filter between the service's results and handleBluetoothDevice. Ignored devices pass only in
     * manual mode. Devices outranked by the shown one are dropped without touching
     * discoveredAddresses, and repeats within a scan are logged and dropped.
     */
    private ILeScanCallback leScanCallback = new ILeScanCallback() {
        @Override
        public void onStartScan() {

        }

        @Override
        public void onStopScan() {

        }

        @Override
        public void onDeviceFound(BluetoothDeviceWrapper device, BluetoothDeviceSubtype deviceSubtype) {
            String macAddress = device.getAddress();
            LogUtils.d(TAG, "onAliBLEDeviceFound macAddress:" + macAddress);
            /**
             *   <--- 最低设备限制 --->
             * 1. 排除忽略的设备
             * 2. 排除最近扫描过的设备
             */


            boolean ignore = ScanDeviceHelper.getInstance(appContext).isIgnored(macAddress);
            LogUtils.d(TAG, "sendEventShowDialog ignore: " + ignore + ", isManual:" + isManual);
            if (ignore && !isManual) {
                return;
            }
            if (shouldSkipDevice(device,false)){
                return;
            }

            if (discoveredAddresses.contains(macAddress)) {
                LogUtils.d(TAG, "Ignore duplicate ble device:" + macAddress);

            } else {

                LogUtils.i(TAG, "scan success onAliBLEDeviceFound,guangbo mac=" + (TextUtils.isEmpty(macAddress) ? "null" : macAddress) + ", name:" + device.getName());
                LogUtils.i(TAG, "BLEScannerProxy handleAISBluetoothDevice---");
                // The cast expects the found device to be a GmaBluetoothDevice; device type 7 and
                // an empty device id are carried into the bean.
                handleBluetoothDevice((GmaBluetoothDevice) device, 7, "");
            }
        }
    };

    /**
     * Turns a found device into a ScanDeviceBean. It returns early when a bean with non-zero
     * position already exists for the MAC, when no manufacturer data was advertised, or when the
     * pid is not a positive integer. The address is marked discovered before the pid check, so a
     * bad pid is not retried during this scan. The product lookup then builds the bean, replaces
     * any earlier bean for the MAC, applies a stored name override and dispatches the result.
     */
    private void handleBluetoothDevice(GmaBluetoothDevice scanDevice, int deviceType, String deviceId) {
        if (!(scanDevice instanceof GmaBluetoothDevice)) {
            LogUtils.d(TAG, "handleAISBluetoothDevice is not gma device");
            return;
        }
        String mac = scanDevice.getAddress();
        LogUtils.d(TAG, "handleAISBluetoothDevice :deviceId:" + deviceId + ", guangbo mac=" + mac);
        ScanDeviceBean lastScanDeviceBean = beanManager.findDeviceByMac(mac);
        if (lastScanDeviceBean != null && lastScanDeviceBean.getPosition() != 0) {
            LogUtils.d(TAG, "handleAISBluetoothDevice mac33=");
            return;
        }
        LogUtils.d(TAG, "handleAISBluetoothDevice guangbo mac22=" + mac);
        LogUtils.d(TAG, "------handleAISBluetoothDevice updateDevice find ------ guangbo mac = " + mac);
        if (scanDevice.getAisManufactureDataADV() == null) {
            LogUtils.e(TAG, "--------------------handleAISBluetoothDevice :mac=" + mac + "; device.getAisManufactureDataADV() is null");
            return;
        }
        String pid = scanDevice.getAisManufactureDataADV().getPidStr();
        discoveredAddresses.add(scanDevice.getAddress());
        LogUtils.d(TAG, "handle AISBluetoothDevice: guangbo mac=" + scanDevice.getAddress() + ", pid:" + pid);
        int productKey = 0;
        // A pid such as "12a" fails to parse and leaves productKey at 0, which returns just below.
        try {
            productKey = Integer.parseInt(pid);
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "parse productKey error:" + e.toString());
        }
        LogUtils.d(TAG, "parser productKey:" + productKey);
        if (productKey <= 0)
            return;
        //更新/添加设备到扫描设备列表
        requestProductInfo("1", productKey, scanDevice.getAddress(), new Callback<DeviceProductInfo>() {
            @Override
            public void onSuccess(DeviceProductInfo bean) {
                // The list may have changed while the request was pending, so the position check
                // is repeated before building.
                ScanDeviceBean alreadyAddedDevice = beanManager.findDeviceByMac(mac);
                if (alreadyAddedDevice != null && alreadyAddedDevice.getPosition() != 0) {
                    return;
                }
                if (alreadyAddedDevice != null) {
                    scanDeviceBeans.remove(alreadyAddedDevice);
                    LogUtils.e("device_connect","handleAISBluetoothDevice scandevice--> alreadyAddedDevice:isRemove ="+scanDeviceBeans.remove(alreadyAddedDevice));
                }
                if (bean != null) {
                    // A MAC from the product data wins; the scanned address only fills an empty
                    // one. Device id, device type and product key are always overwritten.
                    if (TextUtils.isEmpty(bean.getMac())) {
                        bean.setMac(mac);
                    }
                    bean.setDeviceId(deviceId);
                    bean.setDevType("GMA_DEVICE");
                    bean.setProductKey(pid);
                    if (bean.getName() != null && !TextUtils.isEmpty(bean.getName())) {
                        bean.setProductName(bean.getName());
                    }
                }
                DiscoverDeviceModel model = new DiscoverDeviceModel(scanDevice, bean);
                String macAddress = model.getDevice() == null ? "" : model.getDevice().getAddress();
                model.setDeviceId(deviceId);
                // Status is read from the manager by address before the new bean joins the list.
                int status = beanManager.getDeviceStatus(macAddress);
                ScanDeviceBean scanDeviceBean = new ScanDeviceBean(model, status);
                scanDeviceBean.setTimestamp(System.currentTimeMillis());
                scanDeviceBean.setDeviceType(deviceType);
                scanDeviceBean.setBluetoothDevice(scanDevice);
                scanDeviceBeans.add(scanDeviceBean);
                // A non-empty pref stored under this exact scanned address replaces the product
                // name shown for the bean.
                String productViewId = dataPrefs.getString(macAddress, "");
                LogUtils.d(TAG, "macAddress:" + macAddress + ", productName:" + productViewId);
                if (!TextUtils.isEmpty(productViewId)) {
                    if (scanDeviceBean.getModel() != null && scanDeviceBean.getModel().getInfo() != null) {
                        scanDeviceBean.getModel().getInfo().setProductName(productViewId);
                    }
                }
                updateScanDevice(scanDeviceBean);
            }

            @Override
            public void onFailure(String bean, String message) {

            }
        });
    }

    /**
     * Forgets every ignored MAC, discovered address and the shown device, so any nearby device can
     * be offered again; scanning and connecting state are left as they are.
     */
    public void clearScanRecords() {
        LogUtils.d(TAG, "clearScanAndIgnoreRecord");
        if (ignoreMap != null)
            ignoreMap.clear();
        if (discoveredAddresses != null)
            discoveredAddresses.clear();
        if (shownDeviceBean != null)
            shownDeviceBean = null;
    }
    /**
     * Undoes the records for one device. The ignore key uses the normalised MAC, but
     * discoveredAddresses is searched with the raw string, so it must match the scanned format in
     * colons and case. The shown device is cleared only on a case-insensitive address match.
     */
    public void resetScanAndIgnoreRecord(String macAddress) {
        LogUtils.d(TAG, "resetScanAndIgnoreRecord macAddress:" + macAddress);
        if (macAddress == null || TextUtils.isEmpty(macAddress)) {
            LogUtils.d(TAG, "resetScanAndIgnoreRecord macAddress is null return");
            return;
        }
        String mac = macAddress.replace(":", "").toLowerCase(Locale.ROOT);
        if (ignoreMap != null && ignoreMap.containsKey(mac)) {
            LogUtils.d(TAG, "ignoreMap contains macAddress:" + macAddress);
            ignoreMap.remove(mac);
        }
        if (discoveredAddresses != null && discoveredAddresses.contains(macAddress)) {
            LogUtils.d(TAG, "mDiscoverdBLEDevices contains macAddress:" + macAddress);
            discoveredAddresses.remove(macAddress);
        }
        if (shownDeviceBean != null && shownDeviceBean.getBluetoothDevice() != null) {
            String address = shownDeviceBean.getBluetoothDevice().getAddress();
            LogUtils.d(TAG, "address:" + address);
            if (address.equalsIgnoreCase(macAddress)) {
                shownDeviceBean = null;
            }
        }
    }
    /**
     * Ends a manual session without stopping the scan: discovered addresses are cleared and the
     * listener dropped, so dispatch falls back to AI Live or the dialog.
     */
    public void resetScanState() {
        if (discoveredAddresses != null)
            discoveredAddresses.clear();
        isManual = false;
        scanResultRef = null;
    }

    /**
     * Records the bean so bind results can be matched to its address, then starts provisioning as
     * a first attempt.
     */
    public void connectDevice(ScanDeviceBean bean) {
        getInstance(appContext).setConnectDeviceBean(bean);
        startProvisioning(bean, false);
    }

    /**
     * Scanning always stops before StartProvisionManager connects; isRetry is passed through
     * unchanged.
     */
    public void startProvisioning(ScanDeviceBean bean, boolean isRetry) {
        stopScan();
        StartProvisionManager.getInstance(appContext).startConnect(bean, isRetry);
    }

    /**
     * 开始扫描；首次调用时先绑定 BluetoothDeviceService，连接成功后再开始扫描
     *
     * @param context
     * @param isShowDialog
     * @param tag 扫描来源
     */
   public void beginScan(Context context, boolean isManualEntry, WeakReference<IScanResult> resultRef, boolean isShowDialog, String tag) {
        // The listener and manual flag are stored before anything else, so even on the binding
        // path the later scan dispatches into this session.
        this.scanResultRef = resultRef;
        this.isManual = isManualEntry;
        LogUtils.i(TAG, "ScanDeviceHelper startScan");
        if (isManual) {
            //手动进入时需要clear shownDeviceBean
            shownDeviceBean = null;
        }
        // On the first call only the service is bound. The scan then starts from the connection or
        // home callback with no dialog flag and no address filter, so tag and isShowDialog from
        // this call are not passed on.
        if (firstStart) {
            LogUtils.i(TAG, "app first run, scan gma device, start BluetoothDeviceService");
            Intent intent = new Intent(context, BluetoothDeviceService.class);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        } else {
            startScan(tag, isShowDialog, null);
        }
    }

    /**
     * Stops any wake-up scan, then restarts an ongoing scan while keeping its manual flag, which
     * stopScan would clear. It marks scanning and posts the real start to the main thread;
     * scanDeviceAddress goes to the service unchanged, and null means an open scan.
     */
    public void startScan(String tag, boolean isShowDialog, String scanDeviceAddress) {
        LogUtils.d(TAG, "------start scan device------- from:" + tag + ", isStartScan:" + isScanning
                + ", isManual:" + isManual + ", scanDeviceAddress:" + scanDeviceAddress);
        if (GmaBleWakeupDeviceManager.getInstance().isScanning()) {
            GmaBleWakeupDeviceManager.getInstance().stopScan(WowApp.getApplication(), false);
        }
        //若当前正处于扫描状态，则需要停止扫描，重置时间
        if (isScanning) {
            boolean manual = isManual;
            stopScan();
            isManual = manual;
        }
        isScanning = true;
        mainHandler.post(() -> startBluetoothScan(tag, isShowDialog, scanDeviceAddress));
    }

    /**
     * Runs on the main thread and returns if a stop arrived after startScan posted it. The proxy
     * scan is stopped before the service scan starts; without a bound service nothing scans, while
     * isScanning remains true.
     */
    private void startBluetoothScan(String tag, boolean isShowDialog, String scanDeviceAddress) {
        if (!isScanning) {
            return;
        }
        GmaBluetoothManager.getInstance().stopProxyScan();
        if (bluetoothService != null) {
            bluetoothService.startScan(tag, isShowDialog, scanDeviceAddress, new ScanResultListener() {
                @Override
                public void onScanResult(Bundle data) {
                    LogUtils.d(TAG, "onScanResult isConnecting:" + isConnecting);
                    if (isConnecting) {
                        return;
                    }
                    GmaBluetoothDevice gmaDevice = null;
                    boolean showGmaDialog = false;
                    if (data != null) {
                        showGmaDialog = data.getBoolean("isShowDialog", false);
                        gmaDevice = data.getParcelable("onFoundDevice");
                    }
                    Activity topActivity = WowApp.getCurrentActivity();
                    if (showGmaDialog ||
                            (topActivity instanceof ManualScanActivity && scanResultRef != null)) {
                        LogUtils.i("GMA", "ScanDeviceHelper, genieDeviceScan, found GMA device, show dialog");
                        if (leScanCallback != null) {
                            leScanCallback.onDeviceFound(gmaDevice, BluetoothDeviceSubtype.GMA);
                        }
                    }
                }
            });
        }
    }


    /**
     * Does nothing when not scanning. Otherwise it clears the scanning and manual flags, stops the
     * manager's scan and forgets discovered addresses, so the next scan can report the same
     * devices again.
     */
    public void stopScan() {
        LogUtils.e(TAG, "-------stop scan device------- isStartScan:" + isScanning);
        if (!isScanning) {
            return;
        }
        isScanning = false;
        isManual = false;

        GmaBluetoothManager.getInstance().stopScan(appContext);
        discoveredAddresses.clear();
        GmaUtils.onScanStopped();


    }

    /**
     * Performs the same reset as stopScan, but runs even when isScanning is already false and uses
     * the manager's forced stop with appContext.
     */
    public void forceStopScan(Context context) {
        LogUtils.e(TAG, "-------stop scan device------- force isStartScan:" + isScanning);
        isScanning = false;
        isManual = false;

        GmaBluetoothManager.getInstance().stopScanForce(appContext);
        discoveredAddresses.clear();
        GmaUtils.onScanStopped();

    }

    /**
     * 保留组合配网策略；若其中有多于一个 BLE combo / Wi-Fi 配网策略，则从末尾移除一个
     */
    private List<ScanDeviceNetworkConfigPolicy.ScanNetworkConfigPolicy> filterPolicies(List<ScanDeviceNetworkConfigPolicy.ScanNetworkConfigPolicy> scanNetworkConfigPolicies) {
        List<ScanDeviceNetworkConfigPolicy.ScanNetworkConfigPolicy> filterResult = null;
        // Null input or a list with fewer than two entries returns null rather than the input.
        if (scanNetworkConfigPolicies != null && scanNetworkConfigPolicies.size() > 1) {
            filterResult = new ArrayList<>();
            // Keeps only the combo-type policies, in their original order.
            for (ScanDeviceNetworkConfigPolicy.ScanNetworkConfigPolicy configPolicy : scanNetworkConfigPolicies) {
                if (isComboType(configPolicy.getType())) {
                    filterResult.add(configPolicy);
                }
            }
            if (filterResult.size() > 1) {
                int normalComboCount = 0;
                for (ScanDeviceNetworkConfigPolicy.ScanNetworkConfigPolicy configPolicy : filterResult) {
                    String policyType = configPolicy.getType();
                    if (TextUtils.equals(policyType, "IOT_BLE_COMBO")
                            || TextUtils.equals(policyType, "FEIYAN_WIFI_CONFIG")) {
                        normalComboCount++;
                    }
                }
                // When two or more kept entries are BLE combo or Wi-Fi config, the last such entry
                // after index 0 is removed and the list returned at once; e.g. [IOT_BLE_COMBO,
                // IOT_QR_CONFIG, FEIYAN_WIFI_CONFIG] becomes [IOT_BLE_COMBO, IOT_QR_CONFIG]. Index
                // 0 is never removed.
                if (normalComboCount > 1) {
                    // find WiFi combo to remove
                    for (int i = filterResult.size() - 1; i > 0; i--) {
                        if (TextUtils.equals(filterResult.get(i).getType(), "IOT_BLE_COMBO")
                                || TextUtils.equals(filterResult.get(i).getType(), "FEIYAN_WIFI_CONFIG")) {
                            filterResult.remove(i);
                            return filterResult;
                        }
                    }
                }
            }
        }
        return filterResult;
    }

    /**
     * Three types count as combo here: BLE combo, Wi-Fi config and QR config.
     */
    private boolean isComboType(String type) {
        return TextUtils.equals(type, "IOT_BLE_COMBO")
                || TextUtils.equals(type, "FEIYAN_WIFI_CONFIG")
                || TextUtils.equals(type, "IOT_QR_CONFIG");
    }

    /**
     * Built-in product description used when the product request fails. It describes one product
     * with a single classic Bluetooth connection policy and is applied whatever pid was requested.
     */
    private String fallbackProductJson =
            "{\n" +
                    "  \"productViewId\": 34874,\n" +
                    "  \"commonProductId\": 8518,\n" +
                    "  \"productSourceType\": \"VOICE_DEVICE\",\n" +
                    "  \"productKey\": null,\n" +
                    "  \"productName\": \"智能眼镜\",\n" +
                    "  \"model\": \"SG01\",\n" +
                    "  \"brand\": \"示例品牌\",\n" +
                    "  \"icon\": \"https://img.example/imgextra/i1/O1CN013nWrFF1dLM3a9R62q_!!6000000003719-2-tps-540-283.png\",\n" +
                    "  \"discoverIcon\": \"https://assets.example/lottie/glasses/17c6e02b04ff9c404df9b2fdcce209e0.json\",\n" +
                    "  \"productCategoryId\": 103,\n" +
                    "  \"operationCategoryId\": 24915,\n" +
                    "  \"iotPlatform\": null,\n" +
                    "  \"netConfigId\": \"7QNa\",\n" +
                    "  \"state\": \"enable\",\n" +
                    "  \"skillId\": null,\n" +
                    "  \"networkConfigPolicy\": [\n" +
                    "    {\n" +
                    "      \"name\": \"蓝牙连接\",\n" +
                    "      \"desc\": \"蓝牙连接\",\n" +
                    "      \"icon\": \"\",\n" +
                    "      \"type\": \"CLASSIC_BLUETOOTH\",\n" +
                    "      \"enableBluetooth\": null,\n" +
                    "      \"enableWifi\": null,\n" +
                    "      \"noTitle\": null,\n" +
                    "      \"netWorkConfigMethodList\": [\n" +
                    "        {\n" +
                    "          \"method\": \"VOICE_DEVICE_CLASSICBLUETOOTH\",\n" +
                    "          \"name\": \"蓝牙连接\",\n" +
                    "          \"type\": \"CLASSIC_BLUETOOTH\",\n" +
                    "          \"forwardUri\": null,\n" +
                    "          \"ext\": null\n" +
                    "        }\n" +
                    "      ],\n" +
                    "      \"ext\": null\n" +
                    "    }\n" +
                    "  ],\n" +
                    "  \"ext\": null,\n" +
                    "  \"gmtCreate\": \"2022-07-20T03:57:37.000Z\",\n" +
                    "  \"gmtModified\": \"2024-11-21T11:51:01.000Z\"\n" +
                    "}";


}
