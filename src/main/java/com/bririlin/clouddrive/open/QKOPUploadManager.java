/*
 * Wraps a native upload engine behind a lazily created singleton; the Java side holds only the
 * uploadReady flag. initUploadAsync runs only after QKOPManager reports itself initialised. It
 * builds an UploadConfigJNI from the app files directory and the caller's config, and gives native
 * code a wrapped callback that sets uploadReady on success or failure. Each task method asserts
 * the main thread and logs when uploadReady is false, but still forwards to its native method.
 * unRegister clears the flag.
 */
package com.bririlin.clouddrive.open;

import android.content.Context;

import com.bririlin.clouddrive.open.model.IQKOPCommonUploadCallback;
import com.bririlin.clouddrive.open.model.IQKOPUploadCallback;
import com.bririlin.clouddrive.open.model.IQKOPUploadRunningListener;
import com.bririlin.clouddrive.open.model.QKOPUploadConfig;
import com.bririlin.clouddrive.open.model.UploadConfigJNI;
import com.uc.clouddrive.common.QKOPUploadItem;

import java.util.List;

public class QKOPUploadManager {
    private static final String TAG = "QKOPUploadManager";
    /**
     * instance is created under lock only when the unlocked check finds it null. A second check
     * inside the lock stops two threads from each creating one.
     */
    private static QKOPUploadManager instance;
    private static final Object lock = new Object();

    /**
     * False until the native init callback reports success. It is reset to false at the start of
     * every init, on init failure and by unRegister.
     */
    private boolean uploadReady = false;

    public static QKOPUploadManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new QKOPUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 批量添加上传任务（异步）
     *
     * @param uploadItem       上传任务项列表
     * @param uploadCompletion 注册完成(成功/失败/超时)回调
     */
    public void addUploadTaskAsync(List<QKOPUploadItem> uploadItem, IQKOPUploadCallback uploadCompletion) {
        QKOPThreadUtils.checkMainThread("addUploadTaskAsync");
        // Not being initialised only produces an error log; the native method is still called. The
        // same pattern repeats in the task methods below.
        if (!uploadReady) {
            QKOPLogger.logError(TAG, "❌ QKOPUploadManager not initialized. Please call initUploadAsync() first.");
        }
        addUploadTaskAsyncNative(uploadItem, uploadCompletion);
    }

    public void deleteAllTask() {
        QKOPThreadUtils.checkMainThread("deleteAllTask");
        if (!uploadReady) {
            QKOPLogger.logError(TAG, "❌ QKOPUploadManager not initialized. Please call initUploadAsync() first.");
        }
        deleteAllTaskNative();
    }

    public void deleteSelectedTaskAsync(List<String> selectedTaskIds, IQKOPUploadCallback deleteCompletion) {
        QKOPThreadUtils.checkMainThread("deleteSelectedTaskAsync");
        if (!uploadReady) {
            QKOPLogger.logError(TAG, "❌ QKOPUploadManager not initialized. Please call initUploadAsync() first.");
        }

        // A null or empty list completes at once with code 0 and null data, without calling native
        // code.
        if (selectedTaskIds == null || selectedTaskIds.isEmpty()) {
            if (deleteCompletion != null) {
                deleteCompletion.onUploadCallback(0, null);
            }
            return;
        }

        batchDeleteTaskAsyncNative(selectedTaskIds, deleteCompletion);
    }

    public void getAllUploadRecordsAsync(IQKOPUploadCallback queryCompletion) {
        QKOPThreadUtils.checkMainThread("getAllUploadRecordsAsync");
        if (!uploadReady) {
            QKOPLogger.logError(TAG, "❌ QKOPUploadManager not initialized. Please call initUploadAsync() first.");
        }
        queryAllTaskNative(queryCompletion);
    }

    /**
     * 批量查询上传记录（异步）
     *
     * @param taskIds         任务ID列表
     * @param queryCompletion 查询完成回调
     */
    public void getUploadRecords(List<String> taskIds, IQKOPUploadCallback queryCompletion) {
        QKOPThreadUtils.checkMainThread("getUploadRecords");
        if (!uploadReady) {
            QKOPLogger.logError(TAG, "❌ QKOPUploadManager not initialized. Please call initUploadAsync() first.");
        }
        getUploadRecordsAsyncNative(taskIds, queryCompletion);
    }


