/*
 * Drives the location ability end to end under Robolectric. The app's startup steps run in order,
 * then a request goes through the Mega service once without and once with the fine location
 * permission. request() turns the asynchronous callback into a return value by polling the main
 * looper.
 */
package com.alibaba.wow.ability.impl.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.impl.mega.MegaServiceImpl;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;
import com.alibaba.wow.webview.mega.ability.InitAbilityKit;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The "location" Mega ability: a page asks where the phone is, which needs the location permission. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationAbilityTest {

    private static String request() throws Exception {
        final WowServiceResponse[] got = new WowServiceResponse[1];
        // The callback can fire for several events. Only an error or an onLocation event is kept,
        // so other event types do not end the wait.
        new MegaServiceImpl().callMegaAbility("location", "request", new JSONObject().put("accuracy", "HIGH_MODE"), r -> {
            if (r.getErrorCode() != null || "onLocation".equals(r.getResult().getString("type"))) got[0] = r;
        });
        // Polls at most 40 times with 50 ms sleeps, about 2 s in all, idling the main looper each
        // time so the ability's posted work can run.
        for (int i = 0; i < 40 && got[0] == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        return got[0].getResult().getJSONObject("data").getString("errorCode");
    }

    @Test
    public void locationNeedsThePermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        InitAbilityKit.initAbility(app, null);
        assertEquals("NO_PERMISSION", request());
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        assertEquals("-1", request()); // asked the location engine, which has no fix here
    }
}
