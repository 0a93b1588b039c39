/*
 * Serves payment-binding requests for a glasses device through AlipayGlassV2Sdk: it checks whether
 * the payment app is installed, starts binding, reads binding status, opens the glasses management
 * page and keeps bind-status listeners. Nearly every answer is a BindStatus turned into JSON and
 * passed to callback.success, often later from an SDK callback rather than before the method
 * returns. PaymentCallbackManager.initStatus gates several SDK calls, and within this class only
 * getBindingStatus starts SDK initialization, so the gated paths skip or refuse their SDK call
 * until it has run. Constants.currentValue holds the fetched app download URL across calls.
 */
package com.alibaba.wow.payment;

import androidx.annotation.NonNull;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.utils.ConvertUtil;
import com.alibaba.wow.payment.callback.IBindStatusChange;
import com.alibaba.wow.payment.constants.Constants;
import com.alibaba.wow.payment.init.AntAiInitManager;
import com.alibaba.wow.payment.model.BindStatus;
import com.alibaba.wow.payment.model.BindStatusExt;
import com.alibaba.wow.service.payment.PaymentService;
import com.alipay.api.AlipayGlassV2Sdk;
import com.alipay.api.callback.BindStatusCallBack;
import com.alipay.api.callback.BindingCallBack;
import com.alipay.api.callback.CustomInfoCallback;
import com.pelrilia.glasses.AntGlassesServiceManager;
import com.pelrilia.glasses.callback.ServiceInfoCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@OneServicePlugin(group = "PaymentGroup", name = "Payment")
public class PaymentPlugin extends BaseOneServicePlugin implements PaymentService {
    private static final String TAG = "AIPay";

    /**
     * Handles binding when the payment app is missing. It opens the cached download URL if one
     * exists, only logs when the SDK is not initialized, and otherwise fetches the URL
     * asynchronously, caching and opening it. Whichever branch runs, the caller is answered at
     * once with bind status 2 and the message as error code, without waiting for the fetch.
     */
    private void alipayNotInstalled(@NonNull OneServiceCallback callback) {
        String currentValue = Constants.currentValue;
        if (currentValue != null) {
            Util.openAlipayUrl(currentValue);
        } else if (PaymentCallbackManager.initStatus != InitStatus.INITED) {
            LogUtils.e(TAG, "alipayNotInstalled: Alipay SDK is not initialized");
        } else {
            AlipayGlassV2Sdk.getCustomInfo(new String[]{"AlipayAppDownloadUrl"},
                new CustomInfoCallback() {
                    @Override
                    public void onCustomInfo(String data, Map<String, Object> extInfo) {
                        // A null map opens nothing; the caller has already been answered below.
                        if (extInfo == null) {
                            return;
                        }
                        Object downloadUrl = extInfo.get("AlipayAppDownloadUrl");
                        if (downloadUrl instanceof String) {
                            Constants.currentValue = downloadUrl.toString();
                            Util.openAlipayUrl(Constants.currentValue);
                        }
                    }
                });
        }
        BindStatus.Builder bindBuilder = new BindStatus.Builder();
        bindBuilder.setBindStatus(2).setErrorCode("Alipay APP is not installed");
        callback.success(BindStatusExt.toJsonObject(bindBuilder.build()));
    }

