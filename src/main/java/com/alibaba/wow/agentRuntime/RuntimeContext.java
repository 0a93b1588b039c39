/*
 * Acts as the process-wide hub of an agent runtime: it owns one instance of each manager (status,
 * command, agent, task, feature, interaction, listener and a GMA proxy) and gives access to them
 * through getters. initData must be called once before the rest is used, because it sets the
 * application context and starts the worker thread behind getHandler. It also registers broadcast
 * receivers and an EventBus subscriber. Device connection, gateway, TTS, attach and logout
 * broadcasts are turned into StatusManager updates, listener callbacks or data resets. Heavy work
 * such as syncing device data and fetching device tasks runs on the worker thread or inside the
 * managers.
 */
package com.alibaba.wow.agentRuntime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alibaba.wow.agentRuntime.command.CommandManager;
import com.alibaba.wow.agentRuntime.common.GMAExtendProxy;
import com.alibaba.wow.agentRuntime.feature.AgentFeatureInfo;
import com.alibaba.wow.agentRuntime.feature.FeatureManager;
import com.alibaba.wow.agentRuntime.feature.IFeatureChanger;
import com.alibaba.wow.agentRuntime.interaction.InteractionManager;
import com.alibaba.wow.agentRuntime.listener.ListenerManager;
import com.alibaba.wow.agentRuntime.plugin.AgentRuntimeInit;
import com.alibaba.wow.agentRuntime.runtime.AgentManager;
import com.alibaba.wow.agentRuntime.status.DeviceInfo;
import com.alibaba.wow.agentRuntime.status.StatusManager;
import com.alibaba.wow.agentRuntime.status.TaskManager;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.ConnectState;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MessageEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RuntimeContext {
    public static final String RUNTIME_TAG = "AgentRunTime_";
    private static final String TAG = RUNTIME_TAG + RuntimeContext.class.getSimpleName();
    /**
     * The receivers below compare against literal copies of these four action strings, so changing
     * a constant here also requires changing the matching literal in its receiver.
     */
    private static final String DEVICE_ACTION = "com.alibaba.wow.device.status.change";
    private static final String GATEWAY_ACTION = "com.alibaba.genie.wow.gateway.status.change";
    private static final String TTS_ACTION = "com.alibaba.genie.wow.tts.status.change";
    private static final String ATTACH_ACTION = "com.alibaba.genie.wow.gma_attach_change";


    private Context mContext;
    /**
     * Created in the constructor but started only in initData, so the worker looper does not exist
     * until then.
     */
    private HandlerThread mThread;
    /**
     * Stays null until initData runs, so getHandler and onGMAConnectSuccess depend on initData
     * having been called first.
     */
    private Handler mHandler = null;
    private Handler mMainHandler = null;

    /**
     * Written by reConnectDevice and by a CONNECTED device broadcast; nothing in this class reads
     * it except getCurrentUUID.
     */
    private String mCurrentUUID;


    /**
     * All managers are final and built once in the private constructor, so every getter returns
     * the same object for the life of the singleton.
     */
    private final InteractionManager mInteractionManager;
    private final StatusManager mStatusManager;
    private final CommandManager mCommandManager;
    private final AgentManager mAgentManager;
    private final TaskManager mTaskManager;
    private final FeatureManager mFeatureManager;
    private final GMAExtendProxy mGMAExtendProxy;
    private final ListenerManager mListenerManager;


    /**
     * Private so that SingletonHolder is the only creator; the constructor does no I/O and leaves
     * manager initialisation to initData.
     */
    private RuntimeContext() {
        this.mThread = new HandlerThread("AgentRuntime Thread");
        this.mMainHandler = new Handler(Looper.getMainLooper());
        this.mInteractionManager = new InteractionManager();
        this.mStatusManager = new StatusManager();
        this.mCommandManager = new CommandManager();
        this.mAgentManager = new AgentManager();
        this.mGMAExtendProxy = new GMAExtendProxy();
        this.mTaskManager = new TaskManager();
        this.mFeatureManager = new FeatureManager();
        this.mListenerManager = new ListenerManager();
    }

    /**
     * Uses getAppContext, so it only works after initData has set mContext; initData calls it
     * after that assignment.
     */
    private void registerAccountReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(intentFilter,"account_state_login_success");
        PrivacyAdditionalProxy.addAction(intentFilter,"account_state_login_out");
        registerAppReceiver(getAppContext(), accountReceiver, intentFilter);
    }

    /**
     * From Android 13 (TIRAMISU) the receiver is registered as not exported, so only broadcasts
     * from this app reach it; older versions use the plain two-argument overload.
     */
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Both login success and logout actions are registered, but only logout has an effect: it
     * clears runtime data through resetRuntime.
     */
    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "account_state_login_out")) {
                resetRuntime();
            }

        }
    };


    public GMAExtendProxy getGMAExtendProxy() {
        return this.mGMAExtendProxy;
    }

    public InteractionManager getInteractionManager() {
        return this.mInteractionManager;
    }

    public static RuntimeContext getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Handler getMainHandler() {
        return this.mMainHandler;
    }

    public StatusManager getStatusManager() {
        return this.mStatusManager;
    }

    public CommandManager getCommandManager() {
        return this.mCommandManager;
    }

    public TaskManager getTaskManager(){
        return this.mTaskManager;
    }

    public AgentManager getAgentManager() {
        return this.mAgentManager;
    }

    public FeatureManager getFeatureManager(){
        return this.mFeatureManager;
    }

    public ListenerManager getListenerManager() {
        return mListenerManager;
    }

    public InteractionManager getmInteractionManager() {
        return mInteractionManager;
    }

    /**
     * The manager init calls are posted to the worker thread and run asynchronously, so they may
     * not have finished when initData returns or when the first broadcast arrives. The receivers
     * and the EventBus subscription are set up on the calling thread right after the post.
     */
    public void initData(Context context) {
        LogUtils.d(TAG, "initData is coming tid = " + Thread.currentThread());
        mContext = context.getApplicationContext();
        try {
            mThread.start();
            // getLooper waits until the just-started thread has prepared its looper, so the
            // Handler is always bound to a live looper.
            mHandler = new Handler(mThread.getLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // StatusManager is the only manager handed the worker looper; the others get
                    // no-argument init calls, in this fixed order.
                    mStatusManager.init(mThread.getLooper());
                    mCommandManager.init();
                    mAgentManager.init();
                    mGMAExtendProxy.init();
                    mTaskManager.init();
                    mFeatureManager.init();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 连接设备通知
        IntentFilter filter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(filter,DEVICE_ACTION);
        registerAppReceiver(context, mConnectReceiver, filter);
        // 网关状态通知
        IntentFilter gatewayFilter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(gatewayFilter,GATEWAY_ACTION);
        registerAppReceiver(context, mGatewayReceiver, gatewayFilter);
        // tts状态通知
        IntentFilter ttsFilter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(ttsFilter,TTS_ACTION);
        registerAppReceiver(context, mTtsReceiver, ttsFilter);
        // gma is attach change
        IntentFilter attachChangeFilter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(attachChangeFilter,ATTACH_ACTION);
        registerAppReceiver(context, mAttachChangeReceiver, attachChangeFilter);

        //register Plugin
        AgentRuntimeInit.initRegisterPlugin();

        if (!EventBus.f().m(this)) {
            EventBus.f().u(this);
        }

        registerAccountReceiver();

        // The AudioRecording changer only logs device-side and app-side feature changes and
        // changes no state.
        mFeatureManager.addFeatureChanger("AudioRecording", new IFeatureChanger() {
            @Override
            public void onDeviceFeatureChange(String name, AgentFeatureInfo info) {
                LogUtils.d(TAG,"onDeviceFeatureChane name = " + name + " info = " + info);
            }

            @Override
            public void onAppFeatureChange(String name, AgentFeatureInfo info) {
                LogUtils.d(TAG,"onAppFeatureChane name = " + name + " info = " + info);
            }
        });


    }

    /**
     * 绑定 UUID 事件：UUID 非空时同步设备数据和任务
     */
    @Subscribe(tags = "EVENT_BUS_TAG_BIND_UUID", threadMode = ThreadMode.MAIN)
    public void onGMAConnectSuccess(@Nullable MessageEvent<String> event) {

        // The method is subscribed on the main thread; it only logs there and moves the sync work
        // to the worker handler.
        LogUtils.d(TAG, "onGMAConnectSuccess event = " + event.a());

        RuntimeContext.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {

                // An empty or null UUID means nothing is bound, so no sync or task fetch happens;
                // any non-empty value triggers both.
                if (!TextUtils.isEmpty(event.a())) {
                    RuntimeContext.getInstance().getStatusManager().syncAllData();
                    //获取设备任务
                    RuntimeContext.getInstance().getTaskManager().getDeviceTask();
                }
            }
        });

    }

    /**
     * The device map keeps the stored state only for the same device. Example: if the stored UUID
     * is "A" and uuid is "A", the current state name and ar1State are carried over. For uuid "B",
     * state becomes "DISCONNECTED" and ar1State is left out. The map is applied before the GMA
     * connect request is sent.
     */
    public void reConnectDevice(String mac, String uuid, String name) {
        setCurrentUUID(uuid);
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("mac", mac);
        DeviceInfo deviceInfo = RuntimeContext.getInstance().getStatusManager().getDeviceInfo();
        if (TextUtils.equals(deviceInfo.UUID, uuid)) {
            map.put("state", deviceInfo.getNameByState(deviceInfo.state));
            map.put("ar1State",deviceInfo.ar1State);
        } else {
            map.put("state", "DISCONNECTED");
        }
        map.put("name", name);
        RuntimeContext.getInstance().getStatusManager().updateDeviceInfo(map);
        RuntimeContext.getInstance().getCommandManager().getGMAService().connectGMADevice(mac);

        // The connected flag is read from StatusManager after updateDeviceInfo, so it reflects
        // whatever state is stored at this moment, not the result of the connect call above.
        getFeatureManager().syncDeviceFeatureInfo(getStatusManager().getDeviceInfo().state == DeviceInfo.CONNECT_STATE.CONNECTED.value);

    }

    /**
     * Only status, task and agent data are cleared; command, feature, interaction and listener
     * managers and the current UUID keep their state.
     */
    public void resetRuntime() {
        LogUtils.e(TAG, "reset Runtime Device all data");
        mStatusManager.resetData();
        mTaskManager.resetData();
        mAgentManager.resetData();
    }

    /**
     * A missing onlineStatus extra reads as 0 and a missing uuid as "", and listeners are still
     * notified with those values.
     */
    private BroadcastReceiver mGatewayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.alibaba.genie.wow.gateway.status.change")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    int onlineStatus = bundle.getInt("onlineStatus");
                    String uuid = bundle.getString("uuid", "");
                    mListenerManager.getGatewayStatusChangedListeners().forEach(onGatewayStatusChangedListener -> {
                        onGatewayStatusChangedListener.onChanged(onlineStatus, uuid);
                    });
                    LogUtils.d(TAG, "gateway onlineStatus:" + onlineStatus + " uuid:" + uuid);
                } else {
                    LogUtils.e(TAG, "gateway params is null");
                }
            }
        }
    };
    /**
     * The id and status extras default to 0 when absent; each registered TTS listener receives
     * both values in registration order.
     */
    private BroadcastReceiver mTtsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.alibaba.genie.wow.tts.status.change")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    int id = bundle.getInt("id");
                    int status = bundle.getInt("status");
                    mListenerManager.getTtsStatusChangedListeners().forEach(onTtsStatusChangedListener -> {
                        onTtsStatusChangedListener.onStatusChanged(id,status);
                    });
                    LogUtils.d(TAG, "tts id:" + id + " status:" + status);
                } else {
                    LogUtils.e(TAG, "tts extras is null");
                }
            }
        }
    };

    /**
     * The attach change applies only to the device whose UUID matches the stored DeviceInfo. A
     * state of 1 marks it online and any other value marks it offline. Broadcasts without extras
     * are ignored without a log.
     */
    private BroadcastReceiver mAttachChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.alibaba.genie.wow.gma_attach_change")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    int state = bundle.getInt("state");
                    String uuid = bundle.getString("uuid","");
                    LogUtils.d(TAG,"gma isAttach:" + state + " uuid:" + uuid);

                    if (TextUtils.equals(getStatusManager().getDeviceInfo().UUID,uuid)){
                        getStatusManager().updateDeviceOnLine(state == 1);
                    }

                }
            }
        }
    };


    /**
     * On CONNECTED the current UUID is set and device data and tasks are fetched before the device
     * map is stored. Every broadcast with this action then updates device info, including
     * disconnects. Example: a null state is stored as "DISCONNECTED", and a missing ar1State as 0.
     */
    private BroadcastReceiver mConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "onReceive = " + intent.getAction());
            if (TextUtils.equals(intent.getAction(), "com.alibaba.wow.device.status.change")) {
                // The state extra is read as a Serializable value and cast to ConnectState, so a
                // missing extra yields null rather than a default.
                ConnectState state = (ConnectState) intent.getExtras().get("state");
                if (state == ConnectState.CONNECTED) {
                    String uuid = intent.getExtras().getString("uuid");
                    setCurrentUUID(uuid);
                    RuntimeContext.getInstance().getStatusManager().syncAllData();
                    //获取设备任务
                    RuntimeContext.getInstance().getTaskManager().getDeviceTask();
                }
                Map<String, Object> map = new HashMap<>();
                map.put("uuid", intent.getExtras().getString("uuid"));
                map.put("mac", intent.getExtras().getString("mac"));
                map.put("state", (state == null ? ConnectState.DISCONNECTED : state).name());
                map.put("name", intent.getExtras().getString("name"));
                map.put("isDelete", intent.getExtras().getBoolean("isDelete"));
                map.put("isNew", intent.getExtras().getBoolean("isNew"));
                map.put("ar1State", intent.getExtras().getInt("ar1State", 0));
                RuntimeContext.getInstance().getStatusManager().updateDeviceInfo(map);

                // Feature sync runs after updateDeviceInfo so the connected flag matches the state
                // just stored.
                getFeatureManager().syncDeviceFeatureInfo(getStatusManager().getDeviceInfo().state == DeviceInfo.CONNECT_STATE.CONNECTED.value);

            }
        }
    };

    /**
     * Returns null until initData has run.
     */
    public Context getAppContext() {
        return this.mContext;
    }

    public Handler getHandler() {
        return this.mHandler;
    }

    public String getCurrentUUID() {
        return mCurrentUUID;
    }

    public void setCurrentUUID(String currentUUID) {
        this.mCurrentUUID = currentUUID;
    }

    /**
     * 持有单例，首次访问时创建
     */
    private static class SingletonHolder {
        /**
         * The JVM initialises the holder class only on first access to INSTANCE and does so once,
         * so getInstance returns a single shared instance even under concurrent calls.
         */
        private static final RuntimeContext INSTANCE = new RuntimeContext();
    }
}
