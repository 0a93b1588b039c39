package com.tencent.libtp2p;

/** Receives the P2P library's log lines by level. */
public interface ITP2PLogEvent {
    void traceLog(String msg);

    void debugLog(String msg);

    void infoLog(String msg);

    void warnLog(String msg);

    void errorLog(String msg);
}
