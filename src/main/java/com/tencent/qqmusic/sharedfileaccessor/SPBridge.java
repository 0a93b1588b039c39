/*
 * Process-wide singleton that serves SharedPreferences through an SpManager once init has built
 * one, and through the platform Context before that. getBinder starts that manager's remote server
 * on first use, and the container connect and disconnect callbacks pass binder events to it with a
 * component name for SpRemoteServer. stop, getBinder and these callbacks expect init to have run.
 */
package com.tencent.qqmusic.sharedfileaccessor;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.splib.SpManager;
import com.tencent.qqmusic.splib.SpRemoteServer;
import com.tencent.qqmusic.splib.SystemSpLoader;
import com.tencent.qqmusic.splib.logging.Logger;

public class SPBridge {

  public static final String TAG = Logger.buildTag("SPBridge");
  private static SPBridge instance;

  static {
    instance = new SPBridge();
  }

  private SPBridge() {
  }

  public static SPBridge getInstance() {
    return instance;
  }

  private SpManager spManager;
  private SpRemoteServer remoteServer;
  private Context context;

  /**
   * Until a manager exists, the stored context is replaced by UtilContext.e(), even when init has
   * already set one.
   */
  private ComponentName buildComponentName() {
    if (context == null || spManager == null) {
      context = UtilContext.e();
    }
    return new ComponentName(context, SpRemoteServer.class);
  }

  public synchronized void release() {
  }

  public void stop() {
    spManager.release();
  }

  public Context getContext() {
    if (context == null || spManager == null) {
      context = UtilContext.e();
    }
    return context;
  }

  public SharedPreferences getSharedPreferences(String name, int mode) {
    if (spManager != null) {
      return spManager.getSharedPreferences(name, mode);
    }
    if (context == null) {
      context = UtilContext.e();
    }
    // Reached only before init builds a manager, and logged at error level.
    Log.e(TAG, "[getSharedPreferences] return System.");
    return context.getSharedPreferences(name, mode);
  }

  /**
   * Synchronized so that concurrent first calls start the server only once; later calls reuse the
   * cached remoteServer.
   */
  public synchronized IBinder getBinder() {
    if (remoteServer == null) {
      MLog.f(TAG, "startServer.");
      remoteServer = spManager.startServer();
    }
    return remoteServer.getBinder();
  }

  public synchronized void init(Context ctx) {
    MLog.r(TAG, "[init] enter.");
    this.context = ctx;
    // Later init calls only swap the stored context. The first manager, its monitor and the loader
    // that captured the first ctx stay in use.
    if (spManager == null) {
      MLog.r(TAG, "[init] creating SpManager.");
      SpMonitor monitor = new SpMonitor();
      monitor.start();
      spManager = SpManager.builder().logLevel(3)
          .spLoader(new SystemSpLoader() {
            @Override
            @NonNull
            public SharedPreferences getPreferences(@NonNull String name, int mode) {
              return ctx.getSharedPreferences(name, mode);
            }
          })
          .spMonitor(monitor).build(context);
    }
    MLog.r(TAG, "[init] done.");
  }

  public void onContainerConnected(IBinder binder) {
    MLog.f(TAG, "onContainerConnected.");
    spManager.onServerConnected(binder, buildComponentName());
  }

  public void onContainerDisconnected() {
    spManager.onServerDisconnected(buildComponentName());
  }
}
