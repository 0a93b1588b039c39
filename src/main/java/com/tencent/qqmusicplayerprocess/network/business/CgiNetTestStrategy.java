/*
 * After a request fails, runs up to three rounds of connectivity probes and rewrites the error
 * code in the NetworkError so it tells more precisely why the request failed. formatError drives
 * the flow. It first probes a per-domain test URL from getNetTestUrl, or the configured onePngUrl
 * when there is none. If that fails it probes onePngUrl, and then, for request types 400 and 300,
 * the thirdTestUrls list via testThird. The probe results and the current network state pick the
 * final code, and the method returns whether the first probe succeeded.
 */
package com.tencent.qqmusicplayerprocess.network.business;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.network.NetworkStatusManager;
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo;
import com.tencent.qqmusic.module.common.url.UrlUtil;
import com.tencent.qqmusiccommon.appconfig.CgiUtil;
import com.tencent.qqmusiccommon.util.NetworkConnectTest;
import com.tencent.qqmusicplayerprocess.network.NPDManager;
import com.tencent.qqmusicplayerprocess.network.Network;
import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager;
import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.domain.DomainConfig;
import com.lordaren.cyclone.domain.DomainManager;
import com.lordaren.cyclone.domain.DomainSwitchItem;

/**
 * 请求失败后进行网络连通性测试，以细分错误码
 */
public class CgiNetTestStrategy {

    /**
     * Probes are skipped and SKIPPED is used when the account is invalid, a response with a status
     * code came back, the network type is 1000, or the error is neither temporary nor retryable.
     * In that case the return value depends on what SKIPPED.isSuccess() reports.
     */
    public static boolean formatError(Request request, NetworkError networkError) {
        int networkType = NetworkStatusManager.getObserver().getNetState();
        String host;
        boolean hostIsEmpty;
        NetworkConnectTest.ConnectTestResult connectTestResult;
        // True whenever the network type is anything other than 1000.
        // Type 1000 always ends in code 1100008.
        boolean networkConnected = networkType != 1000;
        boolean isAccountInvalid = NetworkCodeHelper.isAccountInvalid(networkError.error);
        // Probes only run when no response came back, meaning the response is null or its
        // statusCode is -1.
        boolean resposneIsNotNull = networkError.response != null && networkError.response.statusCode != -1;
        if (!isAccountInvalid && !resposneIsNotNull && networkConnected && isNetworkErrorCode(networkError.error)) {
            host = getNetTestUrl(request);
            hostIsEmpty = TextUtils.isEmpty(host);
            // When the host has no switch entry or no conTest URL, the first probe uses onePngUrl.
            // hostIsEmpty then stops the image step below from probing the same URL again.
            if (hostIsEmpty) {
                host = Cyclone.config.onePngUrl;
            }
            connectTestResult = NetworkConnectTest.test(host);
            request.logInfo(TAG, "[formatError] end test host by " + host + ", code:" + connectTestResult.code + " status:" + connectTestResult.status);
        } else {
            connectTestResult = NetworkConnectTest.SKIPPED;
            // hostIsEmpty must be false here so the image step decides from the SKIPPED result
            // instead of reusing it as an image result.
            hostIsEmpty = false;
        }

        boolean hostIsNotHijacked = connectTestResult.isSuccess();
        NetworkConnectTest.ConnectTestResult imgTestResult;
        if (hostIsEmpty) {
            // 已用图片地址测试过，不再重复
            imgTestResult = connectTestResult;
        } else if (!hostIsNotHijacked) {
            // Reached whenever hostIsNotHijacked is false, which also covers the skipped case if
            // SKIPPED reports failure.
            imgTestResult = NetworkConnectTest.test(Cyclone.config.onePngUrl);
            request.logInfo(TAG, "[formatError] end test img, code:" + connectTestResult.code + " status:" + connectTestResult.status);
        } else {
            imgTestResult = NetworkConnectTest.SKIPPED;
        }

        boolean imgTest = imgTestResult.isSuccess();
        boolean thirdTest;
        // Third-party probes run only after a failed image probe on request types 400 and 300. For
        // other types thirdTest just copies imgTest.
        if (!imgTest && (request.args.requestType == 400 || request.args.requestType == 300)) {
            thirdTest = testThird(request);
            request.logInfo(TAG, "[formatError] end test third:" + thirdTest);
        } else {
            thirdTest = imgTest;
        }

        // Order matters: permission denial is checked first, then a lost connection, then a failed
        // first probe. If the first probe succeeded, the original error code is kept unchanged.
        if (Network.isPermissionDenied(connectTestResult.error)) {
            networkError.error = 1100010;
            NPDManager.getInstance().onPermissionDenied();
        } else if (!networkConnected) {
            networkError.error = 1100008;
            request.logError(TAG, "[formatError] connection is broken.");
        } else if (!hostIsNotHijacked) {
            // For example, if the first probe fails and a third-party probe also fails, the code
            // becomes 1100017. If the third-party probes pass on an IP-domain request, the
            // original code is shifted by the wns codeOffset; otherwise it becomes 1100016.
            if (!thirdTest) {
                networkError.error = 1100017;
            } else if (request.isUseIpDomain()) {
                networkError.error += Cyclone.adapter.wns.codeOffset;
            } else {
                networkError.error = 1100016;
            }
            request.logError(TAG, "[formatError] test broken, imgTest:" + imgTest);
        }
        return hostIsNotHijacked;
    }

