/*
 * Shows a native confirm dialog through CommonDialog's showDialog and checks what the H5 caller is
 * told. With no activity to host the dialog, the answer is "-1"; otherwise it is the button that
 * was pressed. show resets the shared result, calls the method and idles the looper. Clicking the
 * confirm or cancel view sends the answer through the callback, and the result is read after one
 * more looper idle.
 */
package com.alibaba.wow.oneservice.core.plugins.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonui.R;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.taobao.aranger.ARanger;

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

import java.util.Collections;

/** CommonDialog/dialog: H5 asks the user to confirm in a native dialog and is told which button was pressed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDialogOneServicePluginTest {

    /**
     * A one-slot holder written by the anonymous callback: success stores the data's "result"
     * field, and failure stores the error code.
     */
    private final String[] result = new String[1];

    /**
     * Clears result first so a stale answer can't satisfy the next assertion. It then waits a
     * fixed 10 × 30 ms with no early exit, because success only comes after a click.
     */
    private void show(JSONObject params) throws Exception {
        result[0] = null;
        OneServiceCore.getInstance().callMethod("showDialog", "CommonDialog", Collections.singletonList(params), new OneServiceCallback() {
            public void success() {}
            public void success(JSONObject data) { result[0] = data.optString("result"); }
            public void failed(String error, String key, String msg) { result[0] = error; }
            public void failed(String error, String key, String msg, JSONObject data) { result[0] = error; }
        });
        for (int i = 0; i < 10; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); }
    }

    @Test
    public void pressedButtonIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        JSONObject params = new JSONObject().put("title", "Unbind").put("content", "Unbind the glasses?")
                .put("cancel", "No").put("confirm", "Yes");
        show(params);
        assertEquals("-1", result[0]); // no screen to show it on
        // A resumed activity gives the dialog a window to show in.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        show(params);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the dialog's tvConfirm view; the idle that follows lets the posted callback run
        // before result is read.
        dialog.findViewById(R.id.tvConfirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("confirm", result[0]);
        // Each show makes a new dialog, and getLatestDialog picks the newest one.
        show(params);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("cancel", result[0]);
        screen.pause().stop().destroy();
    }
}
