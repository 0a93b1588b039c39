/*
 * Builds a CGI HTTP request and turns its raw response into a CommonResponse. The constructor
 * prepares headers, URL parameters, common params, body and signature in that order, then fills in
 * a cid from a controller or from a <cid> tag in the content. parseResponse asks needsDecryption
 * whether the body must be decoded and checks the zero prefix for compressFlag 5. It then decodes
 * through decryptData, which either skips the flag bytes and inflates or gunzips, and maps each
 * failure to its own error code. shouldRetry stores the scheduling area, asks retryStrategy for
 * another domain and swaps url on success; deliverResponse optionally attaches retry summaries and
 * then reports the result.
 */
package com.tencent.qqmusicplayerprocess.network.business;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.flow.ConditionUtils;
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo;
import com.tencent.qqmusic.module.common.url.UrlUtil;
import com.tencent.qqmusiccommon.appconfig.CgiUtil;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.Network;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.tencent.qqmusicplayerprocess.network.business.executor.OKHttpRequestExecutor;
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager;
import com.tencent.qqmusicplayerprocess.network.param.RequestParamPacker;
import com.tencent.qqmusicplayerprocess.network.util.HtmlUtil;
import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper;
import com.tencent.qqmusicplayerprocess.network.util.NetworkInfoWriter;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;
import com.lordaren.cyclone.domain.DomainManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

public class CgiRequest extends Request {
    private static final String TAG = "CgiRequest";
    private static final String CID_START_TAG = "<cid>";
    private static final String CID_END_TAG = "</cid>";

    public CgiRequest(RequestArgs requestArgs) {
        super(requestArgs);

        prepareRequest(requestArgs);

        // parse cid
        if (requestArgs.moduleRequestArgs == null && requestArgs.cid <= 0) {
            // Reached only for non-module requests whose cid is 0 or less. parseCid may still
            // return a negative value, which is stored as is.
            long cid = parseCid(requestArgs.content, requestArgs.url);
            requestArgs.setCid(cid);
        }
        logDebug(TAG, "[CgiRequest] cid=%d", requestArgs.cid);
    }

