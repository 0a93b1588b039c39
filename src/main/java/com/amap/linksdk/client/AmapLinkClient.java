/*
 * Connects this app over AIDL to a service inside the package AMAP_PACKAGE, authenticates, sends
 * JSON commands and receives JSON data pushed back. connect() validates the API key on a
 * background thread, then on the main thread bindAmapService() checks the target package and
 * binds. onServiceConnected stores the control interface, and performAuthentication() fetches a
 * token; on success notifyConnected() registers the callback stub. Data arrives as inline JSON, as
 * a chunked transfer tracked in transfers, or through a shared-memory descriptor, and all three
 * reach dispatchData(), which decrypts when flagged and hands a JSONObject to the one listener
 * stored under "data". execute() adds the token and a session id to each command, and a
 * main-thread task built by setReconnectConfig() rebinds on an interval after unexpected loss or
 * failed binds.
 */
package com.amap.linksdk.client;

import app.auth.ApiKeyValidator;
import data.util.JsonStreamReader;
import data.util.SecureAidlCodec;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.JsonReader;

import com.amap.linksdk.aidldefine.ILinkSdkCallback;
import com.amap.linksdk.aidldefine.ILinkSdkControl;
import com.amap.linksdk.client.listener.AmapLinkDataListener;
import com.amap.linksdk.client.listener.ConnectionListener;
import com.amap.linksdk.client.logger.LinkSdkLogManager;
import com.amap.linksdk.client.logger.LogMigrationHelper;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高德地图 AIDL 通信客户端。
 * 封装了绑定高德地图服务、身份确认、数据收发等底层 AIDL 通信细节。
 */
public class AmapLinkClient {

    private static final String TAG = "AmapLinkClient";

    /** 高德地图的包名 */
    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    /** 高德地图服务的完整类名 */
    private static final String AMAP_SERVICE = "com.amap.bundle.wearable.connect.glass.AmapLinkService";

    /** 应用上下文，用于绑定服务 */
    public final Context appContext;

    /** AIDL 控制服务接口，用于与高德地图应用通信 */
    public ILinkSdkControl controlService = null;

    /** 连接状态标志 */
    public boolean connected = false;

    /** 连接状态监听器 */
    public ConnectionListener connectionListener;

    /** 数据回调监听器映射表 */
    public final Map<String, AmapLinkDataListener> dataListeners = new ConcurrentHashMap<>();

    /**
     * Posts failure notices and the delayed activateServiceOnly() starts to the main looper, so
     * listener callbacks from those paths run on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /** API Key */
    public String apiKey;

    /** 是否启用自动重连 */
    public boolean reconnectEnabled = false;
    /** 最大重连次数 */
    public int maxReconnectAttempts = 5;
    /** 重连间隔（秒） */
    public int reconnectIntervalSeconds = 2;
    /** 当前重连次数 */
    public int reconnectAttempts = 0;
    /** 是否正在重连 */
    public final AtomicBoolean reconnecting = new AtomicBoolean(false);
    /**
     * Stays null until setReconnectConfig(true, ...) creates it together with reconnectTask;
     * startReconnect() posts to it whenever reconnectEnabled is true, so reconnect is expected to
     * be enabled through that method.
     */
    public Handler reconnectHandler;
    /**
     * Self-rescheduling runnable: each run makes one bind attempt and reposts itself, and
     * stopReconnect() removes pending runs by this same reference.
     */
    public Runnable reconnectTask;

    /** 是否是用户主动断开 */
    public volatile boolean userDisconnecting = false;

    /**
     * Set by performAuthentication() from the token field of the authenticate reply's data object;
     * read and written under tokenLock.
     */
    public String token;            // 鉴权令牌
    /**
     * Compared with System.currentTimeMillis(), so it is in epoch milliseconds; isTokenValid()
     * treats the token as stale five minutes before this time.
     */
    public long tokenExpiration;    // 令牌过期时间
    /**
     * token and tokenExpiration are written in one synchronized block, so a reader holding this
     * lock sees them as a matching pair.
     */
    public final Object tokenLock = new Object(); // 令牌访问锁
    /**
     * Renewed by generateSessionId() on every bind attempt that reaches bindService and by
     * execute() after an hour; cleared on disconnect so the next execute() starts a fresh one.
     */
    public String sessionId;        // 会话ID
    /**
     * Creation time of sessionId, used by execute() to decide when the one-hour session has run
     * out.
     */
    public long sessionStartTime;   // 会话开始时间

    /** 分块传输会话状态：transferId -> State */
    public final Map<String, TransferState> transfers = new ConcurrentHashMap<>();

    /**
     * Holds the pieces of one chunked transfer: begin_transfer creates it with a fixed number of
     * slots, each chunk_data fills one empty slot, and end_transfer assembles the text and removes
     * it from transfers. Only totalChunks sizes the slots; the id and total size passed in are not
     * kept.
     */
    public static class TransferState {
        public int totalChunks;
        public byte[][] chunks;
        /**
         * Counts distinct slots filled; out-of-range and repeated indices are rejected before it
         * grows, so reaching totalChunks means every slot holds data.
         */
        public int receivedChunks;
        public long startTime;
        /**
         * Set by handleChunkData() when the last missing slot arrives; assemble() and
         * handleEndTransfer() both refuse to proceed while it is false.
         */
        public boolean complete;

        public TransferState(String transferId, int totalChunks, int totalSize) {
            this.totalChunks = totalChunks;
            // One null entry per expected chunk; a null entry marks a chunk not yet received.
            this.chunks = new byte[totalChunks][];
            this.receivedChunks = 0;
            this.complete = false;
            // Used only to compute the duration that handleEndTransfer() logs.
            this.startTime = System.currentTimeMillis();
        }

