/*
 * Sets up push delivery on an ACCS connection, with Agoo registration layered on top. initPush
 * configures and initializes the ACCS client tagged "default" and points Agoo at that same tag.
 * startPush then creates notification channels, binds the app to that client, registers Agoo, and
 * binds extra ACCS services. startPush depends on initPush having run, because bindAccsApp and
 * registerService look the client up by that tag. Agoo registration is retried once on failure,
 * counted in the static retryCount, and runs again whenever the ACCS connection reports connected.
 */
package com.alibaba.wow.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import anet.channel.AwcnConfig;

import com.alibaba.wow.baseutil.app.IAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.push.push.PushRegisterCallback;
import com.alibaba.wow.push.receiver.IAppReceiverImpl;
import com.alibaba.wow.push.service.TaobaoIntentService;
import com.alibaba.wow.push.tlog.TLogInitializer;
import com.alibaba.wow.push.utils.AccsEventType;
import com.alibaba.wow.push.utils.PushLog;
import com.alibaba.wow.push_assist.agoo_assist.AssistManager;
import com.alibaba.wow.security.SecuritySDK;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.base.AccsConnectStateListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.accs.utl.ForeBackManager;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.aranger.exception.IPCException;

public class PushInitializer {
    private static final String TAG = "PushInitializer";

    /**
    * INAPP_HOST,根据不同的环境，域名会有变化
    */
    private static final String INAPP_HOST = "msgacs.m.taobao.com";
    private static final String CHANNEL_HOST = "accscdn.m.taobao.com";

    /**
     * Environment value used for every non-online mode; online maps to 0.
     */
    private static final int ENV_TEST = 1;

    private static final IAppReceiverImpl APP_RECEIVER = new IAppReceiverImpl();
    /**
     * Shared by every registerAgoo call, including those started from onConnected, and reset only
     * by startPush.
     */
    private static int retryCount = 0;


    static void initAgooInstance(Application application) {
        registerAgoo(application);
    }

    /**
     * 构建 AccsClient 配置
     */
    private static AccsClientConfig buildAccsConfig(String appKey, int configEnv) throws AccsException {
        AccsClientConfig.Builder builder = new AccsClientConfig.Builder()
                .setPullUpEnable(false)
                .setAppKey(appKey)
                .setConfigEnv(configEnv)
                .setAccsHeartbeatEnable(true)
                .setTag("default");
        // Only the online environment (0) gets explicit in-app and channel hosts; for the test
        // environment no hosts are set here.
        if (configEnv == 0) {
            builder.setInappHost(INAPP_HOST).setChannelHost(CHANNEL_HOST);
        }
        return builder.build();
    }

