/*
 * Forms a static bridge between Java and the native networking core. Its native methods take the
 * core's address and cover creating, initialising and starting the core, request creation, caches,
 * DNS, preconnection, log levels and per-domain user info. They also hand out the RmbManagerJni,
 * UNetCryptJni and UNetDiagnosticJni objects. Native calls the @CalledByNative methods back:
 * general events go to the single static Delegate and are dropped while it is null, and one-shot
 * results go straight to the callback object native passes in. Some arguments arrive as flat
 * strings or arrays and are turned into a List or a Map here.
 */
package com.alibaba.mbg.unet.internal;

import android.text.TextUtils;

import com.alibaba.mbg.unet.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
@Api
public class UNetJni {

    @Api
    public interface Delegate {
        public void onUnetHttpDnsResolved(String domain, List<String> ips, int error);

        public void onJavaExceptionOccured(String message);

        public void onUnetLogMessage(String tag, String message);

        public void onUnetUserLog(int level, String tag, String message);

        public void onUnetUserTrack(String name, int type, String targetURL, String sourceURL, String nameVal,
                                    Map<String, String> properities);

        public void onRequestStat(UNetRequestStatJni requestJni);

        public void onNqeInfo(String type, int http_rtt_ms, int downlink_kbps, int score_band);
    }

    @Api
    public interface IntranetDetectionCallback {
        public void onComplete(boolean isGood);
    }

    @Api
    public interface MissileUserInfoCallback {
        public void onComplete(String missileUserInfo);
    }


    @Api
    public interface QueryHostAddressCallback {
        public void onHostAddressesQueried(String domain, String host, int errorCode);
    }

    /**
     * Log levels as plain ints, rising from verbose 0 to warning 3, with -1 for unset.
     */
    public static class LogLevel {
        public static final int unset = -1;
        public static final int verbose = 0;
        public static final int debug = 1;
        public static final int info = 2;
        public static final int warning = 3;
    }

    /**
     * A separate scale for user logs, where warning is 2 rather than 3, so values from the two
     * classes are not interchangeable.
     */
    public static class UserLogLevel {
        public static final int verbose = 0;
        public static final int info = 1;
        public static final int warning = 2;
    }

    /**
     * One shared receiver for every native event in this class. Because it is static, the last
     * setDelegate call wins for all cores.
     */
    private static Delegate delegate;

    @NativeClassQualifiedName("UNetJni")
    public static native long nativeCreateUNetRequest(long unetPointer, UNetRequestJni requestJni, String httpFlavor);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeUpdateNqeInfo(long unetPointer);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeClearHostCache(long unetPointer);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeClearIdleConnections(long unetPointer);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeSetMaxSocketCount(long unetPointer, int eachHost, int total);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeClearHttpCookie(long unetPointer);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeClearHttpCache(long unetPointer);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeStartUNet(long unetPointer, Runnable postStartCallback);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeIntranetDetection(long unetPointer, IntranetDetectionCallback callback);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeQueryHostAddresses(long unetPointer, QueryHostAddressCallback callback,
                                                       String hostname);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeAddPreconnection(long unetPointer, String hostname, int maxPreconnectNum,
                                                     boolean isNeedSSL);

    @NativeClassQualifiedName("UNetJni")
    public static native String nativeGetVersion(long unetPointer);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeOnRenderEngineLoaded(long unetPointer, int errCode, String errMsg);

    @NativeClassQualifiedName("UNetJni")
    public static native long nativeCreateUNet(int majorVer);

    /**
     * The Runnable comes back through onPostInit, which skips it when it is null.
     */
    @NativeClassQualifiedName("UNetJni")
    public static native void nativeInitUNet(long unetPointer, UNetProxyResolverJni proxyResolverJni,
                                             Runnable postInitCallback);

    @NativeClassQualifiedName("UNetJni")
    public static native long nativeGetNetworkHostingServiceInstance(long unetPointer, String servicePath);

    @NativeClassQualifiedName("UNetJni")
    public static native String nativeGetNetworkHostingServiceVersion(long unetPointer);

    @NativeClassQualifiedName("UNetJni")
    public static native RmbManagerJni nativeGetRmbManagerJni(long unetPointer);

    @NativeClassQualifiedName("UNetJni")
    public static native UNetCryptJni nativeGetCryptJni(long unetPointer);

    @NativeClassQualifiedName("UNetJni")
    public static native UNetDiagnosticJni nativeGetDiagnosticJni(long unetPointer);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeSetLogLevel(long unetPointer, int logLevel);

    @NativeClassQualifiedName("UNetJni")
    public static native int nativeGetLogLevel(long unetPointer);

    @NativeClassQualifiedName("UNetJni")
    public static native long nativeLegacyUNetManagerPointer(long unetPointer, String key);

