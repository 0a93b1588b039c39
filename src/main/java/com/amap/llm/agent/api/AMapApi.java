package com.amap.llm.agent.api;

import app.sdk.agent.command.AgentEngine;
import app.sdk.agent.command.AgentEventListener;
import app.sdk.agent.command.AgentResultListener;
import app.sdk.agent.command.AgentStateListener;
import app.command.ClientConfig;
import app.command.CommandDispatcher;
import app.navi.agent.AgentClientDelegate;
import app.sdk.agent.command.delegate.AgentEventForwarder;
import app.sdk.agent.command.delegate.AgentLinkListener;
import app.navi.agent.AgentResultHandler;
import app.navi.agent.LinkClientDelegate;
import app.navi.agent.LinkEventHandler;
import app.navi.agent.LinkSession;
import app.navi.agent.NaviClientDelegate;
import app.navi.agent.NaviDataConverter;
import app.navi.agent.NaviEventMarker;
import app.navi.agent.NaviListenerFanout;
import app.navi.agent.SessionMarker;
import app.navi.agent.ViewListenerFanout;
import app.agent.session.AgentCore;
import app.sdk.agent.command.session.EventListenerProxy;
import app.sdk.agent.command.session.ResultListenerProxy;
import app.sdk.agent.command.session.StateListenerProxy;
import app.navi.interactive.InteractiveDataManager;
import app.sdk.common.LogHolder;
import app.sdk.link.LinkManager;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.MyNaviListener;
import com.amap.apis.utils.core.AMapCoreException;
import com.amap.apis.utils.core.AppInfo;
import com.amap.apis.utils.core.AuthConfigManager;
import com.amap.apis.utils.core.DeviceInfo;
import com.amap.apis.utils.core.statistics.StatisticsEntity;
import com.amap.apis.utils.core.statistics.StatisticsManager;
import com.amap.linksdk.client.logger.LinkSdkLogManager;
import com.amap.llm.agent.core.aid.AIDInitParams;
import com.amap.llm.agent.core.aid.AIDJniManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one agent, navi and link client each. The navi and link delegates must exist before the
 * agent delegate, which is built from both of them.
 */
public class AMapApi {
    private AMapApi() {
    }

    /**
     * Every call gives a new instance. Instances share LinkManager.instance, the CommandDispatcher
     * and the AID manager, so destroy on one also affects the others.
     */
    public static AMapApi create() {
        return new AMapApi();
    }

    private AgentClient agentClient;
    private NaviClient naviClient;
    private LinkClient linkClient;
    private AgentResultHandler agentClientDelegate;
    private LinkSession linkClientDelegate;
    private SessionMarker naviClientDelegate;
    private NaviEventMarker messagePackageDelegate;

    public AgentClient getAgentClient() {
        return agentClient;
    }

    public NaviClient getNaviClient() {
        return naviClient;
    }

    public LinkClient getLinkClient() {
        return linkClient;
    }

    public String getVersion() {
        return "1.0.1";
    }

    /**
     * Does nothing when context is null or the key is null or empty. The application context is
     * passed on, not the one given.
     */
    public static void setApiKey(final Context context, final String apiKey) {
        if (context != null && !TextUtils.isEmpty(apiKey)) {
            AuthConfigManager.X(context.getApplicationContext(), apiKey);
        }
    }

