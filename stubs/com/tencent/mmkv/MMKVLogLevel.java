// Stand-in for com.tencent.mmkv.MMKVLogLevel (MMKV is native-only, it cannot run here).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