    private void doGotoBind(String sourceFrom, JSONObject extInfo, @NonNull OneServiceCallback callback) {
        // Runs before the init check, so a refused call still resets callback state and starts
        // recording.
        PaymentCallbackManager.reset();
        // Start time for the elapsed durations reported later; for example, start 1000 and a
        // callback at 3500 report 2500 ms.
        Long start = System.currentTimeMillis();
        PayBindManager.Companion.startRecording();
        Map<String, Object> sourceMap = Util.buildSourceMap(sourceFrom, extInfo);
        if (PaymentCallbackManager.initStatus != InitStatus.INITED) {
            LogUtils.e(TAG, "doGotoBind: Alipay SDK is not initialized");
            Util.notifyNotInitialized(callback);
            return;
        }

        AlipayGlassV2Sdk.startBinding(sourceMap, new BindingCallBack() {
            @Override
            public String getReturnUrl() {
                return "";
            }

            // Failure maps to bind status 2 with the SDK's message as the error code; recording
            // stops and the elapsed time is reported.
            @Override
            public void onBindingFailed(String errorMsg) {
                LogUtils.e(TAG, "doGotoBind==> onBindingFailed");
                BindStatus.Builder bindBuilder = new BindStatus.Builder();
                bindBuilder.setSuccess(false).setBindStatus(2).setErrorCode(errorMsg);
                BindStatus bindStatus = bindBuilder.build();
                callback.success(BindStatusExt.toJsonObject(bindStatus));
                PayBindManager.Companion.stopRecording();
                PaymentReportUtil.reportBindResult(false, System.currentTimeMillis() - start, errorMsg);
            }

            // Success maps to bind status 1, the same value getBindingStatus uses for a bound
            // account.
            @Override
            public void onBindingSuccess() {
                LogUtils.e(TAG, "doGotoBind==> onBindingSuccess");
                BindStatus.Builder bindBuilder = new BindStatus.Builder();
                bindBuilder.setSuccess(true).setBindStatus(1);
                BindStatus bindStatus = bindBuilder.build();
                callback.success(BindStatusExt.toJsonObject(bindStatus));
                PayBindManager.Companion.stopRecording();
                PaymentReportUtil.reportBindResult(true, System.currentTimeMillis() - start, "");
            }

            @Override
            public Map<String, Object> onGetBindExtInfo(Map<String, Object> paramMap, String s) {
                return Collections.emptyMap();
            }

            // Receives the scheme that hands binding over to the payment app. When the open
            // succeeds, the caller gets no answer here and waits for onBindingSuccess or
            // onBindingFailed.
            @Override
            public void onGetBindingSchemeSuccess(String bindingScheme, String sourceFrom) {
                // A null or empty scheme is answered as error -9002 without trying to open
                // anything.
                if (bindingScheme == null || bindingScheme.isEmpty()) {
                    LogUtils.e(TAG, "doGotoBind==> onGetBindingSchemeSuccess==> bindingScheme is null");
                    BindStatus.Builder bindBuilder = new BindStatus.Builder();
                    bindBuilder.setSuccess(false).setErrorMsg("Binding scheme is null").setErrorCode("-9002");
                    BindStatus bindStatus = bindBuilder.build();
                    callback.success(BindStatusExt.toJsonObject(bindStatus));
                    return;
                }

                boolean open = Util.openAlipayUrl(bindingScheme);
                if (open) {
                    LogUtils.i(TAG, "doGotoBind==> onGetBindingSchemeSuccess==> openAlipay success");
                    PaymentReportUtil.reportOpenAlipayApp(System.currentTimeMillis() - start, sourceFrom, bindingScheme,
                        true);
                } else {
                    LogUtils.e(TAG, "doGotoBind==> onGetBindingSchemeSuccess==> openAlipay error");
                    // 拉起支付宝APP失败
                    BindStatus.Builder bindBuilder = new BindStatus.Builder();
                    bindBuilder.setSuccess(false).setErrorMsg("Open Alipay APP failed").setErrorCode("-9001");
                    BindStatus bindStatus = bindBuilder.build();
                    callback.success(BindStatusExt.toJsonObject(bindStatus));
                    PaymentReportUtil.reportOpenAlipayApp(System.currentTimeMillis() - start, sourceFrom, bindingScheme,
                        false);
                }
            }

        });
    }

    /**
     * Fills the builder from one returned page value. A String that opens gives success plus the
     * URL, a String that fails to open gives -12, and anything else, null included, gives -13.
     * Error paths never set the success flag.
     */
    private void handleManageGlassUrl(BindStatus.Builder builder, Object ams) {
        if (ams instanceof String) {
            if (Util.openAlipayUrl(ams.toString())) {
                builder.setSuccess(true).setManageGlassUrl(ams.toString());
            } else {
                builder.setErrorCode("-12");
            }
        } else {
            builder.setErrorCode("-13");
        }
    }

    /**
     * Fetches the download URL, caches and opens it, then answers error -10 with a not-installed
     * message. Unlike alipayNotInstalled, the answer waits for the SDK reply and is sent even when
     * the returned map lacks a String URL. A null map ends without calling the callback.
     */
    private void toAlipayDownload(String sourceFrom, @NonNull OneServiceCallback callback) {
        LogUtils.i(TAG, "toAlipayDownload==>  sourceFrom = " + sourceFrom);
        AlipayGlassV2Sdk.getCustomInfo(new String[] {"AlipayAppDownloadUrl"}, new CustomInfoCallback() {
            @Override
            public void onCustomInfo(String data, Map<String, Object> extInfo) {
                LogUtils.i(TAG, "toAlipayDownload==> onCustomInfo data = " + data + ", extInfo = " + extInfo);
                if (extInfo == null) {
                    LogUtils.e(TAG, "toAlipayDownload==> extInfo is null");
                    return;
                }

                BindStatus.Builder bindBuilder = new BindStatus.Builder();
                Object downloadUrl = extInfo.get("AlipayAppDownloadUrl");
                if (downloadUrl instanceof String) {
                    Constants.currentValue = downloadUrl.toString();
                    Util.openAlipayUrl(Constants.currentValue);
                }
                bindBuilder.setErrorCode("-10").setErrorMsg("Alipay APP is not installed");
                BindStatus bindStatus = bindBuilder.build();
                callback.success(BindStatusExt.toJsonObject(bindStatus));
            }
        });
    }