    public void init(final AMapContext context) {
        // Each block runs only while its field is null, so a repeated init keeps the existing
        // clients and adds no second set of listeners. The converter comes first because the navi
        // delegate takes it below.
        if (messagePackageDelegate == null) {
            NaviDataConverter converter = new NaviDataConverter();
            messagePackageDelegate = converter;
            converter.dataManager = InteractiveDataManager.getInstance(context);
        }
        if (naviClient == null) {
            NaviClientDelegate naviDelegate = new NaviClientDelegate();
            naviClientDelegate = naviDelegate;
            naviDelegate.context = context;
            // 绑定导航与导航视图的监听分发
            if (naviDelegate.getAMapContext().amapNaviView != null) {
                NaviListenerFanout naviFanout = naviDelegate.naviListenerFanout;
                AMapNavi amapNavi = naviDelegate.getAMapContext().amapNavi;
                naviFanout.amapNavi = amapNavi;
                if (amapNavi != null) {
                    // The fan-out is the one listener registered on AMapNavi. Delegates join its
                    // list instead of registering themselves.
                    amapNavi.addAMapNaviListener(naviFanout);
                }
                NaviListenerFanout naviListeners = naviDelegate.naviListenerFanout;
                MyNaviListener naviListener = naviDelegate.naviListener;
                naviListeners.listeners.add(naviListener);
                ViewListenerFanout viewFanout = naviDelegate.viewListenerFanout;
                AMapNaviView amapNaviView = naviDelegate.getAMapContext().amapNaviView;
                viewFanout.naviView = amapNaviView;
                if (amapNaviView != null) {
                    // The view takes a single listener through its setter, so other view listeners
                    // join the fan-out's list. destroy sets it back to null.
                    amapNaviView.setAMapNaviViewListener(viewFanout);
                }
                ViewListenerFanout viewListeners = naviDelegate.viewListenerFanout;
                AMapNaviViewListener viewListener = naviDelegate.viewListener;
                viewListeners.listeners.add(viewListener);
            }
            ((NaviClientDelegate) naviClientDelegate).messagePackageDelegate = messagePackageDelegate;
            naviClient = new NaviClient(naviClientDelegate);
        }
        if (linkClient == null) {
            LinkClientDelegate linkDelegate = new LinkClientDelegate(context);
            linkClientDelegate = linkDelegate;
            LinkSdkLogManager.init(linkDelegate.context.getContext());
            LinkSdkLogManager.registerLogListener(linkDelegate);
            // Double-checked creation of the shared LinkManager. The first init in the process
            // fixes its context and key. Later inits reuse it and only update sendMultiPath.
            if (linkDelegate.linkManager == null) {
                String key = AppInfo.j(context.getContext().getApplicationContext());
                if (LinkManager.instance == null) {
                    synchronized (LinkManager.class) {
                        if (LinkManager.instance == null) {
                            LinkManager.instance = new LinkManager(context, key);
                        }
                    }
                }
                (linkDelegate.linkManager = LinkManager.instance).sendMultiPath = context.isSendMultiPath();
                LinkManager linkManager = linkDelegate.linkManager;
                LinkEventHandler eventHandler = new LinkEventHandler(linkDelegate);
                if (!linkManager.listeners.contains(eventHandler)) {
                    linkManager.listeners.add(eventHandler);
                }
            }
            linkClient = new LinkClient(linkClientDelegate);
        }
        if (agentClient == null) {
            AgentClientDelegate agentDelegate = new AgentClientDelegate(naviClientDelegate, linkClientDelegate);
            agentClientDelegate = agentDelegate;
            agentDelegate.context = context;
            ClientConfig.Builder builder = new ClientConfig.Builder();
            // A null or empty URL from the context falls back to the built-in endpoint.
            builder.url = TextUtils.isEmpty(context.getUrl()) ? "https://agent.example/rest/aiot/agent" : context.getUrl();
            builder.resultListener = agentDelegate.resultListener;
            builder.stateListener = agentDelegate.stateListener;
            builder.eventListener = new AgentEventForwarder(agentDelegate);
            AgentEngine engine = agentDelegate.engine;
            ClientConfig config = new ClientConfig(builder);
            AgentCore core = engine.core;
            core.config = config;
            // 未设置的监听器使用空实现
            ResultListenerProxy resultProxy = core.resultProxy;
            AgentResultListener resultListener = config.resultListener;
            if (resultListener == null) {
                resultProxy.delegate = AgentResultListener.EMPTY;
            } else {
                resultProxy.delegate = resultListener;
            }
            StateListenerProxy stateProxy = core.stateProxy;
            AgentStateListener stateListener = config.stateListener;
            if (stateListener == null) {
                stateProxy.delegate = AgentStateListener.EMPTY;
            } else {
                stateProxy.delegate = stateListener;
            }
            EventListenerProxy eventProxy = core.eventProxy;
            AgentEventListener eventListener = config.eventListener;
            if (eventListener == null) {
                eventProxy.delegate = AgentEventListener.EMPTY;
            } else {
                eventProxy.delegate = eventListener;
            }
            // AID reuses the resolved URL and always runs with debug off.
            AIDInitParams params = new AIDInitParams();
            params.isDebug = false;
            params.url = config.url;
            (core.aidManager = AIDJniManager.getInstance()).init(params, core.aidCallback);
            CommandDispatcher dispatcher = CommandDispatcher.Holder.instance;
            // These sixteen names must match the unregister list in destroy one for one. A name
            // left out there stays bound to this delegate after teardown.
            dispatcher.register("requestRoute", agentDelegate.routeCommandHandler);
            dispatcher.register("doAction", agentDelegate.doActionCommandHandler);
            dispatcher.register("selectPoiWorkflow", agentDelegate.selectPoiWorkFlowHandler);
            dispatcher.register("changeEndPoiInNavi", agentDelegate.changeEndPoiHandler);
            dispatcher.register("addViaPoiInNavi", agentDelegate.addViaPoiHandler);
            dispatcher.register("selectPoiInNavi", agentDelegate.selectPoiInNaviHandler);
            dispatcher.register("changeOrViaPoi", agentDelegate.changeOrViaPoiHandler);
            dispatcher.register("selectPoi", agentDelegate.selectPoiHandler);
            dispatcher.register("accept", agentDelegate.acceptCommandHandler);
            dispatcher.register("refuse", agentDelegate.refuseCommandHandler);
            dispatcher.register("setAutoListen", agentDelegate.setAutoListenHandler);
            dispatcher.register("requestGuideInfo", agentDelegate.requestGuideInfoHandler);
            dispatcher.register("breakSession", agentDelegate.breakSessionHandler);
            dispatcher.register("searchPoi", agentDelegate.searchPoiHandler);
            dispatcher.register("routeSearch", agentDelegate.routeSearchHandler);
            dispatcher.register("exitNavi", agentDelegate.exitNaviHandler);
            agentDelegate.prepare();
            SessionMarker agentNaviDelegate = agentDelegate.naviClientDelegate;
            MyNaviListener agentNaviListener = agentDelegate.naviListener;
            ((NaviClientDelegate) agentNaviDelegate).naviListenerFanout.listeners.add(agentNaviListener);
            LinkSession agentLinkSession = agentDelegate.linkClientDelegate;
            AMapNaviStateCallback callback = agentDelegate.naviStateCallback;
            LinkClientDelegate agentLinkDelegate = (LinkClientDelegate) agentLinkSession;
            // Lets the link delegate pass navi state to the agent. destroy sets it back to null.
            agentLinkDelegate.naviStateCallback = callback;
            AgentLinkListener linkListener = new AgentLinkListener(agentDelegate);
            agentLinkDelegate.listeners.add(linkListener);
            // The same logger goes to the delegate and to the static LogHolder.logger. An init on
            // another AMapApi instance replaces the static one.
            LogHolder.logger = agentDelegate.logger = context.getLoggerManager();
            agentClient = new AgentClient(agentClientDelegate);
        }
        // This block runs on every init call, unlike the guarded blocks above. A failure here is
        // only logged, and the clients built above stay in place.
        try {
            StatisticsEntity entity = new StatisticsEntity(context.getContext(), "agent", "1.1.40", "Agent-Android-001");
            JSONObject exinfo = new JSONObject();
            exinfo.put("adiu", DeviceInfo.q(context.getContext()));
            entity.f(exinfo.toString());
            StatisticsManager.c(entity, context.getContext());
        } catch (JSONException | AMapCoreException e) {
            context.getLoggerManager().logE("AMapApi", "init");
        }
    }

