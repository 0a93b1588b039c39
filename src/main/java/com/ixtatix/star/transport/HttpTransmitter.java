/*
 * Sends one request and returns the outcome as a JSON string with the keys is, bd, ic, rc, em and
 * nct. When beaconCache is set, the request goes to its ostarInterface.trigger, and the reply must
 * be a JSON object holding code and data. Otherwise the request is posted as UTF-8 JSON over
 * HttpURLConnection. Both paths fill an SdkResult. On success it takes the body and the cost time,
 * and on failure it takes the error code, the response code and the message. The last step
 * serialises that result.
 */
package com.ixtatix.star.transport;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixtatix.star.annotation.KeepAnnotation;
import com.ixtatix.star.app.AppConfig2;
import com.ixtatix.star.cache.BeaconCache;
import com.ixtatix.star.event.EventDispatcher;
import com.ixtatix.star.logging.SdkLogger;
import com.ixtatix.star.net.ConnectionWrapper;
import com.ixtatix.star.net.SdkResult;
import com.ixtatix.star.strategies.StrategyManager;
import com.ixtatix.star.util.IoUtils;

/**
 * HttpTransfer
 */
public abstract class HttpTransmitter {

    /**
     * 不为空时通过外部接口转发请求，否则直接走网络请求
     */
    public static volatile BeaconCache beaconCache;

