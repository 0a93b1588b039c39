/*
 * Exposes the glass payment SDK to other processes through a Binder stub: incoming calls are
 * passed on to AlipayGlassSdk or PaySDKWrapper, and SDK callbacks are sent back to remote
 * callbacks held in RemoteCallbackLists. Every register, unregister and delivery on those lists is
 * queued on one single-thread executor, so each runs in submission order; SDK callbacks that need
 * an answer block for at most 5 seconds. Device-side callbacks such as Bluetooth, audio, playback
 * and device link reach the remote only through the callback registered by initSDK. On a glass
 * without its own network, device-link requests go out through that callback, and replies come
 * back through onGateDataReceived, where mAwaitTaskManager matches them to the waiting request by
 * traceId.
 */
package com.alipay.android.glass2pay.service;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.android.glassapi.DeviceRequireData;
import com.alipay.android.glassapi.DeviceResponseData;
import com.alipay.android.glassapi.IBindStatusCallBack;
import com.alipay.android.glassapi.IBindingCallBack;
import com.alipay.android.glassapi.ICustomInfoCallback;
import com.alipay.android.glassapi.IGlass2PayService;
import com.alipay.android.glassapi.IGlassSDKCallback;
import com.alipay.android.glassapi.IScanPayCallbck;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.GlassSceneData;
import com.alipay.api.callback.BindStatusCallBack;
import com.alipay.api.callback.BindingCallBack;
import com.alipay.api.callback.CustomInfoCallback;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.glass.apse.ApdidSecureManager;
import com.alipay.glass.apse.CmdSessionManager;
import com.alipay.glass.apse.PaySDKWrapper;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;
import com.alipay.glass.sync.SyncTask;
import com.alipay.glass.sync.task.AwaitTaskManager;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.iot.bpaas.api.app.AppInfo;
import com.alipay.iot.bpaas.api.service.IServiceCallback;
import com.alipay.util.AndroidCameraUtil;
import com.sytara.algoprocessor.core.utils.SystemProperties;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Each public IPC method either forwards straight to the SDK or registers the caller's callback on
 * the executor before starting the SDK operation that will later report to it.
 */
public class Glass2PayServiceImpl extends IGlass2PayService.Stub {

    private static final String TAG = "Glass2PayServiceImpl";
    /**
     * Pairs a sendDeviceLink call that is waiting on a traceId with the reply that later arrives
     * in onGateDataReceived; setResult there returns true when a waiting task took the data.
     */
    private final AwaitTaskManager mAwaitTaskManager = new AwaitTaskManager();
	/**
	 * Replaced on every scanpay call that reaches the scan stage, and read by the ScanCallBack
	 * from createScanCallBack, so scan events always go to the wrapper created by the latest
	 * scanpay.
	 */
	private ApiScanpayCallbackWrapper mApiScanPayCallback;
    private Context mContext;
    /**
     * Copied from the glass meta info after initSDK hands over its callback; until then it is
     * false, so SDK callbacks fired during initSDK take the no-network branch and also send
     * device-link messages.
     */
    private boolean mIsSupportNetwork = false;
    /**
     * The SDK's own glass callback, read after initSDK; the delayed init-end task sends
     * doInitSDKEnd through it.
     */
    private GlassSDKCallback mGlassSDKCallback;

    /**
     * Holds the callback from initSDK; almost every device-side SDK callback (Bluetooth, audio,
     * playback, device link) is broadcast through this list.
     */
    private final RemoteCallbackList<IGlassSDKCallback> initCallbackList =
            new android.os.RemoteCallbackList<IGlassSDKCallback>();
    private final RemoteCallbackList<IBindStatusCallBack> getBindCallbackList =
            new RemoteCallbackList<IBindStatusCallBack>();
    private final RemoteCallbackList<IBindingCallBack> bindingCallbackList =
            new RemoteCallbackList<IBindingCallBack>();
    private final RemoteCallbackList<IScanPayCallbck> scanPayCallbackList =
            new RemoteCallbackList<IScanPayCallbck>();

    /**
     * One worker thread keeps list registration ahead of any delivery queued later; a daemon
     * thread does not hold the process open, and the raised priority favours IPC relays over
     * normal work.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "g2p_ipc");
            thread.setDaemon(true);
            thread.setPriority(Thread.NORM_PRIORITY + 1);
            return thread;
        }
    });

    /**
     * The context is reused for every AlipayGlassSdk.getInstance lookup in this class.
     */
    Glass2PayServiceImpl(Context context) {
        this.mContext = context ;
    }

    public void init() {
    }

    public void release() {
    }

