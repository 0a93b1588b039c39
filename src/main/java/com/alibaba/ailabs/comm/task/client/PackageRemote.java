/*
 * Sends package-name pairs to another process through the CommuClient channel: onPackageInfo packs
 * a PackageInfo's real and virtual names into a Bundle and issues a call under method id 3. The
 * client id and key are only stored here for callers to set and read, and they appear in toString.
 */
package com.alibaba.ailabs.comm.task.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.comm.task.PackageInfo;
import com.alibaba.ailabs.comm.task.listener.IPackage;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class PackageRemote extends CommuClient implements IPackage {
  private String clientId, clientKey;

  public static final int METHOD_SEND_PACKAGE = 3;

  public PackageRemote(Context context, IBinder iBinder, AbstractCommu.BinderDeathListener deathListener) {
    super(context, iBinder, deathListener);
  }

  @Override
  public void onPackageInfo(PackageInfo packageInfo) {
    Bundle bundle = new Bundle();
    // The short keys "rp" and "vp" are what goes into the Bundle, so renaming them changes what
    // the receiving side gets.
    bundle.putString("rp", packageInfo.realPackageName);
    bundle.putString("vp", packageInfo.virtualPackageName);
    callMethod(METHOD_SEND_PACKAGE, bundle);
  }

  public String getClientId() {
    return clientId;
  }

  public String getClientKey() {
    return clientKey;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public void setClientKey(String clientKey) {
    this.clientKey = clientKey;
  }

  @Override
  public String toString() {
    return "PackageRemote{" +
        "clientId='" + clientId + '\'' +
        ", clientKey='" + clientKey + '\'' +
        '}';
  }
}
