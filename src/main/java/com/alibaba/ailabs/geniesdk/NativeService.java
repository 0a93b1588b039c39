/*
 * Listens for system broadcasts about network, volume, battery, power, screen, Bluetooth, mute,
 * media buttons, shutdown and package changes. It turns them into status updates on the
 * StatusManager reached through AguiCtx, into UI notifications, or into calls on AiLabsCore.
 * Network status is compared with the last snapshot sent, and it is polled again every 30 seconds
 * on the main looper while the device is connected but the snapshot is incomplete. onBind hands
 * out an ASR binder for one action, and onStartCommand runs test commands that arrive as JSON or
 * Base64-encoded JSON extras.
 */
package com.alibaba.ailabs.geniesdk;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.OnMmiEventCallback;
import com.alibaba.ailabs.geniesdk.status.StatusManager;
import com.alibaba.ailabs.geniesdk.status.StatusModel;
import com.alibaba.ailabs.geniesdk.status.SystemStatusUtis;
import com.alibaba.ailabs.geniesdk.ui.IBaseView;
import com.alibaba.ailabs.geniesdk.util.SdkUtil;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alibaba.wow.advice.proxy.manager.WakelockProxy;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.yunos.tv.alitvasr.IAliTVASR;

import org.json.JSONObject;

/**
 * Implements Handler.Callback so that delayed messages posted to mHandler come back to
 * handleMessage in this service.
 */
public class NativeService extends Service implements Handler.Callback {
    static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";

    static final String TAG = "_AGUI_ NativeService";
    private static final String ACTION_TEST = "com.alibaba.ailabs.genie.assistant.test";
    private static final String ACTION_AUTOTEST = "com.alibaba.ailabs.genie.assistant.autotest";

    private static final String ASR_SERVER_ACTION = "com.yunos.tv.alitvasr.service";

    public static final String LOW_BATTERY_ACTION = "com.alibab.ailabs.genie.assist.BATTERY_LOW";
    public static final String LOW_BATTERY_LEVEL = "low_level_key";

