/*
 * Feeds COTAPluginProxy two replies from the glasses directly, with no link open, and checks which
 * slice of the file it queues next.
 */
package com.alibaba.ailabs.iot.aisbase.plugin.cota;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.rfcommlibrary.channel.RFCOMMTransmissionLayer;
import com.alibaba.ailabs.iot.rfcommlibrary.plugin.RfcommCommandPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Sending a COTA file to the glasses group by group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class COTAPluginProxyTest {

    @Test
    public void groupAckSendsTheRestOfTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RFCOMMTransmissionLayer layer = new RFCOMMTransmissionLayer(app);
        RfcommCommandPlugin plugin = new RfcommCommandPlugin();
        plugin.setTransmissionLayer(layer);
        // The layer and the plugin are wired together so the proxy can be built; nothing in this
        // test connects them.
        COTAPluginProxy proxy = new COTAPluginProxy(new CommandResponseDispatcher(), layer, plugin);
        byte[] file = new byte[600];
        for (int i = 0; i < file.length; i++) file[i] = (byte) i;
        // 600 bytes whose values are the index cast to byte, wrapping after 255, so each slice can
        // be matched by offset; the field is assigned directly.
        proxy.encryptedData = file;

        // the glasses accept from offset 0, then acknowledge the first 246 bytes
        proxy.onCommandReceived((byte) 0, (byte) 0, (byte) 0, (byte) 81, (byte) 0, (byte) 0, new byte[]{1, 0, 0, 0, 0, 15});
        proxy.onCommandReceived((byte) 0, (byte) 0, (byte) 0, (byte) 83, (byte) 0, (byte) 0, new byte[]{0, (byte) 246, 0, 0, 0});

        // The queued packet must be bytes 246 up to 491: of the 600 bytes, 246 are acknowledged
        // and 354 remain, and the next group again holds 246 of them.
        assertArrayEquals(Arrays.copyOfRange(file, 246, 492), proxy.commands.get(0).getPayload());
    }
}
