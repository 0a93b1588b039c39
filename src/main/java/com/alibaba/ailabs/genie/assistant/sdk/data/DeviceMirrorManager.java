/*
 * Client for a remote key-value store reached over IPC, with change notification through a content
 * provider URI. get, getStringOrEmpty, set and clear make synchronous calls keyed by "k" and "v"
 * and read replies from the returned bundle. They fall back to defaults when no bundle comes back.
 * registerChanger pairs each changer with a ContentObserver on the device-mirror URI and keeps the
 * pair in a map, so unregisterChanger can find that observer again. Change callbacks run on the
 * main looper.
 */
package com.alibaba.ailabs.genie.assistant.sdk.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.CommuClient;

import java.util.HashMap;

public class DeviceMirrorManager extends CommuClient {
    private final static String TAG = "DeviceMirrorManager";
    private final static String DEVICE_MIRROR_NAME = "com.alibaba.ailabs.genie.assistant.deviceMirror";
    private final static String DEVICE_MIRROR_URI = "com.alibaba.ailabs.genie.assistant.provider/deviceMirror";

    /**
     * Action codes 1 to 4 for set, get, get-string and clear.
     */
    private static final int ACTION_SET = 1;
    private static final int ACTION_GET = ACTION_SET + 1;
    private static final int ACTION_GET_STRING = ACTION_GET + 1;
    private static final int ACTION_CLEAR = ACTION_GET_STRING + 1;

    private static DeviceMirrorManager instance;

    private DeviceMirrorManager(Context context) {
        super(context);
    }

    /**
     * Only the first caller's context builds the instance.
     */
    public static DeviceMirrorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceMirrorManager.class) {
                if (instance == null) {
                    instance = new DeviceMirrorManager(context);
                }
            }
        }

        return instance;
    }

    public String get(String key) {
        return getWithDefault(key, null);
    }

    /**
     * A null reply and a reply without "v" both yield defaultValue. For example,
     * getWithDefault("x", "0") returns "0" when callMethod returns null.
     */
    public String getWithDefault(String key, String defaultValue) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        BaseBundle resultBundle = callMethod(ACTION_GET, bundle);
        String value = defaultValue;
        if (resultBundle != null) {
            value = resultBundle.getString("v", defaultValue);
        }
        return value;
    }

    /**
     * Same request shape as getWithDefault but with its own action code; the fallback is always
     * the empty string.
     */
    public String getStringOrEmpty(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        BaseBundle resultBundle = callMethod(ACTION_GET_STRING, bundle);
        String value = "";
        if (resultBundle != null) {
            value = resultBundle.getString("v", "");
        }
        return value;
    }

    /**
     * The reply bundle is ignored.
     */
    public void clear() {
        callMethod(ACTION_CLEAR, new Bundle());
    }

    /**
     * Bound to the main looper, so every observer's onChange runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by changer. Registering the same changer twice replaces the map entry, while the first
     * observer stays registered with the resolver.
     */
    private HashMap<IDeviceMirrorChanger, DeviceMirrorObserver> observers = new HashMap<>();

    /**
     * The map entry is added before registration, so it remains even when registerContentObserver
     * throws and false is returned. notifyForDescendants is false, so only changes reported for
     * exactly this URI reach the observer.
     */
    public boolean registerChanger(Context context, IDeviceMirrorChanger changer) {
        DeviceMirrorObserver observer = new DeviceMirrorObserver(handler, changer);
        observers.put(changer, observer);

        new StringBuilder().append("register observer id = ").append(observer.hashCode());
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + DEVICE_MIRROR_URI);
            new StringBuilder().append("register observer url = ").append("content://" + DEVICE_MIRROR_URI);
            resolver.registerContentObserver(uri, false, observer);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean set(String key, String value) {
        return set(key, value, false);
    }

    /**
     * Always passes isDataCenter as false.
     */
    public boolean set(String key, String value, boolean cache) {
        return setInternal(key, value, false, cache);
    }

    /**
     * "n" carries the data-center flag and "f" the cache flag; the boolean reply from
     * callBooleanMethod is returned as is.
     */
    public boolean setInternal(String key, String value, boolean isDataCenter, boolean cache) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        bundle.putString("v", value);
        bundle.putBoolean("n", isDataCenter);
        bundle.putBoolean("f", cache);
        return callBooleanMethod(ACTION_SET, bundle);
    }

    /**
     * For a changer that was never registered, the observer is null. The NullPointerException from
     * hashCode is caught and the result is false. The map entry is removed.
     */
    public boolean unregisterChanger(Context context, IDeviceMirrorChanger changer) {
        try {
            ContentObserver observer = observers.remove(changer);
            new StringBuilder().append("unregisterListener observer id = ").append(observer.hashCode());
            context.getContentResolver().unregisterContentObserver(observer);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Forwards every change on the URI to its changer. Exceptions from onUpdate are printed, so
     * they do not reach the main looper.
     */
    private class DeviceMirrorObserver extends ContentObserver {
        IDeviceMirrorChanger changer;

        public DeviceMirrorObserver(Handler handler, IDeviceMirrorChanger changer) {
            super(handler);
            this.changer = changer;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            new StringBuilder().append("onChange selfChange = ").append(selfChange).append(", uri = ").append(uri.toString());
            if (changer == null) {
                return;
            }

            try {
                changer.onUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up DEVICE_MIRROR_NAME through the router; the cast assumes an IBinder comes back.
     */
    protected IBinder onGetCommu(Context context) {
        Router router = Router.getRouter(context, "com.alibaba.ailabs.genie.assistant.server");
        return (IBinder) router.getServer(DEVICE_MIRROR_NAME);
    }
}
