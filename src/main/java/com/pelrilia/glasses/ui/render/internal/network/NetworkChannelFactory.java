package com.pelrilia.glasses.ui.render.internal.network;

import android.util.Log;

import com.pelrilia.glasses.ui.render.internal.helper.RoleDetector;

import java.util.HashMap;
import java.util.Map;

/**
 * Network Channel Factory
 *
 * Manages network channel creation based on debug/test mode
 * in global and multi-instance scenarios
 */
public class NetworkChannelFactory {

    private static final String TAG = "NetworkChannelFactory";

    /**
     * Network channel modes (for debugging/testing)
     */
    public enum NetworkMode {
        REAL,     // Real communication
        LOOPBACK, // Loopback channel for testing
        TCP_SERVER // Local TCP server channel
    }

    /**
     * The mode is read on every createChannel call, so changing it affects only channels created
     * afterwards.
     */
    private static NetworkMode currentMode = NetworkMode.REAL;

    private static LoopbackChannel.LoopbackChannelPair loopbackPair;

    private static final Map<String, LoopbackChannel.LoopbackChannelPair> loopbackPairs = new HashMap<>();


    public static INetworkChannel createChannel() {
        return createChannel(null, false);
    }

    public static LoopbackChannel.LoopbackChannelPair getLoopbackChannelPair() {
        return getLoopbackChannelPair(null);
    }

    public static INetworkChannel createChannel(String sessionId) {
        return createChannel(sessionId, false);
    }

    /**
     * This is the same lookup as createLoopbackChannel, so callers get the very pair the factory
     * hands out, in any mode.
     */
    public static LoopbackChannel.LoopbackChannelPair getLoopbackChannelPair(String sessionId) {
        // A null or empty sessionId maps to one shared default pair.
        if (sessionId == null || sessionId.isEmpty()) {
            if (loopbackPair == null) {
                loopbackPair = new LoopbackChannel.LoopbackChannelPair();
            }
            return loopbackPair;
        } else {
            // Pairs are created lazily and kept until destroy or destroyChannelPair removes them.
            LoopbackChannel.LoopbackChannelPair pair = loopbackPairs.get(sessionId);
            if (pair == null) {
                pair = new LoopbackChannel.LoopbackChannelPair();
                loopbackPairs.put(sessionId, pair);
            }
            return pair;
        }
    }

    /**
     * Create network channel based on current mode and debug settings
     *
     * @return INetworkChannel instance (REAL, LOOPBACK, or TCP_SERVER based on current mode)
     */
    public static INetworkChannel createChannel(String sessionId, boolean isEncrypt) {
        switch (currentMode) {
            case LOOPBACK:
                return createLoopbackChannel(sessionId, isEncrypt);
            case TCP_SERVER:
                return createTcpServerChannel(sessionId, isEncrypt);
            case REAL:
            default:
                return createRealChannel(sessionId, isEncrypt);
        }
    }

    /**
     * Create loopback channel
     * Supports multi-instance scenarios with one channel pair per session
     */
    private static INetworkChannel createLoopbackChannel(String sessionId, boolean isEncrypt) {
        LoopbackChannel.LoopbackChannelPair pair;
        if (sessionId == null || sessionId.isEmpty()) {
            // Singleton mode: shared default pair
            if (loopbackPair == null) {
                loopbackPair = new LoopbackChannel.LoopbackChannelPair();
            }
            pair = loopbackPair;
        } else {
            // Multi-instance mode: isolated channel pairs per session
            pair = loopbackPairs.get(sessionId);
            if (pair == null) {
                pair = new LoopbackChannel.LoopbackChannelPair();
                loopbackPairs.put(sessionId, pair);
            }
        }
        // Determine appropriate channel based on current role
        RoleDetector.DeviceRole role = RoleDetector.getCurrentRole();
        switch (role) {
            case PHONE:
                return pair.phoneChannel;
            case GLASSES:
                return pair.glassesChannel;
            default:
                // Default to phone side
                return pair.phoneChannel;
        }
    }

    /**
     * Create real channel with encryption control
     */
    private static INetworkChannel createRealChannel(String sessionId, boolean isEncrypt) {
        return new RealChannel(sessionId, isEncrypt);
    }

    /**
     * Create TCP Server channel for phone-side on port 9999
     *
     * Only supported on PHONE role - falls back to LoopbackChannel on other roles
     * or when the TCP server channel cannot be created.
     *
     * @return TcpServerChannel instance (PHONE) or LoopbackChannel fallback
     */
    private static INetworkChannel createTcpServerChannel(String sessionId, boolean isEncrypt) {
        // TCP Server is only supported on phone-side
        RoleDetector.DeviceRole role = RoleDetector.getCurrentRole();
        // Non-phone roles fall back to a loopback channel for the same session.
        if (role != RoleDetector.DeviceRole.PHONE) {
            Log.w(TAG, "TCP Server mode only supported on PHONE role, current role: " + role);
            return createLoopbackChannel(sessionId, isEncrypt);
        }
        try {
            // The port is fixed at 9999. Any constructor exception falls back to loopback.
            return new TcpServerChannel(sessionId, 9999);
        } catch (Exception e) {
            Log.e(TAG, "Failed to create TcpServerChannel", e);
            return createLoopbackChannel(sessionId, isEncrypt);
        }
    }

    public static void destroy() {
        if (loopbackPair != null) {
            if (loopbackPair.phoneChannel != null) {
                loopbackPair.phoneChannel.destroy();
            }
            if (loopbackPair.glassesChannel != null) {
                loopbackPair.glassesChannel.destroy();
            }
            loopbackPair = null;
        }

        // Pairs are destroyed first and the map is cleared afterwards, so nothing is removed
        // during iteration.
        for (Map.Entry<String, LoopbackChannel.LoopbackChannelPair> entry : loopbackPairs.entrySet()) {
            LoopbackChannel.LoopbackChannelPair pair = entry.getValue();
            if (pair != null) {
                if (pair.phoneChannel != null) {
                    pair.phoneChannel.destroy();
                }
                if (pair.glassesChannel != null) {
                    pair.glassesChannel.destroy();
                }
            }
        }

        loopbackPairs.clear();

        // A full destroy also returns the factory to REAL mode.
        currentMode = NetworkMode.REAL;
    }

    /**
     * Destroy specific channel pair by sessionId
     * Note: This does not reset the current mode
     *
     * @param sessionId The session identifier to destroy
     */
    public static void destroyChannelPair(String sessionId) {
        // The default pair cannot be removed here; only destroy() clears it.
        if (sessionId == null || sessionId.isEmpty()) {
            Log.w(TAG, "Cannot destroy channel pair with null or empty sessionId");
            return;
        }

        // The pair is removed before its channels are destroyed, so a later request builds a fresh
        // pair instead of reusing dead channels.
        LoopbackChannel.LoopbackChannelPair pair = loopbackPairs.remove(sessionId);
        if (pair != null) {
            if (pair.phoneChannel != null) {
                pair.phoneChannel.destroy();
            }
            if (pair.glassesChannel != null) {
                pair.glassesChannel.destroy();
            }
        }
    }

    public static String getDebugInfo() {
        return String.format("NetworkChannelFactory{mode=%s, loopbackPair=%s, multiInstancePairs=%d}",
                currentMode,
                loopbackPair != null ? "created" : "null",
                loopbackPairs.size());
    }

    /**
     * Get current network mode
     */
    public static NetworkMode getNetworkMode() {
        return currentMode;
    }

    /**
     * Set network mode
     */
    public static void setNetworkMode(NetworkMode mode) {
        currentMode = mode;
    }
}
