package com.alibaba.wow.permission.intercept;

/**
 * The user's answer to an explanation dialog shown before a permission request.
 */
public interface InterceptDialogCallback {

    /** Go on with the system request. */
    void confirm();

    /** Give up the request. */
    void cancel();

    /** Open the app's settings page to grant it there. */
    void goSetting();
}
