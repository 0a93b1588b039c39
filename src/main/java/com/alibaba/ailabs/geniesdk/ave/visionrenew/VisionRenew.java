/*
 * Runs a short renew session for the vision feature. doStart sends an open trace event, sets the
 * core's full-duplex dialog renew duration to 0 and schedules doStop on the main thread five
 * seconds later. updatePackageInfo stores the package and page names that onEventHit attaches to
 * trace events when no parameters are supplied.
 */
package com.alibaba.ailabs.geniesdk.ave.visionrenew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.AiLabsCore;

import java.util.HashMap;
import java.util.Map;

public class VisionRenew {
    private static final String TAG = "VisionRenew";
    private Context mContext;
    private long mNative;
    private Handler mHandler;
    private boolean mStarted = false;
    private boolean mRenewed = false;
    private String mPackageName = "";
    private String mPageName = "";
    /**
     * doStart posts this through the main-looper handler, so the timed stop runs on the main
     * thread; doStop returns early if the session is already stopped.
     */
    private Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            doStop();
        }
    };

    public VisionRenew(Context context) {
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * When params is null, a new map is built from the last stored package and page names. A map
     * that is passed in is changed in place by the added spm entry. The event is dropped when
     * there is no context or no trace interface.
     */
    private void onEventHit(String event, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
            params.put("packageName", mPackageName);
            params.put("pageName", mPageName);
        }
        params.put("spm", "a1z3lt.b79258703");
        AguiCtx pCtx = AguiCtx.getInstance();
        if (pCtx != null && pCtx.getTraceInterface() != null) {
            pCtx.getTraceInterface().send(event, "TmallGenie_Multimode_Page", params);
        }
    }

    /**
     * Calls made while a session is running are ignored with a warning, so a stop is scheduled
     * only by the start that began the session.
     */
    public void doStart() {
        if (mStarted) {
            Log.w(TAG, "doStart: ave client already started");
            return;
        }
        try {
            onEventHit("TmallGenie_Multimode_FaceRecognize_AddTime_Open", null);
            mStarted = true;
            mRenewed = false;
            AiLabsCore.getInstance().setFullDuplexDialogRenewDuration(0);
            // Ends the session 5000 ms later even if no caller invokes doStop.
            mHandler.postDelayed(mStopRunnable, 5000);
        } catch (Exception e) {
            Log.e(TAG, "doStart: start failed!" + e.getMessage());
        }
    }

    public void doStop() {
        if (!mStarted) {
            Log.w(TAG, "doStop: ave client already stopped");
            return;
        }
        try {
            mStarted = false;
            mRenewed = false;
        } catch (Exception e) {
            Log.e(TAG, "doStop: stop failed!" + e.getMessage());
        }
    }

    /**
     * Expects "package/page": "com.a/Main" gives package "com.a" and page "Main". Input shorter
     * than two characters is ignored. With no slash, the package name becomes the whole string,
     * the [1] index throws, the page keeps its old value and an error is logged.
     */
    public void updatePackageInfo(String info) {
        if (info == null || info.length() < 2) {
            return;
        }
        try {
            mPackageName = info.split("/")[0];
            mPageName = info.split("/")[1];
        } catch (Exception e) {
            Log.e(TAG, "updatePackageInfo: invalid package info" + info);
        }
    }
}
