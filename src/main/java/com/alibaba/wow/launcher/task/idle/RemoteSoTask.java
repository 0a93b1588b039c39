/*
 * Starts the Solid native-library loader during launch, but only if the 64-bit config asset can be
 * opened. start calls initSolidAsync, which checks that asset, builds a SolidConfig with a system
 * download implementation and a monitor that only logs each stage, and then hands the config to
 * Solid with a completion callback.
 */
package com.alibaba.wow.launcher.task.idle;

import android.app.Application;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.launcher.util.LaunchLog;
import com.youku.arch.solid.Solid;
import com.youku.arch.solid.SolidConfig;
import com.youku.arch.solid.download.SystemDownloadImp;
import com.youku.arch.solid.monitor.IMonitor;
import com.youku.arch.solid.monitor.SolidMonitor;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class RemoteSoTask implements ILaunchTask {

    private static final String TAG = "RemoteSoInitTask";

    /**
     * Returns true when the asset opens. It logs and returns false when opening throws
     * IOException. The stream only serves as an existence check, and its contents are never read.
     */
    private boolean checkSoFile() {
        try {
            new InputStreamReader(WowApp.getApplication().getResources().getAssets().open("solid-info-arm64-v8a.json"), "UTF-8");
        } catch (IOException e) {
            LaunchLog.error(TAG, "no 64 solid config, skip solid init");
            return false;
        }
        return true;
    }

    private void initSolidAsync(Application application) {
        if (!checkSoFile())return;
        SolidConfig solidConfig = new SolidConfig.Builder(application)
                .c(true)
                .n(true)
                .m(true)
                .e(new SystemDownloadImp())
                .k(new IMonitor() {
                    @Override
                    public void reportStageResult(SolidMonitor.Stage stage, Map<SolidMonitor.Params, String> map) {
                        LaunchLog.debug(TAG, "current stage:" + stage + ", params: " + map);
                    }
                }).b();
        // The callback gets a boolean: A is called on the Solid instance only when it is true, and
        // a false result is just logged.
        Solid.q().x(solidConfig, (finish) -> {
            LaunchLog.debug(TAG, "solid init finish, result: " + finish);
            if (finish) Solid.q().A();
        });
    }

    @Override
    public void start(Application application) {
        initSolidAsync(application);
    }
}
