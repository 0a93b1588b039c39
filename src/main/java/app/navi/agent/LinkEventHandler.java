/*
 * Turns AmapLink callbacks into calls on the callbacks stored in a LinkClientDelegate, and updates
 * its shared navigation state. Status and progress go to the pending command result. Binary
 * packets go to the navigation-info callback and keep a 10-second inactivity timeout running. Text
 * messages answer the current structured-info request: the payload is written into its buffer and
 * its latch is released. Link, taxi and route-group events are passed to their own callbacks.
 * Every handler checks its target callback for null first, and a missing callback silently drops
 * the event.
 */
package app.navi.agent;

import android.text.TextUtils;

import app.link.AmapLinkListener;
import com.amap.data.model.AMapNaviRouteGroup;
import com.amap.llm.agent.api.AMapAgentQueryResult;
import com.amap.llm.agent.api.AMapLinkStateCallback;
import com.amap.llm.agent.api.AMapNaviRouteGroupCallback;
import com.amap.llm.agent.api.NaviInfo;
import com.amap.llm.agent.api.TaxiInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件处理器类，用于处理来自AmapLink的各种回调事件。
 * <p>
 * 该类实现了{@link AmapLinkListener}接口，将连接状态变化和数据接收等事件
 * 转发给{@link LinkClientDelegate}中保存的相应回调接口，并处理相关的业务逻辑。
 * </p>
 */
public class LinkEventHandler implements AmapLinkListener {
    /**
     * Shared with the code that registers callbacks; the handler reads its callbacks and writes
     * naviActive and routeGroup.
     */
    public final LinkClientDelegate client;

    public LinkEventHandler(LinkClientDelegate client) {
        this.client = client;
    }

    /**
     * 错误回调，不做处理。
     *
     * @param errorCode 错误代码，标识具体的错误类型。
     * @param msg       错误消息，提供关于错误的详细信息。
     */
    @Override
    public void onError(int errorCode, String msg) {

    }

    @Override
    public void onStatus(int status, int communicationType) {
        // The status values never reach the result: each call reports a WORKING state with
        // progress 0 and an empty message.
        if (client.pendingResult == null) return;

        AMapAgentQueryResult result = new AMapAgentQueryResult();
        result.resultType = AMapAgentQueryResult.ResultType.COMMAND;
        result.actionType = AMapAgentQueryResult.ActionType.REQUEST_ROUTE_NAVI;
        result.stateType = AMapAgentQueryResult.StateType.WORKING;

        client.pendingResult.onProgress(0, "", result);
    }

    @Override
    public void onProgress(int status, int communicationType, int code) {
        if (client.pendingResult == null) return;

        AMapAgentQueryResult result = new AMapAgentQueryResult();
        result.resultType = AMapAgentQueryResult.ResultType.COMMAND;
        result.actionType = AMapAgentQueryResult.ActionType.REQUEST_ROUTE_NAVI;
        result.stateType = AMapAgentQueryResult.StateType.WORKING;
        result.errorCode = code;
        // For code 7 the message is "onCalcRouteFailure 7", and onSuccess receives (7, that
        // message, result).
        String message = result.errorMessage = "onCalcRouteFailure " + code;

        client.pendingResult.onSuccess(result.errorCode, message, result);
    }

    /**
     * 当导航开始时调用此方法。
     *
     * <p>如果存在有效的导航状态回调，则记录日志并执行相应的导航开始操作。</p>
     */
    @Override
    public void onNaviStart() {
        // Leaves naviActive unchanged; only a type-2 binary packet sets it.
        if (client.naviStateCallback != null) {
            // 记录日志并调用开始导航的回调
            client.agentContext.getLoggerManager().logD("LinkClientDelegate", "Calling onStartNavi from onNaviStart()");
            client.naviStateCallback.onStartNavi();
        }
    }


