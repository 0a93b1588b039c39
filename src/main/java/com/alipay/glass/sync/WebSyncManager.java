/*
 * Maintains a single websocket sync session through the native WebSync library and turns its
 * business messages into SyncMessageCenter calls. connect() queues InitializeRunnable tasks on a
 * single-thread worker. Each task stores a ConnectionConfig and calls WebSync.initialize with a
 * state callback and a token supplier. Native state codes are mapped to ConnectionState: CONNECTED
 * registers the "ALIPAY_WEAR_SYNC" handler, while FAILED and BROKEN unregister it. Non-binary
 * items are decoded as UTF-8 JSON and forwarded with their topic, content and bizId. init(env)
 * must be called before connect(), because each runnable captures mEnv when it is created.
 */
package com.alipay.glass.sync;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alipay.alideviceinfo.biz.rpc.facade.glasspay.GlassPaymentFacade;
import com.alipay.alideviceinfo.core.model.glasspay.CreateAuthTokenReq;
import com.alipay.alideviceinfo.core.model.glasspay.CreateAuthTokenRes;
import com.alipay.glass.log.Log;
import com.alipay.glass.sync.topic.SyncMessageCenter;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 客户端WebSocket同步管理器：
 * - 独立初始化
 * - 认证Token管理
 * - 连接状态管理
 * - 业务协议处理
 */
public class WebSyncManager {
    /* -------------------- 核心配置 -------------------- */
    private static final String BIZ_TYPE = "ALIPAY_WEAR_SYNC";
    
    /* -------------------- 单例模式 -------------------- */
    private static volatile WebSyncManager instance;
    /**
     * Created lazily by getWorkerExecutor and created again if a caller finds it shut down.
     */
    private static volatile ExecutorService workerExecutor;
    /**
     * Stays "prod" unless init receives a non-empty value.
     */
    private String mEnv = "prod";
    
    /* -------------------- 状态映射 -------------------- */
    private static final SparseArray<ConnectionState> STATE_MAPPING = new SparseArray<>();
    static {
        // Codes missing from this table, such as 0 or 5, become UNKNOWN through the default passed
        // to get in wsConnect.
        STATE_MAPPING.put(1, ConnectionState.CONNECTED);
        STATE_MAPPING.put(2, ConnectionState.AUTO_RECONNECTING);
        STATE_MAPPING.put(3, ConnectionState.BROKEN);
        STATE_MAPPING.put(4, ConnectionState.FAILED);
    }

    private static final String TAG = "WebSyncClient";
    /* -------------------- 数据类型 -------------------- */
    public static class DataItem {
        public final boolean isBinary;
        public final byte[] payload;
        public final long msgId;            // 消息标识
        public final String bizId;          // 业务标识
        
        public DataItem(boolean isBinary,
                      byte[] payload,
                      long msgId,
                      String bizId) {
            this.isBinary = isBinary;
            // payload is cloned, with null becoming an empty array, and bizId null becomes "", so
            // neither field is ever null.
            this.payload = payload != null ? payload.clone() : new byte[0];
            this.msgId = msgId;
            this.bizId = bizId != null ? bizId : "";
        }
    }

    public static class BizPacket {
        public final String appName;
        public final String bizName;
        public final String userId;
        public final List<DataItem> items;

        public BizPacket(String appName, String bizName,
                        String userId, List<DataItem> items) {
            this.appName = appName;
            this.bizName = bizName;
            this.userId = userId;
            // unmodifiableList wraps the given list without copying it, so it blocks writes
            // through items but still reflects later changes made to the caller's list.
            this.items = Collections.unmodifiableList(items); // 防止外部修改
        }
    }
    
    /**
     * Copies a native BizData into an immutable BizPacket. Each payload is cloned here and cloned
     * again inside the DataItem constructor.
     */
    private BizPacket convertData(com.alipay.glass.sync.WebSync.BizData rawData) {
        final List<DataItem> items = new ArrayList<>(rawData.items.size());
        
        for (com.alipay.glass.sync.WebSync.BizDataItem item : rawData.items) {
            DataItem dataItem = new DataItem(
                item.isBinary,
                item.payload != null ? item.payload.clone() : new byte[0], // 防御性拷贝
                item.msgId,
                item.bizId != null ? item.bizId : ""
            );
            items.add(dataItem);

            Log.e(TAG, "onBizDataReceived:" +  item.payload.clone());
        }
        
        return new BizPacket(
            rawData.appName,
            rawData.bizName,
            rawData.userId,
            Collections.unmodifiableList(items) // 创建不可变列表

        );
    }

    /* -------------------- 异常处理 -------------------- */
    public static class WebSyncException extends RuntimeException {
        public WebSyncException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }

