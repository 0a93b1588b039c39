/*
 * Bridges one WebSocket between Java and native UNet code. The setters only store the connect
 * timeout, ping interval, headers and subprotocols. connectLocked reads them once, creates the
 * native socket, keeps its pointer and starts the handshake, so changes made after connecting
 * never reach that socket. sendLocked, closeLocked and destroyLocked act through the pointer and
 * do nothing while it is 0. Native code calls the onNative* methods, which wrap their arguments
 * into CloseInfo, ResponseInfo or ErrorInfo and forward them to the one Delegate fixed at
 * construction.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

/**
 * Java side of a native UNet WebSocket. The *Locked methods are called with the owner's lock
 * held; native code reports back through the Delegate.
 */
@JNINamespace("unet")
@Api
public class UNetWebSocketJni {

    @Api
    public interface Delegate {
        void onClosed(CloseInfo info);

        void onConnected(ResponseInfo info, UNetRequestStatJni requestStat);

        void onData(String type, ByteBuffer data);

        void onError(ErrorInfo info);

        void onRTT(int rttMs);
    }

    /**
     * Close result as reported by native code: the WebSocket close code, the network error code,
     * the reason text and whether the close was clean.
     */
    @Api
    public static class CloseInfo {
        private final int code;
        private final int netErrCode;
        private final String reason;
        private final boolean clean;

        CloseInfo(int code, int netErrCode, String reason, boolean clean) {
            this.code = code;
            this.netErrCode = netErrCode;
            this.reason = reason;
            this.clean = clean;
        }

        public int getCode() {
            return code;
        }

        public int getNetErrCode() {
            return netErrCode;
        }

        public String getReason() {
            return reason;
        }

        public boolean wasClean() {
            return clean;
        }
    }

    /**
     * Handshake result. headers is the map it was built with, which is a fresh LinkedHashMap for
     * each connect when native code builds it.
     */
    @Api
    public static class ResponseInfo {
        private final String url;
        private final String address;
        private final String selectedProtocol;
        private final String extension;
        private final Map<String, String> headers;

        ResponseInfo(String url, String address, String selectedProtocol, String extension,
                Map<String, String> headers) {
            this.url = url;
            this.address = address;
            this.selectedProtocol = selectedProtocol;
            this.extension = extension;
            this.headers = headers;
        }

        public String getUrl() {
            return url;
        }

        public String getAddress() {
            return address;
        }

        public String getSelectedProtocol() {
            return selectedProtocol;
        }

        public String getExtension() {
            return extension;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }

    /**
     * Error result; connectResponseCode is null when native code reported no positive value.
     */
    @Api
    public static class ErrorInfo {
        private final int code;
        private final Integer connectResponseCode;
        private final String msg;

        ErrorInfo(int code, Integer connectResponseCode, String msg) {
            this.code = code;
            this.connectResponseCode = connectResponseCode;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public Integer getConnectResponseCode() {
            return connectResponseCode;
        }

        public String getMsg() {
            return msg;
        }
    }

    private final String url;
    private final String originUrl;
    private final Delegate delegate;
    /**
     * 0 before connectLocked and after destroyLocked; nonzero while a native socket exists.
     */
    private long nativePointer;
    /**
     * Settings that are never set stay 0 and are passed to native code as 0.
     */
    private int connectTimeoutMs;
    private int pingIntervalSeconds;
    private Map<String, String> headers;
    private List<String> subProtocols;

    public UNetWebSocketJni(String url, String originUrl, Delegate delegate) {
        this.url = url;
        this.originUrl = originUrl;
        this.delegate = delegate;
    }

