package com.tencent.bootloader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Helpers of the task graph. */
final class BLUtils {
    static final String ALL_PROCESS = "ALL_PROCESS";

    private BLUtils() {
    }

    /** A task runs in every process when it names ALL_PROCESS (or none), else only in the one it names. */
    static boolean shouldRunInProcess(String currentProcess, String process) {
        return process == null || ALL_PROCESS.equals(process) || process.equals(currentProcess);
    }

    /** Orders tasks about to be started: higher priority first, then the heavier ones. */
    static void checkTasks(List<Task> tasks) {
        Collections.sort(tasks, new Comparator<Task>() {
            @Override
            public int compare(Task a, Task b) {
                if (a.getPriority() != b.getPriority()) {
                    return Integer.compare(b.getPriority(), a.getPriority());
                }
                return Integer.compare(b.getWeight(), a.getWeight());
            }
        });
    }
}
