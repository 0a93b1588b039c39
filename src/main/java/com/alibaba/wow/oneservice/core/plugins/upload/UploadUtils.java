/*
 * A process-wide singleton that configures the upload SDK once and runs file uploads on a shared
 * pool of five threads. The constructor calls initUploader for global setup with the application,
 * environment, app key and a user-id provider, then gets the manager from UploaderCreator.a.
 * startUpload wraps the path, type, business type and file id in a task and rejects oversized
 * files through the listener. Otherwise it records the task under its file id and hands it to an
 * AsyncUploadRequest along with the manager and a main-looper Handler. cancelUpload and cancelAll
 * pass stored tasks to the manager's d and drop them from the map, while removeTask only drops the
 * map entry.
 */
package com.alibaba.wow.oneservice.core.plugins.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wow.baseutil.app.IAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.oneservice.core.plugins.upload.listener.IUploaderListener;
import com.alibaba.wow.router.OService;
import com.alibaba.wow.security.SecuritySDK;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.UploaderCreator;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadUtils {

    /**
     * Limit in whole megabytes, checked against length/1024/1024 after integer division. A file of
     * 2000.9 MB counts as 2000 and passes; rejection starts at 2001 MB.
     */
    public static final int MAX_FILE_SIZE_MB = 2000;

    private static final int THREAD_POOL_SIZE = 5;

    /**
     * Static and shared by every caller. At most five uploads run at once, and further requests
     * wait in the executor's queue.
     */
    private static final ExecutorService UPLOAD_EXECUTOR = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

    private IUploaderManager uploaderManager;

    /**
     * Keyed by file id, so a second upload with the same id replaces the earlier entry. Only the
     * latest task for that id can then be reached by cancelUpload. The concurrent map also lets
     * cancelAll remove entries while iterating.
     */
    private Map<String, IUploaderTask> tasks = new ConcurrentHashMap<>();

    private Handler mainHandler;

    public static final String FILE_ID_KEY = "fileId";

    /**
     * Global SDK setup runs before the manager is obtained, and the Handler is bound to the main
     * looper so every upload request gets a main-thread Handler.
     */
    private UploadUtils() {
        initUploader();
        uploaderManager = UploaderCreator.a();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Holder idiom: the instance is built on the first call, and JVM class initialization ensures
     * only one is constructed even under concurrent first calls.
     */
    public static UploadUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Any exception during setup is logged and swallowed, so construction still completes and
     * later calls proceed with whatever configuration was applied.
     */
    private void initUploader() {
        try {
            LogUtils.d("UploadUtils", "initUploader");
            String appkey = SecuritySDK.getAppKey();
            UploaderGlobal.k(WowApp.getApplication());
            // ONLINE maps to 0 and every other mode to 1. The same value goes to UploaderGlobal.g
            // and to the environment's b, keeping both in step.
            int env = 0;
            if (WowApp.getAppInfo().getEnv() == IAppInfo.EnvMode.ONLINE) {
                env = 0;
                UploaderGlobal.g(env, appkey);
            } else {
                env = 1;
                UploaderGlobal.g(env, appkey);
            }

            // getUserId asks AccountService on every call instead of caching, so the id reflects
            // the account at the time the SDK asks.
            UploaderEnvironmentImpl2 uploaderEnvironment = new UploaderEnvironmentImpl2(WowApp.getApplication()) {
                @Override
                public String getUserId() {
                    AccountService accountService = OService.getService(AccountService.class);
                    String uid = accountService.getUid();
                    LogUtils.d("UploadUtils", "uploaderEnvironment >> uid =" + uid);
                    return uid;
                }
            };
            uploaderEnvironment.b(env);
            LogUtils.d("UploadUtils", "initUploader >> uploaderEnvironment environment = " + env);

            UploaderGlobal.d(new UploaderDependencyImpl(WowApp.getApplication(), uploaderEnvironment));
        } catch (Exception e) {
            LogUtils.d("UploadUtils", "initUploader error = " + e.getMessage());
        }
    }

    /**
     * 取消所有任务
     */
    public void cancelAll() {
        if (uploaderManager == null) {
            return;
        }
        if (tasks != null) {
            // Entries added by other threads during this loop may or may not be visited.
            for (Map.Entry<String, IUploaderTask> entry : tasks.entrySet()) {
                uploaderManager.d(entry.getValue());
                tasks.remove(entry.getKey());
            }
        }
    }

    /**
     * 取消指定任务
     */
    public void cancelUpload(String fileId) {
        // Null or empty ids are ignored, and ids not in the map are a no-op.
        if (TextUtils.isEmpty(fileId)) {
            return;
        }

        if (uploaderManager == null) {
            return;
        }

        if (tasks != null && tasks.containsKey(fileId)) {
            uploaderManager.d(tasks.get(fileId));
            tasks.remove(fileId);
        }
    }

    /**
     * Forgets the task without passing it to the manager, for callers whose upload no longer needs
     * cancelling.
     */
    public void removeTask(String fileId) {
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        if (tasks != null && tasks.containsKey(fileId)) {
            tasks.remove(fileId);
        }
    }

    /**
     * 上传
     */
    public void uploadAlbumFile(AlbumFile albumFile, IUploaderListener uiUploaderListener) {
        // Media type 2 is sent as a video using the compressed path as is. Every other type is
        // sent as an image, falling back to the original path when no compressed path exists. A
        // null albumFile does nothing.
        if (albumFile != null) {
            if (albumFile.getMediaType() == 2) {
                startUpload(albumFile.getCompressPath(), albumFile.getId(), UploaderConstants.TYPE_VIDEO, UploaderConstants.BIZ_TYPE_VIDEO, uiUploaderListener);
            } else {
                String filePath = albumFile.getCompressPath();
                if (TextUtils.isEmpty(filePath)) {
                    filePath = albumFile.getPath();
                }
                startUpload(filePath, albumFile.getId(), UploaderConstants.TYPE_IMAGE, UploaderConstants.BIZ_TYPE_IMAGE, uiUploaderListener);
            }
        }
    }

    /**
     * 上传
     *
     * @param filePath 文件路径
     * @param fileId   全局文件id
     * @param fileType 文件类型
     * @param bizType  业务类型
     * @param listener 上传结果回调
     */

    public void startUpload(String filePath, String fileId, String fileType, String bizType, IUploaderListener listener) {
        // Recreates the manager or handler if either is null, so a task always has both.
        if (uploaderManager == null) {
            uploaderManager = UploaderCreator.a();
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        IUploaderTask task = new IUploaderTask() {
            @Override
            public String getFilePath() {
                return filePath;
            }

            @Override
            public String getFileType() {
                return fileType;
            }

            @Override
            public String getBizType() {
                return bizType;
            }

            @Override
            public Map<String, String> getMetaInfo() {
                // Built fresh on every call. It carries the caller's file id under FILE_ID_KEY so
                // results can be matched back to the file.
                Map<String, String> mataInfo = new HashMap<>(2);
                mataInfo.put(FILE_ID_KEY, fileId);
                return mataInfo;
            }

        };

        try {
            // Example: a 3 GB file gives 3072 > 2000, so a failure result with FileSizeError is
            // delivered synchronously on the caller's thread and the task is never stored.
            // Exceptions here are only printed, and the upload continues.
            File file = new File(filePath);
            long fs = file.length() / 1024 / 1024;
            if (fs > MAX_FILE_SIZE_MB) {
                UploadResult result = new UploadResult(task, UploaderConstants.STATUS_FAILURE);
                FileSizeError fileSizeError = new FileSizeError();
                result.setError(fileSizeError);
                listener.onFailure(result);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered before submission so cancelUpload can find the task while it is still queued.
        tasks.put(fileId, task);

        UPLOAD_EXECUTOR.execute(new AsyncUploadRequest(task, uploaderManager, mainHandler, listener));


    }

    private static class SingletonHolder {
        private static final UploadUtils INSTANCE = new UploadUtils();
    }
}
