/*
 * Records the business events of one pay flow in static state. Most methods submit a named event
 * through InsideLogUtil, and many also feed payReport, which accumulates per-pay state. The timing
 * fields hold SystemClock.elapsedRealtime stamps set when a stage starts, and a value of 0 means
 * that stage has not started. Durations are computed as now minus a stamp, and several events
 * chain on one stamp so each measures from the previous one. Failures go through exit, which
 * chooses the message and adds the voice flag. reset clears per-pay state but keeps the session
 * token.
 */
package com.alipay.log;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.JNIInterface;
import com.alipay.glass.apse.AsrIntentManager;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.metainfo.GlassMetaInfo;
import com.alipay.util.GlobalThis;
import com.alipay.util.MiscUtil;

import java.util.Map;

public class BizLogUtil {
	private static final String TAG = "BizLogUtil";
	/**
	 * Set by startSession or startBinding, and read by getSessionId. Only endSession clears it;
	 * reset does not.
	 */
	private static String bizToken;
	/**
	 * Set by parseCode only while still 0, so the first parse of a pay fixes it. It is the
	 * fallback baseline for the intent and verification durations.
	 */
	public static long userVoiceInputTime;
	/**
	 * Last verification stage stamp, shared by verifyIdentityDuration and verifyBehindPay.
	 */
	public static long viProcessStageTime;
	/**
	 * Last intent stage stamp, shared by confirmAmountIntent and confirmPayIntent, so both chain
	 * on one clock.
	 */
	public static long intentProcessStageTime;
	public static long startPayTime;
	public static long confirmPayTime;
	public static long createWssTime;
	public static PayStateReport payReport = new PayStateReport();
	// 本次pay 是否有过语音输入
	private static boolean voiceStageHasVoice = false;
	/**
	 * Latest verifyResultEnum, used as the exit message for VERIFY_IDENTITY_ERROR.
	 */
	private static String finalVerifyResult = null;
	private static String mConnectDeviceOs = ""; // 连接设备的系统平台
	/**
	 * Wall-clock millis of the last alive event. It starts at 0, so the first reportActive call
	 * always submits.
	 */
	private static long latestActiveTime;

	public static void exit(String curState, BizLogUtil.ExitReason exitReason) {
		exit(curState, exitReason, null);
	}
	
	/**
	 * The exit event carries the caller's exitMsg. For VERIFY_IDENTITY_ERROR, only the message
	 * sent to payReport is replaced by finalVerifyResult. The voice flag is passed as "true" or
	 * "false" only in VOICE_STAGE, and as null otherwise.
	 */
	public static void exit(String curState,  BizLogUtil.ExitReason exitReason, String exitMsg) {
		InsideLogUtil.submitEvent("exit",  curState, exitReason.name(),exitMsg);
		if (exitReason.name() == ExitReason.VERIFY_IDENTITY_ERROR.name()) {
			exitMsg = finalVerifyResult;
		}
		if (payReport.getCurState().name() == PayStateReport.PayInfoState.VOICE_STAGE.name()) {
			payReport.exit(curState,exitReason,exitMsg,String.valueOf(voiceStageHasVoice));
		} else {
			payReport.exit(curState,exitReason,exitMsg,null);
		}
		
	}
	
	public static void bindResult(boolean bindSuccess, String code) {
		InsideLogUtil.submitEvent("bindResult", String.valueOf(bindSuccess), code);
	}
	
	/**
	 * Skipped when neither stamp is set. The duration runs from the previous intent event, or from
	 * voice input if there was none, and then the stamp moves to now. Example: userVoiceInputTime
	 * 1000, intentProcessStageTime 0, now 4000 gives duration 3000 and a new stamp of 4000.
	 */
	public static void confirmAmountIntent(String exitType) {
		if (intentProcessStageTime == 0 && userVoiceInputTime == 0) {
			return ;
		}
		long duration = intentProcessStageTime == 0 ? SystemClock.elapsedRealtime() - userVoiceInputTime : SystemClock.elapsedRealtime() - intentProcessStageTime;
		intentProcessStageTime = SystemClock.elapsedRealtime();
		InsideLogUtil.submitEvent("confirm_amount_intent", exitType, String.valueOf(duration));
	}

