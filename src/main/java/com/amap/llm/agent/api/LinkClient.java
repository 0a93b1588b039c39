/*
 * Public facade for the car link: each method casts the held LinkSession to LinkClientDelegate.
 * Some methods reach through its AmapLinkManager to the AmapLinkClient, others set callback fields
 * on the delegate. The rest build a JSON command with a cmd number and requestId and send it
 * through the delegate. executeLinkCommand is the only method that stores pendingResult, so the
 * JSON commands reuse whatever callback it last set, possibly null. getPartialRouteGroup trims the
 * main route to the steps ahead of the current location and serializes it.
 */
package com.amap.llm.agent.api;

import app.command.CommandCallback;
import app.navi.agent.LinkClientDelegate;
import app.navi.agent.LinkSession;
import app.link.AmapLinkManager;
import app.navi.interactive.InteractiveDataManager;
import app.navi.source.NaviDataSource;

import com.amap.data.model.AMapNaviLocation;
import com.amap.data.model.AMapNaviRoute;
import com.amap.data.model.AMapNaviRouteGroup;
import com.amap.data.model.AMapNaviSegment;
import com.amap.linksdk.client.AmapLinkClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkClient {

    private LinkSession mDelegate;

    public LinkClient(LinkSession delegate) {
        this.mDelegate = delegate;
    }

    /**
     * 添加路线组更新回调，可以添加多个
     */
    public void addNaviRouteGroupCallback(AMapNaviRouteGroupCallback naviRouteGroupCallback) {
        // A null delegate drops the callback. Otherwise the callback is added to the delegate's
        // routeGroupCallbacks and does not replace earlier ones.
        if (mDelegate == null) {
            return;
        }
        ((LinkClientDelegate) mDelegate).routeGroupCallbacks.add(naviRouteGroupCallback);
    }

    /**
     * 与车机通道连接
     */
    public void connectLinkServer() {
        if (mDelegate == null) {
            return;
        }
        // Connects only when both the link manager and its inner client exist; otherwise the call
        // does nothing and fires no state callback here.
        AmapLinkManager linkManager = ((LinkClientDelegate) mDelegate).linkClient;
        if (linkManager != null) {
            AmapLinkClient linkClient = linkManager.linkClient;
            if (linkClient != null) {
                linkClient.connect();
            }
        }
    }

    /**
     * 断开与车机的连接通道
     */
    public void disConnectLinkServer() {
        // Precondition: the delegate must be non-null, because it is cast and used without a
        // check.
        LinkClientDelegate linkDelegate = (LinkClientDelegate) mDelegate;
        linkDelegate.agentContext.getLoggerManager().logD("LinkClientDelegate", "disconnect() called");
        // The pending timeout task is removed first, so it cannot run once the link is being torn
        // down.
        linkDelegate.handler.removeCallbacks(linkDelegate.timeoutTask);
        // When navigation was active, the listener hears onStopNavi. The flag is then cleared even
        // if no listener is set, so a second disconnect does not report the stop again.
        if (linkDelegate.naviActive) {
            if (linkDelegate.naviStateCallback != null) {
                linkDelegate.agentContext.getLoggerManager()
                        .logD("LinkClientDelegate", "Calling onStopNavi from disconnect()");
                linkDelegate.naviStateCallback.onStopNavi();
            }
            linkDelegate.naviActive = false;
        }
        // The transport is closed last, after navigation state has been settled locally.
        AmapLinkManager linkManager = linkDelegate.linkClient;
        if (linkManager != null) {
            AmapLinkClient linkClient = linkManager.linkClient;
            if (linkClient != null) {
                linkClient.disconnect();
            }
        }
    }

    /**
     * 执行导航命令
     */
    public void executeLinkCommand(String command, CommandCallback resultCallback) {
        if (mDelegate == null) {
            return;
        }
        LinkClientDelegate linkDelegate = (LinkClientDelegate) mDelegate;
        // The callback is stored before the link check. So even when no client exists, it becomes
        // the pendingResult that the JSON commands in this class later pass along.
        linkDelegate.pendingResult = resultCallback;
        AmapLinkManager linkManager = linkDelegate.linkClient;
        if (linkManager != null) {
            AmapLinkClient linkClient = linkManager.linkClient;
            if (linkClient != null) {
                linkClient.execute(command);
            }
        }
    }

    /**
     * 获取指定点数的限定内剩余路线导航数据
     *
     * @param pointCount 需要获取的点数量
     * @return NaviInfo 包含符合条件的剩余路线数据
     */
    public NaviInfo getPartialRouteGroup(int pointCount) {
        // Requires a non-null delegate and link manager. A null result means one of these: no data
        // manager, a pointCount of 0 or less, no current route group, other than exactly one main
        // route entry, no navi route, or a failed conversion.
        InteractiveDataManager dataManager = ((LinkClientDelegate) mDelegate).linkClient.dataManager;
        NaviInfo info = null;
        if (dataManager != null && pointCount > 0) {
            AMapNaviRouteGroup routeGroup = dataManager.currentRouteGroup;
            if (routeGroup != null) {
                // Narrows the group to its main path id; trimming goes on only when exactly one
                // route entry results.
                AMapNaviRouteGroup group = dataManager.extractRoute(routeGroup, routeGroup.getMainPathid());
                if (group.getRouteEntries().length == 1) {
                    AMapNaviLocation naviLocation = dataManager.lastLocation;
                    int curStepIndex;
                    // A missing location or a step index of 0 or less starts the count from step
                    // 0.
                    if (naviLocation != null && naviLocation.getCurStepIndex() > 0) {
                        curStepIndex = dataManager.lastLocation.getCurStepIndex();
                    } else {
                        curStepIndex = 0;
                    }
                    AMapNaviRoute naviRoute = group.getRouteEntries()[0].getNaviRoute();
                    if (naviRoute != null) {
                        // Example: the steps hold 40, 30 and 50 points, the current step is 1 and
                        // pointCount is 60. Step 1 adds 30 (total 30), step 2 adds 50 (total 80),
                        // and the loop ends with stepIndex 3. The loop also stops at the last step
                        // even if fewer points exist.
                        int stepIndex = curStepIndex;
                        int pointTotal = 0;
                        // take steps from the current one until enough points are covered
                        for (; pointTotal < pointCount && stepIndex != naviRoute.getStepsCount(); stepIndex++) {
                            AMapNaviSegment segment = naviRoute.getSteps()[stepIndex];
                            int segmentSize;
                            // A null step counts as zero points.
                            if (segment == null) {
                                segmentSize = 0;
                            } else {
                                segmentSize = 0;
                                // A step's point count is the sum of the coordinates over all its
                                // links.
                                for (int linkIndex = 0; linkIndex < segment.getLinks().length; linkIndex++) {
                                    segmentSize += segment.getLinks()[linkIndex].getCoords().length;
                                }
                            }
                            pointTotal += segmentSize;
                            dataManager.context.getLoggerManager()
                                    .logI("AMapInteractiveDataManager",
                                    "getSegmentSize current count: " + pointTotal + ", idx: " + stepIndex);
                        }
                        // stepIndex ends one past the last step taken, so in the example endIndex
                        // is 2. When no step runs, endIndex is curStepIndex - 1.
                        int endIndex = stepIndex - 1;
                        dataManager.context.getLoggerManager()
                                .logI("AMapInteractiveDataManager",
                                "getPartialRouteGroup startIdx " + curStepIndex + " endIdx " + endIndex
                                + ", segment count: " + naviRoute.getStepsCount() + ", point count: " + pointCount);
                        // steps already passed are replaced by empty placeholders
                        ArrayList<AMapNaviSegment> list = new ArrayList<>();
                        // Indices stay aligned with the original steps, so step curStepIndex keeps
                        // its position. In the example the list is a placeholder, step 1, step 2.
                        for (int index = 0; index <= endIndex; index++) {
                            if (index < curStepIndex) {
                                list.add(new AMapNaviSegment());
                            } else {
                                list.add(naviRoute.getSteps()[index]);
                            }
                        }
                        // The trimmed steps and their count are written back onto the route object
                        // before it is serialized.
                        naviRoute.setSteps(list.toArray(new AMapNaviSegment[0]));
                        naviRoute.setStepsCount(list.size());
                        // Serialized with the AMap data source value; the resulting NaviInfo
                        // carries these bytes with type 2.
                        byte[] data = dataManager.converter.routeGroupToPb(group,
                                NaviDataSource.AMAP_NAVI_DATA_SOURCE_AMAP.getValue());
                        if (data != null) {
                            info = new NaviInfo();
                            info.data = data;
                            info.type = 2;
                        }
                    }
                }
            }
        }
        return info;
    }

    /**
     * 跳转到高德应用商店
     */
    public void goToDownloadAmapApp() {
        // Requires a non-null delegate and link manager; only the inner client may be null, and
        // then nothing happens.
        AmapLinkClient linkClient = ((LinkClientDelegate) mDelegate).linkClient.linkClient;
        if (linkClient != null) {
            linkClient.goToDownloadAmapApp();
        }
    }

    /**
     * 发送key信息请求
     */
    public void sendKeyNaviInfo() {
        // Builds command 7 with a random request id, and rethrows any JSONException unchecked. The
        // command is sent with the pendingResult last stored by executeLinkCommand, which may be
        // null.
        LinkClientDelegate linkDelegate = (LinkClientDelegate) mDelegate;
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", 7);
            object.put("requestId", linkDelegate.randomRequestId());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        linkDelegate.sendCommand(object.toString(), linkDelegate.pendingResult);
    }

    /**
     * 设置AMapLinkStateCallback车机状态连接回调
     *
     * @see AMapLinkStateCallback
     */
    public void setLinkStateCallback(AMapLinkStateCallback amapLinkStateCallback) {
        ((LinkClientDelegate) mDelegate).linkStateCallback = amapLinkStateCallback;
    }

    /**
     * 设置导航信息更新的回调
     *
     * @see AMapNaviInfoCallback
     */
    public void setNaviInfoCallback(AMapNaviInfoCallback naviInfoCallback) {
        ((LinkClientDelegate) mDelegate).naviInfoCallback = naviInfoCallback;
    }

    /**
     * 配置重连行为
     *
     * @param isAutoReconnect 是否自动重连
     * @param maxRetries      最大重试次数
     * @param interval        重试间隔
     */
    public void setReconnectConfig(boolean isAutoReconnect, int maxRetries, int interval) {
        // The values pass straight to the link client with no range checks. Nothing happens if the
        // delegate, the link manager or the client is missing.
        if (mDelegate == null) {
            return;
        }
        AmapLinkManager linkManager = ((LinkClientDelegate) mDelegate).linkClient;
        if (linkManager != null) {
            AmapLinkClient linkClient = linkManager.linkClient;
            if (linkClient != null) {
                linkClient.setReconnectConfig(isAutoReconnect, maxRetries, interval);
            }
        }
    }

    /**
     * 设置接收网约车状态信息的回调
     *
     * @see AMapTaxiInfoCallback
     */
    public void setTaxiInfoCallback(AMapTaxiInfoCallback taxiInfoCallback) {
        if (mDelegate == null) {
            return;
        }
        // Written under the delegate's lock, so code that reads taxiInfoCallback while holding the
        // same lock sees a consistent value.
        LinkClientDelegate linkDelegate = (LinkClientDelegate) mDelegate;
        synchronized (linkDelegate.lock) {
            linkDelegate.taxiInfoCallback = taxiInfoCallback;
        }
    }

    /**
     * 向车机侧发起权限认证或更新操作。
     */
    public void startAuth() {
        // Same precondition as goToDownloadAmapApp: the delegate and its link manager must exist.
        AmapLinkClient linkClient = ((LinkClientDelegate) mDelegate).linkClient.linkClient;
        if (linkClient != null) {
            linkClient.startAuth();
        }
    }

    /**
     * 结束导航
     */
    public void stopNavi() {
        // The effect is whatever requestNaviData does on the delegate; nothing else is sent from
        // here.
        if (mDelegate == null) {
            return;
        }
        ((LinkClientDelegate) mDelegate).requestNaviData();
    }

    /**
     * 切换路线
     *
     * @param mRouteId 路径id
     */
    public void switchRoute(String mRouteId) {
        if (mDelegate == null) {
            return;
        }
        // Command 1 carries the route id as pathID inside a data object. Its requestId is the
        // current time in milliseconds rather than randomRequestId(). A null route id leaves data
        // empty, because org.json drops a null value on put.
        LinkClientDelegate linkDelegate = (LinkClientDelegate) mDelegate;
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", 1);
            object.put("requestId", System.currentTimeMillis());
            JSONObject data = new JSONObject();
            data.put("pathID", mRouteId);
            object.put("data", data);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        linkDelegate.sendCommand(object.toString(), linkDelegate.pendingResult);
    }

    /**
     * 切换语音播报模式
     *
     * @param mode  播报模式
     * @param voice 模式为0时作为mode发送，否则作为value发送
     */
    public void switchVoiceMode(int mode, int voice) {
        if (mDelegate == null) {
            return;
        }
        LinkClientDelegate linkDelegate = (LinkClientDelegate) mDelegate;
        String command;
        // The test holds exactly when mode is 0, and both branches send command 6. Example:
        // switchVoiceMode(0, 2) sends data {"mode":2}, while switchVoiceMode(1, 2) sends data
        // {"value":"2"} with the number as a string. The mode itself is never sent.
        if (String.valueOf(mode).equals("0")) {
            JSONObject object = new JSONObject();
            try {
                object.put("cmd", 6);
                object.put("requestId", linkDelegate.randomRequestId());
                JSONObject data = new JSONObject();
                data.put("mode", voice);
                object.put("data", data);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            command = object.toString();
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("cmd", 6);
                object.put("requestId", linkDelegate.randomRequestId());
                JSONObject data = new JSONObject();
                data.put("value", String.valueOf(voice));
                object.put("data", data);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            command = object.toString();
        }
        // Sent with the pendingResult last stored by executeLinkCommand.
        linkDelegate.sendCommand(command, linkDelegate.pendingResult);
    }
}
