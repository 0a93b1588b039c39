package com.alibaba.ailabs.geniesdk.client;

import android.content.Context;

/**
 * Supplies app information for requests: a package's info, the foreground app, virtual names.
 */
public interface IGetAppInfoListener {
    String getPackageInfo(Context context, String packageName, String asrContext, String param);

    String getForegroundInfo(Context context);

    String getVirtualPackageName(Context context, String packageName);
}
