/*
 * Checks the binding calls PaymentGroup offers to pages. A bind-status observer should hear each
 * change until it is unregistered. goToBind should answer differently when the payment app is
 * missing and when the SDK is not initialised. exitPaymentTask should keep or end the session
 * depending on the token. Each test starts the app singletons and launcher tasks first. Most calls
 * are synchronous, but registering the observer answers through a callback.
 */
package com.alibaba.wow.payment;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.payment.model.BindStatus;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Alipay binding methods that H5/Flutter call (PaymentGroup/Payment). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentPluginTest {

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
    public void bindObserverIsToldEachChangeUntilUnregistered() throws Exception {
        // A copy-on-write list, since the callback may add answers from another thread while the
        // test reads them.
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        OneServiceCore.getInstance().callMethod("registerBindStatusObserver", "PaymentGroup", Collections.emptyList(),
                new OneServiceCallback() {
                    public void success() {}
                    public void success(JSONObject data) { got.add(data); }
                    public void failed(String error, String key, String msg) {}
                    public void failed(String error, String key, String msg, JSONObject data) {}
                });
        // Waits up to 60 rounds of 50 ms, about 3 seconds, for the registration answer.
        for (int i = 0; i < 60 && got.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        String id = got.get(0).getJSONObject("onAdd").getString("listenerId");
        // Both notifications must reach the callback before notifyBindStatusChange returns,
        // because the size is checked straight after with no looper run.
        BindStatusManager.Companion.notifyBindStatusChange(new BindStatus.Builder().setBindStatus(1).build());
        BindStatusManager.Companion.notifyBindStatusChange(new BindStatus.Builder().setBindStatus(0).build());
        // Three answers are expected: onAdd from registration, then status 1, then status 0.
        assertEquals(3, got.size());
        assertEquals(1, got.get(1).getInt("bindStatus"));
        assertEquals(0, got.get(2).getInt("bindStatus"));
        assertEquals("{}", call("PaymentGroup", "unregisterBindStatusObserver",
                Collections.singletonList(new JSONObject().put("listenerId", id))));
        // The listener id from onAdd is the key in the manager's listener map, so removal is
        // checked there directly.
        assertFalse(BindStatusManager.Companion.getListeners().containsKey(id));
        // A null argument in place of an object with listenerId is refused with -1.
        assertEquals("-1", call("PaymentGroup", "unregisterBindStatusObserver", Collections.singletonList(null)));
    }

    @Test
    public void bindWithoutAlipayAnswersStatus2() throws Exception {
        // The package manager here has no payment app installed, so goToBind should answer
        // bindStatus 2 with the not-installed error text.
        String r = call("PaymentGroup", "goToBind", Arrays.asList("home", new JSONObject()));
        JSONObject status = new JSONObject(r);
        assertEquals(2, status.getInt("bindStatus"));
        assertEquals("Alipay APP is not installed", status.getString("errorCode"));
    }

    @Test
    public void bindBeforeSdkInitAnswersMinus16() throws Exception {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Installs a package under the payment app's name so goToBind gets past the installed
        // check and reaches the init check.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        PaymentCallbackManager.updateInitStatus(InitStatus.UNINIT);
        String r = call("PaymentGroup", "goToBind", Arrays.asList("home", new JSONObject()));
        assertEquals("-16", new JSONObject(r).getString("errorCode"));
    }

    @Test
    public void exitPaymentTaskEndsTheSdkOnlyWithoutToken() throws Exception {
        PaymentCallbackManager.token = "t1";
        PaymentCallbackManager.INSTANCE.setReady(true);
        // With a token present the call answers {} and leaves the token as it was.
        assertEquals("{}", call("PaymentGroup", "exitPaymentTask", Arrays.asList("home", new JSONObject())));
        assertEquals("t1", PaymentCallbackManager.token);
        PaymentCallbackManager.token = "";
        // With the token empty, the same call is expected to end the SDK session, which shows as
        // ready turning false.
        assertEquals("{}", call("PaymentGroup", "exitPaymentTask", Arrays.asList("home", new JSONObject())));
        assertFalse(PaymentCallbackManager.INSTANCE.isReady());
    }
}
