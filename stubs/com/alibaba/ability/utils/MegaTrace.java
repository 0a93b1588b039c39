// Stand-in for the AbilityKit (Mega) runtime: trace sections of the ability runtime (android.os.Trace)
package com.alibaba.ability.utils;

import android.os.Trace;

/** Trace sections, written to android.os.Trace. */
public final class MegaTrace {
    public static final MegaTrace b = new MegaTrace();

    private MegaTrace() {
    }

    public static void beginSection(String name) {
        Trace.beginSection(name.length() > 127 ? name.substring(0, 127) : name);
    }

    public static void endSection() {
        Trace.endSection();
    }

    /** Instance form of beginSection. */
    public void c(String name) {
        beginSection(name);
    }

    /** Instance form of endSection. */
    public void f() {
        endSection();
    }
}
