/*
 * Checks the background-running card that KeepAliveHomeService adds to the home tab. The test
 * starts the app's startup tasks, registers the service's home listener, grants the Bluetooth and
 * internet permissions, and opens HomeActivity. It then counts the cards, checks that a resume
 * alone leaves the last card in place, taps that card, and expects the next resume to remove it.
 * Cleanup removes the stored click time and the service's listeners from HomeProxyStatus's static
 * listener set, so a later test starts with no tap recorded and only one registration.
 */
package com.alibaba.wow.keepalive.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.homeproxy.HomeActivity;
import com.alibaba.wow.homeproxy.viewmodel.HomeProxyStatus;
import com.alibaba.wow.keepalive.component.KeepStorage;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Set;

/** The home tab shows the background-running card until it is tapped, and takes it away on the next visit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeepAliveHomeServiceTest {

    @After
    public void forgetCard() throws Exception {
        // Deletes the click time stored when the card is tapped, so the next test starts as if it
        // was never tapped.
        KeepStorage.Companion.getStorage().remove("keyHomeCardClickTime");
        // statusListeners is a static field, hence f.get(null). Any listener whose class name
        // starts with KeepAliveHomeService's, including its nested classes, is dropped.
        Field f = HomeProxyStatus.class.getDeclaredField("statusListeners");
        f.setAccessible(true);
        ((Set<?>) f.get(null)).removeIf(l -> l != null && l.getClass().getName().startsWith(KeepAliveHomeService.class.getName()));
    }

    @Test
    public void cardShownUntilTapped() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        new OneServiceTask().start(app);
        // Registered before HomeActivity opens, so the first tab display already includes the
        // card.
        KeepAliveHomeService.INSTANCE.registerHomeListener(); // as KeepAliveTask does
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.INTERNET"); // else a card click asks for them first
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = c.get().findViewById(com.alibaba.wow.wowmaintab.R.id.rv_card);
        // The count includes the card, which sits last, at index withCard - 1.
        int withCard = cards.getAdapter().getItemCount();
        c.pause().resume(); // not tapped: the permission is still missing
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(withCard, cards.getAdapter().getItemCount());
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) cards.getAdapter();
        RecyclerView.ViewHolder card = adapter.createViewHolder(cards, adapter.getItemViewType(withCard - 1)); // the tab is not laid out without glasses
        adapter.bindViewHolder(card, withCard - 1);
        // The view holder is bound by hand, so this click reaches the card's own click handling.
        card.itemView.performClick();
        // The next pause and resume after the tap is what removes the card.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one item is gone: the card.
        assertEquals(withCard - 1, cards.getAdapter().getItemCount());
        c.pause().stop().destroy(); // WowApp counts started pages
    }
}
