/*
 * Entry point of the agent SDK. create hands out instances, init builds and wires a data converter
 * plus navigation, link and agent clients, and destroy unwinds that wiring. The navigation
 * delegate places fanout objects between AMapNavi or AMapNaviView and their listeners. The link
 * delegate attaches to the static AmapLinkManager.instance. The agent delegate receives both
 * delegates, fills its AgentCore proxies, starts the AID JNI manager and registers sixteen command
 * handlers on CommandDispatcher.
 */
package com.amap.llm.agent.api;

import app.command.CommandResultListener;
import app.command.LogSink;
import app.command.NavigationParams;
import app.command.SettingsHolder;
import app.command.ClientConfig;
import app.command.CommandDispatcher;
import app.navi.agent.AgentClientDelegate;
import app.navi.agent.LogForwarder;
import app.navi.agent.RouteEndpointTracker;
import app.navi.agent.ClientMarker;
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
import app.agent.session.InfoProvider;
import app.agent.session.Logger;
import app.agent.session.RequestSender;
import app.navi.interactive.InteractiveDataManager;
import app.navi.interactive.PoiDataConverter;
import app.link.AmapLinkManager;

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

public class AMapApi {
    private AMapApi() {
    }

    /**
     * Every call gives a new instance. Instances share AmapLinkManager.instance, the CommandDispatcher
     * and the AID manager, so destroy on one also affects the others.
     */
    public static AMapApi create() {
        return new AMapApi();
    }

    private AgentClient agentClient;
    private NaviClient naviClient;
    private LinkClient linkClient;
    /**
     * These delegates are typed by interfaces, but init and destroy cast them to
     * AgentClientDelegate, LinkSession's LinkClientDelegate, NaviClientDelegate and
     * NaviDataConverter. Each field must therefore only ever hold its concrete class.
     */
    private ClientMarker agentClientDelegate;
    private LinkSession linkClientDelegate;
    private SessionMarker naviClientDelegate;
    private NaviEventMarker messagePackageDelegate;

    /**
     * Each getter returns null until init has created the matching client on this instance.
     */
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
     * Static, and tied to no instance. A null context, or a null or empty key, makes it return
     * without calling AuthConfigManager.X. Otherwise it passes the application context rather than
     * the context it was given.
     */
    public static void setApiKey(final Context context, final String apiKey) {
        if (context != null && !TextUtils.isEmpty(apiKey)) {
            AuthConfigManager.X(context.getApplicationContext(), apiKey);
        }
    }

