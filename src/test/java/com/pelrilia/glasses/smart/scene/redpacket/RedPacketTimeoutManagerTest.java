/*
 * Checks on the process-wide timeout manager that a key registered again after unregisterAll can
 * still be raised and reports active.
 */
package com.pelrilia.glasses.smart.scene.redpacket;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedPacketTimeoutManagerTest {

    @Test
    public void idleTimeoutRunsAgainAfterASceneCleanedUp() {
        RedPacketTimeoutManager manager = RedPacketTimeoutManager.getInstance();
        String key = RedPacketTimeoutManager.TIMEOUT_TYPE_INTENT_IDLE;
        manager.registerTimeout(key, k -> { });
        manager.unregisterAll(); // as the red packet scene does when it ends
        manager.registerTimeout(key, k -> { }); // the next scene
        // Both raise and isActive must answer true for the second registration, so clearing
        // everything must not leave the key in a state that blocks it.
        assertTrue(manager.raise(key));
        assertTrue(manager.isActive(key));
        manager.unregisterAll();
    }
}
