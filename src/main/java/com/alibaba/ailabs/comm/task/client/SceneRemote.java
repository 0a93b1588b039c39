/*
 * Proxy for a scene handler in another process: invokeScene packs the page name, task type, flag
 * and task bundle string into a Bundle and returns the boolean result of callBooleanMethod under
 * the caller's event id. The taskType, flag, client id and key fields are state kept for the
 * owner; invokeScene reads none of them and sends only its own arguments.
 */
package com.alibaba.ailabs.comm.task.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class SceneRemote extends CommuClient {

  public static final int FLAG_PRIMARY = 1;
  public static final int FLAG_SECONDARY = 2;

  private int taskType;
  private String clientId, clientKey;
  /**
   * Starts at 1, the value of FLAG_PRIMARY.
   */
  private int flag = 1;

  public SceneRemote(Context context, IBinder iBinder, AbstractCommu.BinderDeathListener deathListener) {
    super(context, iBinder, deathListener);
  }

  public int getFlag() {
    return flag;
  }

  public int getTaskType() {
    return taskType;
  }

  public boolean invokeScene(String pageName, int taskType, int flag, int eventId, String taskBundleStr) {
    Bundle bundle = new Bundle();
    bundle.putInt("tt", taskType);
    bundle.putString("st_ex", pageName);
    bundle.putInt("f", flag);
    bundle.putString("pi", taskBundleStr);
    // eventId doubles as the remote method id, so each event id selects a separate remote call.
    return callBooleanMethod(eventId, bundle);
  }

  public void setFlag(int flag) {
    this.flag = flag;
  }

  public void setTaskType(int taskType) {
    this.taskType = taskType;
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
    return "SceneClient{" +
      "taskType=" + taskType +
      ", clientId='" + clientId + '\'' +
      ", clientKey='" + clientKey + '\'' +
      ", flag=" + flag +
      '}';
  }
}