        /**
         * Concatenates the slots in index order and decodes the result as UTF-8, returning null
         * while incomplete or on any error. Example: slots of 3, 4 and 2 bytes give a 9-byte
         * array, with the second slot copied at offset 3 and the third at offset 7.
         */
        public String assemble() {
            if (complete == false) return null;
            try {
                int total = 0;
                // A first pass sizes the merged array exactly; null slots are skipped in both
                // passes so the offsets stay consistent.
                for (byte[] c : chunks) if (c != null) total += c.length;
                byte[] merged = new byte[total];
                int off = 0;
                for (byte[] c : chunks) {
                    if (c != null) {
                        System.arraycopy(c, 0, merged, off, c.length);
                        off += c.length;
                    }
                }
                // Decoding only after all bytes are joined keeps a multi-byte UTF-8 character that
                // was split across two chunks intact.
                return new String(merged, StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * 创建 AmapLinkClient 实例。
     *
     * @param context 应用上下文。若传入 Activity，内部会自动转换为 ApplicationContext。
     * @param apiKey  高德开放平台 API Key
     */
    public AmapLinkClient(Context context, String apiKey) {
        // serviceConnection is bound and later unbound through this same context, which is
        // required for the system to match the two calls.
        appContext = context.getApplicationContext();
        this.apiKey = apiKey;

        // 初始化日志管理器
        LinkSdkLogManager.init(context);
        LogMigrationHelper.i(TAG, "AmapLinkClient初始化完成");
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    /**
     * Stores the listener under the single key "data", replacing any earlier one. When already
     * connected it also registers the shared callback stub with the service; otherwise it returns
     * true and registration happens later in notifyConnected(). A false return after a failed
     * remote call still leaves the listener stored locally.
     */
    public boolean registerDataListener(AmapLinkDataListener listener) {
        if (listener == null) {
            LogMigrationHelper.e(TAG, "监听器不能为空");
            return false;
        }
        dataListeners.put("data", listener);
        if (connected && controlService != null) {
            try {
                if (!controlService.registerListener(callback)) {
                    LogMigrationHelper.e(TAG, "注册导航信息监听器失败");
                    return false;
                }
                return true;
            } catch (RemoteException e) {
                LogMigrationHelper.e(TAG, "注册监听器异常: " + e.getMessage(), e);
                return false;
            }
        }
        return true;
    }

    /**
     * Removes whatever listener is stored under "data"; the argument is only checked for null, not
     * compared. When connected it also unregisters the callback stub on the service side and
     * returns that call's result.
     */
    public boolean unregisterDataListener(AmapLinkDataListener listener) {
        if (listener == null) {
            LogMigrationHelper.e(TAG, "监听器不能为空");
            return false;
        }
        dataListeners.remove("data");
        if (connected && controlService != null) {
            try {
                return controlService.unregisterListener(callback);
            } catch (RemoteException e) {
                LogMigrationHelper.e(TAG, "取消注册监听器异常: " + e.getMessage(), e);
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the connected field, this makes a live ping round trip; a RemoteException, as when
     * the service process has died, yields false.
     */
    public boolean isConnected() {
        if (!connected || controlService == null) return false;
        try {
            return controlService.ping();
        } catch (RemoteException e) {
            LogMigrationHelper.e(TAG, "检查连接状态异常: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Returns true in every case, because the outcome arrives later through connectionListener:
     * the key is validated on a new thread, and on the main thread either onConnectionFailed(200,
     * ...) fires or bindAmapService() starts the bind. An already-connected client returns at once
     * without validating again.
     */
    public boolean connect() {
        if (connected) {
            LogMigrationHelper.d(TAG, "服务已连接");
            return true;
        }
        // Cleared so that a later loss of the service counts as unexpected and
        // onServiceDisconnected starts reconnecting.
        userDisconnecting = false;
        LogMigrationHelper.d(TAG, "开始连接服务，当前应用包名: " + appContext.getPackageName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiKeyValidator validator = new ApiKeyValidator(appContext, apiKey);
                    String result = validator.validate();
                    final boolean isValid = ApiKeyValidator.isValidResponse(result);
                    // Moves back to the main looper so bindAmapService() and the listener run
                    // there rather than on the validation thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isValid) {
                                LogMigrationHelper.e(TAG, "API Key 校验失败，不进行服务连接");
                                if (connectionListener != null) {
                                    connectionListener.onConnectionFailed(200, "API Key 无效");
                                }
                            } else {
                                LogMigrationHelper.d(TAG, "API Key 校验成功，继续连接服务");
                                bindAmapService();
                            }
                        }
                    });
                } catch (Exception e) {
                    LogMigrationHelper.e(TAG, "API Key 验证异常", e);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (connectionListener != null) {
                                connectionListener.onConnectionFailed(200, "API Key 验证异常");
                            }
                        }
                    });
                }
            }
        }).start();
        return true;
    }

