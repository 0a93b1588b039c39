package com.alibaba.wow.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.base.NetworkTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.network.mtop.Call;
import com.alibaba.wow.network.mtop.Callback;
import com.alibaba.wow.network.mtop.inner.MTopErrorHandler;
import com.alibaba.wow.network.mtop.inner.MTopInnerListener;
import com.alibaba.wow.travel.mtop.ServiceTypeApi;
import com.alibaba.wow.travel.mtop.model.ServiceTypeResponse;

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

import mtopsdk.mtop.domain.MtopResponse;

/** An MTOP API called through the Network façade: the gateway's answer reaches the callback, once per call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkTest {

    private final String[] got = {null};
    private final Callback<List<ServiceTypeResponse>> callback = new Callback<List<ServiceTypeResponse>>() {
        public void onSuccess(List<ServiceTypeResponse> r) { got[0] = "ok"; }
        public void onFailure(String code, String msg) { got[0] = code; }
    };

    private Call<List<ServiceTypeResponse>> call() {
        return Network.getService(ServiceTypeApi.class).getServiceType(Collections.singletonList("u1"), "GAODE", "TAXI");
    }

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
        new NetworkTask().start(app);
        Call<List<ServiceTypeResponse>> c = call();
        c.enqueue(callback);
        waitForAnswer();
        assertEquals(MTopErrorHandler.MTOP_SDK_ERROR, got[0]);
        try {
            c.enqueue(callback);
            fail("second enqueue");
        } catch (RuntimeException expected) {
        }
        // a call bound to a page that closes before the answer is dropped
        got[0] = null;
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        call().bindTo(page.get()).enqueue(callback);
        page.pause().stop().destroy();
        waitForAnswer();
        assertNull(got[0]);
    }

    @Test
    public void aGatewaySuccessWhoseBodyIsNotJsonFailsTheCall() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        MtopResponse answer = new MtopResponse("api", "1.0", MtopResponse.SUCCESS, "ok");
        answer.setResponseCode(200);
        answer.setBytedata("<html>busy</html>".getBytes());
        new MTopInnerListener<>(callback, false).onSuccess(0, answer, null, null);
        assertEquals(MTopErrorHandler.DESERIALIZATION_ERROR, got[0]);
    }
}
