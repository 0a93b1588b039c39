/*
 * Bridges a host app's calls to a remote bound service reached through an explicit intent, running
 * most of them in order on one private HandlerThread. An entry point posts work to that worker. If
 * no binder is held, it first calls bindService, which blocks the worker for up to 15 seconds on a
 * latch that the connection callbacks release. It then re-posts the real do* call, so that call
 * runs after the init task queued at the front. unbindService resets the shared binder and
 * connection and, except for isv name tmjl, rebinds after 2 seconds; for tmjl, service calls
 * re-arm an idle timer that unbinds.
 */
package com.alipay.glass;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.android.glassapi.GlassConnectCallback;
import com.alipay.android.glassapi.IBindStatusCallBack;
import com.alipay.android.glassapi.IBindingCallBack;
import com.alipay.android.glassapi.ICustomInfoCallback;
import com.alipay.android.glassapi.IGlass2PayService;
import com.alipay.api.callback.BindStatusCallBack;
import com.alipay.api.callback.BindingCallBack;
import com.alipay.api.callback.CustomInfoCallback;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.callback.IScanPayCallbck;
import com.alipay.glass.api.log.Log;
import com.alipay.iot.bpaas.api.service.GAlipayCallback;
import com.alipay.iot.bpaas.api.service.GAlipayResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds at most one binder to the remote service at a time. Its fields are touched from the worker
 * thread, from the main-thread connection callbacks and, for the direct-call entry points, from
 * the caller's own thread.
 */
public class GlassV3SDKImpl implements IGlassSDKHandler {

    /**
     * A new instance is created by each bindService attempt. Its latch is released by whichever
     * callback fires first, connect or disconnect, so the worker waiting in bindService can
     * resume.
     */
    private class GlassServiceConnection implements ServiceConnection {
        /**
         * Count of one: bindService waits on it for at most TIMEOUT seconds. A second countDown
         * does nothing, since the count is already zero.
         */
        CountDownLatch countDownLatch = new CountDownLatch(1);

        /**
         * Stores the binder proxy, then queues the remote initSDK with the current ext info and
         * callback stub at the front of the worker queue. The latch is released only after that
         * post, so the operation a caller re-posts after bindService returns always lands behind
         * the init call. Connection callbacks are delivered on the main thread, not the worker, so
         * a worker blocked in await does not stall them.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.w(TAG, getClass().getSimpleName() + ".onServiceConnected() : name=" + name + ", service=" + service);
            mGlassToPayService = IGlass2PayService.Stub.asInterface(service);
            // runs ahead of work already queued on the handler
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "mGlassToPayService.install(mExtInfo) : mExtInfo=" + mExtInfo);
                        mGlassToPayService.initSDK(mExtInfo, mGlassCallbackStub);
                    } catch (Throwable e) {
                        Log.e(TAG, "Failed to call Glass2PayService.install()", e);
                        // A dead binder or an oversized transaction drops the connection; any
                        // other init failure keeps the binding.
                        if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                            unbindService();
                        }
                    } finally {
                        // Runs whether init succeeded or not. It arms the 10 second idle unbind,
                        // which only takes effect for tmjl, and records 10 s as the delay that
                        // later no-argument calls reuse.
                        delayUnBindService(DELAY_TIME);
                    }
                }
            });
            Log.d(TAG, "countDownLatch.countDown() 1");
            countDownLatch.countDown();
            // The flag passed is the literal true; bind failures surface instead through
            // onServiceDisconnected or the bind timeout.
            if (mConnectCallback != null) {
                mConnectCallback.onConnect(true, name);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, getClass().getSimpleName() + ".onServiceDisconnected() : name=" + name);
            Log.e(TAG, "mContext.unbindService(this)");
            try {
                unbindService();
            } catch (Throwable e) {
                Log.w(TAG, "", e);
            } finally {
                Log.d(TAG, "countDownLatch.countDown() 2");
                countDownLatch.countDown();
                mServiceConnection = null;
                mGlassToPayService = null;
            }
            // Only logs the message for the disconnect sub-code; no caller callback is notified
            // from here.
            handleException(QCodeConstants.DISCONNECT_ERROR, null, null);
        }

    }

    private static final String TAG = "GlassV3SDKImpl";

    /**
     * Seconds bindService waits for the connection latch. After that it returns with the binder
     * possibly still null.
     */
    private static final int TIMEOUT = 15;

    /**
     * Package and action of the explicit intent that bindService builds.
     */
    private static final String GLASS2PAY_PACKAGE = "com.eg.android.AlipayGGlasses";

    private static final String GLASS2PAY_ACTION = "com.alipay.android.glass2pay.service.Glass2PayService";

    /**
     * Application context captured in the constructor and used for every bind and unbind.
     */
    private final Context mContext;
    /**
     * Worker handler on the private HandlerThread. The ordering of all queued operations,
     * including calls deferred until after a bind, depends on this single queue.
     */
    private final Handler mHandler;
    private final Handler mMainHandler;

    /**
     * Ext info sent to the service on every initSDK. setIsvInfo replaces its contents in place,
     * and getIsvName reads its isvName key.
     */
    private Map<String, Object> mExtInfo = new HashMap<String, Object>();
    /**
     * Connection of the current bind attempt, passed to Context.unbindService. It is null when
     * unbound.
     */
    private GlassServiceConnection mServiceConnection;
    private BindingCallBack mBindingCallback;

    private IScanPayCallbck mScanPayCallback;

    /**
     * Remote binder proxy. Null means not connected, and most entry points treat null as the cue
     * to bind before dispatching.
     */
    private IGlass2PayService mGlassToPayService;

    private GlassConnectCallback mConnectCallback;

    /**
     * Binder stub wrapping the caller's SDK callback. It is created in initSDK and handed to the
     * service on each remote initSDK, and is null until initSDK has run.
     */
    private GlassSDKCallbackStub mGlassCallbackStub;

