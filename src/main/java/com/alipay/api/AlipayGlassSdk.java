/*
 * Singleton facade through which a host app drives glasses payment, top-up and coffee-ordering
 * flows. It owns one GlassSDKImpl, one CoffeeSDKImpl and one TopUpSDKImpl, and forwards most
 * public calls to the glass implementation. initSDK runs initApp once per process, then picks a
 * glass UI factory from the manufacturer, the model, a system property or the isvName entry. It
 * installs that UI in GlassUIHolder and routes the UI's key, exit and voice callbacks back into
 * this object. The current GlassSceneData decides how a double-click exit and a voice scan request
 * are handled, and binding and scan callbacks are wrapped by the installed glass UI before they
 * reach the implementation.
 */
package com.alipay.api;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.api.callback.BindStatusCallBack;
import com.alipay.api.callback.BindingCallBack;
import com.alipay.api.callback.CustomInfoCallback;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.callback.PayCallBack;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.api.helper.AlipayScanHelper;
import com.alipay.coffee.mgr.CoffeeSDKImpl;
import com.alipay.glass.GlassSDKImpl;
import com.alipay.glass.apse.AsrIntentManager;
import com.alipay.glass.apse.PaySDKWrapper;
import com.alipay.glass.globalstate.event.EventBus;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.globalstate.uic.UIC;
import com.alipay.glass.log.Log;
import com.alipay.glass.ui.GlassUIHolder;
import com.alipay.glass.ui.IGlassUI;
import com.alipay.glass.ui.IGlassUIFactory;
import com.alipay.glass.ui.impl.genie.GenieGlassUIFactory;
import com.alipay.glass.ui.impl.rayneo.OnGlassUICallback;
import com.alipay.glass.ui.impl.rayneo.RayNeoGlassActivity;
import com.alipay.glass.ui.impl.rayneo.RayNeoGlassUIFactory;
import com.alipay.glass.ui.impl.rayneo.RayNeoUILifecycleManager;
import com.alipay.glass.ui.impl.rayneo.luckin.RayNeoLuckinActivity;
import com.alipay.glass.ui.impl.rayneo.topup.RayNeoTopUpActivity;
import com.alipay.glass.ui.impl.rokid.RokidGlassActivity;
import com.alipay.glass.ui.impl.rokid.RokidGlassUIFactory;
import com.alipay.glass.ui.impl.rokid.RokidUILifecycleManager;
import com.alipay.glass.ui.impl.rokid.luckin.RokidLuckinActivity;
import com.alipay.glass.ui.proxy.BaseScanCallbackProxy;
import com.alipay.iot.bpaas.api.service.GAlipayCallback;
import com.alipay.log.BizLogUtil;
import com.alipay.topUp.TopUpSDKImpl;
import com.sytara.algoprocessor.core.utils.SystemProperties;
import com.alipay.zoloz.common.utils.ThreadUtils;
import com.priveto.mercury.android.sdk.MercurySDK;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AlipayGlassSdk {

    /**
     * 玻璃应用跟管家状态断开
     */
    public static final String GLASSAPP_STATE_DISCONNECT = "GlassAppDisconnect";

    private static final String TAG = "AlipayGlassSdk";

    /**
     * The three implementations are built once in the private constructor and never reassigned, so
     * the getters below always hand out the same objects this facade forwards to.
     */
    private GlassSDKImpl mGlassImpl;
    private CoffeeSDKImpl mCoffeeImpl;
    private TopUpSDKImpl mTopUpImpl;
    private Context mContext;

    /**
     * Starts in the Payment scene. The UI callbacks installed in initSDK read this field each time
     * they fire, so setSceneData changes later exit and voice handling without reinstalling
     * callbacks.
     */
    private GlassSceneData mSceneData = new GlassSceneData(GlassSceneData.GlassScene.Payment);

    /**
     * Process-wide guard for initApp. compareAndSet lets only the first caller, even across
     * threads, run the application-level setup. Nothing in this class resets it, so the setup
     * never runs twice in a process.
     */
    private static AtomicBoolean sAppInited = new AtomicBoolean(false);

    private AlipayGlassSdk(Context context) {
        mGlassImpl = new GlassSDKImpl(context);
        mCoffeeImpl = new CoffeeSDKImpl(context);
        mTopUpImpl = new TopUpSDKImpl(context);
    }

    private static AlipayGlassSdk SINGLE_INSTANCE;

    /**
     * The unsynchronized check returns an existing instance without locking, and the synchronized
     * recheck stops two racing first callers from each building one. Only the first caller's
     * context reaches the constructor; contexts passed later are ignored.
     */
    public static AlipayGlassSdk getInstance(Context context) {
        if (SINGLE_INSTANCE != null) {
            return SINGLE_INSTANCE;
        }

        synchronized (AlipayGlassSdk.class) {
            if (SINGLE_INSTANCE == null) {
                SINGLE_INSTANCE = new AlipayGlassSdk(context);
            }
        }
        return SINGLE_INSTANCE;
    }


    /**
     * Returns null unless the lowercased manufacturer contains "rayneo". Otherwise it builds one
     * lifecycle manager and passes that same object to the static setters of three activity
     * classes before returning it for registration, so all three share one manager.
     */
    private Application.ActivityLifecycleCallbacks createRayNeoUILifecyleManager(Context context) throws Throwable {
        //RayNeo设备：设置导航回调
        if (!Build.getMANUFACTURER().toLowerCase().contains("rayneo")) {
            return null;
        }
        RayNeoUILifecycleManager uiLifecycleManager = new RayNeoUILifecycleManager(context);
        RayNeoGlassActivity.setRayNeoUILifecycleManager(uiLifecycleManager);
        RayNeoTopUpActivity.setRayNeoUILifecycleManager(uiLifecycleManager);
        RayNeoLuckinActivity.setRayNeoUILifecycleManager(uiLifecycleManager);
        return uiLifecycleManager;
    }

    /**
     * Same pattern keyed on "rokid": one manager shared by two activity classes, or null when the
     * manufacturer does not match.
     */
    private Application.ActivityLifecycleCallbacks createRokidUILifecyleManager(Context context) throws Throwable {
        //Rokid设备：设置导航回调
        if (!Build.getMANUFACTURER().toLowerCase().contains("rokid")) {
            return null;
        }
        RokidUILifecycleManager uiLifecycleManager = new RokidUILifecycleManager(context);
        RokidGlassActivity.setRokidUILifecycleManager(uiLifecycleManager);
        RokidLuckinActivity.setRokidUILifecycleManager(uiLifecycleManager);
        return uiLifecycleManager;
    }

    /**
     * If the first call throws after compareAndSet has succeeded, the flag stays true and a retry
     * only logs the error below.
     */
    public void initApp(Context context) throws Throwable {
        if (sAppInited.compareAndSet(false, true)) {
            UIC.getInstance().init(context.getApplicationContext(), EventBus.getInstance());
            // Lifecycle callbacks can only be registered on an Application. With any other
            // context, UIC is still initialised but no vendor manager is set up and MercurySDK is
            // not started.
            if (context instanceof Application) {
                Application application = (Application) context;
                if (Build.getMANUFACTURER().toLowerCase().contains("rayneo")) {
                    Log.d(TAG, "initApp: RayNeo device detected, using MercurySDK");
                    MercurySDK.INSTANCE.init(application);
                    Application.ActivityLifecycleCallbacks callbacks = createRayNeoUILifecyleManager(application.getApplicationContext());
                    // The helpers return null when the manufacturer does not match, and
                    // registration is skipped in that case.
                    if (callbacks != null) {
                        application.registerActivityLifecycleCallbacks(callbacks);
                    }
                } else if (Build.getMANUFACTURER().toLowerCase().contains("rokid")) {
                    Log.d(TAG, "initApp: Rokid device detected");
                    Application.ActivityLifecycleCallbacks callbacks = createRokidUILifecyleManager(application.getApplicationContext());
                    if (callbacks != null) {
                        application.registerActivityLifecycleCallbacks(callbacks);
                    }
                } else {
                    Log.d(TAG, "initApp: Non-RayNeo device detected, skipping MercurySDK initialization");
                }
            }
        } else {
            Log.e(TAG, "initApp called twice?");
        }
    }

    /**
     * 初始化Glass sdk
     *
     * @param context                上下文
     * @param map        初始化信息，需包含isvName字段标识ISV
     * @param glassSDKCallback SDK回调
     */
    public void initSDK(final Context context, final Map<String, Object> map, GlassSDKCallback glassSDKCallback) {
        // Any Throwable from setup, including the checked ones initApp declares, is rethrown
        // unchanged through sneakyThrow, so callers see the original exception even though this
        // signature declares none.
        try {
            initApp(context);
            // isvName is lowercased so the later "tmjl" match ignores case. A non-String value
            // under the key raises ClassCastException, and a null value raises
            // NullPointerException; both surface through the catch.
            String isvName = null;
            if (map.containsKey("isvName")) {
                isvName = ((String) map.get("isvName")).toLowerCase();
            }

            String manufacturer = Build.getMANUFACTURER().toLowerCase();
            String model = Build.getMODEL().toLowerCase();
            String rokid_with_display = SystemProperties.get("ro.boot.glassesWithPanel");
            Log.i(TAG, "initSDK: manufacturer=" + manufacturer + ",model=" + model + ",rokidWithDisplay=" + rokid_with_display + ", _callback:" + glassSDKCallback);

            IGlassUIFactory uiFactory = null;

            // The factory choice is ordered and the first match wins: manufacturer containing
            // "rayneo" with model exactly "argf20", then "rokid" with the property equal to "1",
            // then isvName "tmjl". For example, a "rokid" device whose property is "0" and whose
            // isvName is "TMJL" falls through to the third branch and gets GenieGlassUIFactory.
            if (manufacturer.contains("rayneo") && TextUtils.equals(model, "argf20")) {
                uiFactory = new RayNeoGlassUIFactory();
            } else if (manufacturer.contains("rokid") && "1".equals(rokid_with_display)) {
                uiFactory = new RokidGlassUIFactory();
            } else if ("tmjl".equals(isvName)) {
                uiFactory = new GenieGlassUIFactory();
            }

            if (uiFactory != null) {
                // A UI that is already installed is kept, so a repeated initSDK call does not
                // replace it even if a different factory was chosen this time.
                if (!GlassUIHolder.isInit()) {
                    GlassUIHolder.setGlassUI(uiFactory.createGlassUI(context.getApplicationContext()));
                }
            } else {
                // With no factory, key events come from GlassKeyEventReceiver and are sent to
                // AsrIntentManager, the same sink the UI callback below feeds.
                GlassKeyEventReceiver.startMonitor(context, new GlassKeyEventReceiver.OnKeyEventListener() {
                    @Override
                    public void onKeyEvent(int keyCode) {
                        Log.i(TAG, "keycode " + keyCode);
                        AsrIntentManager.getInstance().onKeyEvent(keyCode);
                    }
                });
                Log.w(TAG, "Non-ISV device detected, using default Glass2PayServiceImpl. manufacturer=" + manufacturer);
            }

            // Both branches reach this line; on the no-factory path the UI used is whatever
            // GlassUIHolder already returns. The UI callback is set again on every initSDK call.
            IGlassUI glassUI = GlassUIHolder.getGlassUI();
            glassUI.setUICallback(new OnGlassUICallback() {
                @Override
                public void onKeyEvent(int keyCode) {
                    Log.i(TAG, "onKeyEvent keyCode=" + keyCode);
                    AsrIntentManager.getInstance().onKeyEvent(keyCode);
                }

                @Override
                public void doCommandExit(final String prefix) {
                    BizLogUtil.exit(GlassStateMachine.getState().name(), BizLogUtil.ExitReason.DOUBLE_CLICK, prefix);
                    // exit stays true unless the active scene is coffee or top-up and that flow
                    // reports payment completed. In that case the completed flag is cleared so the
                    // next exit is judged afresh, and false is passed. For example, the TopUp
                    // scene with isPayCompleted() true gives doCommandExit(false, false) and
                    // resets the flag, while the same scene before payment gives
                    // doCommandExit(true, false).
                    boolean exit = true;
                    if (mSceneData.isCoffee() && CoffeeSDKImpl.isPayCompleted()) {
                        //支付完成退出为打人，反之为打断
                        CoffeeSDKImpl.resetPayCompletedFlag();
                        exit = false;
                    } else if (mSceneData.isTopUp() && TopUpSDKImpl.isPayCompleted()) {
                        //支付完成退出为打人，反之为打断
                        TopUpSDKImpl.resetPayCompletedFlag();
                        exit = false;
                    }

                    mGlassImpl.doCommandExit(exit, false);
                }

                @Override
                public void doStartScanVoiceTask() {
                    Log.i(TAG, "doStartScanVoiceTask called");
                    // Voice scan tasks restart only in the Payment scene. The existing task is
                    // cleared before a new one is started.
                    if (mSceneData.isPayment()) {
                        AlipayScanHelper.clearVoiceTask();
                        AlipayScanHelper.startVoiceTask();
                    }
                }
            });
            //传递给应用层的callback
            GlassSDKCallback _callback = glassUI.wrapClientGlassSDKCallback(glassSDKCallback);

            // GlassSDKImpl receives the glass UI's wrapper around the caller's callback, not the
            // original, so SDK events pass through that wrapper.
            mGlassImpl.initSDK(context, map, _callback);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 不包装地重新抛出任意异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as-is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(t)"; the method
        // never returns normally.
        throw (T) throwable;
    }

    public void setWearingState(boolean isWearing) {
        // Passes the flag straight through; no wearing state is kept in this class.
        mGlassImpl.isGlassesWearing(isWearing);
    }

    /**
     * 设置配置信息
     *
     * @param type   配置项类型
     * @param config 配置项参数，值类型见具体功能说明
     */
    public void setConfig(String type, Object config) {
        mGlassImpl.setConfig(type, config);
    }

    /**
     * 退出接口
     */
    public void releaseSDK() {
        mGlassImpl.releaseSDK();
    }

    /**
     * 自定义指令
     *
     * @param para 参数
     */
    public void command(Map<String, Object> para) {
        mGlassImpl.command(para);
    }

    /**
     * 支付码支付
     *
     * @param money
     * @param transCurrency
     * @param extInfo
     * @param payCallBack
     */
    public void pay(String money, String transCurrency, String extInfo, PayCallBack payCallBack) {
        mGlassImpl.pay(money, transCurrency, extInfo, payCallBack);
    }

    /**
     * 绑定设备
     *
     * @param para
     * @param realBindCallBack
     */
    public void startBinding(Map<String, Object> para, BindingCallBack realBindCallBack) {

        // The UI is read from GlassUIHolder, so this call depends on the UI installed during
        // initSDK.
        BindingCallBack wrapCallback = GlassUIHolder.getGlassUI().wrapClientStartBindingCallback(realBindCallBack);

        mGlassImpl.startBinding(para, wrapCallback);
    }

    /**
     * 停止绑定
     */
    public boolean stopBinding() {

        return mGlassImpl.stopBinding();
    }

    /**
     * 解绑设备
     */
    public boolean unbind() {
        // Calls the static GlassSDKImpl.unbind rather than going through the instance held here.
        return GlassSDKImpl.unbind();
    }

    /**
     * 获取绑定状态
     *
     * @param needCloudStatus true 获取云端 false 获取本地设备状态
     */
    public void getBindStatus(BindStatusCallBack statusCallBack, boolean needCloudStatus) {
        mGlassImpl.getBindStatus(statusCallBack, needCloudStatus);
    }

    /**
     * 收音数据接口
     *
     * @param audioData 音频数据
     */
    public void receiveAudioRawData(byte[] audioData, String codeName, int sampleFormat, int sampleRate, int channelCount, Map<String, String> audioExt) {
        // The log reads audioData.length, so a null array raises NullPointerException here before
        // anything is forwarded.
        Log.d(TAG, "receiveAudioRawData:" + audioData.length + " codeName=" + codeName + " channelCount=" + channelCount + " sampleRate=" + sampleRate + " sampleFormat=" + sampleFormat + " audioExt=" + audioExt);
        mGlassImpl.receiveAudioRawData(audioData, codeName, sampleFormat, sampleRate, channelCount, audioExt);
    }

    /**
     * 降噪后PCM数据接口
     */
    public void receiveDenoiseAudio(byte[] audioData, String codeName, int sampleFormat, int sampleRate, int channelCount, Map<String, String> audioExt) {
        mGlassImpl.receiveDenoiseAudio(audioData, codeName, sampleFormat, sampleRate, channelCount, audioExt);
    }

    /**
     * 打断超声
     */
    public void interruptUltraSound() {
        mGlassImpl.interruptUltraSound();
    }

    /**
     * 传递Intent
     *
     * @param action
     * @param bundle
     */
    public void onIntent(final String action, Bundle bundle) {
        Log.i(TAG, "onIntent content=" + action + ", params=" + bundle);
        // The intent is forwarded when the action is non-empty and contains "intentAction", or
        // whenever a bundle is given. A null or empty action with a null bundle is only logged.
        // For example, action "foo" with a null bundle is dropped, while action "foo" with any
        // bundle is forwarded.
        if ((!TextUtils.isEmpty(action) && action.contains("intentAction")) || bundle != null) {
            mGlassImpl.onIntent(action, bundle);
        }
    }

    /**
     * 传递网关数据
     *
     * @param params
     */
    public String onGateDataReceived(String params) {
        return mGlassImpl.onGateDataReceived(params);
    }

    /**
     * 传递蓝牙扫描结果
     *
     * @param isSuccess
     * @param serviceData
     * @param rssi
     * @param deviceAddress
     * @param errorCode
     */
    public void onBluetoothScanResult(boolean isSuccess, Bundle serviceData, int rssi, String deviceAddress, int errorCode) {
        mGlassImpl.onBluetoothScanResult(isSuccess, serviceData, rssi, deviceAddress, errorCode);
    }

    /**
     * 返回开始广播回调
     *
     * @param isSuccess
     * @param errCode
     */
    public void onBluetoothAdvertiseReult(boolean isSuccess, int errCode) {
        mGlassImpl.onBluetoothAdvertiseReult(isSuccess, errCode);
    }


    @Deprecated
    public void init(final Map<String, Object> extInfo, NetWorkInterface networkService) {
        // Plain pass-through; unlike initSDK, it sets up no glass UI and no application-level
        // state.
        mGlassImpl.init(extInfo, networkService);
    }

    public void getCustomInfoV2(final Map<String, Object> keys, final CustomInfoCallback customInfoCallback) {
        // The key map is serialised to JSON with fastjson and sent under the "getCustomInfoV2"
        // name with an empty second argument. Results arrive only through customInfoCallback.
        String param = JSON.toJSONString(keys);
        PaySDKWrapper.getInstance().doGetCustomInfoV1V2("getCustomInfoV2", "", param, customInfoCallback);
    }

    public void getCustomInfo(final String[] keys, final CustomInfoCallback customInfoCallback) {
        // Keys are joined with "#", so {"a","b"} becomes "a#b", and sent under the "getCustomInfo"
        // name.
        String key = TextUtils.join("#", keys);
        PaySDKWrapper.getInstance().doGetCustomInfoV1V2("getCustomInfo", "", key, customInfoCallback);
    }

    /**
     * 打开扫一扫摄像头 拍照
     *
     * @param payCallBack 添加回调
     */
    public void alipayScan(ScanCallBack payCallBack) {
        ScanCallBack wrapCallback = payCallBack;
        // A callback that is already a BaseScanCallbackProxy is passed on unchanged, so a wrapped
        // callback is not wrapped a second time. Any other callback gets the glass UI's wrapper,
        // which requires a UI in GlassUIHolder.
        if (!(payCallBack instanceof BaseScanCallbackProxy)) {
            wrapCallback = GlassUIHolder.getGlassUI().wrapClientScanPayCallback(payCallBack);
        }
        mGlassImpl.alipayScan(wrapCallback);
    }

    /**
     * 停掉扫一扫摄像头
     */
    public void stopScan() {
        mGlassImpl.stopScan();
    }

    /**
     * 支付助手接口
     *
     * @param appId
     * @param serviceCode
     * @param params
     * @param callback
     */
    public String startAlipayService(final String appId, final String serviceCode, final Map<String, Object> params, final GAlipayCallback callback) {
        // The global state is read only for the log line. parseScanPayParams runs on the caller's
        // thread, the pay-intent query and topUp are placed in the Runnable given to
        // ThreadUtils.execute, and the method always returns an empty string.
        GlobalState state = GlassStateMachine.getState();
        Log.i(TAG, "startAlipayService serviceCode=" + serviceCode + ", params=" + params + ", glassSDK=1.3.0.e4d0e9d.2604231201,curState=" + state);
        PaySDKWrapper.parseScanPayParams(params);

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "reGlassPayIntentionResponse resp=" + PaySDKWrapper.getInstance().queryPayInitAsrIntent());
                // The inline ScanCallBack only logs failures; success and progress reports are
                // dropped.
                topUp(params, new ScanCallBack() {
                    @Override
                    public void onScanSuccess(com.alipay.android.glassapi.AlipayScanResult result) {
                    }

                    @Override
                    public void onScanFailed(int errorCode, String errorMsg, Map<String, String> ext) {
                        Log.w(TAG, "onScanFailed errorCode=" + errorCode + ",errorMsg=" + errorMsg);
                    }

                    @Override
                    public void onScanProcess(int process, String tips) {

                    }
                });
            }
        });

        return "";
    }

    /**
     * 切换数据场景
     *
     * @param data
     */
    public void setSceneData(GlassSceneData data) {
        // Takes effect on the next exit or voice-task callback from the glass UI, with no
        // reinitialisation needed.
        mSceneData = data;
    }

    /**
     * 发起充值
     *
     * @param param
     * @param callback
     */
    public void topUp(Map<String, Object> param, ScanCallBack callback) {
        // Launches the top-up flow with the given callback first, then sets the glass operation
        // type to "GLASS_PAY_MEDIA".
        mTopUpImpl.launch(callback);
        mGlassImpl.updateOperateType("GLASS_PAY_MEDIA");
    }

    /**
     * 发起点单
     *
     * @param param
     * @param callback
     */
    public void orderCoffee(Map<String, Object> param, ScanCallBack callback) {
        // Same order as topUp but launches the coffee flow, and both set the same operation type.
        // Neither method changes mSceneData, so exit handling follows whatever scene setSceneData
        // last set.
        mCoffeeImpl.launch(callback);
        mGlassImpl.updateOperateType("GLASS_PAY_MEDIA");
    }


    public GlassSDKImpl getGlassSDKImpl() {
        return mGlassImpl;
    }


    public TopUpSDKImpl getTopUPpImpl() {
        return mTopUpImpl;
    }

    public CoffeeSDKImpl getCoffeeImpl() {
        return mCoffeeImpl;
    }

    public static final String COMMAND_SOURCE = "source";

    public GlassSceneData getSceneData() {
        return mSceneData;
    }


    /**
     * Pairs each sample-format code with its bits per sample. Codes run from 0 to 12 in
     * declaration order, NONE uses -1, and each suffixed variant shares its base format's depth,
     * so S16 and S16P are both 16.
     */
    public static enum AVSampleFormat {
        AV_SAMPLE_FMT_NONE(-1, 0),
        AV_SAMPLE_FMT_U8(0, 8),
        AV_SAMPLE_FMT_S16(1, 16),
        AV_SAMPLE_FMT_S32(2, 32),
        AV_SAMPLE_FMT_FLT(3, 32),
        AV_SAMPLE_FMT_DBL(4, 64),
        AV_SAMPLE_FMT_U8P(5, 8),
        AV_SAMPLE_FMT_S16P(6, 16),
        AV_SAMPLE_FMT_S32P(7, 32),
        AV_SAMPLE_FMT_FLTP(8, 32),
        AV_SAMPLE_FMT_DBLP(9, 64),
        AV_SAMPLE_FMT_S64(10, 64),  // 8 bytes per sample signed long int
        AV_SAMPLE_FMT_S64P(11, 64),  // 8 bytes per sample signed long int
        /**
         * NB carries code 12 and bit depth 0, and fromNative(12) returns it like any other
         * constant.
         */
        AV_SAMPLE_FMT_NB(12, 0);// Number of sample formats

        private AVSampleFormat(int sampleType, int bitDepth) {
            this.mSampleType = sampleType;
            this.mBitDepth = bitDepth;
        }

        /**
         * Performs a linear search over values() by code: 6 returns AV_SAMPLE_FMT_S16P and -1
         * returns AV_SAMPLE_FMT_NONE. An unlisted code such as 13 throws NoSuchElementException
         * instead of returning null.
         */
        public static AVSampleFormat fromNative(int value) {
            AVSampleFormat[] formats = values();
            int count = formats.length;
            for (int index = 0; index < count; index++) {
                AVSampleFormat format = formats[index];
                if (format.mSampleType == value)
                    return format;
            }
            throw new NoSuchElementException();
        }

        public int getBitDepth() {
            return this.mBitDepth;
        }

        public int getSampleType() {
            return this.mSampleType;
        }

        private final int mBitDepth;
        private final int mSampleType;
    }
}