    @Override
    public void command(Map params) throws RemoteException {
        Log.i(TAG, "receive command, params=" + params);
        // The map is passed through unchanged; its keys and values are interpreted only by the
        // SDK.
        AlipayGlassSdk.getInstance(mContext).command(params);
    }

    /**
     * Adapts the SDK scan callback to mApiScanPayCallback, which is read at call time, so scanpay
     * must set the field before this callback fires; on failure only errCode is forwarded, while
     * errMsg and errParams are not passed on.
     */
    private ScanCallBack createScanCallBack() {
        return new ScanCallBack() {
            @Override
            public void onScanSuccess(AlipayScanResult result) {
                mApiScanPayCallback.onScanSuccess(result);
            }

            @Override
            public void onScanProcess(int progress, String msg) {
                mApiScanPayCallback.onScanProcess(progress, msg);
            }

            @Override
            public void onScanFailed(int errCode, String errMsg, Map<String, String> errParams) {
                mApiScanPayCallback.onScanFailed(errCode);
            }
        };
    }

    @Override
    public void getBindStatus(final IBindStatusCallBack bindStatusCallBack,
                              boolean needCloudStatus) throws RemoteException {

        // Registration is queued on the executor rather than done inline, so it lands before the
        // result delivery queued below even if the SDK answers synchronously inside getBindStatus.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RemoteCallbackUtil.unregisterGetStatusCallback(getBindCallbackList);
                getBindCallbackList.register(bindStatusCallBack);
            }
        });

        AlipayGlassSdk.getInstance(mContext).getBindStatus(new BindStatusCallBack() {
            @Override
            public void onGetBindStatus(final boolean isBinded, final Map extInfo) {
                // The result is delivered and the callback then unregistered in one task, so each
                // getBindStatus caller receives at most one answer from this request.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        RemoteCallbackUtil.onGetBindStatus(getBindCallbackList, isBinded, extInfo);
                        getBindCallbackList.unregister(bindStatusCallBack);
                    }
                });
            }
        }, needCloudStatus);
    }

    @Override
    public void getCustomInfo(final String[] params, final ICustomInfoCallback callback) throws RemoteException {
        Log.i(TAG, "receive getCustomInfo, params=" + TextUtils.join("#", params));
        // Joined with '#', so params {"a","b"} become "a#b"; the same join is done once for the
        // log and again here.
        String paramStr = TextUtils.join("#", params);
        PaySDKWrapper.getInstance().doGetCustomInfoV1V2("getCustomInfo", "", paramStr, new CustomInfoCallback() {
            @Override
            public void onCustomInfo(String data, Map<String, Object> extInfo) {
                // A failure in the remote callback, such as a dead caller process, is only logged
                // so the SDK's thread is not disturbed.
                try {
                    callback.onCustomInfo(data, extInfo);
                } catch (Throwable t) {
                    Log.w(TAG, t);
                }
            }
        });
    }

    @Override
    public void getCustomInfoV2(Map params, final ICustomInfoCallback callback) throws RemoteException {
        Log.i(TAG, "receive getCustomInfoV2, params=" + params);
        // Unlike getCustomInfo, the map is sent as a JSON string, e.g. {"k":"v"} rather than a
        // '#'-joined list, and the SDK is told which variant it is by the first argument.
        String paramStr = JSON.toJSONString(params);
        PaySDKWrapper.getInstance().doGetCustomInfoV1V2("getCustomInfoV2", "", paramStr, new CustomInfoCallback() {
            @Override
            public void onCustomInfo(String data, Map<String, Object> extInfo) {
                try {
                    callback.onCustomInfo(data, extInfo);
                } catch (Throwable t) {
                    Log.w(TAG, t);
                }
            }
        });
    }

    @Override
    public void initSDK(Map extInfo, final IGlassSDKCallback callback) throws RemoteException {
        Log.i(TAG, "initSDK,extInfo=" + (extInfo != null ? JSON.toJSONString(extInfo) : "") +
                ", callback=" + callback);

        // Queued before initSDK so that any callback the SDK fires during initialisation finds
        // this callback registered when its own delivery task runs.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RemoteCallbackUtil.unregisterInitCallback(initCallbackList);
                initCallbackList.register(callback);
            }
        });

        AlipayGlassSdk.getInstance(mContext).initSDK(mContext, extInfo, new GlassSDKCallback() {
            @Override
            public void interruptUltraSound() {
                Log.i(TAG, "interruptUltraSound");
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        RemoteCallbackUtil.interruptUltraSound(initCallbackList);
                    }
                });
            }

            // Blocks the SDK thread until the remote answers or 5 seconds pass; a timeout, an
            // exception or a null answer all count as false.
            @Override
            public boolean startBluetoothAdvertising(final boolean gsmSupported, final int code,
                    final byte[] data, final boolean dataMatchable, final String index) {

                Future<Boolean> future = executor.submit(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return RemoteCallbackUtil.startBluetoothAdvertising(initCallbackList,
                                gsmSupported, code, data, dataMatchable, index);
                    }
                });

                try {
                    Boolean ret = future.get(5, TimeUnit.SECONDS);
                    return ret != null ? ret : false;
                } catch (Throwable ex) {
                    return false;
                }
            }

            // Same 5-second wait as advertising: false is returned on timeout, exception or a null
            // answer, so the SDK cannot tell a refusal from a missing remote.
            @Override
            public boolean startBluetoothScan(final String serviceUuid,
                                              final byte[] serviceData,
                                              final byte[] mask) {

                Future<Boolean> future = executor.submit(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return RemoteCallbackUtil.startBluetoothScan(initCallbackList,
                                serviceUuid, serviceData, mask);
                    }
                });

                try {
                    Boolean ret = future.get(5, TimeUnit.SECONDS);
                    return ret != null ? ret : false;
                } catch (Throwable ex) {
                    return false;
                }

            }

            @Override
            public boolean stopBluetoothScan() {
                Future<Boolean> future = executor.submit(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return RemoteCallbackUtil.stopBluetoothScan(initCallbackList);
                    }
                });

                try {
                    Boolean ret = future.get(5, TimeUnit.SECONDS);
                    return ret != null ? ret : false;
                } catch (Throwable ex) {
                    return false;
                }
            }

            @Override
            public boolean stopBluetoothAdvertising() {
                Future<Boolean> future = executor.submit(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return RemoteCallbackUtil.stopBluetoothAdvertising(initCallbackList);
                    }
                });

                try {
                    Boolean ret = future.get(5, TimeUnit.SECONDS);
                    return ret != null ? ret : false;
                } catch (Throwable ex) {
                    return false;
                }
            }

            @Override
            public int sendRawData(final byte[] rawDatas) {
                Log.i(TAG, "sendRawData: size=" + (rawDatas != null ? rawDatas.length : 0) );
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        RemoteCallbackUtil.sendRawData(initCallbackList, rawDatas);
                    }
                });
                return 0;
            }

            @Override
            public void onEvent(final String eventName, final String errorMessage, Map<String, Object> extInfo) {
                // The scene and transmitData are added only when extInfo is non-null; with a null
                // extInfo the remote receives an empty map with neither key.
                Map<String, Object> mapParams = new HashMap<>();
                if (extInfo != null) {
                    mapParams.putAll(extInfo);
                    // The scene name is read now, on the SDK's thread, so it reflects the scene at
                    // the moment of the event, not when the queued delivery runs.
                    mapParams.put("scene" , AlipayGlassSdk.getInstance(mContext)
                            .getSceneData().getScene().name());
                    mapParams.put("transmitData" ,
                            PaySDKWrapper.getScanParams().get("transmitData"));
                }
                final Map<String, Object> params = mapParams;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        RemoteCallbackUtil.onEvent(initCallbackList, eventName,
                                errorMessage, params);
                    }
                });
            }

            @Override
            public void onErrorEvent(final String eventName, final String errorMessage) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        RemoteCallbackUtil.onErrorEvent(initCallbackList, eventName, errorMessage);
                    }
                });
            }

            @Override
            public void playUltraSound(final byte[] data, final int dataFormat,
                                       final int sampleRate,
                                       final int channel) {
                Log.i(TAG, "playUltraSound data.len=" + data.length + " bit=" + dataFormat + ",sample="
                + sampleRate + ",channelCount=" + channel);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        RemoteCallbackUtil.playUltraSound(initCallbackList, data,
                                dataFormat, sampleRate, channel);
                    }
                });
            }

            @Override
            public String onStartPlayback(String ttsData) {
                Log.i(TAG, "onStartPlayback:" + ttsData);
                return onStartPlayback(ttsData, null);
            }

            @Override
            public void onStopRecording() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        RemoteCallbackUtil.onStopRecording(initCallbackList);
                    }
                });

                // Without its own network, the glass must also be told over the device link that
                // recording stopped, as a message with action onStopRecording.
                if (!mIsSupportNetwork) {
                    JSONObject params = new JSONObject();
                    params.put("action", "onStopRecording");
                    final String paramStr = params.toJSONString();
                    sendDeviceLink(new DeviceRequireData("PaySDK", paramStr));
                }
            }

            @Override
            public void onViIntentResult(final String intent, final String intentData,
                                         Map<String, Object> extInfo) {
                // Same enrichment as onEvent: scene and transmitData are added only when the SDK
                // supplied extInfo.
                Map<String, Object> mapParams = new HashMap<>();
                if (extInfo != null) {
                    mapParams.putAll(extInfo);
                    mapParams.put("scene" , AlipayGlassSdk.getInstance(mContext)
                            .getSceneData().getScene().name());
                    mapParams.put("transmitData" ,
                            PaySDKWrapper.getScanParams().get("transmitData"));
                }
                final Map<String, Object> params = mapParams;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        RemoteCallbackUtil.onViIntentResult(initCallbackList,
                                intent, intentData, params);
                    }
                });
            }

            @Override
            public String onStartPlayback(String ttsData, Map<String, Object> extInfo1) {
                Log.i(TAG, "onStartPlaybackExt1:" + ttsData + ", extInfo:" + extInfo1
                        + ",mIsSupportNetwork:" + mIsSupportNetwork);
                final Map<String, Object> params = new HashMap<>();
                if (extInfo1 != null) {
                    params.putAll(extInfo1);
                    params.put("transmitData" ,
                            PaySDKWrapper.getScanParams().get("transmitData"));
                }

                // The device-link message nests ext as a JSON string inside params, e.g.
                // {"action":"onStartPlayback","params":{"ttsData":"hi","ext":"{}"}} when no
                // extInfo was given.
                if (!mIsSupportNetwork) {
                    JSONObject ttsParams = new JSONObject();
                    ttsParams.put("ttsData", ttsData);
                    ttsParams.put("ext", JSON.toJSONString(params));
                    JSONObject object = new JSONObject();
                    object.put("action", "onStartPlayback");
                    object.put("params", ttsParams);
                    String paramStr = object.toJSONString();
                    sendDeviceLink(new DeviceRequireData("PaySDK", paramStr));
                }
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        RemoteCallbackUtil.onStartPlayback(initCallbackList, ttsData, params);
                    }
                });

                // Always an empty string; the playback result is not awaited here.
                return "";
            }

            @Override
            public void onStartRecording(String type) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        RemoteCallbackUtil.onStartRecording(initCallbackList, type);
                    }
                });

                Log.e(TAG, "onStartRecording mIsSupportNetwork=" + mIsSupportNetwork);
                if (!mIsSupportNetwork) {
                    JSONObject ttsParams = new JSONObject();
                    // The recording type is sent under the key token.
                    ttsParams.put("token", type);
                    JSONObject object = new JSONObject();
                    object.put("action", "onStartRecording");
                    object.put("params", ttsParams);
                    String paramStr = object.toJSONString();
                    sendDeviceLink(new DeviceRequireData("PaySDK", paramStr));
                }
            }

            @Override
            public DeviceResponseData sendDeviceLink(DeviceRequireData deviceReqData) {
                final String req = JSON.toJSONString(deviceReqData);
                Log.d(TAG, "sendDeviceLink:" + req);
                boolean isGlass = AlipayGlassSdk.getInstance(mContext)
                        .getGlassSDKImpl().isGlass();
                boolean isSupportNetwork = AlipayGlassSdk.getInstance(mContext)
                        .getGlassSDKImpl().isGlassSupportNetwork();
                if (isGlass && !isSupportNetwork) {
                    final String traceId = deviceReqData.traceId;
                    // The request is posted asynchronously through the init callback; waiting for
                    // the reply is done separately below.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                RemoteCallbackUtil.sendDeviceLinkAsync(initCallbackList, req);
                            } catch (Throwable t) {
                                Log.e(TAG, "sendDeviceLink:" + t.getMessage(), t);
                            }
                        }
                    });
                    // Without a traceId no reply can be matched, so the call returns null right
                    // after posting.
                    if (TextUtils.isEmpty(traceId)) {
                        return null;
                    }
                    // The SyncTask waits in mAwaitTaskManager until onGateDataReceived delivers
                    // data for the same traceId; it runs on a ThreadUtils worker so the 10-second
                    // cap below can apply.
                    Future<DeviceResponseData> task = ThreadUtils.submit(new Callable<DeviceResponseData>() {
                        @Override
                        public DeviceResponseData call() throws Exception {
                            SyncTask<String,DeviceResponseData> t = new SyncTask<String,DeviceResponseData>(traceId);
                            return mAwaitTaskManager.submitTask(t);
                        }
                    }, "sendDeviceLink", TAG, 20);

                    try {
                        // A reply later than 10 seconds, an interruption or a failure inside the
                        // task all give null, which callers must treat as no response.
                        return task.get(10, TimeUnit.SECONDS);
                    } catch (Throwable e) {
                        Log.e(TAG, "sendDeviceLink wait result err:" + e.getMessage(), e);
                        Log.i(TAG, "sendDeviceLink timeout ," + req);
                        return null;
                    }
                } else {
                    Log.w(TAG, new RuntimeException("you should not sendDeviceLink, check curDevice is glass"));
                }
                return null;
            }

            @Override
            public int sendDeviceLinkAsync(final String uploadContent) {
                final String content = uploadContent;
                boolean isGlass = AlipayGlassSdk.getInstance(mContext)
                        .getGlassSDKImpl().isGlass();
                boolean isSupportNetwork = AlipayGlassSdk.getInstance(mContext)
                        .getGlassSDKImpl().isGlassSupportNetwork();
                // Unlike sendDeviceLink, which logs and returns null, this variant throws when
                // called on a non-glass device or one with its own network.
                if (!isGlass || isSupportNetwork) {
                    throw new IllegalStateException("you should not sendDeviceLink, check curDevice is glass!");
                }
                Future<Integer> future = executor.submit(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        return RemoteCallbackUtil.sendDeviceLinkAsync(initCallbackList, content);
                    }
                });

                try {
                    // The remote's integer result is returned; 0 stands for timeout, exception or
                    // a null answer.
                    Integer ret = future.get(5, TimeUnit.SECONDS);
                    return ret != null ? ret : 0;
                } catch (Throwable ex) {
                    return 0;
                }
            }

            @Override
            public boolean onWearDetection() {
                Future<Boolean> future = executor.submit(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return RemoteCallbackUtil.onWearDetection(initCallbackList);
                    }
                });

                try {
                    Boolean ret = future.get(5, TimeUnit.SECONDS);
                    return ret != null ? ret : false;
                } catch (Throwable ex) {
                    return false;
                }
            }

            @Override
            public String getBindFromV1() {
                Log.i(TAG, "getBindFromV1");
                Future<String> future = executor.submit(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return RemoteCallbackUtil.getBindFromV1(initCallbackList);
                    }
                });

                try {
                    return future.get(5, TimeUnit.SECONDS);
                } catch (Throwable ex) {
                    Log.e(TAG,"getBindFromV1",ex);
                    return null;
                }
            }
        });
        // Read only after initSDK has returned, so callbacks fired during initialisation still see
        // the earlier value.
        mIsSupportNetwork = AlipayGlassSdk.getInstance(mContext)
                .getGlassSDKImpl().getMetaInfo().isGlassSupportNetwork();
        mGlassSDKCallback = AlipayGlassSdk.getInstance(mContext)
                .getGlassSDKImpl().getGlassCallback();

        // Runs one second after initSDK returns; a glass with its own network skips the whole
        // task.
        ThreadUtils.executeDelayed(new Runnable() {
            @Override
            public void run() {
                GlassMetaInfo metaInfo = AlipayGlassSdk.getInstance(mContext)
                        .getGlassSDKImpl().getMetaInfo();
                if (metaInfo.isGlassSupportNetwork()) {
                    return;
                }

                // An empty APDID token in the meta info is filled from ApdidSecureManager before
                // the meta info is serialised and sent.
                if (TextUtils.isEmpty(metaInfo.getGlassApdidToken())) {
                    metaInfo.setGlassApdidToken(ApdidSecureManager.getInstance()
                            .getApdIdToken(mContext));
                }

                // The network check is repeated; after the early return above only the isGlass
                // test can still fail here.
                if (metaInfo.isGlass() && !metaInfo.isGlassSupportNetwork()) {
                    // The whole meta info travels as a JSON string under params, inside the
                    // doInitSDKEnd message sent over the device link.
                    String param = JSON.toJSONString(metaInfo);
                    JSONObject object = new JSONObject();
                    object.put("action", "doInitSDKEnd");
                    object.put("params", param);
                    String paramStr = object.toJSONString();
                    DeviceRequireData deviceReqData = new DeviceRequireData("PaySDK", paramStr);
                    mGlassSDKCallback.sendDeviceLink(deviceReqData);
                    Log.i(TAG, "doInitSDKEnd-sendDeviceLink deviceReqData="
                            + JSON.toJSONString(deviceReqData));
                }
            }
        }, TAG, 1000);
    }

    @Override
    public void interruptUltraSound() throws RemoteException {
        AlipayGlassSdk.getInstance(mContext).interruptUltraSound();
    }

    @Override
    public void onBluetoothAdvertiseReult(boolean isSuccessful, int errorCode) throws RemoteException {
        AlipayGlassSdk.getInstance(mContext).onBluetoothAdvertiseReult(isSuccessful, errorCode);
    }

    @Override
    public void onBluetoothScanResult(boolean isSuccess,
                                      Bundle serviceData,
                                      int rssi,
                                      String address,
                                      int errorCode) throws RemoteException {

        AlipayGlassSdk.getInstance(mContext).onBluetoothScanResult(isSuccess, serviceData,
                rssi, address, errorCode);
    }

    @Override
    public String onGateDataReceived(final String traceData) throws RemoteException {
        Log.i(TAG, "onGateDataReceived:" + traceData);
        try {
            boolean consume = mAwaitTaskManager.setResult(traceData);
            // Data taken by a waiting task is not also handed to the SDK.
            if (consume) {
                return null;
            }

            final String resp = AlipayGlassSdk.getInstance(mContext)
                    .onGateDataReceived(traceData);
            // Parsed after the SDK call, so malformed JSON still reaches the SDK and only fails
            // here, where the outer catch logs it.
            JSONObject object = JSON.parseObject(traceData);
            if (TextUtils.isEmpty(resp)) {
                return null;
            }

            final String traceId = object.getString("traceId");
            final String data = object.getString("data");
            // The reply is sent back only when the incoming message had both a traceId and a data
            // field.
            if (TextUtils.isEmpty(traceId) || TextUtils.isEmpty(data)) {
                return null;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    RemoteCallbackUtil.sendDeviceLinkAsync(initCallbackList, resp);
                }
            });
        } catch (Throwable ex) {
            android.util.Log.e(TAG, "onReceiveData:" + ex.getMessage(), ex);
        }
        return null;
    }

    @Override
    public void onIntent2(final String intentAction, final Bundle data) throws RemoteException {
        AlipayGlassSdk.getInstance(mContext).onIntent(intentAction, data);
    }

    @Deprecated
    @Override
    public void onIntent(String intentAction, Map inputIntentData) throws RemoteException {
    }

    @Override
    public void receiveAudioRawData(byte[] audioData, String type, int samplingRate,
                                    int sampleBits, int channelCount, Map extInfo) throws RemoteException {
        AlipayGlassSdk.getInstance(mContext).receiveAudioRawData(audioData, type, samplingRate,
                sampleBits, channelCount, extInfo);
    }

    @Override
    public void receiveDenoiseAudio(byte[] audioData, String type,
                                    int samplingRate,
                                    int sampleBits, int channelCount, Map extInfo) throws RemoteException {
        AlipayGlassSdk.getInstance(mContext).receiveDenoiseAudio(audioData, type, samplingRate,
                sampleBits, channelCount, extInfo);
    }

    @Override
    public void scanpay(final Map params , final IScanPayCallbck aidlScanPayCallback) throws RemoteException {
        Log.i(TAG, "scanpay: " + params + " called at " + android.util.Log.getStackTraceString(new Throwable()));
        // The calling uid is read here, on the Binder thread, because once work moves to another
        // thread it no longer identifies the IPC caller.
        final int callerPid = Binder.getCallingUid();
        boolean check = IPCCallerChecker.verifyCaller(mContext, callerPid);
        if (!check) {
            throw new SecurityException("Caller not allowed");
        }
        // Registration is queued before parsing, so the callback stays registered even when the
        // early return below is taken.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RemoteCallbackUtil.unregisterScanPayCallback(scanPayCallbackList);
                scanPayCallbackList.register(aidlScanPayCallback);
            }
        });

        // A result of 1 makes scanpay return before any scan starts and before mApiScanPayCallback
        // is replaced.
        int multiple = PaySDKWrapper.parseScanPayParams(params);
        if(multiple == 1){
            Log.i(TAG, "check exter tradeNo, so return!");
            return ;
        }


        // The wrapper shares the scan-pay list and executor, so its deliveries are ordered after
        // the registration queued above.
        mApiScanPayCallback = new ApiScanpayCallbackWrapper(scanPayCallbackList , executor);
		
        CmdSessionManager.getInstance().addCallback("scanpay", mApiScanPayCallback);
        final boolean isRokid = TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Rokid");

        // Recording starts inside the SDK when it supports raw audio; otherwise a Rokid device is
        // asked to start recording through the init callback; other devices start none here.
        if (AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl().isSupportRawAudio()) {
            AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl()
                    .startInternalRecording("doScanPay");
        } else if (isRokid) {
            RemoteCallbackUtil.onStartRecording(initCallbackList, "doScanPay");
        }
        final Map sScanPayParams = PaySDKWrapper.getScanParams();

        // The scene comes from the parsed scan params and defaults to Payment; a name that is not
        // a GlassScene constant makes valueOf throw IllegalArgumentException.
        GlassSceneData.GlassScene sourceSceneEnum = GlassSceneData.GlassScene.valueOf(
                (String) sScanPayParams.getOrDefault("scene", GlassSceneData.GlassScene.Payment.name()));

        final GlassMetaInfo metaInfo = AlipayGlassSdk.getInstance(mContext).getGlassSDKImpl().getMetaInfo();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The inner task runs scene checks and the intent query while the outer task goes
                // on to start the scan, so the two proceed in parallel.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        String latitude = sScanPayParams.containsKey("locationLat") ?
                                (String)sScanPayParams.get("locationLat") : null ;
                        String longitude = sScanPayParams.containsKey("locationLnt") ?
                                (String)sScanPayParams.get("locationLnt") : null ;
                        boolean launchQuick = sScanPayParams.containsKey("launchQuick") ?
                                (boolean)sScanPayParams.get("launchQuick") : false;

                        // A coordinate counts as missing when empty or the literal text "null" in
                        // any case, e.g. locationLat "NULL" with any locationLnt sets
                        // missLocation.
                        boolean missLocation = TextUtils.isEmpty(latitude) || "null".equalsIgnoreCase(
                                latitude) || TextUtils.isEmpty(longitude)
                                || "null".equalsIgnoreCase(longitude);

                        String isWithPanel = SystemProperties.get("ro.boot.glassesWithPanel");
                        // A Coffee scene on a Rokid glass whose glassesWithPanel property is not
                        // "1" triggers COFFEE_EXIT with a notice; this branch does not return, so
                        // the checks below still run.
                        if (sourceSceneEnum == GlassSceneData.GlassScene.Coffee && "Rokid".equalsIgnoreCase(metaInfo.getIsvName()) && !TextUtils.equals(isWithPanel, "1")) {
                            Log.e(TAG, "doScanPay none display rokid not support coffee!");
                            JSONObject sceneData = new JSONObject();
                            sceneData.put("notice", GlassVoiceEnum.GV_COFFEE_NOT_SUPPORT_COFFEE.getVoiceMessage());

                            AlipayGlassSdk.getInstance(mContext)
                                    .getCoffeeImpl().onStageChanged(GlobalState.COFFEE_EXIT, sceneData.toJSONString());
                        }

                        // Coffee without a location exits with a notice and returns from this
                        // inner task, skipping the intent query and the quick-launch step.
                        if (AlipayGlassSdk.getInstance(mContext)
                                .getSceneData().isCoffee() && missLocation) {
                            Log.e(TAG, "doScanPay latitude or longitude is empty");
                            JSONObject sceneData = new JSONObject();
                            sceneData.put("notice", GlassVoiceEnum.GV_COFFEE_EXIT_WITH_NO_LOCATION.getVoiceMessage());
                            AlipayGlassSdk.getInstance(mContext)
                                    .getCoffeeImpl().onStageChanged(GlobalState.COFFEE_EXIT, sceneData.toJSONString());
                            return;
                        } else {
                            PaySDKWrapper.getInstance().queryPayInitAsrIntent();
                        }

                        // With launchQuick set, the coffee cart list is cleared with an exit flag.
                        if (AlipayGlassSdk.getInstance(mContext)
                                .getSceneData().isCoffee() && launchQuick) {
                            Log.e(TAG, "launchQuick true");
                            JSONObject sceneData = new JSONObject();
                            sceneData.put("exit", true);
                            AlipayGlassSdk.getInstance(mContext).getCoffeeImpl().
                                    onStageChanged(GlobalState.COFFEE_CLEAR_CARTLIST, sceneData.toJSONString());
                        }
                    }
                }, "queryPayInitAsrIntent");

                // The scan target is chosen from the SDK's scene data at this moment: coffee
                // order, top-up, or an ordinary scan.
                ScanCallBack scanCallBack = createScanCallBack();
                if (AlipayGlassSdk.getInstance(mContext)
                        .getSceneData().isCoffee()) {
                    AlipayGlassSdk.getInstance(mContext).orderCoffee(params, scanCallBack);
                } else if (AlipayGlassSdk.getInstance(mContext)
                        .getSceneData().isTopUp()) {
                    AlipayGlassSdk.getInstance(mContext).topUp(params, scanCallBack);
                } else {
                    AlipayGlassSdk.getInstance(mContext).alipayScan(scanCallBack);
                }
            }
        });
    }

    @Override
    public void setConfig(Map params) throws RemoteException {
        // A null or empty map changes nothing.
        if (params == null || params.size() == 0) {
            return;
        }
        // Each entry is set on its own; a key that is not a String makes the cast throw and stops
        // the remaining entries.
        for (Object entr : params.entrySet()) {
            Map.Entry entry = (Map.Entry) entr;
            AlipayGlassSdk.getInstance(mContext).setConfig(
                (String) entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void startBinding(final Map params,
            final IBindingCallBack callBack) throws RemoteException {

        int callerPid = Binder.getCallingUid();
        boolean check = IPCCallerChecker.verifyCaller(mContext, callerPid);
        if (!check) {
            throw new SecurityException("Caller not allowed");
        }
        // Same ordering as scanpay: the callback is registered on the executor before binding
        // starts, so it is in place before any binding result is delivered.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RemoteCallbackUtil.unregisterBindingCallback(bindingCallbackList);
                bindingCallbackList.register(callBack);
            }
        });
        AlipayGlassSdk.getInstance(mContext).startBinding(params, new BindingCallBack() {
            @Override
            public void onBindingFailed(final String errorCode) {
                // Failure and success each end the binding session by unregistering the callback
                // once the result has been delivered.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        RemoteCallbackUtil.onBindingFailed(bindingCallbackList, errorCode);
                        bindingCallbackList.unregister(callBack);
                    }
                });
            }

            @Override
            public void onBindingSuccess() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        RemoteCallbackUtil.onBindingSuccess(bindingCallbackList);
                        bindingCallbackList.unregister(callBack);
                    }
                });

            }

            @Override
            public Map<String, Object> onGetBindExtInfo(final Map<String, Object> extInfo, final String action) {
                // Blocks the SDK thread up to 5 seconds for the remote's extra info; null is
                // returned on timeout or failure.
                Future<Map<String, Object>> future = executor.submit(new Callable<Map<String, Object>>() {
                    @Override
                    public Map<String, Object> call() throws Exception {
                        return RemoteCallbackUtil.onGetBindExtInfo(bindingCallbackList, extInfo, action);
                    }
                });

                try {
                    return future.get(5, TimeUnit.SECONDS);
                } catch (Throwable ex) {
                    Log.w(TAG, "onGetBindExtInfo", ex);
                    return null;
                }
            }

            @Override
            public String getReturnUrl() {
                return null;
            }

            @Override
            public void onGetBindingSchemeSuccess(final String bindingScheme, final String val) {
                // The callback is not unregistered here, since a binding success or failure can
                // still follow the scheme.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        RemoteCallbackUtil.onGetBindingSchemeSuccess(bindingCallbackList, bindingScheme, val);
                    }
                });
            }
        });
    }

    @Override
    public void unbind() throws RemoteException {
        AlipayGlassSdk.getInstance(mContext).unbind();
    }

    @Override
    public void startService(String appId, String serviceCode, AppInfo appInfo, Bundle data, IServiceCallback callback) throws RemoteException {

    }

    @Override
    public void stopService(String appId, String serviceCode, Bundle data, Bundle responseBundle, IServiceCallback callback) throws RemoteException {

    }

    /**
     * Relays scan-pay events to the remote callbacks on the shared executor; pay result and scan
     * failure end the session and unregister, while progress and success keep the callback
     * registered.
     */
    public static class ApiScanpayCallbackWrapper implements com.alipay.api.callback.IScanPayCallbck
    {

		private RemoteCallbackList<IScanPayCallbck> mListeners;
		private ExecutorService executor;
		public ApiScanpayCallbackWrapper(RemoteCallbackList<IScanPayCallbck> listener , ExecutorService executor)
		{
			mListeners = listener;
			this.executor = executor;
		}

        @Override
        public void onPayResult(final String resultStatus, final String memo , Map<String,Object> result) {
            Log.e(TAG, "onPayResult resultCode=" + resultStatus + ", memo=" + memo
            	+ ", size=" + mListeners.getRegisteredCallbackCount());
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Delivery and unregistration share one task, so no other queued task can run
                    // between them.
                    RemoteCallbackUtil.onPayResult(mListeners, resultStatus, memo);
                    RemoteCallbackUtil.unregisterScanPayCallback(mListeners);
                }
            });
        }

        @Override
        public void onScanFailed(final int errorCode) {
            Log.d(TAG, "onScanFailed errorCode: " + errorCode);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A scan failure ends the session just like a pay result, and nothing more is
                    // sent to this callback.
                    RemoteCallbackUtil.onScanFailed(mListeners, errorCode);
                    RemoteCallbackUtil.unregisterScanPayCallback(mListeners);
                }
            });
        }

        @Override
        public void onScanProcess(final int code, final String process) {
            // Progress may be reported many times, so the callback is left registered.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    RemoteCallbackUtil.onScanProcess(mListeners, code, process);
                }
            });
        }

        @Override
        public void onScanSuccess(final AlipayScanResult result) {
            Log.d(TAG, "alipayScan result: " + result.shopName);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Success of the scan is not the end of the session; the pay result that
                    // follows will unregister.
                    RemoteCallbackUtil.onScanSuccess(mListeners, result);
                }
            });
        }
    }
}