    /**
     * {@link HttpTransmitter#p(int, String)}
     * 1.已设置 BeaconCache 时，通过其 ostarInterface 转发请求
     * 2.否则直接以 POST 方式发送请求
     * 3.结果统一转为 JSON 字符串
     * @param requestType - not used
     * @param requestData - 提交数据格式--String:JSON
     * @return JSON 字符串，包含 is, bd, ic, rc, em, nct
     * @throws InterruptedException
     */
    @KeepAnnotation
    public static String p(int requestType, String requestData) throws InterruptedException {
        // Overwritten on each failure branch: 1001 and 1002 come from the forwarding path, and
        // 451, 452, 199 and 499 come from the direct network path.
        String errorCode = "0";
        String errorMessage = "";
        SdkResult result;
        //1.通过外部接口转发
        if (null != beaconCache) {

            // Reads the volatile field once, so the rest of this branch uses one instance even if
            // beaconCache is reassigned meanwhile.
            BeaconCache cache = beaconCache;
            long startTime = System.currentTimeMillis();
            String responseBody = cache.ostarInterface.trigger(requestData);
            // Cost here is wall-clock milliseconds around trigger, while the direct path measures
            // uptime instead.
            long netCostTime = System.currentTimeMillis() - startTime;
            boolean success = false;

            //响应须同时包含非空的"code"和"data"
            boolean valid = false;
            // An empty reply, or one that fails to parse or lacks code or data, leaves valid false
            // and is reported as error 1001 with the raw reply as the message.
            if (!TextUtils.isEmpty(responseBody)) {
                try {
                    JSONObject response = new JSONObject(responseBody);
                    valid = response.has("code") && response.opt("code") != null
                            && response.has("data") && response.opt("data") != null;
                } catch (Exception ignored) {
                }
            }

            if (valid) {
                try {
                    String data = new JSONObject(responseBody).optString("data");
                    // An empty data value gives error 1002 and keeps the whole reply as the
                    // message.
                    if (TextUtils.isEmpty(data)) {
                        errorCode = "1002";
                        errorMessage = responseBody;
                        responseBody = "";
                    } else {
                        success = true;
                        boolean dataHasCode = false;
                        try {
                            // If data is not JSON object text, the parse throws and dataHasCode
                            // stays false, so the full reply is returned.
                            dataHasCode = new JSONObject(data).has("code");
                        } catch (JSONException ignored) {
                        }
                        //"data"本身带有"code"时，只返回"data"
                        if (dataHasCode) {
                            // Example: the reply {"code":0,"data":"{\"code\":5}"} returns
                            // {"code":5}, while data "abc" returns the whole reply.
                            responseBody = data;
                        }
                    }
                } catch (Exception e) {
                    responseBody = "";
                }
            } else {
                errorCode = "1001";
                errorMessage = responseBody;
                responseBody = "";
            }

            if (success) {
                result = new SdkResult(success, responseBody, netCostTime);
            } else {
                // A failure on the forwarding path reports response code 200 with the chosen error
                // code and the original reply as the message.
                result = new SdkResult(success, errorCode, 200, errorMessage);
            }

        } else {
            //2.直接走网络请求
            String appName = AppConfig2.appName;
            if (!TextUtils.isEmpty(appName)) {
                StrategyManager.get(appName);
            }
            // Timing starts before the connection is opened, so the cost covers connecting,
            // uploading and downloading.
            long startUptime = SystemClock.uptimeMillis();
            int responseCode = -1;
            String responseBody;
            boolean success = false;
            try {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL("").openConnection();
                    connection.setRequestMethod("POST");
                    // Waits 30 s to connect and 10 s per read, and does not follow redirects, so a
                    // 3xx reply becomes error 452.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(10000);
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                    writer.write(requestData);
                    writer.flush();
                    connection.connect();
                    // Each opened connection is handed to EventDispatcher, wrapped in
                    // ConnectionWrapper, before the response code is read.
                    EventDispatcher.getInstance().dispatch(new ConnectionWrapper(connection));
                    responseCode = connection.getResponseCode();
                    // Only exactly 200 counts as success; any other status, including other 2xx
                    // such as 204, becomes error 452 with the server's status message.
                    if (responseCode == 200) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        InputStream inputStream = connection.getInputStream();
                        // Copies the body in 1024-byte chunks until read returns -1 at the end of
                        // the stream.
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            stream.write(buffer, 0, read);
                        }
                        responseBody = stream.toString("UTF-8");
                        IoUtils.close(stream);
                        IoUtils.close(inputStream);
                        success = true;
                    } else {
                        errorCode = "452";
                        responseBody = "response status code != 2XX. msg: " + connection.getResponseMessage();
                    }
                } catch (ConnectException e) {
                    // A ConnectException leaves responseCode at -1 and becomes error 451.
                    responseBody = "https connect timeout: " + e.getMessage();
                    errorCode = "451";
                }
            } catch (SecurityException e) {
                // A SecurityException becomes error 199 after a log line that asks for the
                // INTERNET permission.
                e.printStackTrace();
                SdkLogger.print("NET",
                        "no network permission,please add in AndroidManifest: <uses-permission android:name=\"android.permission.INTERNET\" /> ");
                responseBody = "security error: " + e.getMessage();
                errorCode = "199";
            } catch (Throwable e) {
                // Any other failure, such as an IOException from the connection or a stream,
                // becomes error 499.
                responseBody = "https connect error: " + e.getMessage();
                errorCode = "499";
            }

            if (success) {
                // Cost is measured only on success; failure results are built without a cost time.
                long netCostTime = SystemClock.uptimeMillis() - startUptime;
                result = new SdkResult(success, responseBody, netCostTime);
            } else {
                // responseCode stays -1 unless the server answered; for example, a 404 gives ic
                // 452, rc 404 and the status message text.
                result = new SdkResult(success, errorCode, responseCode, responseBody);
            }
        }

        //3.结果转为JSON
        JSONObject resultJson = new JSONObject();
        // With org.json, put with a null value leaves that key out, so any null field of result is
        // absent from the output.
        try {
            // The is key holds 1 or 0 rather than a JSON boolean.
            resultJson.put("is", result.success ? 1 : 0);
            resultJson.put("bd", result.body);
            resultJson.put("ic", result.errorCode);
            resultJson.put("rc", result.responseCode);
            resultJson.put("em", result.errorMessage);
            resultJson.put("nct", result.netCostTime);
        } catch (JSONException ignored) {
        }
        return resultJson.toString();

    }

}