    /**
     * 当导航退出时调用此方法。
     *
     * <p>先通知结果回调，再在存在有效的导航状态回调时执行相应的导航结束操作，并记录日志。</p>
     */
    @Override
    public void onNaviStop() {
        if (client.pendingResult != null) {
            // The result callback gets a null result first; naviActive is not cleared here.
            client.pendingResult.onProgress(0, "", null);
        }
        
        if (client.naviStateCallback != null) {
            // 记录日志并调用结束导航的回调
            client.agentContext.getLoggerManager().logD("LinkClientDelegate", "Calling onStopNavi from onExitNavi()");
            client.naviStateCallback.onStopNavi();
        }
    }

    /**
     * 处理接收到的文本消息。
     *
     * <p>从消息中解析出导航结构体数据，写入当前请求的结果缓冲区，并释放等待的请求。</p>
     *
     * @param requestId       请求ID，用于匹配请求和响应。
     * @param jsonMessage     接收到的JSON格式消息字符串。
     */
    @Override
    public void onMessage(int requestId, String jsonMessage) {
        if (client.request == null) {
            return;
        }
        
        StructuredInfoRequest request = (StructuredInfoRequest) client.request;
        int currentRequestId = Integer.parseInt(request.requestId);
        
        // 只处理与当前请求ID匹配的响应
        if (currentRequestId != requestId) {
            return;
        }
        
        try {
            JSONObject json = new JSONObject(jsonMessage);
            String naviStructuredInfo = json.optString("navi_structured_info");
            if (!TextUtils.isEmpty(naviStructuredInfo)) {
                // Overwrites the whole buffer, so the waiter reads only the latest payload.
                request.resultBuffer.replace(0, request.resultBuffer.length(), naviStructuredInfo);
                // Logs at most the first 100 characters; a 40-character payload is logged whole,
                // followed by "...".
                request.owner.logger.logD("AgentClientDelegate", "成功获取导航结构体数据: " + naviStructuredInfo.substring(0, Math.min(100, naviStructuredInfo.length())) + "...");
            } else {
                request.owner.logger.logW("AgentClientDelegate", "导航结构体数据为空");
            }
        } catch (JSONException e) {
            request.owner.logger.logE("AgentClientDelegate", "解析导航结构体数据失败: " + e.getMessage(), e);
        } finally {
            // Runs on success, on empty data and on a parse error, so a matching response always
            // releases the waiting thread.
            request.doneLatch.countDown();
        }
    }

    /**
     * 当连接成功建立时，通知连接状态回调。
     *
     * <p>如果存在有效的回调，则触发连接成功的事件。</p>
     */
    @Override
    public void onConnected() {
        if (client.linkStateCallback != null) {
            client.linkStateCallback.onLinkState(AMapLinkStateCallback.LinkState.CONNECTED);
        }
    }

    /**
     * 当连接断开时，通知连接状态回调。
     *
     * <p>如果没有设置连接状态回调，则直接返回；否则触发连接断开的事件，并移除超时检测，
     * 同时根据当前导航状态决定是否调用onStopNavi()方法。</p>
     */
    @Override
    public void onDisconnected() {
        // Without a link-state callback, the method returns here: the timeout stays posted and
        // naviActive keeps its value.
        if (client.linkStateCallback == null) {
            return;
        }
        client.linkStateCallback.onLinkState(AMapLinkStateCallback.LinkState.DISCONNECTED);
        // 当连接断开时，取消任何进行中的超时任务
        client.handler.removeCallbacks(client.timeoutTask);
        
        // 如果导航仍在进行中，则调用onStopNavi()
        if (client.naviActive && client.naviStateCallback != null) {
            client.agentContext.getLoggerManager().logD("LinkClientDelegate", "Calling onStopNavi due to disconnect while navi active.");
            client.naviStateCallback.onStopNavi();
        }
        
        // 重置导航状态
        client.naviActive = false;
    }