    /**
     * Returns null when the host has no switch entry or the entry has no conTest. Otherwise it
     * returns conTest, possibly with its host replaced by the mapped host and then by the
     * scheduler's best domain.
     */
    @Nullable
    private static String getNetTestUrl(Request request) {
        String host = UrlUtil.extractHost(request.args.url);

        DomainSwitchItem switchItem = DomainConfig.INSTANCE.getDomainSwitches().get(host);
        if (switchItem == null) {
            return null;
        }
        String test = switchItem.conTest;
        if (TextUtils.isEmpty(test)) {
            return null;
        }

        // Host type 0 uses conTest unchanged. Other types need a host mapped by CgiUtil, and an
        // empty mapping also falls back to conTest.
        int type = CgiUtil.getHostType();
        if (type == 0) {
            return test;
        }

        String newHost = CgiUtil.getMappedUrl(type, switchItem);
        if (TextUtils.isEmpty(newHost)) {
            return test;
        }

        String oldTestHost = UrlUtil.extractHost(test);
        // String.replace swaps every occurrence of the old host text. For example, conTest on host
        // A with mapped host B yields the same URL on B, and any copy of A's text elsewhere in the
        // URL changes too.
        String newUrl = test.replace(oldTestHost, newHost);
        request.logInfo(TAG, "[getNetTestUrl] format [" + test + "] to [" + newUrl + "]");
        // 域名调度
        DomainInfo best = DomainManager.getDomainInfo(newUrl);
        // If the scheduler has no preferred domain, the mapped URL is probed as it is.
        if (best == null || TextUtils.isEmpty(best.domain)) {
            return newUrl;
        }
        String bestUrl = CgiDnsManager.replaceDomain(newUrl, best.domain);
        request.logInfo(TAG, "[getNetTestUrl] " + newUrl + " -> DomainManager bestByUrl +" + bestUrl);
        return bestUrl;
    }

    private static boolean isNetworkErrorCode(int error) {
        // Only temporary or retryable codes are treated as possible connectivity failures that are
        // worth probing.
        return NetworkCodeHelper.isTemporaryError(error) || NetworkCodeHelper.isRetryableError(error);
    }

    /**
     * Probes thirdTestUrls in order and stops at the first failure. An empty list counts as
     * success.
     */
    private static boolean testThird(Request request) {
        for (String server : Cyclone.config.thirdTestUrls) {
            request.logInfo(TAG, "[testThird] start:" + server);
            NetworkConnectTest.ConnectTestResult firstTestResult = NetworkConnectTest.test(server);
            request.logInfo(TAG, "[testThird] end, code:" + firstTestResult.code);
            if (!firstTestResult.isSuccess()) {
                return false;
            }
        }
        return true;
    }

    private static final String TAG = "CgiNetTestStrategy";
}
