/*
 * Proxy for the main process. It supplies three launch loaders for AbsApplication to start:
 * pre-launch, app-launch and idle, in that order. It reports its process name and a true
 * delayed-init flag, which AbsApplication.isMainProcess returns. On memory callbacks it empties or
 * trims Glide's in-memory cache and records each trim level with KeepStatistics.
 */
package com.alibaba.wow.launcher.app.proxy;

import android.app.Application;

import com.alibaba.wow.keepalive.component.KeepStatistics;
import com.alibaba.wow.launcher.app.ApplicationProxy;
import com.alibaba.wow.launcher.loader.AppLaunchLoader;
import com.alibaba.wow.launcher.loader.IdleLaunchLoader;
import com.alibaba.wow.launcher.loader.PreLaunchLoader;
import com.alibaba.wow.launcher.protocol.ILaunchLoader;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Application Proxy for: com.alibaba.wow
 */
public class MainApplicationProxy extends ApplicationProxy {

  public static final String MAIN_PROCESS_NAME = "com.alibaba.wow";

  public MainApplicationProxy(Application application) {
    super(application);
  }

  @Override
  public void onCreate() {
    // 低内存时清理 Glide 内存缓存
    Glide.get(getApplication()).clearMemory();
  }

  @Override
  public void onTerminate() {
  }

  @Override
  public void onTrimMemory(int level) {
    // At level 20 the cache is cleared completely, and the trim call below then runs on the
    // emptied cache.
    if (level == 20) {
      // 用户退出应用程序。可激励应用以删除占用内存的默认资源，例如缓存的图标或模糊的背景
      Glide.get(getApplication()).clearMemory();
    }
    // This runs at every level, so Glide applies its own per-level trimming too.
    Glide.get(getApplication()).trimMemory(level);

    //WowKeepAlive API: system rom memory trim recorder
    KeepStatistics.INSTANCE.recordMemoryWarning(level);
  }

  @Override
  public List<ILaunchLoader> getLaunchLoaders() {
    List<ILaunchLoader> loaders = new ArrayList<>();
    loaders.add(new PreLaunchLoader());
    loaders.add(new AppLaunchLoader());
    loaders.add(new IdleLaunchLoader());
    return loaders;
  }

  @Override
  public String getProcessName() {
    return MAIN_PROCESS_NAME;
  }

  @Override
  public boolean isDelayedInit() {
    return true;
  }

}
