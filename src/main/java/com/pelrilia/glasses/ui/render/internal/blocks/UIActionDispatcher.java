package com.pelrilia.glasses.ui.render.internal.blocks;

/**
 * Receives UI events raised by rendered elements.
 */
public interface UIActionDispatcher {

    void dispatchUIEvent(String eventType, String eventData);
}