    /**
     * Shuts the SDK down only while PaymentCallbackManager holds no token, and answers success in
     * both cases.
     */
    @OneServiceMethod
    @Override
    public void exitPaymentTask(String sourceFrom, JSONObject extInfo, @NonNull OneServiceCallback callback) {
        LogUtils.i(TAG, "exitPaymentTask==>  sourceFrom = " + sourceFrom + ", extInfo = " + extInfo);
        if (!PaymentCallbackManager.hasToken()) {
            Util.exitSdk("User exited payment bind page");
        }
        callback.success();
    }

    /**
     * Reports the request, makes sure the SDK is started, then asks the SDK for the bind state. It
     * answers with bind status 1 for bound or 0 for unbound, success always true, and the SDK's
     * extra map attached as JSON.
     */
    @OneServiceMethod
    @Override
    public void getBindingStatus(String sourceFrom, JSONObject extInfo, @NonNull OneServiceCallback callback) {
        LogUtils.d(TAG, "getBindingStatus==>  sourceFrom = " + sourceFrom + ", extInfo = " + extInfo);
        PaymentReportUtil.reportGetBindStatus();
        Long start = System.currentTimeMillis();
        // With the payment switch on, initialization starts only if it has not already been done;
        // with the switch off, the lazy loader is used instead.
        if (AntAiInitManager.Companion.isPaymentSwitch()) {
            if (PaymentCallbackManager.initStatus != InitStatus.INITED) {
                LogUtils.e(TAG, "getBindingStatus: Alipay SDK is not initialized");
                AntAiInitManager.Companion.initPaymentSdk();
            }
        } else {
            AntAiInitManager.Companion.lazyLoadingPaymentSdk();
        }

        // The status query is issued right after initialization is kicked off, without waiting on
        // initStatus.
        AlipayGlassV2Sdk.getBindStatus(new BindStatusCallBack() {
            /**
             * @Param isBinded true-已绑定 false-未绑定
             */
            @Override
            public void onGetBindStatus(boolean isBinded, Map<String, Object> extInfo) {
                LogUtils.i(TAG, "getBindingStatus==> onGetBindStatus isBinded = " + isBinded + ", extInfo = " + extInfo);
                PaymentReportUtil.reportBindStatusResult(isBinded, System.currentTimeMillis() - start, extInfo);
                BindStatus.Builder bindBuilder = new BindStatus.Builder();

                // 绑定状态
                bindBuilder.setSuccess(true);
                bindBuilder.setBindStatus(isBinded ? 1 : 0);

                try {
                    // A conversion failure is only logged; the answer still goes out without the
                    // ext map.
                    bindBuilder.setExtMap(new JSONObject(extInfo));
                } catch (Exception e) {
                    LogUtils.e(TAG, "getBindingStatus==> onGetBindStatus json error e = " + e);
                }

                callback.success(BindStatusExt.toJsonObject(bindBuilder.build()));
                // 预先启动GPass服务
                AntGlassesServiceManager.getInstance().agsServicePrInit(Collections.emptyMap());
            }
        }, true);
    }

    /**
     * Converts extInfo into a map for the GPass service and passes its result map straight to the
     * caller. resultCode is only logged, so callers read success or failure from the map itself.
     */
    @OneServiceMethod
    @Override
    public void getGPassServiceInfo(@NotNull String sourceFrom, @NotNull JSONObject extInfo, @NotNull OneServiceCallback callback) {
        LogUtils.i(TAG, "getGPassServiceInfo==>  sourceFrom = " + sourceFrom + ", extInfo = " + extInfo);
        Map<String, Object> params = ConvertUtil.jsonObjectToMap(extInfo);
        AntGlassesServiceManager.getInstance().getServiceInfo(params, new ServiceInfoCallback() {
            @Override
            public void onServiceInfoCallback(String resultCode, Map<String, Object> map) {
                LogUtils.i(TAG, "getGPassServiceInfo==> onServiceInfoCallback resultCode = " + resultCode + ", map = " + map);
                callback.success(map);
            }
        });
    }

