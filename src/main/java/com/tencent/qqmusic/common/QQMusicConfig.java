package com.tencent.qqmusic.common;

/**
 * Process-wide settings of the player part: who the host app is (set by PlayerInit from its
 * PlayerConfig), which platform and mode it runs in, and the defaults the player starts with.
 */
public final class QQMusicConfig {
    /** Appended to every broadcast action name, so two hosts on one device do not collide. */
    public static String actionSuffix = "";
    public static String appName = "";
    public static boolean debug = false;
    public static int clientType = 11;
    public static int appVersion = 0;
    /** Device memory class the host reports (0 unknown, larger is more memory). */
    public static int memoryLevel = 0;
    /** Bitrate (kbps) a song is played at when nothing else is chosen. */
    public static int defaultBitrate = 128;

    public static boolean testMode = false;
    public static boolean apkClosed = false;
    public static boolean zeroDataCheckEnabled = true;
    public static boolean tvPlatform = false;
    public static boolean boxPlatform = false;
    public static boolean largeScreenPlatform = false;
    public static boolean carPlatform = false;
    public static boolean carApk = false;
    public static boolean sdkOnlyApk = true;
    public static boolean liteModeAllowed = false;

    private static volatile int p2pInitFailCount = 0;

    private QQMusicConfig() {
    }

    public static boolean isDebugMode() {
        return debug;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isApkClosed() {
        return apkClosed;
    }

    public static boolean isZeroDataCheckEnabled() {
        return zeroDataCheckEnabled;
    }

    public static boolean isTvPlatform() {
        return tvPlatform;
    }

    public static boolean isBoxPlatform() {
        return boxPlatform;
    }

    public static boolean isLargeScreenPlatform() {
        return largeScreenPlatform;
    }

    public static boolean isCarPlatform() {
        return carPlatform;
    }

    public static boolean isCarApk() {
        return carApk;
    }

    /** Whether the player runs as an SDK inside a host app (no full client around it). */
    public static boolean isSdkOnlyApk() {
        return sdkOnlyApk;
    }

    /** Whether the lite (low memory) play mode may be used on this host. */
    public static boolean isLiteModeAllowed() {
        return liteModeAllowed;
    }

    /** Counts failed P2P engine starts; after three, P2P is treated as unavailable. */
    public static void onP2PInitFail() {
        p2pInitFailCount++;
    }

    public static boolean isP2PAvailable() {
        return p2pInitFailCount < 3;
    }
}
