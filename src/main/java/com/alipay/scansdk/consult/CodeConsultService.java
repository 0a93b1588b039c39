/*
 * Turns a scanned code's text and type into a signed consult request, sends it to a server and
 * maps the reply to a CodeConsultResult. newCall validates the request, checks the host signature,
 * fills the device, host and scene fields and signs it, then wraps it in a CodeConsultCall.
 * execute on a worker thread either answers from the shared static ConsultCache for matching QR
 * codes or posts the request synchronously. Successful replies carry a cache rule and expiry,
 * which are saved through SDKSettingsConfig on AlipayScanTaskExecutor's background thread and then
 * reloaded into the cache.
 */
package com.alipay.scansdk.consult;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.scansdk.comm.AlipayScanSdkLogger;
import com.alipay.scansdk.comm.AlipayScanTaskExecutor;
import com.alipay.scansdk.comm.AuthManager;
import com.alipay.scansdk.comm.CommonUtils;
import com.alipay.scansdk.comm.DeviceInfo;
import com.alipay.scansdk.comm.HostApplication;
import com.alipay.scansdk.comm.SDKSettingsConfig;
import com.alipay.scansdk.consult.net.HttpUtils;

public class CodeConsultService {
    private static final String TAG = CodeConsultService.class.getSimpleName();
    private static ConsultCache localConsultCache = new ConsultCache();

    /**
     * Derives paiType and codeType from maType case-insensitively; for example "Product" gives
     * barCode with a null codeType, and "DM" gives lottery with codeType dm. A null request is
     * left untouched.
     */
    private static void mappingToRequestKV(CodeConsultRequest codeConsultRequest) {
        String paiType;
        if (codeConsultRequest != null) {
            String codeType = null;
            if ("PRODUCT".equalsIgnoreCase(codeConsultRequest.maType) || "MEDICINE".equalsIgnoreCase(codeConsultRequest.maType) || "EXPRESS".equalsIgnoreCase(codeConsultRequest.maType) || "BARCODE".equalsIgnoreCase(codeConsultRequest.maType)) {
                paiType = "barCode";
            } else if ("QR".equalsIgnoreCase(codeConsultRequest.maType)) {
                paiType = "qrCode";
            } else if ("DM".equalsIgnoreCase(codeConsultRequest.maType)) {
                paiType = "lottery";
                codeType = "dm";
            } else if ("PDF417".equalsIgnoreCase(codeConsultRequest.maType)) {
                paiType = "lottery";
                codeType = "pdf417";
            } else if ("NARROW".equalsIgnoreCase(codeConsultRequest.maType)) {
                codeType = "narrow";
                paiType = "narrow";
            } else if ("HMCODE".equalsIgnoreCase(codeConsultRequest.maType)) {
                // Only HMCODE takes its codeType from the request's own typeName; the other
                // branches use fixed values or null.
                codeType = codeConsultRequest.typeName;
                paiType = "hmCode";
            } else {
                // unknown types are treated as QR codes
                paiType = "qrCode";
            }
            codeConsultRequest.paiType = paiType;
            codeConsultRequest.codeType = codeType;
        }
    }

    public static void refreshLocalCachesRule() {
        localConsultCache.refreshExtraCachesRegex();
    }

    /**
     * Checks run in order: null request, empty maText, empty maType, then the signature check,
     * each failing with its own Exception message before any field is filled.
     */
    public static CodeConsultCall newCall(CodeConsultRequest codeConsultRequest) throws Exception {
        if (codeConsultRequest == null) {
            throw new Exception("request is null");
        }
        if (TextUtils.isEmpty(codeConsultRequest.maText)) {
            throw new Exception("request maText is null");
        } else if (TextUtils.isEmpty(codeConsultRequest.maType)) {
            throw new Exception("request maType is null");
        } else if (AuthManager.checkSign(HostApplication.getInstance().getApplicationContext())) {
            // The mapping must run first because execute later reads paiType to decide whether the
            // local cache may answer.
            mappingToRequestKV(codeConsultRequest);
            codeConsultRequest.clientId = DeviceInfo.getInstance().getClientId();
            codeConsultRequest.utdid = DeviceInfo.getInstance().getUTDID();
            codeConsultRequest.oaid = DeviceInfo.getInstance().getOAID();
            codeConsultRequest.hostAppPkgName = HostApplication.getInstance().getPackageName();
            codeConsultRequest.productChannel = SDKSettingsConfig.SDK_PRODUCT_ID;
            codeConsultRequest.productId = SDKSettingsConfig.SDK_PRODUCT_ID;
            codeConsultRequest.productVersion = "1.0.0";
            // Produces a brand|model|release string, for example three values joined by two
            // vertical bars.
            codeConsultRequest.sceneChannelId = Build.getBRAND() + "|" + Build.getMODEL() + "|" + Build.VERSION.getRELEASE();
            codeConsultRequest.scene = "alipay_scan_sdk";
            // Signing is called only after every other field is assigned, so it sees the filled
            // request.
            codeConsultRequest.sign = CommonUtils.generateSign(codeConsultRequest);
            return new CodeConsultCall(codeConsultRequest);
        } else {
            throw new Exception("scanSdk auth failed");
        }
    }

