package com.alibaba.jsi.standard.js;

/**
 * Bridge to the native JavaScript engine. The engine is a native library that is not part of this
 * build, so this bridge has no engine behind it: nothing native is created (handle 0, which the
 * values treat as "no native peer"), every command answers null and there is nothing to delete.
 */
final class Bridge {
    private Bridge() {
    }

    static Object cmd(Object owner, int command, long handle, Object... args) {
        return null;
    }

    static long createNative(Object owner, int kind, Object... args) {
        return 0L;
    }

    static void nativeDelete(long handle, int kind) {
        // no native handles exist without the engine
    }
}
