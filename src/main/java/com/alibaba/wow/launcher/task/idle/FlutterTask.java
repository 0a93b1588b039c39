package com.alibaba.wow.launcher.task.idle;

import android.app.Application;

import com.alibaba.wow.baseutil.utils.MainTaskHandler;
import com.alibaba.wow.flutter.FlutterInitializer;
import com.alibaba.wow.launcher.protocol.ILaunchTask;

public class FlutterTask implements ILaunchTask {

    /**
     * Flutter setup is posted through MainTaskHandler.post rather than called directly inside
     * start.
     */
    @Override
    public void start(Application application) {
        MainTaskHandler.post(() -> FlutterInitializer.init(application));
    }
}
