/*
 * Wraps a native WebSocket object: connect, send, close and destroy are forwarded to it under one
 * lock, and its callbacks arrive here through the native Delegate interface. Each callback is
 * posted through runCallBack to the caller's Handler or the engine thread manager. The delegate is
 * then called under the same lock, and the callback is dropped once destroy has run. mConnected is
 * set by the posted onConnected and cleared by the posted onClosed, and send requires it. Connect
 * timings are captured from the native request stat when the connection opens.
 */
package com.uc.base.net.unet.websocket;

import android.os.Handler;

import com.alibaba.mbg.unet.internal.UNetRequestStatJni;
import com.alibaba.mbg.unet.internal.UNetWebSocketJni;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetManager;
import com.uc.base.net.unet.impl.UnetThreadManager;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public class UNetWebSocket implements UNetWebSocketJni.Delegate {

    private static final String TAG = "UNetWebSocket";

    public enum MessageType {
        TEXT,
        BINARY
    }

    /**
     * Guards mDestroyed, mConnected and every native call ending in Locked. Delegate callbacks are
     * also delivered under it, so a callback never overlaps close, connect, send or destroy.
     */
    final private Object mLock = new Object();
    /**
     * Once true it stays true, and from then on every operation and callback returns early; the
     * setters do not check it.
     */
    private boolean mDestroyed = false;
    /**
     * Set only inside the posted onConnected runnable, so send throws until the delegate has
     * actually been told about the connection.
     */
    private boolean mConnected = false;
    private Delegate mDelegate;

    private UNetWebSocketJni mWebSocketJni;

    private Handler mHandler;
    private UNetWebSocketConnectStat mConnectStat;

    private UnetThreadManager mThreadManager;

    /**
     * Passes an empty origin and no handler, so callbacks go to the engine thread manager.
     */
    public UNetWebSocket(String url, Delegate delegate) {
        this(url, "", delegate, null);
    }

    public UNetWebSocket(
            String url,
            String originUrl,
            Delegate delegate) {
        this(url, originUrl, delegate, null);
    }

    public UNetWebSocket(
            String url,
            String originUrl,
            Delegate delegate,
            Handler handler) {
        UnetManager.getInstance().onUnetUserLog(0, TAG, "create websocket url:" + url + " ori:" + originUrl);
        this.mDelegate = delegate;
        this.mHandler = handler;
        // Passing this registers this object as the native side's delegate, whose callbacks enter
        // through the on* methods below.
        this.mWebSocketJni = new UNetWebSocketJni(url, originUrl, this);
    }

    // Delivers native callbacks on the caller's handler, or on the engine's thread manager if none was given.
    private void runCallBack(Runnable r) {
        if (mHandler != null) {
            mHandler.post(r);
        } else {
            // The engine thread manager is looked up on the first callback that needs it and then
            // reused.
            if (null == mThreadManager) {
                mThreadManager = UnetEngineFactory.getInstance().getEngine().getThreadManager();
            }
            mThreadManager.post(r);
        }
    }

    public void close(int code, String reason) {
        UnetManager.getInstance().onUnetUserLog(0, TAG, "close");
        synchronized (mLock) {
            if (mDestroyed) {
                return;
            }
            // Closing does not set mDestroyed; mConnected stays true until the posted onClosed
            // runs.
            mWebSocketJni.closeLocked(code, reason);
        }
    }

    public void connect() {
        UnetManager.getInstance().onUnetUserLog(0, TAG, "connect");
        synchronized (mLock) {
            if (mDestroyed) {
                return;
            }
            mWebSocketJni.connectLocked();
        }
    }

    public void destroy() {
        UnetManager.getInstance().onUnetUserLog(0, TAG, "destroy");
        synchronized (mLock) {
            if (mDestroyed) {
                UnetManager.getInstance().onUnetUserLog(2, TAG, "has destroyed");
                return;
            }
            // The flag is set under the lock before native destruction, so any callback already
            // posted but not yet run sees it and skips the delegate.
            mDestroyed = true;
            mWebSocketJni.destroyLocked();
        }
    }

    /**
     * Null until onConnected arrives with a non-null request stat. It is written on the native
     * callback thread outside mLock.
     */
    public UNetWebSocketConnectStat getConnectStat() {
        return mConnectStat;
    }

    @Override
    public void onClosed(UNetWebSocketJni.CloseInfo info) {
        UnetManager.getInstance().onUnetUserLog(0, TAG, "onClosed:" + info.getCode() + " reason:" + info.getReason());
        runCallBack(() -> {
            synchronized (mLock) {
                if (mDestroyed) {
                    return;
                }
                // The native close info is wrapped in an anonymous CloseInfo that forwards each
                // getter, so the delegate never sees the JNI type.
                mDelegate.onClosed(new CloseInfo() {
                    @Override
                    public int getCode() {
                        return info.getCode();
                    }

                    @Override
                    public int getNetErrCode() {
                        return info.getNetErrCode();
                    }

                    @Override
                    public String getReason() {
                        return info.getReason();
                    }

                    @Override
                    public boolean wasClean() {
                        return info.wasClean();
                    }
                });
                // Cleared only after the delegate returns, so a send made from inside onClosed
                // still passes the connected check.
                mConnected = false;
            }
        });
    }

    @Override
    public void onConnected(UNetWebSocketJni.ResponseInfo info, UNetRequestStatJni requestStat) {
        UnetManager.getInstance().onUnetUserLog(0, TAG, "onConnected:" + info.getUrl());

        // Three timings are copied and the native stat is released before posting, so the posted
        // runnable never touches it.
        if (null != requestStat) {
            mConnectStat = new UNetWebSocketConnectStat(requestStat.getDnsTimeMS(),
                    requestStat.getStreamReadyTimeMS(), requestStat.getReadHeaderTimeMS());
            requestStat.release();
        }

        runCallBack(() -> {
            synchronized (mLock) {
                if (mDestroyed) {
                    return;
                }
                // Set before the delegate is called; because the lock is reentrant, the delegate
                // may call send from within onConnected.
                mConnected = true;
                mDelegate.onConnected(new ResponseInfo() {
                    @Override
                    public String getAddress() {
                        return info.getAddress();
                    }

                    @Override
                    public String getExtension() {
                        return info.getExtension();
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        return info.getHeaders();
                    }

                    @Override
                    public String getSelectedProtocol() {
                        return info.getSelectedProtocol();
                    }

                    @Override
                    public String getUrl() {
                        return info.getUrl();
                    }
                });
            }
        });
    }

    @Override
    public void onData(String type, ByteBuffer data) {
        runCallBack(() -> {
            synchronized (mLock) {
                if (mDestroyed) {
                    return;
                }
                // Only the exact string "BINARY" maps to BINARY; any other value, including null,
                // becomes TEXT.
                mDelegate.onData("BINARY".equals(type) ? MessageType.BINARY : MessageType.TEXT, data);
            }
        });
    }

    @Override
    public void onError(UNetWebSocketJni.ErrorInfo info) {
        UnetManager.getInstance().onUnetUserLog(0, TAG, "onError:" + info.getCode() + " reason:" + info.getMsg());
        runCallBack(() -> {
            synchronized (mLock) {
                if (mDestroyed) {
                    return;
                }
                mDelegate.onError(new ErrorInfo() {
                    @Override
                    public int getCode() {
                        return info.getCode();
                    }

                    @Override
                    public Integer getConnectResponseCode() {
                        return info.getConnectResponseCode();
                    }

                    @Override
                    public String getMsg() {
                        return info.getMsg();
                    }
                });
            }
        });
    }

    @Override
    public void onRTT(int rttMs) {
        UnetManager.getInstance().onUnetUserLog(0, TAG, "onRTT:" + rttMs);
        runCallBack(() -> {
            synchronized (mLock) {
                if (mDestroyed) {
                    return;
                }
                mDelegate.onRTT(rttMs);
            }
        });
    }

    /**
     * Silently ignored after destroy, and throws IllegalStateException before the connection is
     * delivered. The type maps back to the same strings that onData reads.
     */
    public void send(MessageType type, ByteBuffer data) {
        synchronized (mLock) {
            if (mDestroyed) {
                return;
            }
            if (!mConnected) {
                throw new IllegalStateException("WebSocket is not connected yet. Cannot send message.");
            }
            mWebSocketJni.sendLocked(type == MessageType.BINARY ? "BINARY" : "TEXT", data);
        }
    }

    /**
     * This and the other setters skip mLock and the destroyed check and forward straight to the
     * native object.
     */
    public void setConnectTimeoutMilliseconds(int milliseconds) {
        UnetManager.getInstance().onUnetUserLog(0, TAG, "setConnectTimeoutMilliseconds" + milliseconds);
        mWebSocketJni.setConnectTimeoutMilliseconds(milliseconds);
    }

    public void setHeaders(Map<String, String> headers) {
        UnetManager.getInstance().onUnetUserLog(0, TAG, "setHeader");
        mWebSocketJni.setHeaders(headers);
    }

    public void setPingIntervalSeconds(int seconds) {
        UnetManager.getInstance().onUnetUserLog(0, TAG, "setPingIntervalSeconds" + seconds);
        mWebSocketJni.setPingIntervalSeconds(seconds);
    }

    public void setSubProtocols(List<String> subProtocols) {
        UnetManager.getInstance().onUnetUserLog(0, TAG, "setSubProtocols");
        mWebSocketJni.setSubProtocols(subProtocols);
    }
}
