/*
 * Wraps one remote child-face caller. Its binder goes to the CommuClient base, and its settings
 * live in a ChildFaceInfo. A started flag is flipped through start and stop by ChildFaceSvr's
 * handler thread. Status is sent back to the caller by packing a JSON string into a Bundle and
 * calling remote method 0.
 */
package com.alibaba.ailabs.geniesdk.ave.childface;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

import org.json.JSONObject;

public class ChildFaceClient extends CommuClient {

    private static final String TAG = "ChildFaceClient";
    private static final int OPEN_CAMERA_SUCCESS = 0;
    private static final int OPEN_CAMERA_FAILED = -1;
    private static final int RACE_CAMERA_FAILED = -2;
    private static final int METHOD_STATUS = 0;
    private Handler mHandler;
    private ChildFaceInfo mInfo;
    private boolean mIsStarted = false;

    public ChildFaceClient(Context context, ChildFaceInfo info, Handler handler,
             IBinder binder,
            AbstractCommu.BinderDeathListener listener) {
        super(context, binder, listener);
        this.mInfo = info;
        this.mHandler = handler;
    }

    /**
     * Forwards a status only when its "business" field equals "children_recognition", and puts the
     * whole JSON text under key "d". Malformed JSON or a missing "business" key throws inside the
     * try. The exception is printed and nothing is sent.
     */
    private void notifyToClient(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String business = jsonObject.getString("business");
            if (TextUtils.equals(business, "children_recognition")) {
                Bundle bud = new Bundle();
                bud.putString("d", jsonObject.toString());
                callBooleanMethod(METHOD_STATUS, bud);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ChildFaceInfo getVisionInfo() {
        return mInfo;
    }

    /**
     * Gets the VISION_CONNECT message's arg1 as a boolean. The surface is read only when the link
     * is up and start has already run.
     */
    public void notifyConnectStatus(boolean connect) {
        Log.e(TAG, "onConnect isConnected= " + connect +
                ", mIsStarted = " + mIsStarted + " info = " + mInfo.toString());
        if (connect && mIsStarted) {
            try {
                mInfo.getSurface();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the flag on the shared info whether or not the client is started. Only the
     * not-started case is logged.
     */
    public void setChildFace(boolean isChildFace) {
        mInfo.setChildFace(isChildFace);
        if (!mIsStarted) {
            Log.e(TAG, "set has child face, info = " + mInfo.toString());
            return;
        }
    }

    /**
     * A second start only logs, so the flag changes once per start and stop pair.
     */
    public void start() {
        if (mIsStarted) {
            Log.e(TAG, "has start, info = " + mInfo.toString());
            return;
        }
        Log.e(TAG, "start, info = " + mInfo.toString());
        mIsStarted = true;
    }

    public void stop() {
        Log.e(TAG, "stop, info = " + mInfo.toString());
        if (!mIsStarted) {
            Log.e(TAG, "has stop, info = " + mInfo.toString());
            return;
        }
        mIsStarted = false;
    }
}
