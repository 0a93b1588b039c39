/*
 * Holds the process-wide SDK context: a single instance, made by init from a ConfigManager, that
 * starts the native core and links the app-side helpers to it. The constructor runs a fixed
 * sequence: it initializes AiLabsCore with the device adaptor, starts NativeService, attaches
 * focus and mirror handlers, starts the core, reports system status, and registers the ASR, AGIS
 * and MMI binders on the wow-server Router. Most of the remaining state, such as corpus, ROM,
 * analytics and UI managers, stays null until its setter is called. Several setters also pass a
 * native wrapper to AiLabsCore, so the core sees changes made after startup.
 */
package com.alibaba.ailabs.geniesdk;

import android.content.Context;
import android.content.Intent;

import com.alibaba.ailabs.agui.mmi.MmiManager;
import com.alibaba.ailabs.geniesdk.ave.visionrenew.VisionRenew;
import com.alibaba.ailabs.geniesdk.client.AsrSvrEx;
import com.alibaba.ailabs.geniesdk.client.ClientManager;
import com.alibaba.ailabs.geniesdk.client.NativeSetWakeUpStatus;
import com.alibaba.ailabs.geniesdk.client.SetWakeUpStatus;
import com.alibaba.ailabs.geniesdk.config.ConfigManager;
import com.alibaba.ailabs.geniesdk.device.ConfigAdaptor;
import com.alibaba.ailabs.geniesdk.device.IDevice;
import com.alibaba.ailabs.geniesdk.device.NativeDevice;
import com.alibaba.ailabs.geniesdk.deviceMirror.DeviceMirrorService;
import com.alibaba.ailabs.geniesdk.focus.FocusMgr;
import com.alibaba.ailabs.geniesdk.focus.NativeFocusMgr;
import com.alibaba.ailabs.geniesdk.mmi.MmiSvr;
import com.alibaba.ailabs.geniesdk.nlp.ICorpusTrainManager;
import com.alibaba.ailabs.geniesdk.nlp.IPreOnNLPResult;
import com.alibaba.ailabs.geniesdk.rom.IRom;
import com.alibaba.ailabs.geniesdk.status.StatusManager;
import com.alibaba.ailabs.geniesdk.status.SystemStatusUtis;
import com.alibaba.ailabs.geniesdk.svr.AgisSvr;
import com.alibaba.ailabs.geniesdk.ui.IBaseView;
import com.alibaba.ailabs.geniesdk.ui.NativeUIManager;
import com.alibaba.ailabs.geniesdk.ut.IUTAnalytics;
import com.alibaba.ailabs.geniesdk.ut.NativeUTAnalytics;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.bean.RegisterInfo;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;

public class AguiCtx {

  private static final String TAG = "AguiCtx";

  /**
   * Stays null until init succeeds, so getInstance returns null before then.
   */
  private static AguiCtx gInstance = null;

  private Context mContext;

  private AiLabsCore mAiLabsCore;
  private ClientManager mClientManager;
  private IUTAnalytics mAnalytics;
  private VisionRenew mVisionRenew;

  private StatusManager mStatusMgr;

  /**
   * The pre-result, corpus, ROM and UI fields are filled only through their setters and stay null
   * until then.
   */
  private IPreOnNLPResult mPreResultScreenMode;

  private ICorpusTrainManager mCorpusManager;

  private IRom mRomInterface;

  private NativeUIManager mUiManager;

  /**
   * Only set when the device given to the constructor is a ConfigAdaptor; init always passes one,
   * so on that path it is never null.
   */
  private final ConfigAdaptor mConfigAdaptor;

  private AguiCtx(final Context context, IDevice device) {
    // Keeps the application context rather than the given one, so the singleton does not hold on
    // to a shorter-lived context.
    mContext = context.getApplicationContext();
    if (device instanceof ConfigAdaptor) {
      mConfigAdaptor = (ConfigAdaptor) device;
    } else {
      mConfigAdaptor = null;
    }
    mAiLabsCore = AiLabsCore.getInstance(context);
    mAiLabsCore.init(new NativeDevice(device), context.getResources().getAssets());
    try {
      // A failure to start NativeService is caught and printed, and construction goes on without
      // it.
      mContext.startService(new Intent(mContext, NativeService.class));
    } catch (Throwable e) {
      e.printStackTrace();
    }
    NativeFocusMgr nativeFocusMgr = new NativeFocusMgr(new FocusMgr(context));
    mAiLabsCore.setFocusMgr(nativeFocusMgr);
    mAiLabsCore.setMirrorListener(DeviceMirrorService.getInstance(context));
    // The core is started only after the focus manager and mirror listener are attached.
    mAiLabsCore.start();
    mStatusMgr = new StatusManager();
    // All current system statuses are reported once through the new StatusManager right after the
    // core starts.
    SystemStatusUtis.reportAllStatus(mStatusMgr, context);

    mClientManager = new ClientManager(context);
    AsrSvrEx svr = mClientManager.getASRManager();
    // This name is the same string as AgisProvider.AGIS_SERVER.
    Router router = Router.getRouter(context, "com.alibaba.ailabs.genie.assistant.wow.server");
    router.registerServerByName(svr.getServerName(), new RegisterInfo(false, svr.getBinder()));
    AbstractCommu agisSvr = AgisSvr.getInstance(context);
    router.registerServerByName(AgisSvr.getServerName(),
        new RegisterInfo(false, agisSvr.getBinder()));
    AbstractCommu mmiSvr = MmiSvr.getInstance(context);
    // The MMI binder comes from MmiSvr but is registered under the server name that MmiManager
    // provides.
    router.registerServerByName(MmiManager.getServerName(),
        new RegisterInfo(false, mmiSvr.getBinder()));
    mVisionRenew = new VisionRenew(context);
  }