    /**
     * compressFlag 0 always passes. compressFlag 5 needs more than five bytes with the first five
     * all zero, so a body of exactly five zero bytes fails. Any other flag fails.
     */
    private boolean startsWithFiveZeroBytes(byte[] data) {
        switch (args.compressFlag) {
            case 0:
                return true;
            case 5: {
                if (data == null || data.length <= 5) {
                    return false;
                }
                for (int i = 0; i < 5; i++) {
                    if (data[i] != 0) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Inflates a zlib stream in 1024-byte steps. It stops when the inflater finishes or yields
     * nothing (for example on truncated input) and returns what was produced so far. If inflate
     * throws, the result stays null.
     */
    public static byte[] inflateData(byte[] indata) {
        byte[] outdata = null;
        Inflater inflater = new Inflater();
        inflater.reset();
        inflater.setInput(indata);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(indata.length);
        try {
            try {
                byte[] buffer = new byte[1024];
                while (!inflater.finished()) {
                    int len = inflater.inflate(buffer);
                    if (len <= 0) {
                        break;
                    }
                    baos.write(buffer, 0, len);
                }
                outdata = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        inflater.end();
        return outdata;
    }

    /**
     * Returns null on any IOException, such as a bad gzip header or a corrupt or truncated stream.
     * All three streams are closed on both paths.
     */
    public static byte[] gunzipData(final byte[] compressdData) {
        byte[] result = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ByteArrayInputStream bis = new ByteArrayInputStream(compressdData);
        GZIPInputStream gzipInputStream = null;
        try {
            gzipInputStream = new GZIPInputStream(bis);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = gzipInputStream.read(buffer)) >= 0) {
                bos.write(buffer, 0, len);
            }
            result = bos.toByteArray();
        } catch (IOException e) {

        } finally {
            try {
                if (gzipInputStream != null) {
                    gzipInputStream.close();
                }
                bis.close();
                bos.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * When flag > 0 or encoding_type is 1, the first flag bytes are skipped and the rest is
     * raw-inflated; otherwise the whole body is gunzipped. Example: compressFlag 5 with a 105-byte
     * body skips the 5-byte prefix and inflates the remaining 100 bytes. Returns null if nothing
     * is left after the skip or decoding fails.
     */
    public static byte[] decryptData(byte[] data, int flag, int encoding_type) {
        byte[] result = null;
        try {
            if (flag > 0 || encoding_type == 1) {
                byte[] responseData = new byte[data.length - flag];
                DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(data));
                long actualSkip = inputStream.skip(flag);
                // A shorter skip is only logged. The read then continues from wherever the stream
                // actually is.
                if (flag != actualSkip) {
                    CycloneLog.instance.warn(TAG, "[decryptData] skip:" + flag + " actualSkip:" + actualSkip);
                }
                int len = inputStream.read(responseData);
                ByteArrayOutputStream byteResult = new ByteArrayOutputStream();
                if (len > 0) {
                    byteResult.write(responseData, 0, len);
                    result = inflateData(byteResult.toByteArray());
                }
            } else {
                result = gunzipData(data);
            }
        } catch (IOException e) {
            CycloneLog.instance.error(TAG, "[decryptData] ", e);
        }
        return result;
    }

    @Override
    @NonNull
    public CommonResponse buildErrorResponse(NetworkError networkError) {
        // Every error response built here is first pushed to NetworkInfoWriter along with its
        // error, and then built by the base class.
        logError(TAG, "[parseNetworkError] NetworkError=%s", networkError.toString());
        NetworkInfoWriter.getInstance().pushRequest(this, networkError, null);
        return super.buildErrorResponse(networkError);
    }

    @Override
    @NonNull
    public CommonResponse parseResponse(NetworkResponse response) {
        logInfo(TAG, "[parseNetworkResponse] response=%s", response.toString());
        // JCE-converter requests are not pushed to NetworkInfoWriter at this point.
        if (!isJceConverter(this)) {
            NetworkInfoWriter.getInstance().pushRequest(this, null, response);
        }
        byte[] data = response.data;
        // Basic metrics.
        this.timeoutCount = byteLength(data);
        // When no decoding is needed, the raw bytes go straight into the CommonResponse.
        if (needsDecryption(response)) {
            // For compressFlag 5, a missing zero prefix means the body is not in the expected
            // format. HTML bodies get 1000012 and anything else gets 1000004.
            if (!startsWithFiveZeroBytes(data)) {
                if (HtmlUtil.isHtmlResponse(response)) {
                    return buildErrorResponse(new NetworkError(1000012,
                            "Illegal HTML content.", response));
                }
                NetworkError networkError = new NetworkError(
                        1000004, "Response data not start with five zero byte.", response);
                if (data != null) {
                    logError(TAG,
                            "[parseNetworkResponse] Response data not start with five zero byte: %s",
                            new String(data));
                }
                return buildErrorResponse(networkError);
            }
            // Encoding type 1, meaning no gzip in Content-Encoding, sends the body down the
            // inflate path even when compressFlag is 0.
            data = decryptData(data, args.compressFlag, getEncodingType(response));
            // A null result means decoding failed and yields 1000005, with both header sets and
            // the raw body written to the error log. A decoded result of zero length yields
            // 1000013.
            if (data == null) {
                String debug = "";
                NetworkError networkError = new NetworkError(1000005,
                        "Decrypt response data failed.", response);
                if (response.data != null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("[parseNetworkResponse] unzip error :" + 1000005);
                    builder.append("Request Header:\n");
                    Iterator<Map.Entry<String, String>> it = args.headers.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> entry = it.next();
                        builder.append(entry.getKey());
                        builder.append(":");
                        builder.append(entry.getValue());
                        builder.append("\n");
                    }
                    if (response.headers != null) {
                        builder.append("Response Header:\n");
                        it = response.headers.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, String> entry = it.next();
                            builder.append(entry.getKey());
                            builder.append(":");
                            builder.append(entry.getValue());
                            builder.append("\n");
                        }
                    }
                    if (response.data != null) {
                        builder.append("Response data\n");
                        builder.append(new String(response.data));
                    }
                    debug = builder.toString();
                    logError(TAG, debug);
                }
                return buildErrorResponse(networkError);
            } else if (data.length <= 0) {
                return buildErrorResponse(new NetworkError(1000013,
                        "Data with illegal length after decrypt.", response));
            }
        }
        // data is the decoded bytes, or the original bytes when no decoding was needed.
        CommonResponse commonRsp = new CommonResponse(type, response.statusCode, args.extra,
                response.headers);
        commonRsp.setData(data);
        commonRsp.debugInfo = response.text;
        return commonRsp;
    }

    private int getEncodingType(NetworkResponse response) {
        // Returns 0 when either header spelling contains gzip, otherwise 1. Only these two exact
        // key spellings are looked up.
        String encoding1 = response.headers.get("Content-Encoding");
        String encoding2 = response.headers.get("content-encoding");
        if (encoding1 == null || !encoding1.contains("gzip")) {
            if (encoding2 == null || !encoding2.contains("gzip")) {
                return 1;
            }
        }
        return 0;
    }

    private void prepareRequest(RequestArgs requestArgs) {
        // Order matters: the encoding header and gzip URL parameter are set before the common
        // params are applied. The body is built before signing, so signRequest sees the same bytes
        // that setBody then stores.
        setAcceptEncoding(requestArgs);
        setGzipParam(requestArgs);
        Cyclone.controller.paramsController.applyParams(this);
        byte[] body = getRequestBody(requestArgs);
        SignRequestHelper.signRequest(this, body);
        setBody(body);
    }

    private void setAcceptEncoding(RequestArgs requestArgs) {
        // Only compressFlag 0 with requestType 400 is affected. Non-module or JSON-module requests
        // drop Accept-Encoding, while other module protocols ask for gzip.
        if (requestArgs.compressFlag == 0 && requestArgs.requestType == 400 && (requestArgs.moduleRequestArgs == null || requestArgs.moduleRequestArgs.converterProtocol().equals("json"))) {
            requestArgs.removeHeader("Accept-Encoding");
        } else if (requestArgs.compressFlag == 0 && requestArgs.requestType == 400) {
            requestArgs.addHeader("Accept-Encoding", "gzip");
        }
    }

    private void setGzipParam(RequestArgs requestArgs) {
        // Uses the same condition as Accept-Encoding, but the parameter is added for every
        // converter protocol, JSON included.
        if (requestArgs.compressFlag == 0 && requestArgs.requestType == 400) {
            requestArgs.addUrlParam("gzip", "1");
        }
    }

    private boolean needsDecryption(NetworkResponse response) {
        try {
            // A gzip Content-Encoding always triggers decoding. Otherwise non-module or non-JSON
            // requests decode only with compressFlag 5, and JSON-module requests only with
            // compressFlag 0. A 304 status never decodes.
            String encoding1 = response.headers.get("Content-Encoding");
            String encoding2 = response.headers.get("content-encoding");
            if (encoding1 != null && encoding1.contains("gzip")) {
                return true;
            }
            if (encoding2 != null && encoding2.contains("gzip")) {
                return true;
            }
            if (args.moduleRequestArgs == null || !args.moduleRequestArgs.converter().protocolName.equals("json")) {
                return args.compressFlag == 5 && response.statusCode != 304;
            } else {
                return args.compressFlag == 0 && response.statusCode != 304;
            }
        } catch (Throwable e) {
            // Reached if anything above throws, for example when headers is null. Flags 0 or 5
            // then decode unless the status is 304.
            return ConditionUtils.isOneOf(args.compressFlag, 5, 0) && response.statusCode != 304;
        }
    }

    private long parseCid(@Nullable String response, String url) {
        // The cid controller's value wins. The <cid> tag is only parsed when the controller gives
        // null or a negative value.
        Long result = Cyclone.controller.cidController.resolveCid(url);
        long cid = result == null ? -1 : result;

        if (cid < 0 && response != null && !TextUtils.isEmpty(response.trim())) {
            // Takes the first start tag and the first end tag. Example: content x<cid>205</cid>
            // gives 205. A missing tag, an end tag before the start tag, or non-numeric text
            // leaves the value negative, and that is logged below.
            int startTagIndex = response.indexOf(CID_START_TAG);
            int endTagIndex = response.indexOf(CID_END_TAG);
            if (endTagIndex > startTagIndex && startTagIndex >= 0) {
                try {
                    cid = Long.parseLong(response.substring(startTagIndex + CID_START_TAG.length(), endTagIndex));
                } catch (NumberFormatException e) {
                    logError(TAG, "[parseCid] Catch exception: " + e);
                }
            }
        }
        if (cid < 0) {
            logWarn(TAG, "[parseCid] fail:" + cid + " url:" + url);
        }
        return cid;
    }

    @Override
    public boolean shouldRetry(@NonNull CommonResponse response) {
        boolean needRetry = false;
        // A retry needs all of the following: host type 0, approval from the retry controller, a
        // non-empty url, a response NetworkCodeHelper deems retryable, and a domain from
        // retryStrategy.
        boolean isAdapterAvailable = Cyclone.controller.retryController.shouldRetryCgi(this);
        boolean isDefaultCgiHost = ConditionUtils.isOneOf(CgiUtil.getHostType(), 0);
        boolean isReGetUrlReq = NetworkCodeHelper.shouldRetry(this, response);

        // 调度用的area
        String area = findArea(response);
        // The area falls back from the response to lastArea and then to the area stored for
        // hostUrl. The chosen area is saved for both URLs even when no retry follows.
        if (area == null || "unknown".equals(area)) {
            area = lastArea;
        }
        if (area == null || "unknown".equalsIgnoreCase(area)) {
            area = CgiDnsManager.INSTANCE.getArea(hostUrl);
        }

        CgiDnsManager.INSTANCE.setArea(primaryUrl, area);
        CgiDnsManager.INSTANCE.setArea(hostUrl, area);

        String retryUrl = null;
        if (isDefaultCgiHost && isAdapterAvailable && !TextUtils.isEmpty(url)
            && isReGetUrlReq) {
            if (!useIpDomain) {
                // Only attempts that are not on the IP domain update DomainManager's index for the
                // original host, the current host and this area.
                DomainManager.updateDomainIndex(UrlUtil.extractHost(args.url), UrlUtil.extractHost(url), area);
            }

            DomainInfo retry = retryStrategy.getRetryDomain(args.url);
            if (retry != null && !TextUtils.isEmpty(retry.domain)) {
                retryUrl = CgiDnsManager.replaceDomain(url, retry.domain);
                logDebug(TAG, url + "DomainManager getRetryUrlDomainInfo =" + retryUrl);
                // lastArea keeps the retry domain's area, filtered by the executor, so the next
                // call can fall back to it.
                lastArea = OKHttpRequestExecutor.filterSupportedArea(retry.area);
            }

            if (!TextUtils.isEmpty(retryUrl)) {
                // A retry records the current response, leaves the IP domain and swaps in the new
                // URL.
                needRetry = true;
                addRetryRecord(response);
                useIpDomain = false;
                url = retryUrl;
            }
        }
        logInfo(TAG,
                "[needRetry] return %b, rl=%b bz=%b ec=%d sc=%d rc=%d area=[%s] url=[%s]",
                needRetry, isDefaultCgiHost, isAdapterAvailable, response.errorCode, response.statusCode, response.getResultCode(), area, retryUrl);

        // Type 400 requests notify the global response listener only for the final answer, not for
        // attempts that are about to be retried.
        if (args.requestType == 400 && !needRetry) {
            Network.responseListener.onResponse(response);
        }

        return needRetry;
    }

    @Override
    protected void reportDelivered(CommonResponse response) {
        Cyclone.controller.reportController.reportCgi(this, response);
    }

    @Override
    public void deliverResponse(CommonResponse response) {
        if (args.collectLog) {
            // With collectLog on, the response headers are replaced by the cid-keyed summaries
            // before delivery. Reporting always runs after the base delivery.
            putLogInfo(response);
        }

        super.deliverResponse(response);

        reportDelivered(response);
    }

    protected void addRetryRecord(CommonResponse response) {
        // retryLog gets a report entry on every retry. infoLog gets a summary line only when
        // collectLog is on.
        retryLog.add(Cyclone.controller.reportController.buildCgiReport(this, response));
        if (args.collectLog) {
            infoLog.add(buildLogSummary(this, response));
        }
    }

    protected void putLogInfo(CommonResponse response) {
        // Replaces the response headers with a single entry that maps the cid as text to infoLog.
        // For example, cid 205 gives the key 205.
        Map headers = new HashMap<>();
        headers.put(args.cid + "", infoLog);
        response.setHeaders(headers);
    }

    @NonNull
    protected byte[] getRequestBody(RequestArgs requestArgs) {
        // Non-empty content wins and is packed with params into a string. Otherwise the raw body
        // is used, or an empty array in its place, so this method never returns null.
        String param = requestArgs.content;
        if (!TextUtils.isEmpty(param)) {
            return RequestParamPacker.buildRequestWithParams(param, requestArgs.params).getBytes();
        }
        byte[] body = requestArgs.body;
        if (body != null && body.length > 0) {
            return body;
        } else {
            return new byte[0];
        }
    }

    @Override
    public String getLogTag() {
        // Example: a second retry over the IP domain gives type=wns][retry-2, and a first attempt
        // over HTTP gives type=http.
        return "type=" + (useIpDomain ? "wns" : "http") + (retryCount > 0 ? "][retry-" + retryCount : "");
    }

    public ArrayList<String> getRetryRecords() {
        // Returns the retryLog field itself, so callers see later additions.
        return retryLog;
    }

    protected boolean isJceConverter(CgiRequest request) {
        return request.args.moduleRequestArgs != null && request.args.moduleRequestArgs.converter().protocolName.equals("jce");
    }

    protected static String buildLogSummary(CgiRequest request, CommonResponse response) {
        int logCode = 0;
        if (response != null) {
            if (response.statusCode != -1 && response.errorCode == 0) {
                // A status other than -1 with no error code reports the result code when
                // isSuccessCode accepts the status, and the status otherwise. In every other case
                // the error code is reported, and a null response gives 0. Example: status 500
                // rejected by isSuccessCode gives code=500.
                logCode = Network.isSuccessCode(response.statusCode) ? response.getResultCode() : response.statusCode;
            } else {
                logCode = response.errorCode;
            }
        }
        return new StringBuilder()
                .append("code=").append(logCode)
                .append(",").append("url=").append(request.getUrl())
                .append(",").append("time=").append(request.getElapsedTime())
                .append(",").append("wait=").append(request.getQueueWaitTime())
                .toString();
    }
}
