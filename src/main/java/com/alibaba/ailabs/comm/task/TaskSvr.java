/*
 * Runs a single IPC server that accepts client registrations and requests through onCommu. It
 * turns those requests, together with scene, package and config calls from in-process code and
 * screen broadcasts, into messages on one Handler bound to Router's looper. handleTaskMessage is
 * where those messages reach the SceneExecutor and its detector, so executor work from these paths
 * runs on that looper thread. Configuration is loaded ten seconds after construction and reloaded,
 * debounced by one second, whenever the orange key reports a change or scheduleConfigUpdate is
 * called. After each load a screen receiver is registered, chosen by which features the config
 * enabled.
 */
package com.alibaba.ailabs.comm.task;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.comm.task.client.PackageRemote;
import com.alibaba.ailabs.comm.task.client.SceneRemote;
import com.alibaba.ailabs.comm.task.listener.IReadData;
import com.alibaba.ailabs.comm.task.listener.IScene;
import com.alibaba.ailabs.comm.utils.Utils;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.orange.IOrangeReceiver;
import com.alibaba.ailabs.geniesdk.orange.OrangeUpdateManager;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;

import java.util.List;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class TaskSvr extends CommuSvr implements AbstractCommu.BinderDeathListener, Handler.Callback {


    private static final String TAG = "TaskSvr";
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.task";
    /**
     * This key is used both to register for orange change notifications and to read the current
     * config text from AiLabsCore.
     */
    private static final String ORANGE_CONFIG_KEY = "r82pdcBpnxVB";
    /**
     * Client-side codes run from 1 to 3 and internal codes from 1000 to 1011. All of them share
     * one handler switch, so every value must stay distinct.
     */
    private static final int MSG_REGISTER_SCENE = 1;  //配置session
    private static final int MSG_CLIENT_STATE = MSG_REGISTER_SCENE + 1;  //取消等

    private static final int MSG_DELAYED_REQUEST = MSG_CLIENT_STATE + 1;  //延时请求
    private static final int MSG_CLIENT_DIED = 1000;
    private static final int MSG_STOP = MSG_CLIENT_DIED + 1;
    private static final int MSG_SCENE_UPDATE = MSG_STOP + 1;
    private static final int MSG_SCENE_ADD = MSG_SCENE_UPDATE + 1;
    private static final int MSG_SCENE_REMOVE = MSG_SCENE_ADD + 1;
    private static final int MSG_APP_INFO = MSG_SCENE_REMOVE + 1;
    private static final int MSG_PAGE_INFO = MSG_APP_INFO + 1;
    private static final int MSG_SUPERAPP_INFO = MSG_PAGE_INFO + 1;
    private static final int MSG_INIT_CONFIG = MSG_SUPERAPP_INFO + 1;
    private static final int MSG_SCREEN_OFF_CHECK = MSG_INIT_CONFIG + 1;
    private static final int MSG_SCREEN_SAVER = MSG_SCREEN_OFF_CHECK + 1;
    private static final int MSG_PACKAGE_REMOTE = MSG_SCREEN_SAVER + 1;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static TaskSvr instance;
    private Handler handler;
    private SceneExecutor executor;

    /**
     * Each receiver is registered at most once; a non-null field makes later registration calls
     * return early.
     */
    private BroadcastReceiver screenStatusReceiver;
    private BroadcastReceiver screenSaverReceiver;

    /**
     * Supplies the config text when an update carries no JSON; the constructor installs a reader
     * for the orange key.
     */
    private IReadData readData;


    private TaskSvr(Context context) {
        super(context);
        // Only the application context is kept, so the context passed to the first getInstance
        // call is not retained.
        this.mContext = context.getApplicationContext();
        // Every message is dispatched to this class's handleMessage on Router's looper thread.
        handler = new Handler(Router.getHandler().getLooper(), this);
        executor = new SceneExecutor(mContext);
        // The first config load is deferred by 10 s, and scheduleConfigUpdate removes this pending
        // message, so an earlier update replaces it. orangeReceiver is a field initializer, so it
        // is already assigned when it is registered below.
        handler.sendMessageDelayed(Message.obtain(handler, MSG_INIT_CONFIG), 10 * 1000L);
        //注册orange监听
        OrangeUpdateManager.getInstance().register(orangeReceiver, ORANGE_CONFIG_KEY);
        setReadData(new IReadData() {
            @Override
            public String getData() {
                Log.w("QUICK", "onReadData");
                AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                // This returns null when AiLabsCore has no instance, which sends the config load
                // to the task.cfg file fallback.
                return aiLabsCore != null ? aiLabsCore.getOrangeConfig(ORANGE_CONFIG_KEY) : null;
            }
        });
    }

    /**
     * Only the first call's context builds the instance; contexts passed to later calls are
     * ignored.
     */
    public static TaskSvr getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskSvr.class) {
                if (instance == null) {
                    instance = new TaskSvr(context);
                }
            }
        }

        return instance;
    }

    /**
     * orange 配置变化
     */
    private IOrangeReceiver orangeReceiver = new IOrangeReceiver() {
        @Override
        public void onReceiver(String id) {

            Log.w("QUICK", "orangeId:" + id);
            // Any notification triggers a reload with null JSON, so the text is fetched again
            // through readData rather than taken from the event.
            TaskSvr.getInstance(getContext()).scheduleConfigUpdate(null);

        }
    };

    public static String getServerName() {
        return SERVER_NAME;
    }

    public void sendAppInfo(int type, List<String> appList) {
        // The task type travels in arg1 and the list object itself in obj, and the detector is
        // updated later on the handler thread.
        Message message = Message.obtain(handler, MSG_APP_INFO, type, 0, appList);
        handler.sendMessage(message);
    }

    public void sendPageInfo(int type, List<String> pageList) {
        Message message = Message.obtain(handler, MSG_PAGE_INFO, type, 0, pageList);
        handler.sendMessage(message);
    }

    public void sendSuperAppInfo(int type, List<String> superAppList) {
        Message message = Message.obtain(handler, MSG_SUPERAPP_INFO, type, 0, superAppList);
        handler.sendMessage(message);
    }

    public void stopExecution() {
        // Removing the pending message first keeps at most one stop queued, so repeated calls
        // collapse into one executeMediaExit.
        handler.removeMessages(MSG_STOP);
        handler.sendEmptyMessage(MSG_STOP);
    }

    public String getCurrentSceneName() {
        // This is read directly on the calling thread rather than through the handler, and it is
        // null when the executor has no scene info.
        SceneInfo info = executor.getSceneInfo();
        return info != null ? info.getSceneType() : null;
    }

    public IReadData getReadData() {
        return readData;
    }

    public SceneExecutor getExecutor() {
        return executor;
    }

    public void sendSceneUpdate(String activity) {
        // Only the latest activity name is kept; a pending update for an older name is dropped.
        handler.removeMessages(MSG_SCENE_UPDATE);
        Message message = Message.obtain(handler, MSG_SCENE_UPDATE, 0, 0, activity);
        handler.sendMessage(message);
    }

    /**
     * 外部场景管理
     *
     * @param add       true：添加或者更新； false：删除
     * @param sceneType 场景类型
     * @param sceneFlag 场景标志
     * @param scene     场景
     */
    public void sendScene(boolean add, int sceneType, int sceneFlag, IScene scene) {
        if (scene == null) {
            return;
        }
        // The scene type and flag travel in arg1 and arg2, and the handler chooses addLocalClient
        // or removeLocalClient from the message code.
        int what = add ? MSG_SCENE_ADD : MSG_SCENE_REMOVE;
        Message message = Message.obtain(handler, what, sceneType, sceneFlag, scene);
        handler.sendMessage(message);
    }

    public void setReadData(IReadData readData) {
        this.readData = readData;
    }

    /**
     * 配置更新
     *
     * @param json 配置内容，为空时重新读取
     */
    public void scheduleConfigUpdate(String json) {
        // Updates within one second collapse into the last one. A null or empty json makes the
        // handler fetch the text through readData.
        handler.removeMessages(MSG_INIT_CONFIG);
        Message message = Message.obtain(handler, MSG_INIT_CONFIG, 0, 0, json);
        handler.sendMessageDelayed(message, 1000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Throwable is caught so a failing message does not escape into the looper. Returning
        // false lets the Handler's own handleMessage run, which does nothing on a plain Handler.
        try {
            return handleTaskMessage(msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected Bundle onCommu(int what, Bundle data) {
        boolean ret = false;
        Bundle reply = new Bundle();
        // Code 3 needs no client id. It cancels any pending delayed request and any pending scene
        // update, so within a 500 ms window only the last bundle is handled and it supersedes
        // queued activity updates.
        if (what == 3) {
            handler.removeMessages(MSG_DELAYED_REQUEST);
            handler.removeMessages(MSG_SCENE_UPDATE);
            Message message = Message.obtain(handler, MSG_DELAYED_REQUEST);
            message.setData(data);
            handler.sendMessageDelayed(message, 500);

            ret = true;
            reply.putBoolean("r", ret);
            return reply;
        }
        String clientId = null;
        try {
            // The try also covers a null bundle, which leaves clientId null so the check below
            // returns a null reply.
            clientId = data.getString("e", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(clientId)) {
            Log.e(TAG, "method = " + what + ", clientId = " + clientId);
            return null;
        }
        if (what == 1) {
            //注册
            IBinder binder = data.getBinder("b");
            String clientKey = null;
            try {
                clientKey = data.getString("ck", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Bit 0x04 creates a PackageRemote, and either bit 0x01 or 0x02 creates a SceneRemote,
            // both on the same binder. The default 0x01 gives only a scene client, while 0x05
            // gives both.
            int flag = data.getInt("f", 0x01);
            if ((flag & 0x04) != 0) {
                //客户端
                PackageRemote remote = new PackageRemote(getContext(), binder, this);
                remote.setClientId(clientId);
                remote.setClientKey(clientKey);
                handler.sendMessage(Message.obtain(handler, MSG_PACKAGE_REMOTE, remote));
            }

            if ((flag & 0x03) != 0) {
                //场景
                SceneRemote remote = new SceneRemote(getContext(), binder, this);
                remote.setClientId(clientId);
                remote.setClientKey(clientKey);
                // t is 0 when absent, the same value parseTaskType uses for an unknown type.
                int taskType = data.getInt("t");
                remote.setTaskType(taskType);
                remote.setFlag(flag);
                handler.sendMessage(Message.obtain(handler, MSG_REGISTER_SCENE, remote));
            }

        } else if (what == 2) {

            //取消
            handler.sendMessage(Message.obtain(handler, MSG_CLIENT_STATE, clientId));
            ret = true;

        }
        // Only cancel sets r to true here; registration and unrecognised codes reply with r false.
        reply.putBoolean("r", ret);

        return reply;
    }

    /**
     * 处理消息
     */
    private boolean handleTaskMessage(Message msg) {
        switch (msg.what) {
            case MSG_REGISTER_SCENE:

                SceneRemote sceneRemote = (SceneRemote) msg.obj;

                executor.startClient(sceneRemote);
                break;

            case MSG_CLIENT_STATE:

            case MSG_CLIENT_DIED:
                // Explicit cancel and binder death share this path; only death passes true for
                // stopPackage to both executor calls.
                boolean stopPackage = msg.what == MSG_CLIENT_DIED;
                String clientId = (String) msg.obj;
                executor.stopClient(clientId, stopPackage);
                executor.stopPackage(clientId, stopPackage);
                break;

            case MSG_DELAYED_REQUEST:
                Bundle data = msg.getData();
                // The client bundle supplies id, pn and p. The top activity is read here, after
                // the 500 ms delay, not when the request arrived.
                String cid = data.getString("id", null);
                String pack = data.getString("pn", null);
                String activity = data.getString("p", null);
                String top = Utils.getTopActivityName(mContext);

                executor.onContainerChange(top, activity, cid, pack);
                break;

            case MSG_STOP:
                executor.executeMediaExit();
                break;

            case MSG_SCENE_UPDATE:

                String name = (String) msg.obj;
                executor.onActivityChange(name, false, false);
                break;

            case MSG_SCENE_ADD:

            case MSG_SCENE_REMOVE:
                int sceneType = msg.arg1;
                int sceneFlag = msg.arg2;
                IScene scene = (IScene) msg.obj;
                if (msg.what == MSG_SCENE_ADD) {
                    executor.addLocalClient(sceneType, sceneFlag, scene);
                } else {
                    executor.removeLocalClient(sceneType, sceneFlag, scene);
                }
                break;

            case MSG_APP_INFO:
                sceneType = msg.arg1;
                List<String> packages = (List<String>) msg.obj;

                executor.getDetector().registerPackages(sceneType, packages);
                break;

            case MSG_PAGE_INFO:
                sceneType = msg.arg1;

                List<String> pages = (List<String>) msg.obj;
                executor.getDetector().registerPages(sceneType, pages);
                break;

            case MSG_SUPERAPP_INFO:
                sceneType = msg.arg1;
                List<String> superInfo = (List<String>) msg.obj;
                executor.getDetector().registerPrefixes(sceneType, superInfo);
                break;

            //配置更新
            case MSG_INIT_CONFIG:
                String json = (String) msg.obj;

                // An explicit JSON string takes precedence over readData; readData is consulted
                // only when none was passed.
                if (TextUtils.isEmpty(json)) {
                    IReadData readData = TaskSvr.this.getReadData();
                    if (readData != null) {
                        try {
                            json = readData.getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (!TextUtils.isEmpty(json)) {
                    executor.onParseData(json);
                } else {
                    // When neither source yields text, the cached task.cfg path is checked, and
                    // parseTasks gets true when that cached file does not exist.
                    String file = Utils.getCachePath(mContext, "task.cfg");
                    boolean exist = Utils.fileExists(file);
                    executor.parseTasks("task.cfg", !exist);
                }

                // If scenes or tasks are enabled, the current top activity is applied at once and
                // the full screen receiver is registered. Otherwise the screen-saver receiver is
                // registered, but only when an importance config exists.
                if (executor.isSceneEnabled() || executor.isTaskEnabled()) {

                    String activityName = Utils.getTopActivityName(mContext);
                    executor.onActivityChange(activityName, true, true);
                    Log.e(TAG, "init or update = " + activityName);
                    registerScreenStatusReceiver();
                } else {
                    if (executor.getImportanceConfig() != null) {
                        registerScreenSaverReceiver();
                    }
                }

                break;

            case MSG_SCREEN_OFF_CHECK:
                //屏幕熄灭检测
                String name1 = Utils.getTopActivityName(mContext);
                executor.onActivityChange(name1, true, false);
                // arg1 marks screen off and arg2 carries the previous delay. The delays run 800,
                // 1800, 2800 and so on up to 7800 ms, which is eight retries; the next value,
                // 8800, exceeds 8000 and ends the chain. Screen-on gets a single check.
                boolean off = msg.arg1 != 0;
                if (off) {
                    int timeout = msg.arg2;
                    if (timeout <= 0) {
                        timeout = 800;
                    } else {
                        timeout = timeout + 1000;
                    }
                    boolean retryCheck = timeout <= 8 * 1000;

                    // hasMessages prevents a second retry chain when a newer broadcast has already
                    // queued a check.
                    if (retryCheck && !handler.hasMessages(MSG_SCREEN_OFF_CHECK)) {
                        Message message = Message.obtain(handler, MSG_SCREEN_OFF_CHECK, 1, timeout);
                        handler.sendMessageDelayed(message, timeout);
                        Log.e(TAG, "retry check screen off, timeout = " + timeout);
                    }
                }
                break;

            case MSG_SCREEN_SAVER:

                //屏保状态变化
                name1 = Utils.getTopActivityName(mContext);
                // arg1 is 1 when a dream started and 0 when it stopped.
                boolean screenOn = msg.arg1 != 0;

                executor.onScreenStatusChanged(name1, screenOn);
                break;

            case MSG_PACKAGE_REMOTE:

                PackageRemote packageRemote = (PackageRemote) msg.obj;
                executor.startPackage(packageRemote);
                break;
        }
        return false;
    }

    @Override
    public void onDied(AbstractCommu commu) {
        // The cast expects the dying link to be a SceneRemote. The posted client id makes the
        // handler stop both the scene client and its package, with stopPackage true.
        SceneRemote client = (SceneRemote) commu;
        Log.e(TAG, "onDied " + " client = " + client.toString());
        handler.sendMessage(Message.obtain(handler, MSG_CLIENT_DIED, client.getClientId()));
    }

    private void registerScreenStatusReceiver() {
        Log.e(TAG, "registerScreenStatusReceiver = " + screenStatusReceiver);
        if (screenStatusReceiver != null) {
            return;
        }
        try {

            IntentFilter intentFilter = new IntentFilter();
            PrivacyAdditionalProxy.addAction(intentFilter, Intent.ACTION_SCREEN_ON);
            PrivacyAdditionalProxy.addAction(intentFilter, Intent.ACTION_SCREEN_OFF);

            PrivacyAdditionalProxy.addAction(intentFilter, Intent.ACTION_DREAMING_STARTED);
            PrivacyAdditionalProxy.addAction(intentFilter, Intent.ACTION_DREAMING_STOPPED);
            // High priority asks to receive these broadcasts ahead of lower-priority receivers of
            // the same ordered broadcast.
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent != null ? intent.getAction() : null;
                    if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF) ||
                            TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                        Log.e(TAG, "screen status= " + action);
                        //屏幕亮灭
                        handler.removeMessages(MSG_SCREEN_OFF_CHECK);
                        boolean isOff = TextUtils.equals(action, Intent.ACTION_SCREEN_OFF);
                        Message message = Message.obtain(handler, MSG_SCREEN_OFF_CHECK, isOff ? 1 : 0, 0);
                        handler.sendMessageDelayed(message, 100);
                    } else if (TextUtils.equals(action, Intent.ACTION_DREAMING_STARTED) ||
                            TextUtils.equals(action, Intent.ACTION_DREAMING_STOPPED)) {
                        //进入屏保
                        Log.e(TAG, "screen saver =  " + action);
                        boolean screenSaver = TextUtils.equals(action, Intent.ACTION_DREAMING_STARTED);
                        Message message = Message.obtain(handler, MSG_SCREEN_SAVER, screenSaver ? 1 : 0, 0);
                        // Only the latest dream state within 100 ms is delivered to the executor.
                        handler.removeMessages(MSG_SCREEN_SAVER);
                        handler.sendMessageDelayed(message, 100);
                    }
                }
            };

            // No handler is given, so onReceive runs on the main thread and only posts messages.
            // The field is set only after registration succeeds, so a failed attempt is tried
            // again on the next config load.
            mContext.registerReceiver(receiver, intentFilter);
            screenStatusReceiver = receiver;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerScreenSaverReceiver() {
        if (this.screenSaverReceiver != null) {
            return;
        }
        try {

            // Only screen-on and dream-stopped are filtered, so this receiver reacts when the
            // screen comes back, not when it turns off or a dream starts.
            IntentFilter intentFilter = new IntentFilter();
            PrivacyAdditionalProxy.addAction(intentFilter, Intent.ACTION_SCREEN_ON);

            PrivacyAdditionalProxy.addAction(intentFilter, Intent.ACTION_DREAMING_STOPPED);
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            screenSaverReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Registered with the work-thread handler, so this runs on that looper and calls
                    // the executor directly. Each event sets exactly one of screenOn and saverOff to
                    // true.
                    String action = intent != null ? intent.getAction() : null;
                    String name = Utils.getTopActivityName(mContext);
                    boolean screenOn = TextUtils.equals(action, Intent.ACTION_SCREEN_ON);
                    boolean saverOff = TextUtils.equals(action, Intent.ACTION_DREAMING_STOPPED);
                    executor.onActivityChange(name, screenOn, saverOff);
                }
            };
            mContext.registerReceiver(screenSaverReceiver, intentFilter, null, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
