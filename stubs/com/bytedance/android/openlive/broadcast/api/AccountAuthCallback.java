// Stand-in for the Douyin live broadcast SDK's sign-in callback.
package com.bytedance.android.openlive.broadcast.api;

public interface AccountAuthCallback {
    void onSuccess();

    void onFailed(int errorCode, String errorMsg);
}
