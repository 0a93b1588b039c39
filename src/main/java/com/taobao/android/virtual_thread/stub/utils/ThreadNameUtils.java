/*
 * Builds a thread-name pattern from a ThreadFactory. It asks the factory for a thread wrapping a
 * no-op task and logs an error when that thread is not a VirtualThread. It then returns the
 * thread's name with digit runs collapsed. The thread is only created here and is never started.
 */
package com.taobao.android.virtual_thread.stub.utils;

import com.taobao.android.virtual_thread.VirtualThread;
import com.taobao.android.virtual_thread.logger.Logger;
import com.taobao.android.virtual_thread.stub.StubExecutors;

import java.util.concurrent.ThreadFactory;

public class ThreadNameUtils {
    // Replaces each run of digits with a single "x"
    private static String sanitizeName(String name) {
        StringBuilder builder = new StringBuilder();
        boolean number = false;
        // Example: "pool-12-thread-3" becomes "pool-x-thread-x". Any non-digit resets the flag, so
        // each separate digit run gets its own x.
        for (char c : name.toCharArray()) {
            if (c >= '0' && c <= '9') {
                if (number == false) {
                    number = true;
                    builder.append("x");
                }
            } else {
                number = false;
                builder.append(c);
            }
        }

        return builder.toString();
    }

    private static void empty() {

    }
    public static String defaultThreadName() {
        return getThreadName(StubExecutors.defaultThreadFactory());
    }

    public static String getThreadName(ThreadFactory threadFactory) {
        // The factory must return a thread; its name is read even when the type check below fails.
        Thread thread = threadFactory.newThread(() -> empty());
        if (!(thread instanceof VirtualThread)) {
            Logger.error(new IllegalStateException("Must use VirtualThread insteadof Thread"));
        }
        return sanitizeName(thread.getName());
    }
}