  public static AguiCtx getInstance() {
    return gInstance;
  }

  /**
   * Double-checked locking builds the instance at most once; later calls ignore their argument and
   * return the first instance, whatever details they pass.
   */
  public static AguiCtx init(ConfigManager details) {
    if (gInstance == null) {
      synchronized (AguiCtx.class) {
        if (gInstance == null) {
          gInstance = new AguiCtx(details.getAppConfig().getApplicationContext(),
              new ConfigAdaptor(details));
        }
      }
    }
    return gInstance;
  }

  @Deprecated
  public ClientManager getClientManager() {
    return mClientManager;
  }

  public ConfigManager getConfigManager() {
    // No null check is needed on the init path, because init always supplies a ConfigAdaptor.
    return mConfigAdaptor.getConfigManager();
  }

  public Context getContext() {
    return mContext;
  }

  public ICorpusTrainManager getCorpusManager() {
    return mCorpusManager;
  }

  /**
   * Returns the native wrapper itself, whereas getUiManager returns the view it wraps.
   */
  public IBaseView getNativeUiManager() {
    return mUiManager;
  }

  public IPreOnNLPResult getPreOnResultScreenMode() {
    return mPreResultScreenMode;
  }

  public IRom getRomInterface() {
    return mRomInterface;
  }

  public StatusManager getStatusManager() {
    return mStatusMgr;
  }

  public IUTAnalytics getTraceInterface() {
    return mAnalytics;
  }

  /**
   * Returns null until setUiManager has been called.
   */
  public IBaseView getUiManager() {
    if (mUiManager != null) {
      return mUiManager.getUiManager();
    }
    return null;
  }

  public VisionRenew getVisionRenew() {
    return mVisionRenew;
  }

  public boolean getWakeupForbidden() {
    if (mConfigAdaptor != null) {
      return mConfigAdaptor.isForbidden();
    }
    return false;
  }

  @Deprecated
  public String[] getWakeupWords() {
    return getConfigManager().getWakeupWords();
  }

  public void setCorpusManager(ICorpusTrainManager corpusManager) {
    mCorpusManager = corpusManager;
  }

  public void setPreResultScreenMode(IPreOnNLPResult preResult) {
    mPreResultScreenMode = preResult;
  }

  public void setRomInterface(IRom romInterface) {
    mRomInterface = romInterface;
  }

  public void setTraceInterface(IUTAnalytics iAnalytics) {
    mAnalytics = iAnalytics;
    // The constructor always sets mAiLabsCore, so on the init path the analytics wrapper always
    // reaches the core.
    if (mAiLabsCore != null) {
      mAiLabsCore.setUTAnalytics(new NativeUTAnalytics(iAnalytics));
    }
  }

  public void setUiManager(IBaseView uiManager) {
    NativeUIManager nativeUiManager = new NativeUIManager(uiManager);
    // The wrapper goes to the core under key 7 before it is stored, so the core and this context
    // hold the same wrapper.
    AiLabsCore.getInstance().setUIManager(7, nativeUiManager);
    mUiManager = nativeUiManager;
  }

  public void setWakeUpStatus() {
    // Each call makes a new native wrapper around the SetWakeUpStatus singleton and replaces the
    // listener on the core.
    NativeSetWakeUpStatus iStatus = new NativeSetWakeUpStatus(SetWakeUpStatus.getInstance());
    AiLabsCore.getInstance().setIGetWakeUpStatusListener(iStatus);
  }

  public void setWakeupForbidden(boolean isForbidden) {
    // When no ConfigAdaptor is set this does nothing, and getWakeupForbidden then keeps returning
    // false.
    if (mConfigAdaptor != null) {
      mConfigAdaptor.setWakeupForbidden(isForbidden);
    }
  }

  @Deprecated
  public boolean setWakeupWords(String[] words) {
    return getConfigManager().setWakeupWords(words);
  }
}
