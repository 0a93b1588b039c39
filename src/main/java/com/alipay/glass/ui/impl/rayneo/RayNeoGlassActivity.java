package com.alipay.glass.ui.impl.rayneo;

import android.content.Context;

import com.alipay.glass.ui.impl.rokid.RokidGlassActivity;
import com.alipay.util.LottieHelper;

/**
 * The scan, pay and bind screen on RayNeo glasses. It shows the same states and events as the
 * Rokid screen (intents carry "type" and "data"); what differs is the lifecycle manager that
 * restarts or closes it, kept here for RayNeoGlassUI and RayNeoUILifecycleManager.
 */
public class RayNeoGlassActivity extends RokidGlassActivity {

    /**
     * Static, so it outlives any single activity instance.
     */
    private static RayNeoUILifecycleManager sLifeCycleManager;

    public static RayNeoUILifecycleManager getRayNeoUILifecycleManager() {
        return sLifeCycleManager;
    }

    public static void setRayNeoUILifecycleManager(RayNeoUILifecycleManager rayNeoUILifecycleManager) {
        sLifeCycleManager = rayNeoUILifecycleManager;
    }

    /**
     * Parses the screen's animations in the background and caches them, so the first state the
     * screen enters does not wait for them.
     */
    public static void loadPagFileAsync(Context context) {
        LottieHelper.preloadFromAsset(context.getApplicationContext(),
                "rokid_anim/rokid_scanning.json",
                "rokid_anim/rokid_scan_success_dot.json",
                "rokid_anim/rokid_common_error.json",
                "rokid_anim/rokid_amount_confirm_pay_icon.json",
                "rokid_anim/rokid_exit.json");
    }
}
