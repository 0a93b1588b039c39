// Stand-in for the TLog SDK's initializer: the TLog stand-in writes to android.util.Log at once,
// so it reports the ready state (2) from the start.
package com.taobao.tao.log;

public class TLogInitializer {
    public static final int STATE_READY = 2;
    private static final TLogInitializer INSTANCE = new TLogInitializer();

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    public int getInitState() {
        return STATE_READY;
    }
}