    /**
     * Tears down the agent first, because its listeners live inside the navi and link delegates,
     * then navi, then link. The client and delegate fields keep their values, so a later init
     * finds them non-null and builds nothing new.
     */
    public void destroy() {
        if (agentClientDelegate != null) {
            AgentClientDelegate agentDelegate = (AgentClientDelegate) agentClientDelegate;
            ((LinkClientDelegate) agentDelegate.linkClientDelegate).naviStateCallback = null;
            SessionMarker agentNaviDelegate = agentDelegate.naviClientDelegate;
            MyNaviListener agentNaviListener = agentDelegate.naviListener;
            ((NaviClientDelegate) agentNaviDelegate).naviListenerFanout.listeners.remove(agentNaviListener);
            CommandDispatcher dispatcher = CommandDispatcher.Holder.instance;
            dispatcher.unregister("requestRoute");
            dispatcher.unregister("doAction");
            dispatcher.unregister("selectPoiWorkflow");
            dispatcher.unregister("changeEndPoiInNavi");
            dispatcher.unregister("addViaPoiInNavi");
            dispatcher.unregister("selectPoiInNavi");
            dispatcher.unregister("changeOrViaPoi");
            dispatcher.unregister("selectPoi");
            dispatcher.unregister("accept");
            dispatcher.unregister("refuse");
            dispatcher.unregister("setAutoListen");
            dispatcher.unregister("requestGuideInfo");
            dispatcher.unregister("breakSession");
            dispatcher.unregister("searchPoi");
            dispatcher.unregister("routeSearch");
            dispatcher.unregister("exitNavi");
            AgentCore core = agentDelegate.engine.core;
            core.aidManager.destroy();
            core.aidManager = null;
            core.resultProxy.delegate = AgentResultListener.EMPTY;
            core.stateProxy.delegate = AgentStateListener.EMPTY;
            core.eventProxy.delegate = AgentEventListener.EMPTY;
            core.currentTask = null;
            core.config = null;
        }
        if (naviClientDelegate != null) {
            NaviClientDelegate naviDelegate = (NaviClientDelegate) naviClientDelegate;
            NaviListenerFanout naviListeners = naviDelegate.naviListenerFanout;
            MyNaviListener naviListener = naviDelegate.naviListener;
            naviListeners.listeners.remove(naviListener);
            NaviListenerFanout naviFanout = naviDelegate.naviListenerFanout;
            AMapNavi amapNavi = naviFanout.amapNavi;
            if (amapNavi != null) {
                amapNavi.removeAMapNaviListener(naviFanout);
            }
            ViewListenerFanout viewListeners = naviDelegate.viewListenerFanout;
            AMapNaviViewListener viewListener = naviDelegate.viewListener;
            viewListeners.listeners.remove(viewListener);
            AMapNaviView amapNaviView = naviDelegate.viewListenerFanout.naviView;
            if (amapNaviView != null) {
                amapNaviView.setAMapNaviViewListener(null);
            }
            naviDelegate.callback = null;
        }
        if (linkClientDelegate != null) {
            LinkClientDelegate linkDelegate = (LinkClientDelegate) linkClientDelegate;
            // Cancels the pending scheduled task and marks the link delegate stopped.
            linkDelegate.handler.removeCallbacks(linkDelegate.scheduledTask);
            linkDelegate.running = false;
            LinkManager linkManager = linkDelegate.linkManager;
            if (linkManager != null) {
                // Clears the listeners of the shared manager and drops LinkManager.instance for
                // every AMapApi in the process. The next init creates a new LinkManager with that
                // call's key.
                linkManager.listeners.clear();
                if (LinkManager.instance != null) {
                    LinkManager.instance = null;
                }
            }
            // Pairs with the register call in init. Without it, the delegate keeps receiving SDK
            // log entries.
            LinkSdkLogManager.unregisterLogListener(linkDelegate);
        }
        if (messagePackageDelegate != null) {
            NaviDataConverter converter = (NaviDataConverter) messagePackageDelegate;
        }
    }
}
