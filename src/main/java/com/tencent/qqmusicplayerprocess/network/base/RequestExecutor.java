/*
 * Base for classes that carry out a Request and feed the outcome back into it. A subclass performs
 * the call, then passes a raw NetworkResponse to deliverNetworkResponse, which parses it and sets
 * the result code, or a NetworkError to deliverError, which builds an error response. Both paths
 * meet in finishDelivery. It either requeues the request for a retry or delivers the result to the
 * listener, then feeds timing to DNS and the timeout strategy. Monitors are notified last.
 */
package com.tencent.qqmusicplayerprocess.network.base;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.functions.Action1;
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.business.NetworkTimeoutStrategy;
import com.tencent.qqmusicplayerprocess.network.business.RespCodeParser;
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.builder.monitor.DeliverRespMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches a request to the network, writing the response to a {@link NetworkResponse}.
 */
public abstract class RequestExecutor {
    private static final String TAG = "RequestExecutor";

    /**
     * @param request To be performed.
     */
    public abstract void performRequest(Request request);

    public void onPrepare(Request request) {
    }

    /**
     * Copies the counters onto the response first, so both delivered and retried results carry
     * them. A canceled request stops here, which skips delivery, retry, DNS feedback and timeout
     * updates.
     */
    private void finishDelivery(Request request, @NonNull CommonResponse response) {
        response.retryCount = request.retryCount;
        response.requestLength = request.bodyLength;
        response.responseLength = request.timeoutCount;
        if (request.isCanceled()) {
            request.finish("deliver-final-canceled");
            return;
        }
        // Resolved before shouldRetry, so the DNS feedback below uses the state of this attempt.
        int state = response.resolveNetworkCode();
        request.logInfo(TAG, "[updateFeedbackState] " + state);
        if (request.shouldRetry(response)) {
            // 发送请求流程
            request.requeue();
        } else {
            if (request.args.priority == Request.PRIORITY.UI) {
                // ui请求不缓存数据
                response.useCache = false;
            }
            // 完成请求，回调数据
            request.deliverResponse(response);
            request.finish("deliver-final");
        }
        // Runs for both retried and delivered results. If shouldRetry switched domains,
        // request.url already holds the new URL here.
        CgiDnsManager.INSTANCE.feedBackUrl(state, request.timeInfo, request.url, request.hostUrl);
        NetworkTimeoutStrategy.onResponse(request, response);
    }

    protected void logStart(@NonNull Request request) {
        request.logInfo(TAG, "[sp]start request%s",
                Cyclone.environment.isDebug ? " thread=" + Thread.currentThread().getName() + "," + request.getUrl() : "");
    }

    protected void onRequestFinish(Request request) {

    }

    /**
     * Keeps only the first value of each header and skips entries with a null key, a null list or
     * an empty list. Never returns null; a null input gives an empty map.
     */
    protected Map<String, String> flattenHeaders(Map<String, List<String>> headers) {
        Map<String, String> result = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null || entry.getValue().size() <= 0) {
                    continue;
                }
                result.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        return result;
    }

    /**
     * Any value outside the four PRIORITY constants falls through to NORMAL.
     */
    protected PriorityThreadPool.Priority toPriority(int priority) {
        switch (priority) {
            case Request.PRIORITY.HIGH:
                return PriorityThreadPool.Priority.HIGH;
            case Request.PRIORITY.LOW:
                return PriorityThreadPool.Priority.LOW;
            case Request.PRIORITY.UI:
                return PriorityThreadPool.Priority.UI;
            default:
            case Request.PRIORITY.NORMAL:
                return PriorityThreadPool.Priority.NORMAL;
        }
    }

    protected void deliverError(Request request, final NetworkError networkError) {
        // A request already marked finished is ignored entirely, including the monitors.
        if (request.isFinished()) {
            return;
        }
        request.markResponseStart();
        request.logError(TAG, "[deliverError]");
        finishDelivery(request, request.buildErrorResponse(networkError));

        Cyclone.monitor.deliverRespMonitors.dispatch(new Action1<DeliverRespMonitor>() {
            @Override
            public void call(DeliverRespMonitor monitor) {
                monitor.onDeliverError(request, networkError);
            }
        });
    }

    /**
     * Same as deliverError but without the finished check, so it delivers even for a request
     * already marked finished.
     */
    protected void deliverErrorAlways(Request request, final NetworkError networkError) {
        request.markResponseStart();
        request.logError(TAG, "[deliverError]");
        finishDelivery(request, request.buildErrorResponse(networkError));

        Cyclone.monitor.deliverRespMonitors.dispatch(new Action1<DeliverRespMonitor>() {
            @Override
            public void call(DeliverRespMonitor monitor) {
                monitor.onDeliverError(request, networkError);
            }
        });
    }

    /**
     * Monitors are told only after finishDelivery returns, so they see the response after the
     * retry or delivery decision.
     */
    protected void deliverNetworkResponse(Request request, NetworkResponse response) {
        if (request.isFinished()) {
            return;
        }

        request.markResponseStart();
        final CommonResponse parsedResponse = request.parseResponse(response);
        parsedResponse.setResultCode(RespCodeParser.parseResultCode(request, parsedResponse));
        finishDelivery(request, parsedResponse);

        Cyclone.monitor.deliverRespMonitors.dispatch(new Action1<DeliverRespMonitor>() {
            @Override
            public void call(DeliverRespMonitor monitor) {
                monitor.onDeliverResponse(request, parsedResponse);
            }
        });
    }

}
