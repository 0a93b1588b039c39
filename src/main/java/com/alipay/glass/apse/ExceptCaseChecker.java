package com.alipay.glass.apse;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.glass.log.Log;

/**
 * Watches the stream messages of one pay session for an odd case: the amount changing between
 * messages. It keeps the first amount seen and logs each message that carries another one.
 */
public class ExceptCaseChecker {
    private static final String TAG = "ExceptCaseChecker";
    private static final ExceptCaseChecker INSTANCE = new ExceptCaseChecker();
    private volatile String firstAmount;
    private volatile int mismatchCount;

    public static ExceptCaseChecker getInstance() {
        return INSTANCE;
    }

    public synchronized void checkPayAmount(String bizType, String payload) {
        if (TextUtils.isEmpty(payload) || !payload.trim().startsWith("{")) {
            return;
        }
        String amount;
        try {
            JSONObject obj = JSON.parseObject(payload);
            amount = obj == null ? null : obj.getString("amount");
        } catch (Exception e) {
            return;
        }
        if (TextUtils.isEmpty(amount)) {
            return;
        }
        if (firstAmount == null) {
            firstAmount = amount;
        } else if (!firstAmount.equals(amount)) {
            mismatchCount++;
            Log.w(TAG, "amount changed in " + bizType + ": " + firstAmount + " -> " + amount + " (" + mismatchCount + ")");
        }
    }

    public synchronized int getMismatchCount() {
        return mismatchCount;
    }

    public synchronized void reset() {
        firstAmount = null;
        mismatchCount = 0;
    }
}
