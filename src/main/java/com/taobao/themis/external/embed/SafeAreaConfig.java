package com.taobao.themis.external.embed;

/** Space an embedded page keeps free at its edges, in pixels. */
public class SafeAreaConfig {
    private final int top;
    private final int bottom;
    private final int left;
    private final int right;

    public SafeAreaConfig(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    /** Top. */
    public int j() {
        return top;
    }

    /** Bottom. */
    public int g() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }
}
