/*
 * Base for one side of a binder channel: holds the remote binder and the application context,
 * registers itself to be told when that binder dies, and forwards the death to an optional
 * listener. Static helpers pack and unpack call payloads in a Bundle under short fixed keys, so
 * both sides must agree on them, and generateClientId hands out ids unique within the process.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;

import com.alibaba.ailabs.ipc.utils.Log;

public class AbstractCommu implements IBinder.DeathRecipient {

    private static final String TAG = "AbstractCommu";

    public static final String KEY_RET = "r";
    public static final String KEY_TYPE = "t";
    public static final String KEY_BINDER = "b";
    public static final String KEY_CLIENT = "c";
    //实体信息
    public static final String KEY_DATA = "d";
    //字符串
    public static final String KEY_EXTRA = "e";

    public static final String KEY_ID = "id";

    public static final int VERSION_DEFAULT = 2140052906;

    public interface BinderDeathListener {
        void onDied(AbstractCommu svr);
    }

    protected Context mContext;
    protected IBinder mBinder;
    protected BinderDeathListener mDeathListener;
    protected int mVersion = VERSION_DEFAULT;

    /**
     * Registers this object as the binder's death recipient so binderDied runs when the remote
     * side dies; a null binder is skipped and failures are only printed.
     */
    public void linkToDeath() {
        IBinder binder = getBinder();
        if (binder != null) {
            try {
                binder.linkToDeath(this, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.error(TAG, "linkToDeath: binder = " + binder);
    }

    /**
     * Uses the current binder, so it undoes linkToDeath only while setBinder has not replaced it.
     */
    public void unlinkToDeath() {
        IBinder binder = getBinder();
        if (binder != null) {
            try {
                binder.unlinkToDeath(this, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.error(TAG, "unlinkToDeath: binder = " + binder);
    }

    public AbstractCommu(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static Bundle getBundle(boolean ret) {
        Bundle rest = new Bundle();
        rest.putBoolean(KEY_RET, ret);
        return rest;
    }

    /**
     * Each argument is stored only when non-null, so readers get null for fields that were left
     * out.
     */
    public static Bundle getBundle(Parcelable object, String string, IBinder iBinder) {
        Bundle data = new Bundle();
        if (object != null) {
            data.putParcelable(KEY_DATA, object);
        }
        if (string != null) {
            data.putString(KEY_EXTRA, string);
        }
        if (iBinder != null) {
            data.putBinder(KEY_BINDER, iBinder);
        }
        return data;
    }

    public static Bundle getBundle(Parcelable object) {
        return getBundle(object, null, null);
    }

    public static Bundle getBundle(String extra) {
        return getBundle(null, extra, null);
    }

    public static boolean getBoolean(Bundle data) {
        boolean value = false;
        if (data != null) {
            value = data.getBoolean(KEY_RET, false);
        }
        return value;
    }

    public static String getString(Bundle data) {
        String value = null;
        if (data != null) {
            value = data.getString(KEY_EXTRA);
        }
        return value;
    }

    public static IBinder getBinder(Bundle data) {
        IBinder binder = null;
        if (data != null) {
            binder = data.getBinder(KEY_BINDER);
        }
        return binder;
    }

    /**
     * The cast to T is unchecked, so the caller's T must match the type stored under KEY_DATA or a
     * ClassCastException follows where the result is used.
     */
    public static <T extends Parcelable> T getObject(Bundle data) {
        T value = null;
        if (data != null) {
            value = data.getParcelable(KEY_DATA);
        }
        return value;
    }

    private static int mClientId;

    public static final String generateClientId(Context context) {
        int id;
        synchronized (AbstractCommu.class) {
            // Increments under the class lock so ids are unique within the process; on int
            // overflow the counter restarts at 0. Example result: package name, pid and id joined
            // by '#', such as pkg#1234#1.
            if (++mClientId < 0) {
                mClientId = 0;
            }
            id = mClientId;
        }
        return context.getPackageName() + "#" + android.os.Process.myPid() + "#" + id;
    }

    /**
     * Any exception from the binder check counts as invalid.
     */
    public boolean isValid() {
        try {
            IBinder binder = getBinder();
            return binder != null && binder.isBinderAlive();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public IBinder getBinder() {
        return mBinder;
    }

    public void setBinder(IBinder binder) {
        this.mBinder = binder;
    }

    public BinderDeathListener getBinderDeathListener() {
        return mDeathListener;
    }

    public void setBinderDeathListener(BinderDeathListener listener) {
        this.mDeathListener = listener;
    }

    @Override
    public void binderDied() {
        onDied();
        BinderDeathListener deathListener = getBinderDeathListener();
        if (deathListener != null) {
            deathListener.onDied(this);
        }
    }

    protected void onDied() {

    }

    private static Handler sHandler;

    public static Handler getMainHandler() {
        // Lazily creates one shared handler on the main looper, checking again under the class
        // lock so concurrent first calls build only one.
        if (sHandler == null) {
            synchronized (AbstractCommu.class) {
                if (sHandler == null) {
                    sHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sHandler;
    }

    protected Context getContext() {
        return mContext;
    }

    protected int getVersion() {
        return mVersion;
    }
}