    public final boolean bindAmapService() {
        // Checks run in order: a non-blank API key (failure code 200), a resolvable service
        // component (code 100), then an enabled package (code 102), and only then the bind. The
        // reconnect task also calls this method on each attempt.
        if (apiKey == null || TextUtils.isEmpty(apiKey.trim())) {
            connectionListener.onConnectionFailed(200, ErrorCode.getErrorMessage(200));
            LogMigrationHelper.e(TAG, "[api] 未设置api key");
            return false;
        }
        // This branch reports code 100 and never calls startReconnect(); the package must be
        // installed before any polling begins.
        if (!isAmapInstalled()) {
            LogMigrationHelper.e(TAG, "[Auto Reconnect] 高德地图App未安装，停止重连。");
            // Posted rather than called so the listener runs on the main thread on this path as
            // well.
            mainHandler.post(this::notifyConnectionFailed100); // 提交到主线程
            return false;
        }

        // 应用已安装，检查应用是否处于正常状态（启用状态）
        PackageManager pm = appContext.getPackageManager();
        // Ends false only when the package is disabled, its info lookup fails, or the process
        // probe throws; every other path reaches the fallback that sets it true.
        boolean canConnect = false;

        try {
            // 方法1：检查应用是否已启用
            android.content.pm.ApplicationInfo appInfo = pm.getApplicationInfo(AMAP_PACKAGE, 0);
            // A disabled package skips the activity probes and leads straight to failure code 102
            // below.
            if (!appInfo.enabled) {
                canConnect = false;
            } else {
                // 方法2：尝试检查应用的进程状态
                android.app.ActivityManager am = (android.app.ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                // A miss here is not a failure; the usage-stats probe and then the optimistic
                // fallback follow.
                java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

                if (processes != null) {
                    for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
                        // Only a process whose name equals the package name matches, so a
                        // secondary process named with a ":suffix" is not counted.
                        if (process.processName.equals(AMAP_PACKAGE)) {
                            canConnect = true;
                            LogMigrationHelper.d(TAG, "应用 " + AMAP_PACKAGE + " 正在运行（通过进程检测）");
                            break;
                        }
                    }
                }

                // 方法3：如果方法2没有检测到，尝试检查应用是否最近被使用过
                if (!canConnect) {
                    long endTime = System.currentTimeMillis();
                    // Window of 1000 * 60 * 5 = 300000 ms ending now.
                    long beginTime = endTime - 1000 * 60 * 5; // 5分钟内

                    try {
                        // Any exception from the usage-stats query is logged as a warning and the
                        // checks continue with canConnect unchanged.
                        android.app.usage.UsageStatsManager usm = (android.app.usage.UsageStatsManager)
                                appContext.getSystemService(Context.USAGE_STATS_SERVICE);
                        java.util.List<android.app.usage.UsageStats> stats =
                                usm.queryUsageStats(android.app.usage.UsageStatsManager.INTERVAL_DAILY, beginTime, endTime);

                        if (stats != null) {
                            for (android.app.usage.UsageStats stat : stats) {
                                if (stat.getPackageName().equals(AMAP_PACKAGE)) {
                                    // 应用最近5分钟内被使用过，应该可以连接
                                    long timeSinceUse = endTime - stat.getLastTimeUsed();
                                    // Example: last used 120000 ms ago gives 120000 < 300000, so
                                    // canConnect becomes true and "120" seconds is logged.
                                    if (timeSinceUse < 1000 * 60 * 5) { // 5分钟内
                                        canConnect = true;
                                        LogMigrationHelper.d(TAG, "应用 " + AMAP_PACKAGE + " 最近被使用（" +
                                                (timeSinceUse / 1000) + "秒前）");
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogMigrationHelper.w(TAG, "检查应用使用情况异常: " + e.getMessage());
                    }
                }

                // 方法4：如果以上方法都无法确定，假设可以连接（乐观策略）
                if (!canConnect) {
                    // With the package installed and enabled, the bind is tried even when neither
                    // probe saw activity, so the two probes above only change what is logged.
                    canConnect = true;
                    LogMigrationHelper.d(TAG, "应用 " + AMAP_PACKAGE + " 已安装且已启用，假设可以连接");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogMigrationHelper.e(TAG, "应用 " + AMAP_PACKAGE + " 未安装");
            canConnect = false;
        } catch (Exception e) {
            LogMigrationHelper.e(TAG, "检查应用状态异常: " + e.getMessage());
            canConnect = false;
        }

        // Reached only for a disabled package, a failed package lookup, or an exception thrown
        // outside the guarded usage-stats block.
        if (!canConnect) {
            LogMigrationHelper.d(TAG, "应用 " + AMAP_PACKAGE + " 不在运行或无法连接");
            LogMigrationHelper.e(TAG, "高德地图App未启动");
            mainHandler.post(this::notifyConnectionFailed102); // 提交到主线程
            // 如果配置了自动重连，启动轮询机制（注意：isAmapInstalled为true时才会走到这里）
            if (reconnectEnabled) {
                LogMigrationHelper.d(TAG, "应用已安装但未启动，启动轮询重连");
                // Only this branch and the bind failures below start polling; the not-installed
                // branch above does not.
                startReconnect();
            }
            return false;
        }

        // 应用已安装且可以连接，尝试绑定服务
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(AMAP_PACKAGE, AMAP_SERVICE));
        // Sends this app's package name to the service as the client_package extra.
        intent.putExtra("client_package", appContext.getPackageName());

        try {
            // A fresh session id is made before each bind, so execute() after connecting uses it
            // until it is an hour old.
            generateSessionId();
            // BIND_AUTO_CREATE lets the system create the service if needed; the result only says
            // whether the bind was accepted, and the interface arrives later in
            // onServiceConnected.
            boolean result = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            LogMigrationHelper.d(TAG, "绑定服务结果: " + result);

            // A refused bind starts polling only when reconnect is enabled; otherwise false is
            // returned with no listener call.
            if (!result && reconnectEnabled) {
                LogMigrationHelper.d(TAG, "绑定服务失败，启动轮询重连");
                startReconnect();
            }
            return result;
        } catch (Exception e) {
            LogMigrationHelper.e(TAG, "绑定服务异常: " + e.getMessage(), e);

            if (reconnectEnabled) {
                LogMigrationHelper.d(TAG, "绑定服务异常，启动轮询重连");
                startReconnect();
            }
            return false;
        }
    }

    /**
     * Counts the app as installed only if the exact service component resolves, so an installed
     * package without that service, or one the package manager does not expose to this app, counts
     * as not installed.
     */
    public final boolean isAmapInstalled() {
        PackageManager pm = appContext.getPackageManager();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(AMAP_PACKAGE, AMAP_SERVICE));

        List<ResolveInfo> services = pm.queryIntentServices(intent, 0);
        return services != null && !services.isEmpty();
    }

    /**
     * Pairs a random UUID string with its creation time; execute() compares that time to renew the
     * id after an hour.
     */
    public final void generateSessionId() {
        this.sessionId = java.util.UUID.randomUUID().toString();
        this.sessionStartTime = System.currentTimeMillis();
        LogMigrationHelper.d(TAG, "生成新会话ID: " + sessionId);
    }

    /**
     * The same instance is passed to bindService and unbindService, which the system needs to
     * identify the binding.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogMigrationHelper.d(TAG, "服务已连接");
            // Any reconnect loop is stopped first, so a pending run does not rebind while this
            // connection authenticates.
            stopReconnect();
            controlService = ILinkSdkControl.Stub.asInterface(service);
            // Set before authentication, so execute() and isConnected() treat the link as up even
            // if authentication then fails.
            connected = true;
            // Authentication is a synchronous remote call made on the main thread, where
            // onServiceConnected runs.
            performAuthentication(connectionListener);
        }

        // Runs when the service process goes away: clears the interface and session, notifies the
        // listener, and uses userDisconnecting to choose whether to reconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogMigrationHelper.e(TAG, "服务已断开");
            connected = false;
            controlService = null;
            SecureAidlCodec.purgeExpiredSessions();
            sessionId = null;

            if (connectionListener != null) {
                connectionListener.onDisconnected();
            }

            // 区分是用户主动断开还是服务意外断开
            if (!userDisconnecting) {
                LogMigrationHelper.d(TAG, "服务意外断开，尝试重连");
                startReconnect();
            } else {
                LogMigrationHelper.d(TAG, "服务主动断开，不启动重连");
            }

            // 重置标志
            userDisconnecting = false;
        }
    };

    /**
     * 统一处理认证逻辑
     */
    public final void performAuthentication(final ConnectionListener callback) {
        // Calls authenticate() on the service and expects JSON with status "success" and a data
        // object holding token and expiration. Empty, rejected, data-less or unparsable replies
        // report code 200, and a RemoteException reports 500. Failures go to callback when it is
        // non-null, otherwise to connectionListener.
        try {
            String result = controlService.authenticate();
            if (TextUtils.isEmpty(result)) {
                LogMigrationHelper.e(TAG, "认证结果为空");
                if (callback != null) {
                    callback.onConnectionFailed(200, "认证结果为空");
                } else if (connectionListener != null) {
                    connectionListener.onConnectionFailed(200, "认证结果为空");
                }
                return;
            }

            try {
                JSONObject authResult = new JSONObject(result);
                String status = authResult.optString("status");
                // Only the exact status "success" proceeds; a missing status reads as an empty
                // string from optString.
                if ("success".equals(status)) {
                    JSONObject data = authResult.optJSONObject("data");
                    if (data != null) {
                        synchronized (tokenLock) {
                            // optString and optLong give an empty token or zero expiry for missing
                            // fields, and isTokenValid() then reports false.
                            token = data.optString("token");
                            tokenExpiration = data.optLong("expiration");
                            LogMigrationHelper.d(TAG, "获取令牌成功");
                        }
                        // The token is stored before notifyConnected(), so the first execute()
                        // after onConnected sees it.
                        notifyConnected(callback);
                    } else {
                        LogMigrationHelper.e(TAG, "认证结果数据为空");
                        if (callback != null) {
                            callback.onConnectionFailed(200, "认证结果数据为空");
                        } else if (connectionListener != null) {
                            connectionListener.onConnectionFailed(200, "认证结果数据为空");
                        }
                    }
                } else {
                    String message = authResult.optString("message");
                    LogMigrationHelper.e(TAG, "认证失败: " + message);
                    if (callback != null) {
                        callback.onConnectionFailed(200, "认证失败");
                    } else if (connectionListener != null) {
                        connectionListener.onConnectionFailed(200, "认证失败");
                    }
                }
            } catch (JSONException e) {
                LogMigrationHelper.e(TAG, "解析认证结果异常", e);
                if (callback != null) {
                    callback.onConnectionFailed(200, "解析认证结果异常");
                } else if (connectionListener != null) {
                    connectionListener.onConnectionFailed(200, "解析认证结果异常");
                }
            }
        } catch (RemoteException e) {
            LogMigrationHelper.e(TAG, "调用认证方法异常", e);
            if (callback != null) {
                callback.onConnectionFailed(500, e.getMessage());
            } else if (connectionListener != null) {
                connectionListener.onConnectionFailed(500, e.getMessage());
            }
        }
    }

    /**
     * Reports false for a missing or empty token, and otherwise true only while more than five
     * minutes remain before tokenExpiration.
     */
    public final boolean isTokenValid() {
        synchronized(tokenLock) {
            if (token == null || token.isEmpty()) {
                return false;
            }
            // 提前5分钟更新令牌
            long currentTime = System.currentTimeMillis();
            // Example: with tokenExpiration 600000 ms after now, the cutoff is 600000 - 300000, so
            // the token counts as valid for another 300000 ms; with 240000 ms left it is already
            // invalid.
            return currentTime < tokenExpiration - 5 * 60 * 1000;
        }
    }

    /**
     * One stub instance is registered and unregistered with the service, so both calls must pass
     * this same object. Its methods run on a binder thread, and so do the listener calls made from
     * them.
     */
    public final ILinkSdkCallback callback = new ILinkSdkCallback.Stub() {
        @Override
        public void onAmapCallback(String jsonData) {
            LogMigrationHelper.d(TAG, "收到数据回调: 数据长度=" + (jsonData != null ? jsonData.length() : 0));

            AmapLinkDataListener listener = dataListeners.get("data");
            if (listener != null) {
                if (jsonData != null && !jsonData.isEmpty()) {
                    // 首先判断是否为分块传输相关消息
                    try {
                        // The message is parsed here only to read its type; text that fails to
                        // parse falls through to dispatchData(), which reports its own parse
                        // error.
                        JSONObject maybeChunk = new JSONObject(jsonData);
                        String type = maybeChunk.optString("type", "");

                        // Chunk control messages are consumed here and never reach dispatchData()
                        // directly; any other type, including none, is treated as a complete
                        // payload.
                        if ("begin_transfer".equals(type)) {
                            handleBeginTransfer(maybeChunk, listener);
                            return;
                        } else if ("chunk_data".equals(type)) {
                            handleChunkData(maybeChunk, listener);
                            return;
                        } else if ("end_transfer".equals(type)) {
                            handleEndTransfer(maybeChunk, listener);
                            return;
                        }
                    } catch (JSONException ignore) {
                        // 非分块消息，继续走正常流程
                    }

                    // 数据直接回调（已通过 onAmapCallback 传递的小数据）
                    dispatchData(jsonData, listener, 1);
                } else {
                    LogMigrationHelper.e(TAG, "收到空数据");
                    // Code 300 marks null or empty inline data.
                    listener.onError(300, "收到空数据");
                }
            } else {
                LogMigrationHelper.d(TAG, "没有找到数据监听器");
            }
        }

        // Shared-memory path: the metadata JSON gives dataLength, exactly that many bytes are read
        // from the descriptor, and the result is dispatched with flag 2.
        @Override
        public void onAmapCallbackWithFd(String metadata, ParcelFileDescriptor jsonFd) {
            LogMigrationHelper.d(TAG, "收到共享内存回调: 元数据=" + metadata);

            AmapLinkDataListener listener = dataListeners.get("data");
            if (listener != null) {
                if (jsonFd == null) {
                    LogMigrationHelper.e(TAG, "文件描述符为空");
                    listener.onError(402, "共享内存文件描述符为空");
                    return;
                }

                try {
                    // 首先解析元数据获取实际大小
                    JSONObject metaJson = new JSONObject(metadata);
                    String transferId = metaJson.optString("transferId", "");
                    // A missing dataLength reads as 0 and is rejected with 402 before any read.
                    int dataSize = metaJson.optInt("dataLength", 0);

                    LogMigrationHelper.d(TAG, "共享内存数据: transferId=" + transferId + ", size=" + dataSize);

                    if (dataSize <= 0) {
                        LogMigrationHelper.e(TAG, "无效的数据大小: " + dataSize);
                        listener.onError(402, "共享内存数据大小无效: " + dataSize);
                        return;
                    }

                    // 从共享内存读取实际数据长度
                    String result = readSharedMemory(jsonFd, dataSize);

                    if (result != null) {
                        dispatchData(result, listener, 2);
                    } else {
                        LogMigrationHelper.e(TAG, "从共享内存读取数据失败");
                        listener.onError(402, "从共享内存读取数据失败");
                    }
                } catch (JSONException e) {
                    LogMigrationHelper.e(TAG, "解析元数据异常: " + e.getMessage(), e);
                    listener.onError(403, "解析元数据异常: " + e.getMessage());
                } finally {
                    try {
                        jsonFd.close();
                    } catch (IOException e) {
                        LogMigrationHelper.e(TAG, "关闭文件描述符异常: " + e.getMessage(), e);
                    }
                }
            } else {
                LogMigrationHelper.d(TAG, "没有找到数据监听器");
            }
        }
    };

    /**
     * 处理开始传输通知
     */
    public final void handleBeginTransfer(JSONObject meta, AmapLinkDataListener listener) {
        // Creates a TransferState under transferId after checking the counts; getString and getInt
        // throw JSONException for a missing or mistyped field, which is reported as 403.
        try {
            String transferId = meta.getString("transferId");
            int totalChunks = meta.getInt("totalChunks");
            int totalSize = meta.getInt("totalSize");

            LogMigrationHelper.d(TAG, "开始分块传输: ID=" + transferId + ", 总块数=" + totalChunks + ", 总大小=" + totalSize);

            // Every chunk must carry at least one byte, so more chunks than bytes is rejected.
            // Example: totalChunks 4 with totalSize 3 fails, while 4 with 4096 passes.
            if (totalChunks <= 0 || totalSize <= 0 || totalChunks > totalSize) {
                LogMigrationHelper.e(TAG, "分块传输参数无效: 总块数=" + totalChunks + ", 总大小=" + totalSize);
                listener.onError(403, "分块传输参数无效");
                return;
            }

            TransferState state = new TransferState(transferId, totalChunks, totalSize);
            // A repeated transferId replaces the earlier state and discards any chunks it had
            // received.
            transfers.put(transferId, state);

        } catch (JSONException e) {
            LogMigrationHelper.e(TAG, "解析分块传输开始通知失败: " + e.getMessage(), e);
            listener.onError(403, "解析分块传输开始通知失败");
        }
    }

    /**
     * 处理分块数据
     */
    public final void handleChunkData(JSONObject chunk, AmapLinkDataListener listener) {
        // Decodes the base64 payload and stores it in its slot. A chunk for an unknown transferId
        // reports 403, while an out-of-range or already-filled index is only logged, with no
        // onError call.
        try {
            String transferId = chunk.getString("transferId");
            int chunkIndex = chunk.getInt("chunkIndex");
            String base64 = chunk.getString("data");

            TransferState state = transfers.get(transferId);
            if (state == null) {
                LogMigrationHelper.e(TAG, "收到未知传输ID的分块数据: " + transferId);
                listener.onError(403, "收到未知传输ID的分块数据");
                return;
            }

            byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
            boolean stored = false;
            // Rejects negative, too-large and already-filled indices, so a repeated chunk neither
            // overwrites the first copy nor counts twice. Example: with totalChunks 3, index 3 is
            // out of range, and index 1 sent twice counts once.
            if (chunkIndex >= 0 && chunkIndex < state.totalChunks && state.chunks[chunkIndex] == null) {
                state.chunks[chunkIndex] = bytes;
                state.receivedChunks++;
                // Because only empty slots are counted, reaching totalChunks means every slot is
                // filled.
                if (state.receivedChunks == state.totalChunks) {
                    state.complete = true;
                }
                stored = true;
            }

            if (!stored) {
                LogMigrationHelper.e(TAG, "设置分块数据失败: transferId=" + transferId + ", chunkIndex=" + chunkIndex);
                return;
            }

            LogMigrationHelper.d(TAG, "收到分块数据: ID=" + transferId + ", 块索引=" + chunkIndex +
                    ", 进度=" + state.receivedChunks + "/" + state.totalChunks);

        } catch (JSONException e) {
            LogMigrationHelper.e(TAG, "解析分块数据失败: " + e.getMessage(), e);
            listener.onError(403, "解析分块数据失败");
        }
    }

    /**
     * 处理结束传输通知
     */
    public final void handleEndTransfer(JSONObject meta, AmapLinkDataListener listener) {
        // Finishes a transfer: a non-success status or missing chunks report 401, a failed
        // assembly 403, and success dispatches with flag 3. Each of those paths removes the state,
        // while an unknown transferId or a parse error leaves transfers unchanged.
        try {
            String transferId = meta.getString("transferId");
            String endStatus = meta.optString("status", "");

            TransferState state = transfers.get(transferId);
            if (state == null) {
                LogMigrationHelper.e(TAG, "收到未知传输ID的结束通知: " + transferId);
                listener.onError(403, "收到未知传输ID的结束通知");
                return;
            }

            // The status must be exactly "success"; a missing status reads as an empty string and
            // fails.
            if (!"success".equals(endStatus)) {
                LogMigrationHelper.e(TAG, "分块传输失败: " + endStatus);
                listener.onError(401, "分块传输失败: " + endStatus);
                transfers.remove(transferId);
                return;
            }

            if (!state.complete) {
                LogMigrationHelper.e(TAG, "分块传输未完成就收到结束通知: " + state.receivedChunks + "/" + state.totalChunks);
                listener.onError(401, "分块传输未完成");
                transfers.remove(transferId);
                return;
            }

            String jsonData = state.assemble();
            if (jsonData == null) {
                LogMigrationHelper.e(TAG, "组装分块数据失败");
                listener.onError(403, "组装分块数据失败");
                transfers.remove(transferId);
                return;
            }

            long duration = System.currentTimeMillis() - state.startTime;
            LogMigrationHelper.d(TAG, "分块传输完成: ID=" + transferId + ", 总大小=" + jsonData.length() +
                    " 字节, 耗时=" + duration + "ms");

            dispatchData(jsonData, listener, 3);
            transfers.remove(transferId);
        } catch (JSONException e) {
            LogMigrationHelper.e(TAG, "解析分块传输结束通知失败: " + e.getMessage(), e);
            listener.onError(403, "解析分块传输结束通知失败");
        }
    }

    /**
     * 从共享内存读取数据
     *
     * @param fd 文件描述符
     * @param dataSize 实际数据大小（从元数据中获取）
     * @return 读取的字符串，失败则返回null
     */
    public final String readSharedMemory(ParcelFileDescriptor fd, int dataSize) {
        // Reads dataSize bytes from offset 0 through SecureAidlCodec and returns null on a null
        // read or any exception, so the caller reports both as 402. new String(byte[]) decodes
        // with the platform default charset, which is UTF-8 on Android.
        String result = null;
        try {
            byte[] data = SecureAidlCodec.readSharedMemory(fd, 0, dataSize);
            if (data == null) {
                LogMigrationHelper.e(TAG, "读取共享内存失败");
            } else {
                // 直接将读取的字节转换为字符串，不做额外解码
                result = new String(data);
            }
        } catch (Exception e) {
            LogMigrationHelper.e(TAG, "读取共享内存异常: " + e.getMessage(), e);
        }
        return result;
    }

    /**
     * 处理数据分发
     */
    public final void dispatchData(String data, AmapLinkDataListener listener, int transferFlag) {
        // Expects a top-level JSON object and streams its fields once: encrypted sets the flag,
        // content is kept only when encrypted was already read as true, and timestamp is only
        // logged. With both set, the decrypted text is parsed and delivered; otherwise the
        // original text is parsed again from the start and delivered as is. transferFlag passes
        // through unchanged: 1 inline, 2 shared memory, 3 chunked.
        if (data == null || data.isEmpty()) {
            LogMigrationHelper.e(TAG, "接收到空数据");
            listener.onError(300, "接收到空数据");
            return;
        }

        LogMigrationHelper.d(TAG, "开始处理数据: 长度=" + data.length() + ", 传输方式=" + transferFlag);

        try {
            // 开始解析接收到的大数据
            JsonReader reader = new JsonReader(new StringReader(data));
            reader.beginObject();

            boolean encrypted = false;
            String jsonData = null;

            while (reader.hasNext()) {
                String name = reader.nextName();

                if ("encrypted".equals(name)) {
                    encrypted = reader.nextBoolean();
                    LogMigrationHelper.d(TAG, "大数据解析: encrypted=" + encrypted);
                } else if ("content".equals(name) && encrypted) {
                    jsonData = reader.nextString();
                    LogMigrationHelper.d(TAG, "大数据解析: 读取到content字段, 长度=" + (jsonData != null ? jsonData.length() : 0));
                } else if ("timestamp".equals(name)) {
                    // 处理时间戳
                    long timestamp = reader.nextLong();
                    // 时间戳仅记录，不执行过期校验
                    LogMigrationHelper.d(TAG, "大数据解析: 读取到timestamp字段, 值=" + timestamp +
                            ", 当前时间=" + System.currentTimeMillis());
                } else {
                    // skipValue consumes the whole value, nested objects and arrays included, so
                    // unknown fields do not upset the loop.
                    reader.skipValue();
                }
            }

            reader.endObject();
            reader.close();

            // 确定最终要处理的数据
            String finalData;
            if (encrypted && jsonData != null) {
                // 解密数据
                LogMigrationHelper.d(TAG, "大数据解密开始");

                // A null result from decryptPayload is reported as 403 and nothing is delivered.
                String decrypted = SecureAidlCodec.decryptPayload(jsonData);

                if (decrypted == null) {
                    LogMigrationHelper.e(TAG, "大数据解密失败");
                    listener.onError(403, "解密失败");
                    return;
                }

                finalData = decrypted;
                LogMigrationHelper.d(TAG, "大数据解密成功: 长度=" + finalData.length());

                // 解析解密后的数据
                JsonReader dataReader = new JsonReader(new StringReader(finalData));
                // JsonStreamReader.readObject builds the JSONObject handed to onDataReceived.
                JSONObject object = JsonStreamReader.readObject(dataReader);

                // 传递处理后的数据
                listener.onDataReceived(object, transferFlag);
            } else {
                // 没有加密或content为空，直接传递原始数据
                LogMigrationHelper.d(TAG, "非加密数据或content为空，直接传递原始数据");

                // 解析原始数据
                JsonReader dataReader = new JsonReader(new StringReader(data));
                JSONObject object = JsonStreamReader.readObject(dataReader);

                // 传递处理后的数据
                listener.onDataReceived(object, transferFlag);
            }
        } catch (IOException e) {
            LogMigrationHelper.e(TAG, "JsonReader IO异常: " + e.getMessage(), e);
            listener.onError(403, "JsonReader IO异常: " + e.getMessage());
        } catch (Exception e) {
            // Any other failure, such as a non-object top level or a wrong value type for
            // encrypted or timestamp, which makes JsonReader throw IllegalStateException, becomes
            // a 403 carrying the exception message.
            LogMigrationHelper.e(TAG, "处理大数据异常: " + e.getMessage(), e);
            listener.onError(403, "处理大数据异常: " + e.getMessage());
        }
    }

    /**
     * Sends one command synchronously and returns the service's reply string, or error JSON from
     * buildErrorJson: 101 when not connected, 300 when commandName is not a JSON object, and 102
     * on a null reply or a RemoteException, the latter also starting reconnect. Before sending it
     * re-authenticates when the token is near expiry and renews the session after an hour.
     */
    public String execute(String commandName) {
        if (!connected || controlService == null) {
            LogMigrationHelper.e(TAG, "服务未连接，无法执行命令");
            return buildErrorJson(101, "服务未连接");
        }
        if (!isTokenValid()) {
            LogMigrationHelper.d(TAG, "令牌无效，生成新的本地令牌");
            synchronized(tokenLock) {
                // Re-authenticates inline with a remote call; on success notifyConnected() runs
                // again, registering the callback once more and firing onConnected a second time.
                performAuthentication(connectionListener);
                LogMigrationHelper.d(TAG, "生成新的本地令牌成功");
            }
        }
        try {
            if (sessionId == null) {
                generateSessionId();
            } else {
                // Example: 60 * 60 * 1000 = 3600000 ms, so a session started 3600001 ms ago is
                // renewed and one started exactly 3600000 ms ago is kept.
                long currentTime = System.currentTimeMillis();
                // 会话过期时间设为1小时
                if (currentTime - sessionStartTime > 60 * 60 * 1000) {
                    LogMigrationHelper.d(TAG, "会话ID已过期，生成新会话ID");
                    generateSessionId();
                }
            }
            // commandName must itself be JSON object text; a bare command name throws
            // JSONException here and returns code 300. Existing token and sessionId keys are
            // overwritten, and putting a null value removes that key instead.
            JSONObject command = new JSONObject(commandName);
            synchronized(tokenLock) {
                command.put("token", token);
                command.put("sessionId", sessionId);
            }
            String result = controlService.execute(command.toString());
            // 只记录原始命令，不把令牌写入日志
            LogMigrationHelper.d(TAG, "命令: " + commandName + "，执行命令结果: " + result);
            if (result == null) {
                LogMigrationHelper.e(TAG, "服务返回空结果");
                return buildErrorJson(102, "服务返回空结果");
            }
            return result;
        } catch (JSONException e) {
            LogMigrationHelper.e(TAG, "处理命令参数异常: " + e.getMessage(), e);
            return buildErrorJson(300, "命令参数不是有效的JSON格式");
        } catch (RemoteException e) {
            LogMigrationHelper.e(TAG, "执行命令时发生远程异常，服务可能已断开", e);
            startReconnect();
            return buildErrorJson(102, ErrorCode.getErrorMessage(102));
        }
    }

    /**
     * Produces {"status":"error","errorCode":code,"message":message}; a null message leaves the
     * message key out.
     */
    public final String buildErrorJson(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", "error");
            json.put("errorCode", code);
            json.put("message", message);
        } catch (JSONException e) {
            // ignore
        }
        return json.toString();
    }

    /**
     * Marks the link connected and registers the callback stub so data can flow, then fires
     * onConnected on callback, or on connectionListener when callback is null. A failed
     * registration is only logged and onConnected still fires. An exception from the listener
     * becomes onConnectionFailed(101); if that throws too, reconnect starts and code 102 is tried.
     */
    public final void notifyConnected(final ConnectionListener callback) {
        try {
            connected = true;
            // 注册监听器
            if (controlService != null) {
                try {
                    controlService.registerListener(this.callback);
                } catch (RemoteException e) {
                    LogMigrationHelper.e(TAG, "注册监听器异常: " + e.getMessage(), e);
                }
            }

            // 调用连接成功回调
            if (callback != null) {
                callback.onConnected();
            } else if (connectionListener != null) {
                connectionListener.onConnected();
            }

            LogMigrationHelper.d(TAG, "API Key 验证成功，连接已建立");
        } catch (Exception e) {
            try {
                LogMigrationHelper.e(TAG, "建立连接失败", e);
                if (callback != null) {
                    callback.onConnectionFailed(101, e.getMessage());
                } else if (connectionListener != null) {
                    connectionListener.onConnectionFailed(101, e.getMessage());
                }
            } catch (Exception ex) {
                LogMigrationHelper.e(TAG, "连接过程发生异常", ex);
                startReconnect();
                if (callback != null) {
                    callback.onConnectionFailed(102, ex.getMessage());
                } else if (connectionListener != null) {
                    connectionListener.onConnectionFailed(102, ex.getMessage());
                }
            }
        }
    }

    /**
     * Stops reconnect first in every case. When not connected it still calls unbindService,
     * because a bind can be pending before onServiceConnected; when nothing is bound, the
     * exception unbindService throws is only logged.
     */
    public void disconnect() {
        stopReconnect();
        if (!connected) {
            LogMigrationHelper.d(TAG, "服务未连接");
            try {
                appContext.unbindService(serviceConnection);
            } catch (Exception e) {
                LogMigrationHelper.d(TAG, "解绑服务异常: " + e.getMessage());
            }
            return;
        }

        // 标记为用户主动断开
        userDisconnecting = true;

        // userDisconnecting is set before unbinding so a later onServiceDisconnected does not
        // reconnect; connect() clears it again.
        LogMigrationHelper.d(TAG, "断开服务连接");
        if (connected) {
            if (controlService != null) {
                try {
                    LogMigrationHelper.d(TAG, "取消注册监听器");
                    controlService.unregisterListener(callback);
                } catch (RemoteException e) {
                    LogMigrationHelper.e(TAG, "取消注册监听器异常: " + e.getMessage(), e);
                    // 取消注册异常不影响断开连接
                }
            }

            try {
                appContext.unbindService(serviceConnection);
            } catch (Exception e) {
                LogMigrationHelper.e(TAG, "解绑服务异常: " + e.getMessage(), e);
                // 解绑异常不影响继续处理
            }

            // State is cleared and onDisconnected fired here directly, without waiting for
            // onServiceDisconnected.
            connected = false;
            controlService = null;
            SecureAidlCodec.purgeExpiredSessions();
            sessionId = null;

            if (connectionListener != null) {
                connectionListener.onDisconnected();
            }
        }
    }

    /**
     * 设置自动重连配置
     */
    public void setReconnectConfig(boolean enabled, int maxAttempts, int intervalSeconds) {
        // Enabling raises both values to at least 1 and builds the handler and task only on the
        // first enable; later calls just change the limits, which the task reads on each run.
        // Disabling stops any running loop. Example: setReconnectConfig(true, 0, 0) yields
        // maxReconnectAttempts 1 and a 1-second interval.
        this.reconnectEnabled = enabled;
        if (enabled) {
            this.maxReconnectAttempts = Math.max(1, maxAttempts);
            this.reconnectIntervalSeconds = Math.max(1, intervalSeconds);
            if (reconnectHandler == null) {
                reconnectHandler = new Handler(Looper.getMainLooper());
                reconnectTask = new Runnable() {
                    @Override
                    public void run() {
                        // The task ends quietly once reconnecting is cleared or a connection
                        // exists; onServiceConnected calls stopReconnect(), which also removes the
                        // pending post.
                        if (reconnecting.get() && !connected) {
                            // The check comes before the increment, so with maxReconnectAttempts 5
                            // the task binds on attempts 1 through 6 and gives up on the seventh
                            // run.
                            if (reconnectAttempts <= maxReconnectAttempts) {
                                reconnectAttempts++;
                                LogMigrationHelper.d(TAG, "正在尝试重新连接... (" + reconnectAttempts + "/" + maxReconnectAttempts + ")");
                                // bindAmapService() may call startReconnect() itself, which does
                                // nothing here because reconnecting is already true; the task
                                // reposts itself after every bind attempt.
                                bindAmapService();
                                reconnectHandler.postDelayed(this, reconnectIntervalSeconds * 1000L);
                            } else {
                                LogMigrationHelper.w(TAG, "已达到最大重连次数 " + maxReconnectAttempts + "，停止重连。");
                                // The loop is stopped before code 103 is posted, so a later
                                // failure can start a fresh loop with the counter reset.
                                stopReconnect();
                                if (connectionListener != null) {
                                    mainHandler.post(this::notifyReconnectFailed); // 提交到主线程
                                }
                            }
                        }
                    }

                    private void notifyReconnectFailed() {
                        connectionListener.onConnectionFailed(103, ErrorCode.getErrorMessage(103));
                    }
                };
            }
        } else {
            stopReconnect();
        }
    }

    /**
     * compareAndSet lets only one loop run: calls made while a loop is active are ignored and do
     * not reset the counter. The first attempt is posted at once, and later ones follow every
     * reconnectIntervalSeconds.
     */
    public final void startReconnect() {
        if (reconnectEnabled && reconnecting.compareAndSet(false, true)) {
            reconnectAttempts = 0;
            LogMigrationHelper.d(TAG, "启动自动重连机制，最大次数: " + maxReconnectAttempts + ", 间隔: " + reconnectIntervalSeconds + "秒");
            reconnectHandler.post(reconnectTask);
        }
    }

    public final void stopReconnect() {
        // The pending run is removed only if a loop was active, so repeated calls are harmless.
        if (reconnectHandler != null && reconnecting.compareAndSet(true, false)) {
            LogMigrationHelper.d(TAG, "停止自动重连机制");
            reconnectHandler.removeCallbacks(reconnectTask);
        }
    }

    /**
     * 启动高德地图应用 - 使用Schema方式
     */
    public void startAuth() {
        // 先检查API Key
        if (apiKey == null || TextUtils.isEmpty(apiKey.trim())) {
            LogMigrationHelper.e(TAG, "[startAuth] API Key未设置");
            return;
        }

        // Validates the key off the main thread, then on the main thread opens the appPermission
        // URI with apiKey, appName, packageName and the raw validation result as query parameters,
        // leaving out empty values. It falls back to the launcher activity, or to a download page
        // when the service component is absent, and never binds or calls connectionListener.
        Thread authThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ApiKeyValidator validator = new ApiKeyValidator(appContext, apiKey);
                final String validResult = validator.validate();

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final String apiKeyValue = apiKey;
                        String appName = appContext.getApplicationInfo().loadLabel(
                                appContext.getPackageManager()).toString();
                        final String packageName = appContext.getPackageName();

                        try {
                            // 先检查高德地图是否已安装
                            if (!isAmapInstalled()) {
                                LogMigrationHelper.e(TAG, "高德地图未安装，尝试跳转到下载页面");
                                goToDownloadAmapApp();
                            } else {
                                // 构建URI Schema，供URI启动使用
                                Uri.Builder builder =
                                        Uri.parse("amapuri://account/appPermission").buildUpon();

                                if (apiKeyValue != null && !TextUtils.isEmpty(apiKeyValue)) {
                                    builder.appendQueryParameter("apiKey", apiKeyValue);
                                }

                                if (appName != null && !TextUtils.isEmpty(appName)) {
                                    builder.appendQueryParameter("appName", appName);
                                }

                                if (packageName != null && !TextUtils.isEmpty(packageName)) {
                                    builder.appendQueryParameter("packageName", packageName);
                                }

                                if (validResult != null && !TextUtils.isEmpty(validResult)) {
                                    builder.appendQueryParameter("validResult", validResult);
                                }

                                Uri uri = builder.build();

                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // setPackage limits resolution to AMAP_PACKAGE, so resolveActivity
                                // returns null unless that app handles the URI.
                                intent.setPackage(AMAP_PACKAGE);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                if (intent.resolveActivity(appContext.getPackageManager()) != null) {
                                    appContext.startActivity(intent);
                                    LogMigrationHelper.d(TAG, "已使用URI Schema启动高德地图应用");
                                } else {
                                    LogMigrationHelper.w(TAG, "URI Schema启动失败，尝试使用普通方式启动");

                                    Intent launcherIntent = new Intent();
                                    launcherIntent.setPackage(AMAP_PACKAGE);
                                    launcherIntent.setAction(Intent.ACTION_MAIN);
                                    launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    appContext.startActivity(launcherIntent);
                                    LogMigrationHelper.d(TAG, "已使用普通方式启动高德地图应用");
                                }
                            }
                        } catch (Exception e) {
                            LogMigrationHelper.e(TAG, "启动高德地图应用失败: " + e.getMessage(), e);
                        }

                        LogMigrationHelper.d(TAG, "只启动高德地图应用，不尝试启动服务或建立连接");
                        // Runs whether or not the launch above succeeded, including after the
                        // download redirect, scheduling two service starts at 1000 and 2000 ms.
                        activateServiceOnly(1000);
                        activateServiceOnly(2000);
                    }
                });
            }
        });

        authThread.start();
    }

    /**
     * Method-reference targets for mainHandler.post; each checks the listener for null once on the
     * main thread.
     */
    private void notifyConnectionFailed100() {
        if (connectionListener != null) {
            connectionListener.onConnectionFailed(100, ErrorCode.getErrorMessage(100));
        }
    }

    private void notifyConnectionFailed102() {
        if (connectionListener != null) {
            connectionListener.onConnectionFailed(102, ErrorCode.getErrorMessage(102));
        }
    }

    /**
     * 跳转到应用市场下载高德地图
     *
     * @return 是否成功打开下载页面
     */
    public boolean goToDownloadAmapApp() {
        // Tries a store details intent first and, only on ActivityNotFoundException, a browser
        // page; returns true once either startActivity call returns and false if the fallback
        // throws.
        String packageName = AMAP_PACKAGE;
        try {
            // 首先尝试跳转到应用市场
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + packageName));
            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the
            // application context rather than an Activity.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                appContext.startActivity(marketIntent);
                LogMigrationHelper.d(TAG, "已跳转到应用市场下载高德地图");
                return true;
            } catch (android.content.ActivityNotFoundException e) {
                // 如果没有应用市场，则尝试跳转到浏览器下载
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://mobile.amap.com/"));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(browserIntent);
                LogMigrationHelper.d(TAG, "已跳转到高德地图官网下载页面");
                return true;
            }
        } catch (Exception e) {
            LogMigrationHelper.e(TAG, "跳转下载高德地图失败: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 仅激活服务，不尝试建立连接
     */
    public void activateServiceOnly(int delayMillis) {
        // Posts a delayed startService for the service component with its activate action and
        // never binds. A null ComponentName means the service was not found, and exceptions, such
        // as Android's refusal of background service starts, are only logged.
        final String packageName = AMAP_PACKAGE;

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建一个Intent来启动服务，使用完全限定的类名
                    Intent serviceIntent = new Intent();
                    serviceIntent.setComponent(new ComponentName(packageName, AMAP_SERVICE));
                    serviceIntent.setAction("com.amap.bundle.wearable.connect.glass.ACTIVATE_SERVICE");

                    // 启动服务
                    ComponentName serviceComponent = appContext.startService(serviceIntent);
                    if (serviceComponent != null) {
                        LogMigrationHelper.d(TAG, "startService 调用成功，服务组件: " + serviceComponent.flattenToString());
                    } else {
                        LogMigrationHelper.e(TAG, "startService 失败：未找到目标服务，请检查包名和类名是否正确");
                    }
                } catch (Exception e) {
                    LogMigrationHelper.e(TAG, "启动高德地图服务失败: " + e.getMessage());
                }
            }
        }, delayMillis);
    }
}
