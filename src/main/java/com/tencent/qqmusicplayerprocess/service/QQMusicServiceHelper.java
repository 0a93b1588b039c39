package com.tencent.qqmusicplayerprocess.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.config.ProcessUtil;
import com.tencent.qqmusic.innovation.common.logging.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds to QQPlayerServiceNew and holds its binder (sService) for the player calls of this
 * process. The binder is the service's own object, so the service runs in the caller's process.
 */
public class QQMusicServiceHelper {

    private static final String TAG = "QQMusicServiceHelper";

    /** The player service, or null while it is not bound or after it went away. */
    public static volatile IQQPlayerServiceNew sService;

    private static Context sContext;
    private static ServiceConnection sServiceConnection;
    private static String sNetworkServiceHelperClass;
    private static boolean sBluetoothListenerEnabled;

    /** Our connection wrapping each caller's connection, so sService is set before it is called. */
    private static final Map<ServiceConnection, ServiceConnection> sBindings = new HashMap<>();

    public static synchronized void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isPlayerServiceOpen() {
        return sService != null;
    }

    public static boolean isPlayerProcess() {
        return sContext != null && ProcessUtil.isPlayerProcess(sContext);
    }

    public static void setServiceConnection(ServiceConnection connection) {
        sServiceConnection = connection;
    }

    /** Name of the network helper class the player service loads; kept for the bind intent. */
    public static void setNetworkServiceHelperClass(String className) {
        sNetworkServiceHelperClass = className;
    }

    /** Asks the service to listen to Bluetooth events; applies to the next bind. */
    public static void setBluetoothListenerEnabled(boolean enabled) {
        sBluetoothListenerEnabled = enabled;
    }

    private static Intent serviceIntent(Context context) {
        Intent intent = new Intent(context, QQPlayerServiceNew.class);
        intent.putExtra("ENABLE_BLUETOOTH_LISTENER", sBluetoothListenerEnabled);
        if (sNetworkServiceHelperClass != null) {
            intent.putExtra("NETWORK_SERVICE_HELPER_CLASS", sNetworkServiceHelperClass);
        }
        return intent;
    }

    public static void startService(Context context) {
        init(context);
        try {
            sContext.startService(serviceIntent(sContext));
        } catch (Exception e) {
            MLog.error(TAG, "[startService] " + e);
        }
    }

    public static boolean bindService(Context context, ServiceConnection callback) {
        init(context);
        final ServiceConnection target = callback != null ? callback : sServiceConnection;
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (binder instanceof IQQPlayerServiceNew) {
                    sService = (IQQPlayerServiceNew) binder;
                }
                if (target != null) target.onServiceConnected(name, binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                sService = null;
                if (target != null) target.onServiceDisconnected(name);
            }
        };
        synchronized (sBindings) {
            sBindings.put(target == null ? connection : target, connection);
        }
        try {
            return sContext.bindService(serviceIntent(sContext), connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            MLog.error(TAG, "[bindService] " + e);
            return false;
        }
    }

    /** Drops the binding made for the caller's connection. */
    public static void unbindService(ServiceConnection callback) {
        ServiceConnection connection;
        synchronized (sBindings) {
            connection = sBindings.remove(callback);
        }
        if (connection != null && sContext != null) {
            try {
                sContext.unbindService(connection);
            } catch (Exception e) {
                MLog.error(TAG, "[unbindService] " + e);
            }
        }
    }

    /** Drops every binding of this process. */
    public static void unbindService(Context context) {
        init(context);
        ServiceConnection[] connections;
        synchronized (sBindings) {
            connections = sBindings.values().toArray(new ServiceConnection[0]);
            sBindings.clear();
        }
        for (ServiceConnection connection : connections) {
            try {
                sContext.unbindService(connection);
            } catch (Exception e) {
                MLog.error(TAG, "[unbindService] " + e);
            }
        }
    }

    public static void stopAndUnbindService() {
        Context context = sContext;
        if (context == null) return;
        unbindService(context);
        try {
            context.stopService(new Intent(context, QQPlayerServiceNew.class));
        } catch (Exception e) {
            MLog.error(TAG, "[stopAndUnbindService] " + e);
        }
        sService = null;
    }

    /** Forgets the service and the settings; the context stays. */
    public static void reset() {
        sService = null;
        sServiceConnection = null;
        synchronized (sBindings) {
            sBindings.clear();
        }
    }
}
