/*
 * Pulls parking messages every minute and speaks the ones the response marks for reporting.
 * startPolling resolves the user ID, device SN and glasses channel, then posts a runnable on the
 * main looper. While the isPolling flag is set, that runnable reposts itself; stopPolling clears
 * the flag and removes pending posts. Each tick does its network work on a new thread, and
 * isRequestProcessing lets only one such request run at a time. The last reported message tag is
 * read from MessageTagStorage and passed with each pull, and a new tag is saved after each
 * playback.
 */
package com.pelrilia.glasses.msg.polling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelrilia.glasses.framework.DeviceInfoAgent;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.msg.constant.Constants;
import com.pelrilia.glasses.msg.repository.impl.ParkingMessageRepositoryImpl;
import com.pelrilia.glasses.msg.repository.model.ParkingMessageResponse;
import com.pelrilia.glasses.msg.storage.MessageTagStorage;
import com.pelrilia.glasses.msg.util.SensitiveDataUtils;
import com.pelrilia.glasses.smart.SmartInterface;
import com.pelrilia.glasses.smart.pay.PayTool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 停车消息轮询管理器
 * 定期拉取停车消息，获取并播报
 *
 * 功能：
 * - 1分钟轮询间隔拉取停车消息
 * - 支持用户ID变更检测
 */
public class ParkingPollingManager {

    private static final String TAG = Constants.TAG_PARKING_POLLING;

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile ParkingPollingManager instance;

    /**
     * 60000 ms between ticks, counted from the start of each tick, because the request itself runs
     * on another thread.
     */
    private static final long PARKING_POLLING_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(1);

    /**
     * isPolling decides whether the runnable reschedules itself. isRequestProcessing stays true
     * while a pull is in flight and is cleared either in the worker's finally block or on the
     * early wear-check exit.
     */
    private AtomicBoolean isPolling = new AtomicBoolean(false);
    private AtomicBoolean isRequestProcessing = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so pollingRunnable and its rescheduling run on the main thread.
     */
    private Handler handler;
    private Runnable pollingRunnable;
    /**
     * Request parameters written by startPolling (userId also by setUserId) and read by each pull
     * thread.
     */
    private String userId;
    private String SN;
    private String glassesChannel;
    /**
     * Set only after startPolling gets a non-null context; while it is null, tag reading and
     * saving are skipped.
     */
    private Context appContext;

    private ParkingPollingManager() {
        handler = new Handler(Looper.getMainLooper());
        initPollingRunnable();
    }