	@Deprecated
	public static void confirmAmountVerifyIdentity(boolean detectSuccess, long perfTime) {
		InsideLogUtil.submitEvent("confirm_amount_verifyIdentity", String.valueOf(detectSuccess), String.valueOf(perfTime));
	}

	public static void confirmPay(String amount, String transCurrency, String currentConfirmMethod) {
		// Stamped for payResult to measure from.
		confirmPayTime = SystemClock.elapsedRealtime();
		// Measured from voice input. If userVoiceInputTime is 0, this is the elapsed realtime
		// itself.
		long executeTime = SystemClock.elapsedRealtime() - userVoiceInputTime;
		
		InsideLogUtil.submitEvent("confirm_pay", amount, transCurrency, String.valueOf(AsrIntentManager.getInstance().isQuickModeEnable()), new Pair<>("currentConfirmMethod", currentConfirmMethod));
		payReport.confirmPay(true,amount,transCurrency,executeTime,AsrIntentManager.getInstance().isQuickModeEnable(),currentConfirmMethod);
	}

	/**
	 * Same chaining as confirmAmountIntent on the shared intentProcessStageTime.
	 */
	public static void confirmPayIntent(boolean isLatest, String exitType) {
		if (intentProcessStageTime == 0 && userVoiceInputTime == 0) {
			return ;
		}
		long duration = intentProcessStageTime == 0 ? SystemClock.elapsedRealtime() - userVoiceInputTime : SystemClock.elapsedRealtime() - intentProcessStageTime;
		intentProcessStageTime = SystemClock.elapsedRealtime();
		InsideLogUtil.submitEvent("confirm_pay_intent", String.valueOf(duration), String.valueOf(isLatest), exitType);
	}

	@Deprecated
	public static void confirmPayVerifyIdentity(boolean detectSuccess, long perfTime) {
		InsideLogUtil.submitEvent("confirm_pay_verifyIdentity", String.valueOf(detectSuccess), String.valueOf(perfTime));
	}

	public static void createWssResult(boolean success, String reason) {
		// createWssTime is a public field that callers set before the connection attempt. reset
		// zeroes it.
		long duration = SystemClock.elapsedRealtime() - createWssTime;
		InsideLogUtil.submitEvent("wss", String.valueOf(success),reason,String.valueOf(duration));
	}

	public static void endSession() {
		bizToken = null;
	}

	public static void exitPayIntent(boolean isLatest, String intentName) {
		InsideLogUtil.submitEvent("exit_pay_intent", String.valueOf(isLatest), intentName);
		// The intent name doubles as the exit message.
		exit(GlassStateMachine.getState().name(), ExitReason.INTENT_EXIT,intentName);
	}

	public static void getBindCode(boolean success, String bindSession, String errorCode) {
		InsideLogUtil.submitEvent("getBindCode", String.valueOf(success), bindSession, errorCode);
	}

	public static String getSessionId() {
		return bizToken;
	}

	public static void imuGestureRecognizer(String eventStatus, String demoDesc) {
		InsideLogUtil.submitEvent(eventStatus, demoDesc);
	}

	public static void initSDK(Map<String, Object> conf) {
		InsideLogUtil.submitEvent("initSDk", null, null, null, new Pair<String, String>("extInfo", JSON.toJSONString(conf)));
	}
	
	public static void intentIgnoreSkip(String intentName, String state, String code) {
		// Any voice input in VOICE_STAGE marks the pay as having had voice, which exit then
		// reports.
		if (payReport.getCurState() == PayStateReport.PayInfoState.VOICE_STAGE) {
			voiceStageHasVoice = true;
		}
		InsideLogUtil.submitEvent("intentIgnoreSkip",intentName, state, null, new Pair<String, String>("content", code));
	}

	@Deprecated
	public static void modifyAmountVerifyIdentity(boolean detectSuccess, long perfTime) {
		InsideLogUtil.submitEvent("modify_amount_verifyIdentity", String.valueOf(detectSuccess), String.valueOf(perfTime));
	}

