/*
 * Coordinates one voice-driven glasses payment session as a singleton: it holds the scanned code,
 * the amount, the allowed confirmation methods and identity results, and turns user input into
 * GlassStateMachine states and UI or TTS events. Intent JSON from handleAiData, key presses from
 * onKeyEvent, IMU head gestures and server pushes from onGlassNotify all lead into doAiData or
 * onAmountLimit. A session needs aiInit, then reset, then setScanResult, which leads to
 * showScanResult. Confirmation then runs checkConfirmPay, doConfirmPay,
 * startPayAndWaitForParseCode and doPay, while a CustomCountDown restarted at each prompt repeats
 * the prompt and ends the session on timeout.
 */
package com.alipay.glass.apse;

import android.content.Context;
import android.hardware.SensorEvent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayGeneralProcessReq;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayGeneralProcessRes;
import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.android.glasspay.R;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.GlassSceneData;
import com.alipay.api.JNIInterface;
import com.alipay.api.JNIInterfaceImpl;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.callback.PayCallBack;
import com.alipay.glass.DemoMode;
import com.alipay.glass.ErrorCode;
import com.alipay.glass.GlassSDKImpl;
import com.alipay.glass.SyncDataManager;
import com.alipay.glass.config.BizLocalConfig;
import com.alipay.glass.config.GlobalConfig;
import com.alipay.glass.globalstate.event.AmountEventData;
import com.alipay.glass.globalstate.event.NormalEventData;
import com.alipay.glass.globalstate.event.TTSEventData;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.imu.CircularFloatArray;
import com.alipay.glass.imu.GestureRecognizer;
import com.alipay.glass.imu.GestureResult;
import com.alipay.glass.imu.GestureResultBizItem;
import com.alipay.glass.imu.QuickConfirmMethod;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;
import com.alipay.glass.sensor.SensorCollectors;
import com.alipay.glass.sensor.SensorDataCallback;
import com.alipay.glass.ui.GlassUIHolder;
import com.alipay.glass.ui.impl.genie.GenieGlassUI;
import com.alipay.glass.ui.impl.rokid.RokidGlassUI;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.log.AlipayLoggerFactory;
import com.alipay.log.BizLogUtil;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.util.CustomCountDown;
import com.alipay.util.GStringUtils;
import com.alipay.util.LocalLogUtils;
import com.alipay.util.StringUtils;
import com.sytara.algoprocessor.core.utils.SystemProperties;
import com.alipay.zoloz.common.app.AppInfo;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the countdown callback so that every CustomCountDown built in startCountDown reports
 * its ticks to onCountDownTick on this instance.
 */
public class AsrIntentManager implements CustomCountDown.CountDownCallback {
    private static final String TAG = "AsrIntentManager";
    /**
     * Single shared instance, created lazily by getInstance; every caller reads and writes the
     * same session state.
     */
    private static AsrIntentManager asrManager;
    /**
     * Context and metadata are stored by aiInit and dereferenced without null checks in most
     * methods, so aiInit has to run before any intent, scan or key event arrives.
     */
    private Context mContext;
    private GlassMetaInfo mMetaInfo;
    /**
     * Verification method delivered together with the confirm methods; the value QUICK_VERIFY
     * makes checkConfirmPay skip the standard identity check, and isQuarkQuickmode returns true
     * only with it.
     */
    private String mVerifyMethod;
    /**
     * Amount as formatted text, or null when none is known; reset clears it, a preset amount on
     * the scanned code overrides a spoken one, and checkConfirmPay parses it as a double before
     * paying.
     */
    private String mAmount;
    /**
     * Amount-limit payload that reached onAmountLimit while the state was between SDK_SCAN_BEGIN
     * and SDK_PARSE_CODE_END; showScanResult replays it 500 ms later instead of starting the
     * countdown, and onAmountLimit clears it once it is handled.
     */
    private String mAmountLimitExtInfo = null;
    /**
     * Current scanned code, null until setScanResult accepts one and again after reset. Its isBle
     * flag, preset amount and extInfo "scene" value select the BLE branches, whether the amount
     * may change and the pay or door flow.
     */
    private AlipayScanResult mScanResult;
    /**
     * Written by onParseCodeResult; startPayAndWaitForParseCode pays at once when it is true and
     * otherwise waits on m_waitForParseCodeSuccesslatch.
     */
    private AtomicBoolean mParseCodeSuccess = new AtomicBoolean(false);
    /**
     * Identity result pushed through setViResult and read only on the non-standard verification
     * path of checkConfirmPay. That path clears it after a PENDING or FALSE result, so the next
     * confirmation is judged afresh.
     */
    private VerifyIdentityWrapper.ViDataResultWrap mViResult;
    /**
     * One-shot latch recreated with count 1 by every reset and released by
     * onParseCodeResult(true); reset therefore has to run before a payment can wait on it.
     */
    private CountDownLatch m_waitForParseCodeSuccesslatch = null;
    /**
     * Monitor that setViResult locks and notifies, waking any thread that waits on it for
     * mViResult.
     */
    private Object mViWaitObj = new Object();
    public final static String BIZ_TYPE_AI = "intentData";
    private final long VI_WAITRESULT_TIMEOUT = 500;
    /**
     * Retry budget for ErrorCode.Q100565 pay results. doPay pre-decrements it, so from 999 the
     * flow returns to amount confirmation 998 times: the first result gives 998 > 0, and the
     * result that brings it to 0 is final. reset restores 999.
     */
    private volatile int Q100565RetryTimes = 999;
    /**
     * The value 2 lets doAiData accept any intent while the state is SDK_PAY_BEGIN, not just
     * exit_pay and confirm_pay. checkConfirmPay and doPay set it when the user must confirm again,
     * and reset restores 1.
     */
    private volatile int mConfirmStep = 1;//1 : start,2 : waiting2
    /**
     * Active countdown or null; startCountDown stops any previous one first, so at most one runs
     * at a time.
     */
    private CustomCountDown mCountDown;
    private int mCurrentCountDownTick;
    /**
     * Minimum seconds between repeated prompts in onCountDownTick; startCountDown lowers it to 9
     * on some devices, and the lowered value stays for later sessions.
     */
    private long ONCE_COUNTDOWN_TIME = 10;
    /**
     * Time of the last spoken prompt in milliseconds; onCountDownTick repeats a prompt only once
     * ONCE_COUNTDOWN_TIME seconds have passed since it, and startCountDown sets it to 0 so the
     * first eligible tick may speak.
     */
    private long mLastPlayVoiceTime = 0;
    /**
     * True while an identity verification started from a tap confirmation runs; it blocks a
     * further ENTER quick confirmation in onKeyEvent and keeps onCountDownTick from replaying the
     * tap prompt. The verification callback and reset clear it.
     */
    private boolean isVIVerifying;
    /**
     * Host callback stored by aiInit; it receives intent results, quick-mode refreshes, toasts and
     * confirm-method events.
     */
    private GlassSDKCallback mGlassCallback;

    /**
     * Intent action values matched against the "intentAction" field in doAiData; the switch there
     * compares them case-sensitively, while checkConfirmPay and the BLE exit checks use
     * equalsIgnoreCase.
     */
    public final static String INTENTACTION_CONFIRMAMOUNT = "confirm_amount";
    public final static String INTENTACTION_MODIFYAMOUNT = "modify_amount";
    public final static String INTENTACTION_CONFIRMPAY = "confirm_pay";
    public final static String INTENTACTION_EXITPAY = "exit_pay";
    public final static String INTENTACTION_EXITBINDING = "exit_binding";
    public final static String INTENTACTION_CONFIRM_OPENDOOR = "CONFIRM_OPENDOOR";
    public final static String INTENTACTION_CANCEL_OPENDOOR = "CANCEL_OPENDOOR";

    /**
     * Generic confirm and cancel actions, also built locally by onKeyEvent and the nod recognizer;
     * NORMAL_CONFIRM during SDK_AMOUNT_LIMIT requests a limit raise instead of a payment.
     */
    public final static String INTENTACTION_NORMAL_CONFIRM = "CONFIRM";
    public final static String INTENTACTION_NORMAL_CANCEL = "CANCEL";
    /**
     * Handled in doAiData only when mMetaInfo.isQuark(); it restarts the countdown and plays the
     * optional "tts" and "toast" fields.
     */
    public final static String INTENTACTION_NON_PAYAMOUNT = "non_payment";


    /**
     * Holds 150 entries by default; startImuDetectConfirm swaps in a 500-entry buffer on isQuark()
     * devices, whose gesture window lasts 30 s instead of 10 s. The buffer is dumped to the logs
     * whenever the IMU is released or times out.
     */
    private CircularFloatArray eulerAngleArray = new CircularFloatArray(150); // 欧拉角数据缓存
    private GestureRecognizer mGestureRecognizer;  // 手势识别器
    /**
     * Number of sensor events for which the recognizer returned a result; every mPerUpdateCount-th
     * one is buffered, and releaseIMU resets the count to 0.
     */
    private int mEulerAngleFrameCount;

    /**
     * Created in initImuDetectConfirm with the application context and destroyed by releaseIMU or
     * the IMU timeout.
     */
    private SensorCollectors mSensorCollectors;  //收集IMU数据

    /**
     * With the value 1, frame counts 1, 2, 3 all satisfy count % 1 == 0, so every recognized frame
     * is stored.
     */
    private int mPerUpdateCount = 1; // 每多少帧记录一次欧拉角

    /**
     * Main-looper handler created by the first initImuDetectConfirm; it runs the IMU timeout, so
     * startImuDetectConfirm relies on initImuDetectConfirm having run at least once.
     */
    private Handler mainHandler;

    /**
     * Latch that the setScanResult worker creates while waiting up to 1 s for setConfirmMethod;
     * setConfirmMethod releases it early, and the worker sets it back to null when it is done.
     */
    private CountDownLatch m_waitForConfirmMethodLatch = null;

    /**
     * Input that produced the current confirmation (voice, tap, slide or nod). It is reported
     * through CONFIRM_METHOD_EVENT and BizLogUtil, and checkConfirmPay reads it for the slide and
     * nod retry path on BLE codes.
     */
    private String mCurrentConfirmMethod = "ACTION_VOICE";

    /**
     * Confirmation methods allowed in this session, starting as voice only; setConfirmMethod
     * replaces the list object, and the quick-mode checks and nod detection read it.
     */
    private List<String> mConfirmMethodList = new ArrayList<>(Arrays.asList(
            "ACTION_VOICE"
    ));
    public final static String CONFIRM_METHOD_EVENT = "ConfirmMethod";
    /**
     * True from startImuDetectConfirm until releaseIMU or the timeout; initImuDetectConfirm
     * refuses to reinitialize while it is set.
     */
    private boolean isImuGestureRecognizing;
    /**
     * Pending timeout for the current gesture window; releaseIMU and initImuDetectConfirm remove
     * it from mainHandler.
     */
    private Runnable mImuTimeoutRunnable;

    /**
     * Upper bound, as numeric text, for an amount that turns on the isQuarkQuickmode mode. An
     * amount qualifies when the limit minus the amount is at least 0, so with "200" an amount of
     * 150.00 qualifies and 250.00 does not. reset restores "0".
     */
    private String mQuarkQuickModeAmountLimit = "0";
    /**
     * Raw flag written by setQuarkQuickMode; isQuarkQuickmode also requires QUICK_VERIFY before
     * reporting it.
     */
    private boolean isQuarkQuickmode;
    /**
     * Counts slide or nod confirmations on a BLE code without an amount, from 1 to 3.
     * checkConfirmPay replays the prompt at 1 and 2 and ends the payment at 3, after which
     * counting restarts at 1.
     */
    private int tipsCount = 1;
    /**
     * Time of the last accepted key press; onKeyEvent drops presses that come within 300 ms of it.
     */
    private long lastSlideTime = 0;
    /**
     * Duration handed to CustomCountDown whenever a prompt or a retry restarts the countdown.
     */
    public static final int INPUTAMOUNT_CONFIRMPAY_SHOW_TIMES = 30;

