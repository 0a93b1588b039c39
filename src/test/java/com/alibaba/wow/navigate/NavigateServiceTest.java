/*
 * Starts the navigation module through the same launch tasks the app runs and checks it from
 * outside. It covers the service handed out by OService and the map app's authorisation result
 * delivered to the callback activity. It also covers the middle page's handling of authorisation
 * and projection requests, which page a map link opens depending on NavigateSwitch and pageType,
 * and the saved-address shortcut in the search history view. Pages are driven as Robolectric
 * controllers, and what they start is read from the shadow application.
 */
package com.alibaba.wow.navigate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.location.NavigateService;
import com.alibaba.wow.launcher.task.domain.NavigateTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.navigate.account.AccountCallbackActivity;
import com.alibaba.wow.navigate.ui.MapActivity;
import com.alibaba.wow.navigate.ui.NavigateMiddleActivity;
import com.alibaba.wow.navigate.ui.NavigateRouteActivity;
import com.alibaba.wow.router.ORouter;
import com.alibaba.wow.router.OService;
import com.taobao.aranger.ARanger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The navigation service as the launch tasks start it: reached through OService, authorised with AMap by its callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigateServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The NavigateService implementation OService returns once the tasks in start() have run.
     */
    private NavigateService service;

    @Before
    public void start() {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app); // as its manifest provider does
        new RouterTask().start(app);
        new LoginTask().start(app);
        // NavigateTask runs after login and router setup; the service lookup on the next line
        // relies on it having registered the navigation service.
        new NavigateTask().start(app);
        service = OService.getService(NavigateService.class);
    }

    @After
    public void switchOff() {
        // NavigateSwitch is a shared singleton, so a test that enables it must not leave it on for
        // the next test.
        NavigateSwitch.INSTANCE.disable();
    }

    /** AMap answers the authorisation by opening amapuri://<api key>; the key here is a plain one, not the decrypted one. */
    private void amapAnswers(String infocode) {
        // The answer is the validResult query parameter holding JSON with an infocode; the host
        // stands for the API key, which the authorisation test sets to testkey.
        Uri uri = Uri.parse("amapuri://testkey").buildUpon()
                .appendQueryParameter("validResult", "{\"infocode\":\"" + infocode + "\"}").build();
        // Creating the callback activity with the VIEW intent delivers the answer; it is destroyed
        // at once and the looper is run so any toast or state change it posts takes effect.
        Robolectric.buildActivity(AccountCallbackActivity.class, new Intent(Intent.ACTION_VIEW, uri)).create().destroy();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void serviceIsReachedAndNotAuthorised() {
        assertTrue(service instanceof NavigateServiceImpl);
        assertFalse(service.isAMapAuth());
    }

    @Test
    public void authorisationFromTheMiddlePageIsAnsweredByAMap() {
        ORouter.with(app).navigate("wowai://navigate_middle?type=gaode_app_auth");
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigateMiddleActivity.class.getName(), next.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<NavigateMiddleActivity> middle =
                Robolectric.buildActivity(NavigateMiddleActivity.class, next).create();
        // The middle page opened for the authorisation type finishes during onCreate.
        assertTrue(middle.get().isFinishing());
        middle.destroy(); // WowApp keeps the last created page
        // The current key is saved and put back in finally, so the plain key used by amapAnswers
        // does not leak into other tests.
        String key = NavigateManager.Companion.getAmapApikey();
        NavigateManager.Companion.setAmapApikey("testkey");
        try {
            // Infocode 10001 is rejected with the retry toast and leaves the service unauthorised;
            // 10000 then authorises it.
            amapAnswers("10001");
            assertEquals(app.getString(R.string.nav_amap_auth_failed_and_retry), ShadowToast.getTextOfLatestToast());
            assertFalse(service.isAMapAuth());
            amapAnswers("10000");
            assertTrue(service.isAMapAuth());
        } finally {
            NavigateManager.Companion.setAmapApikey(key);
        }
    }

    @Test
    public void projectionWithoutAMapAsksToInstallItFromTheMarket() {
        ORouter.with(app).navigate(com.alibaba.wow.navigate.constant.NavigateRouteUrl.REQUEST_PROJECTION_SCREEN_PAGE);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        // With no map app installed in the test package manager, creating the middle page shows
        // the install toast and starts a market intent for the app's details page.
        Robolectric.buildActivity(NavigateMiddleActivity.class, next).create().destroy();
        assertEquals(app.getString(R.string.nav_please_install_amap_app_firstly), ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("market://details?id=com.autonavi.minimap"), shadowOf(app).getNextStartedActivity().getData());
    }

    /** The page the server's wowai://amap/home link opens next, or null. */
    private Intent mapPageFor(String query) {
        // The route page is the link's first stop; it is created and destroyed, and whatever it
        // starts in turn is returned, or null when it starts nothing.
        ORouter.with(app).navigate("wowai://amap/home?" + query);
        ShadowLooper.idleMainLooper();
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigateRouteActivity.class.getName(), route.getComponent().getClassName());
        Robolectric.buildActivity(NavigateRouteActivity.class, route).create().destroy();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void mapLinkOpensTheMapOnlyWhenNavigationIsOnAndComplete() {
        assertEquals(null, mapPageFor("pageType=0")); // navigation switched off for these glasses
        NavigateSwitch.INSTANCE.enable();
        // With the switch on, pageType 1 opens MapActivity and passes the page type on as a string
        // extra.
        Intent map = mapPageFor("pageType=1");
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("1", map.getStringExtra("pageType"));
        assertEquals(null, mapPageFor("pageType=3")); // planning without a destination
    }
    @Test
    public void savedAddressesShortcutOpensTheUsualAddressPage() {
        // A bare Activity supplies the context the SearchHistoryElement view is built on.
        org.robolectric.android.controller.ActivityController<android.app.Activity> page =
                Robolectric.buildActivity(android.app.Activity.class).setup();
        com.alibaba.wow.navigate.ui.element.SearchHistoryElement history =
                new com.alibaba.wow.navigate.ui.element.SearchHistoryElement(page.get());
        history.findViewById(R.id.ll_add_collection).performClick();
        ShadowLooper.idleMainLooper();
        // The H5 page is started from the host activity, so it is read from that activity's
        // shadow; its url extra must be the usual-address page constant.
        Intent h5 = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(com.alibaba.wow.navigate.constant.NavigateRouteUrl.INSTANCE.getUSUAL_ADDRESS_PAGE(), h5.getStringExtra("url"));
        page.pause().stop().destroy(); // WowApp counts started pages
    }
}
