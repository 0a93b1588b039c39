/*
 * Exercises the permission ability after the same startup steps as the app, both directly through
 * the Mega service and through OneServiceCore's asyncCall. The check test walks the states a key
 * can report: no activity, denied, granted after the shadow grant, and an unknown key. The request
 * test waits for the explanation dialog, cancels it and reads the answer from the callback.
 */
package com.alibaba.wow.ability.impl.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.service.OneServiceSimpleCallback;
import com.alibaba.wow.oneservice.impl.mega.MegaServiceImpl;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;
import com.alibaba.wow.webview.mega.ability.InitAbilityKit;
import com.taobao.aranger.ARanger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The "permission" Mega ability: a page checks whether the camera may be used. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionAbilityTest {

    private static String check(String... keys) throws Exception {
        JSONObject params = new JSONObject().put("permissions", new JSONArray(Arrays.asList(keys)));
        final WowServiceResponse[] got = new WowServiceResponse[1];
        new MegaServiceImpl().callMegaAbility("permission", "check", params, r -> got[0] = r);
        for (int i = 0; i < 40 && got[0] == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        // Collapses an answer to one string: the error code when there is one, otherwise the data
        // object that maps each asked key to its state.
        return got[0].getErrorCode() != null ? got[0].getErrorCode() : got[0].getResult().getJSONObject("data").toJSONString();
    }

    @Test
    public void cameraCheckFollowsTheGrantOnTheCurrentScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        InitAbilityKit.initAbility(app, null);
        assertEquals("500", check("TAKE_CAMERA")); // no screen to ask on
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("{\"TAKE_CAMERA\":\"DENIED\"}", check("TAKE_CAMERA"));
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        assertEquals("{\"TAKE_CAMERA\":\"AUTHORIZED\"}", check("TAKE_CAMERA"));
        // An unknown key asked alone fails with 403, but when it is mixed with a known key the
        // known one is still answered, as the next line shows.
        assertEquals("403", check("NOPE"));
        assertTrue(check("NOPE", "TAKE_CAMERA").contains("\"TAKE_CAMERA\":\"AUTHORIZED\"")); // a key unknown here goes first
        screen.pause().stop().destroy();
    }

    /** As a page asks through the bus (Mega asyncCall, answered on a worker): the explanation shows, cancel answers DENIED. */
    @Test
    public void requestThroughTheBusShowsItsDialogAndAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        // Unlike the check test, OneServiceTask also runs here, so OneServiceCore can route the
        // asyncCall to the Mega service.
        new OneServiceTask().start(app);
        InitAbilityKit.initAbility(app, null);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // A copy-on-write list, because the callback runs on a worker thread while the test thread
        // reads the list.
        List<String> got = new CopyOnWriteArrayList<>();
        try {
            // The argument list holds the ability name, its api and its params, in that order.
            OneServiceCore.getInstance().callMethod("asyncCall", "Mega", Arrays.asList("permission", "request",
                    new JSONObject().put("permissions", new JSONArray().put("TAKE_CAMERA")).put("bizName", "page")),
                    new OneServiceSimpleCallback() { public void success(JSONObject data) { got.add(data.toString()); } });
            // Waits up to about 2 s for a dialog to appear before cancelling it.
            for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
            ShadowDialog.getLatestDialog().cancel();
            // Waits for two messages and checks only the second one for the DENIED state.
            for (int i = 0; i < 40 && got.size() < 2; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
            assertTrue(got.toString(), got.get(1).contains("\"TAKE_CAMERA\":\"DENIED\""));
        } finally {
            // The finally block tears the activity down even when an assertion fails.
            screen.pause().stop().destroy();
        }
    }
}
