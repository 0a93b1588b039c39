/*
 * Starts scan flows through AlipayGlassV2Sdk.scanpay and reacts to the SDK's asynchronous
 * callbacks. ScanPayCode runs a scan-only flow: a scan result is sent as an unlock request through
 * bicycleNode, and failures and progress steps are voiced and shown through bicycleNode and
 * QuarkRenderWrapper. confirmPayment submits a parking payment with a verify id, trade number and
 * amount, then reports the result to CarParkingManager. It plays and renders success or failure
 * using the parking state kept in CarParkingNodeOF's static fields. Both methods return right
 * away, and all outcomes arrive through the callbacks.
 */
package com.pelrilia.glasses.smart.pay;

import com.alibaba.fastjson.JSON;
import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.api.AlipayGlassV2Sdk;
import com.alipay.api.callback.IScanPayCallbck;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.smart.SmartErrorCode;
import com.pelrilia.glasses.smart.SmartInterface;
import com.pelrilia.glasses.smart.scene.bicycle.bicycleNode;
import com.pelrilia.glasses.smart.scene.carparking.CarParkingManager;
import com.pelrilia.glasses.smart.scene.carparking.CarParkingNodeOF;
import com.pelrilia.glasses.smart.ui.quark.QuarkRenderWrapper;
import com.pelrilia.glasses.smart.utils.SmartLogUtil;

import java.util.HashMap;
import java.util.Map;

public class ScanPay {

    private static final String TAG = "SmartAgent";
    /**
     * 支付订单号
     */
    public static final String KEY_TRADE_NO = "tradeNo";
    /**
     * 支付金额
     */
    public static final String KEY_TRADE_AMOUNT = "amount";
    /**
     * 安全认证id
     */
    public static final String KEY_VERIFYID = "verifyId";

    /**
     * Maps a scan progress code, written as a decimal string, to prompt text. onScanProcess shows
     * a toast only when the lookup gives a non-empty value.
     */
    static Map<String, String> qr2TtsMap = PairMapUtils.ofPairs(
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    );

    /**
     * The caller's from value is passed as the SDK's scene. isScanOnly is sent as the string
     * "true", not as a boolean.
     */
    public static void ScanPayCode(String from) {
        Map<String, Object> params = new HashMap<>();
        params.put("isScanOnly", "true");
        params.put("scene", from);
        Logger.debug(TAG, "ScanPayCode called");
        try {
            AlipayGlassV2Sdk.scanpay(params, new IScanPayCallbck() {
                @Override
                public void onScanSuccess(AlipayScanResult scanResult) {
                    Logger.debug(TAG, "onScanSuccess scanResult = " + JSON.toJSONString(scanResult));
                    // 开锁
                    bicycleNode.uploadRequestUnlock("1002", "", scanResult.scanResultString);
                    String tts = "扫码成功，正在开锁";
                    bicycleNode.playTTSExt("bicycle", tts, "1002", false, false, bicycleNode.mTransmitData, "unlock", "");
                    tts = "对准车辆二维码";
                    QuarkRenderWrapper.renderBicycleScan(tts, "succeed");
                }

                @Override
                public void onScanFailed(int errorCode) {
                    Logger.debug(TAG, "onScanFailed errorCode: " + errorCode);
                    String tts = "扫码失败，请使用手机支付宝APP进行操作";
                    // The failure prompt uses the SDK error code as its code and passes true as
                    // the fifth argument, where the success path passes false.
                    bicycleNode.playTTSExt("bicycle", tts, String.valueOf(errorCode), false, true, bicycleNode.mTransmitData, "unlock", "");
                    QuarkRenderWrapper.renderBicycleToast("", "请使用手机支付宝APP进行操作",
                            "error", "failed", "groupCenter");
                }

                @Override
                public void onPayResult(String resultCode, final String tips) {
                    Logger.debug(TAG, "onPayResult resultCode = " + resultCode + ",tips = " + tips);
                }

                @Override
                public void onScanProcess(int process, final String tips) {
                    Logger.debug(TAG, "onScanProcess process = " + process + ",tips = " + tips);
                    // Progress values are looked up by their string form, so process 3 looks up
                    // "3".
                    String tts = qr2TtsMap.get(String.valueOf(process));
                    Logger.debug(TAG, "onScanProcess:" + tts);
                    if (tts != null && !tts.isEmpty()) {
                        QuarkRenderWrapper.renderBicycleToast(tts, "",
                                "warn", "neutral", "topCenter");
                    }
                    // The voice prompt is sent even when no text was found. Its code is 2000 plus
                    // the progress value, so process 3 gives "2003".
                    bicycleNode.playTTSExt("bicycle", tts, String.valueOf(2000 + process), false, false, bicycleNode.mTransmitData, "unlock", "");
                }
            });
        } catch (Throwable e) {
            // Only exceptions thrown while starting the scan are caught. They are logged, and the
            // caller is not told.
            Logger.error(TAG, "ScanPayCode error, e = " + e.getMessage());
        }
    }

