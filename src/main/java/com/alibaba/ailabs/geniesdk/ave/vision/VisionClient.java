/*
 * Keeps one remote vision client's settings and a started flag, and reports camera state back to
 * that client. VisionSvr builds one instance per accepted start request. It calls start, stop and
 * the setters from its handler thread. The setters write into the shared VisionInfo, and they log
 * the new state only while the client is not started. The private JSON handler turns a
 * camera-state message into a numeric status code and sends it through the inherited remote call.
 */
package com.alibaba.ailabs.geniesdk.ave.vision;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

import org.json.JSONObject;

public class VisionClient extends CommuClient {
    private static final String TAG = "VisionSvr::VisionInfo";
    private VisionInfo mInfo;

    private static final int METHOD_STATUS = 0;

    private static final int OPEN_CAMERA_SUCCESS = 0;
    private static final int OPEN_CAMERA_FAILED = -1;
    private static final int RACE_CAMERA_FAILED = -2;

    /**
     * False until start() runs and set back by stop(). This makes both calls idempotent, and the
     * setters use it to decide whether to log.
     */
    private boolean mIsStarted = false;

    private Handler mHandler;

    public VisionClient(Context context, VisionInfo visionInfo, Handler handler,
                        IBinder binder, AbstractCommu.BinderDeathListener listener) {
        super(context, binder, listener);
        mInfo = visionInfo;
        mHandler = handler;
    }

    public VisionInfo getVisionInfo() {
        return mInfo;
    }

    public void notifyConnectStatus(boolean isConnect) {
        Log.e(TAG, "onConnect isConnected= " + isConnect + ", mIsStarted = "
                + mIsStarted + " info = " + mInfo.toString());
    }

    public void setHasCenter(boolean isCenter) {
        mInfo.setCenter(isCenter);
        if (!mIsStarted) {
            Log.e(TAG, "set has center, info = " + mInfo.toString());
        }
    }

    public void setImageSurface(int width, int height, Surface surface) {
        mInfo.setWidth(width);
        mInfo.setHeight(height);
        mInfo.setSurface(surface);
        if (!mIsStarted) {
            Log.e(TAG, "set image surface, info = " + mInfo.toString());
        }
    }

    /**
     * An unchanged mode returns before anything is written or logged, so repeated mode requests
     * are no-ops.
     */
    public void setMode(int mode) {
        if (mInfo.getMode() == mode) {
            return;
        }

        mInfo.setMode(mode);
        if (!mIsStarted) {
            Log.e(TAG, "set mode, info = " + mInfo.toString());
        }
    }

    /**
     * Only flips the flag. A second start logs "has start" and leaves the state as it is.
     */
    public void start() {
        if (mIsStarted) {
            Log.e(TAG, "has start, info = " + mInfo.toString());
            return;
        }
        Log.e(TAG, "start, info = " + mInfo.toString());
        mIsStarted = true;
    }

    /**
     * The first log line runs on every call, including when the client is already stopped.
     */
    public void stop() {
        Log.e(TAG, "stop, info = " + mInfo.toString());
        if (!mIsStarted) {
            Log.e(TAG, "has stop, info = " + mInfo.toString());
            return;
        }
        mIsStarted = false;
    }

    /**
     * Acts only when "business" is "AVEState". For example,
     * {"business":"AVEState","data":{"cameraState":"openFailed"}} gives d = -1, which is sent as
     * callBooleanMethod(0, {d:-1}).
     */
    private void notifyToClient(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String business = jsonObject.getString("business");
            if (TextUtils.equals(business, "AVEState")) {
                JSONObject data = jsonObject.getJSONObject("data");
                // optString yields an empty string when the key is missing, so a missing state
                // falls to the final else and sends nothing.
                String cameraState = data.optString("cameraState");
                int d;
                if (TextUtils.equals(cameraState, "raceFailed")) {
                    d = RACE_CAMERA_FAILED;
                } else if (TextUtils.equals(cameraState, "openFailed")) {
                    d = OPEN_CAMERA_FAILED;
                } else if (TextUtils.equals(cameraState, "openSuccess")) {
                    d = OPEN_CAMERA_SUCCESS;
                } else {
                    // An unrecognised camera state is dropped silently instead of being mapped to
                    // a code.
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("d", d);
                callBooleanMethod(METHOD_STATUS, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
