/*
 * Checks that IpcFuture.setResult releases two threads blocked in get at the same time. Two pool
 * threads call get on a future whose send does nothing. The test polls thread stacks until both
 * are seen inside IpcFuture.get, then sets one response and expects both waits to return that same
 * instance within five seconds.
 */
package com.alipay.iot.bpaas.api.ipc;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.IInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** IpcFuture: a result wakes every thread blocked in get(). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IpcFutureTest {

    @Test
    public void setResult_wakesEveryWaiter() throws Exception {
        // The empty send means nothing ever completes the future except the result the test sets.
        IpcFuture<String> future = new IpcFuture<String>("s1", null, null) {
            @Override
            public void send(IInterface interfaceBinder, SendCallback callback) {
            }
        };
        ExecutorService pool = Executors.newFixedThreadPool(2);
        try {
            Future<IpcResponse<String>> first = pool.submit(() -> future.get());
            Future<IpcResponse<String>> second = pool.submit(() -> future.get());
            // Poll until both threads block in get().
            long deadline = System.currentTimeMillis() + 5000;
            // Gives up after five seconds instead of hanging. The result is then set anyway, and
            // the asserts show whether the waiters were woken.
            while (waiters() < 2 && System.currentTimeMillis() < deadline) {
                Thread.yield();
            }
            IpcResponse<String> result = new IpcResponse<>();
            future.setResult(result);

            // assertSame checks that each thread got the exact object that was set.
            assertSame(result, first.get(5, TimeUnit.SECONDS));
            assertSame(result, second.get(5, TimeUnit.SECONDS));
        } finally {
            // shutdownNow interrupts any thread still blocked, so a failed test does not leave
            // workers stuck in get.
            pool.shutdownNow();
        }
    }

    /**
     * Counts threads in TIMED_WAITING whose stack contains an IpcFuture.get frame. Threads in
     * untimed WAITING are not counted, and the break makes each thread count at most once.
     */
    private static int waiters() {
        int count = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getState() == Thread.State.TIMED_WAITING) {
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.getClassName().equals(IpcFuture.class.getName()) && e.getMethodName().equals("get")) {
                        count++;
                        break;
                    }
                }
            }
        }
        return count;
    }
}
