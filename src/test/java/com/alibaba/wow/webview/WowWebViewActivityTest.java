/*
 * Routes a URL through ORouter, takes the intent of the activity the router started, builds an
 * activity from it under Robolectric and inspects the fragment placed in R.id.container. The
 * controllers go into a static list so that @After can take each page through pause, stop and
 * destroy. A depth-first search finds the WebView, so the checks don't depend on how deeply the
 * fragment nests it.
 */
package com.alibaba.wow.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.wow.router.ORouter;
import com.alibaba.wow.router.RouterServiceInitializer;
import com.alibaba.wow.webview.ui.fragment.WowThemisFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A page that asks for the system WebView (forceNativeWebkit, /wow/web_view) loads there with scripts off;
 * any other web page opens in the Themis container (/wow/themis). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WowWebViewActivityTest {
    /**
     * Shared by every test in the class and emptied after each one, so that no page outlives its
     * test.
     */
    private static final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : pages) c.pause().stop().destroy(); // WowApp counts started pages
        pages.clear();
    }

    /**
     * type names the activity the route is expected to open, and the routed intent, with its url,
     * is handed to it; null comes back if nothing sits in R.id.container.
     */
    private static Fragment page(String url, Class<? extends AppCompatActivity> type) {
        Application app = RuntimeEnvironment.getApplication();
        RouterServiceInitializer.init(app);
        ORouter.with(app).navigate(url);
        // Navigation is posted to the main looper, so it must run before the started intent can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends AppCompatActivity> c = Robolectric.buildActivity(type, started).setup();
        pages.add(c);
        return c.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static ViewGroup open(String url) {
        // In WowWebViewActivity the fragment's view holds a second R.id.container, whose first
        // child is the WebView.
        return page(url, WowWebViewActivity.class).requireView().findViewById(R.id.container);
    }

    /**
     * Returns the view itself if it is a WebView, else the first WebView found among its children
     * in order, else null; a leaf that is not a ViewGroup ends the loop at once.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void otherPageLoadsInThemisWithItsFullUrl() {
        Fragment f = page("https://a.example/p?x=1", WowThemisActivity.class);
        assertTrue(f instanceof WowThemisFragment);
        // The query string survives, so the container loads the full url and not just its path.
        assertEquals("https://a.example/p?x=1", shadowOf(web(f.requireView())).getLastLoadedUrl());
    }

    @Test
    public void pageAskingForWebViewLoadsItsFullUrlWithScriptsOff() {
        ViewGroup box = open("https://assistant.example/help?forceNativeWebkit=true");
        WebView web = (WebView) box.getChildAt(0);
        assertEquals("https://assistant.example/help?forceNativeWebkit=true", shadowOf(web).getLastLoadedUrl());
        // The forceNativeWebkit page loads with JavaScript disabled in the system WebView's
        // settings.
        assertFalse(web.getSettings().getJavaScriptEnabled());
    }
}
