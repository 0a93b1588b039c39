/*
 * Acts as the process-wide Java face of a native library loaded when the class loads: most public
 * methods are native calls, and the Java methods mostly wrap listener objects in native-facing
 * adapters before passing them down. Host code should call getInstance(Context) once to create the
 * singleton, then register listeners, clients, capabilities and processors through it. The private
 * methods that have no Java caller here can, being private, only be reached through JNI or
 * reflection. They read the listener fields set through the public setters, so a listener
 * installed later is seen on the next call. A null listener makes them return null, false or
 * nothing.
 */
package com.alibaba.ailabs.geniesdk;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.event.OnMmiEventCallback;
import com.alibaba.ailabs.agui.modal.ICapability;
import com.alibaba.ailabs.geniesdk.GMAComm.IGMACommListener;
import com.alibaba.ailabs.geniesdk.account.AccountDispatch;
import com.alibaba.ailabs.geniesdk.account.IAccountRequest;
import com.alibaba.ailabs.geniesdk.agmc.AgmcMedia;
import com.alibaba.ailabs.geniesdk.agmc.IAgmcCallback;
import com.alibaba.ailabs.geniesdk.agmc.IAgmcMediaSessionCallback;
import com.alibaba.ailabs.geniesdk.agmc.ILocalTtsProcesser;
import com.alibaba.ailabs.geniesdk.client.AsrClientInfo;
import com.alibaba.ailabs.geniesdk.client.AttachInfo;
import com.alibaba.ailabs.geniesdk.client.FeatureInfo;
import com.alibaba.ailabs.geniesdk.client.GetAppInfo;
import com.alibaba.ailabs.geniesdk.client.IAttachResponseCallback;
import com.alibaba.ailabs.geniesdk.client.IFeatureListenerCallback;
import com.alibaba.ailabs.geniesdk.client.IGetAppInfoListener;
import com.alibaba.ailabs.geniesdk.client.ISetWakeUpListener;
import com.alibaba.ailabs.geniesdk.client.ISystemContextCallBack;
import com.alibaba.ailabs.geniesdk.client.NativeClientCallback;
import com.alibaba.ailabs.geniesdk.client.NativeResponseCallback;
import com.alibaba.ailabs.geniesdk.device.NativeDevice;
import com.alibaba.ailabs.geniesdk.deviceMirror.IDeviceMirrorListener;
import com.alibaba.ailabs.geniesdk.event.NativeMmiEventCallback;
import com.alibaba.ailabs.geniesdk.focus.NativeFocusMgr;
import com.alibaba.ailabs.geniesdk.input.ILocalNluProcess;
import com.alibaba.ailabs.geniesdk.longRecord.ILongRecordCallback;
import com.alibaba.ailabs.geniesdk.mmi.NativeCapability;
import com.alibaba.ailabs.geniesdk.mmi.NativeClient;
import com.alibaba.ailabs.geniesdk.orange.OrangeUpdateManager;
import com.alibaba.ailabs.geniesdk.record.AGRecordDeviceInfo;
import com.alibaba.ailabs.geniesdk.record.NativeAGRecordProducer;
import com.alibaba.ailabs.geniesdk.record.NativeAGRecorder;
import com.alibaba.ailabs.geniesdk.record.StopWakeInfo;
import com.alibaba.ailabs.geniesdk.record.WakeUpInfo;
import com.alibaba.ailabs.geniesdk.storage.IStorage;
import com.alibaba.ailabs.geniesdk.storage.StorageImpl;
import com.alibaba.ailabs.geniesdk.ui.NativeUIManager;
import com.alibaba.ailabs.geniesdk.ut.NativeUTAnalytics;
import com.alibaba.ailabs.ipc.ICommu;
import com.alibaba.ailabs.ipc.Router;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @描述 Genie SDK 核心入口类
 */
public final class AiLabsCore {

    /**
     * Written once under the class lock in getInstance(Context); volatile so a thread taking the
     * unlocked fast path sees a fully built instance.
     */
    private static volatile AiLabsCore gInstance;
    /**
     * Always the application context taken in the constructor, so it outlives any single
     * component.
     */
    private Context mContext;
    /**
     * Created lazily by getAccountDispatch; stays null until that getter runs, which
     * onAccountRequest depends on.
     */
    private AccountDispatch mAccountDispatch;
    private OnMmiEventCallback mSystemEventProcessor;
    private IGetAppInfoListener mIGetAppInfoListener;
    private HandlerThread mHandlerThread;
    /**
     * Named states for a talk status; compare getTalkStatus results against these.
     */
    public static final int TALK_STATUS_OFFLINE = 0;
    public static final int TALK_STATUS_ONLINE = 1;
    private ISetWakeUpListener mISetWakeUpListener;
    private IDefaultContextInfoListener mIDefaultContextInfoListener;
    private IAgmcMediaSessionCallback mAgmcMediaSessionCallback;
    private IExtUserBinderInfoListener mIExtUserBinderInfoListener;

