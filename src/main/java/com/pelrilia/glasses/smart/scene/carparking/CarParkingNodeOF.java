/*
 * Handles the parking-payment agent's "gPass_business" intentions. exec checks the incoming
 * IntentionData and expands it into a list with DataParser.AHA2Intention, and processIntentions
 * dispatches each entry by its type. A "broadcast_command" entry speaks its text, then shows
 * either an amount-confirmation pay card (code "200") or a toast. A "create_parkingfee_order"
 * entry reads the order and the identity-verification result, then either starts payment through
 * ScanPay.confirmPayment or shows a failure card. The static fields hold the latest transmit data
 * and order details, so every instance shares them and each message overwrites them.
 */
package com.pelrilia.glasses.smart.scene.carparking;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelrilia.glasses.framework.DeviceInfoAgent;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.services.route.api.node.AgentNode;
import com.pelrilia.glasses.services.route.model.intention.IntentionData;
import com.pelrilia.glasses.services.route.utils.StringUtils;
import com.pelrilia.glasses.smart.SmartErrorCode;
import com.pelrilia.glasses.smart.SmartInterface;
import com.pelrilia.glasses.smart.adapter.DataParser;
import com.pelrilia.glasses.smart.data.ApiResponse;
import com.pelrilia.glasses.smart.data.verifyIdentity;
import com.pelrilia.glasses.smart.pay.ScanPay;
import com.pelrilia.glasses.smart.scene.bicycle.BroadcastCmd;
import com.pelrilia.glasses.smart.scene.bicycle.GPassBusinessCmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarParkingNodeOF extends AgentNode {
    private static final String TAG = "CarParkingNodeOF";
    /**
     * Holds the last non-empty transmitData received; a message with an empty value leaves the
     * previous one in place, so it carries over between messages.
     */
    public static String mTransmitData = "";
    /**
     * This field and the four below are filled from the bizData of the most recent
     * create_parkingfee_order and are overwritten by each new order.
     */
    public static String mMerchantName = "";
    public static String mParkingLotName = "";
    public static String mCarNumber = "";
    public static String mWaitPayAmount = "";
    public static String mTradeUrl = "";

    /**
     * Passes empty strings for all five order fields, and the full overload then leaves those keys
     * out of extInfo.
     */
    public static void playTTSExtParking(String scene, String text, String statusType, boolean openMic, boolean isQuit, String transmitData) {
        playTTSExtParking(scene, text, statusType, openMic, isQuit, transmitData, "", "", "", "", "");
    }

    /**
     * Builds the extInfo map that goes with the spoken text, starts playback, and if isQuit is set
     * schedules an SDK release; a null or empty text returns before any of this, so neither
     * playback nor release happens.
     */
    public static void playTTSExtParking(String scene, String text, String statusType, boolean openMic, boolean isQuit, String transmitData,
                                         String MerchantName, String ParkingLotName, String CarNumber, String WaitPayAmount, String tradeUrl) {
        if (text == null || text.length() == 0) {
            return;
        }
        Map<String, Object> extInfo = new HashMap<>();
        extInfo.put("scene", scene);
        extInfo.put("statusType", statusType);
        extInfo.put("openMic", openMic);
        extInfo.put("isQuit", isQuit);
        extInfo.put("transmitData", transmitData);
        // Each order field is added only when non-empty, so a receiver finds the key missing
        // rather than holding an empty value.
        if (!StringUtils.isEmpty(MerchantName)) {
            extInfo.put("MerchantName", MerchantName);
        }
        if (!StringUtils.isEmpty(ParkingLotName)) {
            extInfo.put("ParkingLotName", ParkingLotName);
        }
        if (!StringUtils.isEmpty(CarNumber)) {
            extInfo.put("CarNumber", CarNumber);
        }
        if (!StringUtils.isEmpty(WaitPayAmount)) {
            extInfo.put("WaitPayAmount", WaitPayAmount);
        }
        if (!StringUtils.isEmpty(tradeUrl)) {
            extInfo.put("tradeUrl", tradeUrl);
        }
        SmartInterface.startPlaybackExt(text, extInfo);
        // The delay is 5000 ms unless the glasses report screen type "0", where it is 10 ms; for
        // example, screen type "1" with isQuit true releases about five seconds after
        // startPlaybackExt returns.
        int delayTime = 5000;
        if(DeviceInfoAgent.getInstance().getGlassScreenType().equals("0")){
            delayTime = 10;
        }
        // release the SDK after a screen-type dependent delay when quitting
        if (isQuit){
            // Posting to the main looper runs releaseSDK on the main thread whatever thread called
            // this method, and statusType is passed through unchanged.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                SmartInterface.releaseSDK(statusType, true);
            }, delayTime);
        }
    }

    @Override
    public String getAgentId() {
        // The same "parkingPay" string is used as the scene argument in every playTTSExtParking
        // call in this class.
        return "parkingPay";
    }

    @Override
    public Boolean exec(IntentionData info) {
        Logger.debug(TAG, "CarParkingNodeOF exec called");
        // Returns false, meaning the intention was not handled, when info, its type or its content
        // is missing.
        if (info == null || StringUtils.isEmpty(info.type) || StringUtils.isEmpty(info.content)) {
            return false;
        }

        Logger.info(TAG, "CarParkingNodeOF,type = " + info.type + ", content = " + info.content);
        Logger.info(TAG, "CarParkingNodeOF,extInfo = " + info.extInfo);
        Logger.info(TAG, "CarParkingNodeOF.extParams = " + info.extParams);
        String intentType = info.type;
        // Only "gPass_business" is accepted and any other type returns false; an empty or null
        // parse result still returns true, so the intention counts as consumed although nothing
        // runs.
        if ("gPass_business".equals(intentType)) {
            List<IntentionData> dataList = DataParser.AHA2Intention(info);
            if (dataList ==null || dataList.isEmpty()) {
                Logger.error(TAG, "DataParser null.");
                return true;
            }
            return processIntentions(dataList);
        } else {
            Logger.error(TAG, "invalid intentionData type: " + intentType);
            return false;
        }
    }


    /**
     * Walks the entries in order and skips nulls. Every path returns true, but an empty broadcast
     * text or a failed verification returns early, so any entries after it are not processed.
     */
    private Boolean processIntentions(List<IntentionData> dataList) {
        for (IntentionData data :dataList) {
            if (data == null){
                continue;
            }
            Logger.debug(TAG, "processIntentions called");
            String type = data.type;
            // Round-trips the entry through JSON so extParams and extInfo can be read as raw
            // strings for the type-specific parsers below.
            GPassBusinessCmd gPassBusinessCmd = GPassBusinessCmd.deserialize(JSON.toJSONString(data));
            String strextParams = gPassBusinessCmd.getExtParams();
            String strextInfo = gPassBusinessCmd.getExtInfo();

            Logger.debug(TAG, "command = " + data.type);
            Logger.debug(TAG, "getAgentId = " + gPassBusinessCmd.getAgentId());
            Logger.debug(TAG, "data = " + JSON.toJSONString(data));
            Logger.debug(TAG, "getExtParams = " + strextParams);
            Logger.debug(TAG, "getExtInfo = " + strextInfo);

            if ("broadcast_command".equals(type)) {
                BroadcastCmd extParams = BroadcastCmd.deserialize(strextParams);
                String broadcastText = extParams.getText();
                String code = extParams.getCode();
                boolean isQuit = extParams.isQuit();
                boolean isOpenMic = extParams.isOpenMic();
                mTransmitData = extParams.getTransmitData().equals("") ? mTransmitData : extParams.getTransmitData();
                if (broadcastText.isEmpty()) {
                    Logger.debug(TAG, "broadcast_command is empty");
                    return true;
                }
                Logger.debug(TAG, "text = " + broadcastText);
                Logger.debug(TAG, "code = " + code);
                Logger.debug(TAG, "isQuit = " + isQuit);
                Logger.debug(TAG, "isOpenMic = " + isOpenMic);
                Logger.debug(TAG, "mTransmitData = " + mTransmitData);

                // The code is passed as statusType, so when isQuit is true the delayed releaseSDK
                // receives this code.
                playTTSExtParking("parkingPay", broadcastText, code, isOpenMic, isQuit, mTransmitData);


                // Code "200" shows the confirm-amount card with plate, parking hours, the yuan
                // sign, the amount to pay and the spoken prompt; parking minutes are only logged.
                // Any other code shows a toast, which uses the display text when it is non-empty
                // and otherwise the spoken text.
                if (code.equals("200")) {
                    Logger.debug(TAG, "getPlateNo = " + extParams.getPlateNo());
                    Logger.debug(TAG, "getParkingHours = " + extParams.getParkingHours());
                    Logger.debug(TAG, "getParkingMinutes = " + extParams.getParkingMinutes());
                    Logger.debug(TAG, "getWaitPayAmount = " + extParams.getWaitPayAmount());
                    SmartInterface.renderGlassesUIPay("pay_event_amount_need_confirm", "AmountNeedConfirm", "res://payment/parking_icon.png",
                            extParams.getPlateNo(), extParams.getParkingHours(), "¥", extParams.getWaitPayAmount(), "请说“确认支付”", mTransmitData, null);
                } else {
                    String displyText = extParams.getDisplyText();
                    Logger.debug(TAG, "getDisplyText = " + displyText);
                    if (!displyText.isEmpty()) {
                        broadcastText = displyText;
                    }
                    Logger.debug(TAG, "broadcastText = " + broadcastText);
                    SmartInterface.renderGlassesUIToast("toast", broadcastText);
                }
            } else if ("create_parkingfee_order".equals(type)) {
                BroadcastCmd extParams = BroadcastCmd.deserialize(strextParams);
                boolean isQuit = extParams.isQuit();
                boolean isOpenMic = extParams.isOpenMic();
                String extParams_bizData = extParams.getBizData();
                mTransmitData = extParams.getTransmitData().equals("") ? mTransmitData : extParams.getTransmitData();

                Logger.info(TAG, "isQuit = " + isQuit);
                Logger.info(TAG, "isOpenMic = " + isOpenMic);
                Logger.info(TAG, "mTransmitData = " + mTransmitData);
                Logger.info(TAG, "bizData = " + extParams_bizData);

                // The order fields are copied into the static fields so later calls can read them,
                // while tradeNo stays local and is used only for confirmPayment below.
                ApiResponse.BizData bizDataInfo = JSON.parseObject(extParams_bizData, ApiResponse.BizData.class);
                mMerchantName = bizDataInfo.getMerchantName();
                mParkingLotName = bizDataInfo.getParkingLotName();
                mCarNumber = bizDataInfo.getCarNumber();
                mWaitPayAmount = bizDataInfo.getWaitPayAmount();
                mTradeUrl = bizDataInfo.getTradeUrl();
                String tradeNo = bizDataInfo.getTradeNo();

                Logger.info(TAG, "getMerchantName = " + mMerchantName);
                Logger.info(TAG, "getParkingLotName = " + mParkingLotName);
                Logger.info(TAG, "getCarNumber = " + mCarNumber);
                Logger.info(TAG, "getWaitPayAmount = " + mWaitPayAmount);
                Logger.info(TAG, "getTradeNo = " + tradeNo);
                Logger.info(TAG, "mTradeUrl = " + mTradeUrl);
                Logger.info(TAG, "getParkingHours = " + extParams.getParkingHours());
                // The verification result is nested: extInfo is a JSON object whose
                // "verifyiotidentity" value is itself a string that verifyIdentity.deserialize
                // parses.
                JSONObject rawData = JSON.parseObject(strextInfo);
                String verifyiotidentity = rawData.getString("verifyiotidentity");
                verifyIdentity verifyInfo = verifyIdentity.deserialize(verifyiotidentity);
                String standardGlassesRes = verifyInfo.standardGlassesRes;
                String verifyId = verifyInfo.data.verifySId;
                boolean finished = verifyInfo.data.finished;
                String verifyResultEnum = verifyInfo.data.verifyResultEnum;

                Logger.info(TAG, "standardGlassesRes = " + standardGlassesRes);
                Logger.info(TAG, "verifyId = " + verifyId);
                Logger.info(TAG, "finished = " + finished);
                Logger.info(TAG, "verifyResultEnum = " + verifyInfo.data.verifyResultEnum);

                // When the result is "TRUE", the pay-request-started card is shown and the H8005
                // note is spoken with the mic closed and no quit, and only then is confirmPayment
                // called with the verify id, trade number, amount and merchant.
                if(verifyResultEnum.equals("TRUE")){
                    String broadcastText = SmartErrorCode.H8005.getNoteMessage();
                    String placeInfo = mCarNumber;
                    String durationTime = extParams.getParkingHours();
                    String paymentAmount = mWaitPayAmount;
                    String subTitle = SmartErrorCode.H8005.getNoteMessage();
                    SmartInterface.renderGlassesUIPay("pay_event_pay_request_started", "PayRequestStarted",
                            "res://payment/parking_icon.png", placeInfo, durationTime, "¥", paymentAmount, subTitle, mTransmitData, null);
                    playTTSExtParking("parkingPay", broadcastText, SmartErrorCode.H8005.name(), false, false, mTransmitData);

                    ScanPay.confirmPayment(verifyId, tradeNo, mWaitPayAmount, mMerchantName);
                }else {
                    Logger.debug(TAG, "核验失败: " + verifyInfo.data.verifyData.broadcastText);
                    // Both branches show the same failure card and speak verifyData.broadcastText.
                    // A finished verification uses H8006 with quit set, which triggers the delayed
                    // SDK release. An unfinished one uses H8002 with the mic open and no quit, so
                    // the session stays up.
                    if(finished){
                        String broadcastText_error = verifyInfo.data.verifyData.broadcastText;
                        String subTitle_error = verifyInfo.data.verifyData.broadcastText;
                        SmartInterface.renderGlassesUIPay("pay_event_failed", "Fail", null, null, null, null, null, null, mTransmitData, subTitle_error);
                        playTTSExtParking("parkingPay", broadcastText_error, SmartErrorCode.H8006.name(), false, true, mTransmitData);
                    }else {
                        String broadcastText_error = verifyInfo.data.verifyData.broadcastText;
                        String subTitle_error = verifyInfo.data.verifyData.broadcastText;
                        SmartInterface.renderGlassesUIPay("pay_event_failed", "Fail", null, null, null, null, null, null, mTransmitData, subTitle_error);
                        playTTSExtParking("parkingPay", broadcastText_error, SmartErrorCode.H8002.name(), true, false, mTransmitData);
                    }
                    return true;
                }

            }
        }
        // Reached after all entries run without an early return, including when every entry is
        // null or of an unrecognised type.
        return true;
    }
}
