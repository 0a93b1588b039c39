/*
 * Tests PrivacyManager once StorageTask has set up its storage. The agreement flag starts false
 * and reads true once it is marked. On the policy page, each clickable link in the description
 * must open WowWebViewActivity on the expected URL. The second test clicks every span, follows the
 * started intent into a built web page, and collects the URL its WebView last loaded.
 */
package com.alibaba.wow.launcher.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.wow.launcher.R;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.router.RouterServiceInitializer;
import com.alibaba.wow.webview.WowWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The privacy gate: storage set up by the first launch task, then the user's agreement kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // LauncherApplication is still in pending.txt
public class PrivacyManagerTest {

    @Test
    public void agreementIsKeptOnceGiven() {
        Application app = RuntimeEnvironment.getApplication();
        // StorageTask runs before any PrivacyManager call, so the agreement flag has storage to be
        // read from and written to.
        new StorageTask().start(app);
        assertFalse(PrivacyManager.hasAgreedPrivacy());
        PrivacyManager.markPrivacyAgreed();
        assertTrue(PrivacyManager.hasAgreedPrivacy());
    }

    @Test
    public void policyPageLinksOpenAgreementAndPolicyInNativeWebView() {
        Application app = RuntimeEnvironment.getApplication();
        new StorageTask().start(app);
        RouterServiceInitializer.init(app);
        ActivityController<PrivacyPolicyActivity> c = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        PrivacyPolicyActivity page = c.get();
        TextView desc = page.findViewById(R.id.tv_privacy_desc);
        Spanned text = (Spanned) desc.getText();
        List<String> opened = new ArrayList<>();
        // The final assertion expects the spans in this order: the service agreement link first,
        // then the privacy policy link.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(desc);
            // Idling the main looper lets the click's activity start be recorded before
            // getNextStartedActivity reads it.
            shadowOf(Looper.getMainLooper()).idle();
            Intent web = shadowOf(page).getNextStartedActivity();
            assertEquals(WowWebViewActivity.class.getName(), web.getComponent().getClassName());
            ActivityController<WowWebViewActivity> w = Robolectric.buildActivity(WowWebViewActivity.class, web).setup();
            int box = com.alibaba.wow.webview.R.id.container;
            // Inside the fragment placed in container there is a view with the same id. Its first
            // child is taken to be the WebView.
            ViewGroup shown = w.get().getSupportFragmentManager().findFragmentById(box).requireView().findViewById(box);
            opened.add(shadowOf((WebView) shown.getChildAt(0)).getLastLoadedUrl());
            // Each web page is taken through pause, stop and destroy before the next link is
            // clicked, so only one is alive at a time.
            w.pause().stop().destroy();
        }
        assertEquals(Arrays.asList(PrivacyManager.getServiceAgreementUrl(), PrivacyManager.getPrivacyPolicyUrl()), opened);
        c.pause().stop().destroy(); // WowApp counts started pages
    }
}
