package com.tencent.qqmusicsdk.player.playermanager;

import android.os.Looper;

/**
 * The looper an online play runs its loading on, and how it is given back when the play ends.
 */
public interface OnlinePlayerLooper {
    void quit();

    Looper getLooper();
}