	public static void onGetBindingSchemeSuccess(String bindingScheme, String token) {
		InsideLogUtil.submitEvent("onGetBindingSchemeSuccess", bindingScheme, token);
	}

	public static void parseCode(boolean success, String errorCode, long parseTime, boolean isCloudScan, String amount, String countCurrency, String useAlipayNo, String barcode, boolean launchQuick) {
		// Only the first parse of a pay sets the baseline, so later parses keep it.
		if (userVoiceInputTime == 0) {
			userVoiceInputTime = SystemClock.elapsedRealtime();
		}
		InsideLogUtil
				.submitEvent("parse_code", String.valueOf(success), errorCode, String.valueOf(parseTime),
						new Pair<>("isBle", String.valueOf(isCloudScan)),
						new Pair<>("amount", amount),
						new Pair<>("currency", countCurrency),
						new Pair<>("resultCode", useAlipayNo),
						new Pair<>("codeTypeVal", barcode),
						new Pair<>("quickMode", String.valueOf(launchQuick)));
		payReport.parseCode(success,errorCode,String.valueOf(parseTime),isCloudScan ? "ble" :"qr" ,amount,countCurrency,useAlipayNo,launchQuick);
		// On failure, the pay exits with PARSE_CODE_ERROR. On success, the voice flag is cleared
		// for the voice stage that follows.
		if (!success) {
			exit(GlassStateMachine.getState().name(), ExitReason.PARSE_CODE_ERROR);
		} else {
			voiceStageHasVoice = false;
		}
	}

	public static void payResult(boolean success, String errorCode, String id, String tradeAmount, String tradeCurrency, String tradeNo, String extInfo) {
		// Measured from confirmPay. It is zeroed afterwards, so a second result is measured from
		// 0.
		long executeTime = SystemClock.elapsedRealtime() - confirmPayTime;
		confirmPayTime = 0;
		InsideLogUtil.submitEvent("pay_result", String.valueOf(success), String.valueOf(executeTime), errorCode, new Pair<>("tradeNo", id), new Pair<>("currency", tradeCurrency), new Pair<>("resultCode", tradeNo), new Pair<>("extInfo",extInfo));
		payReport.payResult(success,executeTime,errorCode,id,tradeAmount,tradeCurrency,tradeNo);
		if (!success){
			// Switching on a String throws NullPointerException for null, so a failure needs a
			// non-null errorCode. Codes not listed fall to PAY_ERROR with the code kept as the
			// message.
			switch (errorCode){
				case "1003":
					exit(GlassStateMachine.getState().name(), ExitReason.NON_NETWORK); //无网络
					break;
				case "3000":
					exit(GlassStateMachine.getState().name(), ExitReason.NO_CB);
					break;
				case "4063":
					// Closes the verification timing chain before the exit is recorded.
					verifyIdentityDuration("false","PAY_RESULT");
					exit(GlassStateMachine.getState().name(), ExitReason.VERIFY_IDENTITY_ERROR);
					break;
				case "Q100565":
					// 此错误码不上报退出
					break;
				default:
					// 记录失败的错误码，归因原因
				    exit(GlassStateMachine.getState().name(), ExitReason.PAY_ERROR,errorCode);
			}
		} else {
			// Success goes straight to payReport, so no "exit" event is submitted through
			// InsideLogUtil.
			payReport.exit(GlassStateMachine.getState().name(), ExitReason.PAY_SUCCESS,null,null);
		}
	}

	public static void reportActive() {
		long curCurrentTime = System.currentTimeMillis();
		long hourMills = curCurrentTime - latestActiveTime;
		boolean isSameDay= MiscUtil.isSameDay(curCurrentTime,latestActiveTime,"Asia/Shanghai");
		// The event is throttled: it is skipped when under 2 hours (7,200,000 ms) have passed and
		// the day in Asia/Shanghai is unchanged. Example: last at 23:00, now 00:30 next day is a
		// new day, so it reports despite only 1.5 hours.
		if(hourMills < 3600*1000*2  && isSameDay) {
			return;
		}
		// Stamped before the bind status and meta info lookups, so the throttle window starts even
		// if those calls throw.
		latestActiveTime = curCurrentTime;
		boolean isBind = JNIInterface.getBindStatus();
        GlassMetaInfo metaInfo = AlipayGlassSdk.getInstance(GlobalThis.context).getGlassSDKImpl().getMetaInfo();
		InsideLogUtil.submitEvent("alive", String.valueOf(isBind), metaInfo.getGlassApdidToken());
	}

