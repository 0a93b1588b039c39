/*
 * Acts as the provider that, on initialization, publishes a fixed set of service binders under
 * their server names on one router, and filters incoming access by call type and calling process.
 * onInit builds the routers from this provider and its context, takes the router for AGIS_SERVER,
 * and registers each service singleton's binder on it. It also gives the task service's executor a
 * callback that resolves virtual package names through AiLabsCore. onInterceptor answers true or
 * false from the type code and, for type 0, from whether the calling pid belongs to this app.
 */
package com.alibaba.ailabs.geniesdk;

import android.content.Context;
import android.os.Binder;
import android.os.Process;

import com.alibaba.ailabs.comm.alive.KeepAliveSvr;
import com.alibaba.ailabs.comm.data.DataCenterSvr;
import com.alibaba.ailabs.comm.task.TaskSvr;
import com.alibaba.ailabs.comm.task.listener.IGetPkgInfo;
import com.alibaba.ailabs.geniesdk.account.UserInfoSvr;
import com.alibaba.ailabs.geniesdk.agmc.MediaService;
import com.alibaba.ailabs.geniesdk.ave.distance.DistanceSvr;
import com.alibaba.ailabs.geniesdk.ave.gesture.GestureSvr;
import com.alibaba.ailabs.geniesdk.ave.vision.VisionSvr;
import com.alibaba.ailabs.geniesdk.client.SystemContextService;
import com.alibaba.ailabs.geniesdk.deviceMirror.DeviceMirrorService;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.server.MultiProvider;
import com.alibaba.ailabs.ipc.server.MultiRouter;
import com.alibaba.ailabs.ipc.server.MultiRouters;
import com.alibaba.ailabs.ipc.utils.Log;
import com.alibaba.ailabs.ipc.utils.Utils;

public class AgisProvider extends MultiProvider {

  private static final String TAG = "AgisProvider";

  /**
   * Router name under which every binder in onInit is registered; AguiCtx uses the same string for
   * its own Router registrations.
   */
  public static final String AGIS_SERVER = "com.alibaba.ailabs.genie.assistant.wow.server";

  @Override
  protected void onInit() {
    Context context = getContext();
    MultiRouters mr = MultiRouters.init(this, context);
    MultiRouter mrwow = mr.getRouter(AGIS_SERVER);
    AbstractCommu class_gestureSvr = GestureSvr.getInstance(context);
    mrwow.registerRemoteServer(GestureSvr.getServerName(), class_gestureSvr.getBinder());
    AbstractCommu class_visionSvr = VisionSvr.getInstance(context);
    mrwow.registerRemoteServer(VisionSvr.getServerName(), class_visionSvr.getBinder());
    AbstractCommu class_dataCenterSvr = DataCenterSvr.getInstance(context);
    mrwow.registerRemoteServer(DataCenterSvr.getServerName(), class_dataCenterSvr.getBinder());
    TaskSvr taskSvr = TaskSvr.getInstance(context);
    mrwow.registerRemoteServer(TaskSvr.getServerName(), taskSvr.getBinder());
    // The user-info and system-context services are registered under literal names rather than
    // through a getServerName accessor.
    mrwow.registerRemoteServer("com.alibaba.ailabs.genie.assistant.userinfo",
        UserInfoSvr.getInstance(context).getBinder());
    AbstractCommu class_keepAliveSvr = KeepAliveSvr.getInstance(context);
    mrwow.registerRemoteServer(KeepAliveSvr.getServerName(), class_keepAliveSvr.getBinder());
    // The callback reads AiLabsCore.getInstance() on every call, so before the core exists it
    // returns null instead of a virtual package name.
    taskSvr.getExecutor().setPkgInfoGetter(new IGetPkgInfo() {
      @Override
      public String onGetVirtualPackageName(String pkgName) {
        AiLabsCore core = AiLabsCore.getInstance();
        return core == null ? null : core.getVirtualPackageName(pkgName);
      }
    });
    AbstractCommu distanceSvr = DistanceSvr.getInstance(context);
    mrwow.registerRemoteServer(DistanceSvr.getServerName(), distanceSvr.getBinder());
    AbstractCommu mediaService = MediaService.getInstance(context);
    mrwow.registerRemoteServer(MediaService.getServerName(), mediaService.getBinder());
    AbstractCommu deviceMirrorService = DeviceMirrorService.getInstance(context);
    mrwow.registerRemoteServer(DeviceMirrorService.getServerName(),
        deviceMirrorService.getBinder());
    mrwow.registerRemoteServer("com.ailabas.alibaba.genie.system.context",
        new SystemContextService(context).getBinder());
  }

  @Override
  public boolean onInterceptor(int type, String serverName) {
    if (type == 0) {
      // Binder.getCallingPid gives the pid of the process that sent the binder transaction now
      // being handled.
      int pid = Binder.getCallingPid();
      boolean app = Utils.isSelfApp(getContext(), pid);
      if (app) {
        Log.error(TAG, "onInterceptor the self app pid = " + pid + ",serverName = "
            + serverName);
        return false;
      }
      Log.error(TAG, "onInterceptor  pid = " + pid + ",curPid = " + Process.myPid()
          + ",serverName = " + serverName);
      return true;
    } else if (type == 1) {
      return true;
    } else {
      return false;
    }
  }
}
