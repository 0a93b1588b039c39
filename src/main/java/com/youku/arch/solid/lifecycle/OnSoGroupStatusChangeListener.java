package com.youku.arch.solid.lifecycle;

/**
 * Told each time the status of the requested group changes.
 */
public interface OnSoGroupStatusChangeListener {
    void a(SolidResponse response);
}