    /**
     * Callback for the JSON passed to onExtUserBinderInfo; the private forwarder catches and
     * prints any exception it throws.
     */
    public interface IExtUserBinderInfoListener {
        void onExtUserBinderInfo(String json);
    }

    public void setDefaultContextInfoListener(IDefaultContextInfoListener defaultContextInfoListener) {
        mIDefaultContextInfoListener = defaultContextInfoListener;
    }

    public IExtUserBinderInfoListener getExtUserBindInfoListener() {
        return mIExtUserBinderInfoListener;
    }

    public void setExtUserBindInfoListener(IExtUserBinderInfoListener extUserBindInfoListener) {
        mIExtUserBinderInfoListener = extUserBindInfoListener;
    }

    /**
     * Supplies context data by name; getDefaultContextInfo returns its result unchanged.
     */
    public interface IDefaultContextInfoListener {
        String onDefaultContextInfo(String name);
    }

    /**
     * Double-checked creation under the class lock; the context is used only by the first call,
     * and later calls return the same instance whatever context they pass.
     */
    @NonNull
    public static AiLabsCore getInstance(Context context) {
        if (gInstance == null){
            synchronized (AiLabsCore.class){
                if (gInstance == null){
                    gInstance = new AiLabsCore(context);
                }
            }
        }
        return gInstance;
    }

