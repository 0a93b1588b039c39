/*
 * Routes response events to whichever target this object was built with: one of three callback
 * interfaces, or a raw binder reached through ICommu. Each constructor sets only one target. Every
 * event is re-posted onto one background thread that all instances share, so delivery runs in
 * order and off the caller's thread. Status bits set by onResponseEnd mark cancellation, and once
 * the cancel bit is set, events still queued or arriving later are dropped.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.ICommu;
import com.yunos.tv.alitvasr.IAliTVASRResponseCallback;

public class NativeResponseCallback implements IResponseCallback2 {

    /**
     * Bit flags OR-ed into mStatus: NORMAL means no bit is set, while CANCEL and END are separate
     * bits, so a response that was cancelled and ended holds 3.
     */
    private static final int NORMAL = 0;

    private static final int CANCEL = 1;

    private static final int END = 2;

    private IResponseCallback mIResponseCallback;
    private IResponseCallback2 mIResponseCallback2;
    private IAliTVASRResponseCallback mIAliTVASRResponseCallback;
    private IBinder mBinder;
    private int mStatus = NORMAL; //默认状态


    public NativeResponseCallback(IBinder binder){
        mBinder = binder;
    }
    public NativeResponseCallback(IResponseCallback iResponseCallback) {
        mIResponseCallback = iResponseCallback;
    }

    public NativeResponseCallback(IResponseCallback2 iResponseCallback) {
        mIResponseCallback2 = iResponseCallback;
    }

    public NativeResponseCallback(IAliTVASRResponseCallback iAliTVASRResponseCallback) {
        mIAliTVASRResponseCallback = iAliTVASRResponseCallback;
    }

    /**
     * Static, so all instances share one lazily created thread and its message queue.
     */
    private static HandlerThread mHandlerThread;
    private static Handler mHandler;

    /**
     * Lazy init is double-checked under the class lock. The thread is started before its looper is
     * read, since HandlerThread.getLooper returns null for a thread that was never started.
     */
    private static Handler getHandler(){
        if (mHandler == null){
            synchronized (NativeResponseCallback.class){
                if (mHandler == null){
                    mHandlerThread = new HandlerThread("NativeResponseCallback");
                    mHandlerThread.start();
                    mHandler = new Handler(mHandlerThread.getLooper());
                }
            }
        }
        return mHandler;
    }

    /**
     * Bits are only ever added, so once set, cancellation sticks for this instance; END is set
     * whether or not the response was cancelled.
     */
    private void onResponseEnd(int sessionId, String responseType, boolean isCancel){
        //根据是否取消加吧个cancel标位
        if (isCancel){
            mStatus |= CANCEL;
        }
        mStatus |= END;
    }

    @Override
    public void onResponseCallback(final int sessionId, final String responseType, final int code, final String text) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                //如果取消了则立即返回
                if ((mStatus & CANCEL) != 0){
                    return;
                }

                try {
                    // Targets are tried in a fixed order, but only the one set by the constructor
                    // is non-null. Only this first interface receives responseType.
                    if (mIResponseCallback2 != null) {
                        mIResponseCallback2.onResponseCallback(sessionId, responseType, code, text);
                    } else if (mIResponseCallback != null) {
                        mIResponseCallback.onResponseCallback(sessionId, code, text);
                    } else if (mIAliTVASRResponseCallback != null) {
                        mIAliTVASRResponseCallback.onResponseCallback(sessionId, code, text);
                    } else if (mBinder != null){
                        // Packs the event under short keys. "d" is left out for null or empty
                        // text, so a missing key means no text. It is sent with method code 0.
                        Bundle bundle = new Bundle();
                        bundle.putInt("s", sessionId);
                        bundle.putString("r", responseType);
                        bundle.putInt("c", code);
                        if (!TextUtils.isEmpty(text)){
                            bundle.putString("d", text);
                        }
                        ICommu.Stub.asInterface(mBinder)
                                .onCommu(0, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
