/*
 * Decides, from remotely configured alias lists, whether a launch task runs now, is skipped, or is
 * deferred. initialize marks the manager ready and fills the skip set, the delay set and the delay
 * length from LaunchConfig; until then interceptTask lets every task through. LaunchTask.execute
 * asks interceptTask first, and a deferred task is later started by startTask from the main task
 * handler.
 */
package com.alibaba.wow.launcher.launch;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.MainTaskHandler;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.launcher.util.LaunchConfig;
import com.alibaba.wow.launcher.util.LaunchLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppLaunchManager {

    private static final String TAG = "LaunchTaskManager";

    /**
     * Seconds a delayed task waits; it is replaced by task_delay_in_seconds when that key is set.
     */
    private static int delaySeconds = 3; // 默认延迟3s启动任务

    /**
     * 跳过任务列表
     */
    private static final Set<String> skipTaskSet = new HashSet<>();

    /**
     * 延迟任务列表
     */
    private static final Set<String> delayTaskSet = new HashSet<>();

    private static volatile boolean initialized = false;

    private static void fetchRemoteConfig() {
        try {
            // 远程配置的任务跳过列表
            String taskSkipList = LaunchConfig.getConfig("task_skip_list", "");
            if (!StringUtils.isEmpty(taskSkipList)) {
                // Entries are split on commas and not trimmed, so "a, b" gives "a" and " b" and an
                // alias must match exactly; a repeated call adds to the set rather than replacing
                // it.
                skipTaskSet.addAll(Arrays.asList(taskSkipList.split(",")));
            }

            // 远程配置的任务延迟列表
            String taskDelayList = LaunchConfig.getConfig("task_delay_list", "");
            if (!StringUtils.isEmpty(taskDelayList)) {
                delayTaskSet.addAll(Arrays.asList(taskDelayList.split(",")));
            }

            // 远程配置的延迟时间
            String delayTime = LaunchConfig.getConfig("task_delay_in_seconds", "");
            if (!StringUtils.isEmpty(delayTime)) {
                // A non-numeric value throws here and lands in the catch, so the delay keeps its
                // previous value while both task sets filled above stay in effect.
                delaySeconds = Integer.parseInt(delayTime);
            }

            LaunchLog.debug(TAG, "skipTaskSet: " + skipTaskSet + ", delayTaskSet: " + delayTaskSet + ", delayTime: " + delaySeconds);
        } catch (Exception e) {
            LaunchLog.error(TAG, "fetchRemoteConfig error: " + e);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private static void startTask(ILaunchTask task) {
        task.start(WowApp.getApplication());
    }

    public static void initialize() {
        initialized = true;
        // 初始化远程配置 (LaunchConfig answers only once initialized)
        fetchRemoteConfig();
    }

    public static boolean interceptTask(ILaunchTask task) {
        if (!initialized) return false;

        // The skip check comes first, so an alias on both lists is skipped, not delayed.
        if (skipTaskSet.contains(task.alias())) {
            LaunchLog.warn(TAG, "task skipped by remote config: " + task.alias());
            return true;
        }

        if (delayTaskSet.contains(task.alias())) {
            // Multiplying by a long gives milliseconds without int overflow; the default of 3
            // becomes 3000 ms.
            MainTaskHandler.postDelayed(() -> startTask(task), delaySeconds * 1000L);
            LaunchLog.warn(TAG, "task delayed by remote config: " + task.alias());
            return true;
        }

        return false;
    }
}
