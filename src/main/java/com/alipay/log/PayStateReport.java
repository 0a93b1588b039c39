/*
 * Tracks the stage one payment flow has reached and writes each step as a pay_state event through
 * InsideLogUtil.submitEvent. Every record carries the step name, then state=<current stage> and
 * os=<connected device OS>, then the step's own values in argument order. start, a successful
 * parseCode, confirmPay and exit move curState; the other steps only report. reset returns to
 * INIT_STAGE and clears hasTradeNo but keeps connectDeviceOs.
 */
package com.alipay.log;

import android.util.Pair;

/**
 * Stage record of one payment: which stage it reached (start, scan, parse code, voice, pay) and what
 * each stage reported. Each report is written as a "pay_state" event.
 */
public class PayStateReport {
    public enum PayInfoState {
        INIT_STAGE, SCAN_STAGE, PARSE_CODE_STAGE, VOICE_STAGE, PAY_STAGE, END_STAGE
    }

    private volatile PayInfoState curState = PayInfoState.INIT_STAGE;
    private volatile boolean hasTradeNo;
    /**
     * Empty until setConnectDeviceOs is called, so records written before that carry os= with no
     * value.
     */
    private volatile String connectDeviceOs = "";

    public PayInfoState getCurState() {
        return curState;
    }

    public void setCurState(PayInfoState state) {
        curState = state;
    }

    public void setHasTradeNo(boolean hasTradeNo) {
        this.hasTradeNo = hasTradeNo;
    }

    public void setConnectDeviceOs(String os) {
        connectDeviceOs = os;
    }

    public void reset() {
        curState = PayInfoState.INIT_STAGE;
        hasTradeNo = false;
    }

    /**
     * Example: start(true, "9.9", false) first sets SCAN_STAGE, then builds [start,
     * state=SCAN_STAGE, os=, true, 9.9, false], which submitEvent writes as
     * pay_state|start|state=SCAN_STAGE|os=|true|9.9|false after any header.
     */
    private void report(String stage, Object... args) {
        // The three extra slots hold the stage name and the two pairs that precede the caller's
        // values.
        Object[] all = new Object[args.length + 3];
        all[0] = stage;
        all[1] = new Pair<>("state", curState.name());
        all[2] = new Pair<>("os", connectDeviceOs);
        System.arraycopy(args, 0, all, 3, args.length);
        InsideLogUtil.submitEvent("pay_state", all);
    }

    public void start(boolean launchByArouse, String amount, boolean launchQuick) {
        curState = PayInfoState.SCAN_STAGE;
        report("start", launchByArouse, amount, launchQuick);
    }

    public void cameraOpened(boolean success, long cost, String errorType, String errorMsg) {
        report("camera", success, cost, errorType, errorMsg);
    }

    public void scanResult(boolean success, String errorCode, String scanTime, String scanType, boolean isDemo,
                           String offline, String barcode) {
        report("scan", success, errorCode, scanTime, scanType, isDemo, offline, barcode);
    }

    public void parseCode(boolean success, String errorCode, String parseTime, String scanType, String amount,
                          String currency, String useAlipayNo, boolean launchQuick) {
        // A failed parse leaves the stage where it was, so its record shows the stage already
        // reached.
        if (success) {
            curState = PayInfoState.PARSE_CODE_STAGE;
        }
        report("parse", success, errorCode, parseTime, scanType, amount, currency, useAlipayNo, launchQuick);
    }

    public void intent(String intentName, String code, String verifyResult) {
        report("intent", intentName, code, verifyResult);
    }

    public void verify(String success, String type) {
        report("verify", success, type);
    }

    public void confirmPay(boolean confirmed, String amount, String currency, long executeTime, boolean quickMode,
                           String confirmMethod) {
        curState = PayInfoState.PAY_STAGE;
        report("confirm", confirmed, amount, currency, executeTime, quickMode, confirmMethod);
    }

    public void payResult(boolean success, long executeTime, String errorCode, String id, String amount,
                          String currency, String tradeNo) {
        // hasTradeNo is appended last, as set through setHasTradeNo since the last reset.
        report("result", success, executeTime, errorCode, id, amount, currency, tradeNo, hasTradeNo);
    }

    public void exit(String curStateName, BizLogUtil.ExitReason reason, String exitMsg, String voiceStageHasVoice) {
        // Reported before END_STAGE is set, so state= shows the stage the flow was in when it
        // exited.
        report("exit", curStateName, reason, exitMsg, voiceStageHasVoice);
        curState = PayInfoState.END_STAGE;
    }
}
