/*
 * Hands out increasing int IDs from one process-wide instance. getDefault creates that instance
 * once, with a locked second null check. The synchronized genUniqId seeds the counter from time
 * and process id on first use or near the int limit, then returns the current value and advances
 * it.
 */
package com.alipay.android.gpass.mrpc.core.utils;

import android.util.Log;

import com.alipay.mobile.common.transport.utils.MiscUtils;

import java.util.Random;

public class UniqueIDGenerator {
    private static UniqueIDGenerator defaultSingle;
    private volatile int globalUniqId = 0;
    private static final String TAG = UniqueIDGenerator.class.getSimpleName();

    private UniqueIDGenerator() {
    }

    public static final UniqueIDGenerator getDefault() {
        UniqueIDGenerator tempIstance;
        if (defaultSingle != null) {
            return defaultSingle;
        }
        synchronized (UniqueIDGenerator.class) {
            if (defaultSingle != null) {
                tempIstance = defaultSingle;
            } else {
                tempIstance = new UniqueIDGenerator();
                defaultSingle = tempIstance;
            }
        }
        return tempIstance;
    }

    public synchronized int genUniqId() {
        int id;
        try {
            // Zero means not yet seeded, and reseeding at 2147483646 keeps the increment below
            // from passing Integer.MAX_VALUE.
            if (this.globalUniqId == 0 || this.globalUniqId >= 2147483646) {
                // Seed the counter from the current time and the process id
                this.globalUniqId = ((int) ((System.currentTimeMillis() % 1000000) / 1000)) * 1000;
                // For example, with the time ending in 123456 ms and process id 4321, the seed is
                // 123000, then 5123000, then 5126210, so the first ID returned is 5126210.
                this.globalUniqId += 5000000;
                int curProcessId = MiscUtils.getCurProcessId();
                this.globalUniqId += (curProcessId % 1000) * 10;
                Object obj = this.globalUniqId;
                new StringBuilder("first genUniqId, id = ").append(obj);
            }
            id = this.globalUniqId;
        } catch (Throwable th) {
            try {
                Log.e(TAG, "[generateRpcId] Exception: " + th.toString());
                // On failure, a random base of 1..1000 is chosen and incremented in the finally
                // block, so this path returns a value from 2 to 1001.
                this.globalUniqId = new Random().nextInt(1000) + 1;
            } finally {
                this.globalUniqId++;
            }
            return this.globalUniqId;
        }
        this.globalUniqId++;
        return id;
    }
}
