/*
 * Sets up and starts a shared networking engine, all through static state. init builds an engine
 * configuration from the Application, adds the app's native library directory as a search path,
 * creates a starter without running it, and registers a callback for when engine setup finishes.
 * start must follow init; it runs the starter at most once, guarded by a synchronized flag.
 */
package com.bririlin.clouddrive.open.model;

import android.app.Application;
import android.util.Log;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetLibraryInfo;
import com.uc.base.net.unet.impl.UnetManager;

public class Unet {
  private static final String TAG = "Unet";
  private static final String APP_NAME = "QuarkCloudDrive";
  /**
   * Set before the null check in start, so a start call made before init still uses up the single
   * start, and later calls only log a warning.
   */
  private static boolean started = false;
  private static UnetEngineFactory.Builder engineBuilder;
  private static UnetEngineFactory.Starter engineStarter;
  private static UnetLibraryInfo libraryInfo;

  private Unet() {
  }

  /**
   * 初始化 Unet 引擎。
   * <p>
   * 此方法不会启动引擎，启动需调用 {@link #start()}。
   *
   * @param application Application 实例
   */
  public static void init(Application application) {
    engineBuilder = UnetEngineFactory.getInstance().createBuilder(application, null)
        .setMainProcess(true)  // 主进程为 true
        .processName("main")
        .logLevel(1)
        .appName(APP_NAME)
        .platform("android")
        .operationSystem(Build.VERSION.getRELEASE())
        .version("1.0.0")
        .subVersion("1")
        .securityGuard("-1", null)
        .enableHostCachePersist(true)
        .enableHttpServerPropertiesPersist(false)
        .enableTransportSecurityPersist(true)
        .setQuarkHost(true)
        .enableUpaas(false)
        .enableAsyncStart(true);  // 异步启动

    // 获取 LibraryInfo（此时引擎尚未启动）
    if (engineBuilder != null && (libraryInfo = engineBuilder.getLibraryInfo()) != null) {
      // 设置 .so 库加载路径
      String nativeLibraryDir = application.getApplicationInfo().nativeLibraryDir;
      // Points native library loading at the directory where the platform unpacked the app's .so
      // files; this runs only when the builder returns library info.
      engineBuilder.addLibrarySearchPath(nativeLibraryDir);
    }

    // 创建 Starter，但不立即启动
    if (engineBuilder != null) {
      // Building the starter does not start the engine; engineStarter stays null if the builder
      // was null, which start then reports as an error.
      engineStarter = engineBuilder.build();
    }

    // 注册引擎初始化完成回调
    UnetEngineFactory.getInstance().callAfterInit(Unet::logConnectionType);
  }

  private static void logConnectionType(UnetEngine unetEngine) {
    StringBuilder connectionTypeBuilder = new StringBuilder();
    connectionTypeBuilder.append("Connection type: ")
        .append(UnetManager.getInstance().getConnectionType());
  }

  /**
   * 启动 Unet 引擎，只会启动一次。
   * <p>
   * 必须先调用 {@link #init(Application)} 初始化后才能调用此方法。
   */
  public synchronized static void start() {
    if (started) {
      Log.w(TAG, "Unet already started");
      return;
    }
    started = true;

    // Logs an error and returns when init never ran; because started is already true, a later init
    // followed by start will not run the engine.
    if (engineStarter == null) {
      Log.e(TAG, "mEngineStarter is null! Unet engine not initialized");
      return;
    }

    engineStarter.start();
  }
}
