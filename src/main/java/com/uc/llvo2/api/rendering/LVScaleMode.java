package com.uc.llvo2.api.rendering;

public class LVScaleMode {
    /**
     * The same value LVLayerGroup.getScaleMode returns for an invalid group.
     */
    public static final int NONE = 0;

    // full fill.
    public static final int STRETCH = 1;

    public static final int LETTERBOX = 2;

    // fill but cut.
    public static final int ZOOM = 3;
}