    /**
     * 获取单例实例
     * @return ParkingPollingManager实例
     */
    public static ParkingPollingManager getInstance() {
        // The outer check avoids locking once the instance exists, and the inner check stops two
        // racing threads from each creating one.
        if (instance == null) {
            synchronized (ParkingPollingManager.class) {
                if (instance == null) {
                    instance = new ParkingPollingManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化轮询任务
     */
    private void initPollingRunnable() {
        pollingRunnable = new Runnable() {
            @Override
            public void run() {
                // Once the flag is cleared, the chain ends because no new post is made.
                if (isPolling.get()) {
                    performNetworkRequest();
                    // performNetworkRequest returns almost at once, so the next tick follows 60000
                    // ms later however long the pull takes. A slower pull just makes that tick
                    // skip at the overlap check.
                    handler.postDelayed(this, PARKING_POLLING_INTERVAL_MILLIS);
                }
            }
        };
    }

    /**
     * 执行网络请求 - 带重叠检测，有结果就播报，没结果就不播报
     */
    private void performNetworkRequest() {
        // 检查是否有正在处理的请求
        if (!isRequestProcessing.compareAndSet(false, true)) {
            // A pull from an earlier tick is still running, so this tick is dropped, not queued.
            Logger.warn(TAG, "上一个网络请求仍在处理中，跳过本次请求 - 用户ID: " + SensitiveDataUtils.desensitizeUserId(userId));
            return;
        }

        // On any ISV except "tmjl", a pull is made only while the glasses are worn. For "tmjl" the
        // wear check moves to just before playback, so the pull still runs and its result may be
        // discarded.
        String isvName = DeviceInfoAgent.getInstance().getIsvName();
        if(!isvName.equals("tmjl") && !SmartInterface.onWearDetection()) {
            Logger.warn(TAG, "未佩戴眼镜，跳过本次请求 - 用户ID: " + SensitiveDataUtils.desensitizeUserId(userId));
            // No thread was started, so the flag has to be cleared here; otherwise every later
            // tick would be skipped.
            isRequestProcessing.set(false);
            return;
        }

        // The finally block below releases isRequestProcessing on every exit from this thread,
        // including the early return before playback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stays null when there is no context or no storage, and is passed to the
                    // repository as null.
                    String reportedTag = null;
                    if (appContext != null) {
                        MessageTagStorage storage = MessageTagStorage.getInstance(appContext);
                        if (storage != null) {
                            reportedTag = storage.getReportedMessageTag(Constants.SCENE_PARKING);
                        }
                    }
                    ParkingMessageRepositoryImpl repository = ParkingMessageRepositoryImpl.getInstance();
                    ParkingMessageResponse response;
                    if (repository != null) {
                        response = repository.pullParkingMessage(userId, SN, glassesChannel, reportedTag);
                    } else {
                        Logger.error(TAG, "获取停车消息仓库实例失败 - 用户ID: " + SensitiveDataUtils.desensitizeUserId(userId));
                        // Gives the checks below a non-null response even when the repository
                        // instance is unavailable.
                        response = new ParkingMessageResponse(false, "", "", false, "");
                    }

                    // Playback needs both success and needReport. A success without needReport is
                    // silent, and only a failed response is logged.
                    if (response.isSuccess() && response.isNeedReport()) {
                        String messageText = response.getMessageText();
                        if (messageText == null) messageText = "";

                        Logger.debug(TAG, "停车消息通知: " + messageText);

                        // 停车服务消息播报 - tmjl渠道特殊处理
                        if (!TextUtils.isEmpty(messageText)) {
                            if(isvName.equals("tmjl")){
                                // The "tmjl" wear check runs here, after the pull. Returning here
                                // skips playback and tag saving, while finally still clears the
                                // request flag.
                                if(!SmartInterface.onWearDetection()){
                                    Logger.warn(TAG, "未佩戴眼镜，跳过本次请求播报 - 用户ID: " + SensitiveDataUtils.desensitizeUserId(userId));
                                    return;
                                }
                                // tmjl：扩展播报模式
                                Logger.warn(TAG, "播报停车消息: " + messageText);
                                Map<String, Object> paramsMap = new HashMap<>();
                                paramsMap.put("scene", "parkingPay");
                                paramsMap.put("type", "notify");
                                paramsMap.put("openMic", false);
                                paramsMap.put("action", "startBilling");
                                SmartInterface.startPlaybackExt(messageText, paramsMap);
                            } else {
                                // 其他渠道：标准播报
                                Logger.warn(TAG, "播报停车消息: " + messageText);
                                SmartInterface.startPlayback(messageText);
                            }

                            // 播报后保存messageTag
                            String messageTag = response.getMessageTag();
                            // Saved so the next pull sends it as the reported tag. A null or empty
                            // tag leaves the stored value unchanged.
                            if (messageTag == null) messageTag = "";
                            if (!TextUtils.isEmpty(messageTag) && appContext != null) {
                                MessageTagStorage storage = MessageTagStorage.getInstance(appContext);
                                if (storage != null) {
                                    storage.saveReportedMessageTag(Constants.SCENE_PARKING, messageTag);
                                    Logger.debug(TAG, "保存reportedMessageTag: " + messageTag);
                                } else {
                                    Logger.error(TAG, "获取MessageTagStorage失败 - 用户ID: " + SensitiveDataUtils.desensitizeUserId(userId));
                                }
                            }
                        }
                    } else if (!response.isSuccess()) {
                        Logger.error(TAG, "RPC业务处理失败 - 用户ID: " + SensitiveDataUtils.desensitizeUserId(userId));
                    }
                } finally {
                    // 请求处理完成，重置标志
                    isRequestProcessing.set(false);
                }
            }
        }).start();
    }

