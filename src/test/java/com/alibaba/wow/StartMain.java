/*
 * Runs the Start test class through JUnitCore from a main method, prints each failure's trace and
 * a count of passes and failures, and exits with 0 only when every test passed.
 */
package com.alibaba.wow;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Entry of `mvn -Pstart process-test-classes`: runs the program's start (Start) on Robolectric. */
public class StartMain {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The number passed is the run count minus the failures; 1 run with no failures prints "1
        // passed, 0 failed".
        System.out.println(result.getRunCount() - result.getFailureCount() + " passed, " + result.getFailureCount() + " failed");
        // The exit status lets the build see that the start failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
