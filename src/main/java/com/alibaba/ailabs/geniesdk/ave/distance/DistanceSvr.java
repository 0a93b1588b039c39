/*
 * Runs one ultrasonic distance detector on behalf of a single remote client at a time. Incoming
 * IPC requests, binder deaths, detector state changes and settings-provider changes are each
 * turned into handler messages, so client fields, the detector and its started flag change only on
 * the Router looper thread inside handleMessage. Each event that may change the situation ends in
 * check. It starts the detector when the ready client's binder is alive and the settings row
 * reports availability, and stops it otherwise. Detector indices go to the active client, and its
 * reply decides whether another check follows.
 */
package com.alibaba.ailabs.geniesdk.ave.distance;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.ailabs.geniesdk.ultrasonic.NativeUltrasonic;
import com.alibaba.ailabs.geniesdk.util.SdkUtil;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;
import com.alibaba.wow.baseutil.utils.LogUtils;

import org.json.JSONObject;

public class DistanceSvr extends CommuSvr implements AbstractCommu.BinderDeathListener, Handler.Callback, NativeUltrasonic.OnStateChangedListener {

    private static final String TAG = "_AGUI_ DistanceSvr";
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.ultrasonic";
    /**
     * Provider row read by getAvailable and watched by the observer registered in isOpened.
     */
    private static final String DISTANCE_URI = "content://com.android.settings.SettingsProvider.voiceprint/ultrasonic_recognize";

    private NativeUltrasonic mUltrasonic = null;

    /**
     * Latest client that asked to start; kept until it sends stop, its binder is found dead, or a
     * newer start replaces it.
     */
    private DistanceClient mReadyTriggerInfo = null;

    /**
     * Client the detector was last started for, or null while stopped; check compares it with
     * mReadyTriggerInfo to skip restarting for the same client.
     */
    private DistanceClient mCur;

    private Handler mHandler;

    /**
     * Handler message codes; START and STOP double as the command codes read in onCommu.
     */
    private static final int START = 0;
    private static final int STOP = 1;
    private static final int DIED = 2;
    private static final int RESULT = 3;
    private static final int RECHECK = 4;

    /**
     * Keeps doStart and doStop from being issued twice in a row.
     */
    private boolean mIsStarted = false;

    private static DistanceSvr sDistanceSvr;

