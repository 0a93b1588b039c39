/*
 * Manages one shared set of outgoing L2CAP connections through BleL2capClient and relays its
 * listener events to a single Callback. Each connection is tracked under an "address#psm" key in
 * two concurrent maps: connectingKeys marks a connect request in flight, and retryInfos holds the
 * retry state that decides whether a failure is retried. Public calls mark the key, reset or
 * create retry state, and then ask the client to connect, disconnect or write. Failed connects and
 * disconnects with an error schedule delayed reconnects on a private task thread, up to three
 * times. shutdown() cancels every retry, stops the client and ends that thread.
 */
package com.alibaba.ailabs.iot.l2cap;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BleL2capClientManager implements BleL2capClient.Listener {

    public interface Callback {
        void onDataReceived(BluetoothDevice device, int psm, byte[] data);

        void onConnectFailed(BluetoothDevice device, int psm, Throwable error);

        /**
         * 连接前置条件导致跳过时的回调。
         */
        void onConnectSkipped(BluetoothDevice device, int psm, BleL2capClient.ConnectSkipReason reason);

        void onDisconnected(BluetoothDevice device, int psm, Throwable error);

        void onConnected(BluetoothDevice device, int psm);

        void onWriteFailed(BluetoothDevice device, int psm);

        void onWriteSuccess(BluetoothDevice device, int psm, byte[] data);
    }

    private static final String TAG = "GMA.BleL2capClientManager";
    /**
     * Every public connect, disconnect and write uses this PSM, which is 130 in decimal, so keys
     * built here all end in "#130".
     */
    private static final int DEFAULT_PSM = 0x0082;
    private static final boolean SECURE_DEFAULT = true;
    private static final int MAX_RETRY_ATTEMPTS = 3;
    /**
     * The delay is chosen by the number of retries already scheduled: the first retry waits 1 s,
     * the second 3 s and the third 5 s.
     */
    private static final long[] RETRY_DELAYS_MS = new long[]{1_000L, 3_000L, 5_000L};

    private static final boolean ENABLE_CHANNEL_FLAG = false;


    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter bluetoothAdapter;

    private final BleL2capClient client;

    /**
     * Delayed reconnect runnables are posted to this thread, so their requestConnect calls run
     * here and not on the main looper.
     */
    private final HandlerThread taskThread = new HandlerThread("BleL2capClientManager-Task");
    private final Handler taskHandler;
    /**
     * The presence of an entry for a key is what lets onConnectFailed and onDisconnected schedule
     * a retry for it.
     */
    private final ConcurrentHashMap<String, RetryInfo> retryInfos = new ConcurrentHashMap<>();
    /**
     * The flag is set before each requestConnect. It is cleared on connect, on failure, on
     * disconnect and on any skip other than CONNECTING.
     */
    private final ConcurrentHashMap<String, Boolean> connectingKeys = new ConcurrentHashMap<>();

    private volatile Callback callback;

    private BleL2capClientManager(Context appContext) {
        context = appContext;
        BluetoothManager bluetoothManager =
                (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter when the system service is unavailable.
        // bluetoothAdapter is used only by isBluetoothEnabled().
        bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter()
                : BluetoothAdapter.getDefaultAdapter();

        client = new BleL2capClient(appContext, this, mainHandler);

        // The thread must be started before getLooper(), or it has no looper to hand to
        // taskHandler.
        taskThread.start();
        taskHandler = new Handler(taskThread.getLooper());
        LogUtils.i(TAG, "BleL2capClientManager initialized");
    }

    private boolean isChannelEnabled() {
        LogUtils.d(TAG, "bluetoothEnableChannel=" + (SharedPreferencesUtils.getInt("GMA_CONNECT_SPP", 0) == 1));
        // Returns true only when the stored int is exactly 1. A missing preference reads as 0,
        // which gives false.
        return SharedPreferencesUtils.getInt("GMA_CONNECT_SPP", 0) == 1;
    }

    private static volatile BleL2capClientManager instance;

    public static BleL2capClientManager getInstance(Context context) {
        // Only the application context reaches the constructor, so the singleton does not keep the
        // caller's context.
        Context appContext = context.getApplicationContext();
        // Double-checked locking on the volatile field creates at most one instance, even with
        // concurrent first calls.
        if (instance == null) {
            synchronized (BleL2capClientManager.class) {
                if (instance == null) {
                    instance = new BleL2capClientManager(appContext);
                }
            }
        }
        return instance;
    }

    public static BleL2capClientManager getInstanceWithCallback(Context context, Callback callback) {
        BleL2capClientManager m = getInstance(context);
        // Replaces any callback set earlier, because every caller shares the same instance.
        m.setCallback(callback);
        return m;
    }

    private boolean isConnecting(String key) {
        return Boolean.TRUE.equals(connectingKeys.get(key));
    }

    public static String buildKey(String address, int psm) {
        // For example, "AA:BB:CC:DD:EE:FF" with PSM 0x0082 gives "AA:BB:CC:DD:EE:FF#130".
        return address + "#" + psm;
    }

    private void cancelAndRemoveRetry(String key) {
        // Removing the entry first means later failures for this key find no state and are not
        // retried. A null info is accepted.
        RetryInfo info = retryInfos.remove(key);
        LogUtils.d(TAG, "cancelAndRemoveRetry: key=" + key + ", hasInfo=" + (info != null));
        cancelPendingRetry(info);
    }

    private void cancelPendingRetry(RetryInfo info) {
        if (info != null && info.retryTask != null) {
            LogUtils.d(TAG, "cancelPendingRetry: addr=" + info.device.getAddress() + ", attempts=" + info.attempts);
            taskHandler.removeCallbacks(info.retryTask);
            // Clearing the reference makes a second cancel for the same record do nothing.
            info.retryTask = null;
        }
    }

    private void scheduleRetry(BluetoothDevice device, int psm, boolean insecure) {
        if (device == null) {
            LogUtils.w(TAG, "scheduleRetry skipped: device is null");
            return;
        }
        String key = buildKey(device.getAddress(), psm);
        RetryInfo info = retryInfos.get(key);
        if (info == null) {
            info = new RetryInfo(device, psm, insecure);
            retryInfos.put(key, info);
            LogUtils.d(TAG, "scheduleRetry: create new RetryInfo for key=" + key);
        }
        // Trace: attempts 0 gives 1000 ms and becomes 1, then 3000 ms and 2, then 5000 ms and 3. A
        // fourth failure stops here until onConnected or a new connect resets attempts.
        if (info.attempts >= MAX_RETRY_ATTEMPTS) {
            LogUtils.w(TAG, "scheduleRetry aborted: reached max attempts, key=" + key + ", attempts=" + info.attempts);
            return;
        }
        // Math.min keeps the index inside the delay table even if MAX_RETRY_ATTEMPTS is raised
        // above its length.
        long delay = RETRY_DELAYS_MS[Math.min(info.attempts, RETRY_DELAYS_MS.length - 1)];
        info.attempts++;
        // Cancels a still-pending retry before posting the new one, so each key has at most one
        // reconnect waiting.
        cancelPendingRetry(info);
        final RetryInfo retry = info;
        info.retryTask = new Runnable() {
            @Override
            public void run() {
                String k = buildKey(retry.device.getAddress(), retry.psm);
                // The key is marked before requesting, so connectExclusive treats a running retry
                // as connecting.
                connectingKeys.put(k, Boolean.TRUE);
                LogUtils.i(TAG, "retry connect attempt #" + retry.attempts + " start: addr=" + retry.device.getAddress() + ", psm=" + retry.psm + ", insecure=" + retry.insecure);
                client.requestConnect(retry.device, retry.psm, retry.insecure);
            }
        };
        LogUtils.i(TAG, "scheduleRetry: key=" + key + ", attempt=" + info.attempts + ", delayMs=" + delay);
        taskHandler.postDelayed(info.retryTask, delay);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        LogUtils.d(TAG, "Callback set: " + (callback != null));
    }

    public void connect(BluetoothDevice device) {
        if (device == null) {
            LogUtils.w(TAG, "connect called with null device");
            return;
        }
        final int psm = DEFAULT_PSM;
        // SECURE_DEFAULT is true, so this requests a secure channel. The request is sent even if
        // the key is already connected or connecting.
        final boolean insecure = !SECURE_DEFAULT;
        String key = buildKey(device.getAddress(), psm);
        connectingKeys.put(key, Boolean.TRUE);
        LogUtils.i(TAG, "connect request: addr=" + device.getAddress() + ", psm=" + psm + ", insecure=" + insecure);
        client.requestConnect(device, psm, insecure);
        // also reset retry state
        RetryInfo info = new RetryInfo(device, psm, insecure);
        // The new record replaces any earlier one, so the next failure starts again at the
        // 1-second delay.
        retryInfos.put(key, info);
        cancelPendingRetry(info);
        info.attempts = 0;
        LogUtils.d(TAG, "retry state initialized: key=" + key);
    }

    /**
     * 供上层调用：建立连接前先断开其他设备的连接，只保留当前设备的连接。
     */
    public void connectExclusive(BluetoothDevice device, boolean insecure) {
        if (device == null) {
            LogUtils.w(TAG, "connectExclusive called with null device");
            return;
        }
        String address = device.getAddress();
        int psm = DEFAULT_PSM;
        String key = buildKey(address, psm);

        // 1) 先断开其他设备
        for (Map.Entry<String, RetryInfo> entry : retryInfos.entrySet()) {
            RetryInfo ri = entry.getValue();
            if (ri == null || ri.device == null) continue;
            String otherAddress = ri.device.getAddress();
            // Only devices that have retry state here are disconnected. Only addresses are
            // compared, so other PSMs of the target address are left open.
            if (!address.equals(otherAddress)) {
                LogUtils.i(TAG, "connectExclusive: disconnect other device addr=" + otherAddress + ", key=" + entry.getKey());
                // Removing entries while iterating is allowed for ConcurrentHashMap, whose
                // iterators are weakly consistent.
                cancelAndRemoveRetry(entry.getKey());
                connectingKeys.remove(entry.getKey());
                client.disconnectChannel(otherAddress, ri.psm);
            }
        }

        // 2) 判断目标是否已连接/正在连接
        boolean connected = client.isConnected(address, psm);
        boolean connecting = isConnecting(key);
        // No second request is sent. Retry state is kept or created and attempts reset, so a later
        // drop is retried from the start.
        if (connected || connecting) {
            LogUtils.i(TAG, "connectExclusive: same device already " + (connected ? "connected" : "connecting") + ", skip connect. addr=" + address);
            RetryInfo keep = retryInfos.get(key);
            if (keep == null) {
                keep = new RetryInfo(device, psm, insecure);
                retryInfos.put(key, keep);
            }
            cancelPendingRetry(keep);
            keep.attempts = 0;
            return;
        }

        // 3) 未连接，发起连接
        LogUtils.i(TAG, "connectExclusive: connect target addr=" + address + ", psm=" + psm);
        connectingKeys.put(key, Boolean.TRUE);
        client.requestConnect(device, psm, insecure);
        RetryInfo info = new RetryInfo(device, psm, insecure);
        retryInfos.put(key, info);
        cancelPendingRetry(info);
        info.attempts = 0;
    }

    public void disconnect(BluetoothDevice device) {
        if (device == null) {
            LogUtils.w(TAG, "disconnect skipped: device is null");
            return;
        }
        int psm = DEFAULT_PSM;
        String key = buildKey(device.getAddress(), psm);
        LogUtils.i(TAG, "disconnect request: key=" + key);
        // Dropping the flag and retry state before disconnecting means the resulting callbacks
        // schedule no reconnect for this key.
        connectingKeys.remove(key);
        cancelAndRemoveRetry(key);
        client.disconnectChannel(device.getAddress(), psm);
    }

    // ============================ String 封装 ============================
    public void writeString(BluetoothDevice device, String text) {
        if (device == null) {
            LogUtils.w(TAG, "writeString skipped: device is null");
        }
    }

    public void writeStringToAddress(String address, String text) {
        if (address == null) {
            LogUtils.w(TAG, "writeString skipped: address is null");
        }
    }

    public void disconnectByAddress(String address) {
        if (address == null) {
            LogUtils.w(TAG, "disconnect skipped: address is null");
            return;
        }
        int psm = DEFAULT_PSM;
        String key = buildKey(address, psm);
        LogUtils.i(TAG, "disconnect request: key=" + key);
        connectingKeys.remove(key);
        cancelAndRemoveRetry(key);
        client.disconnectChannel(address, psm);
    }

    public void write(BluetoothDevice device, byte[] data) {
        // Returns without sending whenever the GMA_CONNECT_SPP preference equals 1.
        if (isChannelEnabled()) {
            LogUtils.d(TAG, "channel disabled, ignore write");
            return;
        }
        if (device == null) {
            LogUtils.w(TAG, "write skipped: device is null");
            return;
        }
        if (data == null) {
            LogUtils.w(TAG, "write skipped: data is null");
            return;
        }
        int psm = DEFAULT_PSM;
        client.writeToChannel(device.getAddress(), data, psm);
    }

    public void writeByAddress(String address, byte[] data) {
        // Unlike write(), this path does not consult isChannelEnabled().
        if (address == null || data == null) {
            Log.w(TAG, "write skipped: address or data is null");
            return;
        }
        int psm = DEFAULT_PSM;
        client.writeToChannel(address, data, psm);
    }

    public boolean isBluetoothEnabled() {
        boolean enabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        LogUtils.d(TAG, "isBluetoothEnabled=" + enabled);
        return enabled;
    }

    public void shutdown() {
        LogUtils.i(TAG, "shutdown: cancel all retries and stop client");
        // cancel all retries
        for (String key : retryInfos.keySet()) {
            connectingKeys.remove(key);
            cancelAndRemoveRetry(key);
        }
        client.shutdown();
        // quitSafely() drops messages not yet due, and the retries are already removed above.
        taskThread.quitSafely();
    }

    /**
     * attempts counts retries scheduled since the last reset. retryTask is the pending runnable,
     * or null when none is waiting.
     */
    private static final class RetryInfo {
        final BluetoothDevice device;
        final int psm;
        final boolean insecure;
        int attempts;
        Runnable retryTask;

        RetryInfo(BluetoothDevice device, int psm, boolean insecure) {
            this.device = device;
            this.psm = psm;
            this.insecure = insecure;
        }
    }

    // -------------------------------- Listener callbacks -------------------------------------

    @Override
    public void onConnected(BluetoothDevice device, int psm) {
        String key = buildKey(device.getAddress(), psm);
        LogUtils.i(TAG, "onConnected: key=" + key);
        connectingKeys.remove(key);
        RetryInfo info = retryInfos.get(key);
        cancelPendingRetry(info);
        // Resetting attempts lets a later failure start again at the 1-second delay.
        if (info != null) info.attempts = 0;
        Callback cb = callback;
        if (cb != null) cb.onConnected(device, psm);
    }


    @Override
    public void onDataWritten(BluetoothDevice device, int psm, byte[] value) {
        LogUtils.d(TAG, "onWriteSuccess: addr=" + device.getAddress() + ", psm=" + psm);
        Callback cb = callback;
        if (cb != null) cb.onWriteSuccess(device, psm, value);
    }

    @Override
    public void onWriteSkipped(BluetoothDevice device, int psm) {
        // A skipped write from the client reaches the Callback as onWriteFailed.
        LogUtils.d(TAG, "onWriteFailed: addr=" + device.getAddress() + ", psm=" + psm);
        Callback cb = callback;
        if (cb != null) cb.onWriteFailed(device, psm);
    }

    /**
     * 连接前置条件导致跳过时的回调，透传给上层，避免静默吞掉。
     */
    @Override
    public void onConnectSkipped(BluetoothDevice device, int psm, BleL2capClient.ConnectSkipReason reason) {
        LogUtils.d(TAG, "onConnectSkipped: addr=" + device.getAddress() + ", psm=" + psm + ", reason=" + reason);
        // A request skipped as CONNECTING still has its attempt in flight, so its flag stays.
        if (reason != BleL2capClient.ConnectSkipReason.CONNECTING) {
            connectingKeys.remove(buildKey(device.getAddress(), psm));
        }
        Callback cb = callback;
        if (cb != null) cb.onConnectSkipped(device, psm, reason);
    }

    @Override
    public void onConnectFailed(BluetoothDevice device, int psm, Throwable error) {
        // A null device still produces a key such as "null#130" for the log, but it changes no
        // state.
        String key = buildKey(device != null ? device.getAddress() : "null", psm);
        LogUtils.e(TAG, "onConnectFailed: key=" + key + ", error=" + (error != null ? error.getMessage() : "null"));
        if (device != null) {
            connectingKeys.remove(key);
            RetryInfo ri = retryInfos.get(key);
            // A retry happens only when retry state exists, meaning the key was connected through
            // this manager and not disconnected since.
            if (ri != null) scheduleRetry(device, psm, ri.insecure);
        }
        Callback cb = callback;
        if (cb != null) cb.onConnectFailed(device, psm, error);
    }

    @Override
    public void onDisconnected(BluetoothDevice device, int psm, Throwable error) {
        String key = buildKey(device.getAddress(), psm);
        // A non-null error marks the disconnect as abnormal; the retry state is kept and a retry is
        // scheduled if it exists. A null error drops the retry state for this key.
        if (error != null) {
            LogUtils.w(TAG, "onDisconnected (abnormal): key=" + key + ", will retry, error=" + error.getMessage());
            connectingKeys.remove(key);
            RetryInfo ri = retryInfos.get(key);
            if (ri != null) scheduleRetry(device, psm, ri.insecure);
        } else {
            LogUtils.i(TAG, "onDisconnected (user): key=" + key + ", cancel retries");
            connectingKeys.remove(key);
            // A null error means no retry will follow for this key until it is connected again.
            cancelAndRemoveRetry(key);
        }
        Callback cb = callback;
        if (cb != null) cb.onDisconnected(device, psm, error);
    }

    @Override
    public void onDataReceived(BluetoothDevice device, int psm, byte[] data) {
        Callback cb = callback;
        if (cb != null) cb.onDataReceived(device, psm, data);
    }

}
