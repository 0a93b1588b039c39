/*
 * Public facade over an agent delegate: every method casts the held ClientMarker to
 * AgentClientDelegate and reaches into its command converter's AgentCore and QueryBuffer directly.
 * query() refuses to start while an earlier query is in flight and within its timeout. Otherwise
 * it clears the buffered results, stamps a start time and hands the text to the JNI manager,
 * returning its id or a negative code string. A null delegate makes each method do nothing, and
 * query then returns an empty string.
 */
package com.amap.llm.agent.api;

import app.command.Ack;
import app.command.SettingsHolder;
import app.navi.agent.AgentClientDelegate;
import app.navi.agent.ClientMarker;
import app.agent.session.AgentCore;
import app.agent.session.QueryBuffer;

import android.text.TextUtils;

import com.amap.llm.agent.core.aid.AIDJniManager;
import com.amap.llm.agent.core.aid.AIDQueryMessage;

import java.util.List;

public class AgentClient {

    private ClientMarker delegate;

    public AgentClient(ClientMarker delegate) {
        this.delegate = delegate;
    }

    /**
     * 调用agent的query对话接口
     *
     * @param queryParam query对话时所需要的参数
     * @return 唯一标识符或错误码
     * @see AMapAgentQueryParam
     */
    public String query(AMapAgentQueryParam queryParam) {
        // The field is read once into a local, so the null check and the cast see the same
        // reference.
        ClientMarker delegate = this.delegate;
        if (delegate != null) {
            // Any other ClientMarker implementation makes this cast throw
            // ClassCastException.
            AgentClientDelegate clientDelegate = (AgentClientDelegate) delegate;
            String queryText = queryParam.queryText;
            AMapAgentQueryResult.ActionType lastActionType = queryParam.lastActionType;
            // The earlier selection reaches the delegate only when both the last action type and
            // the selected object are given. A POI selection must also be a PoiResultWrapper. A
            // route selection is cast to a raw List, so any other type throws ClassCastException.
            // Other action types are ignored.
            if (lastActionType != null) {
                Object selectedObject = queryParam.selectedObject;
                if (selectedObject != null) {
                    if (lastActionType == AMapAgentQueryResult.ActionType.SEARCH_POI
                            && selectedObject instanceof PoiResultWrapper) {
                        clientDelegate.setSearchScene(clientDelegate.currentCommand,
                                (PoiResultWrapper) selectedObject, "search_res");
                    } else if (lastActionType == AMapAgentQueryResult.ActionType.ROUTE_SEARCH) {
                        clientDelegate.routePois = (List) selectedObject;
                    }
                }
            }
            AgentCore agentCore = clientDelegate.commandConverter.agentCore;
            AMapConstants.Status status = agentCore.status;
            String result;
            // Only the silent and auto-listen states take a new query at once. Example: with
            // timeoutSeconds 10 and a start 8 s ago, the call returns -10002; at 12 s the old
            // query is failed with -20002 and this one proceeds. The 1000L keeps the millisecond
            // product in long arithmetic.
            if (status != AMapConstants.Status.STATUS_SILENT && status != AMapConstants.Status.STATUS_AUTOLISTEN) {
                // a previous query is still running unless it has timed out
                if (System.currentTimeMillis() - agentCore.startTime
                        <= agentCore.config.timeoutSeconds * 1000L) {
                    agentCore.logger.logInfo("AMapAgentCore", "query: status is not silent or auto listen");
                    // The refusal code is also stored as lastQueryId and track-logged, so the
                    // delegate's last id reflects the rejected call.
                    result = "-10002";
                    clientDelegate.lastQueryId = result;
                    clientDelegate.logger.logTrack("AgentClientDelegate", "query", result);
                    return clientDelegate.lastQueryId;
                }
                // The stale query is closed with an error before its buffers are cleared below.
                agentCore.resultBuffer.fail(-20002, "last query timeout");
            }
            QueryBuffer queryBuffer = agentCore.resultBuffer;
            // Earlier results are dropped and auto-listen is switched off before the new start
            // time is stamped; the next call's timeout check measures from that time.
            queryBuffer.okResults.clear();
            queryBuffer.errorResults.clear();
            queryBuffer.autoListen = false;
            agentCore.startTime = System.currentTimeMillis();
            AIDQueryMessage message = new AIDQueryMessage();
            message.text = queryText;
            // This is a text-only query, so no audio goes with it.
            message.audioData = null;
            AIDJniManager jniManager = agentCore.jniManager;
            // Without a JNI manager nothing is sent and -10004 is returned; otherwise the id is
            // whatever jniManager.query returns.
            if (jniManager == null) {
                result = "-10004";
            } else {
                result = jniManager.query(message);
            }
            // Both paths store the outcome as lastQueryId and log it, and the stored value is what
            // the caller gets back.
            clientDelegate.lastQueryId = result;
            clientDelegate.logger.logTrack("AgentClientDelegate", "query", result);
            return clientDelegate.lastQueryId;
        }
        return "";
    }