    /* -------------------- 接口定义 -------------------- */
    public interface AuthTokenProvider {
        /**
         * May throw; wsConnect's token supplier catches the exception and hands the library an
         * empty string instead.
         */
        String provideToken() throws Exception;
    }

    public enum ConnectionState {
        CONNECTED,
        AUTO_RECONNECTING,
        BROKEN,
        FAILED,
        UNKNOWN
    }

    /* -------------------- 单例实现 -------------------- */
    public static WebSyncManager getInstance() {
        // Double-checked locking; instance is volatile, so a thread taking the fast path sees a
        // fully constructed object.
        if (instance == null) {
            synchronized (WebSyncManager.class) {
                if (instance == null) {
                    instance = new WebSyncManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Synchronized so concurrent callers cannot create two executors. The single thread runs
     * initializations one at a time in submit order. Threads are named WebSyncWorker-1, -2 and so
     * on, and a recreated executor gets a new factory whose count restarts at 1.
     */
    private static synchronized ExecutorService getWorkerExecutor() {
        if (workerExecutor == null || workerExecutor.isShutdown()) {
            workerExecutor = Executors.newSingleThreadExecutor(
                new ThreadFactory() {
                    private final AtomicInteger counter = new AtomicInteger(1);
                    
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "WebSyncWorker-" + counter.getAndIncrement());
                    }
                }
            );
        }
        return workerExecutor;
    }

    /* -------------------- 成员变量 -------------------- */
    private ConnectionConfig mConnectConfig;
    /**
     * UNKNOWN until the first native state callback; written by that callback and by destroy.
     */
    private volatile ConnectionState mCurrentState = ConnectionState.UNKNOWN;

    public void init(String env) {
        if (!TextUtils.isEmpty(env)) {
            mEnv = env;
        }
    }

    /**
     * If the given authToken is non-empty, an initialization is queued with it at once.
     * Separately, a ThreadUtils task requests a token for tid and, on success with a non-empty
     * token, queues a second initialization. The single worker runs that one after the first. A
     * null response is ignored without a log line.
     */
    public void connect(GlassPaymentFacade glassPayment, String authToken, String tid) {
        if (!WebSync.isSoLoaded) {
            Log.w(TAG, "load websyncs.so error");
            return;
        }
        if (!TextUtils.isEmpty(authToken)) {
            getWorkerExecutor().execute(new InitializeRunnable(mEnv,authToken,tid));
        } else {
            Log.e(TAG, "authToken is empty");
        }

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                CreateAuthTokenRes createAuthTokenRes = new CreateAuthTokenRes();
                CreateAuthTokenReq createAuthTokenReq = new CreateAuthTokenReq();
                createAuthTokenReq.setTid(tid);
                createAuthTokenRes = glassPayment.createAuthToken(createAuthTokenReq);
                if (createAuthTokenRes != null) {
                    if (createAuthTokenRes.success) {
                        String result = createAuthTokenRes.authToken;
                        if (!TextUtils.isEmpty(result)) {
                            getWorkerExecutor().execute(new InitializeRunnable(mEnv,result,tid));
                        } else {
                            Log.e(TAG, "createAuthTokenRes error result is empty");
                        }
                    } else {
                        Log.e(TAG, "createAuthTokenRes error result is error:" + createAuthTokenRes.errorCode);
                    }
                }
            }
        });
    }

    /**
     * Captures env, token and tid when built. Any exception from initialize, including
     * WebSyncException and a null config, is only logged.
     */
    private class InitializeRunnable implements Runnable {
        private final String env;
        private final String authToken;
        private final String tid;

        InitializeRunnable(String  env, String authToken, String tid) {
            this.env = env;
            this.authToken = authToken;
            this.tid = tid;
        }

        @Override
        public void run() {
            try {
                getInstance().initialize(
                    new ConnectionConfig(env,tid),
                    new StaticAuthTokenProvider(authToken)
                );
            } catch (Exception e) {
                Log.e(TAG, "Initialize error", e);
            }
        }
    }

    /**
     * 关闭工作线程池
     */
    public static void shutdownGlobalExecutor(){
        if (workerExecutor != null && !workerExecutor.isShutdown()) {
            workerExecutor.shutdown();
            try {
                // Waits at most 3 seconds for queued initializations, then interrupts whatever is
                // still running.
                if (!workerExecutor.awaitTermination(3, TimeUnit.SECONDS)) {
                    workerExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                workerExecutor.shutdownNow();
            }
        }
    }

    /**
     * mConnectConfig must be set before wsConnect, which reads userId and env from it.
     */
    private void initialize(ConnectionConfig config, AuthTokenProvider tokenProvider) {
        if (config == null) {
            throw new IllegalArgumentException("Config cannot be null");
        }
        mConnectConfig = config;
        wsConnect(tokenProvider);
    }

    private void wsConnect(AuthTokenProvider tokenProvider) {
        try {
            WebSync.ConnOptions options = new WebSync.ConnOptions();
            options.appName = "ALIPAY_WEAR";
            options.userId = mConnectConfig.userId;
            options.env = mConnectConfig.env;
            options.keepAliveInterval = 60;
            Log.d(TAG,"wsConnect keepAliveInterval:" + options);
            // The state lambda converts each int code through STATE_MAPPING; for example, 2
            // becomes AUTO_RECONNECTING and leaves the handler as it is. The token lambda calls
            // the provider each time the library asks and returns "" if the provider throws.
            boolean initSuccess = WebSync.initialize(
                options,
                (stateCode) -> handleConnectionState(
                    STATE_MAPPING.get(stateCode, ConnectionState.UNKNOWN)),
                () -> {
                    try {
                        return tokenProvider.provideToken();
                    } catch (Exception e) {
                        Log.e(TAG, "Token provider error", e);
                        return "";
                    }
                }
            );

            Log.e(TAG, "Initialization completed:" + initSuccess);
        } catch (Exception e) {
            // Wrapped unchecked so InitializeRunnable's catch logs it.
            throw new WebSyncException("Initialize failed", e);
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        // A no-op, apart from a log line, when the native library did not load.
        if (!WebSync.isSoLoaded) {
            Log.e(TAG, "load websyncs.so error");
            return;
        }
        try {
            WebSync.destroy();
            // State is set to BROKEN directly rather than through handleConnectionState, so
            // unregistering is done explicitly on the next line.
            mCurrentState = ConnectionState.BROKEN;
            unregisterHandler();
        } catch (Exception e) {
            Log.e(TAG, "Destroy error", e);
        }
    }

    /* -------------------- 连接管理 -------------------- */
    private void handleConnectionState(ConnectionState newState) {
        // State is recorded before acting on it. AUTO_RECONNECTING and UNKNOWN leave the handler
        // registration unchanged.
        mCurrentState = newState;
        
        switch (newState) {
            case CONNECTED:
                registerHandler();
                break;
            case FAILED:
            case BROKEN:
                unregisterHandler();
                break;
        }
        Log.i(TAG, "Initialization state:" + newState.name());
    }
    
    /**
     * Skips null or empty batches, null items, binary items and null payloads. For example, the
     * payload {"topic":"GLASSES_NOTIFY","content":"x"} leads to
     * handleIncomingMessage("GLASSES_NOTIFY", bizId, "x"). A missing key makes org.json throw, and
     * the exception is caught per item, so one bad item does not stop the rest of the batch.
     */
    public void registerHandler() {
        WebSync.registerBizHandler(
            BIZ_TYPE,
            (bizName, bizData) -> {
                if (bizData == null || bizData.items.isEmpty()) {
                    return;
                }

                for (WebSync.BizDataItem item : bizData.items) {
                    if (item == null) {
                        continue;
                    }

                    Log.i(TAG,"Received msgId:" + item.msgId + ", " + item.bizId);
                    if (!item.isBinary && item.payload != null) {
                        try {
                            String payload = new String(item.payload,"UTF-8");
                            long msgId = item.msgId;
                            String bizId = item.bizId;
                            Log.i(TAG, String.format(Locale.US,
                                "Received msg: bizId=%s, msgId=%d, payload=%s",
                                bizId, msgId, payload));

                            JSONObject payloadJson = new JSONObject(payload);
                            String topic = payloadJson.getString("topic");
                            String content = payloadJson.getString("content");
                            SyncMessageCenter.getInstance().handleIncomingMessage(topic, bizId, content);
                        } catch (Exception e) {
                            Log.e(TAG, "registerBizHandler failed", e);
                        }
                    }
                }
            }
        );
    }
    
    public void unregisterHandler() {
        WebSync.unregisterBizHandler(BIZ_TYPE);
    }
    
    /**
     * True only in CONNECTED; after destroy() it is false because the state is BROKEN.
     */
    public boolean isConnected() {
        return mCurrentState == ConnectionState.CONNECTED;
    }
    
    public ConnectionState getCurrentState() {
        return mCurrentState;
    }
    
    /* -------------------- 辅助类 -------------------- */
    private static class StaticAuthTokenProvider implements WebSyncManager.AuthTokenProvider {
        private final String token;
        
        StaticAuthTokenProvider(String token) {
            this.token = token;
        }
        
        @Override
        public String provideToken() {
            return token;
        }
    }
}