    /**
     * 检查是否正在轮询
     * @return 是否正在轮询
     */
    public boolean isPolling() {
        return isPolling.get();
    }

    /**
     * 设置用户ID
     * @param userId 用户ID
     */
    public void setUserId(String userId) {
        // Only replaces the field; it does not restart polling, and the next startPolling call
        // compares its fresh UID against this value.
        this.userId = userId;
    }

    /**
     * 开始停车轮询
     * @param context 应用上下文
     */
    public void startPolling(Context context) {
        if (context == null) {
            Logger.error(TAG, "传入的Context为空");
            return;
        }
        this.appContext = context.getApplicationContext();
        // Read again on every call with empty defaults. If either comes back empty, startPolling
        // returns below and any running polling is left as it was.
        String newUserId = PayTool.getUID(appContext,"", false);
        String newSN = PayTool.getDeviceSN(appContext,"", false);

        String isvName = DeviceInfoAgent.getInstance().getIsvName();
        // Any other ISV leaves glassesChannel unchanged. On a first call it is then still null and
        // startPolling stops at the channel check; after an earlier start, the old channel is
        // kept.
        if(isvName.equals("xiaomi")){
            this.glassesChannel = Constants.CHANNEL_XIAOMI_GLASSES;
        }else if(isvName.equals("tmjl")){
            this.glassesChannel = Constants.CHANNEL_QUARK_GLASSES;
        }

        // 本地参数校验，防止无效请求
        if (TextUtils.isEmpty(newUserId)) {
            Logger.error(TAG, "userId为空");
            return;
        }
        if (TextUtils.isEmpty(newSN)) {
            Logger.error(TAG, "SN为空");
            return;
        }
        if (TextUtils.isEmpty(this.glassesChannel)) {
            Logger.error(TAG, "glassesChannel为空，无法开始轮询");
            return;
        }

        // Control condition 1: Return directly if already polling and userId hasn't changed
        if (isPolling()) {
            // If the user and SN are the same, the running chain is kept. If either changed,
            // polling is stopped first, so the getAndSet below reads false and posts a new chain.
            if (userId.equals(newUserId) && SN.equals(newSN)) {
                Logger.warn(TAG, "已经开始停车轮询 - 用户ID: " + SensitiveDataUtils.desensitizeUserId(newUserId) + ", SN: " + newSN);
                return;
            } else {
                // If userId or SN has changed, stop current polling first
                stopPolling();
                Logger.warn(TAG, "用户切换 - 新用户ID: " + SensitiveDataUtils.desensitizeUserId(newUserId) + ", SN: " + newSN);
            }
        }

        // 更新用户ID和SN
        userId = newUserId;
        // The fields are updated before the flag is set, so the first tick already uses the new
        // values.
        SN = newSN;

        // Start polling
        if (!isPolling.getAndSet(true)) {
            Logger.debug(TAG, "开始停车轮询 - 用户ID: " + SensitiveDataUtils.desensitizeUserId(newUserId) + ", glassesChannel: " + glassesChannel);
            // Posted without delay, so the first pull runs on a coming pass of the main loop and
            // later pulls follow every 60000 ms.
            handler.post(pollingRunnable);
        }
    }

    /**
     * 停止停车轮询
     */
    public void stopPolling() {
        // Only the call that changes the flag from true removes the callbacks. A pull thread that
        // is already running still finishes and may play its message.
        if (isPolling.getAndSet(false)) {
            handler.removeCallbacks(pollingRunnable);
            Logger.debug(TAG, "停止停车轮询 - 用户ID: " + SensitiveDataUtils.desensitizeUserId(userId));
        }
    }
}
