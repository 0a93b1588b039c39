/*
 * Drives MapActivity under Robolectric after running the app's startup tasks in a fixed order
 * before each test, so that routing, storage, login and navigation are set up. One test goes
 * through the router: the URL starts NavigateRouteActivity, and creating that activity starts the
 * map page, whose intent is then taken. The other tests build MapActivity directly with a PageType
 * extra. The built page is kept in a field so that stop() can tear it down. settle() pumps the
 * main looper between real sleeps, so work posted from other threads runs before anything is
 * asserted.
 */
package com.alibaba.wow.navigate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.domain.NavigateTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.navigate.agent.AgentManager;
import com.alibaba.wow.navigate.NavigateSwitch;
import com.alibaba.wow.navigate.R;
import com.alibaba.wow.navigate.model.PoiItemModel;
import com.alibaba.wow.navigate.ui.element.SearchPoiListElement;
import com.alibaba.wow.router.ORouter;
import com.amap.api.maps.model.LatLng;
import com.amap.llm.agent.api.AMapAgentQueryResult;
import com.taobao.aranger.ARanger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The map pages as the app opens them: the search page, and the result page of a chosen place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapActivityTest {
    /**
     * The Robolectric application, used for setup, routing, reading started intents and looking up
     * strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until a test builds a page; stop() tears down a page only when this is set.
     */
    private ActivityController<MapActivity> page;

    /**
     * The same task sequence runs before every test. NavigateSwitch.INSTANCE is a static instance,
     * so its enabled state is turned off again in stop() to keep it from carrying into later
     * tests.
     */
    @Before
    public void start() {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new NavigateTask().start(app);
        NavigateSwitch.INSTANCE.enable();
    }

    @After
    public void stop() {
        if (page != null) page.pause().stop().destroy(); // WowApp counts started pages
        NavigateSwitch.INSTANCE.disable();
    }

    /**
     * Runs 20 rounds, each running 50 ms of main-looper time and then sleeping 20 ms of real time.
     * That is about 1 s of looper time and 400 ms of wall time, enough for background threads to
     * post to the main thread and for those posts to run.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void typingInTheSearchPageSettles() throws Exception {
        // Idling the looper after navigate lets the router's activity start be recorded, so
        // getNextStartedActivity can return it.
        ORouter.with(app).navigate("wowai://amap/home?pageType=1");
        ShadowLooper.idleMainLooper();
        Intent route = shadowOf(app).getNextStartedActivity();
        // The route activity only needs to be created. Its creation starts the map page, and that
        // intent is the next one started.
        Robolectric.buildActivity(NavigateRouteActivity.class, route).create().destroy();
        page = Robolectric.buildActivity(MapActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Lets the page's initial background work finish before the text changes.
        settle();
        View header = page.get().findViewById(R.id.search_poi_header);
        ((EditText) header.findViewById(R.id.et_search)).setText("coffee");
        // Typing triggers the search; settling lets its results arrive and lay out before the list
        // is checked.
        settle();
        SearchPoiListElement results = page.get().findViewById(R.id.search_poi_list_element);
        assertFalse(results.getRecyclerView().isLayoutRequested()); // each layout sets the same height cap: no new layout
        // Once the field holds text, the history list is hidden and the clear button is shown.
        assertEquals(View.GONE, page.get().findViewById(R.id.search_history_element).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_clear).getVisibility());
    }

    @Test
    public void resultPageShowsThePlace() throws Exception {
        // The place is built in code, so the result page opens without any search.
        PoiItemModel place = PoiItemModel.Companion.create("B0FFG", "West Lake", "Hangzhou", new LatLng(30.25, 120.15), "110000", false, null);
        // PageType 2 together with a destination_poi extra opens the result page directly.
        Intent intent = new Intent(app, MapActivity.class).putExtra(MapActivity.PageType, 2).putExtra("destination_poi", place);
        page = Robolectric.buildActivity(MapActivity.class, intent).setup();
        settle();
        assertEquals("West Lake", ((TextView) page.get().findViewById(R.id.tv_name)).getText().toString());
        // The expected distance text is the two strings joined with no separator.
        assertEquals(app.getString(R.string.nav_line) + app.getString(R.string.nav_less_than_100_meters),
                ((TextView) page.get().findViewById(R.id.tv_distance)).getText().toString()); // no location permission
    }

    @Test
    public void agentPageShowsTheQueryTimeOfAResultFromTheAgentThread() throws Exception {
        // PageType 5 opens the agent page, with no router step.
        page = Robolectric.buildActivity(MapActivity.class, new Intent(app, MapActivity.class).putExtra(MapActivity.PageType, 5)).setup();
        settle();
        AMapAgentQueryResult result = new AMapAgentQueryResult();
        // Only the action type is set, and its name is what the query-time text is expected to
        // contain.
        result.actionType = AMapAgentQueryResult.ActionType.SEARCH_POI;
        // An exception on the helper thread would not fail the test by itself, so it is captured
        // here and checked after the join.
        AtomicReference<Throwable> error = new AtomicReference<>();
        // The result is delivered from a plain thread rather than the main thread.
        Thread agent = new Thread(() -> {
            try {
                AgentManager.Companion.getInstance().getMNaviStateCenter().onQueryResult(result);
            } catch (Throwable t) {
                error.set(t);
            }
        });
        agent.start();
        // Waits at most 10 s. If the call throws, assertNull reports it.
        agent.join(10_000);
        assertNull(error.get());
        // Anything the state center posted to the main thread runs here, before the label is read.
        settle();
        assertTrue(((TextView) page.get().findViewById(R.id.tv_query_time)).getText().toString().contains("SEARCH_POI"));
    }
}
