/*
 * Wraps one Bluetooth accessory for the GMA protocol. It builds a primary transmission-layer
 * manager (RFCOMM, BLE or BLE L2CAP) and an optional secondary RFCOMM manager, installs protocol
 * plugins on them, and offers connect, reconnect, OTA, phone/media control and raw-send calls that
 * pass through those plugins. Incoming events reach the ITransmissionLayerCallback methods, either
 * straight from the primary manager or through the inner SecondaryTransmissionLayerCallback, and
 * are routed to the single GmaBluetoothCallback; audio stream chunks are decoded on a one-thread
 * executor first. When the primary link connects in safety mode, a main-thread timer waits for the
 * auth plugin's key, which is then pushed into every installed plugin; disconnects and new
 * connects clear those keys. Plugin-backed calls can only reach the device after installPlugins
 * has set the plugin fields.
 */
package com.alibaba.ailabs.iot.gmasdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ailabs.iot.aisbase.UTLogUtils;
import com.alibaba.ailabs.iot.aisbase.Utils;
import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICommandActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ITransmissionLayerCallback;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.aisbase.channel.SecondaryTransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.channel.SecondaryTransmissionLayerBase;
import com.alibaba.ailabs.iot.aisbase.channel.TransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.channel.TransmissionLayerManagerBase;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedPluginTypeException;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;
import com.alibaba.ailabs.iot.aisbase.plugin.auth.IAuthPlugin;
import com.alibaba.ailabs.iot.aisbase.plugin.basic.IBasicPlugin;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin;
import com.alibaba.ailabs.iot.aisbase.spec.AISManufacturerADData;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.aisbase.spec.DeviceAbility;
import com.alibaba.ailabs.iot.gmasdk.callback.GmaBluetoothCallback;
import com.alibaba.ailabs.iot.gmasdk.channel.SecondaryTransmissionManager;
import com.alibaba.ailabs.iot.gmasdk.channel.TransmissionLayerManager;
import com.alibaba.ailabs.iot.gmasdk.decoder.ADPCMDecoder;
import com.alibaba.ailabs.iot.gmasdk.decoder.IDecoder;
import com.alibaba.ailabs.iot.gmasdk.model.GlassStateInfo;
import com.alibaba.ailabs.iot.gmasdk.model.GlassStateSppChannelMap;
import com.alibaba.ailabs.iot.gmasdk.plugin.PluginFactory;
import com.alibaba.ailabs.iot.gmasdk.plugin.gma.IGmaPlugin;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.tencent.mmkv.MMKV;