    /**
     * 将错误转发给连接状态回调。
     *
     * @param errorCode 错误代码。
     * @param msg       错误消息内容。
     */
    @Override
    public void onCommand(int errorCode, String msg) {
        if (client.linkStateCallback != null) {
            // The code and message are passed on as a link error.
            client.linkStateCallback.onLinkError(errorCode, msg);
        }
    }

    /**
     * 接收二进制数据，并根据数据类型进行相应的处理。
     *
     * <p>如果设置了导航信息回调：数据类型为2且设置了导航状态回调时，先更新导航状态并触发导航开始的回调；
     * 之后将数据传递给导航信息回调处理。最后重新设置超时检测。</p>
     *
     * @param type 数据类型标识符，用于区分不同的数据包类别。
     * @param data 接收到的二进制数据内容。
     */
    @Override
    public void onBinaryData(int type, byte[] data) {
        // Null data skips only the log; the NaviInfo is still built with null data.
        if(data != null)
        {
            client.agentContext.getLoggerManager().logD("LinkClientDelegate", "onDataReceived type " + type + " data.length " + data.length);
        }
        
        // 收到数据后取消超时任务
        client.handler.removeCallbacks(client.timeoutTask);
        
        NaviInfo naviInfo = new NaviInfo();
        naviInfo.data = data;
        naviInfo.type = type;
        
        if (client.naviInfoCallback != null) {
            // 类型为2的消息表示导航开始
            if (type == 2 && client.naviStateCallback != null)
            {
                client.naviActive = true; // 设置导航激活状态
                client.agentContext.getLoggerManager().logD("LinkClientDelegate", "接收到路线数据，调用onStartNavi回调");
                client.naviStateCallback.onStartNavi();
            }
            
            // 传递数据给导航信息回调
            client.agentContext.getLoggerManager().logD("LinkClientDelegate", "调用导航信息回调onNaviInfo");
            client.naviInfoCallback.onNaviInfo(naviInfo);
        }
        
        // 重新设置超时检测
        client.handler.postDelayed(client.timeoutTask, 10000);
        client.agentContext.getLoggerManager().logD("LinkClientDelegate", "重新设置导航数据超时检测: 10000ms");
    }

    /**
     * 当接收到出租车信息时，触发此回调。
     *
     * <p>如果未设置有效的出租车信息回调，则记录日志并忽略数据；否则调用该回调。</p>
     *
     * @param taxiInfo 封装了出租车信息的对象。
     */
    @Override
    public void onTaxiReceived(TaxiInfo taxiInfo) {
        // The null check and the call run under client.lock, so code that synchronizes on the same
        // lock cannot interleave between them.
        synchronized (client.lock) {
            if (client.taxiInfoCallback == null) {
                client.agentContext.getLoggerManager().logD("LinkClientDelegate", "没有设置出租车信息回调，忽略数据");
                return;
            }

            try {
            // 直接将SDK的TaxiInfo传递给回调接口
            client.taxiInfoCallback.onTaxiReceived(taxiInfo);
            } catch (Exception e) {
                client.agentContext.getLoggerManager().logE("LinkClientDelegate", "出租车信息回调异常，" + e.getMessage());
            }
        }
    }

    /**
     * 当路线组更新时调用此方法。
     * <p>
     * 此方法接收一个 {@link AMapNaviRouteGroup} 对象，并将其保存到本地变量中。
     * 如果参数为空，则直接返回不做处理。之后遍历所有注册的路线组回调监听器，
     * 调用每个监听器的 {@code onUpdateRouteGroup} 方法，以通知它们发生了路线组的变化。
     * </p>
     *
     * @param routeGroup 新的路线组对象，包含路线组的相关数据
     */
    @Override
    public void onUpdateRouteGroup(AMapNaviRouteGroup routeGroup) {
        if (routeGroup == null) {
            return;
        }
        client.routeGroup = routeGroup;
        // 触发回调
        for (AMapNaviRouteGroupCallback callback : client.routeGroupCallbacks) {
            callback.onUpdateRouteGroup(routeGroup);
        }
    }
}
