// Stand-in for the Douyin live broadcast SDK's broadcast view and its lifecycle calls.
package com.bytedance.android.openlive.broadcast.api;

import android.view.View;

public interface ILiveOuterBroadcastView {
    View getView();

    void onCreate();

    void onStarted();

    void onResume();

    void onStop();

    void onDestroy();
}
