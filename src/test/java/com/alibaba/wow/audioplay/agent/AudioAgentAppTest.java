package com.alibaba.wow.audioplay.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.command.CommandManager;
import com.alibaba.wow.agentRuntime.command.ICommandProxy;
import com.alibaba.wow.audioplay.AudioPlayEnv;
import com.alibaba.wow.audioplay.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Music from the glasses: keys (GMA, namespace 0x03) and music-app commands (AGUI "Ipc") reach AudioAgentApp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = AudioAgentAppTest.Agmc.class)
public class AudioAgentAppTest {
    /** The voice engine's native player (not here): records each AGMC call as "action client". */
    @Implements(AiLabsCore.class)
    public static class Agmc {
        static final List<String> calls = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected void agmcStop(String name) { calls.add("stop " + name); }

        @Implementation
        protected void agmcResume(String name) { calls.add("resume " + name); }
    }

    private final List<CommandInfo<?>> replies = new CopyOnWriteArrayList<>();
    private Field glasses;
    private Object saved;

    private AiLabsCore engine;

    @After
    public void restore() throws Exception {
        glasses.set(RuntimeContext.getInstance().getCommandManager(), saved);
        RuntimeContext.getInstance().resetRuntime();
        AudioPlayEnv.swapCore(engine);
        Agmc.calls.clear();
        AudioPlayEnv.stop();
    }

    private void gma(int command, String data) throws Exception {
        CommandInfo<Byte> c = new CommandInfo<>();
        c.namespace = (byte) 0x03;
        c.command = (byte) command;
        c.data = data;
        RuntimeContext.getInstance().getCommandManager().NotifyGmaCommand(c);
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private void startRuntime() throws Exception {
        Application app = AudioPlayEnv.start();
        engine = AudioPlayEnv.swapCore(null);
        AiLabsCore.getInstance(app); // one made with this test's engine
        CommandManager commands = RuntimeContext.getInstance().getCommandManager();
        glasses = CommandManager.class.getDeclaredField("mGMAProxy");
        glasses.setAccessible(true);
        saved = glasses.get(commands);
        glasses.set(commands, Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ICommandProxy.class},
                (p, m, a) -> {
                    // music replies only: the album's codec report, retried in the background after an earlier
                    // test, goes out too (namespace 0x07)
                    if (m.getName().equals("sendCommand") && Byte.valueOf((byte) 0x03).equals(((CommandInfo<?>) a[0]).namespace)) {
                        replies.add((CommandInfo<?>) a[0]);
                    }
                    return null;
                }));
    }

    @Test
    public void glassesKeysDriveThePlayerAndBadIntentsGetNoReply() throws Exception {
        startRuntime();
        // (next and previous keys are left out: they first report to the music SDK, which cannot start in this build)
        gma(4, null); // pause stops the glasses' player
        gma(3, null); // resume
        assertEquals("[stop com.alibaba.wow, resume com.alibaba.wow]", Agmc.calls.toString());

        // a music request the phone cannot read, or of a kind it does not play, is not answered
        gma(8, "{type");
        gma(8, "{\"type\":6}");
        gma(99, null);
        assertTrue(replies.isEmpty());
        assertEquals(2, Agmc.calls.size());
    }

    private void ipc(String payload) throws Exception {
        CommandInfo<String> c = new CommandInfo<>();
        c.namespace = "AliGenie.AppAudio.Control";
        c.command = "Ipc";
        c.data = payload;
        RuntimeContext.getInstance().getAgentManager().processAGUICommand(c);
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void musicAppCommandsNeedConnectedGlassesAndAKnownIntent() throws Exception {
        startRuntime();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup(); // the app is in front
        ipc("{\"intent");
        ipc("{\"intent\":\"dance\",\"source\":\"NEThird\"}");
        assertNull(ShadowToast.getLatestToast());
        // a known command on a channel that connects is refused while no glasses are connected
        ipc("{\"intent\":\"playMode\",\"source\":\"NEThird\",\"playMode\":\"loop\"}");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.alibaba.wow.baseutil.R.id.tvMessage);
        assertEquals(page.get().getString(R.string.connect_glasses_continue_use), toast.getText().toString());
        page.destroy();
    }
}