    /**
     * Caller's SDK callback; unbindService sends it an error event each time the binding is reset.
     */
    private GlassSDKCallback mGlassCallback;


    /**
     * Delay used by the no-argument delayUnBindService. Every explicit delay overwrites it, so it
     * holds the last explicit value, which is 60 s until the first such call.
     */
    private long mDelayTime = DELAY_LONG_TIME;

    /**
     * Idle unbind delays in milliseconds: 60 000 after binding and scan pay, 10 000 after init and
     * bind-status queries.
     */
    private static final long DELAY_LONG_TIME = 60 * 1000l;
    private static final long DELAY_TIME = 10 * 1000l;

    /**
     * Re-arms the idle unbind with the delay the last explicit call chose. For example, after
     * doGetBindStatus sets 10 000 ms, a following doCommand also arms 10 000 ms.
     */
    private void delayUnBindService() {
        delayUnBindService(mDelayTime);
    }

    /**
     * Always stores the delay for later no-argument calls. Only when the isv name is tmjl
     * (case-insensitive) does it cancel the pending unbind and post a new one, so the binding
     * drops only after delayTime ms with no further service call. For any other isv name, or none,
     * nothing is scheduled.
     */
    private void delayUnBindService(long delayTime) {
        mDelayTime = delayTime;
        String isvName = getIsvName();
        if ("tmjl".equalsIgnoreCase(isvName)) {
            Log.i(TAG, "delayUnBindService" + isvName + ", delayTime=" + delayTime);
            mHandler.removeCallbacks(unBindServiceRunnable);
            mHandler.postDelayed(unBindServiceRunnable, mDelayTime);
        }
    }

    /**
     * Kept as one field because removeCallbacks matches this exact instance; a new Runnable per
     * call could not cancel the earlier post.
     */
    private Runnable unBindServiceRunnable = new Runnable() {
        @Override
        public void run() {
            unbindService();
        }
    };

    /**
     * Starts the daemon worker thread at maximum priority and ties the worker handler to its
     * looper. Storing the application context keeps this long-lived object from holding a
     * shorter-lived context. No bind happens here; initSDK or the first queued call triggers it.
     */
    public GlassV3SDKImpl(Context context) {
        this.mContext = context.getApplicationContext();
        HandlerThread handlerThread = new HandlerThread("GlassV3SDKImpl_instance");
        handlerThread.setDaemon(true);
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        this.mHandler = new Handler(handlerThread.getLooper());
        Log.w(TAG, "new GlassV3SDKImpl() : HandlerThread(GlassV3SDKImpl_instance).start()");

        this.mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Must run on the worker, which it blocks until the service connects, disconnects or 15
     * seconds pass; a held binder makes it a no-op. A timed-out wait leaves the binder null
     * without unbinding, so the deferred call hits its own null check. A refused bind or an
     * exception leaves ret false and goes through unbindService, which for non-tmjl isv names
     * retries the bind 2 seconds later.
     */
    private void bindService() {
        if (mGlassToPayService != null) {
            Log.i(TAG, "bindService : already bind");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(GLASS2PAY_ACTION);
        intent.setPackage(GLASS2PAY_PACKAGE);

        // A fresh connection gives this attempt its own latch at count one.
        mServiceConnection = new GlassServiceConnection();

        boolean ret = false;
        try {
            Log.i(TAG, "bindService : begin");
            ret = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            Log.i(TAG, "bindService : ret = " + ret);
            if (ret) {
                Log.d(TAG, "serviceConnection.countDownLatch.await(5, TimeUnit.SECONDS) begin.");
                // Success and timeout both continue past this line; they are told apart only by
                // whether mGlassToPayService is set afterwards.
                mServiceConnection.countDownLatch.await(TIMEOUT, TimeUnit.SECONDS);
                Log.d(TAG, "serviceConnection.countDownLatch.await(5, TimeUnit.SECONDS) end. mGlassToPayService=" + mGlassToPayService);
            }
        } catch (Throwable e) {
            Log.w(TAG, e);
        } finally {
            if (!ret) {
                unbindService();
            }
        }
    }

    /**
     * Releases the current connection if there is one. It then always clears the connection and
     * binder, sends the SDK callback error event Q9990, and, unless the isv name is exactly tmjl,
     * posts bindService to the worker 2 seconds later. Its callers include the idle timer,
     * dead-binder errors, refused binds and disconnects, so non-tmjl setups keep reconnecting
     * while tmjl stays unbound until the next call. The tmjl check here is case-sensitive, unlike
     * the one in delayUnBindService.
     */
    public void unbindService() {
        String isv =getIsvName();
        Log.w(TAG, "mContext.unbindService() serviceConnection=" + mServiceConnection + "," +
                "isvName=" + isv);
        try {
            if (mServiceConnection != null) {
                // Context.unbindService throws IllegalArgumentException for a connection that is
                // not registered. The catch keeps that from skipping the reset in finally.
                mContext.unbindService(mServiceConnection);
            }
        } catch (Throwable e) {
            Log.w(TAG, "unbindService err", e);
        } finally {
            mServiceConnection = null;
            mGlassToPayService = null;
            //重置SDK
            if (mGlassCallback != null) {
                    mGlassCallback.onErrorEvent("Q9990", "眼镜SDK退出，厂商侧语音助手退出技能，恢复到Idle状态等待下次唤醒");
            }
            // tmjl binds again only when the next entry point finds the binder null.
            if (TextUtils.equals(isv,"tmjl")) {
                    Log.i(TAG,"tmjl skip bindService to optimize!");
            } else {
                //释放连接后再次连接
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindService();
                    }
                }, 2000);
            }

        }
    }

    /**
     * Looks up the text for the sub-code and writes it to the warning log; the callback arguments
     * do not affect what happens. Callers that notify a callback on failure, as doStartBinding
     * does when unbound, do so themselves.
     */
    private void handleException(String defaultSubCode, BindingCallBack callBack, IScanPayCallbck scanPayCallback) {
        String subCode = defaultSubCode;
        String  message = QCodeConstants.getMessage(subCode);
        Log.w(TAG, message);
    }

