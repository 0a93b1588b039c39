/*
 * Keeps a desired state (a started flag plus voice and gesture values) that callers change under a
 * lock. A debounced step run on the router's handler reconciles this state with a remote service
 * by registering this client's binder, unregistering it, or sending the settings as a JSON
 * command. Setters only change the desired copy and queue the step, so a burst of calls collapses
 * into one send 100 ms after the last. Incoming calls from the service are decoded and passed to a
 * weakly held callback, and its response is returned. Any failed step forces the next one to
 * re-register and send the full state.
 */
package com.alibaba.ailabs.agui.mmi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.agui.bean.GestureInfo;
import com.alibaba.ailabs.agui.bean.VoiceInfo;
import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.event.OnMmiEventCallback;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;
import com.alibaba.ailabs.ipc.utils.Log;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MmiClient extends CommuSvr implements ISvrConn, IMmiClient {

    public static final String TAG = "MmiClient";

    /**
     * Weak, so this client does not keep the callback's owner alive; once that owner is collected,
     * incoming calls are answered with null.
     */
    private WeakReference<OnMmiEventCallback> mCallback;
    private String mClientId;

    /**
     * Snapshot of what the last check acted on. It is compared against to build incremental JSON
     * and to detect a start or stop.
     */
    private MmiInfo mCurInfo = new MmiInfo();
    /**
     * Desired state, written by the setters under mSyn and copied out by check.
     */
    private MmiInfo mFutureInfo = new MmiInfo();
    /**
     * Scratch instance swapped with mCurInfo in each check, so no new object is allocated per run.
     */
    private MmiInfo mTmpInfo = new MmiInfo();

    /**
     * Whether registration with the service is believed done. It is cleared on a server change and
     * on any failure, so the next check registers again.
     */
    private boolean mHasRegister = false;
    /**
     * Mirrors whether this client listens for server connection changes, letting
     * registerServerChanged return early on repeated requests.
     */
    private boolean mHasRegisterServerChanged = false;

    private Object mSyn = new Object();

    /**
     * @note 是否强制要求刷新， 如果是，则不过滤，下发全部命令
     */
    private boolean mIsForceUpdated = true;

    private Runnable mCheckRunnable = new Runnable() {

        @Override
        public void run() {
            check();
        }
    };

    public MmiClient(Context pContext) {
        super(pContext);
        mClientId = AbstractCommu.generateClientId(pContext);
        // Only this constructor listens for server changes right away; with an explicit id,
        // listening begins at start().
        registerServerChanged(true);
    }

    public MmiClient(Context pContext, String pClientId) {
        super(pContext);
        mClientId = pClientId;
    }

    private void check() {
        final MmiManager manager = MmiManager.getInstance(getContext());

        JSONObject json = null;
        boolean needUnregister = false;
        boolean needRegister = false;

        synchronized (mSyn) {
            // With no live binder nothing is copied or swapped. The desired state stays pending,
            // and the forced flag makes the next attempt send it in full.
            if (!manager.isBinderAlive()) {
                mIsForceUpdated = true;
                Log.error(TAG, "get binder fail, clientId = " + mClientId);
                return;
            }

            mTmpInfo.getCopy(mFutureInfo);

            boolean curStatus = mTmpInfo.isStarted();
            boolean isChange = curStatus != mCurInfo.isStarted();

            needUnregister = mIsForceUpdated || isChange;

            // 但是还能判断一下变更，再决定是否反注册
            if (curStatus) {
                // A forced or newly started client drops its registration flag, so it registers
                // again below and sends everything. For example, the first start sends "is":true
                // with full "vi" and "gi" objects.
                if (needUnregister) {
                    mHasRegister = false;
                    json = mTmpInfo.toEventJson();
                } else if (mTmpInfo.isSupportIncrement()) {
                    // In the steady case, with registration in place, only changed fields go out.
                    // For example, enabling voice gives {"is":true,"vi":{"ie":true},"gi":{}}.
                    json = mTmpInfo.toEventJson(mCurInfo);
                } else {
                    json = mTmpInfo.toEventJson();
                }

                // 后面不会有操作了，可以不用先赋值，因为即使失败了，因为mHasRegister为false，下次操作时需要需创建
                needRegister = true;
                needUnregister = false;
            }

            mIsForceUpdated = false;

            // After the swap, mCurInfo holds the snapshot just serialized, even before the send
            // succeeds. A failed send is covered by setting the forced flag at the end.
            MmiInfo temp = mTmpInfo;
            mTmpInfo = mCurInfo;
            mCurInfo = temp;

            // 判断是否注册
            if (needRegister) {
                // 已经注册了
                if (mHasRegister) {
                    needRegister = false;
                } else {
                    mHasRegister = true;
                }
            }

            // 判断是否反注册
            if (needUnregister) {
                // 没有注册成功过
                if (!mHasRegister) {
                    // Reached only when stopped and either forced or just stopped. The unregister
                    // call is made only if a registration is recorded; after a server reconnect it
                    // is skipped because mHasRegister was already cleared.
                    needUnregister = false;
                } else {
                    mHasRegister = false;
                }
            }
        }

        /**
         * @note 反注册
         */
        boolean result = true;
        // The remote calls run outside the lock, so setters are not blocked while the service
        // answers.
        if (needUnregister) {
            result = manager.unregisterClient(mClientId);
            Log.error(TAG, "unregister ret = " + result + ",clientId = " + mClientId);
        }

        /**
         * @note 注册
         */
        if (needRegister) {
            // 反注册和注册，
            // 1. 如果反注册失败，注册也不需要进行了，
            // 2. 如果反注册成功，需要执行注册
            if (result) {
                result = manager.registerClient(mClientId, getBinder());
            }
            Log.error(TAG, "register ret = " + result + ",clientId = " + mClientId);
        }

        /**
         * @note 执行命令
         */
        if (result && json != null) {
            final MmiEvent event = new MmiEvent();
            event.setData(json.toString());
            // The event carries the JSON text under a fixed code and is sent with value and
            // dispatch priorities of 1000. Success means a response that reports itself handled.
            event.setCode(50100);

            MmiEventResponse response = manager.sendCommand(1000, 1000, mClientId, event);
            result = response != null ? response.isHandled() : false;

            Log.error(
                    TAG,
                    new StringBuilder("execute ret= ").append(result).append(",response = ")
                            .append(response != null).append(",isHandled = ")
                            .append(response != null ? response.isHandled() : false)
                            .append(",clientId = ").append(mClientId).append(",data = ")
                            .append(event.getData()).toString());
        }

        synchronized (mSyn) {
            if (!result) {
                // A failure in unregister, register or the command clears the registration and
                // forces a full resend on the next check. No check is scheduled here, so the
                // resend waits for the next queued change.
                mIsForceUpdated = true;
                mHasRegister = false;
            }
        }
    }

    private void registerServerChanged(boolean pIsRegister) {
        // The flag changes only after the router call, so a request matching the current state
        // returns here without touching the router.
        if (pIsRegister == mHasRegisterServerChanged) {
            return;
        }

        final Router router = Router.getRouter(mContext,
                "com.alibaba.ailabs.genie.assistant.server");
        if (pIsRegister) {
            router.registerServerConnectionByName(MmiManager.getServerName(), this, true);
        } else {
            router.unregisterServerConnectionByName(MmiManager.getServerName(), this);
        }

        mHasRegisterServerChanged = pIsRegister;
    }

    public void enableGesture(boolean pIsEnable) {
        synchronized (mSyn) {
            GestureInfo info = mFutureInfo.getGestureInfo();
            // Each setter follows this pattern: compare with the desired value under the lock and
            // queue a check only on a real change, so setting the same value twice sends nothing.
            boolean isChanged = pIsEnable != info.isEnabled();
            if (isChanged) {
                info.setEnabled(pIsEnable);
                notifyCheck();
            }
        }
    }

    public void enableVoice(boolean pIsEnable) {
        synchronized (mSyn) {
            VoiceInfo info = mFutureInfo.getVoiceInfo();
            boolean isChanged = info.isEnabled() != pIsEnable;
            if (isChanged) {
                info.setEnabled(pIsEnable);
                notifyCheck();
            }
        }
    }

    public OnMmiEventCallback getCallback() {
        return mCallback != null ? mCallback.get() : null;
    }

    /**
     * Removing any pending run before posting means only the last of several calls within 100 ms
     * triggers check.
     */
    public void notifyCheck() {
        final Handler handler = Router.getHandler();
        handler.removeCallbacks(mCheckRunnable);
        handler.postDelayed(mCheckRunnable, 100);
    }

    @Override
    protected Bundle onCommu(int pMethod, Bundle pBundle) {
        final OnMmiEventCallback callback = getCallback();
        if (callback == null) {
            Log.error(TAG, "callback is empty");
            return null;
        }

        switch (pMethod) {
            // Method 0 is the only one served: the bundle is decoded into an event, dispatched,
            // and the callback's response is encoded back. Any other method gets null.
            case 0:
                final MmiEvent event = MmiEvent.toEvent(pBundle);
                final MmiEventResponse responese = callback.onDispatchEvent(event);
                pBundle = MmiEventResponse.toBundle(responese);
                break;

            default:
                pBundle = null;
                Log.error(TAG, "method error " + pMethod);
                break;
        }

        return pBundle;
    }

    @Override
    public void onServerStatusChange(String pName, IBinder pService) {
        synchronized (mSyn) {
            // A server (re)connection loses the registration and always forces a full resend.
            mHasRegister = false;
            mIsForceUpdated = true;
        }
        notifyCheck();
    }

    public void setBackgroundService(boolean pIsBackgroundService) {
        synchronized (mSyn) {
            VoiceInfo info = mFutureInfo.getVoiceInfo();
            boolean isChanged = info.isBackgroundService() != pIsBackgroundService;
            if (isChanged) {
                info.setBackgroundService(pIsBackgroundService);
                notifyCheck();
            }
        }
    }

    public void setCallback(OnMmiEventCallback pCallback) {
        this.mCallback = new WeakReference<OnMmiEventCallback>(pCallback);
    }

    /**
     * @note start前必须设置正确
     */
    public void setForbiddenWakeup(boolean pIsForbiddenWakeup) {
        synchronized (mSyn) {
            VoiceInfo info = mFutureInfo.getVoiceInfo();
            boolean isChanged = info.isForbiddenWakeup() != pIsForbiddenWakeup;
            if (isChanged) {
                info.setForbiddenWakeup(pIsForbiddenWakeup);
                notifyCheck();
            }
        }
    }

    /**
     * 需要在设置完所有内容后再调用start
     */
    public void setMmiInfo(MmiInfo pInfo) {
        synchronized (mSyn) {

            if (pInfo == null) {
                // A null info means stop. Only a started client queues a change, so repeated nulls
                // do nothing.
                if (mFutureInfo.isStarted()) {
                    mFutureInfo.setStarted(false);
                } else {
                    Log.error(TAG, "no need process, no started");
                    return;
                }
            } else {
                // 如果就是内容是一致的，那就不需要处理了，进行比较预留一下后续扩展， 以及避免业务那边同个内容多次处理
                if (mFutureInfo.equals(pInfo)) {
                    Log.error(TAG, "no need process, same");
                    return;
                } else {
                    // The copy includes the started flag, so passing an info that is not started
                    // also stops the client.
                    mFutureInfo.getCopy(pInfo);
                }
            }
            notifyCheck();
        }
    }

    public void setVirtualPackageName(String pPackageName) {
        synchronized (mSyn) {
            VoiceInfo info = mFutureInfo.getVoiceInfo();
            String packagename = info.getVirtualPackageName();
            boolean isChanged = !TextUtils.equals(packagename, pPackageName);
            if (isChanged) {
                info.setVirtualPackageName(pPackageName);
                notifyCheck();
            }
        }
    }

    @Override
    public void start() {
        synchronized (mSyn) {
            if (!mFutureInfo.isStarted()) {
                mFutureInfo.setStarted(true);
                notifyCheck();
            }
        }

        /**
         * @note 注册服务状态变更监听，不用担心重复注册，
         */
        registerServerChanged(true);
    }

    @Override
    public void stop() {
        synchronized (mSyn) {
            if (mFutureInfo.isStarted()) {
                mFutureInfo.setStarted(false);
                notifyCheck();
            }
        }

        /**
         * @note 反注册服务状态变更监听，不用担心重复反注册，
         */
        registerServerChanged(false);
    }
}
