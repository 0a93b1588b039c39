package com.tencent.qqmusic.supersound;

/** Log tags of the SuperSound classes. */
public final class SSLog {
    private SSLog() {
    }

    public static String tag(String name) {
        return "SuperSound." + name;
    }
}
