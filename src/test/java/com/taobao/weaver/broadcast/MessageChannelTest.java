/*
 * Three channels share the key login; the sender has no listener, one listener unregisters its own
 * channel on receipt, and the test checks that the remaining one still gets exactly one message.
 */
package com.taobao.weaver.broadcast;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Channels under one key: a message sent on one reaches every other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageChannelTest {

    @Test
    public void aChannelLeavingOnItsMessageLetsTheOthersGetIt() {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> got = new ArrayList<>();
        MessageChannel sender = new MessageChannel(app, "login", null);
        MessageChannel[] once = new MessageChannel[1];
        // A one-slot array lets the lambda reach the channel it is passed to, which a local
        // variable still being initialized cannot.
        once[0] = new MessageChannel(app, "login", msg -> once[0].unregister());
        MessageChannel other = new MessageChannel(app, "login", got::add);
        sender.send("done");
        assertEquals(1, got.size());
        sender.unregister();
        other.unregister();
    }
}