    /**
     * merchantName and tradePrice go into the SDK request or the success screen. The failure
     * screen uses the SDK's tips text instead.
     */
    public static void confirmPayment(final String verifyId, final String tradeNo, final String tradePrice, final String merchantName) {
        final Map<String, Object> params = new HashMap<>();
        params.put(KEY_VERIFYID, verifyId);
        params.put(KEY_TRADE_NO, tradeNo);
        params.put(KEY_TRADE_AMOUNT, tradePrice);
        params.put("scene", "parkingPay");
        Logger.debug(TAG, "confirmPayment called");
        // Start time, used to log how long the SDK took to deliver the payment result.
        final long t1 = System.currentTimeMillis();
        try {
            // The event is logged with the trade number before the call, and logged again with the
            // result tips when the result arrives.
            SmartLogUtil.logEvent("AGS-Parking", "scanpay", tradeNo);
            AlipayGlassV2Sdk.scanpay(params, new IScanPayCallbck() {
                // In the payment flow the scan and progress callbacks only log. All handling
                // happens in onPayResult.
                @Override
                public void onScanSuccess(AlipayScanResult scanResult) {
                    Logger.debug(TAG, "onScanSuccess scanResult: " + scanResult);

                }

                @Override
                public void onScanFailed(int errorCode) {
                    Logger.error(TAG, "onScanFailed errorCode: " + errorCode);
                }

                @Override
                public void onPayResult(String resultCode, final String tips) {
                    Logger.debug(TAG, "onPayResult resultCode=" + resultCode + ",memo=" + tips + ",time = " + (System.currentTimeMillis() - t1));
                    SmartLogUtil.logEvent("AGS-Parking", "scanpay", tips);
                    // Only result code "9000" takes the success branch. Any other code is reported
                    // as a failure, with the SDK's tips as the spoken text and error code Z7001.
                    if (!resultCode.equals("9000")) {
                        Logger.error(TAG, "" + tips);
                        // Both branches upload the same notification (trade number, tips and
                        // result code) before giving user feedback.
                        CarParkingManager.uploadPaymentNotification(tradeNo, tips, resultCode);
                        CarParkingNodeOF.playTTSExtParking("parkingPay", tips,
                                SmartErrorCode.Z7001.name(), false, true,
                                CarParkingNodeOF.mTransmitData, CarParkingNodeOF.mMerchantName, CarParkingNodeOF.mParkingLotName,
                                CarParkingNodeOF.mCarNumber, CarParkingNodeOF.mWaitPayAmount, CarParkingNodeOF.mTradeUrl);
                        SmartInterface.renderGlassesUIPay("pay_event_failed", "Fail", null, null, null, null, null, null, CarParkingNodeOF.mTransmitData, tips);
                    } else {
                        Logger.debug(TAG, "" + tips);
                        CarParkingManager.uploadPaymentNotification(tradeNo, tips, resultCode);
                        SmartErrorCode errorCode = SmartErrorCode.Z7000;
                        // On success the spoken text is Z7000's note message rather than the SDK
                        // tips.
                        CarParkingNodeOF.playTTSExtParking("parkingPay", errorCode.getNoteMessage(), errorCode.name(), false, true,
                                CarParkingNodeOF.mTransmitData, CarParkingNodeOF.mMerchantName, CarParkingNodeOF.mParkingLotName,
                                CarParkingNodeOF.mCarNumber, CarParkingNodeOF.mWaitPayAmount, CarParkingNodeOF.mTradeUrl);
                        // The success screen shows the merchant name and price passed into
                        // confirmPayment, not the values cached in CarParkingNodeOF.
                        SmartInterface.renderGlassesUIPay("pay_event_success", "Success", null, merchantName, null, "", tradePrice, null, CarParkingNodeOF.mTransmitData, null);
                    }
                }

                @Override
                public void onScanProcess(int process, final String tips) {
                    Logger.debug(TAG, "onScanProcess process=" + process + ",tips=" + tips);
                }
            });
        } catch (Throwable e) {
            Logger.error(TAG, "confirmPayment error, e = " + e.getMessage());
        }
    }
}
