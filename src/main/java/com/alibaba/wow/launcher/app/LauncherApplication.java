/*
 * Picks the ApplicationProxy subclass from the current process name, with one proxy each for the
 * main, channel and processor processes. Any other process gets no proxy, so AbsApplication starts
 * no loaders there. The onCreate override only delegates to the base class.
 */
package com.alibaba.wow.launcher.app;

import android.text.TextUtils;

import com.alibaba.wow.baseutil.app.AppUtils;
import com.alibaba.wow.launcher.app.proxy.ChannelApplicationProxy;
import com.alibaba.wow.launcher.app.proxy.MainApplicationProxy;
import com.alibaba.wow.launcher.app.proxy.ProcessorApplicationProxy;
import com.alibaba.wow.launcher.util.LaunchLog;

/**
 * 首页 Application.
 */
public class LauncherApplication extends AbsApplication {

  private static final String TAG = LauncherApplication.class.getSimpleName();

  @Override
  protected ApplicationProxy createApplicationProxy() {
    LaunchLog.debug(TAG, "start to create ApplicationProxy");

    String processName = AppUtils.getProcessName();
    // TextUtils.equals tolerates a null process name, which falls through to the null proxy.
    if (TextUtils.equals(processName, MainApplicationProxy.MAIN_PROCESS_NAME)) {
      return new MainApplicationProxy(this);
    } else if (TextUtils.equals(processName, ChannelApplicationProxy.CHANNEL_PROCESS_NAME)) {
      return new ChannelApplicationProxy(this);
    } else if (TextUtils.equals(processName, "com.alibaba.wow:processor")) {
      return new ProcessorApplicationProxy(this);
    } else {
      // Without a proxy, getProcessName reports "" and isMainProcess reports false in this
      // process.
      return null;
    }

  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

}
