/*
 * Drives RokidGlassUI through the calls the pay SDK makes. Because the shadow application only
 * records started intents, each page is then built from the recorded intent to see what state it
 * opened in. Short tests cover the top-up loading page, the scanning animation, the pay-result
 * dialog and the top-up selection page. The long test runs a full scan-to-pay through
 * AlipayGlassSdk, feeds voice intents to AsrIntentManager, and collects dialog texts with
 * showUntil. Bound state, the GlassUIHolder and the local config are process-wide, so unbind() and
 * the tests' own cleanup reset them.
 */
package com.alipay.glass.ui.impl.rokid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alipay.InnerScanApi.GlassesTransparentActivity;
import com.alipay.InnerScanApi.ScanResult;
import com.alipay.InnerScanApi.ScanSessionManager;
import com.alipay.android.glassapi.AlipayScanResult;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.JNIInterface;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.callback.ScanCallBack;
import com.alipay.android.glasspay.R;
import com.alipay.glass.apse.AsrIntentManager;
import com.alipay.glass.config.BizLocalConfig;
import com.alipay.glass.metainfo.GlassMetaInfo;
import com.alipay.glass.ui.GlassUIDialogParams;
import com.alipay.glass.ui.GlassUIHolder;
import com.alipay.glass.ui.event.ScanUIUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.RokidTopupActivity;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpPrice;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpSelectUpdateEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The Rokid glasses UI opens its pages in the state it was asked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RokidGlassUITest {

    @Test
    public void topUpLoadingOpensTheTopUpPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Each test builds its own UI and attaches the application, which is the context its pages
        // are started from.
        RokidGlassUI ui = new RokidGlassUI();
        ui.attachAppContext(app);
        ui.showTopUpLoading();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RokidTopupActivity.class.getName(), started.getComponent().getClassName());
        // Building the page from the recorded intent hands it the extras the UI set, which is how
        // it opens in the loading state.
        RokidTopupActivity page = Robolectric.buildActivity(RokidTopupActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        View loading = page.findViewById(R.id.cl_loading_root);
        assertNotNull(loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void scanStartShowsTheScanningAnimation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RokidGlassUI ui = new RokidGlassUI();
        ui.attachAppContext(app);
        ui.onNeedStartScanUI(new ScanUIUpdateEvent(ScanUIUpdateEvent.Type.Start));
        Intent started = shadowOf(app).getNextStartedActivity();
        RokidGlassActivity page = Robolectric.buildActivity(RokidGlassActivity.class, started).setup().get();
        LottieAnimationView scan = page.findViewById(R.id.scan_lottie_view);
        // Up to 100 rounds of advancing the looper by 100 ms and sleeping 20 ms give the
        // background parse about two seconds of real time to finish.
        for (int i = 0; i < 100 && scan.getComposition() == null; i++) { // parsed off the main thread
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNotNull(scan.getComposition());
        assertEquals(View.VISIBLE, scan.getVisibility());
    }

    @Test
    public void payResultDialogShowsItsAnimationOnTheBorder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RokidGlassUI ui = new RokidGlassUI();
        ui.attachAppContext(app);
        // The dialog carries a token, the success message and the animation asset that the page
        // loads into title_lottie_view.
        ui.showDialog(new GlassUIDialogParams.Builder().token("t1").message(app.getString(R.string.pay_success))
                .topAnimViewResourceId("rokid_anim/rokid_pay_success.json").build());
        Intent started = shadowOf(app).getNextStartedActivity();
        RokidGlassActivity page = Robolectric.buildActivity(RokidGlassActivity.class, started).setup().get();
        LottieAnimationView title = page.findViewById(R.id.title_lottie_view);
        for (int i = 0; i < 100 && title.getComposition() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNotNull(title.getComposition());
        View box = page.findViewById(R.id.dialog_container);
        View message = page.findViewById(R.id.center_dialog_message_text);
        // Widths above zero show that layout has run, so the top offsets compared next are real
        // values.
        assertTrue(box.getWidth() > 0 && message.getWidth() > 0);
        assertEquals(box.getTop() - 50, title.getTop()); // lifted over the border's gap
    }

    @Test
    public void topUpSelectShowsThePhoneAndItsPrices() {
        Application app = RuntimeEnvironment.getApplication();
        RokidGlassUI ui = new RokidGlassUI();
        ui.attachAppContext(app);
        TopUpSelectUpdateEvent event = new TopUpSelectUpdateEvent(TopUpSelectUpdateEvent.Type.Start);
        // The phone number should appear in tv_bind_phone, and two prices should give two rows in
        // the list.
        event.setPhoneNum("13800000000");
        TopUpPrice p50 = new TopUpPrice();
        p50.setPrice("50");
        TopUpPrice p100 = new TopUpPrice();
        p100.setPrice("100");
        event.setPriceList(Arrays.asList(p50, p100));
        ui.onNeedStartTopUpSelectUI(event); // the event travels as JSON
        Intent started = shadowOf(app).getNextStartedActivity();
        RokidTopupActivity page = Robolectric.buildActivity(RokidTopupActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("13800000000", ((TextView) page.findViewById(R.id.tv_bind_phone)).getText().toString());
        // getChildCount counts only rows that have been laid out, so this needs the looper idle
        // above.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_topup_type)).getChildCount());
    }

    @Test
    public void payShowsPayingThenSuccessWithoutClosing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("rokid glass"); // the pay SDK runs on the glasses
        // With JNIInterface marked bound, the scan goes ahead; unbind() clears this after each
        // test.
        JNIInterface.setBound(true);
        RokidGlassUI ui = new RokidGlassUI();
        ui.attachAppContext(app);
        GlassUIHolder.setGlassUI(ui);
        Map<String, Object> init = new HashMap<>(); // as the app inits it, without a voiceprint engine
        init.put("deviceSN", "u9");
        init.put("glassSupportNetwork", false);
        init.put("skipVoiceIdentityV2", "paySkipVoice");
        ReflectionHelpers.setStaticField(AlipayGlassSdk.class, "SINGLE_INSTANCE", null); // not one an earlier test's app made
        AlipayGlassSdk sdk = AlipayGlassSdk.getInstance(app);
        // Returns false for boolean methods and 0 for int ones, because a proxy returning null for
        // a primitive return type throws. All other methods return null.
        sdk.initSDK(app, init, (GlassSDKCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{GlassSDKCallback.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false
                        : m.getReturnType() == int.class ? 0 : null)); // nothing on the device link
        sdk.alipayScan(new ScanCallBack() {
            public void onScanProcess(int process, String msg) {}
            public void onScanSuccess(AlipayScanResult result) {}
            public void onScanFailed(int code, String msg, Map<String, String> ext) {}
        });
        Intent started = null;
        // Skips any other started intents until the transparent scan page appears, for up to 500
        // rounds, about ten seconds of sleep.
        for (int i = 0; i < 500 && (started == null
                || !GlassesTransparentActivity.class.getName().equals(started.getComponent().getClassName())); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        ScanResult code = new ScanResult(); // as the scan page reads it off the camera
        code.scanResultString = "https://qr.example.com/fk1";
        // Delivers the code straight to the callback registered under this session, taking the
        // place of the scan page without building it.
        ScanSessionManager.getInstance().getScanCallBack(started.getStringExtra("session")).onScanResult(code);
        List<String> shown = new ArrayList<>();
        // Passing a null page makes showUntil build the page from the first glasses intent it
        // sees.
        ActivityController<RokidGlassActivity> page = showUntil(null, "pay_event_start", shown); // asks for the amount
        // Confirming an amount of 12 moves the flow to the amount-confirmation step that is
        // awaited next.
        AsrIntentManager.getInstance().doAiData("{\"intentAction\":\"confirm_amount\",\"amount\":\"12\"}", null);
        showUntil(page, "pay_event_amount_need_confirm", shown);
        AsrIntentManager.getInstance().doAiData("{\"intentAction\":\"confirm_pay\"}", null); // as the voice intents come
        showUntil(page, "pay_event_pay_request_started", shown);
        showUntil(page, "pay_event_success", shown);
        // The start and amount pages add no text here, so only the paying and success messages are
        // expected, in that order.
        assertEquals(Arrays.asList(app.getString(R.string.paying_title_text), app.getString(R.string.pay_success)), shown);
        // The success dialog must leave the page open.
        assertFalse(page.get().isFinishing());
        page.pause().stop().destroy();
        // Clears the holder so that later tests do not reach this UI.
        GlassUIHolder.setGlassUI(null);
    }

    @Test
    public void amountIntentWithoutConfirmMethodLeavesTheNextPayStartable() {
        // Initialised with an empty GlassMetaInfo and no callback. The test passes as long as
        // reset returns without throwing.
        AsrIntentManager asr = AsrIntentManager.getInstance();
        asr.aiInit(RuntimeEnvironment.getApplication(), new GlassMetaInfo(), null);
        asr.doAiData("{\"confirm_amount\":\"12\"}", null); // the amount comes without its confirm methods
        asr.reset(false); // as the pay ends; threw, so no later pay could end or start
    }

    @After
    public void unbind() { // later tests expect the pay stand-in not bound
        // Removes the skip-voice setting that the pay test's init stored in the shared local
        // config.
        BizLocalConfig.getInstance().setConfig("skipVoiceIdentityV2", null);
        JNIInterface.setBound(false);
    }

    /** Hands the glasses UI's page intents to the page (made from the first) until one of this type; notes the texts. */
    private static ActivityController<RokidGlassActivity> showUntil(ActivityController<RokidGlassActivity> page,
            String type, List<String> shown) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // 500 rounds of 20 ms sleep bound the wait to about ten seconds of real time.
        for (int i = 0; i < 500; i++) { // the SDK works on its own threads
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            // Drains every intent started since the last round. The first glasses intent builds
            // the page; later ones go through newIntent, so one page sees the whole flow.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (!RokidGlassActivity.class.getName().equals(next.getComponent().getClassName())) continue;
                if (page == null) page = Robolectric.buildActivity(RokidGlassActivity.class, next).setup();
                else page.newIntent(next);
                ShadowLooper.idleMainLooper();
                TextView message = page.get().findViewById(R.id.center_dialog_message_text);
                // Text is noted for every glasses intent whose page has a message view, not only
                // for the awaited type.
                if (message != null) shown.add(message.getText().toString());
                // Intents before the awaited type have still been delivered, so the page keeps up
                // with the flow.
                if (!type.equals(next.getStringExtra("type"))) continue;
                // Ten rounds of 60 ms sleep, about 600 ms in all.
                for (int k = 0; k < 10; k++) { // past the page's short freeze after a scan
                    Thread.sleep(60);
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                }
                return page;
            }
        }
        // Reached only when the wait runs out without the awaited type; the caller's later
        // assertions then see the text that is missing.
        return page;
    }
}
