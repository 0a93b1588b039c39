/*
 * Holds the shared state of one AmapLink connection and sends JSON commands through it. Callbacks
 * stored here (result, navigation info and state, link state, taxi info, route groups) are read by
 * LinkEventHandler when link events arrive; that handler also sets naviActive, routeGroup and the
 * timeout. The connection's log lines are forwarded to the context's logger manager, each prefixed
 * with its tag and a one-letter level. A main-looper handler runs timeoutTask, which clears
 * naviActive once navigation data stops arriving.
 */
package app.navi.agent;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.command.CommandCallback;
import app.link.AmapLinkManager;
import com.amap.data.model.AMapNaviRouteGroup;
import com.amap.linksdk.client.logger.LogListener;
import com.amap.llm.agent.api.AMapContext;
import com.amap.llm.agent.api.AMapLinkStateCallback;
import com.amap.llm.agent.api.AMapNaviInfoCallback;
import com.amap.llm.agent.api.AMapNaviRouteGroupCallback;
import com.amap.llm.agent.api.AMapNaviStateCallback;
import com.amap.llm.agent.api.AMapTaxiInfoCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备连接客户端，负责发送命令并保存导航相关的各种回调。
 * <p>
 * 主要功能包括：
 * 1. 通过AmapLink客户端发送命令
 * 2. 保存导航信息、导航状态和连接状态的回调
 * 3. 管理出租车信息的回调
 * 4. 保存路线组信息及其回调
 * 5. 转发AmapLink的日志
 * </p>
 */
public class LinkClientDelegate implements LinkSession, LogListener {
    /**
     * Supplies the logger manager used by onLog, timeoutTask and LinkEventHandler.
     */
    public AMapContext agentContext;
    /**
     * Replaced on every sendCommand; LinkEventHandler reports status, progress and navigation stop
     * to it, and requestNaviData reuses it.
     */
    public CommandCallback pendingResult;
    /**
     * Copy-on-write, so a route-group dispatch loops over a snapshot even if callbacks are added
     * or removed meanwhile.
     */
    public List<AMapNaviRouteGroupCallback> routeGroupCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Latest non-null route group, stored by LinkEventHandler.onUpdateRouteGroup before it
     * notifies routeGroupCallbacks.
     */
    public AMapNaviRouteGroup routeGroup;
    public AmapLinkManager linkClient;
    public volatile AMapTaxiInfoCallback taxiInfoCallback;
    public final Object lock = new Object();

    /**
     * LinkEventHandler.onMessage casts this to StructuredInfoRequest and matches incoming
     * responses against its requestId.
     */
    public RequestContext request;  // 当前请求上下文
    public AMapNaviInfoCallback naviInfoCallback;

    public AMapLinkStateCallback linkStateCallback;
    public AMapNaviStateCallback naviStateCallback;
    
    // 是否处于导航中
    public volatile boolean naviActive = false;

    /**
     * 构造函数，保存地图上下文。
     *
     * @param agentContext 地图上下文，提供日志管理器等依赖项
     */
    public LinkClientDelegate(AMapContext agentContext) {
        this.agentContext = agentContext;
    }

    /**
     * 保存结果回调，并通过AmapLink客户端发送字符串命令。
     * <p>
     * 若AmapLink客户端尚未创建，则不发送命令。
     * </p>
     *
     * @param commandStr    需要发送的字符串格式命令内容
     * @param agentCallback Agent结果回调接口，用于接收命令执行的进度和结果
     */
    public void sendCommand(String commandStr, CommandCallback agentCallback) {
        // Stored before the null check, so the callback becomes current even when no command is
        // sent.
        pendingResult = agentCallback;
        if (linkClient != null && linkClient.linkClient != null) {
            linkClient.linkClient.execute(commandStr);
        }
    }

    /**
     * 发送命令到设备以请求导航信息。
     * <p>
     * 该方法通过调用 {@code sendCommand} 来发送一个特定类型的命令，该命令包含请求码2和随机生成的请求ID，
     * 并沿用当前的结果回调。
     *
     * @throws RuntimeException 当JSON处理失败时抛出异常
     */
    public void requestNaviData() {
        // Builds e.g. {"cmd":2,"requestId":550000}; the id is new on each call.
        JSONObject command = new JSONObject();
        try {
            command.put("cmd", 2);
            command.put("requestId", randomRequestId());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        sendCommand(command.toString(), pendingResult);
    }

    /**
     * 生成一个随机的请求ID
     * 
     * @return 返回一个包含6位数字的随机ID，范围在100000到999999之间
     */
    public final int randomRequestId() {
        // Math.random() lies in [0,1), so the product is 0 to 899999 after truncation; adding
        // 100000 gives 100000 to 999999, e.g. 0.5 gives 450000 + 100000 = 550000.
        return (int) (Math.random() * 900000) + 100000; // 生成一个随机的请求ID
    }

    /**
     * 接收包含日志内容的回调信息。
     *
     * <p>当需要记录日志时，调用此方法并传入相关信息。</p>
     *
     * @param level   日志级别，表示日志的重要程度，如DEBUG、INFO等。
     * @param tag     日志标签，通常用于标识日志来源或分类。
     * @param message 日志的具体内容，描述发生的事件或状态。
     * @param e       异常对象，如果日志与异常相关，则提供异常信息；否则可以为null。
     */
    @Override
    public void onLog(LogListener.LogLevel level, String tag, String message, Throwable e) {
        String levelStr;

        // Levels not listed below map to "V".
        switch (level) {
            case INFO:
                levelStr = "I";
                break;
            case DEBUG:
                levelStr = "D";
                break;
            case WARN:
                levelStr = "W";
                break;
            case ERROR:
                levelStr = "E";
                break;
            default:
                levelStr = "V";
                break;
        }

        // With an exception, the stack trace is logged as its own entry before the message, both
        // as "[tag] L text", e.g. "[net] W timeout".
        if (e != null) {
            agentContext.getLoggerManager().onLog(level.getValue(), "[" + tag + "] " + levelStr + " " + Log.getStackTraceString(e));
        }

        agentContext.getLoggerManager().onLog(level.getValue(), "[" + tag + "] " + levelStr + " " + message);
    }

    /**
     * Bound to the main looper, so timeoutTask always runs on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    // 导航数据超时后重置导航状态
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            agentContext.getLoggerManager().logD("LinkClientDelegate", "Navigation data timeout, calling onStopNavi.");
            // Does nothing beyond logging unless navigation was marked active.
            if (naviActive) {
                naviActive = false;
                if (naviStateCallback != null) {
                }
            }
        }
    };
}
