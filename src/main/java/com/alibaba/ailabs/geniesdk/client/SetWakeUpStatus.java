/*
 * Lets a caller block until another thread reports whether a session may wake up, using one
 * singleton for the process. couldWakeUp installs a static one-shot listener and waits on a latch.
 * setWakeUpInfo either passes the answer to that listener or, when nobody is waiting, stores it so
 * a later couldWakeUp for the same session returns at once. A delayed task on a private handler
 * thread releases the wait after 5 seconds if no answer arrives.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

public class SetWakeUpStatus implements ISetWakeUpListener {


    private static final String TAG = "SetWakeUpStatus";
    private static final SetWakeUpStatus mInstance = new SetWakeUpStatus();
    private boolean mCouldWakeUp;
    private int mSessionId;
    private CountDownLatch countDownLatch;
    private Handler mHandler;

    private static WakeUpInfoListener mWakeUpInfoListener;

    public static SetWakeUpStatus getInstance(){
        return mInstance;
    }

    /**
     * Counts down only while the latch is still closed, so when both the answer and the timeout
     * fire, the second one is skipped.
     */
    private void countDown(CountDownLatch countDownLatch) {
        if (countDownLatch != null && countDownLatch.getCount() == 1) {
            countDownLatch.countDown();
        }
    }

    private Handler getHandler(){
        if (mHandler == null){
            synchronized (this){
                if (mHandler == null){
                    HandlerThread handlerThread = new HandlerThread("WakeUpInfo");
                    handlerThread.start();
                    mHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return mHandler;
    }

    @Override
    public boolean couldWakeUp(final int sessionId) {
        //初始化变量
        countDownLatch = new CountDownLatch(1);
        // A one-element array lets the anonymous listener, which can capture only final locals,
        // flag that an answer arrived so the timeout task can see it.
        final boolean[] isCompleted = new boolean[1];

        //已提前记录了同一sessionId的唤醒信息，直接return true
        if (mSessionId != 0 && sessionId == mSessionId){
            countDownLatch = null;
            return true;
        }

        //外部调用setWakeUpInfo方法给值，或者通过5s超时来countDown，解除此处的阻塞
        setWakeUpInfoListener(new WakeUpInfoListener() {
            @Override
            public void setWakeUpInfo(int wakeUpSessionId, boolean couldWakeUp) {
                //校验sessionId是否匹配
                if (sessionId != wakeUpSessionId) {
                    mCouldWakeUp = false;
                }else{
                    mCouldWakeUp = couldWakeUp;
                }

                // A cleared latch means the waiting call has already finished, so the late answer
                // is discarded and the stored state reset.
                if (countDownLatch == null){
                    mSessionId = 0;
                    mCouldWakeUp = false;
                }else{
                    countDown(countDownLatch);
                    isCompleted[0] = true;
                }
            }
        });
        // Example: with no answer within 5000 ms, run finds isCompleted false and releases the
        // latch, and couldWakeUp returns whatever mCouldWakeUp holds. If the answer came first,
        // the task just exits.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isCompleted[0]){
                    getHandler().removeCallbacks(this);
                    return;
                }
                Log.e(TAG, "获取是否唤醒超时");
                countDown(countDownLatch);
            }
        }, 5000);
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Removes the static listener so later setWakeUpInfo calls store their answer instead.
        setWakeUpInfoListener(null);
        countDownLatch = null;

        return mCouldWakeUp;
    }


    public void setWakeUpInfo(int mSessionId, boolean mCouldWakeUp){
        // Each report first clears the stored answer, so only the latest report can be kept.
        this.mSessionId = 0;
        this.mCouldWakeUp = false;
        if (SetWakeUpStatus.mWakeUpInfoListener != null) {
            SetWakeUpStatus.mWakeUpInfoListener.setWakeUpInfo(mSessionId, mCouldWakeUp);
            return;
        }

        // A latch with no listener installed happens briefly at the start and end of couldWakeUp.
        // A report in that window is dropped, not stored.
        if (countDownLatch != null){
            return;
        }

        this.mSessionId = mSessionId;
        this.mCouldWakeUp = mCouldWakeUp;
    }

    /**
     * Static, so the process has one listener, and a newer couldWakeUp call replaces an older
     * call's listener.
     */
    public static void setWakeUpInfoListener(WakeUpInfoListener mWakeUpInfoListener) {
        SetWakeUpStatus.mWakeUpInfoListener = mWakeUpInfoListener;
    }

    public interface WakeUpInfoListener{
        void setWakeUpInfo(int mSessionId, boolean mCouldWakeUp);
    }
}
