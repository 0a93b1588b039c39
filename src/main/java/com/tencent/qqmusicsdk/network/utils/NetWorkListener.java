/*
 * Watches connectivity broadcasts and reports each change to registered listeners as a network
 * error, Wi-Fi or mobile event. The receiver maps each broadcast to a state, and updateState
 * stores it under lock. Unless the change is absorbed by skipCount, updateState posts a delayed
 * message carrying a new token. The handler dispatches only if that token is still the latest, so
 * a burst of changes produces one dispatch of the final state. The listener queue is static and
 * shared by all instances. start adds this instance's changeListener, which turns Wi-Fi and mobile
 * events into onNetworkRestore on the NetworkCallback.
 */
package com.tencent.qqmusicsdk.network.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.network.protocol.NetworkCallback;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class NetWorkListener {

    private static final String TAG = "NetWorkListener";
    /**
     * Same value as stateError; used for broadcasts whose action is not a connectivity change.
     */
    private static final int STATE_ERROR_CODE = 1;

    /**
     * Wait before a state is dispatched; any newer change inside this window supersedes the
     * pending one.
     */
    private static final long retryDelayMs = 1500L;

    /**
     * These final instance fields have constant initializers, so they are compile-time constants
     * and can serve as case labels in dispatchState.
     */
    public final int stateNone = 0;

    public final int stateError = 1;

    public final int stateWifi = 2;

    public final int stateMobile = 3;

    /**
     * Shared across instances: a listener registered here receives dispatches from every started
     * NetWorkListener.
     */
    private static ConcurrentLinkedQueue<NetworkChangeInterface> listeners =
            new ConcurrentLinkedQueue<NetworkChangeInterface>();

    private static final Object listenersLock = new Object();

    private final Context context;

    /**
     * Number of upcoming updates to absorb without dispatch. It starts at 1 and stop resets it to
     * 1, so the first update after construction or stop only records the state.
     */
    private int skipCount = 1;

    private int state = stateNone;

    /**
     * Changes only on a real transition, so a repeated state keeps the earlier value here.
     */
    private int lastState = stateNone;

    private BroadcastReceiver networkReceiver;

    private Handler handler;

    /**
     * Token of the most recently posted message; handleMessage dispatches only when msg.what still
     * equals it.
     */
    private int pendingToken = 0;

    /**
     * Guards state, skipCount and pendingToken across the receiver, the handler and stop.
     */
    private final Object lock = new Object();

    private NetworkCallback callback;

    public NetWorkListener(Context context) {

        this.context = context;

        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (null == intent) {

                    return;
                }

                final String action = intent.getAction();
                try {
                    if (null != action && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                        SDKLog.debug(TAG, "网络状态已经改变");
                        // Availability is checked first; only a connected network is then split
                        // into Wi-Fi and mobile.
                        if (NetworkChecker.isNetworkAvailable()) {

                            if (ApnManager.isWifi()) {

                                updateState(stateWifi);
                            } else {

                                updateState(stateMobile);
                            }
                        } else {

                            updateState(stateError);
                        }
                    } else {

                        // Any other action is recorded as the error state.
                        updateState(STATE_ERROR_CODE);
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/utils/NetWorkListener$1", "onReceive");
                }
            }
        };

        // The no-argument Handler binds to the Looper of the thread that constructs this object,
        // so construction needs a Looper thread and dispatch runs on it.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                synchronized (lock) {

                    try {
                        // Example: changes 500 ms apart post tokens 1 and 2. When message 1
                        // arrives, pendingToken is already 2, so it is ignored. Only message 2
                        // dispatches, using whatever state is current at that moment.
                        if (pendingToken == msg.what) {

                            // Listener callbacks run while lock is held, so an updateState on
                            // another thread waits until they return.
                            dispatchState();
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/utils/NetWorkListener$2", "handleMessage");
                        SDKLog.error(TAG, e.getMessage());
                    }
                }
            }
        };
    }

    private void notifyMobileConnected() {
        SDKLog.debug(TAG, "Connect 3G/2G");
        try {
            // Iterating under listenersLock holds off register and unregister until every callback
            // finishes. An exception from one listener ends the loop, so the listeners after it
            // miss this event.
            synchronized (listenersLock) {
                for (NetworkChangeInterface listener : listeners) {

                    listener.onMobileConnected();
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/utils/NetWorkListener", "Event_ConnectMobileNet");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    private void notifyWifiConnected() {
        SDKLog.debug(TAG, "Connect Wifi");
        try {
            synchronized (listenersLock) {
                for (NetworkChangeInterface listener : listeners) {

                    listener.onWifiConnected();
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/utils/NetWorkListener", "Event_ConnectWifi");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    private void notifyNetworkError() {
        SDKLog.debug(TAG, "ERROR NET");
        try {
            synchronized (listenersLock) {

                for (NetworkChangeInterface listener : listeners) {

                    listener.onNetworkError();
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/utils/NetWorkListener", "Event_NetWorkDisConnect");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    private void updateState(int newState) {

        synchronized (lock) {

            // state is always overwritten, and a dispatch is scheduled even when the new value
            // equals the old one.
            if (newState != state) {

                lastState = state;
            }

            state = newState;
            if (skipCount > 0) {

                skipCount--;
            } else {

                // This local shadows the field. The pre-increment gives each posted message a
                // fresh token, which makes every earlier pending message stale.
                final int pendingToken = ++this.pendingToken;
                handler.sendEmptyMessageDelayed(pendingToken, retryDelayMs);
            }
        }
    }

    private void dispatchState() {

        // stateNone and any unknown value dispatch nothing.
        switch (state) {
            case stateError:
                notifyNetworkError();
                break;
            case stateWifi:
                notifyWifiConnected();
                break;
            case stateMobile:
                notifyMobileConnected();
                break;
            default:
                break;
        }
    }


    public static void registerNetworkChangeInterface(final NetworkChangeInterface listener) {
        try {
            synchronized (listenersLock) {
                // Null and duplicate listeners are ignored, with duplicates judged by equals.
                if (listener != null && !listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/utils/NetWorkListener", "registerNetworkChangeInterface");
            SDKLog.error(TAG, e.getMessage());
        }
    }


    public static void unRegisterNetworkChangeInterface(final NetworkChangeInterface listener) {
        try {
            synchronized (listenersLock) {
                if (listener != null && listeners.contains(listener)) {
                    listeners.remove(listener);
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/utils/NetWorkListener", "unRegisterNetworkChangeInterface");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * The receiver is registered as not exported. changeListener is added only once even if start
     * runs again, because registration skips duplicates.
     */
    @SuppressLint("WrongConstant")
    public void start() {

        IntentFilter filter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(filter, ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastUtils.INSTANCE.registerSystemReceiver(context, networkReceiver, filter,
                Context.RECEIVER_NOT_EXPORTED);
        registerNetworkChangeInterface(changeListener);
    }

    /**
     * Only recoveries are forwarded: Wi-Fi and mobile both become onNetworkRestore, and errors are
     * ignored. callback is read at dispatch time, so setCallback may be called before or after
     * start.
     */
    private NetworkChangeInterface changeListener = new NetworkChangeInterface() {
        @Override
        public void onNetworkError() {

        }

        @Override
        public void onMobileConnected() {
            if (callback != null) {
                callback.onNetworkRestore();
            }
        }

        @Override
        public void onWifiConnected() {
            if (callback != null) {
                callback.onNetworkRestore();
            }
        }
    };

    public void setCallback(NetworkCallback callback) {
        this.callback = callback;
    }

    public void stop() {
        unRegisterNetworkChangeInterface(changeListener);
        // If unregisterReceiver throws, the catch skips the skipCount reset, though changeListener
        // has already been removed. A delayed message that was already posted is not removed and
        // can still dispatch after stop.
        try {
            context.unregisterReceiver(networkReceiver);
            synchronized (lock) {

                skipCount = 1;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/utils/NetWorkListener", "unRegister");
            SDKLog.error(TAG, e);
        }
    }

    /**
     * 网络状态变化时回调：onMobileConnected(3G/2G)、
     * onWifiConnected(Wifi)、
     * onNetworkError(网络异常)
     */
    public interface NetworkChangeInterface {

        void onNetworkError();

        void onMobileConnected();

        void onWifiConnected();
    }

}
