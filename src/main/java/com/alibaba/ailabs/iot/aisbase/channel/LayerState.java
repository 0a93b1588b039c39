package com.alibaba.ailabs.iot.aisbase.channel;

/**
 * Connection state of a transmission layer. The declaration order matters: callers compare
 * ordinals, and every state from SECOND_CHANNEL_CONNECTING on means the secondary channel is
 * connecting or connected.
 */
public enum LayerState {
    NONE,
    CONNECTING,
    CONNECTED,
    AUTH_SUCCESSFUL,
    AUTH_FAILED,
    DISCONNECTING,
    DISCONNECTED,
    SECOND_CHANNEL_DISCONNECTED,
    SECOND_CHANNEL_CONNECTING,
    SECOND_CHANNEL_CONNECTED,
    A2DP_CONNECTING,
    A2DP_CONNECTED,
    A2DP_DISCONNECTING,
    A2DP_DISCONNECTED;

    /**
     * Maps a BluetoothProfile connection state (0 disconnected, 1 connecting, 2 connected,
     * 3 disconnecting) to a layer state.
     */
    public static LayerState parserFromIntValue(int state) {
        switch (state) {
            case 0:
                return DISCONNECTED;
            case 1:
                return CONNECTING;
            case 2:
                return CONNECTED;
            case 3:
                return DISCONNECTING;
            default:
                return NONE;
        }
    }

    /**
     * Same mapping for the secondary channel (RFCOMM / L2CAP).
     */
    public static LayerState parseSecondaryStateFromIntValue(int state) {
        switch (state) {
            case 1:
                return SECOND_CHANNEL_CONNECTING;
            case 2:
                return SECOND_CHANNEL_CONNECTED;
            case 0:
            case 3:
                return SECOND_CHANNEL_DISCONNECTED;
            default:
                return NONE;
        }
    }
}
