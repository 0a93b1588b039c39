/*
 * Start and finish hooks that the framework calls around each share.
 */
package com.alibaba.android.shareframework.plugin;

public interface IShareCallback {
    public void onStart();
    public void onFinish();
}
