/*
 * Acts as the Java peer of a native live chat session. Native code builds it through create, pulls
 * settings and key/value tables through the private getters, and pushes events back through the
 * on* callbacks, which forward to the Delegate. The public control methods each take mLock, return
 * early once mNativePointer is zero, and otherwise pass the pointer to the matching native method.
 * Both shutdown and onError clear the pointer, after which all control calls do nothing.
 */
package com.uc.base.live.chat;

import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

import org.json.JSONObject;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
public class LiveChatSessionJni {
    /**
     * Guards mNativePointer: every read before a native call, and the zeroing in releaseLocked,
     * happen while holding this lock, so a control call cannot use a pointer that is being
     * released at the same moment.
     */
    private final Object mLock = new Object();
    /**
     * Zero means released; each control method checks it first and returns without calling native
     * code.
     */
    private long mNativePointer;

    private Delegate mDelegate;
    private ConfigProvider mConfig;
    private KpsSettings mKpsSettings;

    /**
     * Stays at -1 until the first onRTT callback arrives.
     */
    private long mRTT = -1L;

    /**
     * KpsSettings is fetched once here, so getKpsWg, getSignWg and getVcode keep using this
     * object. A null config leaves it null, and those getters then return "".
     */
    LiveChatSessionJni(long nativePointer, Delegate delegate, ConfigProvider config) {
        mNativePointer = nativePointer;
        mDelegate = delegate;
        mConfig = config;
        if (mConfig != null) {
            mKpsSettings = mConfig.getKpsSettings();
        }
    }

    /**
     * Maps native codes 1 to 4 to START, DELTA, DELETE and END. Any other code, for example 0 or
     * 7, also gives END.
     */
    private static LiveChat.Status convertToSDKEventStatus(int eventStatus) {
        switch (eventStatus) {
            case 1: return LiveChat.Status.START;
            case 2: return LiveChat.Status.DELTA;
            case 3: return LiveChat.Status.DELETE;
            case 4: return LiveChat.Status.END;
            default: break;
        }
        return LiveChat.Status.END;
    }

    /**
     * The pointer given here is the one every later native call receives, until release sets it to
     * zero.
     */
    @CalledByNative
    static LiveChatSessionJni create(long nativePointer, Delegate delegate, ConfigProvider config) {
        return new LiveChatSessionJni(nativePointer, delegate, config);
    }