    public static String getServerName() {
        return SERVER_NAME;
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public static DistanceSvr getInstance(Context context) {
        // Creates the singleton on the first call; later calls ignore their context argument.
        if (sDistanceSvr == null) {
            synchronized (DistanceSvr.class) {
                if (sDistanceSvr == null) {
                    sDistanceSvr = new DistanceSvr(context);
                }
            }
        }
        return sDistanceSvr;
    }

    /**
     * Returns true only when the first row's column at index 1 equals 2. A missing provider, an
     * empty cursor or any thrown error yields false, and the cursor and client are released in
     * every case.
     */
    public static boolean getAvailable(Context context) {
        Cursor cursor = null;
        ContentProviderClient client = null;
        boolean result = false;
        try {
            Uri uri = Uri.parse(DISTANCE_URI);
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client != null) {
                cursor = client.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    result = cursor.getInt(1) == 2;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            SdkUtil.closeQuietly(cursor);
            SdkUtil.releaseQuietly(client);
        }
        return result;
    }

    /**
     * Registers the observer lazily on the first call, then reads the current availability. If
     * registration throws, the field is reset so the next call tries again.
     */
    private boolean isOpened() {
        Context context = getContext();
        if (mContentObserver == null) {
            try {
                mContentObserver = new ContentObserver(mHandler) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        // Dropping a pending RECHECK first folds a burst of change notifications
                        // into a single check.
                        mHandler.removeMessages(RECHECK);
                        mHandler.sendEmptyMessage(RECHECK);
                    }
                };
                Uri uri = Uri.parse(DISTANCE_URI);
                context.getContentResolver().registerContentObserver(uri, false, mContentObserver);
            } catch (Exception e) {
                e.printStackTrace();
                mContentObserver = null;
            }
        }
        return getAvailable(getContext());
    }

    private ContentObserver mContentObserver = null;

    /**
     * Decides the detector state from two inputs: whether the ready client's binder is alive and
     * whether the feature is available. forceStart comes only from a START message.
     */
    private void check(boolean forceStart) {
        boolean isOpened = isOpened();
        DistanceClient readyTriggerInfo = mReadyTriggerInfo;
        boolean isAlive = readyTriggerInfo != null && readyTriggerInfo.isBinderAlive();
        boolean hasStarted;
        if (isAlive && isOpened) {
            DistanceClient cur = mCur;
            // 检测当前线程启动、上次启动和当前保持一致，不做任何处理
            if (!forceStart && (readyTriggerInfo == cur || readyTriggerInfo.isSame(cur))) {
                mCur = readyTriggerInfo;
                LogUtils.e(TAG, " had started gesture = " + cur.toString());
                return;
            }
            try {
                // Returns at once if the detector is already running, so a forced start for a new
                // client keeps the detector going and only switches mCur. mCur is set in finally
                // even if starting throws.
                startUltrasonic();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCur = readyTriggerInfo;
            }
            LogUtils.e(TAG, " had started = " + readyTriggerInfo.toString());
        } else {
            // Stops when the client is gone or the feature is off. The ready client is dropped
            // only if its binder is dead, so a live client gets started again by a later recheck
            // once availability returns.
            hasStarted = mCur != null;
            closeUltrasonic();
            mCur = null;
            if (!isAlive) {
                mReadyTriggerInfo = null;
            }
            LogUtils.e(TAG,
                    "no need gesture, has connected = " + hasStarted + ", isAlive =" + isAlive + ", isOpened =" + isOpened);
        }
    }

    private void closeUltrasonic() {
        LogUtils.e(TAG, "closeUltrasonic  mIsStarted = " + mIsStarted + ", mUltrasonic = " + mUltrasonic);
        if (!mIsStarted) {
            return;
        }
        // The native instance is kept after stopping so startUltrasonic can reuse it.
        if (mUltrasonic != null) {
            mUltrasonic.doStop();
        }
        mIsStarted = false;
    }

    private void startUltrasonic() {
        LogUtils.e(TAG, "startUltrasonic  mIsStarted = " + mIsStarted + ", mUltrasonic = " + mUltrasonic);
        if (mIsStarted) {
            return;
        }
        // The detector is created and set up only once; later starts reuse it.
        if (mUltrasonic == null) {
            mUltrasonic = new NativeUltrasonic(this);
            mUltrasonic.setup();
        }
        mIsStarted = true;
        mUltrasonic.doStart();
    }

    public DistanceSvr(Context context) {
        super(context);
        // Messages run on the Router's looper, and this object handles them, so state changes from
        // every source are serialized.
        mHandler = new Handler(Router.getHandler().getLooper(), this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected Bundle onCommu(int what, Bundle data) {
        boolean result = true;
        Bundle bundle = new Bundle();
        if (what == START) {
            IBinder binder = data.getBinder("b");
            if (binder == null || !binder.isBinderAlive()) {
                LogUtils.e(TAG, "gesture client binder is null or alive = " + binder);
                return null;
            }
            try {
                DistanceClient clientInfo = new DistanceClient(getContext(), binder, this);
                String message = data.getString("e");
                JSONObject jsonObject = new JSONObject(message);
                clientInfo.setClientId(jsonObject.getString("c"));
                clientInfo.setClientKey(jsonObject.optString("id", null));
                try {
                    LogUtils.e(TAG, "trigger start = " + clientInfo.toString());
                    mHandler.sendMessage(Message.obtain(mHandler, START, clientInfo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
        } else if (what == STOP) {
            String clientId = data.getString("e");
            LogUtils.e(TAG, "trigger stop = " + clientId);
            mHandler.sendMessage(Message.obtain(mHandler, STOP, clientId));
        } else {
            result = false;
        }
        // True means the request was queued, not that the detector started.
        bundle.putBoolean("r", result);
        return bundle;
    }

    @Override
    public void onDied(AbstractCommu commu) {
        DistanceClient clientInfo = (DistanceClient) commu;
        LogUtils.e(TAG, "onDied  clientInfo = " + clientInfo.toString());
        // Only the id is posted, so the removal happens on the handler thread.
        mHandler.sendMessage(Message.obtain(mHandler, DIED, clientInfo.getClientId()));
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean recheck = false;
        boolean forceStart = false;
        // A new start replaces any previous ready client, unlinking the old one's death
        // notification, and forces check to call start even if the id matches the running client.
        if (msg.what == START) {
            DistanceClient client = (DistanceClient) msg.obj;
            DistanceClient oldClient = mReadyTriggerInfo;
            if (oldClient != null) {
                oldClient.unlinkToDeath();
                LogUtils.e(TAG, "trigger inner start, remove old = " + oldClient.toString());
            }
            mReadyTriggerInfo = client;
            if (client != null) {
                client.linkToDeath();
                LogUtils.e(TAG, "trigger inner start = " + client.toString());
                forceStart = true;
            }
            recheck = true;
        } else if (msg.what == STOP || msg.what == DIED) {
            String clientId = (String) msg.obj;
            DistanceClient client = mReadyTriggerInfo;
            // Stop or death is acted on only if it names the current ready client, so a late
            // message about a replaced client cannot stop the newer one.
            if (client != null && TextUtils.equals(clientId, client.getClientId())) {
                if (msg.what == DIED) {
                    // A death report drops the client only if its binder really is dead; the
                    // recheck still runs either way.
                    if (!client.isBinderAlive()) {
                        mReadyTriggerInfo = null;
                    }
                } else {
                    client.unlinkToDeath();
                    mReadyTriggerInfo = null;
                }
                recheck = true;
                LogUtils.e(TAG, "trigger inner stop, type  = " + msg.what + ", info = " + client.toString());
            } else {
                LogUtils.e(TAG, "trigger inner stop , but no execute, = clientId " +
                        clientId + ", clientInfo = " + (client != null ? client.toString() : ""));
                return true;
            }
        } else if (msg.what == RESULT) {
            boolean prevent = onResult(msg.arg1);
            // onResult inverts the client's reply, so a reply of false leads to a recheck.
            recheck = prevent;
        } else if (msg.what == RECHECK) {
            recheck = true;
        }
        if (recheck) {
            check(forceStart);
        }
        return true;
    }

    @Override
    public void onStateChanged(int index) {
        // Only the newest undelivered index is kept; older pending ones are discarded.
        mHandler.removeMessages(RESULT);
        mHandler.sendMessage(Message.obtain(mHandler, RESULT, index, 0));
    }

    /**
     * Calls the running client synchronously on the handler thread. With no running client this
     * returns true, so a RESULT message still triggers a recheck; a client reply of true returns
     * false and skips it.
     */
    private boolean onResult(int index) {
        boolean prevent = false;
        DistanceClient clientInfo = mCur;
        if (clientInfo != null) {
            LogUtils.e(TAG, "distance distance  = " + index + ", clientInfo = " + clientInfo.toString());
            prevent = clientInfo.onResult(index);
        }
        return !prevent;
    }
}
