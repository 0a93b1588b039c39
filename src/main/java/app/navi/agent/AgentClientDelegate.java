/*
 * Connects an agent's commands to route planning and navigation, and answers the agent's questions
 * about the current navigation context. Each CommandHandler gets a request whose cmd is a JSON
 * string and stores it in currentCommand and currentCallback. It then does one of three things:
 * replies at once with an AMapAgentQueryResult, sends a POI command over agentChannel when
 * commandDestination is AMAP_APP, or asks the navigation controller for a route. Route outcomes
 * come back later through naviListener, which reports to currentCallback and clears both fields.
 * sceneType and dialogMeta, kept by the scene setters, are read back by contextProvider.
 * HttpAgentSender streams agent queries as server-sent events and makes the blocking upload of
 * structured route info.
 */
package app.navi.agent;

import app.agent.session.ResultCallbackWrapper;
import app.command.CommandCallback;
import app.command.CommandHandler;
import app.command.CommandRequest;
import app.command.CommandResultListener;
import app.command.NavigationParams;
import app.command.Payload;
import app.command.RequestOptions2;
import app.command.ResultInfo;
import app.command.Ack;
import app.command.SettingsHolder;
import app.command.task.TaskScheduler;
import app.navi.interactive.InteractiveDataManager;
import app.navi.interactive.PoiDataConverter;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.poisearch.PoiItemExtension;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.amap.api.services.poisearch.SubPoiItem;
import com.amap.api.services.routepoisearch.RoutePOIItem;
import com.amap.api.services.routepoisearch.RoutePOISearch;
import com.amap.api.services.routepoisearch.RoutePOISearchResult;
import com.amap.apis.utils.core.AMapCoreException;
import com.amap.apis.utils.core.AppInfo;
import com.amap.apis.utils.core.ClientInfo;
import com.amap.apis.utils.core.DeviceInfo;
import com.amap.apis.utils.core.Utils;
import com.amap.apis.utils.core.statistics.StatisticsEntity;
import com.amap.apis.utils.core.statistics.StatisticsManager;
import com.amap.apis.utils.core.threads.ThreadTask;
import com.amap.data.model.AMapNaviRouteEntry;
import com.amap.data.model.AMapNaviRouteGroup;
import com.amap.data.model.AMapPoiInfo;
import com.amap.data.model.AMapStartNaviInfo;
import com.amap.llm.agent.api.AMapAgentCallback;
import com.amap.llm.agent.api.AMapAgentQueryResult;
import com.amap.llm.agent.api.AMapContext;
import com.amap.llm.agent.api.AMapNaviEnv;
import com.amap.llm.agent.api.AMapNaviStateCallback;
import com.amap.llm.agent.api.AgentClient;
import com.amap.llm.agent.api.LoggerManager;
import com.amap.llm.agent.api.PoiResultWrapper;
import com.amap.llm.agent.core.aid.AIDNetworkResponse;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state that every handler, listener and provider below shares: the scene, dialog
 * metadata, the last POI results, route-search hits, and the command waiting for a route. None of
 * these fields is synchronized.
 */
public class AgentClientDelegate implements ClientMarker {
    /**
     * Never assigned in this class. It is only passed to logTrack by the event-source listener.
     */
    public String sessionTag;
    /**
     * Starts as "home". The handlers, setNaviScene, setSearchScene and resetScene overwrite it.
     * isNaviScene tests it by prefix to pick the route result type and to decide whether
     * structured info is fetched.
     */
    public String sceneType = SCENE_HOME;
    /**
     * Either empty or JSON text built by string concatenation in setNaviScene and setSearchScene.
     * contextProvider.getDialogMeta returns it unchanged.
     */
    public String dialogMeta = "";
    /**
     * Passed to searchRoutePoi only when commands go to AMAP_APP. The SDK path passes null
     * instead.
     */
    public LatLonPoint userLatLonPoint;
    /**
     * Chooses, in most handlers, between forwarding to the app over agentChannel (AMAP_APP) and
     * driving the navigation controller directly (AMAP_SDK, the default).
     */
    public AgentClient.AgentCommandDestination commandDestination = AgentClient.AgentCommandDestination.AMAP_SDK;
    private static final String SCENE_HOME = "home";
    private static final String SCENE_SEARCH = "search";
    /**
     * isNaviScene matches this by prefix, so "navi_ride" and "navi_walk" also count as navigation
     * scenes.
     */
    private static final String SCENE_NAVI = "navi";
    /**
     * Hits from the last along-route search. Each search replaces the list rather than appending
     * to it. The routeSearch "select" intent and onCalculateRouteSuccess index it with a spoken
     * 1-based number minus one.
     */
    public List<RoutePOIItem> routePois = new ArrayList<>();
    /**
     * The list doActionCommandHandler picks from. setSearchScene overwrites it with its wrapper
     * argument even when that argument is null, so this field can become null.
     */
    public PoiResultWrapper lastPoiResult = new PoiResultWrapper();
    /**
     * Receives every query result built by queryCallback. When it is null, those results are
     * dropped without any error.
     */
    public AMapAgentCallback callback;
    /** The id (or error code) returned by the last query. */
    public String lastQueryId;
    /**
     * Turns one acknowledgement into a SUMMARY result carrying the TTS text and end POI name. It
     * forwards the result to callback, then records a statistics event depending on the final
     * action type.
     */
    public Ack queryCallback = new Ack() {
        @Override
        public void onAck(RequestOptions2 options) {
            logger.logTrack("IAMapQueryCallback", "onQuery", options.sessionId, options.tppTrace);
            logger.logI("AgentClientDelegate", "onQuery result: sessionid " + options.sessionId + ", taskid " + options.taskId + ", sequence " + options.sequence + " ErrMsg " + options.errorMessage);
            logger.logI("AgentClientDelegate", "onQuery result isDone " + options.isDone + ", ttsText " + options.ttsText + ", auto listen " + options.autoListen + ", endPoiName " + options.endPoiName);

            AMapAgentQueryResult result = new AMapAgentQueryResult();
            result.sessionId = options.sessionId;
            result.taskId = options.taskId;
            result.tppTrace = options.tppTrace;
            result.sequence = options.sequence;
            result.resultType = AMapAgentQueryResult.ResultType.SUMMARY;
            result.summary = options.ttsText;
            result.endPoiName = options.endPoiName;
            result.errorCode = options.errorCode;
            result.errorMessage = options.errorMessage;
            // END takes precedence. APPEND needs both options.autoListen and a zero error code. Everything
            // else is WORKING.
            if (options.isDone) {
                result.stateType = AMapAgentQueryResult.StateType.END;
            } else if (options.autoListen && result.errorCode == 0) {
                result.stateType = AMapAgentQueryResult.StateType.APPEND;
            } else {
                result.stateType = AMapAgentQueryResult.StateType.WORKING;
            }

            // options.extra overrides the type, action, error and via POI only when it is an
            // AMapAgentQueryResult; any other object is ignored. stateType has already been chosen
            // from the original error code, so an APPEND state can end up paired with a nonzero
            // error code taken from options.extra.
            if (options.extra != null) {
                AMapAgentQueryResult tempResult = null;
                if (options.extra instanceof AMapAgentQueryResult) {
                    tempResult = (AMapAgentQueryResult) options.extra;
                }
                if (tempResult != null) {
                    result.resultType = tempResult.resultType;
                    result.actionType = tempResult.actionType;
                    result.errorCode = tempResult.errorCode;
                    result.errorMessage = tempResult.errorMessage;
                    result.viaPoiItem = tempResult.viaPoiItem;
                    result.resultObj = tempResult.resultObj;
                }
            }
            // The callback receives the result before statistics are recorded, so a statistics
            // failure below can never keep a result from being delivered.
            if (callback != null) {
                callback.onQueryResult(result);
            }
            // This is checked after the extra override. It is the action from options.extra, or
            // the initial value of AMapAgentQueryResult, that decides whether a statistics event
            // is sent.
            if (result.actionType != AMapAgentQueryResult.ActionType.NONE) {
                try {
                    StatisticsEntity statisticsEntity = new StatisticsEntity(aMapContext.getContext(), "agent", "1.1.40", "Agent-Android-002");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("adiu", DeviceInfo.q(aMapContext.getContext()));
                    jsonObject.put("cmd", result.actionType);
                    statisticsEntity.f(jsonObject.toString());
                    StatisticsManager.c(statisticsEntity, aMapContext.getContext());
                } catch (JSONException | AMapCoreException e) {
                    aMapContext.getLoggerManager().logE("AgentClientDelegate", "onQuery");
                }
            }
        }
    };

    /**
     * logger and aMapContext are not set by the constructor. They must be assigned before any
     * handler, listener or provider runs, because almost every path logs through logger.
     */
    public LoggerManager logger;
    public AMapContext aMapContext;
    /**
     * Cast to LinkClientDelegate wherever it is used. In app mode it must be that type, or the
     * cast throws ClassCastException.
     */
    public LinkSession agentChannel;
    /**
     * Cast to NaviClientDelegate on every use, including by the static helpers that receive this
     * delegate.
     */
    public SessionMarker naviController;

    /**
     * Stores only the two collaborators. The callback, logger and context are set separately after
     * construction.
     */
    public AgentClientDelegate(SessionMarker naviController, LinkSession agentChannel) {
        this.naviController = naviController;
        this.agentChannel = agentChannel;
    }


    /**
     * The command waiting for a route result, and its callback. onCalculateRouteSuccess and
     * onCalculateRouteFailure report to currentCallback, then clear both. A command handled before
     * the route result arrives replaces the one that result is reported against.
     */
    public CommandCallback currentCallback;
    public CommandRequest currentCommand;

