/*
 * Contract for a launch loader. An implementation supplies the task Project, and the default start
 * runs it and subscribes the loader to its lifecycle and timing callbacks. Per-task timings are
 * then reported under the loader's class name.
 */
package com.alibaba.wow.launcher.protocol;

import android.app.Application;

import com.alibaba.wow.launcher.protocol.alpha.OnGetMonitorRecordCallback;
import com.alibaba.wow.launcher.protocol.alpha.OnProjectExecuteListener;
import com.alibaba.wow.launcher.protocol.alpha.Project;
import com.alibaba.wow.launcher.util.LaunchUt;

import java.util.Map;

/**
 * 启动加载器，有选择地启动Task
 */
public interface ILaunchLoader extends OnProjectExecuteListener, OnGetMonitorRecordCallback {

    Project createScheduler();

    /**
     * Defaults to true; implementations override it to opt out.
     */
    default boolean needAuth() { return true; }

    @Override
    default void onProjectStart() {

    }

    @Override
    default void onTaskStart(String alias) {

    }

    @Override
    default void onProjectFinish() {

    }

    @Override
    default void onMonitorRecords(Map<String, Long> map) {
        LaunchUt.commitLaunchTimeCost(getClass().getName(), map);
    }

    @Override
    default void onCostRecorded(long duration) {
    }

    // 启动app
    default void start(Application application) {
        Project project = createScheduler(); //创建project
        // A null project means nothing is started and no listeners are registered.
        if (project != null) {
            project.start();
            project.addOnProjectExecuteListener(this); // 监听项目事件
            project.setOnGetMonitorRecordCallback(this); // 监听耗时统计事件
        }
    }
}
