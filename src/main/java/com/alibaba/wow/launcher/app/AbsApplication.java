/*
 * Holds one process-wide ApplicationProxy chosen by the subclass hook createApplicationProxy
 * during onCreate, and forwards application lifecycle callbacks to it. When a proxy exists,
 * onCreate hands its launch loaders to LaunchSchedule. Static accessors expose the proxy's process
 * name and delayed-init flag to other code, with defaults before a proxy is set or when the
 * subclass returns none.
 */
package com.alibaba.wow.launcher.app;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.alibaba.wow.launcher.launch.LaunchSchedule;
import com.alibaba.wow.launcher.util.LaunchUt;

/**
 * Application抽象基类，主要用于管理Application proxy，并将Application生命周期对应到proxy里.
 */
public abstract class AbsApplication extends MultiDexApplication {

  private static final String TAG = "AbsApplication";

  /**
   * Static and written once in onCreate; before that, or when the hook returns null, every
   * accessor and callback takes its fallback path.
   */
  private static ApplicationProxy applicationProxy;

  public static ApplicationProxy getApplicationProxy() {
    return applicationProxy;
  }

  /**
   * get process name
   */
  public static String getProcessName() {
    if (applicationProxy != null) {
      return applicationProxy.getProcessName();
    }
    // The empty string stands for "no proxy yet".
    return "";
  }

  /**
   * is app's main process
   */
  public static boolean isMainProcess() {
    if (applicationProxy != null) {
      return applicationProxy.isDelayedInit();
    }
    return false;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    LaunchUt.markLaunchStep(1, "app attach base context");
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // This runs after super.onCreate, so any code that reads the proxy before that point sees
    // null.
    applicationProxy = createApplicationProxy();

    if (applicationProxy != null) {
      LaunchUt.markLaunchStep(2,
          "app on create, proxy: "  + applicationProxy.getClass().getSimpleName());
      LaunchSchedule.startLoaders(this, applicationProxy.getLaunchLoaders());
    }
  }

  protected ApplicationProxy createApplicationProxy() {
    // The base class returns no proxy, so no loaders start and all callbacks become no-ops unless
    // a subclass overrides this.
    return null;
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    if (applicationProxy != null) {
      applicationProxy.onCreate();
    }
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    if (applicationProxy != null) {
      applicationProxy.onTerminate();
    }
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    if (applicationProxy != null) {
      applicationProxy.onTrimMemory(level);
    }
  }

}
