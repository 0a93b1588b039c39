package com.alibaba.wow.launcher.app;

import android.app.Application;

import com.alibaba.wow.launcher.protocol.ILaunchLoader;

import java.util.List;

/**
 * Per-process part of the Application: AbsApplication creates one by process name, starts its
 * launch loaders and hands it the application's lifecycle calls.
 */
public abstract class ApplicationProxy {

  private final Application application;

  public ApplicationProxy(Application application) {
    this.application = application;
  }

  public Application getApplication() {
    return application;
  }

  public abstract void onCreate();

  public abstract void onTerminate();

  public abstract void onTrimMemory(int level);

  /**
   * Loaders in the order LaunchSchedule starts them.
   */
  public abstract List<ILaunchLoader> getLaunchLoaders();

  public abstract String getProcessName();

  /**
   * True where init waits for privacy consent (the main process).
   */
  public abstract boolean isDelayedInit();
}
