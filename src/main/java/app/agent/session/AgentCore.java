/*
 * Bridges the native JNI agent layer to the app. JniObserver answers the native side's data
 * queries through infoProvider, sends its logs to logger and its network requests to
 * requestSender, and turns each query result into a RequestOptions2 message for outputListener.
 * Results that carry a command with an operation are run through CommandDispatcher first, and the
 * message is sent from its callbacks. Handled results are also collected in resultBuffer, which
 * reports completion back through jniManager.notifyStatus once every sequence up to the final one
 * has arrived. outputListener and jniManager are public fields set by the caller and may be null.
 */
package app.agent.session;

import app.command.Ack;
import app.command.ClientConfig;
import app.command.CommandCallback;
import app.command.CommandRequest;
import app.command.Payload;
import app.command.RequestOptions2;
import app.command.ResultInfo;
import app.command.CommandDispatcher;

import android.text.TextUtils;

import com.amap.llm.agent.api.AMapConstants;
import com.amap.llm.agent.core.aid.AIDJniManager;
import com.amap.llm.agent.core.aid.AIDNetworkRequest;
import com.amap.llm.agent.core.aid.AIDQueryResult;
import com.amap.llm.agent.core.aid.AIDSseEventStatus;
import com.amap.llm.agent.core.aid.IAIDJniObserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentCore {

    public Ack outputListener;
    public AIDJniManager jniManager;

    /**
     * Starts silent and is replaced whenever the native side reports a status change through
     * onStatusChanged.
     */
    public AMapConstants.Status status = AMapConstants.Status.STATUS_SILENT;
    /**
     * Captured once when the instance is created; nothing in this class updates it afterwards.
     */
    public long startTime = System.currentTimeMillis();

    public ClientConfig config;
    public InfoProvider infoProvider = new InfoProvider();
    public RequestSender requestSender = new RequestSender();
    public Logger logger = new Logger();

    public JniObserver jniObserver = new JniObserver();
    /**
     * Receives session completion or failure from the buffer and passes it to the native side as
     * an AIDSseEventStatus; if jniManager is still null, the report is only logged.
     */
    public QueryBuffer resultBuffer = new QueryBuffer(new QueryBuffer.ResultCallback() {
        @Override
        public void onFinish(int code, String msg, String taskId, boolean autoListen) {
            logger.logInfo("AMapAgentCore", "onFinish: code: " + code + ", msg: " + msg + ", taskId: " + taskId + ", autoListen: " + autoListen);
            AIDSseEventStatus aidSseEventStatus = new AIDSseEventStatus();
            aidSseEventStatus.code = code;
            aidSseEventStatus.msg = msg;
            aidSseEventStatus.taskId = taskId;
            aidSseEventStatus.autoListen = autoListen;
            if (jniManager != null) {
                jniManager.notifyStatus(aidSseEventStatus);
            }
        }
    });

    /**
     * Callback object for the native layer: the getters supply context strings from infoProvider,
     * and the remaining methods route logs, query results, network requests and status codes into
     * this class.
     */
    public class JniObserver implements IAIDJniObserver {

        @Override
        public String getAdiu() {
            return infoProvider.getAdiu();
        }

        @Override
        public String getCompanyPoi() {
            return infoProvider.getCompanyPoi();
        }

        @Override
        public String getDialogMeta() {
            return infoProvider.getDialogMeta();
        }

        @Override
        public String getEndPoi() {
            return infoProvider.getEndPoi();
        }

        @Override
        public String getHomePoi() {
            return infoProvider.getHomePoi();
        }

        @Override
        public String getLocalTravelTool() {
            return infoProvider.getLocalTravelTool();
        }

        @Override
        public String getSceneType() {
            return infoProvider.getSceneType();
        }

        @Override
        public String getStartPoi() {
            return infoProvider.getStartPoi();
        }

        @Override
        public String getStructuralInfoInNavi(String userData) {
            String result = infoProvider.getStructuralInfoInNavi(userData);
            // Backslashes are doubled before quotes are escaped, so the backslashes added for
            // quotes are not doubled again; for example a"b\c becomes a\"b\\c, which can sit
            // inside a quoted string.
            return result.replace("\\", "\\\\").replace("\"", "\\\"");
        }

        @Override
        public String getUid() {
            return infoProvider.getUid();
        }

        @Override
        public String getUserLocation() {
            return infoProvider.getUserLocation();
        }

        @Override
        public void onLog(int level, String content) {
            logger.onLog(level, content);
        }

        @Override
        public void onQuery(AIDQueryResult aidQueryResult) {
            // Null results are ignored and never reach the buffer.
            if (aidQueryResult == null) {
                return;
            }
            // Failing the buffer reports the error at once and clears any partially collected
            // results. The error code and message travel in errorCode and errorMessage, with empty
            // content.
            if (aidQueryResult.code != 0) {
                resultBuffer.fail(aidQueryResult.code, aidQueryResult.errMsg);
                if (outputListener != null) {
                    RequestOptions2 requestOptions2 = new RequestOptions2("", aidQueryResult.sessionId, aidQueryResult.taskId, aidQueryResult.sequence, aidQueryResult.isDone, aidQueryResult.tppTrace, false, "", null);
                    // empty content
                    requestOptions2.errorCode = aidQueryResult.code;
                    requestOptions2.errorMessage = aidQueryResult.errMsg;
                    outputListener.onMessage(requestOptions2);
                }
                return;
            }
            // Successful results are handled by the first non-empty field in this order: cmd, then
            // component, then neither.
            if (!TextUtils.isEmpty(aidQueryResult.cmd)) {
                String param_operate = "";
                String tip_text = "";
                boolean disable_tips = false;
                boolean auto_listen = false;
                String destPoi = "";
                try {
                    JSONObject cmdJson = new JSONObject(aidQueryResult.cmd);
                    param_operate = cmdJson.optString("param_operate", "");
                    tip_text = cmdJson.optString("tip_text", "");
                    // Flags are compared as strings, so only a value whose string form is exactly
                    // 1 enables them, and a missing key counts as 0.
                    disable_tips = cmdJson.optString("disable_tips", "0").equals("1");
                    auto_listen = cmdJson.optString("auto_listen", "0").equals("1");
                    // Stored before any result is buffered so that the completion report from
                    // flush carries it; the buffer resets it to false after each report.
                    resultBuffer.autoListen = auto_listen;

                    JSONArray end_poisJson = null;
                    try {
                        // A destination name is taken only when exactly one end POI is listed.
                        // With zero or several, destPoi stays empty, and a malformed array is
                        // logged without stopping the rest of the command.
                        end_poisJson = cmdJson.has("end_pois") ? cmdJson.getJSONArray("end_pois") : new JSONArray();
                        if (end_poisJson.length() == 1) {
                            JSONObject endPoiJson = end_poisJson.getJSONObject(0);
                            destPoi = endPoiJson.optString("name", "");
                        }
                    } catch (JSONException e) {
                        logger.logError("AMapAgentCore", "onQuery: " + aidQueryResult.cmd + ", exception message: " + e.getMessage());
                    }
                    // Without an operation the command is only a tip: tip_text becomes the message
                    // content and the result is buffered directly.
                    if (TextUtils.isEmpty(param_operate)) {
                        if (outputListener != null) {
                            RequestOptions2 requestOptions2 = new RequestOptions2(tip_text, aidQueryResult.sessionId, aidQueryResult.taskId, aidQueryResult.sequence, aidQueryResult.isDone, aidQueryResult.tppTrace, auto_listen, destPoi, null);
                            outputListener.onMessage(requestOptions2);
                        }
                        resultBuffer.add(aidQueryResult);
                    } else {
                        // The sequence number is written into the command JSON, and cmd is
                        // rewritten before the request is built, so the dispatched payload carries
                        // it.
                        cmdJson.put("sequence", aidQueryResult.sequence);
                        aidQueryResult.cmd = cmdJson.toString();
                        CommandRequest commandRequest = new CommandRequest(param_operate, aidQueryResult.sessionId, aidQueryResult.taskId, aidQueryResult.sequence, auto_listen, aidQueryResult.cmd);
                        // Final copies let the anonymous callback capture these values.
                        String finalTip_text = tip_text;
                        boolean finalDisable_tips = disable_tips;
                        boolean finalAuto_listen = auto_listen;
                        String finalDestPoi = destPoi;
                        CommandDispatcher.Holder.instance.execute(commandRequest, new CommandCallback() {
                            @Override
                            public void onProgress(int code, String message, Object data) {
                                if (outputListener != null) {
                                    // Strips two literal markers from the tip, and one specific
                                    // tip text is swapped for a fixed message.
                                    String replaceContent = finalTip_text.replace("[10000]", "").replace("<routeIntroFromApp>", "");
                                    if (replaceContent.contains("想搜索，下次试试唤醒后说:顺路搜")) {
                                        replaceContent = "已为你添加途径点";
                                    }
                                    String vbt = message;
                                    // The dispatcher's message is shown unless tips are enabled
                                    // and tip_text is non-empty; for example, disable_tips 0 with
                                    // tip X[10000] shows X.
                                    if (!finalDisable_tips && !TextUtils.isEmpty(finalTip_text)) {
                                        // 显示tip_text
                                        vbt = replaceContent;
                                    }
                                    RequestOptions2 requestOptions2 = new RequestOptions2(vbt, aidQueryResult.sessionId, aidQueryResult.taskId, aidQueryResult.sequence, aidQueryResult.isDone, aidQueryResult.tppTrace, finalAuto_listen, finalDestPoi, data);
                                    outputListener.onMessage(requestOptions2);
                                }
                                // Progress counts as a normal result for completion tracking.
                                resultBuffer.add(aidQueryResult);
                            }

                            @Override
                            public void onSuccess(int code, String message, Object data) {
                                if (outputListener != null) {
                                    String replaceContent = message;
                                    // Completion is reported with empty content; the dispatcher's
                                    // code and message go in errorCode and errorMessage, as in the
                                    // error branch above.
                                    RequestOptions2 requestOptions2 = new RequestOptions2("", aidQueryResult.sessionId, aidQueryResult.taskId, aidQueryResult.sequence, aidQueryResult.isDone, aidQueryResult.tppTrace, finalAuto_listen, "", data);
                                    requestOptions2.errorCode = code;
                                    requestOptions2.errorMessage = replaceContent;
                                    outputListener.onMessage(requestOptions2);
                                }
                                if (aidQueryResult != null) {
                                    // Stored under sequence - 1 in errorResults rather than
                                    // okResults, so when flush finishes the session it reports
                                    // code -1. flush is called directly because add is not used
                                    // here.
                                    resultBuffer.errorResults.put(aidQueryResult.sequence - 1, aidQueryResult);
                                    resultBuffer.flush();
                                }
                            }

                            @Override
                            public void onError(int code, String message) {
                                // Errors are reported exactly like success, with no data.
                                onSuccess(code, message, null);
                            }
                        });

                    }
                } catch (JSONException e) {
                    // If cmd is not valid JSON, the error is logged and the result is neither
                    // forwarded nor buffered.
                    logger.logError("AMapAgentCore", "onQuery: " + aidQueryResult.cmd + ", exception message: " + e.getMessage());
                }
            } else if (!TextUtils.isEmpty(aidQueryResult.component)) {
                String text = "";
                try {
                    JSONObject componentJson = new JSONObject(aidQueryResult.component);
                    // Text comes from the nested data object when present, otherwise from the top
                    // level; a parse failure leaves it empty, but the message is still sent.
                    JSONObject dataJson = componentJson.has("data") ? componentJson.getJSONObject("data") : componentJson;
                    text = dataJson.optString("text", "");
                } catch (JSONException e) {
                    logger.logError("AMapAgentCore", "onQuery: " + aidQueryResult.component + ", exception message: " + e.getMessage());
                }
                if (outputListener != null) {
                    RequestOptions2 requestOptions2 = new RequestOptions2(text, aidQueryResult.sessionId, aidQueryResult.taskId, aidQueryResult.sequence, aidQueryResult.isDone, aidQueryResult.tppTrace, false, "", null);
                    outputListener.onMessage(requestOptions2);
                    // In this branch the result is buffered only when a listener is set.
                    resultBuffer.add(aidQueryResult);
                }
            } else {
                if (outputListener != null) {
                    RequestOptions2 requestOptions2 = new RequestOptions2("", aidQueryResult.sessionId, aidQueryResult.taskId, aidQueryResult.sequence, aidQueryResult.isDone, aidQueryResult.tppTrace, false, "", null);
                    outputListener.onMessage(requestOptions2);
                }
                // Results with neither cmd nor component still count toward completion.
                resultBuffer.add(aidQueryResult);
            }
        }

        @Override
        public void onRequest(AIDNetworkRequest networkRequest, long requestId) {
            // Copies the native request into a Payload and hands it to requestSender with a
            // ResultCallbackWrapper built from jniManager and requestId.
            Payload payload = new Payload();
            payload.url = networkRequest.url;
            logger.logInfo("AMapAgentCore", "onRequest url  : " + payload.url);
            payload.headersJson = networkRequest.headersJson;
            payload.body = networkRequest.body;
            if (payload.body != null) {
                // Decodes the body with the platform default charset, only for logging.
                logger.logInfo("AMapAgentCore", "onRequest networkRequest.body : " + new String(networkRequest.body));
            }
            payload.queryParamsJson = networkRequest.queryParamsJson;
            requestSender.onResult(payload, new ResultCallbackWrapper(jniManager, requestId));
        }

        @Override
        public void onStatusChanged(int code) {
            // code is used as an ordinal index into Status; a value outside the enum's range
            // throws ArrayIndexOutOfBoundsException.
            status = AMapConstants.Status.values()[code];
            logger.logInfo("AMapAgentCore", "onStatusChanged: " + code);
        }

    }
}