    /**
     * Worker-thread half of startBinding. With no binder, it fails the callback with
     * GLASS_APP_ERROR at once. Otherwise it passes params to the remote startBinding with a stub
     * that forwards each remote callback to the caller's BindingCallBack on the binder thread
     * delivering it. A failed remote call is logged without reaching callBack. The idle unbind is
     * re-armed at 60 s after the attempt.
     */
    private void doStartBinding(Map<String, Object> params, final BindingCallBack callBack) {
        Log.i(TAG, "doStartBinding() begin, params=" + (params == null ? "null" : TextUtils.join(",", params.keySet())) + ", mGlassToPayService=" + mGlassToPayService);
        if (mGlassToPayService == null) {
            Log.w(TAG, new IllegalStateException("null == mGlassToPayService"));
            callBack.onBindingFailed(QCodeConstants.GLASS_APP_ERROR);
            return;
        }
        long beginTime = System.currentTimeMillis();
        try {
            mGlassToPayService.startBinding(params, new IBindingCallBack.Stub() {
                @Override
                public void onBindingFailed(String result) throws RemoteException {
                    callBack.onBindingFailed(result);
                }

                @Override
                public void onBindingSuccess() throws RemoteException {
                    callBack.onBindingSuccess();
                }

                @Override
                public void onGetBindingSchemeSuccess(String mobileAppScheme, String webAppScheme) throws RemoteException {
                    callBack.onGetBindingSchemeSuccess(mobileAppScheme, webAppScheme);
                }

                @Override
                public Map onGetBindExtInfo(Map params, String ext) throws RemoteException {
                    // The map the caller returns becomes this transaction's reply to the service.
                    return callBack.onGetBindExtInfo(params, ext);
                }
            });
        } catch (Throwable e) {
            Log.w(TAG, e);
            if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                unbindService();
            }
            handleException(QCodeConstants.GLASSPAY_ERROR, callBack, null);
        } finally {
            delayUnBindService(DELAY_LONG_TIME);
            long endTime = System.currentTimeMillis();
            long durationtime = endTime - beginTime;
            Log.i(TAG, "doStartBinding() end, cost " + durationtime + " ms.");
        }
    }

    /**
     * Forwards the bind-status query and relays the remote answer unchanged. With no binder, or
     * when the remote call fails, the callback is never invoked, and the idle unbind is re-armed
     * at 10 s only when a binder was held.
     */
    private void doGetBindStatus(final BindStatusCallBack bindStatusCallBack, boolean needCloudStatus) {
        if (mGlassToPayService == null) {
            Log.w(TAG, new IllegalStateException("null == mGlassToPayService"));
            return;
        }
        long beginTime = System.currentTimeMillis();
        try {
            mGlassToPayService.getBindStatus(new IBindStatusCallBack.Stub() {
                @Override
                public void onGetBindStatus(boolean bindStatus, Map subBindStatus) throws RemoteException {
                    bindStatusCallBack.onGetBindStatus(bindStatus, subBindStatus);
                }
            }, needCloudStatus);
        } catch (Throwable e) {
            Log.w(TAG, e);
            if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                unbindService();
            }
        } finally {
            delayUnBindService(DELAY_TIME);
            long endTime = System.currentTimeMillis();
            long durationtime = endTime - beginTime;
            Log.i(TAG, "doGetBindStatus() end, cost " + durationtime + " ms.");
        }
    }

    /**
     * Same flow as doStartBinding for the custom-info query. When unbound, the callback gets
     * GLASS_APP_ERROR and a null map; a failing remote call is only logged; on success bizContent
     * and errorExt are relayed unchanged. The idle unbind is re-armed with the last explicit
     * delay.
     */
    private void doGetCustomInfo(final String[] authScopes, final CustomInfoCallback customInfoCallback) {
        Log.i(TAG, "doGetCustomInfo() begin, params=" + (authScopes == null ? "null" : TextUtils.join(",", authScopes)) + ", mGlassToPayService=" + mGlassToPayService);
        if (mGlassToPayService == null) {
            Log.w(TAG, new IllegalStateException("null == mGlassToPayService"));
            customInfoCallback.onCustomInfo(QCodeConstants.GLASS_APP_ERROR, null);
            return;
        }
        long beginTime = System.currentTimeMillis();
        try {
            mGlassToPayService.getCustomInfo(authScopes, new ICustomInfoCallback.Stub() {
                @Override
                public void onCustomInfo(String bizContent, Map errorExt) throws RemoteException {
                    customInfoCallback.onCustomInfo(bizContent, errorExt);
                }
            });
        } catch (Throwable e) {
            Log.w(TAG, e);
            if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                unbindService();
            }
            handleException(QCodeConstants.GLASSPAY_ERROR, null, null);
        } finally {
            delayUnBindService();
            long endTime = System.currentTimeMillis();
            long durationtime = endTime - beginTime;
            Log.i(TAG, "doGetCustomInfo() end, cost " + durationtime + " ms.");
        }
    }


    /**
     * Map-based variant of doGetCustomInfo with the same error handling. params must not be null,
     * because its key set is read for the log before any check.
     */
    private void doGetCustomInfoV2(final Map<String, Object> params, final CustomInfoCallback customInfoCallback) {
        Log.i(TAG, "doGetCustomInfo() begin, params=" + params.keySet() + ", mGlassToPayService=" + mGlassToPayService);
        if (mGlassToPayService == null) {
            Log.w(TAG, new IllegalStateException("null == mGlassToPayService"));
            customInfoCallback.onCustomInfo(QCodeConstants.GLASS_APP_ERROR, null);
            return;
        }
        long beginTime = System.currentTimeMillis();
        try {
            mGlassToPayService.getCustomInfoV2(params, new ICustomInfoCallback.Stub() {
                @Override
                public void onCustomInfo(String bizContent, Map errorExt) throws RemoteException {
                    customInfoCallback.onCustomInfo(bizContent, errorExt);
                }
            });
        } catch (Throwable e) {
            Log.w(TAG, e);
            if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                unbindService();
            }
            handleException(QCodeConstants.GLASSPAY_ERROR, null, null);
        } finally {
            delayUnBindService();
            long endTime = System.currentTimeMillis();
            long durationtime = endTime - beginTime;
            Log.i(TAG, "doGetCustomInfo() end, cost " + durationtime + " ms.");
        }
    }


    /**
     * Starts the remote scan with the action template and adapts each remote callback to the
     * caller's IScanPayCallbck. When unbound or on a failed call, only a log entry is produced and
     * scanPayCallBack hears nothing. The idle unbind is re-armed at 60 s.
     */
    private void doScanPay(Map<String, Object> actionTemplate, final IScanPayCallbck scanPayCallBack) {
        Log.i(TAG, "doScanPay() begin, params=" + (actionTemplate == null ? "null" : TextUtils.join(",", actionTemplate.keySet())) + ", mGlassToPayService=" + mGlassToPayService);
        if (mGlassToPayService == null) {
            Log.w(TAG, new IllegalStateException("null == mGlassToPayService"));
            handleException(QCodeConstants.GLASS_APP_ERROR, null, scanPayCallBack);
            return;
        }
        long beginTime = System.currentTimeMillis();
        try {
            mGlassToPayService.scanpay(actionTemplate, new com.alipay.android.glassapi.IScanPayCallbck.Stub() {
                @Override
                public void onPayResult(String resultStatus, String resultInfo) throws RemoteException {
                    // Both result overloads are called, the three-argument one with a null ext
                    // map. An implementation overriding either form receives the result; one
                    // overriding both receives it twice.
                    scanPayCallBack.onPayResult(resultStatus, resultInfo);
                    scanPayCallBack.onPayResult(resultStatus, resultInfo, null);
                }

                @Override
                public void onScanFailed(int errCode) throws RemoteException {
                    scanPayCallBack.onScanFailed(errCode);
                }

                @Override
                public void onScanProcess(int error, String info) throws RemoteException {
                    scanPayCallBack.onScanProcess(error, info);
                }

                @Override
                public void onScanSuccess(AlipayScanResult alipayScanResult) throws RemoteException {
                    scanPayCallBack.onScanSuccess(alipayScanResult);
                }

            });
        } catch (Throwable e) {
            Log.w(TAG, e);
            if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                unbindService();
            }
            handleException(QCodeConstants.GLASSPAY_ERROR, null, scanPayCallBack);
        } finally {
            delayUnBindService(DELAY_LONG_TIME);
            long endTime = System.currentTimeMillis();
            long durationtime = endTime - beginTime;
            Log.i(TAG, "doScanPay() end, cost " + durationtime + " ms.");
        }
    }

    /**
     * Calls the remote unbind only when a binder is held, then re-arms the idle unbind with the
     * last delay. With no binder, it does nothing and logs nothing.
     */
    private void doUnbinded() {
        if (mGlassToPayService != null) {
            try {
                mGlassToPayService.unbind();
            } catch (Throwable e) {
                Log.w(TAG, e);
                if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                    unbindService();
                }
            } finally {
                delayUnBindService();
            }
        }
    }

    /**
     * Forwards the interrupt. Unlike most remote calls here, it does not re-arm the idle unbind.
     */
    private void doInterruptUltraSound() {
        Log.i(TAG, "doInterruptUltraSound, mGlassToPayService=" + mGlassToPayService);
        if (mGlassToPayService == null) {
            Log.w(TAG, "doInterruptUltraSound but mGlassToPayService is null");
            return;
        }
        long start = System.currentTimeMillis();
        try {
            mGlassToPayService.interruptUltraSound();
        } catch (Throwable e) {
            Log.w(TAG, "doInterruptUltraSound err", e);
            if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                unbindService();
            }
        } finally {
            Log.i(TAG, "doInterruptUltraSound() end, cost " + (System.currentTimeMillis() - start) + " ms");
        }
    }


    /**
     * Relays the advertise outcome to the service. Failures only log QCodeConstants messages, and
     * no path re-arms the idle unbind.
     */
    private void doOnBluetoothAdvertiseReult(boolean isSuccess, int errCode) {
        Log.i(TAG, "doOnBluetoothAdvertiseReult() begin, isSuccess=" + isSuccess + ", errCode=" + errCode);
        if (mGlassToPayService == null) {
            Log.w(TAG, new IllegalStateException("null == mGlassToPayService"));
            handleException(QCodeConstants.GLASS_APP_ERROR, null, null);
            return;
        }
        long beginTime = System.currentTimeMillis();
        try {
            mGlassToPayService.onBluetoothAdvertiseReult(isSuccess, errCode);
        } catch (Throwable e) {
            Log.w(TAG, e);
            if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                unbindService();
            }
            handleException(QCodeConstants.GLASS_SERVICE_ERROR, null, null);
        } finally {
            long endTime = System.currentTimeMillis();
            long durationtime = endTime - beginTime;
            Log.i(TAG, "doOnBluetoothAdvertiseReult() end, cost " + durationtime + " ms.");
        }
    }


    /**
     * Pushes config to the service. When unbound it returns silently after the begin log, and it
     * never re-arms the idle unbind.
     */
    private void doSetConfig(Map<String, Object> actionTemplate) {
        Log.i(TAG, "doSetConfig() begin, params=" + actionTemplate + ", mGlassToPayService=" + mGlassToPayService);
        if (mGlassToPayService == null) {
            return;
        }
        long start = System.currentTimeMillis();
        try {
            mGlassToPayService.setConfig(actionTemplate);
        } catch (Throwable e) {
            Log.w(TAG, e);
            if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                unbindService();
            }
        } finally {
            Log.i(TAG, "doSetConfig() end, cost " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    /**
     * The binder is read once into a local, so a concurrent unbindService nulling the field cannot
     * cause a null dereference between the check and the call. Audio is dropped with only a log
     * when unbound, and no bind is attempted here.
     */
    private void doReceiveAudioRawData(final byte[] audioData, final String codeName, final int sampleFormat, final int sampleRate, final int channelCount, final Map<String, String> audioExt) {
        IGlass2PayService service = mGlassToPayService;
        if (service == null) {
            Log.w(TAG, "receiveDenoiseAudio but mGlassToPayService is null");
            return;
        }

        try {
            service.receiveAudioRawData(audioData, codeName, sampleFormat, sampleRate, channelCount, audioExt);
        } catch (Throwable e) {
            Log.w(TAG, e);
            if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                unbindService();
            }
        }
    }

    /**
     * Same single-read pattern and drop-when-unbound rule as doReceiveAudioRawData, applied to
     * denoised audio.
     */
    private void doReceiveDenoiseAudio(final byte[] audioData, final String codeName, final int sampleFormat, final int sampleRate, final int channelCount, final Map<String, String> audioExt) {
        IGlass2PayService service = mGlassToPayService;
        if (service == null) {
            Log.w(TAG, "receiveDenoiseAudio but mGlassToPayService is null");
            return;
        }

        try {
            service.receiveDenoiseAudio(audioData, codeName, sampleFormat, sampleRate, channelCount, audioExt);
        } catch (Throwable e) {
            Log.w(TAG, e);
            if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                unbindService();
            }
        }
    }

    /**
     * Forwards the scan fields unchanged, with the same null and error handling as
     * doOnBluetoothAdvertiseReult.
     */
    private void doOnBluetoothScanResult(boolean isSuccess, Bundle serviceData, int rssi, String deviceAddress, int errorCode) {
        Log.i(TAG, "doOnBluetoothScanResult() begin, isSuccess=" + isSuccess + ", errCode=" + errorCode);
        if (mGlassToPayService == null) {
            Log.w(TAG, new IllegalStateException("null == mGlassToPayService"));
            handleException(QCodeConstants.GLASS_APP_ERROR, null, null);
            return;
        }
        long beginTime = System.currentTimeMillis();
        try {
            mGlassToPayService.onBluetoothScanResult(isSuccess, serviceData, rssi, deviceAddress, errorCode);
        } catch (Throwable e) {
            Log.w(TAG, e);
            if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                unbindService();
            }
            handleException(QCodeConstants.GLASS_SERVICE_ERROR, null, null);
        } finally {
            long endTime = System.currentTimeMillis();
            long durationtime = endTime - beginTime;
            Log.i(TAG, "doOnBluetoothScanResult() end, cost " + durationtime + " ms.");
        }
    }



    /**
     * commandCode is read through toString and parsed as an int, so both Integer 0 and the String
     * "0" trigger the reset, even when no binder is held. A value like "abc" throws
     * NumberFormatException, which is logged and leaves reset false. The whole map then goes to
     * the remote command call, and the idle unbind is re-armed with the last delay.
     */
    private void doCommand(Map<String, Object> accountInfo) {
        Log.i(TAG, "doCommand() begin, params=" + (accountInfo == null ? "null" : TextUtils.join(",", accountInfo.entrySet())) + ", mGlassToPayService=" + mGlassToPayService);
        boolean reset = false;
        if (null != accountInfo) {
            Object commandCode = accountInfo.get("commandCode");
            if (null != commandCode) {
                try {
                    int code = Integer.parseInt(commandCode.toString());
                    if (0 == code) {
                        reset = true;
                    }
                } catch (Throwable t) {
                    Log.w(TAG, t);
                }
            }
        }
        if (reset) {// commandCode 0 clears the stored callbacks
            mBindingCallback = null;
            mScanPayCallback = null;
        }
        if (mGlassToPayService == null) {
            Log.w(TAG, new IllegalStateException("null == mGlassToPayService"));
            handleException(QCodeConstants.GLASS_APP_ERROR, null, null);
            return;
        }
        long beginTime = System.currentTimeMillis();
        try {
            mGlassToPayService.command(accountInfo);
        } catch (Throwable e) {
            Log.w(TAG, e);
            if (e instanceof DeadObjectException || e instanceof TransactionTooLargeException) {
                unbindService();
            }
            handleException(QCodeConstants.GLASS_SERVICE_ERROR, null, null);
        } finally {
            delayUnBindService();
            long endTime = System.currentTimeMillis();
            long durationtime = endTime - beginTime;
            Log.i(TAG, "doCommand() end, cost " + durationtime + " ms.");
        }
    }

    /**
     * Builds a response from the code and sub-code, with null for the remaining fields, and
     * delivers it synchronously on the current thread. A null callback leaves only the log line.
     */
    private void handleGAlipayException(int code, String subCode, GAlipayCallback callback) {
        Log.i(TAG, "handleException code=" + code + ",subCode=" + subCode + ",callback=" + callback);
        if (null != callback) {
            GAlipayResponse response = new GAlipayResponse(code, subCode, null, null);
            callback.onResponse(response);
        }
    }

    /**
     * Replaces the ext-info contents in place, so the same map object keeps serving getIsvInfo and
     * later initSDK calls. A null argument leaves the previous contents untouched rather than
     * clearing them.
     */
    private void setIsvInfo(Map<String, Object> isvInfo) {
        Log.d(TAG, "setIsvInfo() info=[" + (isvInfo == null ? "null" : TextUtils.join(",", isvInfo.entrySet())) + "]" +
                ", mExtInfo=[" + (mExtInfo == null ? "null" : TextUtils.join(",", mExtInfo.entrySet())) + "]");
        if (isvInfo != null) {
            mExtInfo.clear();
            mExtInfo.putAll(isvInfo);
        }

    }


    /**
     * Returns the live map, not a copy, so a caller's changes show up in the next initSDK and in
     * getIsvName.
     */
    public Map<String, Object> getIsvInfo() {
        return mExtInfo;
    }


    /**
     * The cast requires a String value under isvName; any other type throws ClassCastException,
     * which also propagates out of delayUnBindService and unbindService.
     */
    public String getIsvName() {
        if (mExtInfo.containsKey("isvName")){
            return (String) mExtInfo.get("isvName");
        }
        return  null;
    }

    /**
     * Saves the SDK callback and wraps it in a new stub on the caller's thread. On the worker, it
     * then merges in extInfo and either binds, in which case onServiceConnected sends initSDK, or,
     * when already bound, sends initSDK directly and arms a 10 s idle unbind. A remote failure on
     * that direct path is only logged and does not drop the binding.
     */
    public void initSDK(final Map<String, Object> extInfo, GlassSDKCallback glassCallback) {
        Log.d(TAG, "initSDK : extInfo=" + extInfo + ",callback=" + glassCallback);
        this.mGlassCallback = glassCallback;
        this.mGlassCallbackStub = new GlassSDKCallbackStub(mContext, glassCallback);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (extInfo != null) {
                    setIsvInfo(extInfo);
                }
                if (mGlassToPayService == null) {
                    bindService();
                } else {
                    try {
                        mGlassToPayService.initSDK(mExtInfo, mGlassCallbackStub);
                    } catch (Throwable t) {
                        Log.e(TAG, "call service initSDK error:", t);
                    } finally {
                        delayUnBindService(DELAY_TIME);
                    }
                }
            }
        });
    }

    /**
     * Only the unbound case has an effect: the callback receives code 1001 with sub-code Q69008.
     * When a binder is held, nothing is forwarded and no callback fires.
     */
    @Override
    public void stopGAlipayService(final String sessionId, final String appId, final String serviceId, final Bundle params,
                                   final GAlipayCallback callback) {
        Log.i(TAG, "stopGAlipayService appId=" + appId + ",serviceId=" + serviceId + ",params=" + params + ",callback=" + callback + ",sessionId=" + sessionId);
        if (mGlassToPayService == null) {
            Log.e(TAG, "stopBPaaSService fail, BPaaSService not init");
            handleGAlipayException(1001, "Q69008", callback);
        }
    }


    /**
     * Maps a generic service start onto scanpay. When unbound, it returns "" without binding or
     * touching the callback; otherwise it queues the scan and returns "callOldScanPay" at once,
     * before any result. params must be non-null, and a transmitData or scene key mapped to null
     * throws on toString.
     */
    @Override
    public String startService(final String appId, final String serviceId, Map<String, Object> params,
                               final GAlipayCallback callback) {

        Log.i(TAG, "startService appId=" + appId + ",serviceId=" + serviceId + ",params=" + params + ",callback=" + callback);

        if (mGlassToPayService == null) {
            Log.w(TAG, "onIntent but mGlassToPayService is null");
            return "";
        }
        // Captured once, so that every callback below echoes the caller's scene and transmitData
        // back.
        final String transmitData = params.containsKey("transmitData") ? params.get("transmitData").toString() : null;
        final String scene = params.containsKey("scene") ? params.get("scene").toString() : null;
        scanpay(params, new IScanPayCallbck() {
            @Override
            public void onScanSuccess(AlipayScanResult alipayScanResult) {
                // Sends a JSON event with eventType onScanSuccess and the scan result as
                // eventData, keyed by serviceId, with scene and transmitData in the extras bundle.
                JSONObject object = new JSONObject();
                object.put("eventType", "onScanSuccess");
                object.put("eventData", alipayScanResult);
                Bundle bundle = new Bundle();
                bundle.putString("scene", scene);
                bundle.putString("transmitData", transmitData);
                if (null != callback) {
                    callback.onEvent(serviceId, object.toJSONString(), bundle);
                }
            }

            @Override
            public void onScanFailed(int errCode) {
                // The numeric errCode travels as the bundle's resultCode string; code 1001 and
                // sub-code Q100594 are fixed.
                Bundle bundle = new Bundle();
                bundle.putString("resultCode", "" + errCode);
                Map<String, Object> resultExt = new HashMap<>();
                resultExt.put("scene", scene);
                resultExt.put("transmitData", transmitData);
                if (null != callback) {
                    GAlipayResponse response = new GAlipayResponse(1001, "Q100594", "FAIL", bundle, resultExt);
                    callback.onResponse(response);
                }
            }

            @Override
            public void onScanProcess(int error, String info) {

            }

            @Override
            public void onPayResult(String resultStatus, String resultInfo, Map<String, Object> resultExt) {
                Bundle bundle = new Bundle();
                bundle.putString("resultCode", resultStatus);
                bundle.putString("memo", resultInfo);
                Map<String, Object> result = new HashMap<>();
                result.put("scene", scene);
                result.put("transmitData", transmitData);
                if (null != callback) {
                    GAlipayResponse response;
                    if (resultStatus.equals("9000") || resultStatus.equals("1000")) {
                        response = new GAlipayResponse(1000, "Q100000", "OK_SUCCESS", bundle, result);
                    } else {
                        response = new GAlipayResponse(1001, resultStatus, "FAIL", bundle, result);
                    }
                    callback.onResponse(response);
                }
            }
        });
        return "callOldScanPay";
    }


    @Override
    public void unbind() {
        Log.i(TAG, "unbind begin");
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mGlassToPayService == null) {
                    bindService();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            doUnbinded();
                        }
                    });
                } else {
                    doUnbinded();
                }

            }
        });
    }

    @Override
    public void command(final Map<String, Object> accountInfo) {
        String params = null == accountInfo ? "null" : TextUtils.join(",", accountInfo.entrySet());
        Log.i(TAG, "command() begin, params=" + params + ", mGlassToPayService=" + mGlassToPayService);
        final String finalParams = params;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "command() in worker thread begin, params=" + finalParams + ", mGlassToPayService=" + mGlassToPayService);
                try {
                    if (mGlassToPayService == null) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doCommand(accountInfo);
                            }
                        });
                    } else {
                        doCommand(accountInfo);
                    }
                } catch (Throwable t) {
                    Log.w(TAG, t);
                    handleException(QCodeConstants.GLASS_APP_ERROR, null, null);
                }
            }
        });
    }

    @Override
    public void startBinding(Map<String, Object> params, final BindingCallBack bindingCallBack) {
        Log.i(TAG, "startBinding begin, params=" + (params == null ? "null" : TextUtils.join(",", params.keySet())));

        final Map<String, Object> finalParams = params;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "startBinding in worker thread begin, mGlassToPayService=" + mGlassToPayService);
                try {
                    if (mGlassToPayService == null) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doStartBinding(finalParams, bindingCallBack);
                            }
                        });
                    } else {
                        doStartBinding(finalParams, bindingCallBack);
                    }
                } catch (Throwable t) {
                    Log.w(TAG, t);
                    bindingCallBack.onBindingFailed(QCodeConstants.GLASS_APP_ERROR);
                }
            }
        });
    }

    @Override
    public void getBindStatus(final BindStatusCallBack bindStatusCallBack, final boolean needCloudStatus) {
        Log.i(TAG, "getBindStatus begin, needCloudStatus=" + needCloudStatus);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mGlassToPayService == null) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doGetBindStatus(bindStatusCallBack, needCloudStatus);
                            }
                        });
                    } else {
                        doGetBindStatus(bindStatusCallBack, needCloudStatus);
                    }
                } catch (Throwable t) {
                    Log.w(TAG, t);
                }
            }
        });
    }

    @Override
    public void getCustomInfo(final String[] authScopes, final CustomInfoCallback customInfoCallback) {
        String params = null == authScopes ? "null" : TextUtils.join(",", authScopes);
        Log.i(TAG, "getCustomInfo() begin, params=" + params
                + ", customInfoCallback=" + customInfoCallback);
        final String finalParams = params;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "getCustomInfo() in worker thread begin, params=" + finalParams + ", mGlassToPayService=" + mGlassToPayService);
                try {
                    if (mGlassToPayService == null) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doGetCustomInfo(authScopes, customInfoCallback);
                            }
                        });
                    } else {
                        doGetCustomInfo(authScopes, customInfoCallback);
                    }
                } catch (Throwable t) {
                    Log.w(TAG, t);
                    handleException(QCodeConstants.GLASS_APP_ERROR, null, null);
                }
            }
        });
    }


    /**
     * params is dereferenced on the caller thread for its key set, so a null map throws here
     * rather than on the worker.
     */
    public void getCustomInfoV2(final Map<String, Object> params, final CustomInfoCallback customInfoCallback) {
        final Set<String> paramKeys = params.keySet();
        Log.i(TAG, "getCustomInfoV2 begin, params=" + paramKeys
                + ", customInfoCallback=" + customInfoCallback);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "getCustomInfo() in worker thread begin, params=" + paramKeys + ", mGlassToPayService=" + mGlassToPayService);
                try {
                    if (mGlassToPayService == null) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doGetCustomInfoV2(params, customInfoCallback);
                            }
                        });
                    } else {
                        doGetCustomInfoV2(params, customInfoCallback);
                    }
                } catch (Throwable t) {
                    Log.w(TAG, t);
                    handleException(QCodeConstants.GLASS_APP_ERROR, null, null);
                }
            }
        });
    }


    @Override
    public void scanpay(final Map<String, Object> actionTemplate, final IScanPayCallbck scanPayCallback) {
        Log.i(TAG, "scanpay begin, params=" + actionTemplate);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "scanpay in worker thread begin: " + " mGlassToPayService=" + mGlassToPayService);
                try {
                    if (mGlassToPayService == null) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doScanPay(actionTemplate, scanPayCallback);
                            }
                        });
                    } else {
                        doScanPay(actionTemplate, scanPayCallback);
                    }
                } catch (Throwable t) {
                    Log.w(TAG, t);
                    handleException(QCodeConstants.GLASS_APP_ERROR, null, scanPayCallback);
                }
            }
        });
    }


    @Override
    public String onGateDataReceived(final String dataStr) {
        Log.i(TAG, "onGateDataReceived() begin, params=" + dataStr + ", mGlassToPayService=" + mGlassToPayService);
        if (mGlassToPayService != null) {
            return doOnGateDataReceived(dataStr);
        }
        boolean mustsync = false;
        try {
            // Any parse or lookup exception falls into the catch below and leaves mustsync false.
            JSONObject jsonObject = JSON.parseObject(dataStr);
            String data = jsonObject.getString("data");
            if (null != data) {
                JSONObject jsobObject = JSON.parseObject(data);
                if (null != jsobObject) {
                    String action = jsobObject.getString("action");
                    Log.i(TAG, "onGateDataReceived read action:" + action);
                    // these actions are forwarded once the service is bound
                    if (null != action && ("getBindStatus".equals(action) || "getCustomInfo".equals(action) || "scanpay".equals(action) ||
                            "initSDK".equals(action) || "unbind".equals(action) || "getCustomInfoV2".equals(action) || "startAlipayService".equals(action)
                            || "stopAlipayService".equals(action) || "fetchGlassData".equals(action) || "command".equals(action))) {
                        mustsync = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onGateDataReceived error", e);
        }

        Log.i(TAG, "onGateDataReceived binder is null, wait connect" + ", needSync=" + mustsync);

        if (mustsync) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "onGateDataReceived() in worker thread begin, params=" + dataStr + ", mGlassToPayService=" + mGlassToPayService);
                    try {
                        if (mGlassToPayService == null) {
                            bindService();
                            // The string returned by this deferred call is discarded; only the
                            // bound synchronous path returns the service's answer.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    doOnGateDataReceived(dataStr);
                                }
                            });
                        } else {
                            doOnGateDataReceived(dataStr);
                        }
                    } catch (Throwable t) {
                        Log.w(TAG, t);
                        handleException(QCodeConstants.GLASS_APP_ERROR, null, null);
                    }
                }
            });
        }
        return null;
    }

    /**
     * Forwards synchronously on the caller thread through the remote onIntent2. When unbound, the
     * intent is dropped with a log and no bind is attempted.
     */
    public void onIntent(final String data, final Bundle extData) {
        Log.i(TAG, "onIntent begin, params=" + data + " extInfo=" + extData);

        if (mGlassToPayService == null) {
            Log.w(TAG, "onIntent but mGlassToPayService is null");
        } else {
            long start = System.currentTimeMillis();
            try {
                mGlassToPayService.onIntent2(data, extData);
            } catch (Throwable t) {
                Log.w(TAG, t);
                if (t instanceof DeadObjectException || t instanceof TransactionTooLargeException) {
                    unbindService();
                }
                handleException(QCodeConstants.GLASSPAY_ERROR, null, null);
            } finally {
                Log.i(TAG, "onIntent end, cost " + (System.currentTimeMillis() - start) + " ms.");
            }
        }
    }

    /**
     * Assumes a binder. If the field is null, the resulting NullPointerException is caught like a
     * remote failure, logged, and "" is returned. Each call, success or failure, re-arms the idle
     * unbind with the last delay.
     */
    public String doOnGateDataReceived(final String dataStr) {
        Log.i(TAG, "doOnGateDataReceived begin, params=" + dataStr);
        long start = System.currentTimeMillis();
        try {
            return mGlassToPayService.onGateDataReceived(dataStr);
        } catch (Throwable t) {
            Log.w(TAG, t);
            if (t instanceof DeadObjectException || t instanceof TransactionTooLargeException) {
                unbindService();
            }
            handleException(QCodeConstants.GLASSPAY_ERROR, null, null);
        } finally {
            Log.i(TAG, "doOnGateDataReceived end, cost " + (System.currentTimeMillis() - start) + " ms.");
            delayUnBindService();
        }
        return "";
    }


    @Override
    public void setConfig(final Map<String, Object> params) {
        Log.i(TAG, "setConfig begin, params=" + params);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mGlassToPayService == null) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doSetConfig(params);
                            }
                        });
                    } else {
                        doSetConfig(params);
                    }
                } catch (Throwable t) {
                    Log.w(TAG, t);
                }
            }
        });
    }

    @Override
    public void receiveAudioRawData(final byte[] audioData, final String codeName, final int sampleFormat, final int sampleRate, final int channelCount, final Map<String, String> audioExt) {
        if (audioExt == null || audioExt.isEmpty()) {
            doReceiveAudioRawData(audioData, codeName, sampleFormat, sampleRate, channelCount, audioExt);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    doReceiveAudioRawData(audioData, codeName, sampleFormat, sampleRate, channelCount, audioExt);
                }
            });
        }
    }

    @Override
    public void receiveDenoiseAudio(final byte[] audioData, final String codeName, final int sampleFormat, final int sampleRate, final int channelCount, final Map<String, String> audioExt) {
        if (audioExt == null || audioExt.isEmpty()) {
            doReceiveDenoiseAudio(audioData, codeName, sampleFormat, sampleRate, channelCount, audioExt);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    doReceiveDenoiseAudio(audioData, codeName, sampleFormat, sampleRate, channelCount, audioExt);
                }
            });
        }
    }

    /**
     * Same bind-then-dispatch pattern; failures are only logged.
     */
    public void interruptUltraSound() {
        Log.i(TAG, "interruptUltraSound");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mGlassToPayService == null) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doInterruptUltraSound();
                            }
                        });
                    } else {
                        doInterruptUltraSound();
                    }
                } catch (Throwable t) {
                    Log.w(TAG, t);
                }
            }
        });
    }

    @Override
    public void setWearingState(boolean worn) {

    }

    /**
     * Same bind-then-dispatch pattern for doOnBluetoothAdvertiseReult.
     */
    public void onBluetoothAdvertiseReult(final boolean isSuccess, final int errCode) {
        Log.i(TAG, "onBluetoothAdvertiseReult begin, isSuccess=" + isSuccess + ", errCode=" + errCode);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "onBluetoothAdvertiseReult() in worker thread begin, isSuccess=" + isSuccess + ", errCode=" + errCode);
                try {
                    if (mGlassToPayService == null) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doOnBluetoothAdvertiseReult(isSuccess, errCode);
                            }
                        });
                    } else {
                        doOnBluetoothAdvertiseReult(isSuccess, errCode);
                    }
                } catch (Throwable t) {
                    Log.w(TAG, t);
                    handleException(QCodeConstants.GLASS_APP_ERROR, null, null);
                }
            }
        });
    }

    /**
     * errorCode is copied into errCode for the log lines, while rssi and deviceAddress are
     * captured directly as effectively final parameters.
     */
    public void onBluetoothScanResult(final boolean isSuccess, final Bundle serviceData, int rssi, String deviceAddress, int errorCode) {
        Log.i(TAG, "onBluetoothScanResult begin, isSuccess=" + isSuccess + ", errorCode=" + errorCode);
        final int errCode = errorCode;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "onBluetoothScanResult() in worker thread begin, isSuccess=" + isSuccess + ", errCode=" + errCode);
                try {
                    if (mGlassToPayService == null) {
                        bindService();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doOnBluetoothScanResult(isSuccess, serviceData, rssi, deviceAddress, errCode);
                            }
                        });
                    } else {
                        doOnBluetoothScanResult(isSuccess, serviceData, rssi, deviceAddress, errCode);
                    }
                } catch (Throwable t) {
                    Log.w(TAG, t);
                    handleException(QCodeConstants.GLASS_APP_ERROR, null, null);
                }
            }
        });
    }


}
