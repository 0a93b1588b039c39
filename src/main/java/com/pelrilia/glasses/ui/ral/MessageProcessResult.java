package com.pelrilia.glasses.ui.ral;

/**
 * Result of handing one message to the platform layer.
 */
public enum MessageProcessResult {
    SUCCESS,
    INVALID_PARAM,
    NOT_SUPPORTED,
    SYSTEM_ERROR,
    NEEDS_FULL_RENDER
}