    /**
     * The install check picks the path: an installed app leads to doGotoBind, a missing one to
     * alipayNotInstalled, and reportStartBind records which. The report runs once the chosen path
     * returns, which can be before the binding outcome arrives.
     */
    @OneServiceMethod
    @Override
    public void goToBind(String sourceFrom, JSONObject extInfo, @NonNull OneServiceCallback callback) {
        LogUtils.i(TAG, "goToBind==> sourceFrom = " + sourceFrom + ", extInfo = " + extInfo);
        if (Util.isAlipayInstalled(WowApp.getApplication())) {
            LogUtils.i(TAG, "goToBind==> alipay installed");
            doGotoBind(sourceFrom, extInfo, callback);
            PaymentReportUtil.reportStartBind(true);
        } else {
            LogUtils.e(TAG, "goToBind==> alipay not installed");
            alipayNotInstalled(callback);
            PaymentReportUtil.reportStartBind(false);
        }
    }

    @OneServiceMethod
    @Override
    public void openManageGlassPage(String sourceFrom, JSONObject extInfo, @NonNull OneServiceCallback callback) {
        LogUtils.i(TAG, "openGlassManagerPage==> extra sourceFrom = " + sourceFrom + ", " +
            "extInfo = " + extInfo);
        // The event is sent before the init check, so requests refused as not initialized are
        // counted too.
        PaymentReportUtil.sendEvent("OpenManageGlassPage", new HashMap<>());
        if (PaymentCallbackManager.initStatus != InitStatus.INITED) {
            LogUtils.e(TAG, "openManageGlassPage: Alipay SDK is not initialized");
            Util.notifyNotInitialized(callback);
            return;
        }

        // Asks for exactly one page key. Type QUICKMODE, matched case-sensitively, requests the
        // quick-mode key with an empty value. Anything else, including a null extInfo, requests
        // the standard key with value sourceFrom=<sourceFrom>, e.g. sourceFrom=home.
        final HashMap hashMap = new HashMap<>();
        // quick模式下请求QuickMode管理页
        String type = extInfo == null ? "" : extInfo.optString("type", "");
        if ("QUICKMODE".equals(type)) {
            hashMap.put("AlipayManageGlassPage#QuickMode", "");
        } else {
            hashMap.put("AlipayManageGlassPage", "sourceFrom=" + sourceFrom);
        }

        AlipayGlassV2Sdk.getCustomInfoV2(hashMap, new CustomInfoCallback() {
            @Override
            public void onCustomInfo(String data, Map<String, Object> datammp) {
                LogUtils.i(TAG, "openGlassManagerPage==> onCustomInfo data = " + data + ", " +
                    "extInfo = " + datammp);
                if (datammp == null) {
                    LogUtils.e(TAG, "openGlassManagerPage==> extInfo is null");
                    return;
                }

                // Install state is checked again once the page value arrives; if the app is
                // missing, toAlipayDownload sends the answer instead of the page result.
                if (Util.isAlipayInstalled(WowApp.getApplication())) {
                    BindStatus.Builder bindBuilder = new BindStatus.Builder();
                    Object ams = datammp.get("AlipayManageGlassPage");
                    Object aqams = datammp.get("AlipayManageGlassPage#QuickMode");
                    // Only the key that was requested is run through the builder.
                    handleManageGlassUrl(bindBuilder, "QUICKMODE".equals(type) ? aqams : ams);
                    BindStatus bindStatus = bindBuilder.build();
                    callback.success(BindStatusExt.toJsonObject(bindStatus));
                } else {
                    toAlipayDownload(sourceFrom, callback);
                }
            }
        });
    }

    /**
     * Each registration gets a fresh random UUID, and the listener answers the same callback on
     * every status change, so one callback can receive many results. unregisterBindStatusObserver
     * removes the listener by this id.
     */
    @OneServiceMethod
    @Override
    public void registerBindStatusObserver(@NotNull OneServiceCallback callback) {
        LogUtils.i(TAG, "registerBindStatusObserver==>");
        String listenerId = UUID.randomUUID().toString();
        IBindStatusChange listener = new IBindStatusChange() {
            @Override
            public void onBindStatusChange(@NonNull BindStatus bindStatus) {
                callback.success(BindStatusExt.toJsonObject(bindStatus));
            }
        };

        BindStatusManager.Companion.addListener(listenerId, listener);
        // The id and callback are also handed to the agent runtime's onAdd.
        com.alibaba.wow.agentRuntime.plugin.Util.onAdd(listenerId, callback);
    }

    /**
     * Null params fail with code -1. Otherwise the listener named by listenerId is removed, and
     * success is answered without checking that such a listener existed.
     */
    @OneServiceMethod
    @Override
    public void unregisterBindStatusObserver(JSONObject params, @NonNull OneServiceCallback callback) {
        LogUtils.i(TAG, "unregisterBindStatusObserver==>");
        if (params != null) {
            String listenerId = params.optString("listenerId");
            BindStatusManager.Companion.removeListenerById(listenerId);
            callback.success();
        } else {
            callback.failed("-1", "params is null", "");
        }
    }
}
