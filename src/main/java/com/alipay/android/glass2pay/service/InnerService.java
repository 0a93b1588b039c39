package com.alipay.android.glass2pay.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alipay.util.NotificationUtil;

/**
 * Started by Glass2PayService: enters the foreground with the same notification id and leaves
 * at once, which takes the shared notification away while Glass2PayService stays foreground.
 */
public class InnerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            startForeground(Glass2PayService.GRAY_SERVICE_ID,
                    NotificationUtil.buildNotification(this, "alipay_glass2pay_service"));
            stopForeground(true);
        } catch (Throwable e) {
            android.util.Log.w("InnerService", e);
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
