/*
 * Holds shared player-monitoring objects: a process singleton that lazily creates one
 * AVMethodHook, one AVStackContect and one single-thread executor, plus a static event callback.
 * notifyCallback forwards an EVENT_ code to whichever callback was set last; with none set, the
 * event is dropped. The public static fields are shared, mutable state visible to every caller.
 */
package com.tencent.monitorsdk.audio;

import android.annotation.TargetApi;

import com.tencent.monitorsdk.tools.ILogUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 播放器模块 - 监控核心类
 */
@TargetApi(16)
public class AVMonitor {

    private static final String TAG = ILogUtil.getTag(AVMonitor.class);

    public static boolean enabled = false;

    public static List<Object> listeners;
    public static String lastMessage = "";
    public static Object lock = new Object();
    public static int count = 0;
    private static AVMonitor instance;

    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;

    public static final int EVENT_BUFFER = 0;
    public static final int EVENT_PREPARE = 1;
    public static final int EVENT_ERROR = 2;
    public static final int EVENT_FRAME = 3;
    public static final int EVENT_AUDIO = 4;
    public static final int EVENT_VIDEO = 5;
    public static final int EVENT_NETWORK = 6;
    public static final int EVENT_CPU = 7;
    public static final int EVENT_MEMORY = 8;
    public static final int EVENT_SAMPLE = 9;

    private AVMethodHook hook;
    private AVStackContect stackContext;
    private ExecutorService executor;
    private static playCallBackInterface callBack;


    private String name = "";
    public int mode = 0;

    /**
     * Creates the instance on first call and returns the stored one afterwards.
     */
    public static AVMonitor getInstance() {
        if (instance == null) {
            synchronized (AVMonitor.class) {
                instance = new AVMonitor();
            }
        }
        return instance;
    }

    /**
     * A null callback makes this a no-op. The callback is read through getCallBack for both the
     * check and the call.
     */
    public void notifyCallback(int event) {
        if (getCallBack() != null) {
            getCallBack().onEvent(event);
        }
    }

    public AVMethodHook getMethodHook() {
        if (hook == null)
            hook = new AVMethodHook();
        return hook;
    }

    public AVStackContect getStackContext() {
        if (stackContext == null)
            stackContext = new AVStackContect();
        return stackContext;
    }

    /**
     * A single-thread executor runs submitted tasks one at a time in submission order. It is
     * created on first call, and the lazy getters take no lock.
     */
    public ExecutorService getExecutor() {
        if (executor == null)
            executor = Executors.newSingleThreadExecutor();
        return executor;
    }

    public playCallBackInterface getCallBack() {
        return callBack;
    }

    /**
     * Stored in a static field, so it replaces the callback that every AVMonitor instance sees.
     */
    public void setCallBack(playCallBackInterface callBack) {
        AVMonitor.callBack = callBack;
    }


    /**
     * Receives one of the EVENT_ codes passed to notifyCallback.
     */
    public interface playCallBackInterface {
        void onEvent(int event);
    }
}
