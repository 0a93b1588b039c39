/*
 * Tracks which activity is in front and, after it resumes, pauses or is destroyed, pushes that
 * activity's settings to an MmiClient. When no suitable activity is in front, it pushes null,
 * which stops the client. Events arriving from the client go to the front activity when it
 * implements the event callback. The front activity is held weakly. Updates are debounced on the
 * router's shared handler, so a pause followed quickly by the next resume produces a single
 * update.
 */
package com.alibaba.ailabs.agui.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.event.OnMmiEventCallback;
import com.alibaba.ailabs.agui.event.OnMmiEventInfoCallback;
import com.alibaba.ailabs.agui.mmi.MmiClient;
import com.alibaba.ailabs.agui.mmi.MmiInfo;
import com.alibaba.ailabs.ipc.Router;

import java.lang.ref.WeakReference;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks, OnMmiEventCallback,
        OnMmiEventInfoCallback {

    /**
     * Created here with this object as its callback. The client keeps only a weak reference back,
     * so this object is what keeps the pair alive.
     */
    private MmiClient mMmiClient;

    private WeakReference<Activity> mFrontActivity;

    /**
     * Used when the front activity handles events but supplies no settings of its own. It stays
     * null until setDefaultConfig is called, and a null value stops the client.
     */
    private MmiInfo mDefaultConfig;

    private Runnable mCheckRunnable = new Runnable() {

        @Override
        public void run() {
            MmiInfo info = onGetEventInfo();
            mMmiClient.setMmiInfo(info);
        }
    };

    private void notifyCheck() {
        final Handler handler = Router.getHandler();
        handler.removeCallbacks(mCheckRunnable);
        // Removing the pending run before reposting means several lifecycle changes within 100 ms
        // lead to one call, made with whichever activity is in front at that moment.
        handler.postDelayed(mCheckRunnable, 100);
    }

    public ActivityLifecycle(Context pContext) {
        mMmiClient = new MmiClient(pContext);
        mMmiClient.setCallback(this);
    }

    public OnMmiEventCallback getMmiEventCallback() {
        Activity activity = mFrontActivity != null ? mFrontActivity.get() : null;

        if (activity != null && (activity instanceof OnMmiEventCallback)) {
            return (OnMmiEventCallback) activity;
        }
        return null;
    }

    public OnMmiEventInfoCallback getMmiEventInfoCallback() {
        Activity activity = mFrontActivity != null ? mFrontActivity.get() : null;

        if (activity != null && (activity instanceof OnMmiEventInfoCallback)) {
            return (OnMmiEventInfoCallback) activity;
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity pAvy, Bundle pBundle) {
    }

    @Override
    public void onActivityDestroyed(Activity pAvy) {
        // Only the tracked activity clears the reference; destroying a background activity leaves
        // the front one in place.
        if (mFrontActivity != null && mFrontActivity.get() == pAvy) {
            mFrontActivity.clear();
            mFrontActivity = null;
            notifyCheck();
        }
    }

    @Override
    public void onActivityPaused(Activity pAvy) {
        if (mFrontActivity != null) {
            mFrontActivity.clear();
        }
        mFrontActivity = null;
        notifyCheck();
    }

    @Override
    public void onActivityResumed(Activity pAvy) {
        if (mFrontActivity != null) {
            mFrontActivity.clear();
        }
        mFrontActivity = new WeakReference<Activity>(pAvy);
        notifyCheck();
    }

    @Override
    public void onActivitySaveInstanceState(Activity pAvy, Bundle pBundle) {
    }

    @Override
    public void onActivityStarted(Activity pAvy) {
    }

    @Override
    public void onActivityStopped(Activity pAvy) {
    }

    @Override
    public MmiEventResponse onDispatchEvent(MmiEvent pEvent) {
        MmiEventResponse responese = null;
        try {
            OnMmiEventCallback eventCallback = getMmiEventCallback();
            return eventCallback != null ? eventCallback.onDispatchEvent(pEvent) : responese;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public MmiInfo onGetEventInfo() {
        MmiInfo info = null;
        try {
            OnMmiEventCallback eventCallback = getMmiEventCallback();
            // An activity without the event callback counts as absent, even if it implements the
            // info callback. The result is then null and the client stops.
            if (eventCallback == null) {
                return info;
            }

            OnMmiEventInfoCallback infoCallback = getMmiEventInfoCallback();
            return infoCallback != null ? infoCallback.onGetEventInfo() : mDefaultConfig;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setDefaultConfig(MmiInfo pDefaultConfig) {
        mDefaultConfig = pDefaultConfig;
    }
}
