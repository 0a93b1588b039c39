/*
 * Download callback in which every method has a default: the two getters report 0 and the three
 * notifications do nothing. Implementers can therefore override only the events they handle.
 */
package com.tencent.libtp2p.qmdl_wrapper;

import org.json.JSONException;

public interface IDownloadEvent {
    public default long GetPlayerBufferLength() {
        return 0;
    }
    public default long GetCurrentPosition() {
        return 0;
    }
    public default void OnDownloadError(int errCode, int errSubCode) { };
    public default void OnDownloadProgressUpdate(int type, long downloadFlow, long saveFlow) throws JSONException {};
    public default void OnDownloadFinish() {};
}