    public void setConnectTimeoutMilliseconds(int milliseconds) {
        this.connectTimeoutMs = milliseconds;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setPingIntervalSeconds(int seconds) {
        this.pingIntervalSeconds = seconds;
    }

    public void setSubProtocols(List<String> subProtocols) {
        this.subProtocols = subProtocols;
    }

    /**
     * Creates the native socket with the settings given so far and starts the handshake.
     */
    public void connectLocked() {
        // An existing socket is not recreated, so a repeated connect is ignored; after
        // destroyLocked the pointer is 0 again and a new native socket is made.
        if (nativePointer != 0) {
            return;
        }
        // Headers are flattened into alternating key and value slots: {A=1, B=2} becomes [A, 1, B,
        // 2]. A null map stays null, and an empty map gives an empty array.
        String[] headerPairs = null;
        if (headers != null) {
            headerPairs = new String[headers.size() * 2];
            int i = 0;
            for (Map.Entry<String, String> e : headers.entrySet()) {
                headerPairs[i++] = e.getKey();
                headerPairs[i++] = e.getValue();
            }
        }
        String[] protocols = subProtocols == null ? null : subProtocols.toArray(new String[0]);
        // this is passed so native code can call the onNative* methods on this object; the
        // returned pointer is stored before nativeConnect, which acts on it.
        nativePointer = nativeCreate(this, url, originUrl, headerPairs, protocols, connectTimeoutMs,
                pingIntervalSeconds);
        nativeConnect(nativePointer);
    }

    public void sendLocked(String type, ByteBuffer data) {
        if (nativePointer != 0) {
            nativeSend(nativePointer, type, data);
        }
    }

    public void closeLocked(int code, String reason) {
        if (nativePointer != 0) {
            nativeClose(nativePointer, code, reason);
        }
    }

    public void destroyLocked() {
        // The field is cleared before nativeDestroy, so a second destroy, and any later send or
        // close, sees 0 and skips native code.
        long pointer = nativePointer;
        nativePointer = 0;
        if (pointer != 0) {
            nativeDestroy(pointer);
        }
    }

    @CalledByNative
    void onNativeConnected(String url, String address, String selectedProtocol, String extension,
            String[] headerPairs, UNetRequestStatJni requestStat) {
        Map<String, String> map = new java.util.LinkedHashMap<>();
        if (headerPairs != null) {
            // Pairs are rebuilt in order; an odd trailing key is dropped, and a repeated key keeps
            // its last value.
            for (int i = 0; i + 1 < headerPairs.length; i += 2) {
                map.put(headerPairs[i], headerPairs[i + 1]);
            }
        }
        delegate.onConnected(new ResponseInfo(url, address, selectedProtocol, extension, map), requestStat);
    }

    @CalledByNative
    void onNativeData(String type, ByteBuffer data) {
        delegate.onData(type, data);
    }

    @CalledByNative
    void onNativeClosed(int code, int netErrCode, String reason, boolean clean) {
        delegate.onClosed(new CloseInfo(code, netErrCode, reason, clean));
    }

    @CalledByNative
    void onNativeError(int code, int connectResponseCode, String msg) {
        // Native code passes a plain int, so zero or a negative value means no connect response: 0
        // gives null and 403 gives 403.
        delegate.onError(new ErrorInfo(code, connectResponseCode > 0 ? connectResponseCode : null, msg));
    }

    @CalledByNative
    void onNativeRTT(int rttMs) {
        delegate.onRTT(rttMs);
    }

    /**
     * Takes no pointer: it builds the native socket and returns the pointer that the annotated
     * methods below act on.
     */
    private static native long nativeCreate(UNetWebSocketJni caller, String url, String originUrl,
            String[] headerPairs, String[] subProtocols, int connectTimeoutMs, int pingIntervalSeconds);

    @NativeClassQualifiedName("UNetWebSocketJni")
    private static native void nativeConnect(long nativePointer);

    @NativeClassQualifiedName("UNetWebSocketJni")
    private static native void nativeSend(long nativePointer, String type, ByteBuffer data);

    @NativeClassQualifiedName("UNetWebSocketJni")
    private static native void nativeClose(long nativePointer, int code, String reason);

    @NativeClassQualifiedName("UNetWebSocketJni")
    private static native void nativeDestroy(long nativePointer);
}
