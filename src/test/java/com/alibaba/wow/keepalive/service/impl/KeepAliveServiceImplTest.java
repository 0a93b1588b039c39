/*
 * Posts a Runnable through the KeepAliveService looked up by OService, after the same setup of
 * WowApp, storage, ARanger and the router, and checks that it becomes a start of
 * ForegroundTaskRunner. Building that runner from the queued intent and delivering one start
 * command must run the task and put the runner in the foreground under its notificationId. A
 * BackgroundTaskRunner started with a taskId it holds no task for must show up as stopped.
 */
package com.alibaba.wow.keepalive.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.KeepAliveService;
import com.alibaba.wow.keepalive.runner.BackgroundTaskRunner;
import com.alibaba.wow.keepalive.runner.ForegroundTaskRunner;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.router.OService;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

/** A keep-alive task posted through the KeepAliveService (/service/keep_alive) runs in the foreground runner service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeepAliveServiceImplTest {

    @Test
    public void postedTaskRunsUnderTheKeepAliveNotification() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        // An AtomicBoolean lets the lambda set a flag that the test reads after the runner has
        // handled its start.
        AtomicBoolean ran = new AtomicBoolean();
        OService.getService(KeepAliveService.class).postKeepAliveTask(() -> ran.set(true));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundTaskRunner.class.getName(), started.getComponent().getClassName());
        // The runner is built from the queued intent itself, so it gets whatever extras the
        // service implementation put on it.
        ForegroundTaskRunner runner = Robolectric.buildService(ForegroundTaskRunner.class, started)
                .create().startCommand(0, 1).get();
        assertTrue(ran.get());
        // The expected id is read from the class's own field, not written as a number.
        assertEquals(ForegroundTaskRunner.notificationId, shadowOf(runner).getLastForegroundNotificationId());

        // a runner started for a task it does not know stops itself
        Intent unknown = new Intent(app, BackgroundTaskRunner.class).putExtra("taskId", "gone");
        // "gone" names no posted task; after one start command the runner must be the next service
        // Robolectric records as stopped.
        Robolectric.buildService(BackgroundTaskRunner.class, unknown).create().startCommand(0, 1);
        assertEquals(BackgroundTaskRunner.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