	public static void reportIntent(String intentName, String code, String verifyResultEnum) {
		payReport.intent(intentName,code,verifyResultEnum);
	}

	public static void reportRpc(String type, boolean success, long perfTime, String errCode) {
		// Success is sent as "1" or "0", and the error code goes in the "content" pair.
		InsideLogUtil.submitEvent("reportRpc", type, success ? "1" : "0", String.valueOf(perfTime), new Pair<String, String>("content", errCode));
	}

	public static void reportScanStart(boolean launchByArouse, String amount, String arouseText, boolean launchQuick) {
		InsideLogUtil.submitEvent("active", String.valueOf(JNIInterface.getBindStatus()), String.valueOf(launchByArouse), arouseText, new Pair<String, String>("launchQuick", String.valueOf(launchQuick)));
		// Submitted as "active", separate from the throttled "alive" event, and starts a new pay
		// in payReport.
		payReport.start(launchByArouse, amount, launchQuick);
	}

	public static void reportTTS(String text) {
		InsideLogUtil.submitEvent("reportTTS", text);
	}

	public static void reportWebsync(String code) {
		InsideLogUtil.submitEvent("reportWebsync", null, null, null, new Pair<String, String>("content", code));
	}

	public static void reset() {
		// Clears per-pay stamps and flags. bizToken and latestActiveTime are left untouched.
		createWssTime = 0;
		startPayTime = 0;
		userVoiceInputTime = 0;
		viProcessStageTime = 0;
		intentProcessStageTime = 0;
		confirmPayTime = 0;
		finalVerifyResult = null;
		voiceStageHasVoice = false;
		mConnectDeviceOs = "";
        payReport.reset();
	}

	public static void scanCancel(long scanTime) {
		InsideLogUtil.submitEvent("scan_cancel",String.valueOf(scanTime));
		// A cancel after SDK_PAY_END or SDK_EXIT logs scan_cancel but adds no exit record.
		if (GlassStateMachine.getState() != GlobalState.SDK_PAY_END && GlassStateMachine.getState() != GlobalState.SDK_EXIT) {
			exit(GlassStateMachine.getState().name(), ExitReason.SCAN_CODE_CANCEL);
		}
	}

	public static void scanCode() {
		// Baseline for startPay. Until this runs after a reset, startPay does nothing.
		startPayTime = SystemClock.elapsedRealtime();
		InsideLogUtil.submitEvent("scan_code");
	}

	public static void scanProcess(String scan_type, long spend_time, String ext_info_desc) {
		InsideLogUtil.submitEvent("scan_process", scan_type, String.valueOf(spend_time), ext_info_desc);
	}

	public static void scanResult(boolean success, long scanTime, String errorCode, boolean isCloudScan, boolean isDemo, String offline, String barcode, boolean isCloudScanResult) {
		// Goes to the behavior logger directly rather than through InsideLogUtil.
		AlipayLoggerFactory.getBehaviorLogger()
				.add("scan_result")
				.param("param1", "" + success)
				.param("param2", String.valueOf(scanTime))
				.param3("" + errorCode)
				.param("isBle", String.valueOf(isCloudScan))
				.param("isDemo", String.valueOf(isDemo))
				.param("isCloudScanResult", String.valueOf(isCloudScanResult))
				.param4(offline)
				.param5(barcode).submit();
		payReport.scanResult(success,errorCode,String.valueOf(scanTime),isCloudScan ? "ble" :"qr" ,isDemo,offline,barcode);
		if (!success) {
			exit(GlassStateMachine.getState().name(), ExitReason.SCAN_CODE_ERROR,errorCode);
		}
	}