    /**
     * Gatekeeper for confirm intents. It needs a scanned code, an amount unless the code is BLE, a
     * pay or door action that matches the scene on BLE codes, and no pending legacy identity
     * result. It then either starts the standard identity verification or goes straight to
     * doConfirmPay; each rejection pushes a prompt and returns.
     */
    private void checkConfirmPay(String intentAction, String amount, String replyContent, boolean isPay, boolean isClientIntent){
        Log.i(TAG, "INTENTACTION_CONFIRMPAY and mAmount=" + mAmount + ", mScanResult=" + mScanResult +
                ", mViResult=" + JSON.toJSONString(mViResult) + ",isClientIntent = " + isClientIntent);

        // Without a scan result no payment can be built, so the user is told to scan first.
        if(mScanResult == null){
            Log.i(TAG,"mScanResult is null, cannot confirm pay");
            NormalEventData data = new NormalEventData();
            data.setMessage(GlassVoiceEnum.GV_PLEASE_SCANCODE_FIRST.getVoiceMessage());
            data.setPriority(1);
            GlassStateMachine.pushEvent(EventState.SCAN_EVENT_ERROR, data);
            return;
        }

        // A QR code needs an amount before confirming; BLE codes may carry none and are handled in
        // the branch below.
        if(!mScanResult.isBle) {
            if(TextUtils.isEmpty(mAmount)) {
                TTSEventData data = new TTSEventData();
                data.setVoiceEnum(GlassVoiceEnum.GV_SAY_PAY_AMOUNT);
                data.setPriority(1);
                GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                return;
            }
        } else {
            //ble scanResult
            Log.i(TAG, "mScanResult missing amount and scan result is not ble, cannot confirm pay, tipCount=" + tipsCount);
            // Slide or nod confirmation on a BLE code without an amount. tipsCount 1 becomes 2 and
            // 2 becomes 3, each with a retry prompt, and at 3 the session exits and the count
            // returns to 1, so the user gets two retries.
            if(("ACTION_SLIDE".equals(getCurrentConfirmMethod()) || "ACTION_NOD".equals(getCurrentConfirmMethod()) ) && TextUtils.isEmpty(mAmount)
                    && intentAction.equalsIgnoreCase(INTENTACTION_NORMAL_CONFIRM)){
                TTSEventData ttsEventData = new TTSEventData();
                if (tipsCount < 3) {
                    tipsCount++;
                    if (isPay) {
                        ttsEventData.setVoiceEnum(GlassVoiceEnum.GV_QUICK_AGAIN_SAY_COMFIRMPAY);
                    } else {
                        ttsEventData.setVoiceEnum(GlassVoiceEnum.GV_QUICK_AGAIN_SAY_COMFIRMOPENDOOR);
                    }
                    // Reopens nod detection for the retry when nod is an allowed method.
                    if(QuickConfirmMethod.isNODConfirm(mConfirmMethodList)){
                        startImuDetectConfirm(isPay);
                    }
                } else if (tipsCount == 3) {
                    if (isPay) {
                        ttsEventData.setVoiceEnum(GlassVoiceEnum.GV_QUICK_TIP_COMFIRMPAY);
                    } else {
                        ttsEventData.setVoiceEnum(GlassVoiceEnum.GV_QUICK_AGAIN_SAY_COMFIRMOPENDOOR);
                    }
                    // The third attempt ends the payment; the tip is still pushed below before
                    // returning.
                    PaySDKWrapper.getInstance().exitBindingPay(false, true);
                    tipsCount = 1;
                }
                ttsEventData.setPriority(1);
                GlassStateMachine.pushEvent(EventState.TTS_EVENT, ttsEventData);
                Log.i(TAG,"scan result is ble, isPay = " + isPay + " ,ignore INTENTACTION_CONFIRM_OPENDOOR and tipsCount = " + tipsCount);
                return;
            } else if(intentAction.equalsIgnoreCase(INTENTACTION_CONFIRM_OPENDOOR) && isPay){
                Log.i(TAG,"scan result is ble, isPay = true,ignore INTENTACTION_CONFIRM_OPENDOOR");
                return;
            } else if(intentAction.equalsIgnoreCase(INTENTACTION_CONFIRMPAY) && !isPay){
                Log.i(TAG,"scan result is ble, isPay = false,ignore INTENTACTION_CONFIRMPAY");
                return;
            } else if(intentAction.equalsIgnoreCase(INTENTACTION_CONFIRM_OPENDOOR) && isPay){
                Log.i(TAG,"scan result is ble, isPay = true,ignore INTENTACTION_CONFIRM_OPENDOOR");
                return;
            } else {
                // Any other action on a BLE code continues without the shop and amount checks.
                Log.i(TAG,"scan result is ble, continue confirm pay without check shopName and amount");
            }
        }

        // Voice identity is skipped when the config text contains "paySkipVoice" without
        // "verifyUse", or in demo mode. && binds tighter than ||, so demo mode skips it whatever
        // the config says.
        String skipVoiceIdentity = BizLocalConfig.getInstance().getSkipVoiceIdentityV2();
        boolean bSkipVoiceIdentity = false;
        if (skipVoiceIdentity.contains("paySkipVoice") && !skipVoiceIdentity.contains("verifyUse") || GlassSDKImpl.sIsDemoMode) {
            bSkipVoiceIdentity = true;
        }
        // Standard verification applies only when the glass SDK version is empty or at least 1.2.2
        // and the config (default true) allows it; with version 1.2.1 it stays false whatever the
        // config holds.
        boolean useStandardVerifyIdentity = false;
        boolean standardVerifyConfig = GlobalConfig.getInstance().getConfig("verifyIdentity",
            "useStandardVerifyIdentity", Boolean.TRUE).booleanValue();
        if(TextUtils.isEmpty(mMetaInfo.getGlassSDKVersion()) || GStringUtils.compareVersion(mMetaInfo.getGlassSDKVersion(),"1.2.2") >= 0){
            useStandardVerifyIdentity = standardVerifyConfig;
        }
        // Legacy path: a PENDING result sets step 2 and shows or speaks the broadcast text, and a
        // FALSE result returns silently. Both clear mViResult, and a null result lets the payment
        // continue.
        if(!useStandardVerifyIdentity){
            if (null != mViResult) {
                if (TextUtils.equals(mViResult.verifyResultEnum, "PENDING") || TextUtils.equals(mViResult.verifyResultEnum, "FALSE")) {
                    if (TextUtils.equals(mViResult.verifyResultEnum, "PENDING")) {
                        Log.i(TAG, "INTENTACTION_CONFIRMPAY and VerifyResultEnum_PENDING");
                        mConfirmStep = 2;
                        // The two dedicated glass UI types show the text as an error event; any
                        // other UI speaks it.
                        if (GlassUIHolder.getGlassUI() instanceof RokidGlassUI || GlassUIHolder.getGlassUI() instanceof GenieGlassUI ) {
                            NormalEventData confirmPayRejectedEvent = new NormalEventData();
                            confirmPayRejectedEvent.setMessage(mViResult.broadcastText);
                            GlassStateMachine.pushEvent(EventState.PAY_EVENT_ERROR, confirmPayRejectedEvent);
                        } else {
                            TTSEventData data = new TTSEventData();
                            data.setVoiceMsg(mViResult.broadcastText);
                            data.setPriority(1);
                            GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                        }
                    }
                    mViResult = null;
                    return;
                }
            }
        }

        // An empty or unparsable amount stays 0.0; for example "abc" logs the exception and then
        // takes the ask-for-amount branch below, unless the code is BLE.
        double dAmount = 0.0;
        try {
            if(!TextUtils.isEmpty(mAmount)) {
                dAmount = Double.parseDouble(mAmount);
            } else {
                Log.i(TAG, "mAmount is empty, dAmount = 0.0");
            }
        } catch (Throwable e) {
            Log.w(TAG, e);
        }

        Log.i(TAG, "dAmount=" + dAmount + ",bSkipVoice=" + bSkipVoiceIdentity
                + ",useStandardVerifyIdentity=" + useStandardVerifyIdentity + ", isCommonQuickModeEnable=" + isCommonQuickModeEnable() +
                " ,isVIQuickModeEnable=" + isVIQuickModeEnable() + " ,isQuarkQuickmode=" + isQuarkQuickmode());

        // Reports the confirmation method before the amount check, so it is sent even when the
        // user is asked for an amount next.
        GlassSDKImpl.onEvent(CONFIRM_METHOD_EVENT, getCurrentConfirmMethod(),null,mGlassCallback);

        // The smallest payable amount is 0.01: "0.00" parses to 0.0 and asks for an amount, while
        // BLE codes proceed even at 0.0.
        if (dAmount >= 0.01 || mScanResult.isBle) {
            // After logging the intent, standard identity verification runs unless voice identity
            // is skipped, the version or config turns it off, or the verify method is
            // QUICK_VERIFY; otherwise the payment starts directly.
            BizLogUtil.reportIntent(intentAction, amount, replyContent);
            //发起IVI验证

            if (!bSkipVoiceIdentity && useStandardVerifyIdentity &&
                    !TextUtils.equals(getVerifyMethod(), "QUICK_VERIFY")) {
                String checkHeshenSessionId = VerifyIdentityWrapper.getInstance().getHeshenSessionId();
                String viInitRespFromUpdatedMetaInfo = getViInitRespFromUpdatedMetaInfo();
                //vi验证拉起进行倒计时
                if (isVIQuickModeEnable()){
                    // In tap quick mode the verification gets its own countdown, and isVIVerifying
                    // keeps the ENTER key and the repeated prompt from starting it again.
                    isVIVerifying = true;
                    startCountDown(INPUTAMOUNT_CONFIRMPAY_SHOW_TIMES);
                }
                // Verifies with the current session id and the VI init params from the updated
                // metadata. The listener resets the allowed methods to voice only, pays on code
                // "1000" and ends the session on "1001"; other codes take no action here.
                VerifyIdentityWrapper.getInstance().startVerifyByVerifyId(checkHeshenSessionId, "scanpay", viInitRespFromUpdatedMetaInfo, new VerifyIdentityWrapper.ViWrapVIListenerByVerifyId() {
                    @Override
                    public void onVerifyResult(String verifyId, String
                            bizName, VerifyIdentityWrapper.VerifyIdentityResultWrap viResult) {
                        Log.i(TAG, "onVerifyResult=" + viResult);
                        isVIVerifying = false;
                        mConfirmMethodList.clear();
                        mConfirmMethodList.add("ACTION_VOICE");
                        if (viResult.mCode.equals("1000")) {
                            doConfirmPay(isClientIntent);
                        } else if (viResult.mCode.equals("1001")) {
                            // 非本人操作
                            BizLogUtil.exit(GlassStateMachine.getState().name(), BizLogUtil.ExitReason.VERIFY_IDENTITY_ERROR);
                            final String errorMsg = GlassVoiceEnum.GV_CHECK_NOTSELF_OPERATE.getVoiceMessage();
                            // SDK_PAY_END is set first so doAiData ignores any further intent, and
                            // the exit runs 3000 ms later, the same length as the dialog's
                            // 3-second auto exit.
                            GlassStateMachine.setState(GlobalState.SDK_PAY_END);
                            ThreadUtils.executeDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //通知用户验证失败
                                    PaySDKWrapper.getInstance().exitBindingPay(false, false);
                                }
                            }, TAG, 3000);

                            NormalEventData data = new NormalEventData();
                            data.setMessage(errorMsg);
                            data.setSubMessage(mContext.getString(R.string.rokid_no_self_sub_msg));
                            data.setPriority(3);
                            data.setTopAnimViewResourceId("rokid_anim/rokid_no_self.json");
                            data.setAutoExitTimeInSeconds(3);
                            GlassStateMachine.pushEvent(EventState.ERROR_EVENT_SHOW_DIALOG, data);
                            // Reports ErrorCode.Q100563 to the host as the payment result.
                            PaySDKWrapper.getInstance().doPayResult(ErrorCode.Q100563.name(), ErrorCode.Q100563.getMessage());
                        }
                    }
                });
            }else {
                doConfirmPay(isClientIntent);
            }
        } else {
            TTSEventData data = new TTSEventData();
            data.setVoiceEnum(GlassVoiceEnum.GV_SAY_PAY_AMOUNT);
            data.setPriority(1);
            GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
        }
    }

    /**
     * Leaves the confirmation stage. It stops the countdown so no timeout fires during payment,
     * logs the confirm intent, shows the paying screen in pay scenes only, and then starts the
     * payment, waiting for the code parse if needed.
     */
    private void doConfirmPay(boolean isClientIntent){
        Log.i(TAG,"doConfirmPay="+isClientIntent);

        stopCountDown();
        BizLogUtil.confirmPayIntent(isClientIntent,getCurrentConfirmMethod());

        boolean isPay = true;
        // isPay decides both whether the paying screen appears here and which retry prompts doPay
        // uses.
        if (mScanResult!=null && mScanResult.extInfo!=null && !mScanResult.extInfo.equals("")){
            JSONObject extInfo = JSON.parseObject(mScanResult.extInfo);
            // scene 为 1 表示开门场景
            if (extInfo.containsKey("scene") && extInfo.getIntValue("scene") == 1){
                isPay = false;
            }
        }
        if (isPay) {
            NormalEventData data = new NormalEventData();
            data.setMessage(GlassVoiceEnum.GV_PAY_PAYING.getTipMessage());
            data.setAmount(mAmount);
            data.setShopName(mScanResult.shopName);
            data.setCurrencyType(mScanResult.transCurrency);
            data.setCurrencyTypeName(mScanResult.transCurrencyName);
            data.setTopAnimViewResourceId("rokid_anim/rokid_paying.json");
            data.setAnimInfinite(true);
            GlassStateMachine.pushEvent(EventState.PAY_EVENT_PAY_REQUEST_STARTED, data);
            DemoMode.getInstance().updateState("STEP_GLASS_CONFIRM_PAY");
        }

        startPayAndWaitForParseCode(isPay);
    }

    /**
     * Sends the payment request and maps every result onto state-machine events.
     */
    private void doPay(boolean isPay) {
        Log.i(TAG, "doPay,isPay = " + isPay);
        // A final local copy of mScanResult lets the callback keep using this scan even if reset
        // clears the field before the result arrives; the pay call passes the confirmed amount and
        // the code's currency and extInfo.
        final AlipayScanResult scanResult = mScanResult;
        //请求支付
        AlipayGlassSdk.getInstance(mContext).pay(mAmount, scanResult.transCurrency, scanResult.extInfo, new PayCallBack() {
            @Override
            public void onPayResult(String resultCode, String message, String subMsg, JSONObject result) {
                Log.i(TAG, "onPayResult resultCode:" + resultCode + ", message:" + message + ", subMsg:" + subMsg + ", result:" + result);
                // Results that arrive after the SDK exited are dropped without any event.
                if (GlassStateMachine.getState() == GlobalState.SDK_EXIT) {
                    Log.iu(TAG, "queryOrderStatus cancel loop because state=SDK_EXIT");
                    return;
                }
                // While retries remain, a Q100565 result moves back to SDK_AMOUNT_CONFIRM, asks
                // the user to confirm again with the mic open, restarts the countdown and sets
                // step 2 so the next confirm intent is accepted. The match tests whether the
                // ErrorCode name contains resultCode.
                if (ErrorCode.Q100565.name().contains(resultCode) && (--Q100565RetryTimes) > 0) {
                    GlassStateMachine.setState(GlobalState.SDK_AMOUNT_CONFIRM);
                    if (GlassUIHolder.getGlassUI() instanceof RokidGlassUI || GlassUIHolder.getGlassUI() instanceof GenieGlassUI) {
                        NormalEventData data = new NormalEventData();
                        data.setMessage(GlassVoiceEnum.GV_PAYSERVER_ISPENDING_CONFIRM_AGAIN.getVoiceMessage());
                        if(!isPay){
                            data.setMessage(GlassVoiceEnum.GV_PAYSERVER_ISPENDING_CONFIRM_OPENDOOR_AGAIN.getVoiceMessage());
                        }
                        data.setOpenMic(true);
                        GlassStateMachine.pushEvent(EventState.PAY_EVENT_ERROR, data);
                    } else {
                        TTSEventData data = new TTSEventData();
                        data.setVoiceEnum(GlassVoiceEnum.GV_PAYSERVER_ISPENDING_CONFIRM_AGAIN);
                        if(!isPay){
                            data.setVoiceEnum(GlassVoiceEnum.GV_PAYSERVER_ISPENDING_CONFIRM_OPENDOOR_AGAIN);
                        }
                        data.setPriority(2);
                        GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                    }
                    startCountDown(INPUTAMOUNT_CONFIRMPAY_SHOW_TIMES);
                    mConfirmStep = 2;
                    return;
                }
                // On a non-isQuark() device, a Q100560 result for a QR code without a preset
                // amount counts as an amount limit when the result's extInfo JSON has "nextLevel";
                // it goes to onAmountLimit instead of failing.
                if (ErrorCode.Q100560.name().contains(resultCode) && !mMetaInfo.isQuark() && !scanResult.isBle) {
                    if (TextUtils.isEmpty(scanResult.amount) && result != null && result.containsKey("extInfo")) {
                        String extInfoStr = result.getString("extInfo");
                        if (!TextUtils.isEmpty(extInfoStr)) {
                            JSONObject extInfo = JSON.parseObject(extInfoStr);
                            if (extInfo != null) {
                                if (extInfo.containsKey("nextLevel")) {
                                    onAmountLimit(extInfoStr);
                                    return;
                                }
                            }
                        }
                    }
                }
                // A Q100600 payment whose extInfo has "terminate" set to anything but "true" stays
                // retriable: the user is prompted again, the countdown restarts and the step
                // becomes 2. With no "terminate" key, or with "true", it falls through to the
                // final failure below.
                if (ErrorCode.Q100600.name().contains(resultCode) && isPay) {
                    if (result != null && result.containsKey("extInfo")) {
                        String extInfoStr = result.getString("extInfo");
                        if (!TextUtils.isEmpty(extInfoStr)) {
                            JSONObject extInfo = JSON.parseObject(extInfoStr);
                            if (extInfo != null && (extInfo.containsKey("terminate") && !Objects.equals(extInfo.getString("terminate"), "true"))) {
                                mConfirmMethodList.clear();
                                NormalEventData data = new NormalEventData();
                                // isQuark() devices speak the prompt and open a nod window; other
                                // devices show the failure screen with no auto exit, so the user
                                // can still confirm.
                                if (mMetaInfo.isQuark()) {
                                    GlassVoiceEnum pushVoiceEnum = GlassVoiceEnum.GV_EXCEED_MAX_LIMIT_SAY_CONFIRMPAY;
                                    data.setVoiceId(pushVoiceEnum.getVoiceId());
                                    data.setTtsMessage(pushVoiceEnum.getVoiceMessage());
                                    data.setMessage(pushVoiceEnum.getVoiceMessage());
                                    data.setPriority(3);
                                    GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                                    startImuDetectConfirm(true);
                                } else {
                                    data.setAmount(mAmount);
                                    data.setCurrencyType(scanResult.transCurrency);
                                    data.setCurrencyTypeName(scanResult.transCurrencyName);
                                    data.setShopName(scanResult.shopName);
                                    data.setAutoExitTimeInSeconds(0);
                                    data.setMessage(message);
                                    data.setPriority(3);
                                    data.setTopAnimViewResourceId("rokid_anim/rokid_common_error.json");
                                    GlassStateMachine.pushEvent(EventState.PAY_EVENT_FAILED, data);
                                }
                                startCountDown(INPUTAMOUNT_CONFIRMPAY_SHOW_TIMES);
                                mConfirmStep = 2;
                                return;
                            }
                        }
                    }
                }

                // In a pay scene the result screen's amount comes from extInfo.finalPayAmount and
                // a discount line from totalDiscount; a formatted "0.00" for either is ignored,
                // and a parse error falls back to mAmount.
                String amount = null;
                String discount = null;
                final NormalEventData data = new NormalEventData();
                if (isPay && result != null) {
                    if (result.containsKey("extInfo")) {
                        String extInfoStr = result.getString("extInfo");
                        if (!TextUtils.isEmpty(extInfoStr)) {
                            try {
                                JSONObject extInfo = JSON.parseObject(extInfoStr);
                                if (extInfo.containsKey("finalPayAmount")) {
                                    amount = StringUtils.formatAmount(extInfo.getString("finalPayAmount"));
                                    if (!TextUtils.isEmpty(amount) && !"0.00".equals(amount)) {
                                        data.setAmount(amount);
                                    }
                                }

                                if (extInfo.containsKey("totalDiscount")) {
                                    discount = StringUtils.formatAmount(extInfo.getString("totalDiscount"));
                                    if (!TextUtils.isEmpty(discount) && !"0.00".equals(discount)) {
                                        data.setSubMessage("优惠已减" + discount + "元");
                                    }
                                }
                                Log.i(TAG, "setAmountFrom confirmPay amount = " + data.getAmount() + ",discount = " + data.getSubMessage());
                            } catch (Exception e) {
                                Log.w(TAG, "parse extInfo error",e);
                                data.setAmount(mAmount);
                            }
                        }
                    } else if (result.containsKey("finalPayAmount") && result.containsKey("totalDiscount")) {
                        //websync
                        amount = StringUtils.formatAmount(result.getString("finalPayAmount"));
                        // Results that carry finalPayAmount and totalDiscount at the top level
                        // rather than inside extInfo; both keys must be present to take this
                        // branch.
                        if (!TextUtils.isEmpty(amount) && !"0.00".equals(amount)) {
                            data.setAmount(amount);
                        }

                        discount = StringUtils.formatAmount(result.getString("totalDiscount"));
                        if (!TextUtils.isEmpty(discount) && !"0.00".equals(discount)) {
                            data.setSubMessage("优惠已减" + discount + "元");
                        }
                        Log.i(TAG, "setAmountFrom websync amount = " + data.getAmount() + ",discount = " + data.getSubMessage());
                    } else {
                        data.setAmount(mAmount);
                        Log.i(TAG, "setAmountFrom norma amount = " + data.getAmount());
                    }
                }


                // An empty or "0.00" amount, including door scenes and null results that skipped
                // the block above, falls back to the amount the user confirmed.
                if (TextUtils.isEmpty(data.getAmount()) || "0.00".equals(data.getAmount())) {
                    data.setAmount(mAmount);
                    Log.i(TAG, "setAmountFrom final normal amount = " + data.getAmount());
                }

                data.setCurrencyType(scanResult.transCurrency);
                data.setCurrencyTypeName(scanResult.transCurrencyName);
                data.setShopName(scanResult.shopName);

                data.setAutoExitTimeInSeconds(3);

                if (GlassSDKImpl.sIsDemoMode) {
                    Map<String, Object> client_command_params = new HashMap<>();
                    client_command_params.put("sIsDemoMode", GlassSDKImpl.sIsDemoMode);
                    data.setClient_command_params(client_command_params);
                }
                // resultCode "9000" is shown as success for 5 seconds, "1003" with the network
                // animation, and any other code as a common failure; for Q100596 the spoken text
                // is the code's note message instead of the server message.
                if ("9000".equals(resultCode)) {
                    data.setMessage(message);
                    data.setPriority(3);
                    data.setTopAnimViewResourceId("rokid_anim/rokid_pay_success.json");
                    data.setAutoExitTimeInSeconds(5);
                    GlassStateMachine.pushEvent(EventState.PAY_EVENT_SUCCESS, data);
                } else if ("1003".equals(resultCode)) {
                    data.setMessage(message);
                    data.setPriority(3);
                    data.setTopAnimViewResourceId("rokid_anim/rokid_net_error.json");
                    GlassStateMachine.pushEvent(EventState.PAY_EVENT_FAILED, data);
                } else {
                    if (TextUtils.equals(resultCode,ErrorCode.Q100596.name())){
                        data.setTtsMessage(ErrorCode.Q100596.getNoteMsg());
                    }else {
                        data.setTtsMessage(message);
                    }
                    data.setMessage(message);
                    data.setPriority(3);
                    data.setTopAnimViewResourceId("rokid_anim/rokid_common_error.json");
                    GlassStateMachine.pushEvent(EventState.PAY_EVENT_FAILED, data);
                }
                DemoMode.getInstance().updateState("STEP_GLASS_PAY_SUCCESS");

                // The state moves to SDK_PAY_END before the result goes to PaySDKWrapper, so
                // intents and scan results that arrive later are ignored.
                GlassStateMachine.setState(GlobalState.SDK_PAY_END);
                PaySDKWrapper.getInstance().doPayResult(resultCode, message);
            }
        });
    }

    /**
     * Pays immediately when the code has already been parsed; otherwise a worker waits up to 5 s
     * on the latch that onParseCodeResult(true) releases. A timeout or an interrupt leaves
     * isWaitSucc false, shows an unknown-result dialog and reports ErrorCode.Q100570.
     */
    private void startPayAndWaitForParseCode(boolean isPay) {
        Log.i(TAG, "startPayAndWaitForParseCode,isPay = " + isPay + ",parseCodeSuccess = " + mParseCodeSuccess.get());
        if (mParseCodeSuccess.get()) {
            doPay(isPay);
        } else {
            // The wait runs on a worker, so a caller inside doAiData returns and releases the
            // instance lock instead of holding it for up to 5 s.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "wait for parse code success");
                    boolean isWaitSucc = false;
                    try {
                        isWaitSucc = m_waitForParseCodeSuccesslatch.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Log.i(TAG, "wait for parse code success,InterruptedException");
                    }
                    if (isWaitSucc) {
                        doPay(isPay);
                    } else {
                        if (GlassUIHolder.getGlassUI() instanceof RokidGlassUI || GlassUIHolder.getGlassUI() instanceof GenieGlassUI) {
                            NormalEventData data = new NormalEventData();
                            data.setMessage("支付结果未知");
                            data.setSubMessage("请和商家确认");
                            data.setTopAnimViewResourceId("rokid_anim/rokid_exit.json");
                            data.setAutoExitTimeInSeconds(3);
                            data.setIgnoreCommandExit(true);
                            GlassStateMachine.pushEvent(EventState.ERROR_EVENT_SHOW_DIALOG, data);
                        } else {
                            NormalEventData data = new NormalEventData();
                            data.setMessage("支付结果未知，请和商家确认");
                            data.setAutoExitTimeInSeconds(3);
                            data.setIgnoreCommandExit(true);
                            GlassStateMachine.pushEvent(EventState.ERROR_EVENT_SHOW_DIALOG, data);
                        }
                        PaySDKWrapper.getInstance().doPayResult(ErrorCode.Q100570.name(), ErrorCode.Q100570.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Currency unit for spoken prompts: 元 when nothing is scanned, the renminbi name also mapped
     * to 元, and any other name, null included, returned unchanged.
     */
    private String getCurrencyName() {
        if (mScanResult == null) {
            return "元";
        }
        String currencyName = mScanResult.transCurrencyName;
        if ("人民币".equals(currencyName)) {
            currencyName = "元";
        }
        return currencyName;
    }

    /**
     * Creates the shared instance on first use; the second check inside the class lock keeps two
     * racing first callers from each creating one.
     */
    public static AsrIntentManager getInstance() {
        if (asrManager == null) {
            synchronized (AsrIntentManager.class) {
                if (asrManager == null) {
                    asrManager = new AsrIntentManager();
                }
            }
        }
        return asrManager;
    }

    /**
     * Stores the three references and does nothing else; it must come before every other entry
     * point because mContext and mMetaInfo are used without null checks.
     */
    public void aiInit(Context context, GlassMetaInfo glassMetaInfo, GlassSDKCallback glassSDKCallback) {
        mContext = context;
        mMetaInfo = glassMetaInfo;
        mGlassCallback = glassSDKCallback;
    }

    /**
     * Starts a new session: clears amount, scan, limit payload, identity result and quick-mode
     * state, restores retry budget, step and voice-only confirmation, recreates the parse latch
     * and closes any gesture window. It locks the instance like doAiData, so no intent is handled
     * halfway through a reset.
     */
    public synchronized void reset(boolean needParseAmount) {
        Log.i(TAG, "reset--" + needParseAmount);
        mAmount = null;
        mQuarkQuickModeAmountLimit = "0";
        mParseCodeSuccess.set(false);
        mScanResult = null;
        mAmountLimitExtInfo = null;
        mViResult = null;
        Q100565RetryTimes = 999;
        mConfirmStep = 1;
        isVIVerifying = false;
        isQuarkQuickmode = false;
        mConfirmMethodList.clear();
        mConfirmMethodList.add("ACTION_VOICE");

        // A new latch for each session, since a released CountDownLatch cannot be armed again.
        m_waitForParseCodeSuccesslatch = new CountDownLatch(1);
        setCurrentConfirmMethod("ACTION_VOICE");
        if(isImuGestureRecognizing){
            releaseIMU();
        }
        // Optionally seeds the amount from the scan parameters; PAY_INIT_AMOUNT takes priority and
        // is formatted to two decimals, so "12.5" becomes "12.50".
        if (needParseAmount) {
            try {
                Map<String, Object> scanParams = PaySDKWrapper.getScanParams();
                if (scanParams.containsKey("PAY_INIT_AMOUNT") && scanParams.containsKey("PAY_INIT_AMOUNT")) {
                    String amount = (String) scanParams.get("PAY_INIT_AMOUNT");
                    if (amount != null) {
                        amount = String.format("%.2f", Double.parseDouble(amount));

                        mAmount = amount;
                        // The limit was set back to "0" above, so this is true only for an amount
                        // of 0 or less; with "12.50", 0 >= 12.5 is false.
                        setQuarkQuickMode(!TextUtils.isEmpty(mAmount) && !TextUtils.isEmpty(mQuarkQuickModeAmountLimit)
                                && Double.parseDouble(mQuarkQuickModeAmountLimit) >= Double.parseDouble(mAmount));
                        Log.i(TAG, "parse initAmount=" + mAmount);
                        return;
                    }
                }

                // Otherwise the amount is extracted from the wake-up speech text by
                // JNIInterface.extractJAmount and kept only when it lies in the valid CNY range.
                if (scanParams.containsKey("PAY_INIT_ASR")) {
                    String amount = (String) scanParams.get("PAY_INIT_ASR");
                    double arouseAmount = JNIInterface.extractJAmount(amount);
                    amount = String.format("%.2f", arouseAmount);
                    Log.i(TAG, "arouseAmount=" + amount);
                    if (GStringUtils.checkAmountValidityRange(amount, "CNY") == GStringUtils.PayAmountValidity.VALID) {
                        mAmount = amount;
                        setQuarkQuickMode(!TextUtils.isEmpty(mAmount) && !TextUtils.isEmpty(mQuarkQuickModeAmountLimit)
                                && Double.parseDouble(mQuarkQuickModeAmountLimit) >= Double.parseDouble(mAmount));
                    }
                }
            } catch (Exception e) {
                // Parse or cast failures are logged and leave the amount as it was set up to that
                // point.
                Log.w(TAG, "reset err", e);
            }
        }
    }

    /**
     * 广播中的意图
     */
    public synchronized void doAiData(final String content, final Map<String, String> ext) {
        // Handles one intent JSON while holding the instance lock. It reads intentAction, amount,
        // currency and replyContent, drops intents that are disabled or arrive in the wrong state,
        // dispatches by the job operate type, and finally shows or speaks any replyContent. Every
        // exception is logged and swallowed.
        final GlobalState state = GlassStateMachine.getState();
        Log.i(TAG, "doAiData = " + content + ",operate = " + mMetaInfo.getJobOperateType() + ",curState = " + state
                + " confirmMethodList = " + getConfirmMethod() + ",currentConfirmMethod=" + getCurrentConfirmMethod());
        try {
            JSONObject aiData = JSON.parseObject(content);
            String intentAction = aiData.getString("intentAction");
            String amount = StringUtils.formatAmount(aiData.getString("amount"));
            String currency = aiData.getString("currency");
            String replyContent = aiData.getString("replyContent");

            // The confirm method list is reset only when the JSON has a key named
            // "confirm_amount", not when intentAction has that value; confirmMethod and
            // verifyMethod come from the same object.
            if(aiData.containsKey(INTENTACTION_CONFIRMAMOUNT)) {
                mConfirmMethodList.clear();
                setCurrentConfirmMethod("ACTION_VOICE");
                setConfirmMethod(aiData.getString("confirmMethod"), aiData.getString("verifyMethod"));
                Log.i(TAG,"doAiData  confirmMethodList: " + getConfirmMethod() + " currentConfirmMethod: " + getCurrentConfirmMethod());
            }

            boolean isClientIntent = false;
            if(aiData.containsKey("isClientIntent")){
                isClientIntent = aiData.getBoolean("isClientIntent");
            }

            // Intents produced on the device are logged and then ignored unless the business
            // config clientIntentEnable, false by default, is on.
            if (isClientIntent) {
                final boolean clientIntentEnable = GlobalConfig.getInstance().getConfig("business", "clientIntentEnable", Boolean.FALSE).booleanValue();
                AlipayLoggerFactory.getBehaviorLogger()
                    .add("glass_client_intent")
                    .param("param1", intentAction)
                    .param("param2", String.valueOf(clientIntentEnable))
                    .submit();

                if (!clientIntentEnable) {
                    // 端侧意图不执行
                    return;
                }
            }

            BizLogUtil.intentIgnoreSkip(intentAction, state.name(), content);

            // During SDK_PAY_BEGIN only exit_pay and confirm_pay pass, unless mConfirmStep is 2
            // after a retriable payment result.
            if (state == GlobalState.SDK_EXIT || state == GlobalState.SDK_PAY_END||state==GlobalState.SDK_EXITING) {//退出之后所有命令应该忽略,支付结束之后所有命令应该忽略
                return;
            } else if (state == GlobalState.SDK_PAY_BEGIN && !INTENTACTION_EXITPAY.equals(intentAction)
                    && !INTENTACTION_CONFIRMPAY.equals(intentAction) && 2 != mConfirmStep) {
                return;
            }

            boolean isPay = true;
            if (mScanResult != null && !TextUtils.isEmpty(mScanResult.extInfo)) {
                // 开门场景不能处理确认支付意图
                JSONObject extInfoObject = JSON.parseObject(mScanResult.extInfo);
                if (extInfoObject.containsKey("scene") && extInfoObject.getIntValue("scene") == 1) {
                    isPay = false;
                }
            }
            // Payment flow; the GLASS_BIND branch below handles only exit intents.
            if(Objects.equals(mMetaInfo.getJobOperateType(), "GLASS_PAY_MEDIA")){
                switch (intentAction){
                    case INTENTACTION_CONFIRMAMOUNT:
                    case INTENTACTION_MODIFYAMOUNT:
                        Log.i(TAG,"doAiData: " + intentAction + ",amount=" + amount + ",currency=" + currency
                                + ",replyContent=" + replyContent + ",isPay=" + isPay);

                        Log.i(TAG,"doAiData: " + intentAction + ",isCommonQuickModeEnable=" + isCommonQuickModeEnable()
                                + ",isVIQuickModeEnable=" + isVIQuickModeEnable());

                        // Marks a prompt as just played for onCountDownTick's repeat timing; a
                        // later startCountDown in this branch sets it back to 0.
                        mLastPlayVoiceTime = System.currentTimeMillis();// not play tts msg

                        // An amount spoken before any scan is kept through setAmount, which only
                        // stores it while no code is scanned; setScanResultAfterConfirmMethod
                        // later validates and uses it.
                        if (mScanResult == null) {
                            NormalEventData errorData = new NormalEventData();
                            errorData.setMessage(GlassVoiceEnum.GV_PLEASE_SCANCODE_FIRST.getVoiceMessage());
                            errorData.setPriority(1);
                            GlassStateMachine.pushEvent(EventState.SCAN_EVENT_ERROR, errorData);

                            setAmount(amount);
                            return;
                        } else {
                            // BLE codes carry their own amount, so a spoken amount is rejected
                            // with a prompt.
                            if (mScanResult!=null && mScanResult.isBle) {
                                if (GlassUIHolder.getGlassUI() instanceof RokidGlassUI || GlassUIHolder.getGlassUI() instanceof GenieGlassUI) {
                                    NormalEventData confirmPayRejectedEvent = new NormalEventData();
                                    confirmPayRejectedEvent.setMessage(GlassVoiceEnum.GV_NFC_PAY_AMOUNT_CANNOT_MODIFY.getVoiceMessage());
                                    confirmPayRejectedEvent.setOpenMic(true);
                                    GlassStateMachine.pushEvent(EventState.PAY_EVENT_ERROR, confirmPayRejectedEvent);
                                } else {
                                    TTSEventData data = new TTSEventData();
                                    data.setVoiceEnum(GlassVoiceEnum.GV_NFC_PAY_AMOUNT_CANNOT_MODIFY);
                                    data.setPriority(1);
                                    GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                                }
                                return;
                            }

                            // When checkAmountInvalid returns 0 for the code's preset amount at a
                            // minimum of 0.01, the amount is treated as fixed and spoken back
                            // instead of being changed.
                            if (mScanResult!=null && GStringUtils.checkAmountInvalid(mScanResult.amount, 0.01, mScanResult.transCurrency) == 0) {
                                TTSEventData ttsMsg = new TTSEventData();
                                ttsMsg.setVoiceEnum(GlassVoiceEnum.GV_ORDERAMOUNT_CANNOT_MODIFY);
                                ttsMsg.setPriority(1);
                                ttsMsg.setVoiceMsg(mScanResult.amount);
                                ttsMsg.setTransCurrencyName(getCurrencyName());
                                GlassStateMachine.pushEvent(EventState.TTS_EVENT, ttsMsg);
                                return;
                            }

                            // isQuark() devices accept only CNY here; an empty currency still
                            // passes.
                            if(mMetaInfo.isQuark() && (!TextUtils.isEmpty(currency) && !"CNY".equalsIgnoreCase(currency))){
                                GlassVoiceEnum pushVoiceEnum = GlassVoiceEnum.GV_PAY_CURRENCY_NOT_ALLOW;
                                TTSEventData data = new TTSEventData();
                                data.setVoiceEnum(pushVoiceEnum);
                                data.setPriority(1);
                                data.setVoiceMsg(mScanResult.amount);
                                GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                                startCountDown(INPUTAMOUNT_CONFIRMPAY_SHOW_TIMES);
                                GenieGlassUI.pushToast(mGlassCallback,pushVoiceEnum.getVoiceMessage());
                                return;
                            }

                            //校验下金额有效性
                            GStringUtils.PayAmountValidity mAmountVaildityResult = GStringUtils.checkAmountValidityRange(amount, mScanResult.transCurrency);
                            // An out-of-range amount is rejected with a prompt, except in
                            // SDK_AMOUNT_LIMIT where it is accepted; break only leaves the switch,
                            // so replyContent is still handled.
                            if (mAmountVaildityResult != GStringUtils.PayAmountValidity.VALID && !(state == GlobalState.SDK_AMOUNT_LIMIT)) {
                                playAmountErrorTTS(mAmountVaildityResult, amount);
                                break;
                            }

                            mAmount = StringUtils.formatAmount(amount);
                            // In the amount-limit state a new amount shows the scan result again
                            // instead of the usual confirmation prompt.
                            if (GlassStateMachine.getState() == GlobalState.SDK_AMOUNT_LIMIT) {
                                showScanResult(mScanResult, false);
                                break;
                            }

                            // The isQuarkQuickmode mode applies when the limit minus the amount is
                            // at least 0; a non-numeric value throws here, is logged, and leaves
                            // the flag unchanged.
                            try {
                                setQuarkQuickMode(!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(mQuarkQuickModeAmountLimit) &&
                                        Double.parseDouble(mQuarkQuickModeAmountLimit) - Double.parseDouble(amount) >= 0);
                            } catch (Exception e) {
                                Log.i(TAG,"setQuarkQuickmode error: " + e.getMessage());
                            }

                            AmountEventData eventData = new AmountEventData();
                            eventData.setAmount(amount);
                            // Prompt variants: gesture quick mode asks for the head gesture and
                            // opens a nod window when nod is allowed, tap quick mode asks for a
                            // key press, and the default asks the user to say confirm.
                            if (isCommonQuickModeEnable()) {
                                GlassVoiceEnum pushVoiceEnum = GlassVoiceEnum.GV_WILL_PAYXXYUAN_HEAD_COMFIRMPAY;
                                eventData.setTitle(pushVoiceEnum.getTipMessage());

                                eventData.setTtsMessage(GlassVoiceEnum.GV_WILL_PAYXXYUAN_HEAD_COMFIRMPAY.getVoiceMessage(eventData.getAmount(), getCurrencyName()));
                                eventData.setVoiceId(pushVoiceEnum.getVoiceId());
                                if(QuickConfirmMethod.isNODConfirm(mConfirmMethodList)){
                                    startImuDetectConfirm(true);
                                }
                            } else if(isVIQuickModeEnable()){
                                GlassVoiceEnum pushVoiceEnum = GlassVoiceEnum.GV_WILL_PAYXXYUAN_AND_KEY_CONFIRMPAY;
                                eventData.setTitle(pushVoiceEnum.getTipMessage());
                                eventData.setTtsMessage(GlassVoiceEnum.GV_WILL_PAYXXYUAN_AND_KEY_CONFIRMPAY.getVoiceMessage(eventData.getAmount(), getCurrencyName()));
                                eventData.setVoiceId(pushVoiceEnum.getVoiceId());
                            } else {
                                GlassVoiceEnum pushVoiceEnum = GlassVoiceEnum.GV_WILL_PAYXXYUAN_AND_SAY_CONFIRMPAY;
                                eventData.setTitle(pushVoiceEnum.getTipMessage());
                                eventData.setTtsMessage(GlassVoiceEnum.GV_WILL_PAYXXYUAN_AND_SAY_CONFIRMPAY.getVoiceMessage(eventData.getAmount(), getCurrencyName()));
                                eventData.setVoiceId(pushVoiceEnum.getVoiceId());
                            }
                            eventData.setCurrencyType(mScanResult.transCurrency);
                            eventData.setCurrencyTypeName(mScanResult.transCurrencyName);
                            eventData.setCurrencyVoiceTypeName(getCurrencyName());
                            eventData.setQuickMode(isCommonQuickModeEnable());
                            // Publishes the prompt, restarts the countdown and enters
                            // SDK_AMOUNT_CONFIRM, the state that makes an expired countdown report
                            // ErrorCode.Q100574.
                            GlassStateMachine.pushEvent(EventState.PAY_EVENT_NEED_CONFIRM, eventData);

                            DemoMode.getInstance().updateState("STEP_GLASS_ENTER_AMOUNT");

                            startCountDown(INPUTAMOUNT_CONFIRMPAY_SHOW_TIMES);

                            BizLogUtil.confirmAmountIntent(amount);
                            BizLogUtil.reportIntent(intentAction, amount, replyContent);
                            GlassStateMachine.setState(GlobalState.SDK_AMOUNT_CONFIRM);
                        }
                        break;
                    case INTENTACTION_NORMAL_CONFIRM:
                        // NORMAL_CONFIRM during the amount limit asks the server to raise the
                        // limit instead of paying.
                        if (state == GlobalState.SDK_AMOUNT_LIMIT) {
                            requestBrokeAmountLimit();
                            break;
                        }
                        checkConfirmPay(intentAction, amount, replyContent, isPay, isClientIntent);
                        break;
                    case INTENTACTION_CONFIRMPAY:
                    case INTENTACTION_CONFIRM_OPENDOOR:
                        // Explicit confirm_pay and door confirmations are ignored while the amount
                        // limit is pending.
                        if (state == GlobalState.SDK_AMOUNT_LIMIT) {
                            Log.w(TAG, "handleConfirmPay, curState=" + state);
                            return;
                        }
                        checkConfirmPay(intentAction, amount, replyContent, isPay, isClientIntent);
                        break;
                    // Exit intents for either scene; on a BLE code an exit_pay in a door scene or
                    // a door cancel in a pay scene is ignored.
                    case INTENTACTION_EXITPAY:
                    case INTENTACTION_CANCEL_OPENDOOR:
                    case INTENTACTION_NORMAL_CANCEL:
                        if (mScanResult!=null && mScanResult.isBle){
                            if(intentAction.equalsIgnoreCase(INTENTACTION_EXITPAY) && !isPay){
                                Log.i(TAG,"scan result is ble, isPay = false,ignore INTENTACTION_CONFIRMPAY");
                                return;
                            } else if(intentAction.equalsIgnoreCase(INTENTACTION_CANCEL_OPENDOOR) && isPay){
                                Log.i(TAG,"scan result is ble, isPay = true,ignore INTENTACTION_CONFIRM_OPENDOOR");
                                return;
                            }
                        }

                        // The "action" field names the method, for example ACTION_SHAKE from the
                        // shake gesture; voice exits default to ACTION_VOICE_EXIT.
                        String confirmMethod = aiData.getString("action");
                        if(TextUtils.isEmpty(confirmMethod)){
                            confirmMethod = "ACTION_VOICE_EXIT";
                        }
                        GlassSDKImpl.onEvent(CONFIRM_METHOD_EVENT,confirmMethod,null,mGlassCallback);
                        BizLogUtil.exitPayIntent(isClientIntent,confirmMethod);

                        // Reports ErrorCode.Q100571 and stops the countdown before the exit
                        // message, so no timeout fires during the exit.
                        PaySDKWrapper.getInstance().doPayResult(ErrorCode.Q100571.name(), ErrorCode.Q100571.getMessage());
                        stopCountDown();

                        Log.i(TAG, "receive INTENTACTION_EXITPAY, jobOperate=" + mMetaInfo.getJobOperateType() + ",isClientIntent = " + isClientIntent);
                        // Here only one of the two dedicated UI types gets an exit dialog; the
                        // other and every remaining UI get the spoken message.
                        if (GlassUIHolder.getGlassUI() instanceof RokidGlassUI) {
                            if(isPay) {
                                NormalEventData data = new NormalEventData();
                                data.setMessage(GlassVoiceEnum.GV_NEAR_OVERTIME_EXIT.getVoiceMessage());
                                data.setTopAnimViewResourceId("rokid_anim/rokid_exit.json");
                                data.setAutoExitTimeInSeconds(3);
                                data.setIgnoreCommandExit(true);
                                GlassStateMachine.pushEvent(EventState.ERROR_EVENT_SHOW_DIALOG, data);
                            } else {
                                NormalEventData data = new NormalEventData();
                                data.setMessage(GlassVoiceEnum.GV_NEAR_OPEN_DOOR_OVERTIME_EXIT.getVoiceMessage());
                                data.setTopAnimViewResourceId("rokid_anim/rokid_exit.json");
                                data.setAutoExitTimeInSeconds(3);
                                data.setIgnoreCommandExit(true);
                                GlassStateMachine.pushEvent(EventState.ERROR_EVENT_SHOW_DIALOG, data);
                            }
                        }else{
                            if(isPay) {
                                TTSEventData data = new TTSEventData();
                                data.setVoiceEnum(GlassVoiceEnum.GV_NEAR_OVERTIME_EXIT);
                                data.setPriority(2);
                                GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                            } else {
                                TTSEventData data = new TTSEventData();
                                data.setVoiceEnum(GlassVoiceEnum.GV_NEAR_OPEN_DOOR_OVERTIME_EXIT);
                                data.setPriority(2);
                                GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                            }
                        }
                        DemoMode.getInstance().updateState("STEP_GLASS_PAY_USERCANCEL");
                        PaySDKWrapper.getInstance().exitBindingPay(false, true);
                        break;
                    case INTENTACTION_NON_PAYAMOUNT:
                        // Handled only on isQuark() devices: restarts the countdown, then plays
                        // the optional "tts" text and pushes the optional "toast" when a host
                        // callback exists.
                        if(mMetaInfo.isQuark()){
                            startCountDown(INPUTAMOUNT_CONFIRMPAY_SHOW_TIMES);
                            String tts = aiData.getString("tts");
                            String toast = aiData.getString("toast");

                            if(!TextUtils.isEmpty(tts)){
                                TTSEventData ttsEventData = new TTSEventData();
                                ttsEventData.setVoiceMsg(tts);
                                ttsEventData.setPriority(1);
                                GlassStateMachine.pushEvent(EventState.TTS_EVENT, ttsEventData);
                            }

                            if(!TextUtils.isEmpty(toast)){
                                if(mGlassCallback != null ){
                                    GenieGlassUI.pushToast(mGlassCallback,toast);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else if(Objects.equals(mMetaInfo.getJobOperateType(), "GLASS_BIND")) {
                switch (intentAction) {
                    case INTENTACTION_EXITPAY:
                    case INTENTACTION_EXITBINDING:
                        Log.i(TAG, "receive INTENTACTION_EXITBINDING");
                        if (GlassUIHolder.getGlassUI() instanceof RokidGlassUI) {
                            NormalEventData data = new NormalEventData();
                            data.setMessage(GlassVoiceEnum.GV_NEAR_OVERTIME_EXIT.getVoiceMessage());
                            data.setTopAnimViewResourceId("rokid_anim/rokid_exit.json");
                            data.setAutoExitTimeInSeconds(3);
                            data.setIgnoreCommandExit(true);
                            GlassStateMachine.pushEvent(EventState.ERROR_EVENT_SHOW_DIALOG, data);
                        } else {
                            TTSEventData data = new TTSEventData();
                            data.setVoiceEnum(GlassVoiceEnum.GV_NEAR_OVERTIME_EXIT);
                            data.setPriority(1);
                            GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                        }
                        PaySDKWrapper.getInstance().exitBindingPay(false, true);
                        break;
                    default:
                        break;
                }
            }
            // Runs after any intent that did not return early, so the reply follows whatever
            // prompt was pushed above.
            if (!TextUtils.isEmpty(replyContent)) {
                Log.i(TAG, "replyContent is not empty");
                if (GlassUIHolder.getGlassUI() instanceof RokidGlassUI || GlassUIHolder.getGlassUI() instanceof GenieGlassUI) {
                    NormalEventData confirmPayRejectedEvent = new NormalEventData();
                    confirmPayRejectedEvent.setMessage(replyContent);
                    GlassStateMachine.pushEvent(EventState.PAY_EVENT_ERROR, confirmPayRejectedEvent);
                } else {
                    TTSEventData data = new TTSEventData();
                    data.setVoiceMsg(replyContent);
                    data.setPriority(1);
                    GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }

    private void playAmountErrorTTS(GStringUtils.PayAmountValidity mAmountVaildityResult, String amount) {
        if (mAmountVaildityResult == GStringUtils.PayAmountValidity.INVALID_BELOW_MIN) {
            if (GlassUIHolder.getGlassUI() instanceof RokidGlassUI || GlassUIHolder.getGlassUI() instanceof GenieGlassUI) {
                NormalEventData data = new NormalEventData();
                data.setMessage(GlassVoiceEnum.GV_AMOUNT_NEED_ABOVE_O.getVoiceMessage(0.01 + getCurrencyName()));
                data.setOpenMic(true);
                GlassStateMachine.pushEvent(EventState.PAY_EVENT_ERROR, data);
            } else {
                TTSEventData data = new TTSEventData();
                data.setVoiceEnum(GlassVoiceEnum.GV_AMOUNT_NEED_ABOVE_O);
                data.setPriority(1);
                data.setVoiceMsg(0.01 + getCurrencyName());
                GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
            }
        } else if (mAmountVaildityResult == GStringUtils.PayAmountValidity.VALID_EXCEED_MAX) {
            if(GlassUIHolder.getGlassUI() instanceof GenieGlassUI){
                NormalEventData data = new NormalEventData();
                data.setMessage(GlassVoiceEnum.GV_AMOUNT_EXCEED_MAX_LIMIT.getVoiceMessage(1000.00+getCurrencyName()));
                data.setOpenMic(true);
                GlassStateMachine.pushEvent(EventState.PAY_EVENT_ERROR,data);
            }
        } else {
            if (GlassUIHolder.getGlassUI() instanceof RokidGlassUI || GlassUIHolder.getGlassUI() instanceof GenieGlassUI) {
                NormalEventData data = new NormalEventData();
                data.setMessage(GlassVoiceEnum.GV_PAY_SAY_MODIFY_AMOUNT.getTipMessage());
                data.setOpenMic(true);
                GlassStateMachine.pushEvent(EventState.PAY_EVENT_ERROR, data);
            } else {
                TTSEventData data = new TTSEventData();
                data.setVoiceEnum(GlassVoiceEnum.GV_PAY_SAY_MODIFY_AMOUNT);
                data.setPriority(1);
                GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
            }
        }
    }

    public VerifyIdentityWrapper.ViDataResultWrap getViResult() {
        return mViResult;
    }

    public String getAmount() {
        return mAmount;
    }

    public AlipayScanResult getScanResult() {
        return mScanResult;
    }

    /**
     * Unwraps a host message whose type sits under bizType or BizType and whose payload is the
     * string field "content". Only the intentData type is handled: on glass devices the content
     * goes to doAiData unless it is a partner intent in a payment scene, and the host callback
     * always receives it. Returns true for intentData messages, whether or not they were processed
     * locally.
     */
    public boolean handleAiData(String data, String sessionId, final Map<String, String> ext) {
        Log.d(TAG, "handleAiData data =" + data);
        boolean isIntentResult = false;
        try {
            //统一处理
            JSONObject aiData = JSON.parseObject(data);
            String bizType = null;
            if (aiData.containsKey("bizType")) {
                bizType = aiData.getString("bizType");
            } else if (aiData.containsKey("BizType")) {
                bizType = aiData.getString("BizType");
            }
            final String fiContent = aiData.getString("content");
            Map<String, Object> mapEx = null;
            if (ext != null) {
                // ext is copied into an Object-valued map for the host callback; doAiData still
                // receives the original map.
                mapEx = new HashMap<String, Object>(ext);
            }

            if (TextUtils.equals(bizType, BIZ_TYPE_AI)) {
                isIntentResult = true;

                GlassSceneData glassSceneData = AlipayGlassSdk.getInstance(mContext).getSceneData();
                if(mMetaInfo.isGlass() && (!mMetaInfo.isIntentFromPartner() || !glassSceneData.isPayment())){
                    // Running on the serial TAG queue keeps intents in arrival order with
                    // onGlassNotify and setScanResult work; the confirm method is set to voice
                    // first because this path carries speech intents.
                    ThreadUtils.executeSerially(new Runnable() {
                        @Override
                        public void run() {
                            setCurrentConfirmMethod("ACTION_VOICE");
                            doAiData(fiContent, ext);
                        }
                    }, TAG, TAG);
                }

                Log.d(TAG, "onViIntentResult=" + BIZ_TYPE_AI + "," + fiContent);
                mGlassCallback.onViIntentResult(BIZ_TYPE_AI, fiContent, mapEx);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return isIntentResult;
    }

    /**
     * A true result records success and releases the latch; false only records it, so a payment
     * already waiting keeps waiting until its 5 s timeout.
     */
    public void onParseCodeResult(boolean result) {
        mParseCodeSuccess.set(result);
        if (result) {
            if (m_waitForParseCodeSuccesslatch != null) {
                m_waitForParseCodeSuccesslatch.countDown();
            }
        }
    }

    /**
     * Stores a spoken amount, but a preset amount on the code always wins, so code amount "8" and
     * spoken "20" leave formatAmount("8"). A QR scan then enters SDK_AMOUNT_CONFIRM and pushes
     * PAY_EVENT_SET_AMOUNT, a BLE scan enters SDK_AMOUNT_CONFIRM with the code's amount or null,
     * and with no scan the amount is only saved.
     */
    public void setAmount(String amount) {
        amount = StringUtils.formatAmount(amount);
        Log.i(TAG, "setAmount=" + amount + ", mAmount=" + mAmount);
        if (mScanResult != null && !TextUtils.isEmpty(mScanResult.amount)) {
            mAmount = StringUtils.formatAmount(mScanResult.amount);
        } else {
            if (!TextUtils.equals(mAmount, amount)) {
                BizLogUtil.confirmAmountIntent(mAmount);
            }
            mAmount = amount;
        }
        boolean isBleScan = (mScanResult!=null && mScanResult.isBle);
        if (mScanResult != null && !isBleScan) {
            GlassStateMachine.setState(GlobalState.SDK_AMOUNT_CONFIRM);

            AmountEventData eventData = new AmountEventData();
            eventData.setAmount(mAmount);
            eventData.setTitle(GlassVoiceEnum.GV_WILL_PAYXXYUAN_AND_SAY_OK.getTipMessage());
            eventData.setShopName(mScanResult.shopName);
            eventData.setQuickMode(isCommonQuickModeEnable());
            GlassStateMachine.pushEvent(EventState.PAY_EVENT_SET_AMOUNT, eventData);

            DemoMode.getInstance().updateState("STEP_GLASS_ENTER_AMOUNT");

        } else if (isBleScan) {
            GlassStateMachine.setState(GlobalState.SDK_AMOUNT_CONFIRM);
            if (mScanResult.amount != null) {
                mAmount = StringUtils.formatAmount(mScanResult.amount);
            } else {
                mAmount = null;
            }
        }
    }

    /**
     * Replaces the allowed confirmation methods with the parsed JSON string array, or an empty
     * list when it parses to null, and records the verify method. Releasing the latch ends
     * setScanResult's 1 s wait early. Because the list object is replaced, a list obtained earlier
     * from getConfirmMethod no longer follows the session.
     */
    public void setConfirmMethod(String confirmMethod, String verifyMethod) {
        mConfirmMethodList.clear();
        mConfirmMethodList = JSON.parseArray(confirmMethod,String.class);
        if (mConfirmMethodList == null) {
            mConfirmMethodList = new ArrayList<>();
        }
        mVerifyMethod = verifyMethod;
        Log.i(TAG, "setConfirmMethod=" + mConfirmMethodList + ",verifyMethod=" + verifyMethod);

        if (m_waitForConfirmMethodLatch != null) {
            m_waitForConfirmMethodLatch.countDown();
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the session's allowed
     * methods.
     */
    public List<String> getConfirmMethod() {
        Log.i(TAG, "getConfirmMethod=" + mConfirmMethodList);
        return mConfirmMethodList;
    }

    /**
     * Publishes the identity result under mViWaitObj's lock and wakes every thread waiting on that
     * monitor.
     */
    public void setViResult(VerifyIdentityWrapper.ViDataResultWrap result) {
        synchronized (mViWaitObj) {
            mViResult = result;
            mViWaitObj.notifyAll();
        }
    }

    /**
     * True when either the gesture or slide quick mode or the tap quick mode applies.
     */
    public boolean isQuickModeEnable() {
        return isCommonQuickModeEnable() || isVIQuickModeEnable();
    }

    /**
     * Gesture quick mode: on the manufacturer matched here, the system property
     * ro.boot.glassesWithPanel must equal "1" and slide or nod must be allowed. Elsewhere the
     * property is not read, and only isQuark() devices can still turn it on through
     * isQuarkQuickmode.
     */
    public boolean isCommonQuickModeEnable() {
        boolean result = false;
        String mfr = AndroidCameraUtil.getGlassManufacturer();
        String hasTouchPanel = "0";
        if (TextUtils.equals(mfr, "Rokid")) {
            hasTouchPanel = SystemProperties.get("ro.boot.glassesWithPanel");
        }
        if (TextUtils.equals(hasTouchPanel, "1")) {
            result = (QuickConfirmMethod.isSLIDEConfirm(mConfirmMethodList)||QuickConfirmMethod.isNODConfirm(mConfirmMethodList));
        }
        if (!result && mMetaInfo.isQuark()) {
            result = isQuarkQuickmode();
        }

        return result;
    }

    /**
     * Tap quick mode needs the manufacturer and Build.DEVICE matched here and ACTION_TAP among the
     * allowed methods.
     */
    public boolean isVIQuickModeEnable(){
        String mfr = AndroidCameraUtil.getGlassManufacturer();
        if (TextUtils.equals(mfr, "Xiaomi") && "qiming".equalsIgnoreCase(android.os.Build.DEVICE)
                && null != mConfirmMethodList && mConfirmMethodList.size() > 0 && mConfirmMethodList.contains("ACTION_TAP")) {
            return true;
        }
        return false;
    }

    /**
     * Turns key presses into confirmations. Presses within 300 ms of the last accepted one are
     * dropped; for example presses at 1000 and 1250 ms differ by 250, so the second is ignored and
     * lastSlideTime stays at 1000.
     */
    public void onKeyEvent(int keyCode) {
        boolean isXiaomiQ95 = "qiming".equalsIgnoreCase(android.os.Build.DEVICE);
        Log.i(TAG, "onKeyEvent keyCode=" + keyCode + " ,isXiaomiQ95 = "+isXiaomiQ95+" ,isVIVerifying ="+isVIVerifying);
        Log.i(TAG, "onKeyEvent isQuickModeEnable=" + isQuickModeEnable() + " SyncDataManager.isEnableQuickMode =" + SyncDataManager.isEnableQuickMode +
                 " isCommonQuickModeEnable =" + isCommonQuickModeEnable() + " isEnableVIQuickMode =" + isVIQuickModeEnable());

        if(System.currentTimeMillis() - lastSlideTime <= 300){
            Log.i(TAG,"onKeyEvent ignore");
            return;
        }
        lastSlideTime = System.currentTimeMillis();
        // Operator precedence groups this as RIGHT or CENTER in gesture quick mode, LEFT in any
        // mode, or ENTER on the matched device in tap quick mode while no verification runs.
        if(isCommonQuickModeEnable() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || isCommonQuickModeEnable() && keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_ENTER && isXiaomiQ95 && isVIQuickModeEnable() && !isVIVerifying){
            //do quick confirm
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Builds a NORMAL_CONFIRM intent and runs it through doAiData on a worker
                    // thread; ENTER and CENTER count as a tap and set isVIVerifying, RIGHT and
                    // LEFT as a slide, and ENTER restarts the countdown after the intent.
                    JSONObject aiData = new JSONObject();
                    aiData.put("intentAction", AsrIntentManager.INTENTACTION_NORMAL_CONFIRM);
                    if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
                        isVIVerifying = true;
                        setCurrentConfirmMethod("ACTION_TAP");
                    } else if( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                        setCurrentConfirmMethod("ACTION_SLIDE");
                    }

                    doAiData(aiData.toJSONString(), null);
                    if(keyCode == KeyEvent.KEYCODE_ENTER){
                        startCountDown(INPUTAMOUNT_CONFIRMPAY_SHOW_TIMES);
                    }
                }
            });
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            //check and do right page up
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // A right swipe outside gesture quick mode confirms only when
                    // SyncDataManager.isEnableQuickMode is set, with the allowed list cleared and
                    // the method recorded as slide.
                    if(SyncDataManager.isEnableQuickMode){
                        mConfirmMethodList.clear();
                        setCurrentConfirmMethod("ACTION_SLIDE");
                        JSONObject aiData = new JSONObject();
                        aiData.put("intentAction", INTENTACTION_NORMAL_CONFIRM);
                        doAiData(aiData.toJSONString(), null);
                    }
                }
            });
        }
    }

    /**
     * Handles server pushes while the session still collects an amount or a confirmation; during
     * and after payment and on exit they are dropped. Only the "upgrade_amount_limit" command is
     * acted on, queued with its extInfo string on the serial TAG queue.
     */
    public void onGlassNotify(final String content) {
        Log.i(TAG, "onGlassNotify content=" + content + ", curState=" + GlassStateMachine.getState());

        final GlobalState state = GlassStateMachine.getState();
        if (state == GlobalState.SDK_PAY_BEGIN || state == GlobalState.SDK_PAY_END || state == GlobalState.SDK_EXITING||state==GlobalState.SDK_EXIT) {
            Log.w(TAG, "onGlassNotify currentState" + state + " cannot handle");
            return;
        }

        BizLogUtil.reportWebsync(content);
        JSONObject contentJson = JSON.parseObject(content);
        if (contentJson != null && contentJson.containsKey("cmd")) {
            String cmd = contentJson.getString("cmd");
            final String extInfo = contentJson.getString("extInfo");
            switch (cmd) {
                case "upgrade_amount_limit":
                    ThreadUtils.executeSerially(new Runnable() {
                        @Override
                        public void run() {
                            onAmountLimit(extInfo);
                        }
                    }, TAG, TAG);
                    break;
                default:
                    Log.w(TAG, "onAmountLimit cmd=" + cmd + " extInfo=" + extInfo);
                    break;
            }
        }
    }

    /**
     * Applies an amount-limit notice. It is ignored on isQuark() devices, on exit, and for BLE
     * codes or codes with a preset amount; between scanning and code parsing it is stored for
     * showScanResult to replay. nextLevel "0" brings up the daily-limit exit dialog, and any other
     * level enters SDK_AMOUNT_LIMIT and offers to raise the limit to it.
     */
    private void onAmountLimit(String extInfo) {
        if(mMetaInfo.isQuark()){
            Log.w(TAG,"onAmountLimit quark ignore");
            return;
        }
        GlobalState state = GlassStateMachine.getState();
        // Relies on the declaration order of GlobalState: every state from SDK_SCAN_BEGIN up to,
        // but not including, SDK_PARSE_CODE_END defers the notice.
        if (state.ordinal() >= GlobalState.SDK_SCAN_BEGIN.ordinal() && state.ordinal() < GlobalState.SDK_PARSE_CODE_END.ordinal()) {
            mAmountLimitExtInfo = extInfo;
            Log.w(TAG, "onAmountLimit delay process curState=" + GlassStateMachine.getState());
            return;
        } else if (state == GlobalState.SDK_EXIT || GlassStateMachine.getState() == GlobalState.SDK_EXITING) {
            Log.w(TAG, "onAmountLimit cannot process curState=" + GlassStateMachine.getState());
            return;
        }

        mAmountLimitExtInfo = null;
        if (mScanResult != null && (mScanResult.isBle || !TextUtils.isEmpty(mScanResult.amount))) {
            Log.w(TAG, "onAmountLimit scan ble ignore");
            return;
        }

        // A payload that parses to null changes nothing beyond clearing the stored notice above.
        JSONObject extInfoJson = JSON.parseObject(extInfo);
        if (extInfoJson != null) {
            stopCountDown();

            String dailyMax = extInfoJson.getString("dailyMax");
            String nextLevel = extInfoJson.getString("nextLevel");

            if ("0".equals(nextLevel)) {
                NormalEventData event = new NormalEventData();
                event.setVoiceId(GlassVoiceEnum.GV_AMOUNT_LIMIT_DAILY.getVoiceId());
                event.setTtsMessage(GlassVoiceEnum.GV_AMOUNT_LIMIT_DAILY.getVoiceMessage(dailyMax, getCurrencyName()));
                event.setMessage(mContext.getString(R.string.rokid_amount_limit_daily_title));
                event.setSubMessage(mContext.getString(R.string.rokid_amount_limit_daily_sbumessage));
                event.setTopAnimViewResourceId("rokid_anim/rokid_amount_limit_daily.json");
                event.setAutoExitTimeInSeconds(5);
                event.setIgnoreCommandExit(true);
                GlassStateMachine.pushEvent(EventState.ERROR_EVENT_SHOW_DIALOG, event);

                BizLogUtil.exit(GlassStateMachine.getState().name(), BizLogUtil.ExitReason.AMOUNT_UPGRADE_LIMIT);

                // Only when GlassUIHolder has no UI is the exit scheduled here, 6000 ms after the
                // dialog event.
                if (!GlassUIHolder.hasUI()) {
                    ThreadUtils.executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PaySDKWrapper.getInstance().exitBindingPay(true, true);
                        }
                    }, TAG, 6000);
                }
            } else {
                // The user hears the next level and can confirm to raise it; doAiData maps
                // NORMAL_CONFIRM in this state to requestBrokeAmountLimit.
                GlassStateMachine.setState(GlobalState.SDK_AMOUNT_LIMIT);

                NormalEventData data = new NormalEventData();
                data.setMessage(GlassVoiceEnum.GV_AMOUNT_LIMIT.getVoiceMessage(nextLevel, getCurrencyName()));
                data.setTipMessage(String.format(GlassVoiceEnum.GV_AMOUNT_LIMIT.getTipMessage(), nextLevel, getCurrencyName()));
                data.setOpenMic(true);
                data.setVoiceId(GlassVoiceEnum.GV_AMOUNT_LIMIT.getVoiceId());
                GlassStateMachine.pushEvent(EventState.PAY_AMOUNT_LIMIT, data);

                startCountDown(INPUTAMOUNT_CONFIRMPAY_SHOW_TIMES);
            }
        }
    }

    /**
     * Asks the server on a worker thread to raise the limit for the current amount through the
     * generalProcess RPC with operationType upgradeAmountLimit. On success the scan result is
     * shown again with the raised-limit prompt; a null response or success false shows
     * ErrorCode.Q100575 and logs the exit.
     */
    private void requestBrokeAmountLimit() {
        ThreadUtils.execute(() -> {
            JSONObject bizContent = new JSONObject();
            bizContent.put("userId", JNIInterface.getAlipayItemUid());
            bizContent.put("tid", JNIInterface.getAlipayItemTid());
            bizContent.put("amount", mAmount);
            if (mMetaInfo != null)
                bizContent.put("bizSession", mMetaInfo.getBisToken());

            GlassPayGeneralProcessReq rpcParam = new GlassPayGeneralProcessReq();
            rpcParam.operationType = "upgradeAmountLimit";
            rpcParam.bizContent = JSON.toJSONString(bizContent);
            rpcParam.appVersion = AppInfo.getInstance().getVersionName();
            rpcParam.appVersionCode = AppInfo.getInstance().getVersionCode();
            Map<String, String> request = new HashMap<>();
            request.put("command", "com.alideviceinfo.glasspay.generalProcess");
            request.put("payload", JSON.toJSONString(rpcParam));
            byte[] response = JNIInterfaceImpl.sendRpcRequestByMgw(JSON.toJSONString(request));
            if (null != response) {
                String json = new String(response);
                Log.i(TAG, "requestBrokeAmountLimit=" + json);
                GlassPayGeneralProcessRes rpcRes = JSON.parseObject(json, GlassPayGeneralProcessRes.class);
                if (null != rpcRes && rpcRes.success) {
                    // 额度提升成功，继续出码
                    showScanResult(mScanResult, true);
                    return;
                }
            }

            NormalEventData data = new NormalEventData();
            data.setAmount(mAmount);
            data.setCurrencyType(mScanResult.transCurrency);
            data.setCurrencyTypeName(mScanResult.transCurrencyName);
            data.setShopName(mScanResult.shopName);
            data.setAutoExitTimeInSeconds(3);
            data.setTtsMessage(ErrorCode.Q100575.getMessage());
            data.setMessage(ErrorCode.Q100575.getMessage());
            data.setPriority(3);
            data.setTopAnimViewResourceId("rokid_anim/rokid_common_error.json");
            GlassStateMachine.pushEvent(EventState.PAY_EVENT_FAILED, data);
            BizLogUtil.payReport.exit(GlassStateMachine.getState().name(), BizLogUtil.ExitReason.AMOUNT_UPGRADE_FAIL, "", null);
        });
    }

    /**
     * Receives every countdown tick from the countdown built with mainThread(). It stops on exit,
     * repeats a prompt on even ticks once ONCE_COUNTDOWN_TIME seconds have passed since the last
     * one, and at tick 0 or below ends the session as a timeout.
     */
    @Override
    public void onCountDownTick(int tick) {
        Log.d(TAG, "onCountDownTick:" + tick + " isVIVerifying:" + isVIVerifying + " isCommonQuickModeEnable:" + isCommonQuickModeEnable() + " isVIQuickModeEnable:" +isVIQuickModeEnable());
        mCurrentCountDownTick = tick;

        if (GlassStateMachine.getState() == GlobalState.SDK_EXIT) {
            stopCountDown();
            return;
        }

        // The door-scene check used elsewhere picks door messages for both the repeated prompts
        // and the timeout exit.
        boolean isPay = true;
        if (mScanResult!=null && mScanResult.extInfo!=null && !mScanResult.extInfo.equals("")){
            JSONObject extInfo = JSON.parseObject(mScanResult.extInfo);
            if (extInfo.containsKey("scene") && extInfo.getIntValue("scene") == 1){
                isPay = false;
            }
        }
        // With 10 s and mLastPlayVoiceTime set to 0 by startCountDown, the first even tick speaks
        // at once; after that an even tick 6 s later is skipped and one 10 s later speaks.
        // GlassMetaInfo.ISV_QUARK sessions never repeat prompts.
        if (tick > 0 && (tick % 2 == 0)) {
            long diffLastTTS = System.currentTimeMillis() - mLastPlayVoiceTime;
            if (diffLastTTS >= TimeUnit.SECONDS.toMillis(ONCE_COUNTDOWN_TIME)) {
                if(GlassMetaInfo.ISV_QUARK.equalsIgnoreCase(mMetaInfo.getIsvName())){
                    return;
                }

                mLastPlayVoiceTime = System.currentTimeMillis();
                // Prompt choice: the amount-limit reminder, the BLE pay or door confirmation, a
                // request for the amount, or the amount confirmation in its quick-mode variant.
                if(GlassStateMachine.getState() == GlobalState.SDK_AMOUNT_LIMIT) {
                    TTSEventData data = new TTSEventData();
                    data.setVoiceEnum(GlassVoiceEnum.GV_AMOUNT_LIMIT_REPEAT);
                    data.setPriority(0);
                    GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                    return;
                }

                if (mScanResult !=null && mScanResult.isBle) {
                    if(isPay) {
                        TTSEventData data = new TTSEventData();
                        data.setVoiceEnum(GlassVoiceEnum.GV_SAY_COMFIRMPAY);
                        data.setPriority(0);
                        GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                    } else {
                        TTSEventData data = new TTSEventData();
                        data.setVoiceEnum(GlassVoiceEnum.GV_SAY_COMFIRMOPENDOOR);
                        data.setPriority(0);
                        GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                    }
                } else if (TextUtils.isEmpty(mAmount)) {
                    TTSEventData data = new TTSEventData();
                    data.setVoiceEnum(GlassVoiceEnum.GV_SAY_PAY_AMOUNT);
                    data.setPriority(0);
                    GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                } else {
                    TTSEventData data = new TTSEventData();
                    data.setVoiceEnum(GlassVoiceEnum.GV_WILL_PAYXXYUAN_AND_SAY_CONFIRMPAY);
                    Log.i(TAG," onCountDownTick  isCommonQuickModeEnable : "+isCommonQuickModeEnable() + " isVIQuickModeEnable:"+isVIQuickModeEnable());
                    // Any open gesture window is closed and, for nod confirmation in gesture quick
                    // mode, opened again so it starts with the repeated prompt.
                    if(isImuGestureRecognizing){
                        releaseIMU();
                    }
                    if (isCommonQuickModeEnable()) {
                        data.setVoiceEnum(GlassVoiceEnum.GV_WILL_PAYXXYUAN_HEAD_COMFIRMPAY);
                        if(QuickConfirmMethod.isNODConfirm(mConfirmMethodList)){
                            startImuDetectConfirm(true);
                        }
                    } else if (isVIQuickModeEnable() && !isVIVerifying) {
                        data.setVoiceEnum(GlassVoiceEnum.GV_WILL_PAYXXYUAN_AND_KEY_CONFIRMPAY);
                    }
                    data.setPriority(0);
                    data.setTransCurrencyName(getCurrencyName());
                    data.setVoiceMsg(StringUtils.formatAmountStripTrailingZeros(mAmount));

                        GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                }
            } else {
                Log.d(TAG, "ignore cycle tts, diffLastTTS=" + diffLastTTS);
            }
        }

        // Timeout: shows or speaks the exit message, then reports ErrorCode.Q100574 if the user
        // was confirming or modifying the amount and Q100573 otherwise, and leaves the payment.
        if (tick <= 0) {
            Log.i(TAG, "onCountDownTick end, exitBindingPay!");

            if (GlassUIHolder.getGlassUI() instanceof RokidGlassUI || GlassUIHolder.getGlassUI() instanceof GenieGlassUI) {
                if(isPay) {
                    NormalEventData data = new NormalEventData();
                    String message = GlassVoiceEnum.GV_NEAR_OVERTIME_EXIT.getVoiceMessage();
                    // In a pay scene, GenieGlassUI tells an expired amount entry (state
                    // SDK_PARSE_CODE_END) apart from an expired pay confirmation.
                    if (GlassUIHolder.getGlassUI() instanceof GenieGlassUI) {
                        if(GlassStateMachine.getState() == GlobalState.SDK_PARSE_CODE_END) {
                            message = GlassVoiceEnum.GV_CONFIRM_AMOUNT_OVERTIME_EXIT_GENIE.getVoiceMessage();
                        }else {
                            message = GlassVoiceEnum.GV_CONFIRM_PAY_OVERTIME_EXIT_GENIE.getVoiceMessage();
                        }
                    }
                    data.setMessage(message);
                    data.setTopAnimViewResourceId("rokid_anim/rokid_exit.json");
                    data.setAutoExitTimeInSeconds(3);
                    data.setIgnoreCommandExit(true);
                    GlassStateMachine.pushEvent(EventState.ERROR_EVENT_SHOW_DIALOG, data);
                } else {
                    NormalEventData data = new NormalEventData();
                    String message = GlassVoiceEnum.GV_NEAR_OPEN_DOOR_OVERTIME_EXIT.getVoiceMessage();
                    if (GlassUIHolder.getGlassUI() instanceof GenieGlassUI) {
                        message = GlassVoiceEnum.GV_NEAR_OPEN_DOOR_OVERTIME_EXIT.getVoiceMessage();
                    }
                    data.setMessage(message);
                    data.setTopAnimViewResourceId("rokid_anim/rokid_exit.json");
                    data.setAutoExitTimeInSeconds(3);
                    data.setIgnoreCommandExit(true);
                    GlassStateMachine.pushEvent(EventState.ERROR_EVENT_SHOW_DIALOG, data);
                }
            } else {
                if(isPay) {
                    TTSEventData data = new TTSEventData();
                    data.setVoiceEnum(GlassVoiceEnum.GV_NEAR_OVERTIME_EXIT);
                    data.setPriority(1);
                    GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                } else {
                    TTSEventData data = new TTSEventData();
                    data.setVoiceEnum(GlassVoiceEnum.GV_NEAR_OPEN_DOOR_OVERTIME_EXIT);
                    data.setPriority(1);
                    GlassStateMachine.pushEvent(EventState.TTS_EVENT, data);
                }
            }
            DemoMode.getInstance().updateState("STEP_GLASS_PAY_TIMEOUT");
            BizLogUtil.exit(GlassStateMachine.getState().name(), BizLogUtil.ExitReason.TIMEOUT);
            Log.d(TAG, "onCountDownTick end, exitBindingPay! curState=" + GlassStateMachine.getState());
            ErrorCode errorCode = ErrorCode.Q100573;
            if (GlassStateMachine.getState() == GlobalState.SDK_AMOUNT_CONFIRM
                || GlassStateMachine.getState() == GlobalState.SDK_AMOUNT_MODIFY) {
                errorCode = ErrorCode.Q100574;
            }
            PaySDKWrapper.getInstance().doPayResult(errorCode.name(), errorCode.getMessage());

            PaySDKWrapper.getInstance().exitBindingPay(false, true);
        }
    }

    /**
     * Does nothing when no countdown runs; otherwise it stops the countdown and drops the
     * reference so startCountDown builds a new one.
     */
    protected void stopCountDown() {
        Log.i(TAG, "stopCountDown() : " + mCountDown);
        if (null == mCountDown) {
            return;
        }
        mCountDown.stop();
        mCountDown = null;
    }

    /**
     * Restarts the countdown for outOfTimeAfter: any running one is stopped first, the repeat
     * interval may drop to 9 s, and mLastPlayVoiceTime is set to 0 so the first even tick can
     * speak. The new countdown is built with mainThread() and reports to this instance.
     */
    protected void startCountDown(int outOfTimeAfter) {
        if (null != mCountDown) {
            Log.d(TAG, "startCountDown and reset last : " + mCountDown);
            stopCountDown();
        }

        if (mMetaInfo.isXiaomi()) {
            ONCE_COUNTDOWN_TIME = 9;
        }

        mLastPlayVoiceTime = 0;
        mCountDown = new CustomCountDown.Build().duration(outOfTimeAfter).mainThread().start(this);
        Log.d(TAG, "startCountDown() time="+outOfTimeAfter + ": " + mCountDown);
    }

    /**
     * Reads the identity-verification init params from PaySDKWrapper's current metadata rather
     * than mMetaInfo: initCloudEnvResponse is parsed as JSON, its "extInfo" string is parsed
     * again, and "verifyInitExtParams" is returned. A missing wrapper, metadata, response or
     * params value logs an error and returns null.
     */
    private String getViInitRespFromUpdatedMetaInfo() {
        PaySDKWrapper paySDKWrapper = PaySDKWrapper.getInstance();
        if (paySDKWrapper == null) {
            Log.e(TAG, "getViInitRespFromUpdatedMetaInfo paySDKWrapper is null");
            return null;
        }
        GlassMetaInfo metaInfo = paySDKWrapper.getGlassMetaInfo();
        if (metaInfo == null) {
            Log.e(TAG, "getViInitRespFromUpdatedMetaInfo metaInfo is null");
            return null;
        }
        String cloudEnvResp = metaInfo.getInitCloudEnvResponse();
        if (TextUtils.isEmpty(cloudEnvResp)) {
            Log.e(TAG, "getViInitRespFromUpdatedMetaInfo initCloudEnvResponse is empty");
            return null;
        }
        JSONObject initJson = JSON.parseObject(cloudEnvResp);
        if (initJson == null) {
            Log.e(TAG, "getViInitRespFromUpdatedMetaInfo initJson is null");
            return null;
        }
        // VI客户端初始化响应
        String viInitResp = null;
        JSONObject extInfo = JSON.parseObject(initJson.getString("extInfo"));
        viInitResp = extInfo.getString("verifyInitExtParams");
        if (TextUtils.isEmpty(viInitResp)) {
            Log.e(TAG, "getViInitRespFromUpdatedMetaInfo viInitResp is empty");
            return null;
        }

        return viInitResp;
    }

    /**
     * Closes a gesture window: logs the caller's stack and the buffered angles, destroys the
     * recognizer and sensor collector, clears the buffer, cancels the pending timeout and resets
     * the flags. Both objects become null, so the next startImuDetectConfirm initializes them
     * again.
     */
    private void releaseIMU(){
        Log.i(TAG,"IMU_GestureRecognizer : releaseIMU called at " + android.util.Log.getStackTraceString(new Throwable()));
        LocalLogUtils.printLongLog(TAG,"onCountDownTick IMU_mSensorDataBizItem: " + new GestureResultBizItem(100,"none",-1));
        LocalLogUtils.printLongLog(TAG,"onCountDownTick IMU_eulerAngleArray: " + Arrays.deepToString(eulerAngleArray.toArray()));
        BizLogUtil.imuGestureRecognizer("IMU_mSensorDataBizItem",new GestureResultBizItem(100,"none",-1) + "");
        BizLogUtil.imuGestureRecognizer("IMU_eulerAngleArray", Arrays.deepToString(eulerAngleArray.toArray()));
        if (mGestureRecognizer != null) {
            mGestureRecognizer.destroy();  // 销毁手势识别器
            mGestureRecognizer = null;
        }
        if(mSensorCollectors != null) {
            mSensorCollectors.destroy();
            mSensorCollectors = null;
        }
        if (eulerAngleArray.size() >= 0) {
            eulerAngleArray.clear();
        }

        if(mainHandler != null && mImuTimeoutRunnable != null)
            mainHandler.removeCallbacks(mImuTimeoutRunnable);
        isImuGestureRecognizing = false;
        mEulerAngleFrameCount = 0;
    }

    /**
     * Closes a gesture window once its 10 s or 30 s limit runs out, with the same teardown as
     * releaseIMU. The weak reference keeps the pending main-thread post from holding on to the
     * manager, and nothing happens when the window has already closed.
     */
    private static class IMUTimeoutRunnable implements Runnable {
        private final WeakReference<AsrIntentManager> managerRef;

        IMUTimeoutRunnable(AsrIntentManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void run() {
            AsrIntentManager manager = managerRef.get();
            if (manager == null) {
                return;
            }

            if (manager.isImuGestureRecognizing) {
                LocalLogUtils.printLongLog(TAG, "IMU_GestureRecognizer IMU_mSensorDataBizItem: " + new GestureResultBizItem(100, "none", -1));
                LocalLogUtils.printLongLog(TAG, "IMU_GestureRecognizer IMU_eulerAngleArray: " + Arrays.deepToString(manager.eulerAngleArray.toArray()));
                BizLogUtil.imuGestureRecognizer("IMU_mSensorDataBizItem", new GestureResultBizItem(100, "none", -1) + "");
                BizLogUtil.imuGestureRecognizer("IMU_eulerAngleArray", Arrays.deepToString(manager.eulerAngleArray.toArray()));

                if (manager.mGestureRecognizer != null) {
                    manager.mGestureRecognizer.destroy();
                    manager.mGestureRecognizer = null;
                }
                if (manager.mSensorCollectors != null) {
                    manager.mSensorCollectors.destroy();
                    manager.mSensorCollectors = null;
                }
                if (manager.eulerAngleArray.size() >= 0) {
                    manager.eulerAngleArray.clear();
                }
                manager.mEulerAngleFrameCount = 0;
                manager.isImuGestureRecognizing = false;
                Log.i(TAG,"IMU_GestureRecognizer : 10S超时");
            }
        }
    }

    /**
     * Opens a gesture window, in gesture quick mode only. Sensor events feed the recognizer; a nod
     * becomes a confirm intent through doAiData, a shake counted twice becomes an exit intent
     * while isQuarkQuickmode holds, and either gesture closes the window. The window times out
     * after 30 s on isQuark() devices and 10 s elsewhere.
     */
    public void startImuDetectConfirm(boolean isPay) {

        Log.i(TAG, "IMU_GestureRecognizer startImuDetectConfirm , isPay= "+ isPay);

        if(!isCommonQuickModeEnable()){
            Log.i(TAG,"IMU_GestureRecognizer startImuDetectConfirm, 当前设备不支持极速支付");
            return;
        }

        // Initializes on demand, which also creates mainHandler for the timeout post below.
        if(mGestureRecognizer == null || mSensorCollectors == null){
            initImuDetectConfirm();
        }

        // 设置传感器数据回调
        mSensorCollectors.setSensorDataCallback(new SensorDataCallback() {
            @Override
            public void onSensorDataChanged(int sensorType, SensorEvent event) {
                // 处理陀螺仪数据
                GestureResult gestureResult = mGestureRecognizer.processData(event.sensor.getType(),
                        event.timestamp,
                        event.values);

                if (gestureResult != null) {
                    mEulerAngleFrameCount ++ ;
                    // 当前欧拉角
                    float[] eulerAngle = gestureResult.getEulerAngle();
                    // With mPerUpdateCount 1 every recognized frame is buffered for the logs; only
                    // the gesture result drives actions.
                    if (mEulerAngleFrameCount % mPerUpdateCount == 0) {
                        eulerAngleArray.add(eulerAngle);
                    }
                    String scene = "";
                    GestureResultBizItem mSensorDataBizItem = new GestureResultBizItem(100,gestureResult.getGestureType(),gestureResult.getCount());
                    // && binds tighter than ||: one nod is enough, but a shake must be counted
                    // twice, so a single head shake does nothing.
                    if (gestureResult.getCount() >= 1 && gestureResult.isNod() || gestureResult.getCount() >= 2 && gestureResult.isShake()) {
                        scene = gestureResult.isNod() ? "点头确认支付" : gestureResult.isShake() ? "摇头退出支付" : "意图: ";
                        Log.i(TAG, "IMU_GestureRecognizer " + " 动作意图： " + scene + " " + gestureResult.getGestureType() + " 次数：" + gestureResult.getCount());;
                        if(gestureResult.isNod()){
                            //点头
                            JSONObject aiData = new JSONObject();
                            // A nod confirms the payment in a pay scene and the door in a door
                            // scene, and the method is recorded as ACTION_NOD.
                            if(isPay){
                                aiData.put("intentAction",AsrIntentManager.INTENTACTION_NORMAL_CONFIRM);
                            } else{
                                aiData.put("intentAction",AsrIntentManager.INTENTACTION_CONFIRM_OPENDOOR);
                            }
                            setCurrentConfirmMethod("ACTION_NOD");
                            doAiData(aiData.toJSONString(), null);
                        }else if(gestureResult.isShake() && isQuarkQuickmode()){
                            // 摇头
                            JSONObject aiData = new JSONObject();
                            if(isPay){
                                aiData.put("intentAction",AsrIntentManager.INTENTACTION_EXITPAY);
                                aiData.put("action","ACTION_SHAKE");
                            }
                            doAiData(aiData.toJSONString(), null);
                        }
                        // One gesture per window: after acting, the window closes and a new prompt
                        // has to open it again.
                        if(isImuGestureRecognizing){
                            releaseIMU();
                        }
                    }
                }
            }
        });
        // 开始监听传感器数据
        mSensorCollectors.startListening();

        isImuGestureRecognizing = true;
        mImuTimeoutRunnable = new IMUTimeoutRunnable(this);
        // isQuark() windows last 30 s and get a new 500-entry angle buffer; other windows keep the
        // current buffer and last 10 s.
        if(mMetaInfo.isQuark()){
            eulerAngleArray.clear();
            eulerAngleArray = new CircularFloatArray(500);
            mainHandler.postDelayed(mImuTimeoutRunnable, 30 * 1000);
        } else {
            mainHandler.postDelayed(mImuTimeoutRunnable, 10 * 1000);
        }

    }

    /**
     * Prepares the recognizer and sensors without starting them, and refuses while a window is
     * open. It creates the main handler once, cancels a pending timeout, creates the recognizer
     * from a config asset chosen by device model when it is missing or not initialized, creates
     * the sensor collector once with the application context and resets it on every call.
     */
    public void initImuDetectConfirm() {
        Log.i(TAG, " IMU_GestureRecognizer initImuDetectConfirm ");
        if (isImuGestureRecognizing) {
            Log.w(TAG, "IMU_GestureRecognizer IMU识别中");
            return;
        }
        if(mainHandler == null){
            mainHandler = new Handler(mContext.getMainLooper());
        }
        if(mImuTimeoutRunnable != null){
            mainHandler.removeCallbacks(mImuTimeoutRunnable);
        }

        if(mGestureRecognizer == null || !mGestureRecognizer.isInitialized()){
            mGestureRecognizer = GestureRecognizer.getInstance();  // 手势识别器,直接跟进json，创建对应算法对象
            String file = "rokid_gesture_config.json";
            // isQuark() devices pick a config file by model name compared case-insensitively; any
            // other model keeps the default file.
            if (mMetaInfo.isQuark()) {
                if (com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL().compareToIgnoreCase("AILABS_SG01") == 0) {
                    file = "qwen_s1_gesture_config.json";
                } else if (com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL().compareToIgnoreCase("AILABS_SG02") == 0) {
                    file = "qwen_g1_gesture_config.json";
                }
            }
            mGestureRecognizer.create(mContext,file);
        }

        if(mSensorCollectors == null){
            // 获取实例
            mSensorCollectors = new SensorCollectors(mContext.getApplicationContext());
        }
        mSensorCollectors.reset(mContext);

    }

    /**
     * The mode needs both the flag from setQuarkQuickMode and verify method QUICK_VERIFY; the flag
     * true with a null verify method gives false.
     */
    public boolean isQuarkQuickmode(){
        Log.d(TAG," isQuarkQuickmode : " + (isQuarkQuickmode && TextUtils.equals(getVerifyMethod(), "QUICK_VERIFY")));
        return isQuarkQuickmode && TextUtils.equals(getVerifyMethod(), "QUICK_VERIFY");
    }

    public String getQuarkQuickModeAmountLimit() {
        return mQuarkQuickModeAmountLimit;
    }

    /**
     * Sends RefreshQuickModeEnable with {"quickModeEnable": value} to the host on every call, even
     * when the value does not change, and then stores it.
     */
    public void setQuarkQuickMode(boolean quickModeEnable) {
        Log.i(TAG," setQuarkQuickMode : " + quickModeEnable);
        JSONObject quickModeEnableRes = new JSONObject();
        quickModeEnableRes.put("quickModeEnable", quickModeEnable);
        GlassSDKImpl.onEvent("RefreshQuickModeEnable", quickModeEnableRes.toJSONString(), null, mGlassCallback);
        isQuarkQuickmode = quickModeEnable;
    }

    /**
     * Must be numeric text, since reset, doAiData and showScanResult parse it with
     * Double.parseDouble.
     */
    public void setQuarkQquickModeAmountLimit(String amountLimit) {
        mQuarkQuickModeAmountLimit = amountLimit;
        Log.i(TAG, "setQuarkQquickModeAmountLimit=" + mQuarkQuickModeAmountLimit);
    }

    /**
     * Current confirmation input: handleAiData sets it to voice for each incoming intent, and keys
     * and gestures overwrite it before calling doAiData.
     */
    private void setCurrentConfirmMethod(String confirmMethod){
        mCurrentConfirmMethod = confirmMethod;
        Log.i(TAG, "setCurrentConfirmMethod = " + mCurrentConfirmMethod);
    }

    public String getCurrentConfirmMethod(){
        Log.i(TAG, "getCurrentConfirmMethod = " + mCurrentConfirmMethod);
        return mCurrentConfirmMethod;
    }

    public String getVerifyMethod(){
        Log.i(TAG, "getVerifyMethod=" + mVerifyMethod);
        return this.mVerifyMethod;
    }

    /**
     * Accepts a scanned code unless it is null or the session has ended. The code is stored even
     * on phones, but only glass devices continue: the gesture system is prepared and, outside
     * quick mode, a worker waits up to 1 s for setConfirmMethod before queuing
     * setScanResultAfterConfirmMethod on the serial TAG queue. In quick mode that method runs at
     * once on the calling thread.
     */
    public void setScanResult(final AlipayScanResult scanResult) {
        if (scanResult == null) {
            Log.w(TAG, "setScanResult called with null result");
            return;
        }

        Log.i(TAG, "setScanResult amount=" + scanResult.amount + ", mAmount=" + mAmount + "，isBle=" + scanResult.isBle + ", state=" + GlassStateMachine.getState() + ", isQuickModeEnable=" + isQuickModeEnable());

        if (GlassStateMachine.getState() == GlobalState.SDK_EXITING || GlassStateMachine.getState() == GlobalState.SDK_EXIT
                || GlassStateMachine.getState() == GlobalState.SDK_PAY_END) {
            Log.w(TAG, "currentState" + GlassStateMachine.getState() + " not handle scan result");
            return;
        }

        mScanResult = scanResult;
        final AlipayScanResult finalScanResult = scanResult;

        if (mMetaInfo == null) {
            Log.w(TAG, "setScanResult mMetaInfo is null");
            return;
        }
        if(!mMetaInfo.isGlass()){
            Log.w(TAG, "setScanResult current is phone");
            return;
        }
        initImuDetectConfirm();
        if(!isQuickModeEnable()){
            // 只有在非快速模式下才需要等待 confirmMethod，快速模式下直接执行
            Log.i(TAG, "confirmMethod is VOICE, waiting for 1s...");
            // The wait runs off the caller so the scan callback is not held up; an interrupt
            // restores the thread's flag, and the finally block still continues the flow.
            ThreadUtils.execute(() -> {
                m_waitForConfirmMethodLatch = new CountDownLatch(1);
                try {
                    // 最多等待 1 秒
                    boolean received = m_waitForConfirmMethodLatch.await(1, java.util.concurrent.TimeUnit.SECONDS);
                    if (!received) {
                        Log.w(TAG, "wait for confirmMethod timeout, using default ACTION_VOICE");
                    } else {
                        Log.i(TAG, "confirmMethod received: " + mConfirmMethodList);
                    }
                } catch (InterruptedException e) {
                    Log.w(TAG, "wait for confirmMethod interrupted", e);
                    Thread.currentThread().interrupt();
                } finally {
                    m_waitForConfirmMethodLatch = null;
                    ThreadUtils.executeSerially(() -> {
                        setScanResultAfterConfirmMethod(finalScanResult);
                    }, TAG, TAG);
                }
            });
        } else {
            // 快速模式或已有 confirmMethod，直接执行
            setScanResultAfterConfirmMethod(finalScanResult);
        }
    }

    /**
     * Finishes applying a scan. On the device matched by Build.DEVICE it starts iris verification
     * with the VI init params. A preset amount on the code replaces mAmount, while an amount
     * spoken earlier is checked against the code's currency and dropped after an error prompt when
     * it is not VALID. It then shows the result and restarts tipsCount at 1 for the new code.
     */
    private void setScanResultAfterConfirmMethod(AlipayScanResult scanResult) {
         if ("qiming".equalsIgnoreCase(android.os.Build.DEVICE)
         ) {
            String viInitRespFromUpdatedMetaInfo = getViInitRespFromUpdatedMetaInfo();
            Map<String, Object> extParams = new HashMap<>();
            VerifyIdentityWrapper.getInstance().startIrisVerification(viInitRespFromUpdatedMetaInfo, extParams);
        }

        BizLogUtil.startPay(mAmount, mScanResult.isBle);
        String amount = StringUtils.formatAmount(scanResult.amount);
        if (!TextUtils.isEmpty(scanResult.amount)) {
            mAmount = amount;
        } else {
            if (!TextUtils.isEmpty(mAmount)) {
                GStringUtils.PayAmountValidity mAmountVaildityResult = GStringUtils.checkAmountValidityRange(mAmount, mScanResult.transCurrency);
                if (mAmountVaildityResult != GStringUtils.PayAmountValidity.VALID) {
                    playAmountErrorTTS(mAmountVaildityResult, mAmount);
                    mAmount = null;
                }
            }
        }

        showScanResult(scanResult, false);
        tipsCount = 1;//重置
    }

    /**
     * Presents the scanned code and picks the next step: BLE codes go straight to pay or door
     * confirmation, codes without a known amount ask for one (or for a changed one during the
     * amount limit), and codes with an amount enter SDK_AMOUNT_CONFIRM with the matching prompt.
     * It ends by replaying a stored amount-limit notice after 500 ms or, without one, starting the
     * countdown.
     */
    private void showScanResult(AlipayScanResult scanResult, boolean isBrokeAmountLimit){
        Log.i(TAG, "showScanResult brokeAmountLimit=" + isBrokeAmountLimit + ", isQuickModeEnable = " + isQuickModeEnable());
        if (scanResult == null) {
            Log.i(TAG,"showScanResult called with null result");
            return;
        }

        // The isQuarkQuickmode mode applies only to QR codes without a preset amount whose known
        // amount is at or below the limit; limit "200" and amount "199.99" give 0.01 >= 0, so it
        // is on.
        setQuarkQuickMode(!scanResult.isBle && TextUtils.isEmpty(scanResult.amount) && !TextUtils.isEmpty(mQuarkQuickModeAmountLimit) && !TextUtils.isEmpty(mAmount) &&
                Double.parseDouble(mQuarkQuickModeAmountLimit) - Double.parseDouble(mAmount) >= 0);

        String qrPayAmount = mAmount;
        AmountEventData mEventData = new AmountEventData();
        //引导语
        mEventData.setAmount(qrPayAmount);
        mEventData.setCurrencyType(TextUtils.isEmpty(scanResult.transCurrency) ? "CNY" : scanResult.transCurrency);
        mEventData.setCurrencyTypeName(getCurrencyName());
        mEventData.setQuickMode(isCommonQuickModeEnable());
        // The code's own amount, or null, replaces mAmount, and the event amount is set again
        // below so it carries that value.
        if (scanResult.isBle){
            GlassStateMachine.setState(GlobalState.SDK_AMOUNT_CONFIRM);
            if (mScanResult.amount != null) {
                mAmount = StringUtils.formatAmount(mScanResult.amount);
            } else {
                mAmount = null;
            }
            boolean isPay = true;
            if (scanResult.extInfo!=null && !scanResult.extInfo.equals("")){
                JSONObject extInfo = JSON.parseObject(scanResult.extInfo);
                if (extInfo.containsKey("scene") && extInfo.getIntValue("scene") == 1){
                    isPay = false;
                }
            }
            if (isPay) {
                mEventData.setAmount(mAmount);

                GlassVoiceEnum pushVoiceEnum = GlassVoiceEnum.GV_SAY_COMFIRMPAY;
                mEventData.setTitle(pushVoiceEnum.getTipMessage());

                if(isCommonQuickModeEnable()){
                    mEventData.setTitle(mContext.getString(R.string.amount_confirm_quick));
                }else if(isVIQuickModeEnable()){
                    mEventData.setTitle(mContext.getString(R.string.amount_confirm_quick_tap));
                } else {
                    mEventData.setTitle(mContext.getString(R.string.amount_confirm));
                }
                mEventData.setCurrencyVoiceTypeName(getCurrencyName());
                mEventData.setQuickMode(isCommonQuickModeEnable());
                mEventData.setAmount(mAmount);
                // Tests the raw list for ACTION_NOD; startImuDetectConfirm still returns unless
                // gesture quick mode is on.
                if(mConfirmMethodList.contains("ACTION_NOD")){
                    startImuDetectConfirm(true);
                }
                GlassStateMachine.pushEvent(EventState.PAY_EVENT_NFC_NEED_CONFIRM, mEventData);
            }else {
                if(mConfirmMethodList.contains("ACTION_NOD")){
                    startImuDetectConfirm(false);
                }
                mEventData.setAmount(mAmount);
                mEventData.setTitle(GlassVoiceEnum.GV_SAY_COMFIRMOPENDOOR.getTipMessage());
                GlassStateMachine.pushEvent(EventState.OPEN_DOOR_EVENT_NFC_NEED_CONFIRM, mEventData);
            }
        } else if (TextUtils.isEmpty(mAmount)) {
            // During the amount limit the user is asked to change the amount instead of saying
            // one.
            if (GlassStateMachine.getState() == GlobalState.SDK_AMOUNT_LIMIT) {
                GlassVoiceEnum pushVoiceEnum = GlassVoiceEnum.GV_PAY_SAY_MODIFY_AMOUNT;
                mEventData.setTitle(pushVoiceEnum.getTipMessage());
                mEventData.setTtsMessage(pushVoiceEnum.getTipMessage());
                mEventData.setVoiceId(pushVoiceEnum.getVoiceId());
            } else {
                GlassVoiceEnum pushVoiceEnum = GlassVoiceEnum.GV_SAY_PAY_AMOUNT;
                mEventData.setTitle(pushVoiceEnum.getTipMessage());
                mEventData.setTtsMessage(pushVoiceEnum.getTipMessage());
                mEventData.setVoiceId(pushVoiceEnum.getVoiceId());
            }
            mEventData.setShopName(scanResult.shopName);
            GlassStateMachine.pushEvent(EventState.PAY_EVENT_START, mEventData);
        } else {
            GlassStateMachine.setState(GlobalState.SDK_AMOUNT_CONFIRM);
            BizLogUtil.confirmAmountIntent(mAmount);

            mEventData.setCurrencyVoiceTypeName(getCurrencyName());
            // Titles are chosen here; the spoken text is set again in the block below, which
            // decides the final TTS.
            GlassVoiceEnum pushVoiceEnum = GlassVoiceEnum.GV_WILL_PAYXXYUAN_AND_SAY_CONFIRMPAY;
            mEventData.setTitle(pushVoiceEnum.getTipMessage());
            mEventData.setTtsMessage(GlassVoiceEnum.GV_WILL_PAYXXYUAN_AND_SAY_CONFIRMPAY.getVoiceMessage(mEventData.getAmount(), mEventData.getCurrencyVoiceTypeName()));

            if(isCommonQuickModeEnable()){
                pushVoiceEnum = GlassVoiceEnum.GV_WILL_PAYXXYUAN_HEAD_COMFIRMPAY;
                mEventData.setTitle(pushVoiceEnum.getTipMessage());
                mEventData.setTtsMessage(GlassVoiceEnum.GV_WILL_PAYXXYUAN_HEAD_COMFIRMPAY.getVoiceMessage(mEventData.getAmount(), mEventData.getCurrencyVoiceTypeName()));

                if(QuickConfirmMethod.isNODConfirm(mConfirmMethodList)){
                    startImuDetectConfirm(true);
                }
            } else if(isVIQuickModeEnable()){
                pushVoiceEnum = GlassVoiceEnum.GV_WILL_PAYXXYUAN_AND_KEY_CONFIRMPAY;
                mEventData.setTitle(pushVoiceEnum.getTipMessage());
                mEventData.setTtsMessage(GlassVoiceEnum.GV_WILL_PAYXXYUAN_AND_KEY_CONFIRMPAY.getVoiceMessage(mEventData.getAmount(), mEventData.getCurrencyVoiceTypeName()));
            }

            // A preset order amount adds a tip that the amount cannot be changed.
            if (!TextUtils.isEmpty(scanResult.amount)) {
                pushVoiceEnum =  GlassVoiceEnum.GV_ORDERAMOUNT_CANNOT_MODIFY;
                mEventData.setTipMessage(pushVoiceEnum.getTipMessage());
            }
            mEventData.setShopName(scanResult.shopName);
            // After a successful limit raise the raised-limit prompt is spoken; otherwise the
            // amount is spoken with trailing zeros stripped, in the quick-mode variant when one
            // applies.
            if(isBrokeAmountLimit) {
                pushVoiceEnum = GlassVoiceEnum.GV_WILL_PAYXXYUAN_AND_SAY_CONFIRMPAY_BROKE_LIMIT;
                mEventData.setTtsMessage(pushVoiceEnum.getVoiceMessage(mAmount, getCurrencyName()));
                mEventData.setVoiceId(GlassVoiceEnum.GV_WILL_PAYXXYUAN_AND_SAY_CONFIRMPAY_BROKE_LIMIT.getVoiceId());
            } else {
                mEventData.setTtsMessage(GlassVoiceEnum.GV_WILL_PAYXXYUAN_AND_SAY_CONFIRMPAY.getVoiceMessage(StringUtils.formatAmountStripTrailingZeros(mAmount), getCurrencyName()));

                if(isCommonQuickModeEnable()){
                    mEventData.setTtsMessage(GlassVoiceEnum.GV_WILL_PAYXXYUAN_HEAD_COMFIRMPAY.getVoiceMessage(StringUtils.formatAmountStripTrailingZeros(mAmount), getCurrencyName()));
                    if(QuickConfirmMethod.isNODConfirm(mConfirmMethodList)){
                        startImuDetectConfirm(true);
                    }
                } else if(isVIQuickModeEnable()){
                    mEventData.setTtsMessage(GlassVoiceEnum.GV_WILL_PAYXXYUAN_AND_KEY_CONFIRMPAY.getVoiceMessage(StringUtils.formatAmountStripTrailingZeros(mAmount), getCurrencyName()));
                }
            }


            GlassStateMachine.pushEvent(EventState.PAY_EVENT_ALREADY_AMOUNT_START, mEventData);
        }

        // Marks a prompt as played now for onCountDownTick's repeat timing.
        mLastPlayVoiceTime = System.currentTimeMillis();

        // A notice stored by onAmountLimit is replayed 500 ms later and brings its own countdown
        // or exit; the field is read when the task runs, not when it is scheduled.
        if(mAmountLimitExtInfo != null && !mMetaInfo.isQuark()) {
            ThreadUtils.executeDelayed(() -> {
                onAmountLimit(mAmountLimitExtInfo);
            }, TAG, 500);
        } else {
            startCountDown(INPUTAMOUNT_CONFIRMPAY_SHOW_TIMES);
        }

    }
}
