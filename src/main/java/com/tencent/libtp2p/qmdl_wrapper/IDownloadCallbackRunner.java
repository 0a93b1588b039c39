package com.tencent.libtp2p.qmdl_wrapper;

/** Runs download callbacks on the host's thread of choice. */
public interface IDownloadCallbackRunner {
    void run(Runnable runnable);
}
