package com.taobao.themis.kernel.container;

/** Window options of a page. */
public final class Window {
    private Window() {
    }

    /** Title bar colours: LIGHT draws dark text on light, DARK light text on dark. */
    public enum Theme {
        LIGHT,
        DARK
    }

    public enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }
}