    /**
     * 重置agent场景
     *
     * @param scene 场景：home、route、navi、search
     */
    public void resetAgentScene(String scene) {
        ClientMarker delegate = this.delegate;
        if (delegate != null) {
            AgentClientDelegate clientDelegate = (AgentClientDelegate) delegate;
            // Unknown scenes, null and empty change nothing. "route" sets the scene type and
            // clears the dialog meta inline. Any scene starting with "navi", such as "navi_x",
            // clears the navi scene. "search" resets to the select_workflow step with no command
            // or result.
            if (TextUtils.equals(scene, "home")) {
                clientDelegate.resetScene();
            } else if (TextUtils.equals(scene, "route")) {
                clientDelegate.sceneType = "route";
                clientDelegate.dialogMeta = "";
            } else if (TextUtils.isEmpty(scene) ? false : scene.startsWith("navi")) {
                clientDelegate.setNaviScene(null);
            } else if (TextUtils.equals(scene, "search")) {
                clientDelegate.setSearchScene(null, null, "select_workflow");
            }
        }
    }

    /**
     * 重置agent状态
     */
    public void resetAgentStatus() {
        ClientMarker delegate = this.delegate;
        if (delegate != null) {
            // Reports a finish with code 1 and the reset message through the buffer's forwarder.
            // With no forwarder nothing happens, and this method itself clears no buffer or
            // status.
            QueryBuffer.ResultCallback finishCallback =
                    ((AgentClientDelegate) delegate).commandConverter.agentCore.resultBuffer.forwarder;
            if (finishCallback != null) {
                finishCallback.onFinish(1, "Reset agent status by user", "", false);
            }
        }
    }

    /**
     * 设置AMapAgentCallback
     */
    public void setAgentCallback(AMapAgentCallback agentCallback) {
        ClientMarker delegate = this.delegate;
        if (delegate != null) {
            AgentClientDelegate clientDelegate = (AgentClientDelegate) delegate;
            // Stores the caller's callback on the delegate. The core's output listener becomes the
            // delegate's own query callback, not the caller's object.
            clientDelegate.callback = agentCallback;
            SettingsHolder settingsHolder = clientDelegate.commandConverter;
            Ack ackHandler = clientDelegate.queryCallback;
            settingsHolder.agentCore.outputListener = ackHandler;
        }
    }

    /**
     * 设置AgentCommandDestination
     *
     * @see AgentCommandDestination
     */
    public void setAgentCommandDestination(AgentCommandDestination destination) {
        ClientMarker delegate = this.delegate;
        if (delegate != null) {
            AgentClientDelegate clientDelegate = (AgentClientDelegate) delegate;
            // Stored without validation; a null destination is accepted and logged as "null"
            // through string concatenation.
            clientDelegate.commandDestination = destination;
            clientDelegate.logger.logI("AgentClientDelegate", "setAgentCommandDestination: " + destination);
        }
    }

    /**
     * Read back through the delegate's commandDestination field, which setAgentCommandDestination
     * sets.
     */
    public enum AgentCommandDestination{
        // 本地执行(直接在SDK内部进行操作,不经过APP)
        AMAP_SDK,
        // 传达到APP
        AMAP_APP
    }
}
