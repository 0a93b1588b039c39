package com.pelrilia.glasses.smart;

/**
 * Phone-side states of the smart scene SDK. The name is what reaches the host (Q9991 events) and
 * the glasses (ACTION_SYNC_STATE_CHANGE).
 */
public enum SmartGlobalState {
    SDK_NONE,
    SDK_INIT,
    SDK_IMU_START,
    SDK_EXIT
}
