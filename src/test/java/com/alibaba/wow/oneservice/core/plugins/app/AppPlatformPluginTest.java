/*
 * Checks the OneService group's app methods. env reports the build environment and version name,
 * isAppForeground follows whether an activity is started, and showSuccessToast shows a toast only
 * while the app is in the foreground. The @Before method starts the services before each test. The
 * toast helper calls the method, then idles the main looper so that a toast posted there is shown
 * before the latest one is read.
 */
package com.alibaba.wow.oneservice.core.plugins.app;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wow.baseutil.R;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** OneService/App: H5 and Flutter read the app's environment and show toasts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPlatformPluginTest {

    /**
     * Runs before each test, so every test starts with OneService set up on the Robolectric
     * application.
     */
    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
    }

    @Test
    public void envDescribesTheOnlineBuild() throws Exception {
        // env answers with a JSON string; with the default app info, baseEnv is "online" and
        // versionName matches what WowApp's app info reports.
        JSONObject env = new JSONObject(call("OneService", "env", Collections.emptyList()));
        assertEquals("online", env.getString("baseEnv"));
        assertEquals(WowApp.getAppInfo().getVersionName(), env.getString("versionName"));
    }

    /**
     * The call must answer "{}" even when no toast appears, so success doesn't mean a toast was
     * shown. The helper idles 10 × 30 ms with no early exit, then returns the latest toast or
     * null.
     */
    private Toast toast(String text) throws Exception {
        assertEquals("{}", call("OneService", "showSuccessToast", Collections.singletonMap("text", text)));
        for (int i = 0; i < 10; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); }
        return ShadowToast.getLatestToast();
    }

    @Test
    public void toastIsShownOnlyInTheForeground() throws Exception {
        // No activity has been started yet, so the app reports false and toast("hidden") returns
        // null.
        assertEquals("{\"isAppForeground\":false}", call("OneService", "isAppForeground", Collections.emptyList()));
        assertNull(toast("hidden"));
        // setup drives the activity through create, start and resume, which makes isAppForeground
        // report true.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("{\"isAppForeground\":true}", call("OneService", "isAppForeground", Collections.emptyList()));
        // The toast uses a custom view whose tvMessage text view holds the text that was passed
        // in.
        TextView text = toast("saved").getView().findViewById(R.id.tvMessage);
        assertEquals("saved", text.getText().toString());
        // Moves the activity to destroyed, so no started screen is left behind.
        screen.pause().stop().destroy();
    }
}
