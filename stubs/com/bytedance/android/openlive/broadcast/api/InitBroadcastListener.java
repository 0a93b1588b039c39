// Stand-in for the Douyin live broadcast SDK's init listener.
package com.bytedance.android.openlive.broadcast.api;

public interface InitBroadcastListener {
    void onInitializeSuccess();

    void onInitializeFail(String msg);
}
