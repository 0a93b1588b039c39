/*
 * Checks the default uncaught-exception handler that StatisticsTask installs after StorageTask. A
 * recording handler is installed first, so StatisticsTask's handler can pass exceptions on to it,
 * and the original default is restored afterwards.
 */
package com.alibaba.wow.statistics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.launcher.task.base.StatisticsTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Crash reporting as StatisticsTask installs it: system RemoteServiceExceptions are dropped, others handed on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // LauncherApplication is still in pending.txt
public class WowStatisticsTest {

    @Test
    public void crashHandlerHandsOnAllButRemoteServiceException() throws Exception {
        // Keeps the JVM-wide default so the finally block can put it back and later tests see the
        // handler they expect.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handed = new ArrayList<>();
        // Installed before StatisticsTask starts, so the handler it installs finds this one as the
        // previous default to pass exceptions to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
        try {
            Application app = RuntimeEnvironment.getApplication();
            new StorageTask().start(app);
            new StatisticsTask().start(app);
            Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
            // RemoteServiceException is loaded by name and built through reflection with a String
            // constructor, rather than being referenced directly in the source.
            h.uncaughtException(Thread.currentThread(), (Throwable) Class.forName("android.app.RemoteServiceException")
                    .getConstructor(String.class).newInstance("bad notification"));
            IllegalStateException other = new IllegalStateException();
            h.uncaughtException(Thread.currentThread(), other);
            // Only the IllegalStateException should reach the recorder; the RemoteServiceException
            // is expected to be dropped.
            assertEquals(1, handed.size());
            assertEquals(other, handed.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
