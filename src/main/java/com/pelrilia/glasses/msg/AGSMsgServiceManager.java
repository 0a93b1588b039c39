/*
 * Lazily builds one process-wide manager that keeps the Context from init and uses it to start
 * parking message polling. Until init has run, startParkingPoll only logs an error. After that, it
 * first asks ParkingPollingManager whether polling is already running, so a second call does not
 * start another poll.
 */
package com.pelrilia.glasses.msg;

import android.content.Context;

import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.msg.polling.ParkingPollingManager;

/**
 * Message services of the glasses SDK: starts the parking message polling on the Context given at
 * init.
 */
public class AGSMsgServiceManager {
    private static final String TAG = "AGSMsgServiceManager";
    private static volatile AGSMsgServiceManager instance;
    private Context context;

    public static AGSMsgServiceManager getInstance() {
        if (instance == null) {
            synchronized (AGSMsgServiceManager.class) {
                if (instance == null) {
                    instance = new AGSMsgServiceManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        Logger.info(TAG, "init");
    }

    public void startParkingPoll() {
        if (context == null) {
            Logger.error(TAG, "startParkingPoll before init");
            return;
        }
        if (!ParkingPollingManager.getInstance().isPolling()) {
            ParkingPollingManager.getInstance().startPolling(context);
        }
    }
}
