/*
 * Sends voice-reminder commands in the AliGenie.Remind namespace through the agent manager and
 * checks the one reply each produces. The runtime is started and its handler drained first. Then
 * the command manager's outgoing proxy is swapped by reflection for a recorder, and the original
 * is put back after the test. A query over an empty window reports no reminders, and a sync
 * without a cloud id reports nothing synced. A delete that the calendar provider refuses reports
 * nothing deleted.
 */
package com.alibaba.wow.schedule.agent;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.agentRuntime.RuntimeContext;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.command.CommandManager;
import com.alibaba.wow.agentRuntime.command.ICommandProxy;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.taobao.aranger.ARanger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Reminders by voice: AliGenie.Remind commands from the cloud are answered from the phone calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduleAgentAppTest {
    /**
     * Filled by the recording proxy and cleared before each command, so every reply belongs to the
     * command just sent.
     */
    private final List<CommandInfo<?>> sent = new CopyOnWriteArrayList<>();
    /**
     * The reflected command-manager field and its original value, kept so that restore can put the
     * real proxy back.
     */
    private Field cloud;
    private Object saved;

    @After
    public void restore() throws Exception {
        // Puts back the saved proxy, then resets the runtime so that later tests get a fresh one.
        cloud.set(RuntimeContext.getInstance().getCommandManager(), saved);
        RuntimeContext.getInstance().resetRuntime();
    }

    /**
     * Dispatches one command. It requires exactly one reply in the same namespace, and returns the
     * reply data parsed as JSON with the reply's command name added under "command".
     */
    private JSONObject send(String command, String data) throws Exception {
        CommandInfo<String> c = new CommandInfo<>();
        c.namespace = "AliGenie.Remind";
        c.command = command;
        c.data = data;
        sent.clear();
        RuntimeContext.getInstance().getAgentManager().processAGUICommand(c);
        assertEquals(1, sent.size());
        assertEquals("AliGenie.Remind", sent.get(0).namespace);
        // The reply data is a JSON string; adding "command" lets callers check the reply type and
        // its content in one object.
        return JSON.parseObject((String) sent.get(0).data).fluentPut("command", sent.get(0).command);
    }

    /** The phone's calendar while the app may not write it. */
    public static class DeniedCalendar extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public int delete(Uri uri, String selection, String[] args) {
            throw new SecurityException("Permission Denial: requires android.permission.WRITE_CALENDAR");
        }
        @Override public String getType(Uri uri) { return null; }
    }

    @Test
    public void remindQueriesAreReportedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        RuntimeContext rc = RuntimeContext.getInstance();
        // initData loads the runtime; the latch posted after it waits, up to 10 seconds, until the
        // handler has reached it.
        rc.initData(app);
        CountDownLatch done = new CountDownLatch(1);
        rc.getHandler().post(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        // the cloud's end (the voice engine's native link is not here): records each event sent
        cloud = CommandManager.class.getDeclaredField("mAGUIProxy");
        cloud.setAccessible(true);
        saved = cloud.get(rc.getCommandManager());
        cloud.set(rc.getCommandManager(), Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ICommandProxy.class},
                (p, m, a) -> {
                    if (m.getName().equals("sendCommand")) sent.add((CommandInfo<?>) a[0]);
                    return null;
                }));

        // The window runs from 0 to 86,400,000 ms with permission false; the reply is a
        // MobileReport with an empty list.
        JSONObject report = send("GetMobile", "{\"startDate\":0,\"endDate\":86400000,\"permissionStatus\":false}");
        assertEquals("MobileReport", report.getString("command"));
        assertEquals(0, report.getJSONArray("remindList").size());
        // a reminder without its cloud id is not written, and the sync reports nothing done
        JSONObject sync = send("SyncToMobile", "{\"permissionStatus\":false,\"remindList\":[{\"title\":\"t\","
                + "\"startDate\":\"1700000000000\",\"endDate\":\"1700003600000\",\"scheduleType\":\"ONCE\"}]}");
        assertEquals("SyncReportResult", sync.getString("command"));
        assertEquals(0, sync.getJSONObject("syncSuccessReminds").size());
        // a reminder the calendar refuses to delete is not reported to the cloud as deleted
        Robolectric.setupContentProvider(DeniedCalendar.class, CalendarContract.AUTHORITY);
        // Deleting mobile id "5" hits the refusing provider, so no id is listed as deleted.
        JSONObject delete = send("DeleteMobile", "{\"permissionStatus\":false,\"mobileRemindIds\":[\"5\"],\"isRemoveAll\":false}");
        assertEquals("DeleteReport", delete.getString("command"));
        assertEquals(0, delete.getJSONArray("deleteSuccessReminds").size());
    }
}
