/*
 * Holds the outcome of one network request: HTTP status, transport error code and message, body
 * bytes, headers in two shapes, timing and size figures, and an optional module response. The
 * constructors fix the id, status, error and extras. The body, headers, timings and network code
 * are filled in later through setters, applyTimeInfo and resolveNetworkCode. toString folds these
 * into one log line.
 */
package com.tencent.qqmusicplayerprocess.network;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.flow.ConditionUtils;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusiccommon.util.NetworkConnectTest;
import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class CommonResponse {

    /**
     * A third code, separate from statusCode and errorCode; it is set only through setResultCode
     * and shown as "r:" in toString.
     */
    private int resultCode;
    @Nullable
    private byte[] data;

    @Nullable
    private Map<String, List<String>> headers = null;

    public boolean useCache = true;

    public final int id;

    /**
     * Every timing field stays at -1 until applyTimeInfo runs; serverTime also stays -1 when
     * moduleResp is null at that moment.
     */
    public long reqTime = -1; //请求时间
    public long waitTime = -1; //等待时间
    public long totalTime = -1; //总耗时
    public long serverTime = -1; //服务端耗时
    public long tcpTime = -1; //TCP连接时间
    public long tlsTime = -1; //TLS连接时间

    @NonNull
    public RequestTimeInfo requestTimeInfo = RequestTimeInfo.shared;

    public final int statusCode;
    public final int errorCode;
    public final String errorMessage;
    private final Bundle extras;
    private Map<String, String> headerMap;
    public boolean retryable = true;

    public int retryCount = 0;

    /**
     * 模块Response内容
     */
    @Nullable
    public ModuleResp moduleResp;

    /**
     * Stays 0 until resolveNetworkCode stores its classification here.
     */
    public int networkErrorCode = 0;

    public int requestLength = -1; // 请求字节数

    public int responseLength = -1; // 返回Body 字节数

    public String debugInfo = "";

    public CommonResponse(int id, int statusCode, Bundle extras) {
        this(id, statusCode, extras, null);
    }

    public CommonResponse(int id, int statusCode, Bundle extras, Map<String, String> headerMap) {
        this(id, statusCode, 0, "", extras, headerMap);
    }

    public CommonResponse(int id, int statusCode, int errorCode, String errorMessage, Bundle extras) {
        this(id, statusCode, errorCode, errorMessage, extras, null);
    }

    public CommonResponse(int id, int statusCode, int errorCode, String errorMessage, Bundle extras, Map<String, String> headerMap) {
        this.id = id;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        // A null or empty message becomes "", so errorMessage is never null.
        if (!TextUtils.isEmpty(errorMessage)) this.errorMessage = errorMessage;
        else this.errorMessage = "";
        this.extras = extras;
        this.headerMap = headerMap;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Returns null when no header map was given, as well as when the field is absent.
     */
    public String getHeader(String field) {
        if (headerMap != null) {
            return headerMap.get(field);
        }
        return null;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public byte[] getData() {
        return data;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Nullable
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * Only a HashMap is accepted here, while the constructor takes any Map.
     */
    public void setHeaderMap(HashMap<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setHeaders(@Nullable Map<String, List<String>> headers) {
        this.headers = headers;
    }

    /**
     * Each call classifies again and overwrites networkErrorCode, so repeated calls can start the
     * connectivity test more than once.
     */
    public int resolveNetworkCode() {
        final int networkErrorCode = NetworkCodeHelper.classifyResponse(this);
        if (ConditionUtils.check(networkErrorCode, 2, 3)) {
            // 错误码为 2 或 3 时触发网络连通性检测
            NetworkConnectTest.startTest();
        }
        this.networkErrorCode = networkErrorCode;
        return networkErrorCode;
    }

    /**
     * moduleResp must already be set before this call for serverTime to be computed.
     */
    public void applyTimeInfo(@NonNull RequestTimeInfo info) {
        this.requestTimeInfo = info;
        this.totalTime = info.totalDuration();
        this.waitTime = info.dnsDuration();
        this.reqTime = info.connectDelay();
        this.tcpTime = info.sendDuration();
        this.tlsTime = info.waitDuration();
        if (moduleResp != null) {
            // Server time is end minus start of the module response; for example, startTs 1000 and
            // timestamp 1250 give 250.
            this.serverTime = moduleResp.timestamp - moduleResp.startTs;
        }
    }

    @Override
    public String toString() {
        // The count comes from headerMap only; the multi-value headers are not counted.
        final int hSize = headerMap == null ? 0 : headerMap.size();

        // For example, id 5 with status 200 and no timing gives "CommonResponse{id=5
        // code=[r:0,s:200,e:0] length=[req:-1,resp:-1]
        // time:[total:-1,wait:-1,req:-1,tcp:-1,tls:-1] header=0}".
        final StringBuilder builder = new StringBuilder();
        builder.append("CommonResponse{");
        builder.append("id=").append(id);
        builder.append(" code=[r:").append(resultCode).append(",s:").append(statusCode).append(",e:").append(errorCode).append("]");
        if (!TextUtils.isEmpty(errorMessage)) builder.append(" eMsg=").append(errorMessage);

        builder.append(" length=[req:").append(requestLength).append(",resp:").append(responseLength).append("]");

        builder.append(" time:[total:").append(totalTime).append(",wait:").append(waitTime).append(",req:").append(reqTime).append(",tcp:").append(tcpTime).append(",tls:").append(tlsTime);
        if (moduleResp != null) builder.append(",svr:").append(serverTime);
        builder.append("]");

        if (moduleResp != null) builder.append(" module:[sts=").append(moduleResp.startTs)
                .append(" ets=").append(moduleResp.timestamp).append("]");

        builder.append(" header=").append(hSize).append("}");
        return builder.toString();
    }
}
