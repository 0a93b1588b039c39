/*
 * Declares the contract a glass UI implementation fulfils. It receives an app context, hosts
 * lifecycle listeners, shows dialogs and reacts to upstream exit and generic commands. It has one
 * entry point per page start or refresh for the scan, bind, pay, top-up and Luckin flows. Client
 * calls start or stop scanning, binding and payment. The wrap* methods take a caller's callback
 * and return one of the same type, so the returned object can be passed wherever the original was
 * expected.
 */
package com.alipay.glass.ui;

import android.content.Context;

import com.alipay.api.callback.BindingCallBack;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.callback.PayCallBack;
import com.alipay.api.callback.ScanCallBack;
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

import java.util.Map;

public interface IGlassUI {



    /**
     * 设置生命周期监听器
     * @param uiLifecycleListener
     */
    void setUILifecycleListener(IGlassUILifecycleListener uiLifecycleListener);

    /**
     * Counterpart to setUILifecycleListener, called with the same listener instance to detach it.
     */
    void unregisterUILifecycleListener(IGlassUILifecycleListener uiLifecycleListener);



    /**
     * 注入context
     * @param context
     */
    void attachAppContext(Context context);

    /**
     * 上游通过showDialog事件需要显示ui
     * @param params
     */
    void showDialog(GlassUIDialogParams params);

    /**
     * 上游command需要退出事件
     * @param command exit command
     */
    void onCommandExit(String command);

    /**
     * 处理扫描事件
     * @param event scan event
     */
    void onScanEvent(GlassUIUpdateEvent event);

    /**
     * 设置ui回调
     * @param callback
     */
    void setUICallback(OnGlassUICallback callback);

    /**
     * Bind and scan page refreshes each take their own event type, while onScanEvent takes the
     * general GlassUIUpdateEvent.
     */
    void onNeedUpdateBindUI(BindUIUpdateEvent event);

    void onNeedUpdateScanUI(ScanUIUpdateEvent event);


    /**
     * 开始扫码支付
     */
    void onClientScanPay();

    /**
     * 暂停扫描
     */
    void onClientStopScan();

    /**
     * 开始授权协议绑定
     */
    void onClientStartBinding();

    /**
     * 停止授权协议绑定
     */
    void onClientStopBinding();

    /**
     * 解除绑定
     */
    void onClientUnbind();

    /**
     * 包装扫描回调，主要为了ui状态机的自动跳转
     */
    ScanCallBack wrapClientScanPayCallback(ScanCallBack callback);

    /**
     * 包装绑定回调，主要为了ui状态机的自动跳转
     */
    BindingCallBack wrapClientStartBindingCallback(BindingCallBack callback);

    /**
     * 包装主动付款回调，主要为了ui状态机的自动跳转
     */
    GlassSDKCallback wrapClientGlassSDKCallback(GlassSDKCallback callback);


    /**
     * Identifies the two UI pages; each constant stores a lowercase string given to the
     * constructor, e.g. BINDING holds "binding".
     */
    enum GlassUIPage{
        BINDING("binding"),

        SCAN("scan");

        GlassUIPage(String page){
            this.value = page;
        }

        private final String value;
    }

    /**
     * Callbacks for the UI entering and leaving, each handed the IGlassUI instance; onKeyEvent has
     * an empty default body, so a listener overrides it only when it needs key codes.
     */
    interface IGlassUILifecycleListener {

        /**
         * ui enter
         */
        void onUIEnter(IGlassUI ui);

        /**
         * ui exit
         */
        void onUIExit(IGlassUI ui);

        /**
         * key event can filter
         */
        default void onKeyEvent(int key){};

    }

    /**
     * Takes the same ScanUIUpdateEvent type as onNeedUpdateScanUI; the two differ by whether the
     * scan page is being started or refreshed.
     */
    void onNeedStartScanUI(ScanUIUpdateEvent event);

    void onNeedUpdatePayUI(PayUIUpdateEvent event);


    /**
     * 通知UI主动付款
     *
     * @param auth_code
     * @param scheme
     * @param callback
     */
    void onClientPay(String auth_code, String scheme, PayCallBack callback);

    /**
     * The top-up and Luckin methods follow one pattern: onNeedStart* opens a page and
     * onNeedUpdate* refreshes one, each with its own event type, while the show* methods take no
     * arguments.
     */
    void onNeedStartTopUpSelectUI(TopUpSelectUpdateEvent event);

    void onNeedStartTopUpAmountUI(TopUpAmountUpdateEvent event);

    void onNeedStartTopUpModifyUI(TopUpModifyPhoneUpdateEvent event);

    void onNeedUpdateTopUpBindUI(TopUpBindUpdateEvent event);

    void onNeedUpdateLuckinBindUI(LuckinBindUpdateEvent event);

    void showTopUpLoading();

    void onNeedUpdateLuckinRecommendUI(LuckinRecomUpdateEvent event);

    void showLuckinCoffeeLoading();
    void onNeedUpdateLuckinShopAddressUI(LuckinShopAddressUpdateEvent event);
    void onNeedStartLuckinPickNumUI(LuckinPickNumUpdateEvent event);

    void onNeedUpdateLuckinOrderUI(LuckinOrderUpdateEvent event);

    void showLuckinCoffeeError();

    /**
     * Generic command entry: parameters arrive as a string-keyed map of untyped values, so an
     * implementation must cast each value it reads.
     */
    void onClientCommand(Map<String, Object> params);

}
