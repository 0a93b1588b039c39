/*
 * Checks that a Wi-Fi link asked for through GMAClient.wifiConnect on 5180 MHz forms a Wi-Fi
 * Direct group on that frequency and reports it to the callback. FormingP2p replaces Robolectric's
 * WifiP2pManager shadow and builds the group from the requested config, so the reported frequency
 * follows the band the code chose. The group report arrives asynchronously, so the test polls the
 * main looper for it.
 */
package com.alibaba.ailabs.gma.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.gma.GMAClient;
import com.alibaba.wow.commonservice.gma.WifiCallback;
import com.alibaba.wow.commonservice.gma.WifiGroup;
import com.alibaba.wow.commonservice.gma.WifiPeer;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A Wi-Fi link to the glasses on a given frequency: the phone forms a Wi-Fi Direct group and hands it on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GmaWifiManagerTest.FormingP2p.class)
public class GmaWifiManagerTest {

    /** Android's Wi-Fi Direct, forming the group that was asked for (name, passphrase, band). */
    @Implements(WifiP2pManager.class)
    public static class FormingP2p extends ShadowWifiP2pManager {
        @Implementation
        @Override
        protected void createGroup(WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
            // Copies the name and passphrase from the config and turns the band into a frequency;
            // setGroupInfo stores the group for the channel before super.createGroup runs.
            WifiP2pGroup group = new WifiP2pGroup();
            group.setNetworkName(config.getNetworkName());
            group.setPassphrase(config.getPassphrase());
            // Only GROUP_OWNER_BAND_5GHZ maps to 5180, and any other band gives 2412, so the
            // assertion on 5180 passes only if the 5 GHz band was asked for.
            group.setFrequency(config.getGroupOwnerBand() == WifiP2pConfig.GROUP_OWNER_BAND_5GHZ ? 5180 : 2412);
            setGroupInfo(channel, group);
            super.createGroup(channel, config, listener);
        }
    }

    @Test
    public void linkOnAFrequencyFormsItsGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, true);
        List<WifiGroup> groups = new CopyOnWriteArrayList<>();
        GMAClient.getInstance().wifiConnect(1, 5180, "t1", new WifiCallback() { // as the file transfer asks for it
            public void onGroupChanged(WifiGroup group) { groups.add(group); }
            public void onPeerChanged(WifiPeer peer) { }
            public void onException(int stage, int reason, String msg) { }
        });
        // Up to 50 rounds of idling the main looper and sleeping 20 ms, about 1 s in all; if
        // nothing arrives, groups.get(0) throws.
        for (int i = 0; i < 50 && groups.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(5180, groups.get(0).frequency);
        // Wi-Fi Direct group names begin with "DIRECT-" and two letters or digits, and any suffix
        // is allowed; the ssid is the failure message.
        assertTrue(groups.get(0).ssid, groups.get(0).ssid.matches("DIRECT-[a-zA-Z0-9]{2}.*"));
    }
}
