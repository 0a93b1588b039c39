package com.tencent.qqmusic.splib;

/** Told of every commit or apply made through the library. */
public interface ISpMonitor {
    void onCommit(int mode, boolean async, boolean success);
}
