/*
 * Runs one payment at a time and makes sure its caller gets a single final result. pay() stores a
 * shared PaymentContext, resets the shared flags and, on a background thread, sends a confirmPay
 * request through JNIInterface. The result may come from three places: the RPC reply, a WebSync
 * push handled by handleWebSyncResult(), or queryOrderStatus() polling while the order is still
 * processing. All three share the atomic sHasDealPayResult flag. Whichever path sets it first
 * reports the result, and the others drop theirs. pay() must run before handleWebSyncResult() can
 * act, because the push handler reads the amount and callback from sPaymentContext.
 */
package com.alipay.api.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.InnerBleApi.ScanDeviceBleManagerV2;
import com.alipay.InnerScanApi.ScanBackFlowManager;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayBaseResponse;
import com.alipay.android.clientintent.GlassClientIntentManager;
import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.JNIInterface;
import com.alipay.api.NetWorkInterface;
import com.alipay.api.callback.PayCallBack;
import com.alipay.glass.ErrorCode;
import com.alipay.glass.GlassSDKImpl;
import com.alipay.glass.apse.ApdidSecureManager;
import com.alipay.glass.apse.AsrIntentManager;
import com.alipay.glass.apse.IGlassAPDID;
import com.alipay.glass.apse.VerifyIdentityWrapper;
import com.alipay.glass.config.BizLocalConfig;
import com.alipay.glass.config.GlobalConfig;
import com.alipay.glass.globalstate.event.TTSEventData;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;
import com.alipay.glass.sync.WebSyncManager;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.log.BizLogUtil;
import com.alipay.util.AlipayExecutor;
import com.alipay.util.ConnectivityUtil;
import com.alipay.util.GlobalThis;
import com.alipay.util.LocalLogUtils;
import com.alipay.util.NetWorkAgentManager;
import com.alipay.util.RemoteLogUtils;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AlipayPayHelper {
    public static final String TAG = "AlipayPayHelper";
    /**
     * Claimed by whichever path (RPC reply, WebSync push or polling) settles the payment first;
     * later results see it set and are dropped. It is reset to false at the start of pay() and
     * when an order is still processing, so a later result can still arrive.
     */
    private static AtomicBoolean sHasDealPayResult = new AtomicBoolean(false);//防止重复响应
    /**
     * Created by each pay() call and read by handleWebSyncResult() for the expected amount,
     * currency and callback; while it is null, pushes are ignored.
     */
    private static PaymentContext sPaymentContext;
    /**
     * Written by both the RPC path and the WebSync path from the "flashPay" entry of the response
     * extInfo.
     */
    private static AtomicBoolean sisFlashPay = new AtomicBoolean(false);//是否闪付
    /**
     * The PAY_RESULT_* constants are compared with the integer "errCode" of a failed confirmPay
     * reply; the same errCode plus 100500 selects the ErrorCode that is reported.
     */
    public static final int PAY_RESULT_CODE_PHONE_UNBIND = 58;
    public static final int PAY_RESULT_CODE_DEVICE_UNBIND = 4;
    public static final int PAY_RESULT_CODE_PHONE_PAY_CODE_CLOSED = 59;
    public static final int PAY_RESULT_CODE_EXCEED_MAX_LIMIT = 60;
    public static final int PAY_RESULT_CODE_NO_NETWORK = 7;
    public static final int PAY_RESULT_CODE_BALANCE_NOT_ENOUGH = 62;
    public static final int PAY_RESULT_CODE_VERIFY_FAIL = 63;
    public static final int PAY_RESULT_UNSUPPORT_CODE = 64;
    public static final int PAY_RESULT_CODE_VERIFY_PENDING = 65;


    /**
     * Returns the raw response JSON of the last successful payment. It is "" when no payment has
     * succeeded since the latest pay() call, because pay() clears it.
     */
    public static String getLastPayResult() {
        return sLastPayResult;
    }

    private static String sLastPayResult = "";

    /**
     * 处理websync回调
     */
    public static void handleWebSyncResult(String pushMsgId, String pushPayData) {
        // WebSync handling is on unless the "business"/"openWebSync" config says otherwise.
        final boolean useWebSync = GlobalConfig.getInstance().getConfig("business", "openWebSync",
                Boolean.TRUE);
        if (useWebSync && sPaymentContext != null) {
            GlassPayBaseResponse payResponse = JSON.parseObject(pushPayData, GlassPayBaseResponse.class);
            Log.i(TAG, "useWebSync=" + useWebSync + ",webSync payResponse=" + JSON.toJSONString(payResponse));
            // An empty expected amount counts as 0.00, so it only matches a response that also
            // works out to zero.
            BigDecimal sAmount = new BigDecimal(TextUtils.isEmpty(sPaymentContext.amount) ? "0.00" : sPaymentContext.amount);
            BigDecimal responseAmount = TextUtils.isEmpty(payResponse.amount) ? null : new BigDecimal(payResponse.amount);
            // Empty finalPayAmount and totalDiscount fields are read as 0.00, so the sum below
            // stays defined.
            BigDecimal finalAmount = new BigDecimal(TextUtils.isEmpty(payResponse.finalPayAmount) ? "0.00" : payResponse.finalPayAmount);
            BigDecimal totalDiscount = new BigDecimal(TextUtils.isEmpty(payResponse.totalDiscount) ? "0.00" : payResponse.totalDiscount);
            // The amount check uses the response "amount" when present. Otherwise it compares the
            // expected amount with finalPayAmount, adding totalDiscount when that is non-zero.
            // Example: expected "10.00", no amount, finalPayAmount "8.50", totalDiscount "1.50"
            // gives 8.50 + 1.50 = 10.00, which passes. compareTo ignores scale, so "10" equals
            // "10.00".
            boolean enableAmountCheck = responseAmount != null ? sAmount.compareTo(responseAmount) == 0 : totalDiscount.compareTo(BigDecimal.ZERO) == 0
                    ? sAmount.compareTo(finalAmount) == 0 : sAmount.compareTo(finalAmount.add(totalDiscount)) == 0;
            Map<String, String> extInfo = payResponse.extInfo;
            String extInfoStr = "";
            if (extInfo != null) {
                extInfoStr = JSON.toJSONString(extInfo);
            }
            // The flash-pay flag is recorded before the amount check, so a push with a mismatched
            // amount still updates it.
            boolean isFlashPay = parseFlashPayFlag(extInfoStr);
            sisFlashPay.set(isFlashPay);
            if (enableAmountCheck) {
                // Atomically claims the result. If the RPC reply or polling has already delivered
                // one, this push is only logged.
                if (sHasDealPayResult.compareAndSet(false, true)) {
                    String tradeNo = payResponse.tradeNo;
                    String resultCode = payResponse.resultCode;
                    String errorMessage = payResponse.memo;
                    String orderStatus = payResponse.orderStatus;
                    // The callback receives the full push as a JSONObject, not just the fields of
                    // GlassPayBaseResponse.
                    JSONObject jsonResp = JSON.parseObject(pushPayData);
                    ErrorCode code = null;
                    // Order status is checked before resultCode. A successful push with an
                    // unrecognised status falls through to the resultCode mapping, and an unknown
                    // resultCode ends as Q100500. Success branches leave code null, so the failure
                    // tail below is skipped.
                    if (payResponse.success) {
                        if ("PAY_STATUS_SUCCESS".equalsIgnoreCase(orderStatus)) {
                            LocalLogUtils.log(TAG, "paysuccess");
                            ScanBackFlowManager.getInstance().onPaySuccess();
                            sLastPayResult = pushPayData;
                            sPaymentContext.getPayCallback().onPayResult("9000", "支付成功", "", jsonResp);
                            //支付成功
                            RemoteLogUtils.onPayStage(2, System.currentTimeMillis());
                            BizLogUtil.payResult(true, "9000", tradeNo, sPaymentContext.amount, sPaymentContext.transCurrency
                                    , resultCode, extInfoStr);
                        } else if ("PAY_STATUS_PROCESSING".equalsIgnoreCase(orderStatus)) {
                            Log.w("websync push payResponse should not processing!");
                            // Releases the claim so a later push, the RPC reply or polling can
                            // still deliver the final result.
                            sHasDealPayResult.set(false);
                            //无需处理
                        } else if ("UNLOCKING_STATUS_SUCCESS".equalsIgnoreCase(orderStatus)) {
                            GlassStateMachine.setState(GlobalState.SDK_PAY_END);
                            ScanBackFlowManager.getInstance().onPaySuccess();
                            BizLogUtil.payResult(true, "9000", tradeNo, sPaymentContext.amount, sPaymentContext.transCurrency
                                    , resultCode, extInfoStr);
                            Log.i(TAG, "open door success");
                            sLastPayResult = pushPayData;
                            sPaymentContext.getPayCallback().onPayResult("9000", "识别成功，等待开门后购物", "", jsonResp);
                            RemoteLogUtils.onPayStage(2, System.currentTimeMillis());
                        } else if ("PAY_RESULT_EXCEED_LIMIT".equalsIgnoreCase(orderStatus)) {
                            code = ErrorCode.Q100560;
                        } else if ("PAY_STATUS_FAIL".equalsIgnoreCase(orderStatus) || "PAY_RESULT_FAIL".equalsIgnoreCase(orderStatus)) {
                            code = ErrorCode.Q100599;
                        }
                        else if (TextUtils.equals("PAY_RESULT_ALREADY_UNBIND", resultCode)) {
                            code = ErrorCode.Q100504;
                        } else if (TextUtils.equals("PAY_RESULT_PAYMENT_CLOSED", resultCode)) {
                            code = ErrorCode.Q100559;
                        } else if (TextUtils.equals("PAY_RESULT_UNSUPPORT_CODE", resultCode)) {
                            code = ErrorCode.Q100561;
                        } else if (TextUtils.equals("PAY_RESULT_BALANCE_NOT_ENOUGH", resultCode)) {
                            code = ErrorCode.Q100562;
                        } else if (TextUtils.equals("PAY_RESULT_VERIFY_FAIL", resultCode)) {
                            code = ErrorCode.Q100563;
                        } else if (TextUtils.equals("PAY_RESULT_VERIFY_PENDING", resultCode)) {
                            code = ErrorCode.Q100565;
                        } else if (TextUtils.equals("PAY_RESULT_SAME_USER", resultCode)) {
                            code = ErrorCode.Q100564;
                        } else if (TextUtils.equals("PAY_RESULT_QUICKMODE_FAIL", resultCode)) { //闪付失败
                            code = ErrorCode.Q100600;
                        } else {
                            code = ErrorCode.Q100500;
                        }

                    } else {
                        code = ErrorCode.Q100501;
                    }

                    // One failure tail for every mapped code: it prefers the server memo over the
                    // ErrorCode message, ends the SDK pay state and reports the failure.
                    if (code != null) {
                        String errCodeOut = code.getMessage();
                        String errMsgOut = TextUtils.isEmpty(errorMessage) ? errCodeOut : errorMessage;
                        sPaymentContext.getPayCallback().onPayResult(code.name(), errMsgOut, "", jsonResp);
                        BizLogUtil.payResult(false, code.name(), null, sPaymentContext.amount, sPaymentContext.transCurrency
                                , resultCode, extInfoStr);
                        GlassStateMachine.setState(GlobalState.SDK_PAY_END);
                        RemoteLogUtils.reportPayFail(code.name(), code.getMessage());
                        RemoteLogUtils.onPayStage(2, System.currentTimeMillis());
                    }
                } else {
                    Log.w("handleWebSyncResult but sHasDealPayResult has true");
                }
            } else {
                Log.w(TAG, "handleWebSyncResult but amount is inconsistent, sPaymentContext.amount = " + sPaymentContext.amount + ", responseAmount = " + payResponse.amount + ", finalAmount = " + payResponse.finalPayAmount + ", totalDiscount = " + payResponse.totalDiscount);
            }
        } else {
            Log.i(TAG, "useWebSync=" + useWebSync + ",sPaymentContext=" + sPaymentContext);
        }
    }

    /**
     * Starts a payment. Network and callback checks run on the calling thread. The confirmPay call
     * and the mapping of its reply run on AlipayExecutor, so the callback is invoked from a
     * background thread, or later from polling or a WebSync push.
     */
    public static void pay(final Context context, final String amount, final String currency, final String extInfo, NetWorkInterface netWorkInterface, final PayCallBack payCallBack) {
        GlobalThis.context = context;
        // Clears the previous result and claim before building the new context, so a late push for
        // an older payment is matched against the new amount.
        sLastPayResult = "";
        sHasDealPayResult.set(false);
        sPaymentContext = new PaymentContext(amount, currency, extInfo, payCallBack);
        Log.iu(TAG, "pay:" + amount + ",glassSDK=1.3.0.e4d0e9d.2604231201");
        BizLogUtil.confirmPay(amount, currency, AsrIntentManager.getInstance().getCurrentConfirmMethod());
        // With no callback the payment is only logged as "3000" and nothing else runs. The context
        // stored above stays in place, so a later push would still try to use its null callback.
        if (payCallBack == null) {
            BizLogUtil.payResult(false, "3000", amount, null, currency, null, null);
            Log.e(TAG, "pay callBack is null");
            return;
        }

        // Without a network, a spoken tip is queued through the state machine and "1003" is
        // reported at once, without contacting the server.
        if (!ConnectivityUtil.isNetworkAvailable(context)) {
            Log.e(TAG, "startPay network is not available");
            TTSEventData ttsEventData = new TTSEventData();
            ttsEventData.setVoiceEnum(GlassVoiceEnum.GV_PAY_NON_NETWORK);
            ttsEventData.setPriority(2);
            GlassStateMachine.pushEvent(EventState.TTS_EVENT, ttsEventData);
            payCallBack.onPayResult("1003", GlassVoiceEnum.GV_PAY_NON_NETWORK.getTipMessage(), "请使用手机支付宝付款", null);
            BizLogUtil.payResult(false, "1003", null, amount, currency, null, null);
            return;
        }
        // The given network interface is installed before the background call, which presumably
        // uses it through NetWorkAgentManager.
        NetWorkAgentManager.getInstance().setNetWorkAgentManager(netWorkInterface);
        RemoteLogUtils.onPayStage(0, System.currentTimeMillis());
        AlipayExecutor.execute(new Runnable() {
            public void run() {
                JSONObject reqJson = new JSONObject();
                String errCodeOut = null;
                String errMsgOut = null;
                String resultCode = null;
                JSONObject jsonResp = null;
                ErrorCode errorCode = null;
                try {

                    // Demo mode skips the server entirely and reports a mocked success after one
                    // second.
                    if (!GlassSDKImpl.sIsDemoMode) {
                        String verifyId = VerifyIdentityWrapper.getInstance().getHeshenSessionId();

                        // A local config switch replaces the requested amount with "0.01" in the
                        // request. The amount passed to logs and to the WebSync amount check stays
                        // the original one.
                        if (BizLocalConfig.getInstance().isForceOneCent()) {
                            Log.i(TAG, "pay: will pay " + amount +", but force one cent!");
                            reqJson.put("amount", "0.01");
                        } else {
                            reqJson.put("amount", amount);
                        }
                        reqJson.put("verifyId", verifyId);
                        GlassMetaInfo metaInfo = AlipayGlassSdk.getInstance(context).getGlassSDKImpl().getMetaInfo();

                        IGlassAPDID.TokenResultWrap apdidResult = ApdidSecureManager.getInstance().getTokenResultWrap(context);

                        // Device and security tokens are written first and the caller's extInfo
                        // JSON is merged after them with putAll. A caller key with the same name,
                        // such as "deviceSn", overrides the built-in value.
                        JSONObject extInfoObj = new JSONObject();
                        extInfoObj.put("apdidToken", apdidResult.apdidToken);
                        extInfoObj.put("utdId", apdidResult.utdid);
                        extInfoObj.put("umidToken", apdidResult.umidToken);
                        extInfoObj.put("deviceSn", metaInfo.getDeviceSn());
                        extInfoObj.put("deviceModel", metaInfo.getDeviceModel());
                        extInfoObj.put("deviceBrand", metaInfo.getIsvName());
                        extInfoObj.put("confirmMethod", AsrIntentManager.getInstance().getCurrentConfirmMethod());
                        extInfoObj.put("bizSession", metaInfo.getBisToken());
                        if (!TextUtils.isEmpty(extInfo)) {
                            JSONObject extInfoTmp = JSON.parseObject(extInfo);
                            if (extInfoTmp != null) {
                                extInfoObj.putAll(extInfoTmp);
                            }
                        }
                        reqJson.put("extInfo", extInfoObj.toString());

                        Log.iu(TAG, "confirmPay reqJson=" + reqJson.toString());
                        // Blocking native call. It returns the server reply as bytes, or null when
                        // there is no reply.
                        byte[] resultBytes = JNIInterface.confirmPay(reqJson.toString());
                        if (resultBytes != null) {
                            Log.iu(TAG, "payResult: " + new String(resultBytes));
                            jsonResp = JSON.parseObject(new String(resultBytes));
                            Log.i(TAG, "confirmPay rpcResponse=" + jsonResp.toString());
                            RemoteLogUtils.onPayStage(1, System.currentTimeMillis());
                            String tradeNo = jsonResp.getString("tradeNo");
                            resultCode = jsonResp.getString("resultCode");
                            errMsgOut = jsonResp.getString("errorMessage");
                            String extInfoStr = jsonResp.getString("extInfo");
                            // If a WebSync push has already claimed the result, this reply is
                            // dropped without a callback. The flag is then set to claim the result
                            // for this thread.
                            if (!sHasDealPayResult.get()) {
                                //设置支付结果标志位
                                sHasDealPayResult.set(true);
                                boolean isFlashPay = parseFlashPayFlag(extInfoStr);
                                sisFlashPay.set(isFlashPay);
                                Log.i(TAG, "isWebsyncConnected = " + WebSyncManager.getInstance().isConnected() + ",isFlashPay = " + sisFlashPay.get());
                                boolean shouldReleaseSDK = !WebSyncManager.getInstance().isConnected() || !isFlashPay;
                                // A reply without a "success" key is treated as malformed and
                                // mapped to Q100501.
                                if (jsonResp.containsKey("success")) {
                                    if (jsonResp.getBoolean("success")) {
                                        String orderStatus = jsonResp.getString("orderStatus");
                                        if ("PAY_STATUS_SUCCESS".equalsIgnoreCase(orderStatus)) {
                                            //SUCCESS
                                            GlassStateMachine.setState(GlobalState.SDK_PAY_END);
                                            ScanBackFlowManager.getInstance().onPaySuccess();
                                            BizLogUtil.payResult(true, "9000", tradeNo, amount, currency
                                                    , resultCode, extInfoStr);
                                            Log.i(TAG, "paysuccess");
                                            sLastPayResult = new String(resultBytes);
                                            payCallBack.onPayResult("9000", "支付成功", "", jsonResp);
                                            Log.i(TAG, "paysuccess,shouldReleaseSDK = " + shouldReleaseSDK);
                                            RemoteLogUtils.onPayStage(2, System.currentTimeMillis(), true);
                                        } else if ("PAY_STATUS_PROCESSING".equalsIgnoreCase(orderStatus)) {
                                            // A processing order is not final. The claim is
                                            // released and polling starts with 20 attempts, so a
                                            // WebSync push may still win.
                                            sHasDealPayResult.set(false);
                                            queryOrderStatus(amount, currency, 20, payCallBack);
                                        } else if ("UNLOCKING_STATUS_SUCCESS".equalsIgnoreCase(orderStatus)) {
                                            //SUCCESS 开门成功
                                            GlassStateMachine.setState(GlobalState.SDK_PAY_END);
                                            ScanBackFlowManager.getInstance().onPaySuccess();
                                            BizLogUtil.payResult(true, "9000", tradeNo, amount, currency
                                                    , resultCode, extInfoStr);
                                            Log.i(TAG, "open door success");
                                            sLastPayResult = new String(resultBytes);
                                            payCallBack.onPayResult("9000", "识别成功，等待开门后购物", "", jsonResp);
                                            RemoteLogUtils.onPayStage(2, System.currentTimeMillis());
                                        } else {
                                            Log.i(TAG, "pay 100500, orderStatus=" + orderStatus);
                                            errorCode = ErrorCode.Q100500;
                                        }
                                    } else {
                                        // Maps the server errCode to ErrorCode 100500 + errCode,
                                        // with Q100500 as the fallback. For example, errCode 62
                                        // (PAY_RESULT_CODE_BALANCE_NOT_ENOUGH) selects code
                                        // 100562. The branches below only log or keep that
                                        // mapping.
                                        int errCode = jsonResp.getInteger("errCode");
                                        errorCode = ErrorCode.getErrorCodeByInt(100500 + errCode, ErrorCode.Q100500);
                                        if (errCode == PAY_RESULT_CODE_PHONE_UNBIND || errCode == PAY_RESULT_CODE_DEVICE_UNBIND
                                                || errCode == PAY_RESULT_CODE_PHONE_PAY_CODE_CLOSED || errCode == PAY_RESULT_CODE_EXCEED_MAX_LIMIT) {//不需要处理
                                        } else if (errCode == PAY_RESULT_CODE_NO_NETWORK) {
                                            Log.i(TAG, "pay no network");
                                        } else if (errCode == PAY_RESULT_CODE_BALANCE_NOT_ENOUGH || errCode == PAY_RESULT_CODE_VERIFY_FAIL
                                                || errCode == PAY_RESULT_UNSUPPORT_CODE || errCode == PAY_RESULT_CODE_VERIFY_PENDING) {

                                        } else if (TextUtils.equals("PAY_RESULT_QUICKMODE_FAIL", resultCode)) {// 闪付失败
                                            errorCode = ErrorCode.Q100600;

                                        }
                                    }
                                } else {
                                    errorCode = ErrorCode.Q100501;
                                }
                                // BLE scanning and the client intent are stopped after every
                                // settled reply, including the processing case where polling
                                // continues.
                                stopBle(context);
                            } else {
                                Log.w("sHasDealPayResult has true");
                                return;
                            }
                        } else {
                            // A null native reply ends the flow right here, with its own callback,
                            // instead of going through the shared error tail.
                            GlassStateMachine.setState(GlobalState.SDK_PAY_END);
                            errorCode = ErrorCode.Q100500;
                            BizLogUtil.payResult(false, "empty result", null, amount, currency, null, null);
                            payCallBack.onPayResult(errorCode.name(), errorCode.getMessage(), "", null);
                            stopBle(context);
                            return;
                        }
                    } else {
                        RemoteLogUtils.onPayStage(1, System.currentTimeMillis());
                        // The one-second pause before the mocked success.
                        Thread.sleep(1000);
                        Log.iu(TAG, "sIsDemoMode return mock pay success!");
                        GlassStateMachine.setState(GlobalState.SDK_PAY_END);
                        ScanBackFlowManager.getInstance().onPaySuccess();
                        BizLogUtil.payResult(true, "isDemo", null, amount, currency, null, null);
                        payCallBack.onPayResult("9000", "支付成功", "", null);
                        RemoteLogUtils.onPayStage(2, System.currentTimeMillis());
                        // Demo mode lasts for a single payment; the next pay() call goes to the
                        // server.
                        GlassSDKImpl.sIsDemoMode = false;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "pay error", e);
                    errorCode = ErrorCode.Q100598;
                }

                if (errorCode != null) {
                    errCodeOut = errorCode.name();
                    Log.iu(TAG, "errCodeOut=" + errorCode + ", errMsgOut=" + errorCode.getMessage());
                    // The server's errorMessage is preferred; the ErrorCode message is used only
                    // when the server's message is empty.
                    errMsgOut = TextUtils.isEmpty(errMsgOut) ? errorCode.getMessage() : errMsgOut;
                    payCallBack.onPayResult(errCodeOut, errMsgOut, "", jsonResp);
                    BizLogUtil.payResult(false, errCodeOut, null, amount, currency
                            , resultCode, null);
                    // After the callback, the SDK pay state is ended only in some cases. It stays
                    // open for a pending verification (Q100565), for an amount limit that has a
                    // "nextLevel" offer, and for a reply whose extInfo "terminate" is anything but
                    // "true".
                    if (errorCode != ErrorCode.Q100565) {
                        if (!needAmountLimit(context, errorCode, jsonResp)) {

                            if (checkQuickModeTerminate(errorCode, jsonResp)) {
                                GlassStateMachine.setState(GlobalState.SDK_PAY_END);
                                RemoteLogUtils.reportPayFail(errCodeOut, errorCode.getMessage());
                                RemoteLogUtils.onPayStage(2, System.currentTimeMillis());
                            }

                        }
                    }

                }
            }
        });
    }

    /**
     * Decides whether a failed payment should end the SDK pay state. It defaults to true. Only
     * when the reply's extInfo JSON has a "terminate" key does the result depend on that value,
     * which must equal "true" exactly, so "TRUE" or "false" return false.
     */
    private static boolean checkQuickModeTerminate(ErrorCode errorCode, JSONObject jsonResp) {
        Log.i(TAG, "checkQuickModeTerminate errCode=" + errorCode + ", jsonResp=" + jsonResp + " ErrorCode.Q100600: " + ErrorCode.Q100600);
        if (jsonResp != null && jsonResp.containsKey("extInfo")) {
            String extInfo = jsonResp.getString("extInfo");
            if (!TextUtils.isEmpty(extInfo)) {
                JSONObject extInfoJson = JSON.parseObject(extInfo);
                if (extInfoJson != null && extInfoJson.containsKey("terminate")) {
                    return TextUtils.equals(extInfoJson.getString("terminate"), "true");
                }
            }
        }
        return true;
    }

    /**
     * Reads "flashPay" from an extInfo JSON string, ignoring case, so "True" counts. Empty input,
     * a missing key or a parse error all give false.
     */
    private static boolean parseFlashPayFlag(String extInfo) {
        if (TextUtils.isEmpty(extInfo)) {
            return false;
        }
        try {
            JSONObject extInfoJson = JSON.parseObject(extInfo);
            boolean isFlashPay = false;
            if (extInfoJson != null) {
                String flashPay = extInfoJson.getString("flashPay");
                if ("true".equalsIgnoreCase(flashPay)) {
                    isFlashPay = true;
                }
            }
            Log.i(TAG, "parseFlashPayFlag: isFlashPay=" + isFlashPay + ", extInfo=" + extInfo);
            return isFlashPay;
        } catch (Exception e) {
            Log.w(TAG, "parseFlashPayFlag error", e);
        }
        return false;
    }

    /**
     * True only when every condition holds. The error must be Q100560 on a device whose meta info
     * is not Quark. The scan result must exist, not come from BLE and carry no amount. The reply's
     * extInfo must contain a "nextLevel" key, whose value is not checked.
     */
    private static boolean needAmountLimit(Context context, ErrorCode errorCode, JSONObject jsonResp) {
        GlassMetaInfo metaInfo = AlipayGlassSdk.getInstance(context).getGlassSDKImpl().getMetaInfo();
        boolean needLimit = ErrorCode.Q100560.equals(errorCode) && metaInfo != null && !metaInfo.isQuark();
        if (needLimit) {
            AlipayScanResult result = AsrIntentManager.getInstance().getScanResult();
            if (result != null && !result.isBle && TextUtils.isEmpty(result.amount)) {
                if (jsonResp != null && jsonResp.containsKey("extInfo")) {
                    String extInfo = jsonResp.getString("extInfo");
                    if (!TextUtils.isEmpty(extInfo)) {
                        JSONObject extInfoJson = JSON.parseObject(extInfo);
                        if (extInfoJson != null && extInfoJson.containsKey("nextLevel")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Polls the order status until it is final. Each attempt runs on ThreadUtils after a 200 ms
     * wait, and each non-final answer schedules the next attempt with tryCnt - 1. Started with 20,
     * it makes 20 queries; the call with tryCnt 0 reports the timeout code Q100596.
     */
    private static void queryOrderStatus(final String amount, final String currency, final int tryCnt, final PayCallBack payCallback) {
        Log.iu(TAG, "queryOrderStatus tryCnt=" + tryCnt + ", curState=" + GlassStateMachine.getState());
        // The exit check runs on the calling thread before scheduling. Leaving the SDK stops the
        // loop with Q100595, whatever the claim flag says.
        if (GlassStateMachine.getState() == GlobalState.SDK_EXIT) {
            Log.iu(TAG, "queryOrderStatus cancel loop because state=SDK_EXIT");
            ErrorCode errorCode = ErrorCode.Q100595;
            BizLogUtil.payResult(false, errorCode.name(), null, amount, currency, null, null);
            payCallback.onPayResult(errorCode.name(), errorCode.getMessage(), "", null);
            return;
        }
        final int nextTryCount = tryCnt - 1;

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonResp = null;
                ErrorCode errCodeOut = null;
                String resultCode = null;
                String tradeNo = null;
                LocalLogUtils.log(TAG, "queryOrderStatus - tryCnt： " + tryCnt);
                if (tryCnt <= 0) {
                    // The timeout only reports if it can claim the result, so an earlier WebSync
                    // push suppresses it.
                    if (!sHasDealPayResult.compareAndSet(false, true)) {
                        return;
                    }
                    errCodeOut = ErrorCode.Q100596;
                    payCallback.onPayResult(errCodeOut.name(), errCodeOut.getMessage(), "", jsonResp);
                    RemoteLogUtils.reportPayFail(errCodeOut.name(), errCodeOut.getMessage());
                    BizLogUtil.payResult(false, errCodeOut.name(), null, amount, currency, null, null);
                    return;
                }
                try {
                    // Waits on the Runnable's own monitor, which nothing else notifies, so this is
                    // a fixed 200 ms delay before each query.
                    synchronized (this) {
                        wait(200);
                    }

                    byte[] resultBytes = JNIInterface.queryPay();
                    // A null reply makes these lines throw, which lands in the generic catch
                    // below.
                    Log.iu(TAG, "queryOrderStatus result： " + new String(resultBytes));
                    String result = new String(resultBytes);
                    jsonResp = JSON.parseObject(result);

                    tradeNo = jsonResp.getString("tradeNo");
                    resultCode = jsonResp.getString("resultCode");
                    String errorMessage = jsonResp.getString("errorMessage");
                    String extInfo = jsonResp.getString("extInfo");
                    // Both an unsuccessful query and a processing status count as not final, so
                    // each retries until tryCnt runs out.
                    if (jsonResp.getBoolean("success")) {
                        String orderStatus = jsonResp.getString("orderStatus");
                        if ("PAY_STATUS_SUCCESS".equalsIgnoreCase(orderStatus)) {
                            //SUCCESS
                            LocalLogUtils.log(TAG, "paysuccess, sHasDealPayResult=" + sHasDealPayResult.get());
                            // The raw result is stored before the claim check, so it changes even
                            // when another path already reported success.
                            sLastPayResult = result;
                            // Success is delivered only if this thread wins the claim. The failure
                            // branches below invoke the callback without checking it.
                            if (sHasDealPayResult.compareAndSet(false, true)) {
                                ScanBackFlowManager.getInstance().onPaySuccess();
                                payCallback.onPayResult("9000", "支付成功", "", jsonResp);
                                GlassStateMachine.setState(GlobalState.SDK_PAY_END);
                                RemoteLogUtils.onPayStage(2, System.currentTimeMillis());
                                BizLogUtil.payResult(true, "9000", tradeNo, amount, currency
                                        , resultCode, extInfo);
                            }
                        } else if ("PAY_STATUS_PROCESSING".equalsIgnoreCase(orderStatus)) {
                            queryOrderStatus(amount, currency, nextTryCount, payCallback);
                        } else if ("PAY_RESULT_EXCEED_LIMIT".equalsIgnoreCase(orderStatus)) {
                            errCodeOut = ErrorCode.Q100560;
                            payCallback.onPayResult(errCodeOut.name(), errCodeOut.getMessage(), "请在支付宝搜索「智能设备」\\n修改每日额度", jsonResp);
                        } else if ("PAY_STATUS_FAIL".equalsIgnoreCase(orderStatus) || "PAY_RESULT_FAIL".equalsIgnoreCase(orderStatus)) {
                            errCodeOut = ErrorCode.Q100599;
                            payCallback.onPayResult(errCodeOut.name(), errCodeOut.getMessage(), "", jsonResp);
                        } else {
                            errCodeOut = ErrorCode.Q100500;
                            String msg = errCodeOut.getMessage();
                            String errMsg = TextUtils.isEmpty(errorMessage) ? msg : errorMessage;
                            payCallback.onPayResult(errCodeOut.name(), errMsg, "", jsonResp);
                        }
                    } else {
                        queryOrderStatus(amount, currency, nextTryCount, payCallback);
                    }

                } catch (JSONException e) {
                    Log.w(TAG, "queryOrderStatus catch json " + e);
                    errCodeOut = ErrorCode.Q100597;
                    payCallback.onPayResult(ErrorCode.Q100598.name(), ErrorCode.Q100598.getMessage(), "", jsonResp);
                } catch (Exception e) {
                    Log.w(TAG, "queryOrderStatus err " + e);
                    errCodeOut = ErrorCode.Q100598;
                    payCallback.onPayResult(errCodeOut.name(), errCodeOut.getMessage(), "", jsonResp);
                }
                // Every failure branch, including the two catches, ends here. It marks the result
                // as dealt with so a later push is ignored, then reports the failure and closes
                // the pay stage.
                if (errCodeOut != null) {
                    //查询失败
                    sHasDealPayResult.set(true);
                    Log.w(TAG, "queryOrderStatus errCodeOut=" + errCodeOut + ", errMsgOut=" + errCodeOut.getMessage());
                    RemoteLogUtils.reportPayFail(errCodeOut.name(), errCodeOut.getMessage());
                    BizLogUtil.payResult(false, errCodeOut.name(), tradeNo, amount, currency
                            , resultCode, null);
                    RemoteLogUtils.onPayStage(2, System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * Stops BLE scanning and the client intent. Any Throwable is caught and logged, so a failed
     * teardown never breaks the payment flow that calls it.
     */
    public static void stopBle(Context context) {
        try {
            LocalLogUtils.w(TAG, "onScanCompleted: ScanDeviceBleManagerV2 " + "begin stopBleBoard ");
            ScanDeviceBleManagerV2.getInstance(context).stopBleBoard();
            GlassClientIntentManager.getInstance().stopClientIntent();
        } catch (Throwable t) {
            LocalLogUtils.w(TAG, "onScanCompleted: ScanDeviceBleManagerV2 " + "stopBleBoard error: ", t);
        }
    }
}
