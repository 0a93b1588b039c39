/*
 * Receives a player error as two integer codes, what and extra.
 */
package com.tencent.qqmusic.mediaplayer;

public interface ErrorCallback {
    void onError(int what, int extra);
}
