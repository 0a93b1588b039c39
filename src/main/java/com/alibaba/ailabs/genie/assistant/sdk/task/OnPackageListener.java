/*
 * Callback interface that receives package details delivered by TaskClient.
 */
package com.alibaba.ailabs.genie.assistant.sdk.task;

public interface OnPackageListener {
    void onPackageInfo(PackageInfo packageInfo);
}
