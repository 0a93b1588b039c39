package com.sytara.algoprocessor.core.processor.screenshot;

/**
 * Rectangle of the photo or video frame that the glasses' screen content is drawn into.
 */
public class ViewPort {
    public final int x;
    public final int y;
    public final int w;
    public final int h;

    public ViewPort(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    @Override
    public String toString() {
        return "ViewPort{x=" + x + ", y=" + y + ", w=" + w + ", h=" + h + "}";
    }
}