    /**
     * 创建 Notification Channel
     */
    private static void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationManager notificationManager =
                (NotificationManager) WowApp.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.enableVibration(true);
        channel.setShowBadge(true);
        channel.enableLights(true);
        Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
        // 通知渠道的音频配置
        channel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        // On the platform, creating a channel whose ID already exists does not change its
        // importance or sound, so edits to these settings only take effect for a new ID or a fresh
        // install.
        notificationManager.createNotificationChannel(channel);
    }

    private static void initAccs(Application application) {
        AccsEventType.initStart.reportSuccess(null);
        String appKey = SecuritySDK.getAppKey();
        // Maps ONLINE to 0 and every other mode to ENV_TEST; initAgooClient repeats the same
        // mapping for Agoo.
        int env = WowApp.getEnvMode() == IAppInfo.EnvMode.ONLINE ? 0 : ENV_TEST;
        ACCSClient.setEnvironment(application, env);
        try {
            AwcnConfig.z3(false);
            // The config is built inside the try, so a failure in either buildAccsConfig or init
            // is reported as initFailed with code "-1".
            ACCSClient.init(application, buildAccsConfig(appKey, env));
            AccsEventType.initSuccess.reportSuccess(null);
        } catch (Exception e) {
            AccsEventType.initFailed.reportFail("-1", e.getMessage(), null);
        }
    }

    private static void bindAccsApp(Application application) {
        PushLog.logDebug(TAG, "start to init accs instance");
        try {
            // Fetches the client that initAccs created with the "default" tag. If any call here
            // throws, the connect listener is not registered, and the error is only logged.
            ACCSClient client = ACCSClient.getAccsClient("default");
            client.bindApp(WowApp.getAppInfo().getTtid(), APP_RECEIVER);
            client.registerConnectStateListener(new AccsConnectStateListener() {
                @Override
                public void onConnected(TaoBaseService.ConnectInfo connectInfo) throws IPCException {
                    AccsEventType.connect.reportSuccess(null);
                    // Each connect event runs Agoo registration again, on top of the direct
                    // registerAgoo call in startPush.
                    initAgooInstance(application);
                }

                @Override
                public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) throws IPCException {
                    AccsEventType.disconnect.reportFail(String.valueOf(connectInfo.errorCode),
                        connectInfo.errordetail, null);
                }
            });
            PushLog.logDebug(TAG, "bind app finished!");
        } catch (Exception e) {
            PushLog.logError(TAG, "init accs instance exception:" + e.getMessage());
        }
    }

    private static void initAgooClient(Application application) {
        AssistManager.register(application, new PushRegisterCallback());
        TaobaoRegister.setEnv(application, (WowApp.getEnvMode() == IAppInfo.EnvMode.ONLINE) ? 0 : ENV_TEST);
        TaobaoRegister.setAgooMsgReceiveService(TaobaoIntentService.class.getName());
        // Links Agoo to the ACCS client configured with the "default" tag.
        TaobaoRegister.setAccsConfigTag(application, "default");
        PushLog.logDebug(TAG, "init agoo client finished!");
    }

    private static void registerAgoo(Application application) {
        PushLog.logDebug(TAG, "start to init agoo instance");
        try {
            // Registers against the "default" ACCS client with the app key and ttid; the outcome
            // comes back through the IRegister callbacks below.
            TaobaoRegister.register(application, "default", SecuritySDK.getAppKey(), null, WowApp.getTtid(),
                    new IRegister() {
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            PushLog.logError(TAG, "init agoo instance onFailure:" + errorCode + " " + errorMsg);
                            // 失败时只重试一次
                            if (retryCount < 1) {
                                // Example: after startPush resets retryCount to 0, the first
                                // failure raises it to 1 and registers again. A second failure
                                // finds 1 and stops.
                                retryCount++;
                                initAgooInstance(application);
                            }
                        }

                        @Override
                        public void onSuccess(String deviceToken) {
                            PushLog.logDebug(TAG, "init agoo instance succeed! result:" + deviceToken);
                        }
                    });
        } catch (AccsException e) {
            PushLog.logError(TAG, "initAgoo instance exception:" + e.getMessage());
        }
    }

    public static void initPush(Application application) {
        initAccs(application);
        initAgooClient(application);
    }

    public static void startPush(Application application) {
        // Resetting the counter here gives each startPush call a fresh single retry.
        retryCount = 0;
        createNotificationChannels();
        bindAccsApp(application);
        registerAgoo(application);
        registerServices(application);

        // Runs as soon as the steps above return, not from the onConnected listener.
        TLogInitializer.onAccsConnected();
    }

    private static void createNotificationChannels() {
        // Each channel is created in its own try block, so if the high-importance channel fails,
        // the default-importance one is still created.
        try {
            createNotificationChannel(PushConstants.HIGH_SYSTEM_CHANNEL_ID, PushConstants.HIGH_SYSTEM_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
        } catch (Exception e) {
            PushLog.logWarn(TAG, "PushChannelComponent create channel exception:" + e.getMessage());
        }
        try {
            createNotificationChannel(PushConstants.VWOW_CHANNEL_ID, PushConstants.VWOW_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
        } catch (Exception e) {
            PushLog.logWarn(TAG, "PushChannelComponent create channel exception for huawei or honor:" + e.getMessage());
        }
    }

    public static void initClientContext(Application mContext) {
        // Sets the ACCS library's global context field directly and starts its
        // foreground/background tracking for this application.
        GlobalClientInfo.mContext = mContext;
        ForeBackManager.getManager().initialize(mContext);
    }

    private static void registerServices(Application application) {
        // Binds both service IDs to their handler class names on the "default" client, then clears
        // the unread count through WowPush.
        WowPush.getInstance().registerService(PushConstants.ORANGE_SERVICE_ID, PushConstants.ORANGE_SERVICE_CLASS);
        WowPush.getInstance().registerService(PushConstants.MESSAGE_HUB_SERVICE_ID, PushConstants.CALLBACK_SERVICE_CLASS);
        WowPush.getInstance().clearMsgCount(application);
    }
}