    /**
     * Returns null until getInstance(Context) has run at least once, so callers must check before
     * use.
     */
    @Nullable
    public static AiLabsCore getInstance() {
        return gInstance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Installs a GetAppInfo listener as the default, so the app-info queries answer before any
     * custom listener is set.
     */
    private AiLabsCore(Context context) {
        // Stores the application context rather than the caller's context.
        this.mContext = context.getApplicationContext();
        setIGetAppInfoListener(new GetAppInfo());
    }

    public AccountDispatch getAccountDispatch() {
        // Same double-checked pattern as getInstance, but the lock is the class object, shared
        // with singleton creation.
        if (mAccountDispatch == null) {
            synchronized (AiLabsCore.class) {
                if (mAccountDispatch == null) {
                    mAccountDispatch = new AccountDispatch();
                }
            }
        }
        return mAccountDispatch;
    }

    /**
     * 获取事件处理器
     */
    public OnMmiEventCallback getSystemEventProcessor() {
        return mSystemEventProcessor;
    }

    public IGetAppInfoListener getIGetAppInfoListener() {
        return mIGetAppInfoListener;
    }

    /**
     * Passing null makes getForegroundInfo, getPackageInfo and both virtual-package-name lookups
     * return null.
     */
    public void setIGetAppInfoListener(IGetAppInfoListener IGetAppInfoListener) {
        mIGetAppInfoListener = IGetAppInfoListener;
    }

    public ISetWakeUpListener getWakeUpInfoListener() {
        return mISetWakeUpListener;
    }

    public HandlerThread getHandlerThread() {
        // Locks on the instance, not the class; the thread is created and started at most once and
        // is never quit here, so every caller shares the same looper.
        if (mHandlerThread == null) {
            synchronized (this) {
                if (mHandlerThread == null) {
                    // The thread is named "JNI_JAVA".
                    mHandlerThread = new HandlerThread("JNI_JAVA");
                    mHandlerThread.start();
                }
            }
        }
        return mHandlerThread;
    }

    public void setIGetWakeUpStatusListener(ISetWakeUpListener mISetWakeUpListener) {
        this.mISetWakeUpListener = mISetWakeUpListener;
    }

    /**
     * Makes a new StorageImpl bound to the application context for each call, keyed by the given
     * tag; callers get a new object every time.
     */
    private IStorage nativeCreateStorage(String tag){
        return new StorageImpl(mContext,tag);
    }

    /**
     * Returns null when no dispatcher exists yet, that is, if getAccountDispatch was never called,
     * or when the dispatcher throws, because the exception is printed and swallowed.
     */
    private String onAccountRequest(int reqId, String data) {

        String result = null;
        try {

            IAccountRequest request = mAccountDispatch;

            if (request != null) {
                result = request.onAccountRequest(reqId, data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Drops the JSON when no listener is set; listener exceptions are printed and swallowed, so
     * they never reach the caller.
     */
    private void onExtUserBinderInfo(String json) {
        IExtUserBinderInfoListener listener = getExtUserBindInfoListener();
        if (listener != null) {
            try {
                listener.onExtUserBinderInfo(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets foreground details from the current app-info listener using the application context;
     * null when the listener was cleared.
     */
    private String getForegroundInfo() {
        IGetAppInfoListener listener = getIGetAppInfoListener();
        if (listener != null) {
            return listener.getForegroundInfo(mContext);
        }
        return null;
    }

    /**
     * Gives only the name to the listener; returns null when no listener has been set.
     */
    private String getDefaultContextInfo(String name, String defData) {
        IDefaultContextInfoListener listener = mIDefaultContextInfoListener;
        if (listener != null) {
            return listener.onDefaultContextInfo(name);
        }
        return null;
    }

    /**
     * Forwards all three identifiers with the application context to the app-info listener; null
     * without one.
     */
    private String getPackageInfo(String pkgName, String deviceId, String className) {
        IGetAppInfoListener listener = getIGetAppInfoListener();
        if (listener != null) {
            return listener.getPackageInfo(mContext, pkgName, deviceId, className);
        }
        return null;
    }

    public String lsgetVirtualPackageName(String pkgName) {
        IGetAppInfoListener listener = getIGetAppInfoListener();
        if (listener != null) {
            return listener.getVirtualPackageName(mContext,pkgName);
        }
        return null;
    }

    /**
     * With no wake-up listener registered this returns false, so a wake-up is refused by default.
     */
    public boolean couldWakeUp(int wuwType) {
        ISetWakeUpListener listener = getWakeUpInfoListener();
        if (listener != null) {
            return listener.couldWakeUp(wuwType);
        }
        return false;
    }

    public String getVirtualPackageName(String pkgName) {
        IGetAppInfoListener listener = getIGetAppInfoListener();
        if (listener != null) {
            return listener.getVirtualPackageName(mContext, pkgName);
        }
        return null;
    }

    /**
     * The raw callback is stored first so getSystemEventProcessor returns it; the native side
     * receives only a NativeMmiEventCallback wrapper around it.
     */
    public void setSystemEventProcessor(OnMmiEventCallback systemEventProcessor) {
        this.mSystemEventProcessor = systemEventProcessor;
        this.setSystemEventProcessorInner(new NativeMmiEventCallback(systemEventProcessor));
    }

    private native void setSystemEventProcessorInner(NativeMmiEventCallback callback);

    @RequiresApi(api = 21)
    private String getMediaInfo() {
        return "";
    }

    /**
     * Sends the data to an IPC service reached through Router and returns the integer it reports
     * under "r". The result stays 0 when the binder is missing or dead, when the reply is null, or
     * when any step throws.
     */
    private int onLocalProcess(int method, String data, String ext) {
        int ret = 0;
        try {
            IBinder serverBinder = (IBinder) Router.getRouter(mContext, "com.alibaba.ailabs.genie.iot.ipc.service").getServer("iot.ipc.service");
            // Skips the call entirely unless the binder exists and its process is still alive,
            // leaving ret at 0.
            if (serverBinder != null && serverBinder.isBinderAlive()) {
                ICommu mCommu = ICommu.Stub.asInterface(serverBinder);
                Bundle input = new Bundle();
                // Keys "d" and "e" are always set; "asr" and "extra" are added only if ext parses
                // as JSON.
                input.putString("d",data);
                input.putInt("e",1);
                String asr = null;
                String ex = null;
                try {
                    // An unparseable ext is caught here and only printed, so the request still
                    // goes out without the asr and extra keys; a missing "asr" field yields the
                    // empty string from optString.
                    JSONObject json = new JSONObject(ext);
                    asr = json.optString("asr");
                    ex = json.toString();
                    input.putString("asr",asr);
                    json.remove("asr");
                    input.putString("extra",ex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The 10001 request code and the input bundle go across the binder; a
                // RemoteException or any other failure falls to the outer catch.
                BaseBundle out = mCommu.onCommu(10001, input);
                if (out != null) {
                    // A reply without "r" counts as 0.
                    ret = out.getInt("r", 0);
                }
                Log.e("onPlugin", "success ret = " + ret + ",data = " + data + ", asr = " + asr + ", ex = " + ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("onPlugin", "ret = " + ret + ",data = " + data + ", asr = " + ext);
        return ret;
    }

    static {
        // Runs once when the class is initialized, before any native method can be called; if the
        // library cannot be loaded, an UnsatisfiedLinkError is thrown and the class is unusable.
        System.loadLibrary("agui");
    }

    public native void init(NativeDevice nativeDevice, Object object);

    public native void exitSession(int sessionId);

    public native void start();

    public native boolean isExtrenPlay();

    public native void setSystemContextCallback(ISystemContextCallBack callback);

    /**
     * type should be one of the SystemEvent constants declared below.
     */
    public native void systemToNotify(@SystemEvent int type, int code, int value, Object object);

    public native int getWakeupType();

    public native boolean updateAccountInfo();

    public native void enableConnect(boolean enable);

    public native void executeAutoTestCmd(String cmd);

    public native void executeAutoTestAppCmd(int cmdId, String packageName, int workModeType, boolean normalSpeed);

    public native void enableWakeup(boolean enable);

    private native long registerEventDispatcherInner(int type, NativeMmiEventCallback callback);

    /**
     * Wraps the callback for the native side and returns a native id; keep it, because
     * unregisterEventDispatcher takes that id with the same type.
     */
    public long registerEventDispatcher(int type, OnMmiEventCallback callback) {
        return registerEventDispatcherInner(type, new NativeMmiEventCallback(callback));
    }

    public native void unregisterEventDispatcher(int type, long nativeId);

    private native boolean registerClientInner(String name, NativeClient client);

    /**
     * Builds a NativeClient around the binder with the application context; the boolean result of
     * the native registration is discarded.
     */
    public void registerClient(String name, IBinder binder) {
        registerClientInner(name, new NativeClient(getContext(), name, binder));
    }

    public native void unregisterClient(String pkg);

    public native void notifyClientDied(int pid, String name, boolean isDied);

    public native void registerCapabilityInner(int capabilityId, NativeCapability capability);

    /**
     * The capability id is passed twice, once to the native call and once into the
     * NativeCapability wrapper, so both sides know it.
     */
    public void registerCapability(int capabilityId, ICapability capability) {
        registerCapabilityInner(capabilityId, new NativeCapability(capabilityId, capability));
    }

    public native void unregisterCapability(int capabilityId);

    public native void startCapability(int capabilityId);

    public native void stopCapability(int capabilityId);

    public native MmiEventResponse onResponseCapabilityProcessor(int capabilityId, MmiEvent mmiEvent);

    public native MmiEventResponse sendEvent(MmiEvent MmiEvent);

    public native MmiEventResponse sendCommand(int type, String name, MmiEvent mmiEvent);

    public native boolean startTalk(int type, WakeUpInfo wakeUpInfo);

    public native int feedAudio(int type, byte[] data, int length);

    public native boolean feedMultiModalLLMData(int type, byte[] data, boolean isEnd);

    public native void stopTalk(int type, StopWakeInfo stopWakeInfo);

    public native void setSecureConnectEnable(boolean enable);

    public native void setEnableDebug(boolean enableDebug);

    public native boolean isOnLine();

    public native int authorize(String authCode);

    public native void stopTts(int sessionId);

    public native void refreshMirrorData();

    public native void setMirrorListener(IDeviceMirrorListener listener);

    public native boolean setMirrorValue(String key, String value, boolean isNeedCallback);

    public native String getMirrorValue(String key);

    public native String getOrangeConfig(String key);

    public native void setModeChange(int oldMode, int newMode);

    public native void bindUser();

    public native void bindGuest();

    public native void bindByUser(String userId);

    public native boolean isGuestType();

    public native boolean isMemberType();

    public native void logoutUser();

    public native void stopBindUser();

    /**
     * Packs the arguments into an AsrClientInfo and delegates to the native overload; note that
     * accountName is stored as the info's package name, while pkg goes to setPkg.
     */
    public void registerCallback(String accountName, String pkg, String className, NativeClientCallback clientCallback, boolean showUI) {
        AsrClientInfo info = new AsrClientInfo();
        info.setPackageName(accountName);
        info.setPkg(pkg);
        info.setClassName(className);
        info.setShowUI(showUI);
        registerCallback(info, clientCallback);
    }

    public native void registerCallback(AsrClientInfo info, NativeClientCallback clientCallback);

    public native void unregisterCallback(String name, boolean isRemove);

    public native void showAsrUI(String name, boolean isShow);

    public native void setWindowType(String name, boolean toBigWindow);

    public native int skillAttempt(String skill);

    public native int skillAttemptByButton(int gestureValue, String skill, String platform, boolean needWakeUp);

    public native void setEnable(String accountName, boolean enable);

    public native void setAccountMask(int mask);

    public native void attachDevice(AttachInfo info, IAttachResponseCallback attachCallback);

    public native void detachDevice(String name, IAttachResponseCallback attachCallback);

    public native String getAppUuid();

    public native void sendTrace(String spanId, String parentSpanId, String traceId, String operationName, String json);

    public native void enableLiveTutorial(boolean open);

    public native void setPageInfo(String json);

    public native void setUTPStreamType(int sampleRate, int bitsPerSample, int channelCount);

    public native int sendEventToCloud(String requestId, String namespace, String name, String json, boolean isSendCloud);

    /**
     * Convenience overload that passes null for the json argument of the native method; the same
     * pattern is used by the three overloads below.
     */
    public int sendEventToCloud(String requestId, String namespace, String name, boolean isSendCloud) {
        return sendEventToCloud(requestId, namespace, name, null, isSendCloud);
    }

    public native String sendEventToCloud2(String name, String data, String requestId, String json, boolean isSendCloud);

    public String sendEventToCloud2(String name, String data, String requestId, boolean isSendCloud) {
        return sendEventToCloud2(name, data, requestId, null, isSendCloud);
    }

    public native int sendEventToServer(String requestId, String namespace, String name, String json, NativeResponseCallback callback);

    public int sendEventToServer(String requestId, String namespace, String name, NativeResponseCallback callback) {
        return sendEventToServer(requestId, namespace, name, null, callback);
    }

    public native String sendEventToServer2(String name, String data, String requestId, String json, NativeResponseCallback callback);

    public String sendEventToServer2(String name, String data, String requestId, NativeResponseCallback callback) {
        return sendEventToServer2(name, data, requestId, null, callback);
    }

    public native void enableRecordingSave(boolean enable);

    public native boolean stopMultiModalLLMSession(int id ,String metaJsonStr);

    /**
     * Plain data holder handed to playTts; fields left unset keep their Java defaults, apart from
     * wakeupType 1, isInterrupted true and ignoreMute false.
     */
    public static class TtsInfo {
        public int sessionId;
        public String text;
        public boolean isOpenMic;
        public int wakeupType = 1;
        public boolean needFeedback;
        public boolean isInterrupted = true;
        public boolean ignoreMute = false;
        public String fingerPrint;
        public String secretKey;
        public String pkg;
        public String scene;

        public String oralAppKey;

        /**
         * Prints every field except oralAppKey.
         */
        @Override
        public String toString() {
            return "TtsInfo{" +
                    "sessionId=" + sessionId +
                    ", text='" + text + '\'' +
                    ", isOpenMic=" + isOpenMic +
                    ", wakeupType=" + wakeupType +
                    ", needFeedback=" + needFeedback +
                    ", isInterrupted=" + isInterrupted +
                    ", ignoreMute=" + ignoreMute +
                    ", fingerPrint='" + fingerPrint + '\'' +
                    ", secretKey='" + secretKey + '\'' +
                    ", pkg='" + pkg + '\'' +
                    ", scene='" + scene + '\'' +
                    '}';
        }
    }

    public native int playTts(TtsInfo ttsInfo);

    /**
     * Plain holder of three strings for informJump; all are null unless set.
     */
    public static class JumpInfo {
        public String source;
        public String destination;
        public String payload;

        @Override
        public String toString() {
            return "JumpInfo{" +
                    "source='" + source + '\'' +
                    ", destination='" + destination + '\'' +
                    ", payload='" + payload + '\'' +
                    '}';
        }
    }

    public native int informJump(JumpInfo jumpInfo);

    public native ArrayList<FeatureInfo> getAllFeatures();

    public native FeatureInfo getFeature(String name);

    public native String getDigest(String input);

    public native int syncDevFeatures(String json);

    public native int addDevFeature(String deviceId, String featureName, String json);

    public native int addAppFeature(String pkgName, String deviceId, String json);

    public native void setDisabledTtsId(int sessionId);

    public native int registerFeatureListener(IFeatureListenerCallback listener);

    public native String getProductSetting(String key);

    /**
     * Source-only annotation for lint checks; the constants are plain ints at run time.
     */
    @IntDef({DeviceMode.DEVICE_MODE_SPEAKER,
            DeviceMode.DEVICE_MODE_MBOX})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceMode {
        int DEVICE_MODE_SPEAKER = 0;//音箱
        int DEVICE_MODE_MBOX = 1; //盒子
    }

    public native void setOrangeNotifyProxy(OrangeUpdateManager updateManager);

    public native void glassToNotify(int type, int code,int value, String data);
    public native void setBackgroundService(String name, boolean isOpen);
    public native void setUIManager(int type, NativeUIManager nativeUIManager);
    public native void stopNavigationTts();
    public native void startNavigationTts();
    public native void setUTAnalytics(NativeUTAnalytics analytics);
    public native void setResultMode(String json, int type);
    public native void setAsrMode(String json, int type);
    public native void setOfflineDecisionMode(int type);
    /**
     * Source-retained constants that document the ints accepted by setOfflineDecisionMode.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({OfflineDecisionMode.OFFLINE_DECISION_MODE_SECOND,
            OfflineDecisionMode.OFFLINE_DECISION_MODE_ARBITRATION})
    public @interface OfflineDecisionMode {
        int OFFLINE_DECISION_MODE_SECOND = 0;
        int OFFLINE_DECISION_MODE_ARBITRATION = 1;
    }

    /**
     * Two source-only mode types with the values 0 and 1; lint checks only parameters annotated
     * with it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DeviceModeType.DEVICE_MODE_TYPE_HDMI, DeviceModeType.DEVICE_MODE_TYPE_SCREEN})
    public @interface DeviceModeType {
        int DEVICE_MODE_TYPE_HDMI = 0;
        int DEVICE_MODE_TYPE_SCREEN = 1;
    }

    public native void setLocalTtsProcesser(ILocalTtsProcesser ttsProcesser);

    public native boolean agmcHasFocus(String name);

    public native boolean agmcIsPlaying(String name);

    public native boolean agmcAbandonFocus(String name, boolean forceInterruption);

    public native void agmcStop(String name);

    public native void agmcStopAll();

    public native int agmcPlay(String name, AgmcMedia mediaInfo);

    public native void agmcPause(String name);

    public native void agmcPauseAll();

    public native long agmcGetDuration(String name);

    public native long agmcGetCurrentPosition(String name);

    public native void agmcSeekTo(String name, long msec);

    public native void agmcSetVolume(String name, float vol);

    public native void agmcSetIPCPlayerStatusWithInfo(String name, boolean isPlaying, String info);

    public native void agmcSetIPCPlayerStatus(String name, boolean isPlaying);

    public native void agmcIPCLyricInfo(String name, String lyricInfoJson);

    public native void agmcSetSpeed(String name,int speed,float speedValue);

    public native void agmcSetFadeIn(String name,int fadeInType,float durtion,float delay);

    public native long agmcGetPlayableDuration(String name);

    public native void agmcPauseAVRCP(String name);

    public native void agmcResumeAVRCP(String name);

    public native void agmcPlayNextAVRCP(String name);

    public native void agmcPlayPrevAVRCP(String name);

    public native void agmcResume(String name);

    public native void agmcResumeAll();

    public native void agmcInit(String pkg);

    public native void agmcRelease(String pkg);

    public native void agmcRegisterCallback(IAgmcCallback callback);

    /**
     * Only stores the callback on the Java side; a later call replaces the earlier one, and null
     * clears it.
     */
    public void agmcMediaSessionRegisterCallback(final IAgmcMediaSessionCallback callback) {
        Log.e("AiLabsCore", "GAGMC_MediaSession agmcMediaSessionRegisterCallback");
        this.mAgmcMediaSessionCallback = callback;
    }


    /**
     * Forwards the command to the media-session callback stored by
     * agmcMediaSessionRegisterCallback; with none stored, the command is only logged and dropped.
     */
    public void sendAVRCPCmdToMusicAgent(int cmd) {
        Log.e("AiLabsCore", "GAGMC_MediaSession sendAVRCPCmdToMusicAgent 0704 cmdId:" + cmd);
        if (this.mAgmcMediaSessionCallback != null) {
            this.mAgmcMediaSessionCallback.onMediaSessionCmdCallback(cmd);
        }
    }

    public native void addPlayerParam(String pkg, String key, boolean isRequired);

    public native void setFocusMgr(NativeFocusMgr focusMgr);

    public native boolean registerGMACommListener(IGMACommListener listener);

    public native boolean sendMsgGMAToAGUI(int sessionId, int data_type, int store_id, byte[] data, int length);

    public native boolean sendDataGMAToAGUI(int sessionId, int data_type, byte[] data, int length);

    public native void registerLocalNluProcesser(ILocalNluProcess localNluProcess, String name);

    //==============长录音=========================//

    public native boolean registerLongRecordListener(ILongRecordCallback callback);

    public native int startLongRecordSession(String flowId, boolean flowStop);

    public native int stopLongRecordSession(int sessionId);

    public native boolean registerPushRecordInputDevice(AGRecordDeviceInfo device, NativeAGRecordProducer producer);

    public native boolean registerRecordInputDevice(AGRecordDeviceInfo device, NativeAGRecorder recorder);

    public native void cancelMultiDialog();

    public native void fullDuplexDialogPageChangeToBlackList(String name);

    public native void setFullDuplexDialogRenewDuration(int duration);

    public native String getServerSessionId();

    public native int startMultiModalLLMSession(String sessionName, String assistantId);

    /**
     * Values are not contiguous: 0 to 3, then 200 and 100; compare with these constants rather
     * than by order or range.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            MediaPolicy.POLICY_NORMAL,
            MediaPolicy.POLICY_VOICE,
            MediaPolicy.POLICY_CALL_PHONE,
            MediaPolicy.POLICY_VOICE_PRINT,
            MediaPolicy.POLICY_REMIND,
            MediaPolicy.POLICY_VOICE_ALARM
    })
    public @interface MediaPolicy {
        int POLICY_NORMAL = 0;
        int POLICY_VOICE = 1;
        int POLICY_CALL_PHONE = 2;
        int POLICY_VOICE_PRINT = 3;
        int POLICY_REMIND = 200;
        int POLICY_VOICE_ALARM = 100;
    }

    public native int  getMediaPolicy();
    public native int getMaxRecordings();
    public native void setMaxRecordings(int maxRecordings);
    public native byte[] getRecordingOggData(int recordingId);
    public native byte[] getRecordingOggDataWithRequestId(String requestId);

    /**
     * Two UI policy values; getMediaUiPolicy returns an int to compare against these.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            MediaUiPolicy.UI_POLICY_NORMAL,
            MediaUiPolicy.UI_POLICY_TOAST
    })
    public @interface MediaUiPolicy {
        int UI_POLICY_NORMAL = 0;
        int UI_POLICY_TOAST = 1;
    }

    /**
     * Source-only constraint for the type argument of systemToNotify; each constant is a fixed
     * code that the native side reads.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SystemEvent.SYSTEM_EVENT_SHUTDOWN,
            SystemEvent.SYSTEM_EVENT_CHILD_MODE,
            SystemEvent.SYSTEM_EVENT_DND_MODE,
            SystemEvent.SYSTEM_CHARGING_ON,
            SystemEvent.SYSTEM_CHARGING_OFF,
            SystemEvent.SYSTEM_LOW_BATTERY_1,
            SystemEvent.SYSTEM_LOW_BATTERY_2})
    public @interface SystemEvent {
        int SYSTEM_EVENT_SHUTDOWN = 0; // 关机
        int SYSTEM_EVENT_CHILD_MODE = 1; // 儿童模式
        int SYSTEM_EVENT_DND_MODE = 2;
        int SYSTEM_CHARGING_ON = 3;
        int SYSTEM_CHARGING_OFF = 4;
        int SYSTEM_LOW_BATTERY_1 = 5;
        int SYSTEM_LOW_BATTERY_2 = 6;
        int SYSTEM_EVENT_STANDBY = 7;
    }

    public native int getTalkStatus();

    public native void setTranslateSpeakerModeRecordOn(boolean on);

    public native void setTranslateSpeakerMode(boolean isOn);

    public native boolean isTestEnable();

    /**
     * Takes an explicit length together with the int array.
     */
    public native void updatePageWakeupWord(int length, int[] keyWors);

    public native int getMediaUiPolicy(int mediaPolicy,int type);

    public native boolean isScreenOn();
}
