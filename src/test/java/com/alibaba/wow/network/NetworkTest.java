/*
 * Exercises MTOP calls made through proxies from Network.getService, in Robolectric with no real
 * gateway. The shared callback writes one string into got, and waitForAnswer polls until got is
 * set, so a null after waiting means no callback ran. The tests cover a call that fails and may
 * only be enqueued once, a call dropped because its bound page closed, a listener fed a non-JSON
 * success body directly, and the interceptor chain deciding which hosts get the session header.
 */
package com.alibaba.wow.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.base.NetworkTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.network.mtop.Call;
import com.alibaba.wow.network.mtop.Callback;
import com.alibaba.wow.network.mtop.inner.MTopErrorHandler;
import com.alibaba.wow.network.mtop.inner.MTopInnerListener;
import com.alibaba.wow.travel.mtop.ServiceTypeApi;
import com.alibaba.wow.travel.mtop.model.ServiceTypeResponse;
import com.taobao.aranger.ARanger;

import anet.channel.request.Request;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import mtopsdk.mtop.domain.MtopResponse;

/** An MTOP API called through the Network façade: the gateway's answer reaches the callback, once per call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkTest {

    /**
     * A one-element array lets the anonymous callback write to it; null means no answer yet.
     */
    private final String[] got = {null};
    /**
     * Success stores "ok" and failure stores the error code, so one string shows both the outcome
     * and the code.
     */
    private final Callback<List<ServiceTypeResponse>> callback = new Callback<List<ServiceTypeResponse>>() {
        public void onSuccess(List<ServiceTypeResponse> r) { got[0] = "ok"; }
        public void onFailure(String code, String msg) { got[0] = code; }
    };

    private Call<List<ServiceTypeResponse>> call() {
        // Builds a fresh Call each time, because a Call may be enqueued only once.
        return Network.getService(ServiceTypeApi.class).getServiceType(Collections.singletonList("u1"), "GAODE", "TAXI");
    }

    /**
     * Runs at most 60 rounds of idling plus a 50 ms sleep, which is about 3 s. It stops as soon as
     * a callback has set got.
     */
    private void waitForAnswer() throws Exception {
        for (int i = 0; i < 60 && got[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void failureReachesTheCallerAndACallRunsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        // Only storage and network start here; in this environment the call ends with
        // MTOP_SDK_ERROR.
        new NetworkTask().start(app);
        Call<List<ServiceTypeResponse>> c = call();
        c.enqueue(callback);
        waitForAnswer();
        assertEquals(MTopErrorHandler.MTOP_SDK_ERROR, got[0]);
        // A second enqueue on the same Call must throw a RuntimeException and must not deliver
        // another answer.
        try {
            c.enqueue(callback);
            fail("second enqueue");
        } catch (RuntimeException expected) {
        }
        // a call bound to a page that closes before the answer is dropped
        got[0] = null;
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        call().bindTo(page.get()).enqueue(callback);
        // The page is destroyed before the looper is idled, so before any answer can be delivered
        // to the main thread.
        page.pause().stop().destroy();
        waitForAnswer();
        // Null after the full wait confirms that neither onSuccess nor onFailure ran.
        assertNull(got[0]);
    }

    @Test
    public void aGatewaySuccessWhoseBodyIsNotJsonFailsTheCall() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        // The gateway status is SUCCESS and the HTTP code is 200, but the body is HTML.
        MtopResponse answer = new MtopResponse("api", "1.0", MtopResponse.SUCCESS, "ok");
        answer.setResponseCode(200);
        answer.setBytedata("<html>busy</html>".getBytes());
        // The listener is called directly, with no network involved; the failure must come from
        // parsing the body.
        new MTopInnerListener<>(callback, false).onSuccess(0, answer, null, null);
        assertEquals(MTopErrorHandler.DESERIALIZATION_ERROR, got[0]);
    }

    /** The headers with which the network SDK sends a request to url after the app's interceptors. */
    private static Map<String, String> sentHeaders(String url) {
        // The request is built with b0(url).K() and passed to InterceptorManager.process. The
        // chain's a(...) stores whatever request reaches it, so the headers returned are those
        // left after the interceptors ran. If no interceptor passes the request on, sent[0] stays
        // null and getHeaders throws.
        Request[] sent = {null};
        InterceptorManager.process(new Request.Builder().b0(url).K(), null, new Interceptor.Chain() {
            public Request D() { return null; }
            public anetwork.channel.interceptor.Callback callback() { return null; }
            public Future a(Request request, anetwork.channel.interceptor.Callback callback) { sent[0] = request; return null; }
        });
        return sent[0].getHeaders();
    }

    @Test
    public void theSessionTokenGoesOnlyToTheAppsBackend() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        // This test also starts ARanger and RouterTask before NetworkTask.
        new NetworkTask().start(app);
        // The gateway URL must carry wow-authorization and the other host must not, so the header
        // depends on the host.
        assertTrue(sentHeaders("https://acs.m.taobao.com/gw/mtop.a/1.0/").containsKey("wow-authorization"));
        assertFalse(sentHeaders("https://cdn.other.example/cover.png").containsKey("wow-authorization"));
    }
}