    /**
     * getData flips the captured buffer on every call: the limit takes the current position and
     * the position returns to 0, so 10 written bytes become readable as 0 to 10. The same buffer
     * object is returned each time.
     */
    private static LiveChat.Blob createBlob(final String type, final ByteBuffer byteBuffer) {
        return new LiveChat.Blob() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public ByteBuffer getData() {
                ((Buffer) byteBuffer).flip();
                return byteBuffer;
            }
        };
    }

    /**
     * The values are captured when the Meta is made. getData parses dataJson again on each call
     * and returns a new JSONObject each time.
     */
    private static LiveChat.Meta createMeta(final String id, final String fromType, final String cid,
                             final long receivedEpoc, final int status, final String message, final String dataJson) {
        return new LiveChat.Meta() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getType() {
                return fromType;
            }

            @Override
            public String getCid() {
                return cid;
            }

            @Override
            public long getTime() {
                return receivedEpoc;
            }

            @Override
            public int getStatus() {
                return status;
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public JSONObject getData() {
                // Any exception from parsing is caught and ignored, so callers get null instead of
                // an error.
                try {
                    return new JSONObject(dataJson);
                } catch (Exception e) {
                }
                return null;
            }
        };
    }

    /**
     * A missing settings object and a null value both become "", so native code never receives
     * null from this getter.
     */
    @CalledByNative
    private String getKpsWg() {
        if (mKpsSettings == null) {
            return "";
        }
        String r = mKpsSettings.getKpsWg();
        return r == null ? "" : r;
    }

    /**
     * Returns null when there is no provider. When the provider's map is null or empty, it returns
     * a 0x0 array instead, so native code sees these as two different cases.
     */
    @CalledByNative
    private String[][] getMoreConfig() {
        if (mConfig != null) {
            Map<String, String> config = mConfig.getMoreConfig();
            return mapToStringArray(config);
        }

        return null;
    }

    /**
     * With a provider, its result is passed on unchanged, so null can reach native code here,
     * unlike in getKpsWg. getUrl behaves the same way.
     */
    @CalledByNative
    private String getOrigin() {
        if (mConfig != null) {
            return mConfig.getOrigin();
        }

        return "";
    }

    /**
     * Follows the same null-versus-empty-array rule as getMoreConfig, applied to the provider's
     * getQueries.
     */
    @CalledByNative
    private String[][] getQueries() {
        if (mConfig != null) {
            Map<String, String> config = mConfig.getQueries();
            return mapToStringArray(config);
        }

        return null;
    }

    @CalledByNative
    private String getSignWg() {
        if (mKpsSettings == null) {
            return "";
        }
        String r = mKpsSettings.getSignWg();
        return r == null ? "" : r;
    }

    @CalledByNative
    private String getUrl() {
        if (mConfig != null) {
            return mConfig.getUrl();
        }

        return "";
    }

    @CalledByNative
    private String getVcode() {
        if (mKpsSettings == null) {
            return "";
        }
        String r = mKpsSettings.getVcode();
        return r == null ? "" : r;
    }

    /**
     * Flattens the map into {key, value} rows in entry iteration order. Null values become "" but
     * keys are copied as they are. For example, an ordered map a to "1", b to null gives
     * [["a","1"],["b",""]].
     */
    private static String[][] mapToStringArray(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            // Returns a zero-row array rather than null, so request and update always hand native
            // code a non-null table.
            return (String[][]) Array.newInstance(String.class, 0, 0);
        }

        // Builds String[size][2]: one two-slot row per entry, filled in order as i advances.
        String[][] r = (String[][]) Array.newInstance(String.class, map.size(), 2);
        int i = 0;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            r[i][0] = entry.getKey();
            r[i][1] = entry.getValue() == null ? "" : entry.getValue();
            ++i;
        }
        return r;
    }

    /**
     * The position and limit are passed alongside the direct buffer as plain ints, so the readable
     * range is given to native code explicitly.
     */
    @NativeClassQualifiedName("LiveChatSessionJni")
    private static native void nativeCommit(long nativePointer, String json, String token,
                                            ByteBuffer data, int position, int limit);

    @NativeClassQualifiedName("LiveChatSessionJni")
    private static native void nativeConnect(long nativePointer);
    @NativeClassQualifiedName("LiveChatSessionJni")
    private static native void nativeInterrupt(long nativePointer, String token);
    @NativeClassQualifiedName("LiveChatSessionJni")
    private static native void nativeMute(long nativePointer, String token);

    @NativeClassQualifiedName("LiveChatSessionJni")
    private static native void nativeRelease(long nativePointer);
    @NativeClassQualifiedName("LiveChatSessionJni")
    private static native void nativeRequest(long nativePointer, String query, String[][] extUrlQuery);

    @NativeClassQualifiedName("LiveChatSessionJni")
    private static native void nativeShutdown(long nativePointer, String token);
    @NativeClassQualifiedName("LiveChatSessionJni")
    private static native void nativeUnmute(long nativePointer, String token);
    @NativeClassQualifiedName("LiveChatSessionJni")
    private static native void nativeUpdate(long nativePointer, String token, String[][] extUrlQuery);

    /**
     * Calling this a second time finds the pointer at zero and returns, so an onError that follows
     * a shutdown does not release twice.
     */
    private void release() {
        synchronized (mLock) {
            if (mNativePointer == 0) {
                return;
            }

            releaseLocked();
        }
    }

    /**
     * The caller must hold mLock. Zeroing the pointer after nativeRelease turns all later control
     * calls into no-ops.
     */
    private void releaseLocked() {
        nativeRelease(mNativePointer);
        mNativePointer = 0;
    }

    /**
     * Each call copies byteBufferBlob into a new direct buffer. signal goes to the native json
     * parameter and params to the token parameter.
     */
    public void commit(String signal, String params, byte[] byteBufferBlob) {
        synchronized (mLock) {
            if (mNativePointer == 0) {
                return;
            }

            ByteBuffer blob = ByteBuffer.allocateDirect(byteBufferBlob.length);
            // A freshly allocated buffer has position 0 and capacity equal to the array length. So
            // for a 5-byte array, native code receives 0 and 5, which is the same range flip
            // leaves readable.
            int position = blob.position();
            int limit = blob.capacity();

            // Casting to Buffer on the next line makes the call bind to Buffer.flip, which exists
            // on every Java version, rather than the ByteBuffer override added in Java 9.
            blob.put(byteBufferBlob);
            ((Buffer) blob).flip();
            nativeCommit(mNativePointer, signal, params, blob, position, limit);
        }
    }

    public void connect() {
        synchronized (mLock) {
            if (mNativePointer == 0) {
                return;
            }

            nativeConnect(mNativePointer);
        }
    }

    /**
     * Returns the last value stored by onRTT, or -1 if none has arrived yet. It reads the field
     * without taking mLock.
     */
    public long getRTT() {
        return mRTT;
    }

    public void interrupt(String paramters) {
        synchronized (mLock) {
            if (mNativePointer == 0) {
                return;
            }

            nativeInterrupt(mNativePointer, paramters);
        }
    }

    public void mute(String paramters) {
        synchronized (mLock) {
            if (mNativePointer == 0) {
                return;
            }

            nativeMute(mNativePointer, paramters);
        }
    }

    /// 以下函数被native调用

    @CalledByNative
    void onASR(int status, LiveChat.Meta meta) {
        if (mDelegate != null) {
            mDelegate.onASR(convertToSDKEventStatus(status), meta);
        }
    }

    @CalledByNative
    void onConnected(LiveChat.Meta meta) {
        if (mDelegate != null) {
            mDelegate.onConnected(meta);
        }
    }

    @CalledByNative
    void onDisconnected(LiveChat.Meta meta) {
        if (mDelegate != null) {
            mDelegate.onDisconnected(meta);
        }
    }

    @CalledByNative
    void onEnded(LiveChat.Meta meta) {
        if (mDelegate != null) {
            mDelegate.onEnded(meta);
        }
    }

    /**
     * The delegate is notified before release, so the pointer is still set while the delegate
     * runs. Control calls made after this return early.
     */
    @CalledByNative
    void onError(LiveChat.Meta meta) {
        if (mDelegate != null) {
            mDelegate.onError(meta);
        }

        release();
    }

    @CalledByNative
    void onMessage(LiveChat.Meta meta, LiveChatBlobJni blob) {
        if (mDelegate != null) {
            mDelegate.onMessage(meta, blob);
        }

    }

    /**
     * The value is stored before the delegate is told, so getRTT called inside Delegate.onRTT
     * already returns the new value.
     */
    @CalledByNative
    void onRTT(long rtt) {
        mRTT = rtt;
        if (mDelegate != null) {
            mDelegate.onRTT(rtt);
        }
    }

    @CalledByNative
    void onResponse(LiveChat.Meta meta) {
        if (mDelegate != null) {
            mDelegate.onResponse(meta);
        }
    }

    @CalledByNative
    void onResponseEnded(LiveChat.Meta meta) {
        if (mDelegate != null) {
            mDelegate.onResponseEnded(meta);
        }
    }

    /**
     * Like onASR and onResponseTTS, this converts the raw native code with convertToSDKEventStatus
     * before forwarding it.
     */
    @CalledByNative
    void onResponseMSG(int status, LiveChat.Meta meta) {
        if (mDelegate != null) {
            mDelegate.onResponseMSG(convertToSDKEventStatus(status), meta);
        }
    }

    @CalledByNative
    void onResponseStarted(LiveChat.Meta meta) {
        if (mDelegate != null) {
            mDelegate.onResponseStarted(meta);
        }
    }

    @CalledByNative
    void onResponseTTS(int status, LiveChat.Meta meta, LiveChatBlobJni blob) {
        if (mDelegate != null) {
            mDelegate.onResponseTTS(convertToSDKEventStatus(status), meta, blob);
        }
    }

    @CalledByNative
    void onRestarted(LiveChat.Meta meta) {
        if (mDelegate != null) {
            mDelegate.onRestarted(meta);
        }
    }

    @CalledByNative
    void onStarted(LiveChat.Meta meta) {
        if (mDelegate != null) {
            mDelegate.onStarted(meta);
        }
    }

    @CalledByNative
    void onUpdated(LiveChat.Meta meta) {
        if (mDelegate != null) {
            mDelegate.onUpdated(meta);
        }
    }

    /**
     * A null or empty extUrlQuery reaches native code as a 0x0 array.
     */
    public void request(String paramters, Map<String, String> extUrlQuery) {
        synchronized (mLock) {
            if (mNativePointer == 0) {
                return;
            }

            nativeRequest(mNativePointer, paramters, mapToStringArray(extUrlQuery));

        }
    }

    /**
     * The native shutdown and the release run under a single hold of mLock, so no other control
     * call can run between them.
     */
    public void shutdown(String paramters) {
        synchronized (mLock) {
            if (mNativePointer == 0) {
                return;
            }

            nativeShutdown(mNativePointer, paramters);
            releaseLocked();
        }
    }

    public void unmute(String paramters) {
        synchronized (mLock) {
            if (mNativePointer == 0) {
                return;
            }

            nativeUnmute(mNativePointer, paramters);
        }
    }

    public void update(String paramters, Map<String, String> extUrlQuery) {
        synchronized (mLock) {
            if (mNativePointer == 0) {
                return;
            }

            nativeUpdate(mNativePointer, paramters, mapToStringArray(extUrlQuery));
        }
    }

    /**
     * getKpsSettings is called once, in the constructor. The other methods are called again on
     * every native getter call, so their results can change between calls.
     */
    public interface ConfigProvider {
        KpsSettings getKpsSettings();
        Map<String, String> getMoreConfig();
        String getOrigin();
        Map<String, String> getQueries();
        String getUrl();
    }

    /**
     * Nothing here holds mLock while these run. ASR, response message and TTS events arrive with
     * their status already converted to LiveChat.Status.
     */
    public interface Delegate {
        void onASR(LiveChat.Status eventStatus, LiveChat.Meta meta);
        void onConnected(LiveChat.Meta meta);
        void onDisconnected(LiveChat.Meta meta);
        void onEnded(LiveChat.Meta meta);
        void onError(LiveChat.Meta meta);
        void onMessage(LiveChat.Meta meta, LiveChatBlobJni blob);
        void onRTT(long rtt);
        void onResponse(LiveChat.Meta meta);
        void onResponseEnded(LiveChat.Meta meta);
        void onResponseMSG(LiveChat.Status status, LiveChat.Meta meta);
        void onResponseStarted(LiveChat.Meta meta);
        void onResponseTTS(LiveChat.Status status, LiveChat.Meta meta, LiveChatBlobJni blob);
        void onRestarted(LiveChat.Meta meta);
        void onStarted(LiveChat.Meta meta);
        void onUpdated(LiveChat.Meta meta);
    }
}
