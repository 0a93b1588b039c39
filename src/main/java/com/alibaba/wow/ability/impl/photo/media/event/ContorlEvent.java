package com.alibaba.wow.ability.impl.photo.media.event;

/**
 * Checks (enabled) or unchecks the file at index of the current folder from outside the grid.
 */
public class ContorlEvent {
    private final int index;
    private final boolean enabled;

    public ContorlEvent(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
