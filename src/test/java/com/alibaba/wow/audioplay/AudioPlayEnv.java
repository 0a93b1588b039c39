package com.alibaba.wow.audioplay;

import android.app.Application;
import android.provider.Settings;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.wow.agentRuntime.api.RuntimeAPI;
import com.alibaba.wow.audioplay.util.AudioThread;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.AgentRuntimeTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.domain.AudioPlayTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;
import com.tencent.config.ProcessUtil;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK;
import com.tencent.qqmusic.openapisdk.hologram.HologramManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the main process as the launcher does up to AudioPlayTask, and waits for the music SDK. */
public final class AudioPlayEnv {
    private AudioPlayEnv() {}

    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as on a device: the main process is named after the package
        app.getApplicationInfo().processName = app.getPackageName();
        ShadowApplication.setProcessName(app.getPackageName());
        UtilContext.init(app); // the music SDK's context: this app, not one that a thread of an earlier test cached
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        forgetProcess();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        new AgentRuntimeTask().start(app);
        new AudioPlayTask().start(app);
        for (int i = 0; i < 200 && !OpenApiSDK.INSTANCE.isInitialized(); i++) Thread.sleep(50);
        return app;
    }

    /** Leaves no SDK or SDK service started, no device observer and no cached process name behind. */
    public static void stop() throws Exception {
        RuntimeAPI.unRegisterDeviceObserve(AudioPlayInitializer.INSTANCE);
        CountDownLatch drained = new CountDownLatch(1); // what the test left queued on the audio thread uses the SDK
        AudioThread.INSTANCE.post(drained::countDown);
        drained.await(5, TimeUnit.SECONDS);
        if (OpenApiSDK.INSTANCE.isInitialized()) OpenApiSDK.destroy();
        HologramManager.INSTANCE.getServices().clear(); // a failed start leaves its services
        forgetProcess();
    }

    /** Puts core in as the voice engine's instance (null: none) and gives back the one there before. */
    public static AiLabsCore swapCore(AiLabsCore core) throws Exception {
        Field field = AiLabsCore.class.getDeclaredField("gInstance");
        field.setAccessible(true);
        AiLabsCore before = (AiLabsCore) field.get(null);
        field.set(null, core);
        return before;
    }

    private static void forgetProcess() throws Exception {
        for (String f : new String[]{"mainProcessCache", "cachedProcessName"}) {
            Field field = ProcessUtil.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
