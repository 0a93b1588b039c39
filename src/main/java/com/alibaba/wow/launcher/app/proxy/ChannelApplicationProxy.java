/*
 * Proxy for the channel process. Its lifecycle callbacks do nothing. Its launch loaders are a
 * pre-launch loader followed by an app-launch loader, which AbsApplication hands to LaunchSchedule
 * at startup. It reports its fixed process name and a false delayed-init flag, which makes
 * AbsApplication.isMainProcess false here.
 */
package com.alibaba.wow.launcher.app.proxy;

import android.app.Application;

import com.alibaba.wow.launcher.app.ApplicationProxy;
import com.alibaba.wow.launcher.loader.channel.CAppLaunchLoader;
import com.alibaba.wow.launcher.loader.channel.CPreLaunchLoader;
import com.alibaba.wow.launcher.protocol.ILaunchLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Application Proxy for:com.alibaba.wow:channel.
 */
public class ChannelApplicationProxy extends ApplicationProxy {

  public static final String CHANNEL_PROCESS_NAME = "com.alibaba.wow:channel";

  public ChannelApplicationProxy(Application application) {
    super(application);
  }

  @Override
  public void onCreate() {

  }

  @Override
  public void onTerminate() {

  }

  @Override
  public void onTrimMemory(int level) {

  }

  @Override
  public List<ILaunchLoader> getLaunchLoaders() {
    // A new list is built on every call, holding the pre-launch loader followed by the app-launch
    // loader.
    List<ILaunchLoader> loaders = new ArrayList<>();
    loaders.add(new CPreLaunchLoader());
    loaders.add(new CAppLaunchLoader());
    return loaders;
  }

  @Override
  public String getProcessName() {
    return CHANNEL_PROCESS_NAME;
  }

  @Override
  public boolean isDelayedInit() {
    return false;
  }

}
