/*
 * Keeps one process-wide IGlassUI in static fields, which callers fetch with getGlassUI(); a
 * product installs its own implementation through setGlassUI, and until then a built-in fallback
 * answers every IGlassUI call. Passing null restores the shared fallback and clears the init flag.
 * The fallback does almost nothing: it returns the callbacks it is asked to wrap, giving only scan
 * callbacks a BaseScanCallbackProxy, and restarts the voice task when the scan UI should start.
 */
package com.alipay.glass.ui;

import android.content.Context;
import android.util.Log;

import com.alipay.api.callback.BindingCallBack;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.callback.PayCallBack;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.api.helper.AlipayScanHelper;
import com.alipay.glass.ui.event.BindUIUpdateEvent;
import com.alipay.glass.ui.event.PayUIUpdateEvent;
import com.alipay.glass.ui.event.ScanUIUpdateEvent;
import com.alipay.glass.ui.impl.rayneo.OnGlassUICallback;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinBindUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinOrderUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinPickNumUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinRecomUpdateEvent;
import com.alipay.glass.ui.impl.rokid.luckin.event.LuckinShopAddressUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpAmountUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpBindUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpModifyPhoneUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpSelectUpdateEvent;
import com.alipay.glass.ui.proxy.BaseScanCallbackProxy;

import java.util.Map;

/**
 * UI 管理器，由各个具体的产品（如rokid,rayneo etc）去动态设置各自的UI实现，未设置则使用默认UI
 */
public class GlassUIHolder {
    private static final String TAG = "GlassUIHolder";
    /**
     * One fallback instance for the whole process; setGlassUI(null) reuses it rather than creating
     * another.
     */
    private static IGlassUI sDefaultGlassUI = new DefaultGlassUI();
    private static IGlassUI sGlassUI = sDefaultGlassUI;

    /**
     * True only after a non-null setGlassUI, and reset by setGlassUI(null).
     */
    private static boolean sIsInit = false;

    public static IGlassUI getGlassUI() {
        return sGlassUI;
    }

    /**
     * 是否有具体eyes产品的ui实现
     */
    public static boolean hasUI() {
        // Judged by the installed object's class, not by sIsInit: handing the fallback instance
        // itself to setGlassUI makes isInit() true while this still returns false.
        return !(getGlassUI() instanceof DefaultGlassUI);
    }

    public static boolean isInit() {
        return sIsInit;
    }

    /**
     * 传入null时恢复为默认UI
     */
    public static void setGlassUI(IGlassUI glassUI) {
        new StringBuilder().append("setGlassUI() called with: glassUI = [").append(glassUI).append("], called at ")
                .append(Log.getStackTraceString(new Throwable()));
        // Null means going back to the fallback, so getGlassUI() never returns null.
        if (glassUI == null) {
            sGlassUI = sDefaultGlassUI;
            sIsInit = false;
        } else {
            sGlassUI = glassUI;
            sIsInit = true;
        }
    }

    /**
     * Fallback used while no product UI is installed; hooks with empty bodies simply drop the
     * event they receive.
     */
    private static class DefaultGlassUI implements IGlassUI {
        private static final String TAG = "DefaultGlassUI";

        @Override
        public void attachAppContext(Context appContext) {

        }

        @Override
        public void onClientCommand(Map<String, Object> params) {
            new StringBuilder().append("onClientCommand() called with: commands = [").append(params).append("]");
        }

        @Override
        public void onClientPay(String amount, String extInfoJson, PayCallBack payCallBack) {
            new StringBuilder().append("onClientPay() called with: money = [").append(amount).append("], extInfo = [")
                    .append(extInfoJson).append("], callBack = [").append(payCallBack).append("]");
        }

        @Override
        public void onClientScanPay() {
            // nothing to do
        }

        @Override
        public void onClientStartBinding() {
            // nothing to do
        }

        @Override
        public void onClientStopBinding() {

        }