    /**
     * Each block is guarded by its own field, so a second init on one instance creates nothing new
     * and only repeats the statistics report. The blocks run in dependency order, because later
     * blocks read delegates that earlier ones built.
     */
    public void init(final AMapContext context) {
        // The converter is built first because the navigation block stores it as the navi
        // delegate's dataBridge.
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
            if (naviDelegate.getNaviEnv().amapNaviView != null) {
                // routeCache is a single fanout that registers itself once with AMapNavi and
                // forwards to its listeners list. That list receives the delegate's listener here
                // and the agent's listener later, so one SDK registration feeds both.
                NaviListenerFanout naviFanout = naviDelegate.routeCache;
                AMapNavi amapNavi = naviDelegate.getNaviEnv().amapNavi;
                naviFanout.navi = amapNavi;
                if (amapNavi != null) {
                    amapNavi.addAMapNaviListener(naviFanout);
                }
                NaviListenerFanout naviListeners = naviDelegate.routeCache;
                MyNaviListener naviListener = naviDelegate.naviListener;
                naviListeners.listeners.add(naviListener);
                // The view takes a single listener through a setter, so the statusTracker fanout
                // is installed as that one listener and forwards to its own list.
                ViewListenerFanout viewFanout = naviDelegate.statusTracker;
                AMapNaviView amapNaviView = naviDelegate.getNaviEnv().amapNaviView;
                viewFanout.naviView = amapNaviView;
                if (amapNaviView != null) {
                    amapNaviView.setAMapNaviViewListener(viewFanout);
                }
                ViewListenerFanout viewListeners = naviDelegate.statusTracker;
                AMapNaviViewListener viewListener = naviDelegate.naviViewListener;
                viewListeners.listeners.add(viewListener);
            }
            ((NaviClientDelegate) naviClientDelegate).dataBridge = messagePackageDelegate;
            naviClient = new NaviClient(naviClientDelegate);
        }
        if (linkClient == null) {
            LinkClientDelegate linkDelegate = new LinkClientDelegate(context);
            linkClientDelegate = linkDelegate;
            // init here only sets a one-time flag. Registering linkDelegate as a LogListener sends
            // SDK log calls to it until destroy unregisters it.
            LinkSdkLogManager.init(linkDelegate.agentContext.getContext());
            LinkSdkLogManager.registerLogListener(linkDelegate);
            // Double-checked creation of the shared LinkManager. The first init in the process
            // fixes its context and key. Later inits reuse it.
            if (linkDelegate.linkClient == null) {
                String key = AppInfo.j(context.getContext().getApplicationContext());
                if (AmapLinkManager.instance == null) {
                    synchronized (AmapLinkManager.class) {
                        if (AmapLinkManager.instance == null) {
                            AmapLinkManager.instance = new AmapLinkManager(context, key);
                        }
                    }
                }
                linkDelegate.linkClient = AmapLinkManager.instance;
                AmapLinkManager linkManager = linkDelegate.linkClient;
                // A new handler is built on every pass, so the contains check skips it only when
                // LinkEventHandler.equals matches a handler already on the shared manager.
                LinkEventHandler eventHandler = new LinkEventHandler(linkDelegate);
                if (!linkManager.listeners.contains(eventHandler)) {
                    linkManager.listeners.add(eventHandler);
                }
            }
            linkClient = new LinkClient(linkClientDelegate);
        }
        // This block needs naviClientDelegate and linkClientDelegate, which the blocks above have
        // set by now, either in this call or in an earlier init.
        if (agentClient == null) {
            AgentClientDelegate agentDelegate = new AgentClientDelegate(naviClientDelegate, linkClientDelegate);
            agentClientDelegate = agentDelegate;
            agentDelegate.aMapContext = context;
            ClientConfig.Builder builder = new ClientConfig.Builder();
            // TextUtils.isEmpty treats null and empty the same way. A getUrl() that returns either
            // one falls back to the built-in default endpoint.
            builder.url = TextUtils.isEmpty(context.getUrl()) ? "https://agent.example/rest/aiot/agent" : context.getUrl();
            builder.listener = agentDelegate.httpSender;
            builder.paramsProvider = agentDelegate.contextProvider;
            builder.logger = new LogForwarder(agentDelegate);
            SettingsHolder engine = agentDelegate.commandConverter;
            ClientConfig config = new ClientConfig(builder);
            AgentCore core = engine.agentCore;
            // The config is attached first because the three proxy delegates below are read from
            // it.
            core.config = config;
            // 未设置的监听器使用空实现
            RequestSender resultProxy = core.requestSender;
            CommandResultListener resultListener = config.listener;
            if (resultListener == null) {
                resultProxy.delegate = CommandResultListener.EMPTY;
            } else {
                resultProxy.delegate = resultListener;
            }
            InfoProvider stateProxy = core.infoProvider;
            NavigationParams stateListener = config.paramsProvider;
            if (stateListener == null) {
                stateProxy.delegate = NavigationParams.DEFAULT;
            } else {
                stateProxy.delegate = stateListener;
            }
            Logger eventProxy = core.logger;
            LogSink eventListener = config.logger;
            if (eventListener == null) {
                eventProxy.delegate = LogSink.NONE;
            } else {
                eventProxy.delegate = eventListener;
            }
            // The JNI manager gets the config's URL with debug off. Keeping it on core lets
            // destroy shut it down and clear the reference. core.jniObserver is passed to init as
            // its observer.
            AIDInitParams params = new AIDInitParams();
            params.isDebug = false;
            params.url = config.url;
            (core.jniManager = AIDJniManager.getInstance()).init(params, core.jniObserver);
            // destroy unregisters these same sixteen names one by one. A command added here needs
            // a matching unregister call with the identical string.
            CommandDispatcher dispatcher = CommandDispatcher.Holder.instance;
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
            core.outputListener = agentDelegate.queryCallback;
            // The agent's listener joins the same routeCache list as the navi delegate's own, so
            // both hear the single AMapNavi registration. The casts require the agent's navi and
            // link delegates to be those concrete classes.
            SessionMarker agentNaviDelegate = agentDelegate.naviController;
            MyNaviListener agentNaviListener = agentDelegate.naviListener;
            ((NaviClientDelegate) agentNaviDelegate).routeCache.listeners.add(agentNaviListener);
            LinkSession agentLinkSession = agentDelegate.agentChannel;
            AMapNaviStateCallback callback = agentDelegate.naviStateCallback;
            LinkClientDelegate agentLinkDelegate = (LinkClientDelegate) agentLinkSession;
            agentLinkDelegate.naviStateCallback = callback;
            RouteEndpointTracker linkListener = new RouteEndpointTracker(agentDelegate);
            agentLinkDelegate.routeGroupCallbacks.add(linkListener);
            // An init on another AMapApi instance keeps its own logger on its own delegate.
            agentDelegate.logger = context.getLoggerManager();
            // The field is static, so PoiDataConverter uses the logger assigned by the most recent
            // agent init across all instances.
            PoiDataConverter.logger = agentDelegate.logger;
            agentClient = new AgentClient(agentClientDelegate);
        }
        // Runs on every init call, even when all clients already exist. JSONException and
        // AMapCoreException are only logged with a fixed message, so a failed report does not stop
        // init.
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
     * Each block runs only if init built that delegate, so destroy before init does nothing. The
     * fields stay set, so a later init on this instance finds them non-null and skips every
     * creation block.
     */
    public void destroy() {
        if (agentClientDelegate != null) {
            AgentClientDelegate agentDelegate = (AgentClientDelegate) agentClientDelegate;
            ((LinkClientDelegate) agentDelegate.agentChannel).naviStateCallback = null;
            SessionMarker agentNaviDelegate = agentDelegate.naviController;
            MyNaviListener agentNaviListener = agentDelegate.naviListener;
            ((NaviClientDelegate) agentNaviDelegate).routeCache.listeners.remove(agentNaviListener);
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
            // The manager is destroyed and nulled only if present, so a second destroy skips this
            // step.
            AgentCore core = agentDelegate.commandConverter.agentCore;
            if (core.jniManager != null) {
                core.jniManager.destroy();
                core.jniManager = null;
            }
            // The proxies return to the empty defaults that init uses for unset listeners, and
            // config and outputListener are cleared. These core fields then no longer point at
            // this delegate's handlers.
            core.requestSender.delegate = CommandResultListener.EMPTY;
            core.infoProvider.delegate = NavigationParams.DEFAULT;
            core.logger.delegate = LogSink.NONE;
            core.outputListener = null;
            core.config = null;
        }
        if (naviClientDelegate != null) {
            NaviClientDelegate naviDelegate = (NaviClientDelegate) naviClientDelegate;
            NaviListenerFanout naviListeners = naviDelegate.routeCache;
            MyNaviListener naviListener = naviDelegate.naviListener;
            // The delegate's listener leaves the fanout list first. The fanout itself is then
            // unhooked from AMapNavi, but only when init stored one.
            naviListeners.listeners.remove(naviListener);
            NaviListenerFanout naviFanout = naviDelegate.routeCache;
            AMapNavi amapNavi = naviFanout.navi;
            if (amapNavi != null) {
                amapNavi.removeAMapNaviListener(naviFanout);
            }
            ViewListenerFanout viewListeners = naviDelegate.statusTracker;
            AMapNaviViewListener viewListener = naviDelegate.naviViewListener;
            viewListeners.listeners.remove(viewListener);
            AMapNaviView amapNaviView = naviDelegate.statusTracker.naviView;
            if (amapNaviView != null) {
                amapNaviView.setAMapNaviViewListener(null);
            }
            naviDelegate.callback = null;
        }
        if (linkClientDelegate != null) {
            LinkClientDelegate linkDelegate = (LinkClientDelegate) linkClientDelegate;
            // Handler.removeCallbacks drops any queued post of timeoutTask, so a pending timeout
            // does not fire after destroy.
            linkDelegate.handler.removeCallbacks(linkDelegate.timeoutTask);
            linkDelegate.naviActive = false;
            AmapLinkManager linkManager = linkDelegate.linkClient;
            if (linkManager != null) {
                // Clears every listener on the shared manager, including handlers added by other
                // instances. It then drops the static instance, so the next init that reaches the
                // link block builds a fresh manager.
                linkManager.listeners.clear();
                if (AmapLinkManager.instance != null) {
                    AmapLinkManager.instance = null;
                }
            }
            LinkSdkLogManager.unregisterLogListener(linkDelegate);
        }
        if (messagePackageDelegate != null) {
            NaviDataConverter converter = (NaviDataConverter) messagePackageDelegate;
        }
    }
}
