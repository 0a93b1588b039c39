/*
 * Two independent checks of the scan flow. The first calls ScanApi.alipayScan and reads the shadow
 * application's record of started intents, expecting GlassesTransparentActivity with a non-empty
 * session extra and no failure reported by the time the call returns. The second puts a
 * V2ToolScanTopView in a bare activity, feeds it the same decoded code on two frames, and counts
 * the BreatheView markers in its multi-code container, expecting the later frame to replace the
 * marker rather than add one.
 */
package com.alipay.InnerScanApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.alipay.android.glasspay.R;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.scansdkdemo.widget.v2ui.BreatheView;
import com.alipay.scansdkdemo.widget.v2ui.V2ToolScanTopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A scan-to-pay request opens the transparent scan page with the session its result is bound to; its scan view marks the codes found. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanApiTest {

    @Test
    public void scanOpensTheTransparentPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Failures are collected rather than asserted inside the callback, so a failure reported
        // during alipayScan shows up in the size check below.
        List<Integer> failures = new ArrayList<>();
        ScanApi.alipayScan(app, new ScanApi.ScanCallBack() {
            public void onScanResult(ScanResult r) {}
            public void onScanProcess(int type, String msg) {}
            public void onScanFailed(int code, String msg) { failures.add(code); }
            public void onScanCancel() {}
        });
        // The shadow only records the intent and does not run the activity, so the session extra
        // can be inspected directly.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GlassesTransparentActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getStringExtra("session").isEmpty());
        assertEquals(0, failures.size());
    }

    @Test
    public void aLaterScanResultReplacesTheCodeMarkers() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        V2ToolScanTopView top = new V2ToolScanTopView(c.get());
        c.get().setContentView(top);
        // The scan geometry is set up from these sizes before any result is fed in.
        top.getScanRect(1280, 720, 1080, 1920, 0, 90);
        MaScanResult code = new MaScanResult();
        code.text = "https://qr.example/1";
        code.rect = new Rect(500, 300, 700, 500);
        top.onResultMa(new MaScanResult[] {code}, false, null);
        // Runs the UI work the result posted to the main looper, so the first marker exists before
        // the next frame arrives.
        ShadowLooper.idleMainLooper();
        top.onResultMa(new MaScanResult[] {code}, false, null); // the next frame finds the same code
        ShadowLooper.idleMainLooper();
        ViewGroup guides = top.findViewById(R.id.v2_multi_codes_container);
        int markers = 0;
        // Only BreatheView children are counted, because the container can hold other views as
        // well.
        for (int i = 0; i < guides.getChildCount(); i++) {
            if (guides.getChildAt(i) instanceof BreatheView) markers++;
        }
        // Two frames carrying one identical code must leave one marker, not two.
        assertEquals(1, markers);
        c.pause().stop().destroy();
    }
}