    /**
     * Holds one prepared request; the request object is shared with the background refresh task,
     * which reads it later.
     */
    public static class CodeConsultCall {
        private CodeConsultRequest request;

        public CodeConsultCall(CodeConsultRequest codeConsultRequest) {
            this.request = codeConsultRequest;
        }

        public CodeConsultResult execute() {
            // Throws on the main thread because the network path below blocks until the HTTP reply
            // arrives.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Please run in the sub thread");
            }
            // The cache is consulted only for qrCode requests that do not set disableCache and
            // whose text the cache matches; every other case goes straight to the network.
            if (!this.request.disableCache && "qrCode".equalsIgnoreCase(this.request.paiType) && CodeConsultService.localConsultCache.isClientMatch(this.request.maText)) {
                CodeConsultResponse cachedResponse = CodeConsultService.localConsultCache.buildClientResult(this.request);
                if (cachedResponse != null) {
                    // isCache is set before the background refresh is queued, so the refresh
                    // request carries it.
                    this.request.isCache = true;
                    // The cached answer is returned at once while the same request is still posted
                    // in the background, only to refresh the stored cache rule.
                    asyncFetchResponseFromHttpServer(this.request);
                    return new CodeConsultResult(cachedResponse.alipayRouteScheme, CodeConsultResult.ConsultStatus.ALIPAY_SUPPORT, cachedResponse.resultCode);
                }
            }
            AlipayScanSdkLogger.d(CodeConsultService.TAG, "syncFetchResponseFromHttpServer begin");
            CodeConsultResult result = syncFetchResponseFromHttpServer(this.request);
            AlipayScanSdkLogger.d(CodeConsultService.TAG, "syncFetchResponseFromHttpServer end, result=" + (result == null ? "" : result.toString()));
            return result;
        }

        /**
         * Any status other than 200, an empty body or an unparsable body falls through to
         * ALIPAY_RPC_ERROR carrying the status code; for example 200 with an empty body gives
         * ALIPAY_RPC_ERROR with code 200.
         */
        private CodeConsultResult syncFetchResponseFromHttpServer(CodeConsultRequest codeConsultRequest) {
            String requestBody = CommonUtils.generateRequestBodyData(codeConsultRequest);
            AlipayScanSdkLogger.d(CodeConsultService.TAG, "Http request :" + requestBody);
            Pair<Integer, String> post = HttpUtils.post(requestBody, codeConsultRequest.serverUrl);
            int statusCode = post.first.intValue();
            String body = post.second;
            AlipayScanSdkLogger.d(CodeConsultService.TAG, "Http response :" + post.toString());
            if (statusCode == 200 && !TextUtils.isEmpty(body)) {
                final CodeConsultResponse response = CommonUtils.analysisHttpResponse(body);
                if (response != null) {
                    // Saving the cache rule is queued on the background executor, so the result
                    // returns without waiting for that write.
                    AlipayScanTaskExecutor.getInstance().execute(new Runnable() {
                        public void run() {
                            long cacheExpireTime = response.cacheExpireTime;
                            String cache = response.cache;
                            // Only a reply marked success replaces the stored rule and expiry; the
                            // result below is still returned whatever success holds.
                            if (response.success) {
                                SDKSettingsConfig.save("caches_regex", cache);
                                // Both values are written before the refresh so the refresh runs
                                // after the new rule and expiry are stored.
                                SDKSettingsConfig.save("caches_expire_time", String.valueOf(cacheExpireTime));
                                CodeConsultService.localConsultCache.refreshExtraCachesRegex();
                            }
                        }
                    });
                    return CodeConsultResponse.createCodeConsultResult(response);
                }
            }
            return new CodeConsultResult(null, CodeConsultResult.ConsultStatus.ALIPAY_RPC_ERROR, statusCode);
        }

        /**
         * Runs on the shared executor, so it queues behind any other pending task; its reply only
         * updates the cache and is never returned to the caller.
         */
        private void asyncFetchResponseFromHttpServer(final CodeConsultRequest codeConsultRequest) {
            AlipayScanTaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    String requestBody = CommonUtils.generateRequestBodyData(codeConsultRequest);
                    AlipayScanSdkLogger.d(CodeConsultService.TAG, "Http asyncFetchResponseFromHttpServer Cache request: " + requestBody);
                    Pair<Integer, String> post = HttpUtils.post(requestBody, codeConsultRequest.serverUrl);
                    int statusCode = post.first.intValue();
                    String body = post.second;
                    AlipayScanSdkLogger.d(CodeConsultService.TAG, "Http asyncFetchResponseFromHttpServer Cache response: " + post.toString());
                    // Unlike the synchronous path, the body is parsed without an emptiness check;
                    // a null parse or a reply without success leaves the stored rule unchanged.
                    if (statusCode == 200) {
                        CodeConsultResponse response = CommonUtils.analysisHttpResponse(body);
                        if (response != null && response.success) {
                            long cacheExpireTime = response.cacheExpireTime;
                            String cache = response.cache;
                            SDKSettingsConfig.save("caches_regex", cache);
                            SDKSettingsConfig.save("caches_expire_time", String.valueOf(cacheExpireTime));
                            CodeConsultService.localConsultCache.refreshExtraCachesRegex();
                        }
                    }
                }
            });
        }
    }
}
