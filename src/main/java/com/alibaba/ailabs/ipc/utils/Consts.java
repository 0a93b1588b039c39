package com.alibaba.ailabs.ipc.utils;

import java.util.Random;

/**
 * Retry backoff of the IPC layer: the index grows up to a cap, the delay doubles per step with
 * some jitter.
 */
public class Consts {

    private static final long BASE_DELAY_MS = 500;
    private static final int MAX_BACKOFF_INDEX = 6;
    private static final Random RANDOM = new Random();

    public static int nextBackoffIndex(int index) {
        return Math.min(index + 1, MAX_BACKOFF_INDEX);
    }

    public static long randomBackoffDelay(int index) {
        long delay = BASE_DELAY_MS << Math.max(0, Math.min(index, MAX_BACKOFF_INDEX));
        return delay + RANDOM.nextInt((int) (delay / 2) + 1);
    }
}
