package com.alibaba.ailabs.tg.agismaster.agis;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.config.ConfigManager;
import com.alibaba.ailabs.tg.agismaster.agis.gma.GMAAgent;
import com.alibaba.wow.baseutil.utils.LogUtils;

/**
 * Entry of the AGIS master component (started by AGUITask): keeps the application context, starts
 * the GMA agent (glasses voice/command channels and log upload), then the Genie core (AguiCtx) with
 * the default config and the product's biz type/group from the manifest meta-data, and hands the
 * core the assistant UI, the NLP pre-result handler and the feature listener.
 */
public class AGISMasterComponent {

    private static final String TAG = "AGISMasterComponent";
    public static final String META_BIZ_TYPE = "com.alibaba.ailabs.genie.BIZ_TYPE";
    public static final String META_BIZ_GROUP = "com.alibaba.ailabs.genie.BIZ_GROUP";

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
        GMAAgent.getInstance().init();

        Bundle meta = null;
        try {
            ApplicationInfo info = sAppContext.getPackageManager()
                    .getApplicationInfo(sAppContext.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ConfigManager config = new ConfigManager.Builder(sAppContext).defaultConfig(sAppContext)
                .setBizType(meta != null ? meta.getString(META_BIZ_TYPE) : null)
                .setBizGroup(meta != null ? meta.getString(META_BIZ_GROUP) : null)
                .build();
        if (config == null) {
            LogUtils.e(TAG, "Genie core config is incomplete, core not started");
            return;
        }
        // The core is native (libagui). AGUITask lets launch carry on when the component cannot
        // start, so a missing native library is reported here like any other start failure.
        try {
            AguiCtx aguiCtx = AguiCtx.init(config);
            aguiCtx.setUiManager(GenieAssistantUIManager.getInstance(sAppContext));
            aguiCtx.setPreResultScreenMode(new PreResultScreenMode(sAppContext));
            AiLabsCore.getInstance().registerFeatureListener(new FeatureListener());
        } catch (UnsatisfiedLinkError | ExceptionInInitializerError e) {
            LogUtils.e(TAG, "Genie native core not available: " + e);
        }
    }
}