    /**
     * 在应用层初始化上传管理器
     *
     * @param context        Android Context
     * @param uploadConfig   上传 SDK 配置
     * @param runningListener 上传进度/状态监听回调
     * @param commonCallback 初始化完成回调
     */
    public void initUploadAsync(Context context,
                                QKOPUploadConfig uploadConfig,
                                IQKOPUploadRunningListener runningListener,
                                IQKOPCommonUploadCallback commonCallback) {
        QKOPThreadUtils.checkMainThread("initUploadAsync");

        // When the core SDK is not ready, this returns without invoking commonCallback, so the
        // caller gets no completion.
        if (!QKOPManager.getInstance().isInitialized()) {
            String msg = "❌ QKOPManager SDK not initialized. Please call QKOPManager.initializeSDK() first.";
            QKOPLogger.logError(TAG, msg);
            return;
        }

        // Tracing 未初始化时仅告警，不阻断初始化
        if (!TracingInit.isInitialized()) {
            // Missing tracing only produces a warning; upload initialisation continues.
            QKOPLogger.logWarn(TAG, "TracingInit not initialized before initUploadAsync, tracing will not work. Please call QKOPManager.init() before QKOPUploadManager.initUploadAsync()");
        }

        // The native work directory is the app's private files directory. context and uploadConfig
        // must be non-null, because both are dereferenced without checks.
        String workDir = context.getFilesDir().getAbsolutePath();

        UploadConfigJNI configJNI = new UploadConfigJNI(
                workDir,
                uploadConfig.getAccessToken(),
                uploadConfig.getAppFilePath()
        );
        // The concurrency, part-size and hash-size limits are copied from uploadConfig as they
        // are, with no range checks on this side.
        configJNI.setMaxConcurrentSize(uploadConfig.getMaxConcurrentSize());
        configJNI.setMaxConcurrentUploadPartSize(uploadConfig.getMaxConcurrentUploadPartSize());
        configJNI.setSingPartSizeLimit(uploadConfig.getSingPartSizeLimit());
        configJNI.setAsyncHashSizeLimit(uploadConfig.getAsyncHashSizeLimit());

        // 更新 TracingInit 的用户ID
        if (uploadConfig.getAccessToken() != null && !uploadConfig.getAccessToken().isEmpty()) {
            // The access token, when non-empty, is used as the tracing user ID.
            com.bririlin.clouddrive.open.TracingInit.updateUserId(uploadConfig.getAccessToken());
        }

        // 包装初始化回调，用于在成功/失败时调整 isInitialized 状态
        IQKOPCommonUploadCallback wrappedCallback = new IQKOPCommonUploadCallback() {
            // The wrapper updates uploadReady before passing the result to the caller's callback,
            // so a caller that checks the flag from inside onFail or onSuccess sees the new value.
            @Override
            public void onFail(int code, String message) {
                uploadReady = false;
                if (commonCallback != null) {
                    commonCallback.onFail(code, message);
                }
            }

            @Override
            public void onSuccess() {
                uploadReady = true;
                if (commonCallback != null) {
                    commonCallback.onSuccess();
                }
            }
        };

        // Cleared before the native call, so the flag stays false while initialisation is pending
        // and after a re-init that has not yet succeeded.
        uploadReady = false;
        initNative(configJNI, runningListener, wrappedCallback);
    }

    public boolean isInitialized() {
        // Unlike QKOPManager.isInitialized, this one throws IllegalStateException when called off
        // the main thread.
        QKOPThreadUtils.checkMainThread("isInitialized");
        return uploadReady;
    }


    /**
     * 暂停所有上传任务（异步）
     */
    public void pauseAllTaskAsync() {
        QKOPThreadUtils.checkMainThread("pauseAllTaskAsync");
        if (!uploadReady) {
            QKOPLogger.logError(TAG, "❌ QKOPUploadManager not initialized. Please call initUploadAsync() first.");
        }
        pauseAllTaskAsyncNative();
    }

    /**
     * 暂停单个上传任务（异步）
     *
     * @param taskId          任务ID
     * @param pauseCompletion 暂停完成回调
     */
    public void pauseTask(String taskId, IQKOPUploadCallback pauseCompletion) {
        QKOPThreadUtils.checkMainThread("pauseTask");
        if (!uploadReady) {
            QKOPLogger.logError(TAG, "❌ QKOPUploadManager not initialized. Please call initUploadAsync() first.");
        }
        pauseTaskAsyncNative(taskId, pauseCompletion);
    }

    /**
     * 启动上传任务（异步）
     */
    public void startUploadTask() {
        // The guard message uses the name "startUploadTaskAsync".
        QKOPThreadUtils.checkMainThread("startUploadTaskAsync");
        if (!uploadReady) {
            QKOPLogger.logError(TAG, "❌ QKOPUploadManager not initialized. Please call initUploadAsync() first.");
        }
        startNative();
    }

    public void unRegister() {
        QKOPThreadUtils.checkMainThread("unRegister");
        // The flag is cleared only after the native unregister returns. Later task calls then log
        // the not-initialised error and still reach native code.
        unRegisterNative();
        uploadReady = false;
    }


    /**
     * Native counterparts of the public methods. Result callbacks are declared as Object, so
     * native code decides how to invoke them.
     */
    private native void initNative(UploadConfigJNI uploadConfig,
            IQKOPUploadRunningListener runningListener, IQKOPCommonUploadCallback uploadInitCompletion);

    private native void addUploadTaskAsyncNative(List<QKOPUploadItem> uploadItem,
                                               Object callback);

    private native void deleteAllTaskNative();

    private native void batchDeleteTaskAsyncNative(List<String> taskIds,
                                                 Object callback);

    private native void queryAllTaskNative(Object callback);

    private native void getUploadRecordsAsyncNative(List<String> taskIds,
                                                  Object callback);


    private native void startNative();

    private native void pauseAllTaskAsyncNative();

    private native void pauseTaskAsyncNative(String taskId, Object callback);

    private native void unRegisterNative();
}
