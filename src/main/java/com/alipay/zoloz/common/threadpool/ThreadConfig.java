/*
 * Holds process-wide static settings for the thread pool and persists two of them, maxCorePoolSize
 * and allowCoreThreadTimeOut, as empty directories under the app cache directory's "threadConfig"
 * folder, with each value written into the directory name. updateMaxCorePoolSize writes those
 * entries, and loadConfigFromLocalFile parses them back into the static fields. A new value is
 * therefore applied only when the loader runs on a later start. The remaining fields are mutable
 * static defaults that nothing in this class loads or changes.
 */
package com.alipay.zoloz.common.threadpool;

import android.content.Context;

import com.alipay.zoloz.common.log.ComLog;
import com.alipay.zoloz.common.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程配置类
 */
public class ThreadConfig {

    /** log tag */
    private static final String TAG = "ThreadConfig";

    /** 空闲线程存活时间(秒) */
    public static int keepAliveTimeSecond = 60;

    /** 核心线程是否有超时时间 */
    public static boolean allowCoreThreadTimeOut;

    /** 线程池的corePoolSize和maximumPoolSize */
    public static int maxCorePoolSize;

    /** 线程拒绝策略 */
    public static RejectedExecutionHandler rejectedExecutionHandler = new ThreadPoolExecutor.CallerRunsPolicy();

    /** io密集任务的任务组并发数 */
    public static int ioMaxConcurrentSize = 8;

    /** 网络请求任务组并发数 */
    public static int networkMaxConcurrentSize = 10;

    /** 默认任务组并发数 */
    public static int defaultMaxConcurrentSize;

    /** 检测单个任务超时的时间间隔(毫秒) */
    public static long checkBlockedTaskPeriod = 60 * 1000L;

    /** 超时任务的最小时长(毫秒) */
    public static long blockedTaskTime = 5 * 60 * 1000L;

    /** 预警任务记录队列最大容量 */
    public static int warnTaskRecordSize = 100;

    /** 超时任务预警日志上报时间间隔(毫秒) */
    public static long warnTaskReportGap = 5 * 60 * 1000L;

    /** 是否允许自动删除空的任务组 */
    public static boolean enableAutoRemoveGroup = true;

    /** 移除空任务组的时间间隔(毫秒) */
    public static long removeEmptyGroupPeriod = 30 * 1000L;

    /** 任务组的激活时间(毫秒)，最后一个任务的执行时间如果超过了该值，任务组会被删除 */
    public static long emptyGroupActivateTime = 30 * 1000L;

    /** 是否启动zoloz的线程池统一调试开关 */
    public static boolean enableTrace;

    /**
     * 从本地文件中加载线程池配置，重新启动应用时可以生效
     */
    public static void loadConfigFromLocalFile(Context context) {
        // Any failure, such as a name with nothing after "-" or a suffix that is not a number, is
        // caught by the Throwable handler and only logged, so the fields keep their previous
        // values.
        try {
            if (context == null) {
                ComLog.e(TAG, "context is null");
                return;
            }
            // This is the same folder that updateMaxCorePoolSize writes to; only the entry names
            // are read, never their contents.
            File fileDir = new File(context.getCacheDir(), "threadConfig");
            if (fileDir.exists() && fileDir.isDirectory()) {
                File[] files = fileDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().startsWith("maxCorePoolSize");
                    }
                });

                // Exactly one matching entry is required; with none or several, the field is left
                // unchanged. For example, "maxCorePoolSize-6" splits on "-" into
                // ["maxCorePoolSize", "6"], which gives 6.
                if (files.length == 1) {
                    maxCorePoolSize = Integer.parseInt(files[0].getName().split("-")[1]);
                    ComLog.i(TAG, "load thread config,maxCorePoolSize:" + maxCorePoolSize);
                }

                files = fileDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().startsWith("allowCoreThreadTimeOut");
                    }
                });

                if (files.length == 1) {
                    // Boolean.parseBoolean returns true only for "true", ignoring case, so any
                    // other suffix such as "allowCoreThreadTimeOut-yes" sets the field to false.
                    allowCoreThreadTimeOut = Boolean.parseBoolean(files[0].getName().split("-")[1]);
                    ComLog.i(TAG, "load thread config,allowCoreThreadTimeOut:" + allowCoreThreadTimeOut);
                }
            } else {
                ComLog.i(TAG, "threadConfig dir is not exists");
            }
        } catch (Throwable e) {
            ComLog.e(TAG, e);
        }
    }

    /**
     * 修改线程池的maximumPoolSize,重新启动应用时可以生效
     *
     * @param newValue              线程数大小
     * @param newAllowCoreThreadOut 核心线程是否有超时时间
     */
    public static void updateMaxCorePoolSize(Context context, final int newValue, boolean newAllowCoreThreadOut) {
        // The static fields are not changed here; the stored values take effect only when
        // loadConfigFromLocalFile reads them, which makes the restart necessary.
        try {
            ComLog.i(TAG, "updateMaxCorePoolSize newSize:" + newValue + ",oldSize:" + maxCorePoolSize + ",newAllowTimeout:"
                    + newAllowCoreThreadOut + ",oldAllowTimeout:" + allowCoreThreadTimeOut);
            if (context == null) {
                ComLog.e(TAG, "context is null");
                return;
            }

            File fileDir = new File(context.getCacheDir(), "threadConfig");
            // mkdir creates only this last path level, and an existing folder is reused as it is.
            if (!fileDir.exists() && !fileDir.mkdir()) {
                ComLog.e(TAG, "updateMaxCorePoolSize create threadConfig dir failed");
                return;
            }

            File[] files = fileDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().startsWith("maxCorePoolSize");
                }
            });

            // Old entries are deleted first so that, after the mkdir below, at most one name
            // matches, which the loader's single-match check requires.
            for (File file : files) {
                FileUtils.removeFile(file);
            }

            // The value is encoded in a directory name, so newValue 4 gives "maxCorePoolSize-4". A
            // false ret means no entry was created, and the next load keeps the default.
            boolean ret = new File(fileDir, "maxCorePoolSize-" + newValue).mkdir();

            files = fileDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().startsWith("allowCoreThreadTimeOut");
                }
            });

            for (File file : files) {
                FileUtils.removeFile(file);
            }

            // The flag uses the same pattern, so true gives "allowCoreThreadTimeOut-true"; the
            // result is only logged.
            boolean allowCoreThreadTimeout = new File(fileDir, "allowCoreThreadTimeOut-" + newAllowCoreThreadOut).mkdir();

            ComLog.i(TAG, "updateMaxCorePoolSize newSize:" + newValue + ",update ret:" + ret + ",allowTimeout set ret:"
                    + allowCoreThreadTimeout + ",app restart can really work");

        } catch (Throwable e) {
            ComLog.e(TAG, e);
        }
    }

}