        @Override
        public void onClientStopScan() {

        }

        @Override
        public void onClientUnbind() {
            // nothing to do
        }

        @Override
        public void onCommandExit(String paySdkSessionId) {
            new StringBuilder().append("onCommandExit() called with: cmdSrc = [").append(paySdkSessionId).append("]");
        }

        @Override
        public void onNeedStartLuckinPickNumUI(LuckinPickNumUpdateEvent event) {

        }

        /**
         * The one start hook here with an effect: it clears and then starts the voice task through
         * AlipayScanHelper. A null event throws a NullPointerException at getScanSessionId before
         * either call runs.
         */
        @Override
        public void onNeedStartScanUI(ScanUIUpdateEvent event) {
            new StringBuilder().append("onNeedStartScanUI() called with scanSessionId ")
                    .append(event.getScanSessionId());
            AlipayScanHelper.clearVoiceTask();
            AlipayScanHelper.startVoiceTask();
        }

        @Override
        public void onNeedStartTopUpAmountUI(TopUpAmountUpdateEvent event) {

        }

        @Override
        public void onNeedStartTopUpModifyUI(TopUpModifyPhoneUpdateEvent event) {

        }

        @Override
        public void onNeedStartTopUpSelectUI(TopUpSelectUpdateEvent event) {

        }

        @Override
        public void onNeedUpdateBindUI(BindUIUpdateEvent event) {
            new StringBuilder().append("onNeedUpdateBindUI() called with: params = [").append(event).append("]");
        }

        @Override
        public void onNeedUpdateLuckinBindUI(LuckinBindUpdateEvent data) {

        }

        @Override
        public void onNeedUpdateLuckinOrderUI(LuckinOrderUpdateEvent data) {

        }

        @Override
        public void onNeedUpdateLuckinRecommendUI(LuckinRecomUpdateEvent data) {

        }

        @Override
        public void onNeedUpdateLuckinShopAddressUI(LuckinShopAddressUpdateEvent data) {

        }

        @Override
        public void onNeedUpdatePayUI(PayUIUpdateEvent event) {
            new StringBuilder().append("onNeedUpdatePayUI() called with: params = [").append(event).append("]");
        }

        @Override
        public void onNeedUpdateScanUI(ScanUIUpdateEvent event) {
            new StringBuilder().append("onNeedUpdateScanUI() called with: params = [").append(event).append("]");
        }

        @Override
        public void onNeedUpdateTopUpBindUI(TopUpBindUpdateEvent data) {

        }

        @Override
        public void onScanEvent(GlassUIUpdateEvent event) {
            new StringBuilder().append("onScanEvent() called with: event = [").append(event).append("]");
        }

        @Override
        public void setUICallback(OnGlassUICallback onGlassUICallback) {

        }

        @Override
        public void setUILifecycleListener(IGlassUILifecycleListener glassUILifecycleListener) {

        }

        @Override
        public void unregisterUILifecycleListener(IGlassUILifecycleListener glassUILifecycleListener) {

        }

        @Override
        public void showDialog(GlassUIDialogParams glassUIDialogParams) {
            new StringBuilder().append("showDialog() called with: params = [").append(glassUIDialogParams).append("]");
        }

        @Override
        public void showLuckinCoffeeError() {

        }

        @Override
        public void showLuckinCoffeeLoading() {

        }

        @Override
        public void showTopUpLoading() {

        }

        @Override
        public GlassSDKCallback wrapClientGlassSDKCallback(GlassSDKCallback glassSDKCallback) {
            return glassSDKCallback;
        }

        @Override
        public ScanCallBack wrapClientScanPayCallback(ScanCallBack scanCallBack) {
            if (scanCallBack == null) {
                return null;
            }
            return new BaseScanCallbackProxy(scanCallBack);
        }

        @Override
        public BindingCallBack wrapClientStartBindingCallback(BindingCallBack callBack) {
            return callBack;
        }
    }
}
