/*
 * Launch task that calls WebviewInitializer.init when started; the application argument is
 * accepted but not passed on.
 */
package com.alibaba.wow.launcher.task.idle;

import android.app.Application;

import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.webview.WebviewInitializer;

public class WebViewTask implements ILaunchTask {
    @Override
    public void start(Application application) {
        WebviewInitializer.init();
    }
}