	public static void setConnectDeviceOs(String os) {
		mConnectDeviceOs = os;
		payReport.setConnectDeviceOs(os);
	}

	public static void startBinding(String bindSession, boolean hasEnrolled) {
		startSession("b_" + bindSession);
		InsideLogUtil.submitEvent("start_binding", String.valueOf(hasEnrolled));
	}

	/**
	 * Does nothing while startPayTime is 0. The event name is start_alipay_with_amount when an
	 * amount is given or the scan is BLE.
	 */
	public static synchronized void startPay(String amount, boolean isBle) {
		
		if (startPayTime == 0) {
			return ;
		}
		long executeTime = SystemClock.elapsedRealtime() - startPayTime;
		if (TextUtils.isEmpty(amount) && !isBle) {
			InsideLogUtil.submitEvent("start_alipay", String.valueOf(executeTime), String.valueOf(isBle));
		} else {
			InsideLogUtil.submitEvent("start_alipay_with_amount", amount, String.valueOf(executeTime), String.valueOf(isBle));
		}
	}

	public static void startRecording(String method) {
		InsideLogUtil.submitEvent("startRecording", method);
	}

	public static void startSession(String session) {
		bizToken = session;
	}

	public static void stopRecording() {
		InsideLogUtil.submitEvent("stopRecording");
	}

	public static void unbind(boolean success) {
		InsideLogUtil.submitEvent("unbind", String.valueOf(success));
	}

	/**
	 * Shares viProcessStageTime with verifyIdentityDuration, so each measures from whichever ran
	 * last. build must be non-null for toLowerCase.
	 */
	public static void verifyBehindPay(String build, String type, String exception) {
		long now = SystemClock.elapsedRealtime();
		if (viProcessStageTime == 0 && userVoiceInputTime == 0) {
			return ;
		}
		long duration = now - (viProcessStageTime == 0 ? userVoiceInputTime : viProcessStageTime);
		viProcessStageTime = now;
		InsideLogUtil.submitEvent("verifyBehindPay", build.toLowerCase(), String.valueOf(duration),type, new Pair<>("state",exception));
	}


	/**
	 * The duration runs from the last verification event, or from voice input. Example:
	 * viProcessStageTime 5000, now 6200 gives 1200, and the stamp becomes 6200.
	 */
	public static void verifyIdentityDuration(String success, String type) {
		long now = SystemClock.elapsedRealtime();
		if (viProcessStageTime == 0 && userVoiceInputTime == 0) {
			return ;
		}
		long duration = now - (viProcessStageTime == 0 ? userVoiceInputTime : viProcessStageTime);
		viProcessStageTime = now;
		InsideLogUtil.submitEvent("verifyIdentity_duration", success.toLowerCase(), String.valueOf(duration), type);
		payReport.verify(success.toLowerCase(), type);
	}
	
	public static void verifyIdentityResultIgnoreSkip(boolean success, String type, String verifyResultEnum, String content) {
		if (payReport.getCurState() == PayStateReport.PayInfoState.VOICE_STAGE) {
			voiceStageHasVoice = true;
		}
		// Kept for a later VERIFY_IDENTITY_ERROR exit, which reports it as the message.
		finalVerifyResult = verifyResultEnum;
		InsideLogUtil.submitEvent("verifyIdentity_result_ignoreSkip", String.valueOf(success), type, verifyResultEnum, new Pair<>("content",content));
	}

	/**
	 * name() of each value is the exit reason string written to the log and to payReport.
	 */
	public static enum ExitReason {
		NON_NETWORK, WSS_TIMEOUT, WSS_ERROR, SN_EMPTY,CAMERA_ERROR, SCAN_CODE_ERROR, PARSE_CODE_ERROR, SCAN_CODE_CANCEL, VERIFY_IDENTITY_ERROR,INTENT_EXIT, NO_CB, PAY_ERROR, DOUBLE_CLICK, TIMEOUT,
		BY_OUTSIDE,AMOUNT_UPGRADE_FAIL,AMOUNT_UPGRADE_LIMIT,PAY_SUCCESS
	}

}
