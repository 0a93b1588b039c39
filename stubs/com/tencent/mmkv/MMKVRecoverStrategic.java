// Stand-in for com.tencent.mmkv.MMKVRecoverStrategic (MMKV is native-only, it cannot run here):
// what to do with a store file that fails to read.
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard,
    OnErrorRecover
}
