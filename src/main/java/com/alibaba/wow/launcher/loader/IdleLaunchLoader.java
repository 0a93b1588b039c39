/*
 * Defers background launch work until the main thread first goes idle. start registers this loader
 * as an idle handler on the main looper's queue; on the first idle pass queueIdle builds a
 * priority-2 Project whose tasks use PoolTaskCreator, starts it, and then drops the handler by
 * returning false. MegaTask is the only task ordered after another one, WebViewTask.
 */
package com.alibaba.wow.launcher.loader;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.alibaba.wow.launcher.protocol.ILaunchLoader;
import com.alibaba.wow.launcher.protocol.alpha.Project;
import com.alibaba.wow.launcher.protocol.creator.PoolTaskCreator;
import com.alibaba.wow.launcher.task.idle.FlutterTask;
import com.alibaba.wow.launcher.task.idle.KeepAliveTask;
import com.alibaba.wow.launcher.task.idle.LongTermTask;
import com.alibaba.wow.launcher.task.idle.MegaTask;
import com.alibaba.wow.launcher.task.idle.PushIdleTask;
import com.alibaba.wow.launcher.task.idle.RemoteSoTask;
import com.alibaba.wow.launcher.task.idle.WebViewTask;
import com.alibaba.wow.launcher.util.LaunchLog;

/**
 * 空闲调度，在主线程空闲时启动
 */
public class IdleLaunchLoader implements ILaunchLoader, MessageQueue.IdleHandler {

    private static final String TAG = "IdleLaunchLoader";
    /**
     * Bound to the main looper whatever thread creates the loader, so the idle handler watches the
     * main queue.
     */
    private final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    @Override
    public Project createScheduler() {
        Project.Builder builder = new Project.Builder();

        //后台线程池启动
        builder.setTaskCreator(new PoolTaskCreator()).setPriority(2);

        // flutter engine init
        builder.add(FlutterTask.class);

        // WebView preAlloc
        builder.add(WebViewTask.class);

        // depends on webView preAlloc
        builder.add(MegaTask.class).after(WebViewTask.class);

        // Push idle
        builder.add(PushIdleTask.class);

        // message keep alive
        builder.add(KeepAliveTask.class);

        // remote so
        builder.add(RemoteSoTask.class);

        // 长周期任务
        builder.add(LongTermTask.class);

        return builder.create();
    }

    @Override
    public boolean queueIdle() {
        LaunchLog.debug(TAG, "idle launch start...");
        try {
            // The Project is built only at this point, not in start; any exception is logged with
            // its message and not rethrown.
            createScheduler().start();
        } catch (Exception e) {
            LaunchLog.error(TAG, "idle launch error:" + e.getMessage());
        }

        // Returning false removes this handler after one run, so the idle tasks start at most once
        // per registration.
        return false;
    }

    @Override
    public void start(Application application) {
        LaunchLog.debug(TAG, "idle launch prepare...");
        MessageQueue queue = MAIN_HANDLER.getLooper().getQueue();
        // Removing before adding means repeated start calls leave a single registration instead of
        // several handlers.
        queue.removeIdleHandler(this);
        queue.addIdleHandler(this);
    }
}
