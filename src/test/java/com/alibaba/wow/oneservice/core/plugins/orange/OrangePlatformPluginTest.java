/*
 * Checks that the OneService plugin's remote-config reads fall back when nothing has been set. A
 * single-key read should answer a JSON object holding the given default, and a whole-group read
 * should answer an empty object. The test starts the app singletons and launcher tasks, then makes
 * both calls synchronously.
 */
package com.alibaba.wow.oneservice.core.plugins.orange;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** OneService/Orange: H5 reads a remote config value, getting its default (or an empty group) while none is set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrangePlatformPluginTest {

    @Test
    public void unsetConfigAnswersTheDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new OneServiceTask().start(app);
        // Arguments are group, key and default, and the answer maps the key to the default: key
        // banner with default off gives {"banner":"off"}.
        assertEquals("{\"banner\":\"off\"}", call("OneService", "getOrangeConfig", Arrays.asList("wow_home", "banner", "off")));
        // The group read takes only the group name and, with nothing set, should answer {}.
        assertEquals("{}", call("OneService", "getOrangeCustomConfig", Arrays.asList("wow_home")));
    }
}
