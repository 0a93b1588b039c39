// Stand-in for com.tencent.mmkv.MMKVHandler (MMKV is native-only, it cannot run here), with the
// member names the app's code implements.
package com.tencent.mmkv;

public interface MMKVHandler {
    /** Takes a log line of MMKV when d() answers true. */
    void a(MMKVLogLevel level, String file, int line, String function, String message);

    /** What to do when the store mmapId fails its check. */
    MMKVRecoverStrategic b(String mmapId);

    /** What to do when the file of mmapId has a wrong length. */
    MMKVRecoverStrategic c(String mmapId);

    /** Whether MMKV's log goes to a(...). */
    boolean d();
}