    @NativeClassQualifiedName("UNetJni")
    public static native boolean nativeLegacyUNetManagerIsFeaturesSupported(long unetPointer, long featureVal);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeMissileGetDomainUserInfo(long unetPointer, String domain,
                                                             MissileUserInfoCallback callback);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeMissileGetGlobalUserInfo(long unetPointer, MissileUserInfoCallback callback);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeMissileSetDomainUserInfo(long unetPointer, String domain, String missileUserInfo);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeMissileSetGlobalUserInfo(long unetPointer, String missileUserInfo);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeAddPreResolveDns(long unetPointer, String domain, String ips);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeClearMissileAccessRule(long unetPointer);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeClearMissileHostAccessRule(long unetPointer, String host);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeDestroyMissileChannel(long unetPointer, String missileChannelKey);

    @CalledByNative
    static void onJavaExceptionOccured(String message) {
        if (delegate != null) {
            delegate.onJavaExceptionOccured(message);
        }
    }

    /**
     * ips arrives as one comma-separated string, and empty pieces are dropped. For example,
     * "a,,b," yields the list [a, b], and "" yields an empty list. A null ips throws
     * NullPointerException, but only while a delegate is set.
     */
    @CalledByNative
    static void onHttpDnsResolved(String domain, String ips, int error) {
        if (delegate != null) {
            List<String> ipList = new ArrayList<String>();
            String[] domains = ips.split(",");
            if (domains != null) {
                for (String itemIp : domains) {
                    if (!TextUtils.isEmpty(itemIp)) {
                        ipList.add(itemIp);
                    }
                }
            }

            delegate.onUnetHttpDnsResolved(domain, ipList, error);
        }
    }

    @CalledByNative
    static void onLogMessage(String tag, String message) {
        if (delegate != null) {
            delegate.onUnetLogMessage(tag, message);
        }
    }

    /**
     * Unlike the Delegate events, a null callback here throws NullPointerException.
     */
    @CalledByNative
    public static void onIntranetDetection(IntranetDetectionCallback callback, boolean isGoodConnection) {
        // IntranetDetection complete
        callback.onComplete(isGoodConnection);
    }

    /**
     * A null Runnable is skipped, so init can be requested without a follow-up action.
     */
    @CalledByNative
    public static void onPostInit(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Same null handling as onPostInit, for the Runnable given with nativeStartUNet.
     */
    @CalledByNative
    public static void onPostStart(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Does not check for null: a null callback throws NullPointerException.
     */
    @CalledByNative
    public static void onMissileUserInfo(MissileUserInfoCallback callback, String missileUserInfo) {
        callback.onComplete(missileUserInfo);
    }

    /**
     * ips is passed on unsplit as the host argument, unlike onHttpDnsResolved, which builds a
     * list.
     */
    @CalledByNative
    public static void onHostAddressQueried(QueryHostAddressCallback callback, String domain, String ips,
                                            int errorCode) {
        callback.onHostAddressesQueried(domain, ips, errorCode);
    }

    @CalledByNative
    public static void onUserLog(int level, String tag, String message) {
        if (delegate != null) {
            delegate.onUnetUserLog(level, tag, message);
        }
    }

    /**
     * properities is a flat key, value array. {"k1","v1","k2","v2"} gives two map entries. With an
     * odd length such as 5, count is 5/2 = 2, so the last element is ignored. A later duplicate
     * key overwrites the earlier one.
     */
    @CalledByNative
    public static void onUserTrack(String name, int type, String targetURL, String sourceURL, String nameVal,
                                   String[] properities) {
        if (delegate != null) {
            Map<String, String> propMap = new HashMap<String, String>();
            int count = properities.length / 2;
            for (int i = 0; i < count; ++i) {
                int index = i * 2;
                propMap.put(properities[index], properities[index + 1]);
            }

            delegate.onUnetUserTrack(name, type, targetURL, sourceURL, nameVal, propMap);
        }
    }

    /**
     * With no delegate, the stat object is released here so its native side is destroyed. When a
     * delegate is set, it receives the object instead.
     */
    @CalledByNative
    public static void onRequestStat(UNetRequestStatJni statJni) {
        if (delegate != null) {
            delegate.onRequestStat(statJni);
        } else {
            statJni.release();
        }
    }

    /**
     * Network quality figures are dropped while no delegate is set.
     */
    @CalledByNative
    public static void onNqeInfo(String type, int httpRttMs, int downLinkKbps, int scoreBand) {
        if (delegate != null) {
            delegate.onNqeInfo(type, httpRttMs, downLinkKbps, scoreBand);
        }
    }

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeAddCustomDnsOverHttpsHost(long unetPointer, String host);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeRemoveCustomDnsOverHttpsHost(long unetPointer, String host);

    @NativeClassQualifiedName("UNetJni")
    public static native void nativeFlushStatLogsSamplingMissed(long unetPointer, String pageName);

    @NativeClassQualifiedName("UNetJni")
    public static native long nativeGetBindCallbackPointer(long unetPointer);

    /**
     * Setting null turns off every Delegate event and makes onRequestStat release stats itself.
     */
    public static void setDelegate(Delegate delegate) {
        UNetJni.delegate = delegate;
    }
}