import datasource.implemention.data.DeviceInfoModel;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GmaBluetoothDevice extends BluetoothDeviceWrapper implements Parcelable, ITransmissionLayerCallback {
    static public int GENIE_GMA = 1;
    private static final String TAG = "GMA." + GmaBluetoothDevice.class.getSimpleName();
    private static final String F1_PID = "771";
    private GlassStateInfo glassStateInfo;
    private String glassFeature;
    private GmaBluetoothCallback mGmaCallback;
    private IGmaPlugin mGmaPlugin;
    private IGmaPlugin mSecondaryGmaPlugin;
    /**
     * Volatile because it is replaced from connection callbacks (reinit, close and null on
     * disconnect, creation in parseDeviceInfo) while the decode executor thread reads it for each
     * stream chunk.
     */
    private volatile IDecoder mDecoder;

    /**
     * A single worker thread makes audio chunks decode and reach the callback in the order they
     * arrived, so the decoder sees a continuous stream.
     */
    private ExecutorService mDecodeExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Milliseconds the auth plugin has to deliver a key after the primary link reports connected
     * in safety mode, before mAuthTimeoutTask fails the auth.
     */
    private int AUTH_TIMEOUT = 10000;
    /**
     * Bound to the main looper, so the auth timeout task and every delayed reconnect attempt run
     * on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 最大重连次数
     */
    private int MAX_RECONNECT_COUNT = 2;

    /**
     * 当前已经重连的次数
     */
    private int mCurrentReconnectCount = 0;

    /**
     * 普通重连时间间隔
     */
    private int NORMAL_RECONNECT_DELAY = 5000;

    /**
     * 正在连接状态下的重连时间间隔
     */
    private int MAX_RECONNECT_DELAY = 10000;

    /**
     * aGUI绑定成功标志，如果绑定成功则不需要进行安全校验
     */
    private boolean mAguiBindSuccess = false;

    /**
     * 安全校验（派生密钥）成功标志
     */
    private boolean mAuthSuccess = false;

    /**
     * Only stored and read through willDeleteDevice/setWillDeleteDevice; nothing else in this
     * class acts on it.
     */
    private boolean mWillDeleteDevice = false;

    /**
     * Starts as an empty string and is only changed by setTraceId.
     */
    private String mTraceId = "";

    /**
     * Only set and read through setDirectConnect/isDirectConnect in this class.
     */
    private boolean mIsDirectConnect = false;


    /**
     * Adapts events from the secondary RFCOMM manager. Data events go back into the outer device's
     * own handlers, so both channels share one routing path. Connection changes are turned into
     * the SECOND_CHANNEL_* layer states instead of the primary ones.
     */
    public class SecondaryTransmissionLayerCallback implements ITransmissionLayerCallback {

        /**
         * Held explicitly for data forwarding; the connection handler instead reads the enclosing
         * instance's fields directly.
         */
        private GmaBluetoothDevice outerDevice;

        SecondaryTransmissionLayerCallback(GmaBluetoothDevice outerDevice) {
            this.outerDevice = outerDevice;
        }
        @Override
        public void onReceivePDURawData(byte type, byte rawCommandCode, byte[] payload) {
            if (outerDevice != null) {
                outerDevice.onReceivePDURawData(type, rawCommandCode, payload);
            }
        }

        @Override
        public void onReceivedCommand(byte categoryId, byte commandId, byte seqNumber,
                byte serviceGroupId, byte serviceId, byte encretType, byte[] payload) {
            if (outerDevice != null) {
                outerDevice.onReceivedCommand(categoryId, commandId, seqNumber,
                        serviceGroupId, serviceId, encretType, payload);
            }
        }

        @Override
        public void onReceivedStream(byte[] data) {
            if (outerDevice != null) {
                outerDevice.onReceivedStream(data);
            }
        }

        @Override
        public void onConnectionStateUpdate(BluetoothDevice bluetoothDevice, int linkLossType) {
            // Only updates for the exact device this wrapper owns are reported; a null device or
            // any other device is dropped silently.
            if (bluetoothDevice == null) {
                return;
            }
            if (!bluetoothDevice.equals(mBluetoothDevice)) {
                return;
            }

            LogUtils.i(TAG, "SecondaryTransmissionLayerCallback onConnectionStateUpdate"
                    + " bluetoothDevice: " + bluetoothDevice + "newState: " + linkLossType);

            // With no callback registered the update is logged but goes nowhere; states other than
            // connected, disconnected and connecting, for example disconnecting, are not
            // forwarded.
            if (mGmaCallback != null) {
                if (linkLossType == BluetoothProfile.STATE_CONNECTED) {
                    mGmaCallback.onChannelStateChanged(LayerState.SECOND_CHANNEL_CONNECTED,
                            bluetoothDevice);
                } else if (linkLossType == BluetoothProfile.STATE_DISCONNECTED) {
                    mGmaCallback.onChannelStateChanged(LayerState.SECOND_CHANNEL_DISCONNECTED,
                            bluetoothDevice);
                } else if (linkLossType == BluetoothProfile.STATE_CONNECTING) {
                    mGmaCallback.onChannelStateChanged(LayerState.SECOND_CHANNEL_CONNECTING,
                            bluetoothDevice);
                }
            }
        }

        @Override
        public void onBindStateUpdate(BluetoothDevice bluetoothDevice, int linkLossType) {

        }

        @Override
        public void onA2DPConnectionStateUpdate(BluetoothDevice bluetoothDevice, int state) {

        }
    }
    /**
     * One adapter per device, attached to the secondary manager each time
     * createSecondaryChannelManager builds one.
     */
    private SecondaryTransmissionLayerCallback mSecondaryTransmissionLayerCallback =
               new SecondaryTransmissionLayerCallback(this);

    /**
     * 认证超时任务
     */
    private Runnable mAuthTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the main handler AUTH_TIMEOUT ms after a safety-mode connect unless
            // getAuthListener cancels it first. It reports auth failure, drops the primary link
            // with a no-op listener and logs an error event with code 5, the same code the
            // auth-failure path uses.
            LogUtils.d(TAG, "Auth timeout");
            notifyAuthResult(false);

            if (mChannelManager != null) {
                mChannelManager.getTransmissionLayer().disconnect(new IActionListener<BluetoothDevice>() {
                    @Override
                    public void onSuccess(BluetoothDevice device) {

                    }

                    @Override
                    public void onFailure(int error, String desc) {

                    }
                });
            }

            UTLogUtils.commitEvent("connection", UTLogUtils.buildDeviceInfo(GmaBluetoothDevice.this),
                    UTLogUtils.buildActionInfo("error", getLayerType(),
                            5, "Auth timeout"));
        }
    };

    /**
     * The public constructor wraps an already obtained system device; the advertisement data can
     * be attached later with setAisManufactureDataADV.
     */
    public GmaBluetoothDevice(BluetoothDevice bluetoothDevice) {
        setBluetoothDevice(bluetoothDevice);
    }

    /**
     * Resolves the address through the default adapter; Android's getRemoteDevice throws
     * IllegalArgumentException for a malformed address, so callers need a valid colon-separated
     * MAC.
     */
    GmaBluetoothDevice(String address) {
        setBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
    }

    /**
     * Replaces any existing primary manager and registers this object as its callback, so
     * primary-link events arrive at onConnectionStateUpdate, onReceivedCommand and
     * onReceivedStream below.
     */
    @Override
    public TransmissionLayerManagerBase createChannelManager(Context context, TransmissionLayer type) {
        synchronized (this) {
            mChannelManager = new TransmissionLayerManager(context, this, type);
            mChannelManager.setTransmissionLayerCallback(this);
        }

        return mChannelManager;
    }

    /**
     * Replaces any existing secondary manager and hooks it to the shared inner adapter rather than
     * to this object, so its connection changes are mapped to the SECOND_CHANNEL_* states.
     */
    @Override
    public SecondaryTransmissionLayerBase createSecondaryChannelManager(Context context,
                                                                        SecondaryTransmissionLayer type) {
        synchronized (this) {
            mSecondaryChannelManager = new SecondaryTransmissionManager(context, this, type);
            mSecondaryChannelManager.setCallback(mSecondaryTransmissionLayerCallback);
        }
        return mSecondaryChannelManager;
    }

    /**
     * Connects on the requested layer. When connectClassicDevice is set and advertisement data
     * exists, the work goes to a separate wrapper built from the advertised MAC, and that wrapper
     * is returned instead of this. Otherwise the primary manager is created or rebuilt for the
     * layer, then the layer-specific branch runs. Already-connected and already-connecting cases
     * answer the caller's listener directly with success or -203, so no error event is logged for
     * them.
     */
    @Override
    public BluetoothDeviceWrapper connect(Context context, TransmissionLayer layer, boolean connectClassicDevice,
                                          IActionListener<BluetoothDevice> actionListener) {
        LogUtils.i(TAG, "GMABluetoothDevice connect now");
        UTLogUtils.commitEvent("connection", UTLogUtils.buildDeviceInfo(this),
                UTLogUtils.buildActionInfo("start", layer, 0, ""));
        // The wrapper logs the step, forwards to the caller's listener when non-null, and on
        // failure also commits a connection error event for the layer.
        IActionListener<BluetoothDevice> connectListener = new IActionListener<BluetoothDevice>() {
            @Override
            public void onSuccess(BluetoothDevice bluetoothDevice) {
                LogUtils.i(TAG, "step3: GMABluetoothDevice connect success");
                if (actionListener != null) {
                    actionListener.onSuccess(bluetoothDevice);
                }
            }

            @Override
            public void onFailure(int error, String desc) {
                LogUtils.i(TAG, "step3: GMABluetoothDevice connect failure, error code: " + error + ", desc: " + desc);
                if (actionListener != null) {
                    actionListener.onFailure(error, desc);
                }
                UTLogUtils.commitEvent("connection", UTLogUtils.buildDeviceInfo(GmaBluetoothDevice.this),
                        UTLogUtils.buildActionInfo("error", layer, error, desc));
            }
        };

        // connect through the classic bluetooth device derived from the advertised mac address
        if (connectClassicDevice && getAisManufactureDataADV() != null) {
            // The classic wrapper inherits this advertisement so its own getAddress and plugin
            // setup see the same pid and MAC; it connects through the single-layer RFCOMM overload
            // below.
            LogUtils.i(TAG, "step3: GMABluetoothDevice connect classicBtDevice");
            byte[] macAddress = getAisManufactureDataADV().getMacAddress();
            try {
                GmaBluetoothDevice classicBluetoothDevice = GmaBluetoothManager.getRemoteDeviceByBytes(macAddress);
                classicBluetoothDevice.setAisManufactureDataADV(getAisManufactureDataADV());
                return classicBluetoothDevice.connect(context, connectListener);
            } catch (IllegalArgumentException e) {
                // Malformed MAC bytes are only printed; execution falls through and connects this
                // wrapper on the requested layer instead.
                e.printStackTrace();
            }
        }

        // Lazily creates the manager (and, through the base class, its plugins) using the
        // application context so the manager does not hold an Activity.
        if (mChannelManager == null) {
            LogUtils.i(TAG, "step3: GMABluetoothDevice connect mChannelManager is null, init");
            synchronized (this) {
                initTransmissionManager(context.getApplicationContext(), layer);
            }
        } else {
            LogUtils.i(TAG, "step3: GMABluetoothDevice connect layer=" + layer
                    + ", getLayerType=" + mChannelManager.getLayerType());
            // A manager built for a different layer is rebuilt, e.g. an RFCOMM manager followed by
            // a BLE request is replaced before the BLE branch reads its state.
            if (mChannelManager.getLayerType() != layer) {
                LogUtils.i(TAG, "step3: GMABluetoothDevice connect switch channel");
                initTransmissionManager(context.getApplicationContext(), layer);
            }
        }

        // RFCOMM goes through the bond-aware overload, which binds an unbonded device before
        // opening the link.
        if (layer == TransmissionLayer.RFCOMM) {
            LogUtils.i(TAG, "step3: GMABluetoothDevice connect rfcomm");
            connect(context, connectListener);
        } else if (layer == TransmissionLayer.BLE) {
            LogUtils.i(TAG, "step3: GMABluetoothDevice connect ble");
            // Checked before connecting so a second request neither restarts a live link nor races
            // an attempt already in progress.
            LayerState layerState = mChannelManager.getTransmissionLayer().getLayerState();
            if (layerState == LayerState.CONNECTED) {
                LogUtils.i(TAG, "step3: GMABluetoothDevice connect ble, but has connected");
                if (actionListener != null) {
                    actionListener.onSuccess(mBluetoothDevice);
                }
                return this;
            }
            if (layerState == LayerState.CONNECTING) {
                LogUtils.i(TAG, "step3: GMABluetoothDevice connect ble, but is connecting");
                if (actionListener != null) {
                    // -203 is the same code every connect variant in this class returns while a
                    // connection attempt is in progress.
                    actionListener.onFailure(-203, "");
                }
                return this;
            }
            // Only a state that is neither connected nor connecting reaches the actual connect,
            // with the logging wrapper as the listener.
            mChannelManager.getTransmissionLayer().connect(mBluetoothDevice, connectListener);
        } else if (layer == TransmissionLayer.BLE_L2CAP) {
            LogUtils.i(TAG, "step3: GMABluetoothDevice connect ble l2cap");
            LayerState layerState = mChannelManager.getTransmissionLayer().getLayerState();
            if (layerState == LayerState.CONNECTED) {
                LogUtils.i(TAG, "step3: GMABluetoothDevice connect ble l2cap, but has connected");
                if (actionListener != null) {
                    actionListener.onSuccess(mBluetoothDevice);
                }
                return this;
            }
            if (layerState == LayerState.CONNECTING) {
                LogUtils.i(TAG, "step3: GMABluetoothDevice connect ble l2cap, but is connecting");
                if (actionListener != null) {
                    actionListener.onFailure(-203, "");
                }
                return this;
            }
            mChannelManager.getTransmissionLayer().connect(mBluetoothDevice, connectListener);
        }
        return this;
    }

    /**
     * RFCOMM connect that first ensures bonding. actionListener is called without a null check, so
     * it must be non-null. The manager is only created when absent; an existing manager for
     * another layer is reused as it is.
     */
    @Override
    public GmaBluetoothDevice connect(Context context, IActionListener<BluetoothDevice> actionListener) {
        UTLogUtils.commitEvent("connection", UTLogUtils.buildDeviceInfo(this),
                UTLogUtils.buildActionInfo("start", TransmissionLayer.RFCOMM, 0, ""));
        if (mChannelManager == null) {
            synchronized (this) {
                initTransmissionManager(context, TransmissionLayer.RFCOMM);
            }
        }

        // A bonded device connects directly; an unbonded one is bound first and the connect
        // happens in the bind success callback.
        if (mBluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            LayerState layerState = mChannelManager.getTransmissionLayer().getLayerState();
            if (layerState == LayerState.CONNECTED) {
                actionListener.onSuccess(mBluetoothDevice);
            } else if (layerState == LayerState.CONNECTING) {
                // An attempt already underway is reported as -203 rather than started again.
                actionListener.onFailure(-203, "");
            } else {
                //clear aes key
                for (IPlugin plugin : mInstalledPlugins) {
                    // Plugin keys are cleared before every fresh connect so a key from an earlier
                    // session is never used; after the connect, the auth plugin supplies the new
                    // key via getAuthListener.
                    plugin.setAesKey(null);
                }

                mChannelManager.getTransmissionLayer().connect(mBluetoothDevice, actionListener);
            }
        } else {
            // Binding failures go to the caller and are logged as a connection error with a "bind
            // failed" prefix; no connect is attempted.
            mChannelManager.bindDevice(mBluetoothDevice, new IActionListener<BluetoothDevice>() {
                @Override
                public void onSuccess(BluetoothDevice bluetoothDevice) {
                    //clear aes key
                    for (IPlugin plugin : mInstalledPlugins) {
                        plugin.setAesKey(null);
                    }
                    mChannelManager.getTransmissionLayer().connect(mBluetoothDevice, actionListener);
                }

                @Override
                public void onFailure(int error, String desc) {
                    actionListener.onFailure(error, desc);
                    UTLogUtils.commitEvent("connection", UTLogUtils.buildDeviceInfo(GmaBluetoothDevice.this),
                            UTLogUtils.buildActionInfo("error", TransmissionLayer.RFCOMM, error, "bind failed: " + desc));
                }
            });
        }

        return this;
    }
    /**
     * Opens the secondary RFCOMM channel, creating its manager on first use with a double-checked
     * lock so concurrent callers build at most one. Unlike connect, it never binds: an unbonded
     * device fails with -7.
     */
    public GmaBluetoothDevice connectRfcomm(Context context,
                                 IActionListener<BluetoothDevice> actionListener) {
        if (mSecondaryChannelManager == null) {
            synchronized (this) {
                if (mSecondaryChannelManager == null) {
                    initSecondaryTransmissionManager(context, SecondaryTransmissionLayer.BT_RFCOMM);
                }
            }
        }

        int bondState = mBluetoothDevice.getBondState();
        LogUtils.i(TAG, "SPP: GMABluetoothDevice connectRfcomm, mBluetoothDevice: " +
                        mBluetoothDevice + ", bondState: " + bondState);

        if (bondState == BluetoothDevice.BOND_BONDED) {
            // Uses the SECOND_CHANNEL_* states, which the secondary layer reports, not the primary
            // CONNECTED/CONNECTING values.
            LayerState layerState = mSecondaryChannelManager.getLayer().getLayerState();
            if (layerState == LayerState.SECOND_CHANNEL_CONNECTED) {
                actionListener.onSuccess(mBluetoothDevice);
            } else if (layerState == LayerState.SECOND_CHANNEL_CONNECTING) {
                actionListener.onFailure(-203, "already connecting");
            } else {
                mSecondaryChannelManager.getLayer().connect(mBluetoothDevice, actionListener);
            }
        } else {
            actionListener.onFailure(-7, "device not bonded");
        }
        return this;
    }

    /**
     * 取消超时定时器
     */
    private void cancelAuthTimeoutTimer() {
        // Removing a callback that is not pending is harmless, so both auth outcomes call this
        // unconditionally.
        mHandler.removeCallbacks(mAuthTimeoutTask);
    }

    /**
     * Listener handed to the auth plugin in installPlugins. Success stops the timeout, installs
     * the derived key in every plugin and reports AUTH_SUCCESSFUL. Failure stops the timeout too,
     * but is acted on only when neither the auth nor the aGUI bind flag is already set; then it
     * reports AUTH_FAILED, drops the primary link and logs error code 5.
     */
    private IActionListener<byte[]> getAuthListener() {
        return new IActionListener<byte[]>() {
            @Override
            public void onSuccess(final byte[] deviceAesKey) {
                cancelAuthTimeoutTimer();

                // The same key goes to every installed plugin, including the secondary GMA plugin
                // when present, so both channels encrypt alike.
                for (IPlugin plugin : mInstalledPlugins) {
                    plugin.setAesKey(deviceAesKey);
                }

                LogUtils.d(TAG, "Auth success, default auth listener1");
                notifyAuthResult(true);
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                LogUtils.d(TAG, "Auth failed, errorCode: " + errorCode + ", errorDesc: " + errorDesc);

                cancelAuthTimeoutTimer();

                // With either flag already true a late auth failure is only logged and the link
                // stays up.
                if (!isAuthSuccess()
                        && !isAguiBindSuccess()) {
                    notifyAuthResult(false);

                    mChannelManager.getTransmissionLayer().disconnect(new IActionListener<BluetoothDevice>() {
                        @Override
                        public void onSuccess(BluetoothDevice bluetoothDevice) {

                        }

                        @Override
                        public void onFailure(int error, String desc) {

                        }
                    });

                    UTLogUtils.commitEvent("connection", UTLogUtils.buildDeviceInfo(GmaBluetoothDevice.this),
                            UTLogUtils.buildActionInfo("error",
                                    getLayerType(),
                                    5,
                                    "Auth failed, errorCode: " + errorCode + ", errorDesc: " + errorDesc));
                }
            }
        };
    }

    /**
     * 通知认证结果
     */
    private void notifyAuthResult(boolean isSuccess) {
        // Results go to the callback when one is set; otherwise a service in the app's own package
        // is started with the result as an extra. Only a success additionally commits a "success"
        // connection event.
        LogUtils.d(TAG, "notifyAuthResult, success result:" + isSuccess);

        if(mGmaCallback != null){
            mGmaCallback.onChannelStateChanged(isSuccess ? LayerState.AUTH_SUCCESSFUL : LayerState.AUTH_FAILED, null);
        } else {
            LogUtils.d(TAG, "GmaBluetoothCallback mGmaCallback is null");
            //没有回调时通过service通知认证结果
            Intent intent = new Intent();
            // The target is addressed by explicit class name inside the running app's package, so
            // the intent stays inside this application.
            intent.setClassName(WowApp.getApplication().getPackageName(),
                    "com.alibaba.ailabs.gma.service.BluetoothDeviceService");
            intent.putExtra("gma_wake_up_way", "wake_up_by_auth_device");
            intent.putExtra("key_auth_result", isSuccess);
            WowApp.getApplication().startService(intent);
        }

        if (isSuccess) {
            UTLogUtils.commitEvent("connection", UTLogUtils.buildDeviceInfo(GmaBluetoothDevice.this),
                    UTLogUtils.buildActionInfo("success", getLayerType(),0, ""));
        }
    }


    /**
     * @param connectionState 0/1/2/3，2:connected
     */
    @Override
    public void onConnectionStateUpdate(BluetoothDevice bluetoothDevice, int connectionState) {
        // Maps BluetoothProfile states of the primary link to LayerState for the callback. When no
        // callback is set the method returns at once, so the decoder and plugin keys are left
        // untouched in that case. Exceptions from any step are caught and printed so a faulty
        // callback cannot break the transmission layer's caller.
        LogUtils.d(TAG, "GmaBluetoothDevice onConnectionStateUpdate, newState:" + connectionState);
        try {
            if (mGmaCallback == null) {
                return;
            }

            switch (connectionState) {
                case BluetoothProfile.STATE_CONNECTED:
                    mGmaCallback.onChannelStateChanged(LayerState.CONNECTED, bluetoothDevice);
                    // A decoder left from an earlier session is re-initialised so its state starts
                    // fresh for the new stream.
                    if (mDecoder != null) {
                        LogUtils.d(TAG, "Reinit the decoder");
                        mDecoder.init();
                    }

                    // In safety mode, success is deferred to the auth plugin with a timeout;
                    // without it the link counts as authenticated immediately.
                    if (isIsSafetyMode()) {
                        startAuthTimeoutTimer();
                    } else {
                        notifyAuthResult(true);
                    }
                    break;

                case BluetoothProfile.STATE_CONNECTING:
                    mGmaCallback.onChannelStateChanged(LayerState.CONNECTING, bluetoothDevice);
                    break;

                case BluetoothProfile.STATE_DISCONNECTED:
                    //clear aes key
                    for (IPlugin plugin : mInstalledPlugins) {
                        // Keys are dropped before the callback hears of the disconnect, so nothing
                        // sent during the callback uses the old session key.
                        plugin.setAesKey(null);
                    }

                    mGmaCallback.onChannelStateChanged(LayerState.DISCONNECTED, bluetoothDevice);
                    // The decoder is closed and released; a later connect only reinitialises a
                    // decoder if parseDeviceInfo builds a new one.
                    if (mDecoder != null) {
                        mDecoder.close();
                        mDecoder = null;
                    }
                    break;

                case BluetoothProfile.STATE_DISCONNECTING:
                    mGmaCallback.onChannelStateChanged(LayerState.DISCONNECTING, bluetoothDevice);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same mapping as the primary link but to the A2DP_* states; with no callback, or a state
     * outside the four profile constants, nothing is reported.
     */
    @Override
    public void onA2DPConnectionStateUpdate(BluetoothDevice bluetoothDevice, int state) {
        if (mGmaCallback == null) {
            return;
        }

        switch (state) {
            case BluetoothProfile.STATE_CONNECTED:
                mGmaCallback.onChannelStateChanged(LayerState.A2DP_CONNECTED, bluetoothDevice);
                break;

            case BluetoothProfile.STATE_CONNECTING:
                mGmaCallback.onChannelStateChanged(LayerState.A2DP_CONNECTING, bluetoothDevice);
                break;

            case BluetoothProfile.STATE_DISCONNECTED:
                mGmaCallback.onChannelStateChanged(LayerState.A2DP_DISCONNECTED, bluetoothDevice);
                break;

            case BluetoothProfile.STATE_DISCONNECTING:
                mGmaCallback.onChannelStateChanged(LayerState.A2DP_DISCONNECTING, bluetoothDevice);
                break;
        }
    }

    @Override
    public void onBindStateUpdate(BluetoothDevice bluetoothDevice, int bondState) {

    }

    /**
     * Builds the GMA and basic plugins for the layer and always adds them to mInstalledPlugins,
     * then installs them on the primary manager. The auth plugin is added only in safety mode with
     * advertisement data, and the OTA plugin only when the device supports it. Each installed
     * plugin then gets this wrapper. For non-RFCOMM layers with a secondary manager, a second GMA
     * plugin built for RFCOMM is added to that manager.
     */
    @Override
    public void installPlugins(TransmissionLayer type) {
        mGmaPlugin = PluginFactory.createGmaPlugin(type);
        mBasicPlugin = PluginFactory.createBasicPlugin(type);
        mInstalledPlugins.add(mGmaPlugin);
        mInstalledPlugins.add(mBasicPlugin);
        TransmissionLayer channel = type;
        try {
            mChannelManager.installPlugin(mGmaPlugin);
            mChannelManager.installPlugin(mBasicPlugin);

            //install authentication plugin
            if (isIsSafetyMode() && mAisManufactureDataADV != null) {
                // The plugin factory may return null for a layer; both the auth and OTA steps skip
                // installation in that case.
                IAuthPlugin authPlugin = PluginFactory.createAuthPlugin(type);
                if (authPlugin != null) {
                    String address = Utils.bytesToMacAddress(mAisManufactureDataADV.getMacAddress());
                    // Authentication is started with the advertised pid and the advertised MAC
                    // formatted as a string, and the result comes back through getAuthListener.
                    authPlugin.authenticate(mAisManufactureDataADV.getPId(), address, getAuthListener());
                    mChannelManager.installPlugin(authPlugin);
                    mInstalledPlugins.add(authPlugin);
                }
            }

            //install ota plugin
            if (isSupportOTA()) {
                mOtaPlugin = PluginFactory.createOtaPlugin(type);
                if (mOtaPlugin != null) {
                    mChannelManager.installPlugin(mOtaPlugin);
                    mInstalledPlugins.add(mOtaPlugin);
                }
            }


            // Only reached when every install above succeeded; an exception skips this loop, so
            // later plugins are left without a device wrapper.
            for (IPlugin plugin : mInstalledPlugins) {
                plugin.setDeviceWrapper(this);
            }
        } catch (UnsupportedPluginTypeException e) {
            // The unsupported type is logged against the GMA plugin even if a later install threw,
            // and execution continues to the secondary setup below.
            LogUtils.w(TAG, String.format("Install plugin(%s) for transmission layer failed", mGmaPlugin));
        }
        LogUtils.i(TAG,"channel: " + channel);
        // On an RFCOMM primary link no secondary GMA plugin is created.
        if (channel == TransmissionLayer.RFCOMM) {
            return;
        }

        // The secondary plugin is built as RFCOMM regardless of the primary layer, matching the
        // BT_RFCOMM secondary manager created in connectRfcomm.
        if (mSecondaryChannelManager != null) {
            mSecondaryGmaPlugin = PluginFactory.createGmaPlugin(TransmissionLayer.RFCOMM);
            LogUtils.i(TAG, "SPP: Install plugin for secondary transmission layer");
            try {
                mSecondaryChannelManager.addPlugin(mSecondaryGmaPlugin);
            } catch (UnsupportedPluginTypeException e) {
                // Unlike the primary installs, a failure here is rethrown unchecked and propagates
                // out of installPlugins.
                throw new RuntimeException(e);
            }
            mInstalledPlugins.add(mSecondaryGmaPlugin);
        }
    }

    /**
     * Passing null, as recycle does, silences nearly all events; auth results then fall back to
     * the service intent.
     */
    public void setGmaBluetoothCallback(GmaBluetoothCallback gmaBluetoothCallback) {
        this.mGmaCallback = gmaBluetoothCallback;
    }

    @Override
    public void onReceivedStream(final byte[] data) {
        // Chunks are dropped while nothing would consume them: no callback, or no decoder because
        // the link is down or the device never created one.
        if (mGmaCallback == null || mDecoder == null) return;
        // The decoder is read again on the worker thread, so it uses whatever decoder is current
        // when the task runs. Any exception from decoding or delivery is printed and that chunk is
        // lost.
        mDecodeExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    DecodeAudioData decodeAudioData =  mDecoder.decode(data);
                    mGmaCallback.onAudioData(decodeAudioData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Commands in the custom service group are split off by service id. 0x02 carries UTF-8 JSON
     * state, 0x3D raw extension data and 0x92 non-TLV data. Every other command, including other
     * custom ids, is passed to onCommand unchanged. This method serves both channels, since the
     * secondary adapter forwards here.
     */
    @Override
    public void onReceivedCommand(byte categoryId, byte commandId, byte seqNumber,
                                  byte serviceGroupId, byte serviceId, byte encrypType, byte[] payload) {
        if (serviceGroupId == Constants.CUSTOM_SERVICE_GROUP) {
            // Service ids arrive as signed bytes; (byte) 0x92 is -110, which is why the later
            // check casts its literal.
            if (serviceId == 0x02){
                try {
                    String json = new String(payload, StandardCharsets.UTF_8);

                    // This local shadows the field of the same name, so the parsed state reaches
                    // the callback but getGlassStateInfo is not updated here.
                    GlassStateInfo glassStateInfo = JSON.parseObject(json, GlassStateInfo.class);

                    // The peer address and its type are persisted in default MMKV only when the
                    // address is non-empty and the type is 0; other types leave the stored values
                    // as they were.
                    if (!TextUtils.isEmpty(glassStateInfo.getPeerAddr()) && glassStateInfo.getAddrType() == 0) {
                        MMKV.defaultMMKV().putString("device_peerAddr", glassStateInfo.getPeerAddr());
                        MMKV.defaultMMKV().putInt("device_addrType", glassStateInfo.getAddrType());
                    }

                    LogUtils.d(TAG, "sendPhoneInfo, onDataCallback2, json=" + json);
                    LogUtils.d(TAG, "SPP: sppChanBitMap=" + glassStateInfo.getSppChanBitMap());

                    if (mGmaCallback != null) {
                        LogUtils.d(TAG, "sendPhoneInfo, onDataCallback2, data=" + json);
                        mGmaCallback.onGetDeviceFeatureInfo(glassStateInfo);
                    }
                } catch (Exception e) {
                }
                // Malformed JSON is swallowed by the empty catch, so a bad state packet produces
                // neither a callback nor an onCommand fallback.
                return;
            } else if (serviceId == (byte) 0x3D)
            {//61
                // The payload is passed through untouched, and the command stops here whether or
                // not a callback exists.
                if(mGmaCallback != null) {
                    mGmaCallback.onExtendData(payload);
                }

                return;
            }
            else if (serviceId == (byte)0x92) {
                // Same pattern as 0x3D: consumed here and never reaches onCommand.
                if (mGmaCallback != null) {
                    mGmaCallback.onReceiveNoTLVData(payload);
                }
                return;
            }
        }

        // Generic path for every command not consumed above.
        if(mGmaCallback != null) {
            mGmaCallback.onCommand(categoryId, commandId, seqNumber, serviceGroupId, serviceId,
                    encrypType, payload);
        }
    }

    @Override
    public void onReceivePDURawData(byte type, byte rawCommandCode, byte[] payload) {
        if(mGmaCallback != null) {
            mGmaCallback.onReceivePDURawData(type, rawCommandCode, payload);
        }
    }

    /**
     * F1设备非官方的ADPCM解码
     */
    private void parseDeviceInfo(byte[] advData) {
        // Parses the device ability from advertisement bytes and chooses a decoder; null input
        // leaves both untouched.
        if (advData == null)
            return;

        // The cached ability lets getDeviceAbility answer without a round trip to the device.
        mDeviceAbility = DeviceAbility.parseFromBytes(advData);

        // Only when the advertised pid string equals F1_PID is a decoder created; for other
        // products mDecoder stays as it was, possibly null, and audio chunks are then dropped in
        // onReceivedStream.
        if (getAisManufactureDataADV() != null && F1_PID.equals(getAisManufactureDataADV().getPidStr())) {
            mDecoder = new ADPCMDecoder();
            ((ADPCMDecoder) mDecoder).setUseOfficialDecoder(false);
        }

        // The decoder is initialised right after creation so the first stream chunk decodes from a
        // clean state.
        if (mDecoder != null)
            mDecoder.init();
    }

    /**
     * The underlying system device's address, bypassing the advertised-MAC override in getAddress
     * below.
     */
    public String getA2DPAddress() {
        return super.getAddress();
    }

    /**
     * -1 signals that no primary manager exists yet; otherwise the manager's own A2DP state is
     * returned.
     */
    public int getA2DPConnectionState() {
        if (mChannelManager == null) {
            return -1;
        }

        return mChannelManager.getA2DPConnectionState();
    }

    public int getLayerMtuSize() {
        if (mChannelManager != null && mChannelManager.getTransmissionLayer() != null) {
            return mChannelManager.getTransmissionLayer().getConnectionState();
        }
        return 0;
    }

    public int getMtu() {
        if (mChannelManager != null && mChannelManager.getTransmissionLayer() != null) {
            return mChannelManager.getTransmissionLayer().getConnectionState();
        }
        return 0;
    }

    /**
     * NONE before any manager exists, so logging and auth events can call this safely at any time.
     */
    @Override
    public TransmissionLayer getLayerType() {
        if (mChannelManager == null) {
            return TransmissionLayer.NONE;
        }
        return mChannelManager.getLayerType();
    }

    /**
     * Only a device whose subtype is GMA and that has advertisement data yields a classic
     * counterpart; it is a fresh wrapper built from the advertised MAC on each call, or null for
     * malformed bytes.
     */
    public GmaBluetoothDevice getClassicBluetoothDevice() {
        if (getSubtype() == BluetoothDeviceSubtype.GMA && getAisManufactureDataADV() != null) {
            byte[] macAddress = getAisManufactureDataADV().getMacAddress();
            try {
                GmaBluetoothDevice classicBluetoothDevice = GmaBluetoothManager.getRemoteDeviceByBytes(macAddress);
                classicBluetoothDevice.setAisManufactureDataADV(getAisManufactureDataADV());
                return classicBluetoothDevice;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String getAnotherMacAddress() {
        return null;
    }

    /**
     * With advertisement data the advertised MAC is reported, which can differ from the address of
     * the system device being connected; getA2DPAddress gives the latter.
     */
    @Override
    public String getAddress() {
        if (mAisManufactureDataADV != null) {
            byte[] macBytes = mAisManufactureDataADV.getMacAddress();
            return Utils.bytesToMacAddress(macBytes);
        }
        return super.getAddress();
    }

    public boolean isMasterDevice() {
        return true;
    }

    /**
     * 尝试进行重连，连接失败会持续重连，直到最大重连次数为止。重连过程中，再次触发重连会被丢弃
     */
    public synchronized void reconnect(final IActionListener<Boolean> actionListener) {
        LogUtils.d(TAG, "Reconnect");
        // A non-zero counter means a retry cycle is still pending, so a second request is rejected
        // with -201 rather than starting a parallel chain.
        if (mCurrentReconnectCount != 0) {
            LogUtils.w(TAG, "Reconnecting");
            if (actionListener != null) {
                actionListener.onFailure(-201, "Reconnecting");
            }
            return;
        }

        // A link that was never set up (NONE) or is already connected is rejected with -201; only
        // other states such as disconnected or connecting start a retry.
        LayerState layerState = getConnectionState();
        if (layerState == LayerState.NONE) {
            LogUtils.w(TAG, "Please connect first");
            if (actionListener != null) {
                actionListener.onFailure(-201, "Please connect first");
            }
            return;
        }

        if (layerState == LayerState.CONNECTED) {
            LogUtils.w(TAG, "Already connected");
            if (actionListener != null) {
                actionListener.onFailure(-201, "Already connected");
            }
            return;
        }

        realReconnect();
    }

    /**
     * 进行重连
     */
    private void realReconnect() {
        // Each call counts one attempt, and reaching MAX_RECONNECT_COUNT ends the chain and resets
        // the counter. With the value 2: the first call raises the count to 1 and schedules a
        // connect; if it fails, the next call raises it to 2, resets it to 0 and stops. So one
        // delayed connect is made per reconnect request.
        LogUtils.d(TAG, "Real reconnect...");
        mCurrentReconnectCount++;
        if (mCurrentReconnectCount == MAX_RECONNECT_COUNT) {
            mCurrentReconnectCount = 0;
            return;
        }

        int delayTime;

        // While the layer still reports connecting, the longer delay leaves the pending attempt
        // time to settle before another connect is issued.
        if (getConnectionState() == LayerState.CONNECTING) {
            delayTime = MAX_RECONNECT_DELAY;
        } else {
            delayTime = NORMAL_RECONNECT_DELAY;
        }
        LogUtils.d(TAG, "Real reconnect..., delay=" + delayTime);
        // Runs on the main thread after the delay and uses the current primary manager at that
        // moment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mChannelManager.getTransmissionLayer().connect(mBluetoothDevice, new IActionListener<BluetoothDevice>() {
                    @Override
                    public void onSuccess(BluetoothDevice bluetoothDevice) {
                        LogUtils.e(TAG, "Reconnect success");
                        // Success resets the counter so a later reconnect request is accepted.
                        mCurrentReconnectCount = 0;
                    }

                    @Override
                    public void onFailure(int errorCode, String errorString) {
                        LogUtils.e(TAG, "Reconnect error(" + errorCode + ", " + errorString + ")");
                        // Failure re-enters realReconnect, which either stops at the limit or
                        // schedules the next delayed attempt.
                        realReconnect();
                    }
                });
            }
        }, delayTime);
    }

    /**
     * Posts the shared runnable; cancelAuthTimeoutTimer removes it by identity when the auth
     * listener answers first.
     */
    private void startAuthTimeoutTimer() {
        mHandler.postDelayed(mAuthTimeoutTask, AUTH_TIMEOUT);
    }

    /**
     * Tears down the primary manager and removes the callback; the secondary manager, decoder and
     * executor are left as they are.
     */
    public void recycle() {
        if (mChannelManager != null) {
            mChannelManager.clear();
            mChannelManager.release();
        }
        setGmaBluetoothCallback(null);
    }

    public void getManufacturerSpecificData(IActionListener<byte[]> listener) {
        // Without a basic plugin the listener is never called, so the caller gets no answer at
        // all.
        if (mBasicPlugin == null)
            return;

        mBasicPlugin.requestInfo(listener);
    }

    public GlassStateInfo getGlassStateInfo() {
        return glassStateInfo;
    }

    public void setGlassStateInfo(GlassStateInfo glassStateInfo) {
        this.glassStateInfo = glassStateInfo;
    }

    /**
     * 设置控制命令（数据）回包
     */
    public boolean setCommandResponseAndNotifyListener(ICommandActionListener listener) {
        // The false return is the only signal that the basic plugin is missing; otherwise the
        // listener is registered with it.
        if (mBasicPlugin == null)
            return false;

        mBasicPlugin.registerCommandListener(listener);
        return true;
    }

    @Override
    public void startOTA(String fileUrl, IOTAPlugin.IOTAActionListener listener) {
        // -202 is reported when no OTA plugin was installed, either because the device does not
        // support OTA or installPlugins has not run.
        if (mOtaPlugin == null) {
            if (listener != null) {
                listener.onFailed(-202, "Not supported");
            }
            return;
        }
        mOtaPlugin.startOTA(fileUrl, listener);
    }

    public void startOTA(byte[] firmware, byte[] firmwareInfo, byte[] firmwareSignature, byte firmwareType,
                         byte[] firmwareExtra, final byte isVibrationMotorEnabled,
                         IOTAPlugin.IOTAActionListener listener) {
        if (mOtaPlugin == null) {
            if (listener != null) {
                listener.onFailed(-202, "The device does not support ota or is not connected");
            }
            return;
        }
        mOtaPlugin.startOTA(firmware, firmwareInfo, firmwareSignature, firmwareType, firmwareExtra,
                isVibrationMotorEnabled, listener);
    }
    /**
     * Asks the OTA plugin for a newer firmware using the advertised pid. The check code is this
     * wrapper's address, replaced by the classic counterpart's address when one can be built. The
     * pid lookup requires advertisement data to be present.
     */
    public void checkDeviceNewVersion(String currentFirmwareVersion, IActionListener<DeviceInfoModel> listener) {
        boolean needSetOtaUrl = true;
        if (!makeSurePluginIsInitialized(mOtaPlugin, listener)) {
            return;
        }
        mOtaPlugin.setNeedSetOtaUrl(needSetOtaUrl);

        String safetyCheckCode = getAddress();
        if (getClassicBluetoothDevice() != null) {
            safetyCheckCode = getClassicBluetoothDevice().getAddress();
        }

        mOtaPlugin.checkNewVersion(getAisManufactureDataADV().getPidStr(),
                safetyCheckCode, currentFirmwareVersion, listener);

    }

    public void getFirmwareVersion(IActionListener<Integer> listener) {
        if (!makeSurePluginIsInitialized(mOtaPlugin, listener))
            return;

        mOtaPlugin.getFirmwareVersion(listener);
    }

    public void requestVerifyFirmware() {
        if (mOtaPlugin == null)
            return;

        mOtaPlugin.requestVerifyFirmware();
    }

    public void setSendCompleteFrameWithNoAckFlag(boolean noAck) {
        if (mOtaPlugin != null) {
            mOtaPlugin.setSendCompleteFrameWithNoAckFlag(noAck);
        }
    }

    /********************************************************************************
     *
     * Below is to control the phone
     *
     ********************************************************************************
     */

    /**
     * 拨号
     */
    public void dialNumber(String phoneNumber, IActionListener<Boolean> listener) {
        // Each control call below first checks the GMA plugin through makeSurePluginIsInitialized
        // and returns without sending when that check fails. Phone calls go out as transport
        // commands whose sub-command byte selects the action.
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        // An empty or null number fails with -302 before anything is sent.
        if (TextUtils.isEmpty(phoneNumber)) {
            LogUtils.w(TAG, "Dial number with the empty phone number");
            if (listener != null) {
                listener.onFailure(-302, "Phone number cannot be empty");
            }
            return;
        }

        // Encoded with the platform default charset; for digit-only numbers this gives one byte
        // per digit.
        byte[] phoneNumberBytes = phoneNumber.getBytes();
        mGmaPlugin.sendTransportCommand((byte) 2, phoneNumberBytes, listener);
    }

    /**
     * 接听电话
     */
    public void answerThePhone(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendTransportCommand((byte) 3, null, listener);
    }

    /**
     * 暂停播放
     */
    public void pausePlay(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendAvrcpCommand((byte) 4, null, listener);
    }

    /**
     * 开始播放
     */
    public void startPlay(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendAvrcpCommand((byte) 3, null, listener);
    }

    /**
     * 停止播放
     */
    public void stopPlay(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendAvrcpCommand((byte) 7, null, listener);
    }

    /**
     * 上一曲
     */
    public void playPreviousOne(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendAvrcpCommand((byte) 5, null, listener);
    }

    /**
     * 下一曲
     */
    public void playNextOne(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendAvrcpCommand((byte) 6, null, listener);
    }

    /**
     * 以下为扩充功能
     */

    /**
     * 拒接电话
     */
    public void refuseAnswerThePhone(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendTransportCommand((byte) 4, null, listener);
    }

    /**
     * 查询HFP连接状态
     */
    public void getHFPConnectionState(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendTransportCommand((byte) 1, null, listener);
    }

    /**
     * 最后一次拨号
     */
    public void replayLastOutgoingCall(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendTransportCommand((byte) 5, null, listener);
    }

    /**
     * 挂断保留电话接听来电
     */
    public void hangupTheCurrentCallAndAnswerAnotherCall(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendTransportCommand((byte) 6, null, listener);
    }

    /**
     * 保留电话接听来电
     */
    public void setTheCurrentCallToHoldAndAnswerAnotherCall(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendTransportCommand((byte) 8, null, listener);
    }

    /**
     *  多方会议通话
     */
    public void multiPersonConferenceCall(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendTransportCommand((byte) 9, null, listener);
    }

    /**
     * 挂断被保留的通话
     */
    public void hangupTheCallInHold(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendTransportCommand((byte) 7, null, listener);
    }

    /**
     * Same as the fixed media calls, but the sub-command byte comes from the enum value's
     * getSubCommand.
     */
    public void sendMediaCommand(GmaBluetoothMediaCommandType type, IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendAvrcpCommand(type.getSubCommand(), null, listener);
    }

    /**
     * 设置音量
     */
    public void setVolume(int volume, IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        // Only the low 8 bits of volume are sent: 15 becomes 0x0F, and 300 becomes 44 because 300
        // minus 256 is 44.
        byte[] data = new byte[] {(byte)volume};
        mGmaPlugin.sendAvrcpCommand((byte) 2, data, listener);
    }

    /********************************************************************************
     *
     * Below is to notify the status to accessories
     *
     ********************************************************************************
     */

    /**
     * 通知设备开始播放TTS
     */
    public void notifyStartsPlayingTTS(IActionListener<Boolean> listener) {
        // Status notifications to the accessory use system commands, except the network ones
        // below, which go out as HFP commands.
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendSystemCommand((byte) 8, null, listener);
    }

    /**
     * 通知设备结束播放TTS
     */
    public void notifyStopPlayTTS(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendSystemCommand((byte) 9, null, listener);
    }

    /**
     * 通知设备手机联网成功
     */
    public void notifyNetworkToConnected(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendHfpCommand((byte) 38, null, listener);
    }

    /**
     * 通知设备手机联网失败
     */
    public void notifyNetworkToDisconnect(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendHfpCommand((byte) 37, null, listener);
    }

    /**
     * 通知设备已激活
     */
    public void onActivationCompleted(boolean completed) {
        // Called with a null listener, so nothing reports back when the plugin is not ready; the
        // flag switches ACK handling in the GMA plugin.
        if (!makeSurePluginIsInitialized(mGmaPlugin, null))
            return;

        mGmaPlugin.setAckEnabled(completed);
    }

    /**
     * 获取设备状态
     */
    public void getDeviceStatus(final IActionListener<String> callback) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, callback))
            return;

        mGmaPlugin.getDeviceInfo(new IActionListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The device's JSON is augmented before delivery: the "bluetooth" object's
                // macAddress is set from getAddress, which prefers the advertised MAC.
                JSONObject bluetoothObject = obj.getJSONObject("bluetooth");
                bluetoothObject.put("macAddress", getAddress());
                obj.put("bluetooth", bluetoothObject);

                if (callback != null) {
                    callback.onSuccess(obj.toJSONString());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorDesc);
                }
            }
        });
    }

    /**
     * 获取FM的频率
     */
    public void getFMFrequency(IActionListener<Float> listener) {
        // Unlike the other calls, the FM requests pass a second command code to sendCommand along
        // with the request code.
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendCommand((byte) 27, null, listener, (byte) 28);
    }

    /**
     * 设置FM的频率
     */
    public void setFMFrequency(String frequency, IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        // A null or empty frequency fails with -302 before anything is sent; a valid one is sent
        // as its string bytes.
        if (TextUtils.isEmpty(frequency)) {
            LogUtils.w(TAG, "set fm frequency with the empty phone number");
            if (listener != null) {
                listener.onFailure(-302, "frequency cannot be empty");
            }
            return;
        }

        mGmaPlugin.sendCommand((byte) 25, frequency.getBytes(), listener, (byte) 26);
    }

    /**
     * 打开设备麦克风
     */
    public void openDeviceMicrophone(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendSystemCommand((byte) 6, null, listener);
    }

    /**
     * 关闭设备麦克风
     */
    public void closeDeviceMicrophone(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendSystemCommand((byte) 7, null, listener);
    }

    /**
     * 打开设备VAD处理
     */
    public void notifyDeviceVADStart(IActionListener<Boolean> listener) {
        // Sends the same system command codes as openDeviceMicrophone and closeDeviceMicrophone,
        // so the VAD and microphone calls are indistinguishable on the wire.
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendSystemCommand((byte) 6, null, listener);
    }

    /**
     * 关闭设备VAD处理
     */
    public void notifyDeviceVADStop(IActionListener<Boolean> listener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendSystemCommand((byte) 7, null, listener);
    }

    /**
     * The ability parsed from advertisement data is returned first; the device is queried only
     * when nothing was cached.
     */
    public void getDeviceAbility(IActionListener<DeviceAbility> actionListener) {
        if (mDeviceAbility != null) {
            if (actionListener != null) {
                actionListener.onSuccess(mDeviceAbility);
            }
            return;
        }

        if (!makeSurePluginIsInitialized(mGmaPlugin, actionListener))
            return;

        mGmaPlugin.getDeviceAbility(actionListener);
    }

    /**
     * 获取设备签名信息
     */
    public void getDeviceSignature(IActionListener<byte[]> listener) {
        // The signature is requested with sendEmptyJsonQuery and arrives as raw bytes.
        if (!makeSurePluginIsInitialized(mGmaPlugin, listener))
            return;

        mGmaPlugin.sendEmptyJsonQuery(listener);
    }

    /**
     * Requires an existing primary manager; it is dereferenced without a null check, as in
     * disconnectA2DP.
     */
    public void connectA2DP() {
        mChannelManager.connectA2DP(mBluetoothDevice);
    }

    public void disconnectA2DP() {
        mChannelManager.disconnectA2DP(mBluetoothDevice);
    }

    /**
     * After the base disconnect the decoder is closed but kept, so a later STATE_CONNECTED calls
     * init on it again.
     */
    @Override
    public void disconnect(IActionListener<BluetoothDevice> actionListener) {
        super.disconnect(actionListener);
        if (mDecoder != null) {
            mDecoder.close();
        }
    }


    public boolean willDeleteDevice()
    {
        return mWillDeleteDevice;
    }



    /**
     * Only forwards the request to the callback; with no callback set it does nothing and the flag
     * above is not touched.
     */
    public void deleteDevice(String deviceInfo, String extra) {
        if(mGmaCallback != null) {
            mGmaCallback.deleteDevice(deviceInfo, extra);
        }
    }

    public void setWillDeleteDevice(boolean mWillDeleteDevice) {
        this.mWillDeleteDevice = mWillDeleteDevice;
    }

    /**
     * Read by the auth-failure path: when true, a late failure from the auth plugin does not
     * disconnect the link.
     */
    public boolean isAuthSuccess() {
        return mAuthSuccess;
    }

    public void setAuthSuccess(boolean authSuccess) {
        this.mAuthSuccess = authSuccess;
    }

    /**
     * Also checked on auth failure; a successful aGUI bind keeps the link up even if key
     * derivation fails.
     */
    public boolean isAguiBindSuccess() {
        return mAguiBindSuccess;
    }

    public void setAguiBindSuccess(boolean aguiBindSuccess) {
        this.mAguiBindSuccess = aguiBindSuccess;
    }
    public String getTraceId() {
        return mTraceId;
    }

    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    @Override
    public void setAisManufactureDataADV(AISManufacturerADData data) {
        super.setAisManufactureDataADV(data);
    }

    /**
     * Sends one raw GMA frame. When the GMA plugin is missing it fails with -202. A frame whose
     * group is in the shared SPP channel set goes over the secondary channel, provided that
     * channel reports SECOND_CHANNEL_CONNECTED and its plugin exists; every other frame uses the
     * primary plugin. For example, a listed group while the secondary channel is still connecting
     * goes out on the primary link.
     */
    public void sendData(byte group,byte category, byte subCategory, byte seq, byte param1,
            byte param2, byte[] payload, byte needAck, IActionListener<Pair<Byte, byte[]>> actionListener) {
        if (mGmaPlugin == null) {
            if (actionListener != null) {
                actionListener.onFailure(-202, "Channel not initialized");
            }

            return;
        }
        if (mSecondaryChannelManager != null
                && mSecondaryChannelManager.getLayer().getLayerState() == LayerState.SECOND_CHANNEL_CONNECTED
                && mSecondaryGmaPlugin != null
                && GlassStateSppChannelMap.getInstance().getSppChannels().contains(group)) {
            LogUtils.i(TAG, "SPP: send to secondary channel: " + group);
            mSecondaryGmaPlugin.sendRawCommand(group,category, subCategory, seq, param1,
                    param2, payload, needAck, actionListener);
        } else {
            mGmaPlugin.sendRawCommand(group,category, subCategory, seq, param1,
                    param2, payload, needAck, actionListener);
        }
    }

    public void sendCommand(byte command, byte[] data) {

    }

    /**
     * Same routing as sendData, but for raw PDU payloads, and it uses makeSurePluginIsInitialized
     * instead of an explicit -202 failure.
     */
    public void sendPDURawData(byte group,boolean needAck, byte[] data, IActionListener<byte[]> actionListener) {
        if (!makeSurePluginIsInitialized(mGmaPlugin, actionListener))
            return;

        if (mSecondaryChannelManager != null
                && mSecondaryChannelManager.getLayer().getLayerState() == LayerState.SECOND_CHANNEL_CONNECTED
                && mSecondaryGmaPlugin != null
                && GlassStateSppChannelMap.getInstance().getSppChannels().contains(group)) {
            LogUtils.i(TAG, "SPP: send to secondary channel: " + group);
            mSecondaryGmaPlugin.sendRawData(group, needAck, data, actionListener);
        } else {
            mGmaPlugin.sendRawData(group, needAck, data, actionListener);
        }
    }

    public boolean isDirectConnect() {
        return mIsDirectConnect;
    }

    /**
     * The parameter name differs, but the value is simply stored as the direct-connect flag.
     */
    public void setDirectConnect(boolean peerAddrValid) {
        this.mIsDirectConnect = peerAddrValid;
    }

    public String getGlassFeature() {
        return glassFeature;
    }

    public void setGlassFeature(String glassFeature) {
        this.glassFeature = glassFeature;
    }

    /**
     * NONE until connectRfcomm or createSecondaryChannelManager has built the secondary manager;
     * afterwards it is that layer's live state.
     */
    public LayerState getSecondaryChannelState() {
        if (mSecondaryChannelManager == null) {
            return LayerState.NONE;
        }

        return mSecondaryChannelManager.getLayer().getLayerState();
    }
}