    private static final String MUTE_CHANGE_ACTION = "android.media.STREAM_MUTE_CHANGED_ACTION";
    private static final String MUTE_CHANGE_KEY = "android.media.EXTRA_STREAM_VOLUME_MUTED";
    /**
     * Message "what" code for the delayed network re-check; it is the only message this handler
     * processes.
     */
    private static final int MSG_RETRY_NETWORK_STATUS = 0;
    /**
     * 30 * 1000 = 30000 ms between network re-checks.
     */
    private static final int RETRY_NETWORK_TIMEOUT = 30 * 1000;
    /**
     * Holds the partial wake lock while it is acquired; null means no lock is held.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Last network snapshot sent to the StatusManager, kept so an unchanged status is not sent
     * twice.
     */
    private StatusModel.WifiStatusData mWifiStatusData;
    /**
     * Bound to the main looper with this service as callback, so retries run on the main thread
     * whichever thread scheduled them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * Registered for screen-brightness setting changes in onCreate and unregistered in onDestroy.
     */
    private ContentObserver mBrightnessObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
        }
    };
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "action" + intent.getAction());
            // Every branch below compares against the action, so intents without one are dropped
            // here.
            if(intent.getAction() == null)
                return;

            // Any exception from a branch is caught and printed, so a failing handler does not
            // propagate out of onReceive.
            try {
                // All three network actions go through notifyWifiStatus, which compares against
                // the last snapshot, so bursts of these broadcasts send only real changes.
                if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") ||
                   intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED") ||
                   intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
                    notifyWifiStatus();
                } else if(intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                    if(AguiCtx.getInstance() != null) {
                        // Speaker status is read fresh from the context rather than from the
                        // intent's extras.
                        AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_SPEAKER_STATUS, SystemStatusUtis.getSpeakerStatus(context), true);
                    }
                } else if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    if(AguiCtx.getInstance() != null) {
                        // Power status is derived from the battery intent itself, which carries
                        // the level and charging extras.
                        AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_POWER_STATUS, SystemStatusUtis.getPowerStatus(intent), true);
                    }
                } else if ("ACTION_BT_PAIR_CHANGED".equalsIgnoreCase(intent.getAction())) {
                    String param = intent.getStringExtra("param");
                    boolean status = intent.getBooleanExtra("status", false);
                    String reason = intent.getStringExtra("reason");
                    LogUtils.e("ACTION_BOND", "param:" + param + " status:" + status + " reason:" + reason);

                    // Starts from the current Bluetooth status and overrides only its status
                    // field. For param "discoverable": status true gives 0, false with reason
                    // "user" gives 2, "timeout" gives 3, and any other or null reason gives 2. For
                    // other params the data is sent unchanged.
                    StatusModel.BluetoothStatusData btData = SystemStatusUtis.getBluetoothStatus();
                    if ("discoverable".equalsIgnoreCase(param)) {
                        if (status) {
                            LogUtils.e("ACTION_BOND", "blue tooth open");
                            btData.status = 0;
                        } else {
                            if ("user".equalsIgnoreCase(reason)) {
                                LogUtils.e("ACTION_BOND", "blue tooth closed by user");
                                btData.status = 2;
                            } else if ("timeout".equalsIgnoreCase(reason)) {
                                LogUtils.e("ACTION_BOND", "blue tooth closed timeout");
                                btData.status = 3;
                            } else {
                                LogUtils.e("ACTION_BOND", "blue tooth closed reason:" + reason);
                                btData.status = 2;
                            }
                        }
                    }
                    // Reported for every pair-change intent, whether or not the status field was
                    // overwritten.
                    AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_BLUETOOTH_STATUS, btData, true);
                } else if (ACTION_HDMI_PLUGGED.equals((intent.getAction()))) {
                    // HDMI plug events are not handled
                } else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    // Screen on and off both re-read the screen status instead of deciding from
                    // the action.
                    AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_BRIGTHNESS_STATUS, SystemStatusUtis.getScreenStatus(getApplicationContext()), true);
                } else if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_BRIGTHNESS_STATUS, SystemStatusUtis.getScreenStatus(getApplicationContext()), true);
                } else if(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
                    // Only CONNECTED (mapped to 1) and DISCONNECTED (mapped to 2) are reported.
                    // Connecting, disconnecting or a missing extra (-1) leave btStatus at -1 and
                    // return early.
                    int btConnectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                    int btStatus = -1;

                    switch (btConnectionState) {
                        case BluetoothAdapter.STATE_CONNECTED:
                            btStatus = 1;
                            break;
                        case BluetoothAdapter.STATE_DISCONNECTED:
                            btStatus = 2;
                            break;
                    }

                    if(btStatus == -1)
                        return;

                    StatusModel.BluetoothStatusData btData = SystemStatusUtis.getBluetoothStatus();
                    btData.status = btStatus;
                    AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_BLUETOOTH_STATUS, btData, true);
                    // Besides the status change, the UI manager receives the mapped value as its
                    // integer argument.
                    AguiCtx.getInstance().getUiManager().onNotify(IBaseView.NotifyType.NOTIFY_BLUETOOTH_STATUS, null, btData.status, 0);
                } else if ("android.bluetooth.a2dp-sink.profile.action.CONNECTION_STATE_CHANGED".equalsIgnoreCase(intent.getAction())) {

                    // Only state value 2 is acted on; it reports status 1, and every other value
                    // is ignored.
                    int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
                    if (state == 2) {
                        StatusModel.BluetoothStatusData btData = SystemStatusUtis.getBluetoothStatus();
                        btData.status = 1;
                        AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_BLUETOOTH_STATUS, btData, true);
                    }
                } else if(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equalsIgnoreCase(intent.getAction())) {

                    int scanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
                    // Any scan mode other than connectable-and-discoverable, including a missing
                    // extra (-1), sends value 3 to the UI manager.
                    if (scanMode != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                        AguiCtx.getInstance().getUiManager().onNotify(IBaseView.NotifyType.NOTIFY_BLUETOOTH_STATUS, null, 3, 0);
                    }
                } else if(MUTE_CHANGE_ACTION.equals(intent.getAction())) {
                    // A missing extra counts as unmuted. Wakeup is disabled while muted and
                    // enabled again when unmuted.
                    boolean mute = intent.getBooleanExtra(MUTE_CHANGE_KEY, false);
                    AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_MIC_STATUS, mute ? "mute" : "unmute", true);
                    //输入通道静音，开关唤醒
                    AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                    if(aiLabsCore != null) {
                        aiLabsCore.enableWakeup(mute ? false : true);
                    }
                } else if(Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                    KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    LogUtils.i(TAG, "  KeyEvent----->" + keyEvent.toString());

                    // Only key-up events are handled. PLAY leaves mute at 0, so it reports
                    // "unmute" and enables wakeup. PAUSE stops TTS with -1 and sets mute to 1, so
                    // it reports "mute" and disables wakeup. Any other key returns with no change.
                    if (KeyEvent.ACTION_UP == keyEvent.getAction()) {
                        int mute = 0;
                        switch (keyEvent.getKeyCode()) {
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                AiLabsCore.getInstance().stopTts(-1);
                                mute = 1;
                                break;
                            default:
                                return;
                        }
                        AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_MIC_STATUS, mute == 0 ? "unmute" : "mute", true);
                        //输入通道静音，开关唤醒
                        AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                        if(aiLabsCore != null) {
                            aiLabsCore.enableWakeup(mute == 0);
                        }
                    }
                } else if(Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                    AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                    if(aiLabsCore != null) {
                        // The core is told first, with code 0, and the UI manager is notified
                        // afterwards.
                        aiLabsCore.systemToNotify(0, 0, 0, null);
                    }
                    AguiCtx.getInstance().getUiManager().onNotify(IBaseView.NotifyType.NOTIFY_SHUT_DOWN, null, 0, 0);
                } else if(Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction()) ||
                        Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(intent.getAction()) ||
                        Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(intent.getAction()) ||
                        Intent.ACTION_PACKAGE_FULLY_REMOVED.equalsIgnoreCase(intent.getAction())) {
                    // Each add, remove, replace or full-remove of a package triggers
                    // softWareUpLoad with the receiving context.
                    SystemStatusUtis.softWareUpLoad(context);
                } else if("com.alibab.ailabs.genie.assist.BATTERY_LOW".equalsIgnoreCase(intent.getAction())) {
                    AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                    // A missing level extra defaults to 1. Level 1 sends code 5 to the core and
                    // any other level sends code 6.
                    int level = intent.getIntExtra(LOW_BATTERY_LEVEL, 1);
                    LogUtils.i(TAG, "  LOW_BATTERY_LEVEL----->" + level);
                    if(level == 1) {
                        aiLabsCore.systemToNotify(5, 0, 1, null);
                    } else {
                        aiLabsCore.systemToNotify(6, 0, 1, null);
                    }
                } else if(Intent.ACTION_POWER_CONNECTED.equalsIgnoreCase(intent.getAction())) {
                    // Power connected sends code 3 and power disconnected sends code 4, both with
                    // the same remaining arguments.
                    AiLabsCore.getInstance().systemToNotify(3, 0, 1, null);
                } else if(Intent.ACTION_POWER_DISCONNECTED.equalsIgnoreCase(intent.getAction())) {
                    AiLabsCore.getInstance().systemToNotify(4, 0, 1, null);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads the current network status and sends it to the StatusManager only when it differs from
     * mWifiStatusData. It then decides whether to poll again in 30 seconds. For example, if the
     * device is connected but the data is invalid, the status is re-checked after 30 s. If it is
     * disconnected, no re-check is scheduled. If an exception is thrown, needRetry stays true, so
     * it tries again.
     */
    private void notifyWifiStatus() {
        // retry unless the network status could be fully determined
        boolean needRetry = true;
        // Only feeds the log line; it records whether a change was sent.
        boolean hasRequest = false;
        StatusModel.WifiStatusData data = null;
        try {
            data = SystemStatusUtis.getNetWorkStatus(this);
            AguiCtx context = AguiCtx.getInstance();
            if(data == null) {
                // Clearing the snapshot makes the next non-null reading look new, so it is
                // reported even if it equals the last one sent.
                mWifiStatusData = null;
            } else if(!data.isSame(mWifiStatusData)) {
                hasRequest = true;
                mWifiStatusData = data;
                context.getStatusManager().statusChange(StatusManager.NOTIFY_WIFI_STATUS, data, true);
            }

            // A retry is needed only while a connection exists and the snapshot is missing or not
            // yet valid.
            needRetry = SystemStatusUtis.isNetworkConnected(this) && (data == null || !data.isValid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing pending retries first keeps at most one retry queued. A broadcast that arrives
        // meanwhile restarts the 30 s delay.
        mHandler.removeMessages(MSG_RETRY_NETWORK_STATUS);
        if(needRetry) {
            mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_RETRY_NETWORK_STATUS), RETRY_NETWORK_TIMEOUT);
        }
        LogUtils.d(TAG, "notifyWifiStatus: needRetry = " + needRetry + ", hasRequest = " + hasRequest
                + ", wifiData = " + (data != null ? data.toString() : ""));
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case MSG_RETRY_NETWORK_STATUS:
                notifyWifiStatus();
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage, which this plain
        // Handler does not override.
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = null;
        if(intent != null)
            action = intent.getAction();

        LogUtils.e(TAG, "action = " + action);
        IAliTVASR.Stub mBinder = null;
        // Only a bind with ASR_SERVER_ACTION gets a binder, taken from the client manager. Other
        // actions, or no AguiCtx instance, return null, so the client receives no interface.
        if(android.text.TextUtils.equals(action, ASR_SERVER_ACTION)) {
            AguiCtx context = AguiCtx.getInstance();
            if(context != null)
                mBinder = context.getClientManager().getIAliTVASR();
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Actions are added through PrivacyAdditionalProxy.addAction rather than on the filter
            // directly. onReceive chooses its branch by action alone, and both filters deliver to
            // the same receiver.
            IntentFilter filter = new IntentFilter();
            PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_SHUTDOWN);
            PrivacyAdditionalProxy.addAction(filter, "android.media.VOLUME_CHANGED_ACTION");
            PrivacyAdditionalProxy.addAction(filter, ConnectivityManager.CONNECTIVITY_ACTION);
            PrivacyAdditionalProxy.addAction(filter, WifiManager.WIFI_STATE_CHANGED_ACTION);
            PrivacyAdditionalProxy.addAction(filter, WifiManager.NETWORK_STATE_CHANGED_ACTION);
            PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_BATTERY_CHANGED);
            PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_POWER_CONNECTED);
            PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_POWER_DISCONNECTED);
            PrivacyAdditionalProxy.addAction(filter, LOW_BATTERY_ACTION);
            PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_SCREEN_OFF);
            PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_SCREEN_ON);
            PrivacyAdditionalProxy.addAction(filter, BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            PrivacyAdditionalProxy.addAction(filter, BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            PrivacyAdditionalProxy.addAction(filter, "android.bluetooth.a2dp-sink.profile.action.CONNECTION_STATE_CHANGED");
            PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_MEDIA_BUTTON);
            PrivacyAdditionalProxy.addAction(filter, MUTE_CHANGE_ACTION);
            // Kept separate because a filter with a data scheme matches only intents whose data
            // URI has that scheme. Media-mounted intents carry file URIs.
            IntentFilter sd_filter = new IntentFilter();
            PrivacyAdditionalProxy.addAction(sd_filter, Intent.ACTION_MEDIA_MOUNTED);
            sd_filter.addDataScheme("file");
            PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_SHUTDOWN);
            registerReceiver(receiver, filter);
            registerReceiver(receiver, sd_filter);
            // With notifyForDescendants set to true, changes to URIs below the brightness setting
            // also reach the observer.
            getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, mBrightnessObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends the first network snapshot and starts the retry cycle if the status is incomplete.
        notifyWifiStatus();
    }

    @Override
    public void onDestroy() {
        try {
            // One unregisterReceiver call removes the receiver for both filters it was registered
            // with. An exception, for example when registration had failed, is caught.
            unregisterReceiver(receiver);
            getContentResolver().unregisterContentObserver(mBrightnessObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    private void acquirePartialWakeLock() throws Throwable {
        // Creates and acquires the lock only once, so repeated calls do nothing while it is held.
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NativeService");
            if (mWakeLock != null) {
                WakelockProxy.acquire(mWakeLock);
                LogUtils.d(TAG, "acquirePartialWakeLock");
            }
        }
    }

    private void releasePartialWakeLock() throws Throwable {
        if (mWakeLock != null) {
            WakelockProxy.release(mWakeLock);
            LogUtils.d(TAG, "releasePartialWakeLock");
            // Clearing the field lets a later acquire create a fresh lock.
            mWakeLock = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        if(intent != null)
            action = intent.getAction();

        LogUtils.e(TAG, "onStartCommand action =  " + action);
        // Autotest commands run only when either root property equals "1". Otherwise the intent is
        // ignored.
        if (android.text.TextUtils.equals(ACTION_AUTOTEST, action)) {
            String root = SdkUtil.getSystemProperties("persist.adb.root");
            String tv_root = SdkUtil.getSystemProperties("persist.sys.adb.root");
            if (android.text.TextUtils.equals(root, "1") || android.text.TextUtils.equals(tv_root, "1")) {
                try {
                    String cmd = parserAutoTestCmd(intent);
                    AiLabsCore ailabscore = AiLabsCore.getInstance();
                    // A null cmd means the extra was empty or could not be parsed, so nothing is
                    // executed.
                    if (ailabscore != null && cmd != null) {
                        ailabscore.executeAutoTestCmd(cmd);
                        LogUtils.e(TAG, "onStartCommand cmd = " + cmd);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (android.text.TextUtils.equals(ACTION_TEST, action)) {
            try {
                String cmd = parserAutoTestCmd(intent);
                // A missing or unparsable command, or a missing "cmd" or "code" field, throws here
                // or below and is caught, so nothing is dispatched.
                JSONObject cmdObj = new JSONObject(cmd);
                String operation = cmdObj.getString("cmd");
                if (android.text.TextUtils.equals(operation, "simulateEvent")) {
                    int eventCode = cmdObj.getInt("code");
                    // Coordinates that are not in the command default to the centre, 0.5 and 0.5.
                    double x = cmdObj.optDouble("x", 0.5d);
                    double y = cmdObj.optDouble("y", 0.5d);
                    OnMmiEventCallback eventCallback = AiLabsCore.getInstance().getSystemEventProcessor();
                    if (eventCallback != null) {
                        MmiEvent event = new MmiEvent();
                        event.setCode(eventCode);
                        JSONObject mmiEventObj = new JSONObject();
                        mmiEventObj.put("x", x);
                        mmiEventObj.put("y", y);
                        event.setData(mmiEventObj.toString());
                        // simulateEvent goes straight to the system event processor, while
                        // mouseEvent below is sent through AiLabsCore.sendEvent.
                        eventCallback.onDispatchEvent(event);
                    }
                } else if (android.text.TextUtils.equals(operation, "mouseEvent")) {
                    // Builds a fixed gesture payload with business "gesture", mode 1, gesture_type
                    // "static_gesture" and data type 1, under event code 70100. The command
                    // contributes only the operation name.
                    JSONObject mmiEvent = new JSONObject();
                    mmiEvent.put("business", "gesture");
                    mmiEvent.put("mode", 1);
                    mmiEvent.put("gesture_type", "static_gesture");
                    JSONObject data = new JSONObject();
                    data.put("type", 1);
                    mmiEvent.put("data", data);
                    MmiEvent event = new MmiEvent();
                    event.setCode(70100);
                    event.setData(mmiEvent.toString());
                    AiLabsCore.getInstance().sendEvent(event);
                }
                LogUtils.e(TAG, "onStartCommand cmd = " + cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. It may then be
        // called with a null intent, which the null check above handles.
        return START_STICKY;
    }

    /**
     * Returns the command as re-serialized JSON, or null. It first parses the raw extra as JSON,
     * and if that fails it Base64-decodes the extra with flags 0 (DEFAULT) and parses the decoded
     * text. It returns null for an empty or missing extra, or when both attempts fail.
     */
    private String parserAutoTestCmd(Intent intent) {
        String cmd = intent.getStringExtra("cmd");
        LogUtils.e(TAG, "onStartCommand cmd = " + cmd);
        if (TextUtils.isEmpty(cmd)) {
            return null;
        }
        JSONObject cmdObj = null;
        try {
            cmdObj = new JSONObject(cmd);
            LogUtils.e(TAG, "onStartCommand success cmd = " + cmdObj.toString());
            // The result is the JSON object re-serialized, so its whitespace may differ from the
            // input text.
            return cmdObj.toString();
        } catch (Exception e) {
            try {
                // The decoded bytes are turned into text with the platform default charset before
                // JSON parsing.
                String cmdStr = new String(Base64.decode(cmd, 0));
                JSONObject cmdObj2 = new JSONObject(cmdStr);
                LogUtils.e(TAG, "onStartCommand success cmd = " + cmdObj2.toString());
                return cmdObj2.toString();
            } catch (Exception e2) {
                return null;
            }
        }
    }
}
