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
import com.alipay.android.glasspay.R;
import com.alipay.glass.globalstate.event.AmountEventData;
import com.alipay.glass.globalstate.event.EventBus;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.uic.UIC;
import com.alipay.glass.ui.GlassUIDialogParams;
import com.alipay.glass.ui.GlassUIHolder;
import com.alipay.glass.ui.event.ScanUIUpdateEvent;
import com.alipay.glass.ui.impl.rokid.topup.RokidTopupActivity;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpPrice;
import com.alipay.glass.ui.impl.rokid.topup.event.TopUpSelectUpdateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The Rokid glasses UI opens its pages in the state it was asked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RokidGlassUITest {

    @Test
    public void topUpLoadingOpensTheTopUpPage() {
        Application app = RuntimeEnvironment.getApplication();
        RokidGlassUI ui = new RokidGlassUI();
        ui.attachAppContext(app);
        ui.showTopUpLoading();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RokidTopupActivity.class.getName(), started.getComponent().getClassName());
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
        assertTrue(box.getWidth() > 0 && message.getWidth() > 0);
        assertEquals(box.getTop() - 50, title.getTop()); // lifted over the border's gap
    }

    @Test
    public void topUpSelectShowsThePhoneAndItsPrices() {
        Application app = RuntimeEnvironment.getApplication();
        RokidGlassUI ui = new RokidGlassUI();
        ui.attachAppContext(app);
        TopUpSelectUpdateEvent event = new TopUpSelectUpdateEvent(TopUpSelectUpdateEvent.Type.Start);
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
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_topup_type)).getChildCount());
    }

    @Test
    public void payShowsPayingThenSuccessWithoutClosing() {
        Application app = RuntimeEnvironment.getApplication();
        RokidGlassUI ui = new RokidGlassUI();
        ui.attachAppContext(app);
        GlassUIHolder.setGlassUI(ui);
        UIC.getInstance().init(app, EventBus.getInstance()); // the pay SDK's events reach the glasses' UI
        AmountEventData amount = new AmountEventData();
        amount.setAmount("12.00");
        GlassStateMachine.pushEvent(EventState.PAY_EVENT_START, amount);
        ShadowLooper.idleMainLooper();
        ActivityController<RokidGlassActivity> page =
                Robolectric.buildActivity(RokidGlassActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        GlassStateMachine.pushEvent(EventState.PAY_EVENT_PAY_REQUEST_STARTED, amount);
        ShadowLooper.idleMainLooper();
        page.newIntent(shadowOf(app).getNextStartedActivity());
        TextView message = page.get().findViewById(R.id.center_dialog_message_text);
        assertEquals(app.getString(R.string.paying_title_text), message.getText().toString());
        assertFalse(page.get().isFinishing());
        GlassStateMachine.pushEvent(EventState.PAY_EVENT_SUCCESS, amount);
        ShadowLooper.idleMainLooper();
        page.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.pay_success), message.getText().toString());
        assertTrue(message.isShown());
        assertFalse(page.get().isFinishing());
        page.pause().stop().destroy();
        GlassUIHolder.setGlassUI(null);
    }
}