    /**
     * Puts the agent in the "route" scene with empty metadata, then builds a route from the cmd's
     * start, via and end POI lists.
     */
    public CommandHandler routeCommandHandler = new CommandHandler() {
        @Override
        public void handle(CommandRequest request, CommandCallback callback) {
            // "route" does not start with "navi", so a route calculated after this command is
            // reported as REQUEST_ROUTE, not REQUEST_ROUTE_NAVI.
            sceneType = "route";
            dialogMeta = "";

            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            int sequence = request.sequence;
            logger.logI("AgentClientDelegate", "requestRouteCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen + ", sequence: " + sequence);

            currentCommand = request;
            currentCallback = callback;
            // requestRoute reports parse problems and unset home or company directly to callback.
            // A successful calculation reaches the same callback later, through currentCallback in
            // naviListener.
            requestRoute(AgentClientDelegate.this, request, callback);
        }
    };

    /**
     * Starts a route to one POI from the previous search results. The POI is picked by an index
     * nested inside a JSON string carried in the cmd's param_type field.
     */
    public CommandHandler doActionCommandHandler = new CommandHandler() {
        @Override
        public void handle(CommandRequest request, CommandCallback callback) {
            sceneType = "route";
            dialogMeta = "";

            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            int sequence = request.sequence;
            logger.logI("AgentClientDelegate", "doActionCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen + ", sequence: " + sequence);

            currentCommand = request;
            currentCallback = callback;

            // Missing or empty previous results fail with -20007 before the index is even parsed.
            if (lastPoiResult == null || lastPoiResult.getPoiItemV2List() == null || lastPoiResult.getPoiItemV2List().isEmpty()) {
                logger.logI("AgentClientDelegate", "mLastPoiResultWrapper is empty.");
                currentCallback.onError(-20007, "\u6cdb\u641c\u4f20\u5165\u7684\u9014\u5f84\u70b9\u5217\u8868\u4e3a\u7a7a");
                return;
            }

            // The index is 0-based here, unlike the 1-based routeSearch index. For example, index
            // 2 with three results picks the third POI. A parse failure returns -1, which this
            // range check rejects.
            int selectIdx = getSearchPoiSelectIdx(request.cmd);
            if (selectIdx < 0 || selectIdx >= lastPoiResult.getPoiItemV2List().size()) {
                logger.logI("AgentClientDelegate", "selectIdx is out of range.");
                currentCallback.onError(-20007, "\u9009\u70b9\u8d85\u51fa\u8303\u56f4");
                return;
            }

            // Start and via lists stay empty, so only the destination is given. Strategy -1 is the
            // same value requestRoute uses when param_type2 is unrecognized.
            ArrayList<NaviLatLng> startPoints = new ArrayList<>();
            ArrayList<NaviLatLng> throughPoints = new ArrayList<>();
            ArrayList<NaviLatLng> endPoints = new ArrayList<>();

            PoiItem poiItem = lastPoiResult.getPoiItemV2List().get(selectIdx);
            LatLonPoint point = poiItem.getLatLonPoint();
            NaviLatLng endPoint = new NaviLatLng(point.getLatitude(), point.getLongitude());
            endPoints.add(endPoint);

            ((NaviClientDelegate) naviController).requestRoute(-1, startPoints, throughPoints, endPoints, false, null);
        }
    };

    /**
     * Offers the cmd's poi_list for the user to choose from. No route is requested, and the APPEND
     * state keeps the dialog going.
     */
    public CommandHandler selectPoiWorkFlowHandler = new CommandHandler() {
        @Override
        public void handle(CommandRequest request, CommandCallback callback) {
            // The null wrapper also sets lastPoiResult to null. A doAction command that follows
            // fails with -20007 until another search scene stores results.
            setSearchScene(request, null, "select_workflow");

            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            logger.logI("AgentClientDelegate", "selectPoiWorkFlowCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen);

            currentCommand = request;
            currentCallback = callback;
            PoiResultWrapper wrapper = new PoiResultWrapper();
            // parsePoiList never returns null. A malformed cmd yields an empty list.
            wrapper.setPoiItemV2List(parsePoiList(request.cmd, "poi_list"));
            // Here originParam is the whole cmd, while selectPoiInNaviHandler stores only the
            // poi_list array.
            wrapper.setOriginParam(request.cmd);

            AMapAgentQueryResult result = new AMapAgentQueryResult();
            result.resultType = AMapAgentQueryResult.ResultType.COMMAND;
            result.actionType = AMapAgentQueryResult.ActionType.SELECT_POI_WORK_FLOW;
            result.stateType = AMapAgentQueryResult.StateType.APPEND;
            result.resultObj = wrapper;

            if (callback != null) {
                callback.onSuccess(0, "", result);
            }
        }
    };

    /**
     * With autoListen set, the candidate end_pois go back to the caller for confirmation. Without
     * it the change is carried out at once, either by the app or by a fresh route from the cmd.
     */
    public CommandHandler changeEndPoiHandler = new CommandHandler() {
        @Override
        public void handle(CommandRequest request, CommandCallback callback) {
            setNaviScene(request);

            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            int sequence = request.sequence;
            logger.logI("AgentClientDelegate", "changeEndPoiInNaviCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen + ", sequence: " + sequence);

            currentCommand = request;
            currentCallback = callback;

            if (request.autoListen) {
                PoiResultWrapper wrapper = new PoiResultWrapper();
                List<PoiItem> pois = parsePoiList(request.cmd, "end_pois");
                wrapper.setPoiItemV2List(pois);
                wrapper.setOriginParam(request.cmd);

                AMapAgentQueryResult result = new AMapAgentQueryResult();
                result.resultType = AMapAgentQueryResult.ResultType.COMMAND;
                // More than one candidate asks the user to choose. Zero or one uses the
                // single-item flow, so an empty or unparseable end_pois list also gives
                // SELECT_POI_WORK_FLOW_SINGLE with an empty wrapper.
                if (pois.size() > 1) {
                    result.actionType = AMapAgentQueryResult.ActionType.SELECT_POI_WORK_FLOW;
                } else {
                    result.actionType = AMapAgentQueryResult.ActionType.SELECT_POI_WORK_FLOW_SINGLE;
                }
                result.stateType = AMapAgentQueryResult.StateType.APPEND;
                result.resultObj = wrapper;

                if (callback != null) {
                    callback.onSuccess(0, "", result);
                }
            } else {
                // This branch only runs without autoListen, so the early return in sendPoiCommand
                // never triggers here.
                if (commandDestination == AgentClient.AgentCommandDestination.AMAP_APP) {
                    sendPoiCommand(AgentClientDelegate.this, request);
                } else {
                    requestRoute(AgentClientDelegate.this, request, callback);
                }
            }
        }
    };

    /**
     * Same two-stage flow as changeEndPoiHandler, but it reads via_pois instead of end_pois.
     */
    public CommandHandler addViaPoiHandler = new CommandHandler() {
        @Override
        public void handle(CommandRequest request, CommandCallback callback) {
            setNaviScene(request);

            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            logger.logI("AgentClientDelegate", "addViaPoiInNaviCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen);

            currentCommand = request;
            currentCallback = callback;

            if (request.autoListen) {
                PoiResultWrapper wrapper = new PoiResultWrapper();
                List<PoiItem> pois = parsePoiList(request.cmd, "via_pois");
                wrapper.setPoiItemV2List(pois);
                wrapper.setOriginParam(request.cmd);

                AMapAgentQueryResult result = new AMapAgentQueryResult();
                result.resultType = AMapAgentQueryResult.ResultType.COMMAND;
                // Same rule as for end POIs: one or no candidate uses the single-item flow.
                if (pois.size() > 1) {
                    result.actionType = AMapAgentQueryResult.ActionType.SELECT_POI_WORK_FLOW;
                } else {
                    result.actionType = AMapAgentQueryResult.ActionType.SELECT_POI_WORK_FLOW_SINGLE;
                }
                result.stateType = AMapAgentQueryResult.StateType.APPEND;
                result.resultObj = wrapper;

                if (callback != null) {
                    callback.onSuccess(0, "", result);
                }
            } else {
                if (commandDestination == AgentClient.AgentCommandDestination.AMAP_APP) {
                    sendPoiCommand(AgentClientDelegate.this, request);
                } else {
                    requestRoute(AgentClientDelegate.this, request, callback);
                }
            }
        }
    };

    /**
     * Offers a poi_list during navigation. The scene becomes a navigation scene, not search, and
     * lastPoiResult is left unchanged.
     */
    public CommandHandler selectPoiInNaviHandler = new CommandHandler() {
        @Override
        public void handle(CommandRequest request, CommandCallback callback) {
            setNaviScene(request);

            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            int sequence = request.sequence;
            logger.logI("AgentClientDelegate", "selectPoiInNaviCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen + ", sequence: " + sequence);

            currentCommand = request;
            currentCallback = callback;

            PoiResultWrapper wrapper = new PoiResultWrapper();
            // The cmd is parsed twice: here into PoiItems, and again below to keep the raw array
            // text.
            wrapper.setPoiItemV2List(parsePoiList(request.cmd, "poi_list"));

            // originParam is left null when the cmd is not JSON or has no poi_list array.
            String paramSourceJson = null;
            try {
                JSONObject jsonObject = new JSONObject(request.cmd);
                JSONArray jsonArray = jsonObject.optJSONArray("poi_list");
                if (jsonArray != null) {
                    paramSourceJson = jsonArray.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            wrapper.setOriginParam(paramSourceJson);

            AMapAgentQueryResult result = new AMapAgentQueryResult();
            result.resultType = AMapAgentQueryResult.ResultType.COMMAND;
            result.actionType = AMapAgentQueryResult.ActionType.SELECT_POI_WORK_FLOW;
            result.stateType = AMapAgentQueryResult.StateType.APPEND;
            result.resultObj = wrapper;

            if (callback != null) {
                callback.onSuccess(0, "", result);
            }
        }
    };

    /**
     * Asks whether to change the destination or add a via point. currentCallback is not replaced,
     * so a route result still pending is reported to the earlier callback.
     */
    public CommandHandler changeOrViaPoiHandler = new CommandHandler() {
        @Override
        public void handle(CommandRequest request, CommandCallback callback) {
            setNaviScene(request);

            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            int sequence = request.sequence;
            logger.logI("AgentClientDelegate", "changeOrViaPoiCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen + " sequence: " + sequence);

            currentCommand = request;

            AMapAgentQueryResult result = new AMapAgentQueryResult();
            result.resultType = AMapAgentQueryResult.ResultType.COMMAND;
            result.actionType = AMapAgentQueryResult.ActionType.CHANGE_OR_VIA_POI;
            result.stateType = AMapAgentQueryResult.StateType.APPEND;
            result.resultObj = null;

            if (callback != null) {
                callback.onSuccess(0, "", result);
            }
        }
    };

    /**
     * Unlike the handlers above, it leaves sceneType and dialogMeta unchanged.
     */
    public CommandHandler selectPoiHandler = new CommandHandler() {
        @Override
        public void handle(CommandRequest request, CommandCallback callback) {
            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            logger.logI("AgentClientDelegate", "selectPoiCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen);

            currentCommand = request;
            currentCallback = callback;

            // For AMAP_APP, an async request sends nothing and never calls back. For the SDK,
            // end_pois is checked before via_pois, and a cmd with neither key gets neither a
            // route nor a callback. Only the presence of a key is tested, so an empty array still
            // triggers routing.
            if (commandDestination == AgentClient.AgentCommandDestination.AMAP_APP) {
                if (!request.autoListen) {
                    sendPoiCommand(AgentClientDelegate.this, request);
                }
            } else {
                if (hasEndPois(AgentClientDelegate.this, request.cmd)) {
                    logger.logI("AgentClientDelegate", "selectPoiCommand end poi session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen);
                    requestRoute(AgentClientDelegate.this, request, callback);
                } else if (hasViaPois(AgentClientDelegate.this, request.cmd)) {
                    logger.logI("AgentClientDelegate", "selectPoiCommand via poi session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen);
                    requestRoute(AgentClientDelegate.this, request, callback);
                }
            }
        }
    };

    /**
     * Confirms a proposed POI. The app receives only the first via or end POI, while the SDK
     * builds one route from every POI list in the cmd.
     */
    public CommandHandler acceptCommandHandler = new CommandHandler() {
        @Override
        public void handle(CommandRequest request, CommandCallback callback) {
            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            logger.logI("AgentClientDelegate", "acceptCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen);

            currentCommand = request;
            currentCallback = callback;

            if (commandDestination == AgentClient.AgentCommandDestination.AMAP_APP) {
                sendPoiCommand(AgentClientDelegate.this, request);
            } else {
                requestRoute(AgentClientDelegate.this, request, callback);
            }
        }
    };

    /**
     * Only reports REFUSE. No stateType is set, so the result keeps the initial value of
     * AMapAgentQueryResult. The same holds for the break-session, auto-listen and guide-info
     * handlers below.
     */
    public CommandHandler refuseCommandHandler = new CommandHandler() {
        @Override
        public void handle(CommandRequest request, CommandCallback callback) {
            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            int sequence = request.sequence;
            logger.logI("AgentClientDelegate", "refuseCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen + " sequence: " + sequence);

            currentCommand = request;
            currentCallback = callback;

            AMapAgentQueryResult result = new AMapAgentQueryResult();
            result.resultType = AMapAgentQueryResult.ResultType.COMMAND;
            result.actionType = AMapAgentQueryResult.ActionType.REFUSE;

            if (callback != null) {
                callback.onSuccess(0, "", result);
            }
        }
    };

    /**
     * Replaces the pending command and callback, so a route result still outstanding is now
     * reported to this callback.
     */
    public CommandHandler breakSessionHandler = new CommandHandler() {
        @Override
        public void handle(CommandRequest request, CommandCallback callback) {
            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            int sequence = request.sequence;
            logger.logI("AgentClientDelegate", "breakSessionCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen + " sequence: " + sequence);

            currentCommand = request;
            currentCallback = callback;

            AMapAgentQueryResult result = new AMapAgentQueryResult();
            result.resultType = AMapAgentQueryResult.ResultType.COMMAND;
            result.actionType = AMapAgentQueryResult.ActionType.BREAK_SESSION;

            if (callback != null) {
                callback.onSuccess(0, "", result);
            }
        }
    };

    /**
     * Reports SET_AUTO_LISTEN only. The autoListen value is logged, not stored.
     */
    public CommandHandler setAutoListenHandler = new CommandHandler() {
        @Override
        public void handle(CommandRequest request, CommandCallback callback) {
            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            int sequence = request.sequence;
            logger.logI("AgentClientDelegate", "setAutoListenCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen + " sequence: " + sequence);

            currentCommand = request;
            currentCallback = callback;

            AMapAgentQueryResult result = new AMapAgentQueryResult();
            result.resultType = AMapAgentQueryResult.ResultType.COMMAND;
            result.actionType = AMapAgentQueryResult.ActionType.SET_AUTO_LISTEN;

            if (callback != null) {
                callback.onSuccess(0, "", result);
            }
        }
    };

    /**
     * Reports REQUEST_GUIDE_INFO without reading anything from the cmd.
     */
    public CommandHandler requestGuideInfoHandler = new CommandHandler() {
        @Override
        public void handle(CommandRequest request, CommandCallback callback) {
            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            int sequence = request.sequence;
            logger.logI("AgentClientDelegate", "requestGuideInfoCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen + " sequence: " + sequence);

            currentCommand = request;
            currentCallback = callback;

            AMapAgentQueryResult result = new AMapAgentQueryResult();
            result.resultType = AMapAgentQueryResult.ResultType.COMMAND;
            result.actionType = AMapAgentQueryResult.ActionType.REQUEST_GUIDE_INFO;

            if (callback != null) {
                callback.onSuccess(0, "", result);
            }
        }
    };

    /**
     * Parses search results from the cmd through PoiDataConverter and returns them as a WORKING
     * SEARCH_POI result, without changing the scene.
     */
    public CommandHandler searchPoiHandler = new CommandHandler() {
        @Override
        public void handle(CommandRequest request, CommandCallback callback) {
            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            logger.logI("AgentClientDelegate", "searchPoiCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen);

            currentCommand = request;
            currentCallback = callback;

            PoiResultWrapper wrapper = new PoiResultWrapper();

            // A JSON error is logged and the wrapper is still returned, possibly with no POIs, so
            // the caller always gets onSuccess.
            try {
                JSONObject jsonObject = new JSONObject(request.cmd);

                List<PoiItem> poiItemV2List = PoiDataConverter.parsePois(jsonObject);
                wrapper.setPoiItemV2List(poiItemV2List);

                wrapper.setPoiItemExtensionMap(PoiDataConverter.parsePoiExtensionMap(jsonObject));

                logger.logI("AgentClientDelegate", "Successfully extracted " + poiItemV2List.size() + " POIs from JSON");

                // originParam stays unset when no POIs were parsed. setSearchScene with source
                // "search_res" treats a wrapper like that as having nothing to put into
                // dialogMeta.
                if (!poiItemV2List.isEmpty()) {
                    String poiListStr = PoiDataConverter.toPoiArrayJson(jsonObject);

                    wrapper.setOriginParam(poiListStr);

                    logger.logI("AgentClientDelegate", "setOriginParam poiListStr  ==> " + poiListStr);
                    logger.logI("AgentClientDelegate", "Successfully set originParam from data field ");
                }
            } catch (JSONException e) {
                logger.logE("AgentClientDelegate", "JSON parsing error: " + e.getMessage(), e);
                e.printStackTrace();
            }

            AMapAgentQueryResult result = new AMapAgentQueryResult();
            result.resultType = AMapAgentQueryResult.ResultType.COMMAND;
            result.actionType = AMapAgentQueryResult.ActionType.SEARCH_POI;
            result.stateType = AMapAgentQueryResult.StateType.WORKING;
            result.resultObj = wrapper;

            if (callback != null) {
                callback.onSuccess(0, "", result);
            }
        }
    };

    /**
     * In app mode the request is forwarded through requestNaviData and nothing is reported here.
     * In SDK mode navigation is stopped and COMMAND_EXIT_NAVI is reported at once.
     */
    public CommandHandler exitNaviHandler = new CommandHandler() {
        @Override
        public void handle(final CommandRequest request, final CommandCallback callback) {
            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            int sequence = request.sequence;
            logger.logI("AgentClientDelegate", "exitNaviCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen + " sequence: " + sequence);

            currentCommand = request;
            currentCallback = callback;

            if (commandDestination == AgentClient.AgentCommandDestination.AMAP_APP) {
                ((LinkClientDelegate) agentChannel).requestNaviData();
            } else {
                // Without a navigation engine there is nothing to stop, but the exit is still
                // reported as successful.
                if (((NaviClientDelegate) naviController).getNaviEnv().amapNavi != null) {
                    ((NaviClientDelegate) naviController).getNaviEnv().amapNavi.stopNavi();
                }

                AMapAgentQueryResult result = new AMapAgentQueryResult();
                result.resultType = AMapAgentQueryResult.ResultType.COMMAND;
                result.actionType = AMapAgentQueryResult.ActionType.COMMAND_EXIT_NAVI;
                result.stateType = AMapAgentQueryResult.StateType.WORKING;
                result.resultObj = null;

                if (callback != null) {
                    callback.onSuccess(0, "", result);
                }
            }
        }
    };

    /**
     * Handles two intents from route_search_param. search_poi searches for a POI type along the
     * route; select adds one of the previous hits as a via point. Any other intent, including the
     * empty one left by unparseable JSON, does nothing and never calls back.
     */
    public CommandHandler routeSearchHandler = new CommandHandler() {
        @Override
        public void handle(final CommandRequest request, final CommandCallback callback) {
            setNaviScene(request);

            String sessionId = request.sessionId;
            String taskId = request.taskId;
            boolean autoListen = request.autoListen;
            int sequence = request.sequence;
            logger.logI("AgentClientDelegate", "routeSearchCommand session id: " + sessionId + ", task id: " + taskId + ", autoListen: " + autoListen + " sequence: " + sequence);

            currentCommand = request;
            currentCallback = callback;

            String intent = "";
            try {
                JSONObject jsonObject = new JSONObject(request.cmd);
                JSONObject routeSearchParam = jsonObject.optJSONObject("route_search_param");
                if (routeSearchParam != null) {
                    intent = routeSearchParam.optString("intent");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ("search_poi".equals(intent)) {
                String poiType = getRouteSearchPoiType(request.cmd);
                // Receives along-route search results and stores the hits as routePois for a later
                // select.
                RoutePOISearch.OnRoutePOISearchListener routeListener = new RoutePOISearch.OnRoutePOISearchListener() {
                    @Override
                    public void onRoutePoiSearched(RoutePOISearchResult routePOISearchResult, int rCode) {
                        logger.logI("AgentClientDelegate", "onRoutePoiSearched errorCode: " + rCode);
                        if (routePOISearchResult == null) {
                            logger.logE("AgentClientDelegate", "routePOISearchResult is null.");
                            if (callback != null) {
                                callback.onError(rCode, "\u6ca1\u6709\u627e\u5230\u9014\u5f84\u70b9");
                            }
                            return;
                        }

                        // Replaced before the callback check, so a later select uses these hits
                        // even when callback is null.
                        routePois = routePOISearchResult.getRoutePois();
                        AMapAgentQueryResult result = new AMapAgentQueryResult();
                        result.resultType = AMapAgentQueryResult.ResultType.COMMAND;
                        result.actionType = AMapAgentQueryResult.ActionType.ROUTE_SEARCH;
                        result.stateType = AMapAgentQueryResult.StateType.WORKING;
                        result.resultObj = routePOISearchResult.getRoutePois();

                        if (callback != null) {
                            // Zero hits report -20006 after routePois has already become the empty
                            // list. One hit returns a confirmation prompt with its title; several
                            // return a prompt naming the first and asking which one.
                            int size = routePOISearchResult.getRoutePois().size();
                            if (size == 0) {
                                callback.onError(-20006, "\u6ca1\u6709\u627e\u5230\u9014\u5f84\u70b9");
                            } else if (size == 1) {
                                callback.onSuccess(0, "\u662f\u5426\u8981\u6dfb\u52a0\u9014\u7ecf\u70b9\u4e3a" + routePOISearchResult.getRoutePois().get(0).getTitle(), result);
                            } else {
                                callback.onSuccess(0, "\u627e\u5230" + routePOISearchResult.getRoutePois().get(0).getTitle() + "\u7b49\u591a\u4e2a\u7ed3\u679c\uff0c\u60a8\u8981\u53bb\u7b2c\u51e0\u4e2a\uff1f", result);
                            }
                        }
                    }
                };

                // Receives results shaped as a plain POI search. Each PoiItemV2 is copied into a
                // RoutePOIItem, so select and onCalculateRouteSuccess always work with one list
                // type.
                PoiSearchV2.OnPoiSearchListener listener = new PoiSearchV2.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResultV2 poiResultV2, int rCode) {
                        logger.logI("AgentClientDelegate", "onPoiSearched errorCode: " + rCode);
                        if (poiResultV2 == null) {
                            logger.logE("AgentClientDelegate", "poiResultV2 is null.");
                            if (callback != null) {
                                callback.onError(rCode, "\u6ca1\u6709\u627e\u5230\u9014\u5f84\u70b9");
                            }
                            return;
                        }

                        routePois = new ArrayList<>();
                        for (PoiItemV2 poiItemV2 : poiResultV2.getPois()) {
                            RoutePOIItem item = new RoutePOIItem();
                            item.setID(poiItemV2.getPoiId());
                            item.setTitle(poiItemV2.getTitle());
                            item.setPoint(poiItemV2.getLatLonPoint());
                            // Distance is the straight-line metres from the last known location,
                            // truncated to an int. Without a location fix it is left unset.
                            AMapLocation myLocation = ((NaviClientDelegate) naviController).location;
                            LatLonPoint desPoint = poiItemV2.getLatLonPoint();
                            if (myLocation != null) {
                                float dis = AMapUtils.calculateLineDistance(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), new LatLng(desPoint.getLatitude(), desPoint.getLongitude()));
                                item.setDistance((int) dis);
                            }
                            routePois.add(item);
                        }

                        AMapAgentQueryResult result = new AMapAgentQueryResult();
                        result.resultType = AMapAgentQueryResult.ResultType.COMMAND;
                        result.actionType = AMapAgentQueryResult.ActionType.ROUTE_SEARCH;
                        result.stateType = AMapAgentQueryResult.StateType.WORKING;
                        result.resultObj = routePois;

                        if (callback != null) {
                            int size = routePois.size();
                            if (size == 0) {
                                callback.onError(-20006, "\u6ca1\u6709\u627e\u5230\u9014\u5f84\u70b9");
                            } else if (size == 1) {
                                callback.onSuccess(0, "\u662f\u5426\u8981\u6dfb\u52a0\u9014\u7ecf\u70b9\u4e3a" + routePois.get(0).getTitle(), result);
                            } else {
                                callback.onSuccess(0, "\u627e\u5230" + routePois.get(0).getTitle() + "\u7b49\u591a\u4e2a\u7ed3\u679c\uff0c\u60a8\u8981\u53bb\u7b2c\u51e0\u4e2a\uff1f", result);
                            }
                        }
                    }

                    @Override
                    public void onPoiItemSearched(PoiItemV2 item, int rCode) {
                    }
                };


                // Both listeners are passed to the controller. SDK mode gives no centre point, app
                // mode gives userLatLonPoint, and any other destination value starts no search at
                // all.
                if (commandDestination == AgentClient.AgentCommandDestination.AMAP_SDK) {
                    ((NaviClientDelegate) naviController).searchRoutePoi(poiType, null, routeListener, listener);
                } else if (commandDestination == AgentClient.AgentCommandDestination.AMAP_APP) {
                    ((NaviClientDelegate) naviController).searchRoutePoi(poiType, userLatLonPoint, routeListener, listener);
                }
            } else if ("select".equals(intent)) {
                // norm is 1-based: "2" selects routePois.get(1). A missing index gives -1 and norm
                // "0" gives 0; both fail this check with -20006.
                int selectIdx = getRouteSearchSelectIdx(AgentClientDelegate.this, request.cmd);
                if (selectIdx - 1 < 0 || selectIdx - 1 >= routePois.size()) {
                    if (callback != null) {
                        callback.onError(-20006, "\u9014\u5f84\u70b9\u9009\u70b9\u8d85\u51fa\u8303\u56f4");
                    }
                    return;
                }
                RoutePOIItem poiItem = routePois.get(selectIdx - 1);
                // SDK mode adds the chosen hit as the only via point, with empty start and end
                // lists and strategy -1.
                if (commandDestination != AgentClient.AgentCommandDestination.AMAP_APP) {
                    ArrayList<NaviLatLng> startPoints = new ArrayList<>();
                    ArrayList<NaviLatLng> throughPoints = new ArrayList<>();
                    ArrayList<NaviLatLng> endPoints = new ArrayList<>();
                    LatLonPoint point = poiItem.getPoint();
                    throughPoints.add(new NaviLatLng(point.getLatitude(), point.getLongitude()));

                    ((NaviClientDelegate) naviController).requestRoute(-1, startPoints, throughPoints, endPoints, false, null);
                } else {
                    try {
                        // App mode sends the hit as a via-point command with the handler's taskId.
                        // The reply goes to currentCallback, which this handler has just set.
                        PoiItem targetPoi = new PoiItem(poiItem.getID(), poiItem.getPoint(), poiItem.getTitle(), "");

                        String jsonString = buildPoiCommand(taskId, targetPoi, true);
                        ((LinkClientDelegate) agentChannel).sendCommand(jsonString, currentCallback);

                        logger.logD("AgentClientDelegate", "\u5df2\u53d1\u9001\u9014\u5f84\u70b9\u547d\u4ee4");
                    } catch (JSONException e) {
                        logger.logE("AgentClientDelegate", "createPoiCommand error: " + e.getMessage(), e);
                    }
                }
            }
        }
    };

    /**
     * Only a few callbacks act. Starting navigation sets the navigation scene, and stopping,
     * ending emulation or arriving resets it. The two AMapCalcRouteResult overloads finish the
     * pending command; the rest are empty.
     */
    public MyNaviListener naviListener = new MyNaviListener() {
        @Override
        public void onInitNaviSuccess() {

        }

        @Override
        public void onStartNavi(int type) {
            logger.logI("AgentClientDelegate", "onStartNavi: " + type);
            // A null request empties dialogMeta, because no command is tied to this navigation
            // start.
            setNaviScene(null);
        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {

        }

        @Override
        public void onGetNavigationText(int type, String text) {

        }

        @Override
        public void onGetNavigationText(String text) {

        }

        @Override
        public void onEndEmulatorNavi() {
            logger.logI("AgentClientDelegate", "onEndEmulatorNavi");
            resetScene();
        }

        @Override
        public void onArriveDestination() {
            logger.logI("AgentClientDelegate", "onArriveDestination");
            resetScene();
        }

        @Override
        public void onCalculateRouteFailure(int errorInfo) {

        }

        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult result) {
            // Failure is delivered through onSuccess, with the error code and description as its
            // arguments, not through onError. Callers must inspect errorCode.
            logger.logI("AgentClientDelegate", "onCalculateRouteFailure: " + result.getErrorCode() + ", error detail: " + result.getErrorDetail() + ", message: " + result.getErrorDescription());
            AMapAgentQueryResult agentQueryResult = new AMapAgentQueryResult();
            agentQueryResult.resultType = AMapAgentQueryResult.ResultType.COMMAND;
            agentQueryResult.actionType = AMapAgentQueryResult.ActionType.REQUEST_ROUTE;
            agentQueryResult.stateType = AMapAgentQueryResult.StateType.WORKING;
            agentQueryResult.errorCode = result.getErrorCode();
            agentQueryResult.errorMessage = result.getErrorDescription();

            if (currentCallback != null) {
                currentCallback.onSuccess(agentQueryResult.errorCode, agentQueryResult.errorMessage, agentQueryResult);
            }

            // Clearing here means a later route result for the same command finds no callback to
            // report to.
            currentCommand = null;
            currentCallback = null;
        }

        @Override
        public void notifyParallelRoad(int type) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

        }

        @Override
        public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int type) {

        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {

        }

        // Finishes the pending route command. It reports the calculated paths, attaches the via
        // POI the command named if any, then schedules the structured-info upload.
        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
            logger.logI("AgentClientDelegate", "onCalculateRouteSuccess: " + result.getErrorCode() + ", error detail: " + result.getErrorDetail() + ", message: " + result.getErrorDescription());
            AMapAgentQueryResult agentQueryResult = new AMapAgentQueryResult();
            agentQueryResult.resultType = AMapAgentQueryResult.ResultType.COMMAND;
            // A navi* scene marks this as a re-route during navigation (REQUEST_ROUTE_NAVI). The
            // "route", "search" and "home" scenes give REQUEST_ROUTE.
            agentQueryResult.actionType = isNaviScene(AgentClientDelegate.this, sceneType) ? AMapAgentQueryResult.ActionType.REQUEST_ROUTE_NAVI : AMapAgentQueryResult.ActionType.REQUEST_ROUTE;
            agentQueryResult.stateType = AMapAgentQueryResult.StateType.WORKING;
            agentQueryResult.errorCode = result.getErrorCode();
            agentQueryResult.errorMessage = result.getErrorDescription();
            // Exactly one via_pois entry takes precedence. Otherwise a routeSearch command maps
            // its spoken 1-based index back into routePois. Neither applies when no command is
            // pending.
            List<PoiItem> pois = currentCommand == null ? new ArrayList<PoiItem>() : parsePoiList(currentCommand.cmd, "via_pois");
            if (pois.size() == 1) {
                agentQueryResult.viaPoiItem = pois.get(0);
            } else if (currentCommand != null && "routeSearch".equals(currentCommand.command)) {
                int selectIdx = getRouteSearchSelectIdx(AgentClientDelegate.this, currentCommand.cmd);
                if (selectIdx - 1 >= 0 && selectIdx - 1 < routePois.size()) {
                    RoutePOIItem poiItem = routePois.get(selectIdx - 1);
                    agentQueryResult.viaPoiItem = new PoiItem(poiItem.getID(), poiItem.getPoint(), poiItem.getTitle(), null);
                }
            }

            result.getRouteid();

            // resultObj is null when the navigation engine is absent.
            agentQueryResult.resultObj = ((NaviClientDelegate) naviController).getNaviEnv().amapNavi == null ? null : ((NaviClientDelegate) naviController).getNaviEnv().amapNavi.getNaviPaths();

            if (currentCallback != null) {
                currentCallback.onSuccess(0, "", agentQueryResult);
            }

            // taskId and structuredInfo are captured now because currentCommand is cleared below,
            // possibly before the pooled task runs.
            String taskId = currentCommand != null ? currentCommand.taskId : null;
            String structuredInfo = ((NaviClientDelegate) naviController).getNaviEnv().amapNavi.getStructuredInfoInRoute();
            TaskScheduler scheduler = TaskScheduler.getInstance();
            ThreadTask uploadTask = new ThreadTask() {
                @Override
                public void runTask() {
                    uploadStructInfoBeforeNavi(AgentClientDelegate.this, taskId, structuredInfo);
                }
            };
            try {
                // The upload goes to the pool because getSync blocks on network I/O. A scheduling
                // failure is only printed; the route success has already been delivered to the
                // callback.
                if (currentCommand != null) {
                    // Nothing is uploaded when no command is pending, for example for a route
                    // calculated without an agent request.
                    scheduler.threadPool.d(uploadTask);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            currentCommand = null;
            currentCallback = null;
        }

        @Override
        public void updateBackupPath(NaviPath[] naviPaths) {

        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

        }

        @Override
        public void onPlayRing(int type) {

        }

        @Override
        public void onReCalculateRouteForYaw() {

        }

        @Override
        public void onReCalculateRouteForTrafficJam() {

        }

        @Override
        public void onArrivedWayPoint(int wayId) {

        }

        @Override
        public void onGpsOpenStatus(boolean enabled) {

        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {

        }

        @Override
        public void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {

        }

        @Override
        public void onInnerNaviInfoUpdate(InnerNaviInfo[] innerNaviInfos) {
        }

        @Override
        public void onStopNavi() {
            logger.logI("AgentClientDelegate", "onStopNavi");
            resetScene();
        }

        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onNaviRouteNotify(AMapNaviRouteNotifyData routeNotifyData) {

        }

        @Override
        public void onGpsSignalWeak(boolean weak) {

        }

        @Override
        public void onUpdateNaviPath() {

        }

        @Override
        public void onUpdateTmcStatus(NaviCongestionInfo naviCongestionInfo) {

        }

        @Override
        public void hideModeCross() {

        }

        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {

        }

        @Override
        public void onSelectRouteId(int routeID) {

        }

        @Override
        public void onUpdateGpsSignalStrength(int gpsSignalStrength) {

        }

        @Override
        public void onSuggestChangePath(long curPathId, long endPathId, int reasonCode, String reason) {

        }
    };

    /**
     * Sends the structured info of the route about to be navigated as a signed "set" request under
     * the license "amap_pre_navi_struct_" plus taskId, with expire "60". A null taskId is
     * concatenated as the text "null". The outcome is only logged.
     */
    public static void uploadStructInfoBeforeNavi(AgentClientDelegate delegate, String taskId, String structuredInfo) {
        HashMap<String, String> params = new HashMap<>();
        String key = AppInfo.j(delegate.aMapContext.getContext());
        params.put("appid", "YOUR_APP_ID");
        params.put("_sid_", "YOUR_SID");
        params.put("_input_charset", "UTF-8");
        params.put("_output_charset", "UTF-8");
        params.put("api_code", "amap_pre_navi_struct");
        params.put("expire", "60");
        params.put("businessId", "sdm_di");
        params.put("operation", "set");
        params.put("key", key);
        try {
            // structured_info is taken from the JSON and sent as "structured_info=<value>".
            // Non-JSON input stops the upload before any request; a missing key gives
            // "structured_info=" with nothing after it.
            params.put("value", "structured_info=" + new JSONObject(structuredInfo).optString("structured_info", ""));
        } catch (JSONException e) {
            delegate.logger.logE("AgentClientDelegate", "uploadStructInfoBeforeNavi: " + e.getMessage(), e);
            return;
        }

        params.put("license", "amap_pre_navi_struct_" + taskId);

        // ent is computed from the parameters collected so far, so ts and scode, added afterwards,
        // are not part of it. Their order relative to the put calls below must be kept.
        String timeStamp = ClientInfo.m();
        String ent = Utils.G(params);
        String scode = ClientInfo.l(delegate.aMapContext.getContext(), timeStamp, ent);
        params.put("ts", timeStamp);
        params.put("scode", scode);

        try {
            // getSync blocks until the response arrives, which is why this method runs on a
            // worker thread.
            Response response = delegate.httpSender.getSync("https://aiot.amap.com/rest/aiot/agent/upload", params, null);
            // Only a successful response's body is read and logged. Otherwise just the status code
            // is logged.
            if (response.isSuccessful()) {
                String responseBody = response.body().string();

                delegate.logger.logI("AgentClientDelegate", "uploadStructInfoBeforeNavi success: " + responseBody);
            } else {

                delegate.logger.logE("AgentClientDelegate", "uploadStructInfoBeforeNavi fail: " + response.code());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns to the home scene with no dialog metadata. naviListener calls this when navigation
     * stops, emulation ends or the destination is reached, and naviStateCallback calls it in app
     * mode.
     */
    public final void resetScene() {
        sceneType = SCENE_HOME;
        dialogMeta = "";
    }

    /**
     * Supplies the context the agent asks for. Every POI answer is either JSON from buildPoiJson
     * or "{}" when the POI is unknown.
     */
    public NavigationParams contextProvider = new NavigationParams() {
        @Override
        public String getStartPoi() {
            // The start POI is always reported as an empty object.
            return "{}";
        }

        @Override
        public String getAdiu() {
            return DeviceInfo.q(aMapContext.getContext().getApplicationContext());
        }

        @Override
        public String getHomePoi() {
            // With no navigation environment, or no home configured, the answer is "{}".
            String poiJson = "{}";
            AMapNaviEnv naviEnv = ((NaviClientDelegate) naviController).getNaviEnv();
            if (naviEnv != null && naviEnv.homeLocation != null) {
                poiJson = buildPoiJson(AgentClientDelegate.this, naviEnv.homeLocation.getPoiId(), naviEnv.homeLocation.getName(), naviEnv.homeLocation.getCoordinate());

            }
            return poiJson;
        }

        @Override
        public String getCompanyPoi() {
            String poiJson = "{}";
            AMapNaviEnv naviEnv = ((NaviClientDelegate) naviController).getNaviEnv();
            if (naviEnv != null && naviEnv.workLocation != null) {
                poiJson = buildPoiJson(AgentClientDelegate.this, naviEnv.workLocation.getPoiId(), naviEnv.workLocation.getName(), naviEnv.workLocation.getCoordinate());

            }

            return poiJson;
        }

        @Override
        public String getUid() {
            return "123456789";
        }

        @Override
        public String getLocalTravelTool() {
            // Converts the environment's transport type into the agent's code: 2 and 4 become "3",
            // 3 becomes "2", and anything else becomes "0". For example, transportType 4 answers
            // "3".
            int travelTool = ((NaviClientDelegate) naviController).getNaviEnv().transportType;
            logger.logI("AgentClientDelegate", "getLocalTravelTool: " + travelTool);
            switch (travelTool) {
                case 2:
                case 4:
                    return "3";
                case 3:
                    return "2";
                default:
                    return "0";
            }
        }

        @Override
        public String getUserLocation() {
            // Longitude comes first: a fix at latitude 39.9, longitude 116.4 gives "116.4,39.9".
            // Without a fix the answer is "0.0,0.0".
            String location = "0.0,0.0";
            AMapLocation mapLocation = ((NaviClientDelegate) naviController).location;
            if (mapLocation != null) {
                location = mapLocation.getLongitude() + "," + mapLocation.getLatitude();
            }
            return location;
        }

        @Override
        public String getEndPoi() {
            AMapPoiInfo endPointInfo = null;
            // App mode reads the last route group received over the link; SDK mode reads the end
            // POI of the engine's current path. Either way the answer is built by buildPoiJson.
            if (commandDestination == AgentClient.AgentCommandDestination.AMAP_APP) {
                AMapNaviRouteGroup routeGroup = ((LinkClientDelegate) agentChannel).routeGroup;
                if (routeGroup != null
                        && routeGroup.getRouteEntries() != null
                        && routeGroup.getRouteEntries().length > 0) {
                    // Only the first route entry is consulted.
                    AMapNaviRouteEntry routeEntry = routeGroup.getRouteEntries()[0];
                    // The end point is checked but the end POI info is what gets read. A null info
                    // falls through to "{}".
                    if (routeEntry != null && routeEntry.getNaviRoute() != null
                            && routeEntry.getNaviRoute().getEndPoint() != null) {
                        endPointInfo = routeEntry.getNaviRoute().getEndPoiInfo();
                    }
                }
            } else {
                if (((NaviClientDelegate) naviController).getNaviEnv().amapNavi != null) {
                    AMapNaviPath naviPath = ((NaviClientDelegate) naviController).getNaviEnv().amapNavi.getNaviPath();
                    if (naviPath != null) {
                        NaviPoi naviPoi = naviPath.getEndPoi();
                        if (naviPoi != null) {
                            // Name, id and coordinates are copied into an AMapPoiInfo so both
                            // modes hand buildPoiJson the same shape.
                            endPointInfo = new AMapPoiInfo(naviPoi.getName(), naviPoi.getPoiId(), naviPoi.getCoordinate().latitude, naviPoi.getCoordinate().longitude);
                        }
                    }
                }
            }

            if (endPointInfo == null) {
                return "{}";
            }
            return buildPoiJson(AgentClientDelegate.this, endPointInfo.getPoiId(), endPointInfo.getName(), new LatLng(endPointInfo.getLatitude(), endPointInfo.getLongitude()));

        }

        @Override
        public String getSceneType() {
            logger.logI("AgentClientDelegate", "getSceneType: " + sceneType);
            return sceneType;
        }

        @Override
        public String getDialogMeta() {
            return dialogMeta;
        }

        // Outside a navi* scene it answers "[]" without asking the app or the engine.
        @Override
        public String getStructuralInfoInNavi(String taskId) {
            if (!isNaviScene(AgentClientDelegate.this, sceneType)) {
                return "[]";
            }
            String result = "[]";
            if (commandDestination == AgentClient.AgentCommandDestination.AMAP_APP) {
                String jsonString = null;
                // The calling thread blocks until the latch reaches zero or 5 seconds pass. The
                // latch and the builder, which starts as "[]", are handed to
                // StructuredInfoRequest; whatever the builder holds when waiting ends is returned.
                CountDownLatch latch = new CountDownLatch(1);
                StringBuilder responseBuilder = new StringBuilder("[]");

                try {
                    // buildCommand puts code 5 under cmd and the task id under requestId.
                    jsonString = buildCommand(taskId, 5);

                    // The request is installed on the channel before the command is sent, so a
                    // fast reply finds its handler already in place.
                    StructuredInfoRequest requestCallback = new StructuredInfoRequest(AgentClientDelegate.this, taskId, responseBuilder, latch);
                    ((LinkClientDelegate) agentChannel).request = requestCallback;
                    ((LinkClientDelegate) agentChannel).sendCommand(jsonString, currentCallback);

                    if (!latch.await(5, TimeUnit.SECONDS)) {
                        logger.logW("AgentClientDelegate", "\u83b7\u53d6\u5bfc\u822a\u7ed3\u6784\u4f53\u8d85\u65f6");
                    }
                } catch (JSONException e) {
                    logger.logE("AgentClientDelegate", "\u521b\u5efa\u5bfc\u822a\u7ed3\u6784\u4f53\u67e5\u8be2\u547d\u4ee4\u5931\u8d25: " + e.getMessage(), e);
                    logCommandError(e);
                } catch (InterruptedException e) {
                    logger.logE("AgentClientDelegate", "\u83b7\u53d6\u5bfc\u822a\u7ed3\u6784\u4f53\u88ab\u4e2d\u65ad: " + e.getMessage(), e);
                    // Restores the interrupt flag so code further up the call stack can still see
                    // the interruption.
                    Thread.currentThread().interrupt();
                }
                logger.logI("AgentClientDelegate", "getStructInNavi return  " + responseBuilder.toString());
                result = responseBuilder.toString();
            } else {
                if (((NaviClientDelegate) naviController).getNaviEnv().amapNavi != null) {
                    String structJson = ((NaviClientDelegate) naviController).getNaviEnv().amapNavi.getStructuredInfoInNavi();
                    logger.logI("AgentClientDelegate", "getStructInNavi sdk: " + structJson);
                    try {
                        // SDK mode returns the structured_info string from the engine's JSON. A
                        // parse error keeps "[]"; a missing key gives "".
                        result = new JSONObject(structJson).optString("structured_info");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            return result;
        }
    };
    /**
     * Navigation state reported by the app. It is acted on only in app mode; in SDK mode
     * naviListener handles the same start and stop events.
     */
    public AMapNaviStateCallback naviStateCallback = new AMapNaviStateCallback() {
        @Override
        public void onStartNavi() {
            if (commandDestination == AgentClient.AgentCommandDestination.AMAP_APP) {
                setNaviScene(null);
            }
        }

        @Override
        public void onStopNavi() {
            if (commandDestination == AgentClient.AgentCommandDestination.AMAP_APP) {
                resetScene();
            }
        }
    };
    public SettingsHolder commandConverter = new SettingsHolder();
    /**
     * Used both for streaming agent queries and by uploadStructInfoBeforeNavi. As an inner class
     * it reads logger, aMapContext and sessionTag from this delegate.
     */
    public HttpAgentSender httpSender = new HttpAgentSender();

    /**
     * Sends the first via POI to the app as command 3, or the first end POI as command 4 when
     * there are no via POIs. Asynchronous (autoListen) requests, and commands with no parseable
     * POIs, send nothing and never call back.
     */
    public static void sendPoiCommand(AgentClientDelegate delegate, CommandRequest request) {
        if (request.autoListen) {
            return;
        }

        String taskId = request.taskId;

        try {
            List<PoiItem> poiList = delegate.parsePoiList(request.cmd, "via_pois");
            List<PoiItem> endPoiList = delegate.parsePoiList(request.cmd, "end_pois");
            // Via POIs take precedence: a cmd carrying both lists sends only via_pois[0].
            boolean isViaPoi = !poiList.isEmpty();
            if (!isViaPoi) {
                poiList = endPoiList;
            }

            if (poiList.isEmpty()) {
                return;
            }

            PoiItem poiItem = poiList.get(0);

            String jsonString = delegate.buildPoiCommand(taskId, poiItem, isViaPoi);

            ((LinkClientDelegate) delegate.agentChannel).sendCommand(jsonString, delegate.currentCallback);

            delegate.logger.logD("AgentClientDelegate", "\u5df2\u53d1\u9001" + (isViaPoi ? "\u9014\u7ecf\u70b9" : "\u7ec8\u70b9") + "\u547d\u4ee4");
        } catch (JSONException e) {
            delegate.logger.logE("AgentClientDelegate", "\u521b\u5efaPOI\u547d\u4ee4\u5931\u8d25: " + e.getMessage(), e);
            delegate.logCommandError(e);
        }
    }

    /**
     * 请求路线
     */
    public static void requestRoute(AgentClientDelegate delegate, CommandRequest request, CommandCallback callback) {
        // param_type2 "0" becomes strategy 1, "3" becomes 2, "2" becomes 3, and anything else,
        // including a missing key, becomes -1.
        int strategyType;
        ArrayList<NaviLatLng> startPoints = new ArrayList<>();
        ArrayList<NaviLatLng> viaPoints = new ArrayList<>();
        ArrayList<NaviLatLng> endPoints = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(request.cmd);

            String paramType2 = jsonObject.optString("param_type2");
            if (TextUtils.equals(paramType2, "0")) {
                strategyType = 1;
            } else if (TextUtils.equals(paramType2, "3")) {
                strategyType = 2;
            } else if (TextUtils.equals(paramType2, "2")) {
                strategyType = 3;
            } else {
                strategyType = -1;
            }

            // Each POI keeps its own lat and lon, which are NaN when absent. poi_type "1" takes
            // the configured home coordinates and "2" the work coordinates. If that location is
            // unset, the whole request ends with -20003 or -20004 and no route.
            JSONArray startPois = jsonObject.optJSONArray("start_pois");
            if (startPois != null) {
                for (int i = 0; i < startPois.length(); i++) {
                    JSONObject poi = startPois.getJSONObject(i);
                    String poiType = poi.optString("poi_type");
                    double lat = poi.optDouble("lat");
                    double lon = poi.optDouble("lon");

                    if ("1".equals(poiType)) {
                        if (((NaviClientDelegate) delegate.naviController).getNaviEnv().homeLocation == null) {
                            callback.onError(-20003, "\u672a\u8bbe\u7f6e\u5bb6\u7684\u4fe1\u606f");
                            return;
                        } else {
                            lat = ((NaviClientDelegate) delegate.naviController).getNaviEnv().homeLocation.getCoordinate().latitude;
                            lon = ((NaviClientDelegate) delegate.naviController).getNaviEnv().homeLocation.getCoordinate().longitude;
                        }
                    } else if ("2".equals(poiType)) {
                        if (((NaviClientDelegate) delegate.naviController).getNaviEnv().workLocation == null) {
                            callback.onError(-20004, "\u672a\u8bbe\u7f6e\u516c\u53f8\u7684\u4fe1\u606f");
                            return;
                        } else {
                            lat = ((NaviClientDelegate) delegate.naviController).getNaviEnv().workLocation.getCoordinate().latitude;
                            lon = ((NaviClientDelegate) delegate.naviController).getNaviEnv().workLocation.getCoordinate().longitude;
                        }
                    }
                    // Points are added only after substitution, so an early failure leaves the
                    // lists partly filled but never used.
                    startPoints.add(new NaviLatLng(lat, lon));
                }
            }

            // End and via POIs follow the same substitution and failure rules as start POIs.
            JSONArray endPois = jsonObject.optJSONArray("end_pois");
            if (endPois != null) {
                for (int i = 0; i < endPois.length(); i++) {
                    JSONObject poi = endPois.getJSONObject(i);
                    String poiType = poi.optString("poi_type");
                    double lat = poi.optDouble("lat");
                    double lon = poi.optDouble("lon");

                    if ("1".equals(poiType)) {
                        if (((NaviClientDelegate) delegate.naviController).getNaviEnv().homeLocation == null) {
                            callback.onError(-20003, "\u672a\u8bbe\u7f6e\u5bb6\u7684\u4fe1\u606f");
                            return;
                        } else {
                            lat = ((NaviClientDelegate) delegate.naviController).getNaviEnv().homeLocation.getCoordinate().latitude;
                            lon = ((NaviClientDelegate) delegate.naviController).getNaviEnv().homeLocation.getCoordinate().longitude;
                        }
                    } else if ("2".equals(poiType)) {
                        if (((NaviClientDelegate) delegate.naviController).getNaviEnv().workLocation == null) {
                            callback.onError(-20004, "\u672a\u8bbe\u7f6e\u516c\u53f8\u7684\u4fe1\u606f");
                            return;
                        } else {
                            lat = ((NaviClientDelegate) delegate.naviController).getNaviEnv().workLocation.getCoordinate().latitude;
                            lon = ((NaviClientDelegate) delegate.naviController).getNaviEnv().workLocation.getCoordinate().longitude;
                        }
                    }
                    endPoints.add(new NaviLatLng(lat, lon));
                }
            }

            JSONArray viaPois = jsonObject.optJSONArray("via_pois");
            if (viaPois != null) {
                for (int i = 0; i < viaPois.length(); i++) {
                    JSONObject poi = viaPois.getJSONObject(i);
                    String poiType = poi.optString("poi_type");
                    double lat = poi.optDouble("lat");
                    double lon = poi.optDouble("lon");

                    if ("1".equals(poiType)) {
                        if (((NaviClientDelegate) delegate.naviController).getNaviEnv().homeLocation == null) {
                            callback.onError(-20003, "\u672a\u8bbe\u7f6e\u5bb6\u7684\u4fe1\u606f");
                            return;
                        } else {
                            lat = ((NaviClientDelegate) delegate.naviController).getNaviEnv().homeLocation.getCoordinate().latitude;
                            lon = ((NaviClientDelegate) delegate.naviController).getNaviEnv().homeLocation.getCoordinate().longitude;
                        }
                    } else if ("2".equals(poiType)) {
                        if (((NaviClientDelegate) delegate.naviController).getNaviEnv().workLocation == null) {
                            callback.onError(-20004, "\u672a\u8bbe\u7f6e\u516c\u53f8\u7684\u4fe1\u606f");
                            return;
                        } else {
                            lat = ((NaviClientDelegate) delegate.naviController).getNaviEnv().workLocation.getCoordinate().latitude;
                            lon = ((NaviClientDelegate) delegate.naviController).getNaviEnv().workLocation.getCoordinate().longitude;
                        }
                    }
                    viaPoints.add(new NaviLatLng(lat, lon));
                }
            }
        } catch (JSONException e) {
            delegate.logger.logE("AgentClientDelegate", "requestRoute error: " + e.getMessage(), e);
            // A malformed cmd or a non-object array element ends with -20008 and no route
            // request.
            callback.onError(-20008, "\u8bf7\u6c42\u8def\u7ebf\u53c2\u6570\u4e0d\u5408\u6cd5");
            return;
        }

        delegate.logger.logI("AgentClientDelegate", "requestRoute transportType " + strategyType + " startPoints " + startPoints.size()
                + " viaPoints " + viaPoints.size() + " endPoints " + endPoints.size());
        // With no navigation controller, the parsed points are dropped and callback is never
        // called.
        if (delegate.naviController != null) {
            ((NaviClientDelegate) delegate.naviController).requestRoute(
                    strategyType, startPoints, viaPoints, endPoints, false, null);
        }
    }

    /**
     * Picks the navigation scene from the current travel mode. App mode takes naviType from the
     * link's last start-navigation info. SDK mode converts the engine type: 0 becomes 1, 2 stays
     * 2, 3 becomes 4, and any other value becomes 3.
     */
    public final void setNaviScene(CommandRequest request) {
        int tool;
        // Set first, so the scene is already "navi" if a cast or lookup below throws.
        sceneType = SCENE_NAVI;
        if (commandDestination == AgentClient.AgentCommandDestination.AMAP_APP) {
            // Either a missing data manager or missing start info gives tool -1, which the switch
            // maps to "navi".
            InteractiveDataManager naviStateHolder = ((LinkClientDelegate) agentChannel).linkClient.dataManager;
            if (naviStateHolder != null) {
                AMapStartNaviInfo startNaviInfo = naviStateHolder.startNaviInfo;
                tool = startNaviInfo != null ? startNaviInfo.naviType : -1;
            } else {
                tool = -1;
            }
        } else if (((NaviClientDelegate) naviController).getNaviEnv().amapNavi == null) {
            tool = 0;
        } else {
            int engineType = ((NaviClientDelegate) naviController).getNaviEnv().amapNavi.getEngineType();
            if (engineType == 0) {
                tool = 1;
            } else if (engineType == 2) {
                tool = 2;
            } else if (engineType == 3) {
                tool = 4;
            } else {
                tool = 3;
            }
        }

        // Tools 2 and 4 give "navi_ride", 3 gives "navi_walk", and anything else, including -1 and
        // 0, gives "navi". For example, engine type 3 becomes tool 4 and scene "navi_ride".
        switch (tool) {
            case 1:
                sceneType = SCENE_NAVI;
                break;
            case 2:
                sceneType = "navi_ride";
                break;
            case 3:
                sceneType = "navi_walk";
                break;
            case 4:
                sceneType = "navi_ride";
                break;
            default:
                sceneType = SCENE_NAVI;
                break;
        }
        if (request == null) {
            dialogMeta = "";
        } else {
            // request.taskId is inserted without JSON escaping, so it must not contain quotes or
            // backslashes.
            dialogMeta = "{\"task_id\":" + "\"" + request.taskId + "\"," + "\"source\":" + "\"" + "" + "\"}";
        }
    }

    /**
     * Enters the search scene and always replaces lastPoiResult with wrapper. "search_res" embeds
     * originParam as raw JSON under poi_list, so originParam must itself be valid JSON.
     * "select_workflow" records only the task id and source. Any other source leaves dialogMeta as
     * it was.
     */
    public final void setSearchScene(CommandRequest request, PoiResultWrapper wrapper, String source) {
        sceneType = SCENE_SEARCH;
        lastPoiResult = wrapper;
        if (TextUtils.equals(source, "search_res")) {
            // With no wrapper or originParam, dialogMeta keeps its previous value instead of being
            // cleared.
            if (wrapper == null || TextUtils.isEmpty(wrapper.getOriginParam())) {
                return;
            }
            // For example, task "7" with originParam [{"a":1}] gives
            // {"task_id":"7","poi_list":[{"a":1}],"source":"search_res"}. A null request leaves
            // task_id as "".
            dialogMeta = "{\"task_id\":" + "\"" + (request != null ? request.taskId : "") + "\"," +
                    "\"poi_list\":" + wrapper.getOriginParam() + "," +
                    "\"source\":" + "\"" + source + "\"}";
        } else if (TextUtils.equals(source, "select_workflow")) {
            dialogMeta = "{\"task_id\":" + "\"" + (request != null ? request.taskId : "") + "\"," +
                    "\"source\":" + "\"" + source + "\"}";
        }
    }

    /**
     * Builds {"cmd":<cmd>,"requestId":<taskId as int>}. For example, taskId "17" with cmd 5 gives
     * {"cmd":5,"requestId":17}. A null or non-numeric taskId is logged and requestId is left out.
     */
    public final String buildCommand(String taskId, int cmd) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", cmd);
        try {
            jsonObject.put("requestId", Integer.parseInt(taskId));
        } catch (NumberFormatException e) {
            logger.logE("AgentClientDelegate", "\u65e0\u6cd5\u5c06taskId\u8f6c\u6362\u4e3aint: " + taskId + "error: " + e.getMessage(), e);
        }
        return jsonObject.toString();
    }


    /**
     * Serializes one POI as command 3 (via) or 4 (end), with lon, lat, name and poiid. When the
     * POI has sub-POIs, their coordinates are added as entranceList.
     */
    public final String buildPoiCommand(String taskId, PoiItem poiItem, boolean isViaPoi) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // A taskId that is not a decimal int leaves requestId out, as in buildCommand.
        int cmd = isViaPoi ? 3 : 4;
        jsonObject.put("cmd", cmd);
        try {
            jsonObject.put("requestId", Integer.parseInt(taskId));
        } catch (NumberFormatException e) {
            logger.logE("AgentClientDelegate", "\u65e0\u6cd5\u5c06taskId\u8f6c\u6362\u4e3aint: " + taskId + "error: " + e.getMessage(), e);
        }

        JSONObject data = new JSONObject();
        data.put("lon", poiItem.getLatLonPoint().getLongitude());
        data.put("lat", poiItem.getLatLonPoint().getLatitude());
        data.put("name", poiItem.getTitle());
        data.put("poiid", poiItem.getPoiId());

        List<SubPoiItem> subPois = poiItem.getSubPois();
        if (subPois != null && !subPois.isEmpty()) {
            JSONArray entrancesArray = new JSONArray();
            for (SubPoiItem subPoi : subPois) {
                JSONObject entranceObj = new JSONObject();
                entranceObj.put("lon", subPoi.getLatLonPoint().getLongitude());
                entranceObj.put("lat", subPoi.getLatLonPoint().getLatitude());
                entrancesArray.put(entranceObj);
            }
            if (entrancesArray.length() > 0) {
                data.put("entranceList", entrancesArray);
            }
        }

        jsonObject.put("data", data);

        return jsonObject.toString();
    }

    /**
     * Projects a longitude and latitude into map coordinates and emits
     * {"id":…,"name":…,"GeoPoint":{"x":…,"y":…,"z":0}}. Any exception, such as a null position,
     * returns "{}".
     */
    public static String buildPoiJson(AgentClientDelegate delegate, String poiId, String name, LatLng position) {
        String poiJson = "{}";
        JSONObject json = new JSONObject();
        try {
            json.put("id", poiId);
            json.put("name", name);
            IPoint p = IPoint.obtain();
            MapProjection.lonlat2Geo(position.longitude, position.latitude, p);
            JSONObject geo = new JSONObject();
            geo.put("x", p.x);
            geo.put("y", p.y);
            geo.put("z", 0);
            json.put("GeoPoint", geo);
            poiJson = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return poiJson;
    }

    /**
     * Reads the POI objects under poiListKey into PoiItems. poi_type "1" or "2" replaces the
     * coordinates with the configured home or work location, and an entry whose location is unset
     * is skipped. Any exception stops the loop and keeps the POIs collected so far.
     */
    public final List<PoiItem> parsePoiList(String rawData, String poiListKey) {
        List<PoiItem> pois = new ArrayList<>();
        try {
            JSONObject dataJson = new JSONObject(rawData);
            JSONArray poiArray = dataJson.optJSONArray(poiListKey);
            if (poiArray != null) {
                for (int i = 0; i < poiArray.length(); i++) {
                    // A non-object array element throws here and ends parsing.
                    JSONObject poiJson = poiArray.getJSONObject(i);
                    String poiId = poiJson.optString("poiid");
                    String name = poiJson.optString("name");
                    // distance_meter defaults to "-1". A value that is present but not an integer,
                    // such as "12.5", makes Integer.valueOf throw and ends the loop.
                    String distance = poiJson.optString("distance_meter", "-1");
                    String latitude = poiJson.optString("latitude");
                    String longitude = poiJson.optString("longitude");
                    String address = poiJson.optString("address");
                    String adCode = poiJson.optString("adcode");
                    String cityName = poiJson.optString("cname");
                    String cityCode = poiJson.optString("citycode");
                    String typeCode = poiJson.optString("typecode");
                    String typeDes = poiJson.optString("t_tag");
                    String openTime = poiJson.optString("opentime");
                    String score = poiJson.optString("score");
                    String poiType = poiJson.optString("poi_type");
                    if ("1".equals(poiType)) {
                        if (((NaviClientDelegate) naviController).getNaviEnv().homeLocation == null) {
                            logger.logE("AgentClientDelegate", "\u672a\u8bbe\u7f6e\u5bb6\u7684\u4fe1\u606f");
                            continue;
                        }
                        latitude = String.valueOf(((NaviClientDelegate) naviController).getNaviEnv().homeLocation.getCoordinate().latitude);
                        longitude = String.valueOf(((NaviClientDelegate) naviController).getNaviEnv().homeLocation.getCoordinate().longitude);
                    } else if ("2".equals(poiType)) {
                        if (((NaviClientDelegate) naviController).getNaviEnv().workLocation == null) {
                            logger.logE("AgentClientDelegate", "\u672a\u8bbe\u7f6e\u516c\u53f8\u7684\u4fe1\u606f");
                            continue;
                        }
                        latitude = String.valueOf(((NaviClientDelegate) naviController).getNaviEnv().workLocation.getCoordinate().latitude);
                        longitude = String.valueOf(((NaviClientDelegate) naviController).getNaviEnv().workLocation.getCoordinate().longitude);
                    }

                    // An absent latitude or longitude is "" from optString, so parseDouble throws
                    // and this POI and every later one are dropped.
                    LatLonPoint point = new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));

                    PoiItem poiItem = new PoiItem(poiId, point, name, address);
                    poiItem.setAdCode(adCode);
                    poiItem.setCityCode(cityCode);
                    poiItem.setDistance(Integer.valueOf(distance));
                    poiItem.setCityName(cityName);
                    poiItem.setTypeCode(typeCode);

                    // An entrance missing either coordinate is skipped on its own. Sub-POIs are
                    // set only if at least one entrance remains.
                    if (poiJson.has("entrances")) {
                        List<SubPoiItem> entrances = new ArrayList<>();
                        JSONArray jsonArray = poiJson.optJSONArray("entrances");
                        if (jsonArray != null) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject entrance = jsonArray.getJSONObject(j);
                                if (entrance != null) {
                                    String entranceLongitude = entrance.optString("longitude");
                                    String entranceLatitude = entrance.optString("latitude");
                                    if (!TextUtils.isEmpty(entranceLongitude) && !TextUtils.isEmpty(entranceLatitude)) {
                                        LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(entranceLatitude), Double.parseDouble(entranceLongitude));
                                        SubPoiItem subPoiItem = new SubPoiItem("", latLonPoint, "", "");
                                        entrances.add(subPoiItem);
                                    }
                                }
                            }
                            if (!entrances.isEmpty()) {
                                poiItem.setSubPois(entrances);
                            }
                        }
                    }
                    poiItem.setTypeDes(typeDes);
                    poiItem.setPoiExtension(new PoiItemExtension(openTime, score));
                    pois.add(poiItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pois;
    }

    /**
     * Only checks that the key exists: an empty array still counts. Unparseable cmd text gives
     * false instead of throwing.
     */
    public static boolean hasEndPois(AgentClientDelegate delegate, String cmd) {
        try {
            JSONObject cmdJson = new JSONObject(cmd);
            return cmdJson.has("end_pois");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasViaPois(AgentClientDelegate delegate, String cmd) {
        try {
            JSONObject cmdJson = new JSONObject(cmd);
            return cmdJson.has("via_pois");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Prefix match: "navi", "navi_ride" and "navi_walk" are navigation scenes; "route", "search"
     * and "home" are not. A null or empty value gives false.
     */
    public static boolean isNaviScene(AgentClientDelegate delegate, String sceneType) {
        if (TextUtils.isEmpty(sceneType)) {
            return false;
        }
        return sceneType.startsWith(SCENE_NAVI);
    }

    /**
     * Takes the raw text of the first entry in route_search_param.slots.poi_type. Any missing
     * level, or an empty array making getJSONObject(0) throw, gives "".
     */
    private String getRouteSearchPoiType(String cmd) {
        String poiType = "";
        try {
            JSONObject jsonObject = new JSONObject(cmd);
            JSONObject routeSearchParam = jsonObject.optJSONObject("route_search_param");
            if (routeSearchParam != null) {
                JSONObject slots = routeSearchParam.optJSONObject("slots");
                if (slots != null) {
                    JSONArray poiTypeArray = slots.optJSONArray("poi_type");
                    if (poiTypeArray != null) {
                        JSONObject typeObject = poiTypeArray.getJSONObject(0);
                        if (typeObject != null) {
                            poiType = typeObject.optString("raw");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return poiType;
    }

    /**
     * Parses the norm of the first slots.index entry as an int. For example, norm "3" returns 3,
     * which callers turn into routePois index 2. Missing data, or a non-numeric norm (which is
     * also logged), returns -1.
     */
    public static int getRouteSearchSelectIdx(AgentClientDelegate delegate, String cmd) {
        try {
            JSONObject jsonObject = new JSONObject(cmd);
            JSONObject routeSearchParam = jsonObject.optJSONObject("route_search_param");
            if (routeSearchParam != null) {
                JSONObject slots = routeSearchParam.optJSONObject("slots");
                if (slots != null) {
                    JSONArray poiTypeArray = slots.optJSONArray("index");
                    if (poiTypeArray != null) {
                        JSONObject typeObject = poiTypeArray.getJSONObject(0);
                        if (typeObject != null) {
                            String norm = typeObject.optString("norm");
                            if (!TextUtils.isEmpty(norm)) {
                                return Integer.parseInt(norm);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            delegate.logger.logE("AgentClientDelegate", "getRouteSearchSelectIdx error: " + e.getMessage() + " json: " + cmd, e);
        }
        return -1;
    }

    /**
     * param_type holds a JSON document as a string, which is parsed again to reach
     * pageInstructions[0].params.data.index. A missing index gives 0 from optInt, so the first POI
     * is chosen. A missing params or data object throws and returns -1.
     */
    private int getSearchPoiSelectIdx(String cmd) {
        try {
            JSONObject jsonObject = new JSONObject(cmd);
            String pageInstruction = jsonObject.optString("param_type");
            if (!TextUtils.isEmpty(pageInstruction)) {
                JSONObject pageObject = new JSONObject(pageInstruction);
                JSONArray pageArray = pageObject.optJSONArray("pageInstructions");
                if (pageArray != null && pageArray.length() != 0) {
                    JSONObject paramsObject = pageArray.getJSONObject(0).optJSONObject("params");
                    JSONObject dataObject = paramsObject.optJSONObject("data");
                    return dataObject.optInt("index");
                }
            }
        } catch (Exception e) {
            logger.logE("AgentClientDelegate", "getSearchPoiSelectIdx error: " + e.getMessage() + " json: " + cmd, e);
        }
        return -1;
    }

    public final void logCommandError(Exception e) {
        logger.logE("AgentClientDelegate", "\u547d\u4ee4\u5904\u7406\u5931\u8d25: " + e.getMessage(), e);
    }

    /**
     * Two transports: onResult streams agent results as server-sent events, and getSync makes one
     * blocking call.
     */
    public class HttpAgentSender implements CommandResultListener {
        /**
         * A single client with a 30-second read timeout serves both the event stream and getSync.
         */
        public OkHttpClient okHttpClient;

        public HttpAgentSender() {
            okHttpClient = new OkHttpClient.Builder().readTimeout(30L, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        public void onResult(final Payload payloadEntry, final ResultInfo resultInfo) {
            // Headers and query parameters arrive as flat JSON objects. A missing or malformed one
            // becomes an empty map.
            Map<String, String> headers = parseParams(payloadEntry.headersJson);
            Map<String, String> params = parseParams(payloadEntry.queryParamsJson);

            // key is added before ent is computed, and ts and scode after it, matching the order
            // in uploadStructInfoBeforeNavi.
            String key = AppInfo.j(aMapContext.getContext().getApplicationContext());
            params.put("key", key);
            String timeStamp = ClientInfo.m();
            String ent = Utils.G(params);
            String scode = ClientInfo.l(aMapContext.getContext().getApplicationContext(), timeStamp, ent);

            params.put("ts", timeStamp);
            params.put("scode", scode);

            HttpUrl.Builder builder = HttpUrl.get(payloadEntry.url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }

            // The body's media type comes from the Content-Type entry in headersJson.
            RequestBody requestBody = RequestBody.create(payloadEntry.body,
                    MediaType.parse(headers.get("Content-Type")));

            Request request = new Request.Builder().url(builder.build()).post(requestBody)
                    .headers(Headers.of(headers)).build();
            // Each callback passes an AIDNetworkResponse to resultInfo, which must be a
            // ResultCallbackWrapper or the cast throws.
            EventSourceListener eventSourceListener = new EventSourceListener() {
                @Override
                public void onClosed(EventSource eventSource) {
                    super.onClosed(eventSource);
                    logger.logTrack("EventSourceListener", "onClosed", sessionTag);
                    logger.logI("AgentClientDelegate", "onClosed: ");
                }

                @Override
                public void onEvent(EventSource eventSource, String id, String type, String data) {
                    super.onEvent(eventSource, id, type, data);
                    logger.logTrack("EventSourceListener", "onEvent", sessionTag);
                    logger.logI("AgentClientDelegate", "onEvent: " + data);

                    // Each event's data becomes its own status-200 response with the UTF-8 bytes
                    // as body, so resultInfo sees one response per event.
                    byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
                    AIDNetworkResponse networkResponse = new AIDNetworkResponse();
                    networkResponse.statusCode = 200;
                    networkResponse.message = null;
                    networkResponse.headersJson = "{}";
                    networkResponse.body = bytes;
                    ((ResultCallbackWrapper) resultInfo).onNetworkResponse(networkResponse);
                }

                @Override
                public void onFailure(EventSource eventSource, Throwable t, Response response) {
                    super.onFailure(eventSource, t, response);
                    logger.logTrack("EventSourceListener", "onFailure", sessionTag);
                    // The message joins the exception text and the error body. With neither
                    // available, it is a single space. Reading the body consumes it.
                    String message = (t != null ? t.getMessage() : " ");
                    try {
                        message += (response != null ? response.body().string() : "");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    logger.logI("AgentClientDelegate", "onFailure: " + message);
                    AIDNetworkResponse networkResponse = new AIDNetworkResponse();
                    // Any stream failure is reported as status 500, whatever HTTP status was
                    // actually received.
                    networkResponse.statusCode = 500;
                    networkResponse.message = message;
                    networkResponse.headersJson = null;
                    networkResponse.body = null;
                    ((ResultCallbackWrapper) resultInfo).onNetworkResponse(networkResponse);
                }

                @Override
                public void onOpen(EventSource eventSource, Response response) {
                    super.onOpen(eventSource, response);
                    // A missing gsid header falls back to fixed text, which is only tracked and
                    // logged.
                    String gsId = response.header("gsid", "gsid\u4e0d\u5b58\u5728");
                    logger.logTrack("EventSourceListener", "onOpen", sessionTag, null, gsId);
                    logger.logI("AgentClientDelegate", "onOpen: " + gsId);
                }
            };
            RealEventSource eventSource = new RealEventSource(request, eventSourceListener);
            logger.logTrack("AMapNetworkOkhttpImpl", "onRequest", sessionTag);
            // the full url carries the key and signature, so only the base url is logged
            logger.logI("AgentClientDelegate", "url: " + payloadEntry.url);
            // connect starts the call asynchronously on the client, so onResult returns before any
            // event arrives.
            eventSource.connect(okHttpClient);
        }

        /**
         * Values are read with getString, so a number such as 5 becomes "5". A JSON error keeps
         * the entries read so far.
         */
        public final Map<String, String> parseParams(String paramsStr) {
            Map<String, String> params = new HashMap<>();
            try {
                if (TextUtils.isEmpty(paramsStr)) {
                    return params;
                }
                JSONObject jsonObject = new JSONObject(paramsStr);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.getString(key);
                    params.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return params;
        }

        /**
         * Every entry of params becomes an encoded query parameter on a GET. The call runs on the
         * calling thread with execute, an IOException goes to the caller, and the caller owns the
         * returned Response.
         */
        public Response getSync(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            Request.Builder requestBuilder = new Request.Builder().url(builder.build()).get();
            return okHttpClient.newCall(requestBuilder.build()).execute();
        }
    }
}
