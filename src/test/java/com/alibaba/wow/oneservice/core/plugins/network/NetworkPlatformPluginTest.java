/*
 * Checks, under Robolectric, that an H5 network request sent through the OneService plugin comes
 * back as an error when no gateway answers. The test starts the app's base singletons and launcher
 * tasks, then makes one synchronous call and expects MTopErrorHandler.MTOP_SDK_ERROR as its
 * answer.
 */
package com.alibaba.wow.oneservice.core.plugins.network;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.base.NetworkTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.network.mtop.inner.MTopErrorHandler;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** OneService/Network: H5 sends an MTOP request; with no gateway reachable the MTOP error reaches the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkPlatformPluginTest {

    @Test
    public void requestFailureReachesTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        // Unlike most plugin tests here, this one also starts NetworkTask, placed between routing
        // and OneServiceTask.
        new NetworkTask().start(app);
        new OneServiceTask().start(app);
        // Arguments in order are the API name, its version, the request data and the request
        // options with method POST; the call should answer with the SDK error constant rather than
        // with data.
        assertEquals(MTopErrorHandler.MTOP_SDK_ERROR, call("OneService", "networkService", Arrays.asList("mtop.wow.device.list", "1.0",
                new JSONObject().put("uuid", "u1"), new JSONObject().put("method", "POST"))));
    }
}
