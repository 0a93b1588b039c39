/*
 * Covers calendar scheduling from three sides. ScheduleManager, registered by ScheduleTask, is
 * called through PluginCall: it refuses events without a cloud id, rejects calls with no
 * arguments, and answers the permission calls with granted false when no page is open.
 * RecurrenceConverter maps schedule types and day lists to repeat-rule strings and back.
 * CalendarEventUpdater edits a single occurrence against an in-memory events table, which a small
 * provider serves under the calendar authority.
 */
package com.alibaba.wow.schedule;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.Settings;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.domain.ScheduleTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.alibaba.wow.schedule.calendar.CalendarEventUpdater;
import com.alibaba.wow.schedule.calendar.RecurrenceConverter;
import com.alibaba.wow.schedule.calendar.RecurrenceConverter.CustomRecurrence;
import com.alibaba.wow.schedule.calendar.ScheduleEvent.ScheduleType;
import com.taobao.aranger.ARanger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** Calendar events from H5/Flutter (ScheduleManager, registered by ScheduleTask) and the repeat rules they are written with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduleTest {

    @Test
    public void eventsWithoutCloudIdOrBodyAreRefused() throws Exception {
        // Startup order as the app runs it: app info, storage, ARanger, router, then the schedule
        // task that registers ScheduleManager.
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new ScheduleTask().start(app);
        // The event has title, start, end and type but no cloud id; its end is 3,600,000 ms after
        // its start.
        JSONObject event = new JSONObject().put("title", "t").put("startDate", "1700000000000")
                .put("endDate", "1700003600000").put("scheduleType", "ONCE");
        // A well-formed event without a cloud id is refused with a plain failure text, not an
        // exception.
        assertEquals("createEvent failed", call("ScheduleManager", "createEvent", Collections.singletonList(event)));
        // An empty argument list is a different failure from a refused event.
        assertEquals("IllegalArgument", call("ScheduleManager", "createEvent", Collections.emptyList()));
        // no page open: permission is reported as not granted rather than failing
        assertEquals(false, new JSONObject(call("ScheduleManager", "checkCalendarPermission", null)).getBoolean("granted"));
        // reporting the permission and opening the settings page answer the caller
        assertEquals(false, new JSONObject(call("ScheduleManager", "reportCalendarPermission", null)).getBoolean("granted"));
        assertEquals(false, new JSONObject(call("ScheduleManager", "goToSettings", null)).getBoolean("granted"));
        // Besides answering granted false, goToSettings starts the system page showing this app's
        // details.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * The day list goes into the month-day slot for MONTHLY and into the week-day slot for WEEKLY;
     * every other type gets two empty lists and 0L.
     */
    private static String rule(ScheduleType type, Integer... days) {
        return RecurrenceConverter.INSTANCE.toRrule(new CustomRecurrence(type,
                type == ScheduleType.MONTHLY ? Arrays.asList(days) : Collections.emptyList(),
                type == ScheduleType.WEEKLY ? Arrays.asList(days) : Collections.emptyList(), 0L));
    }

    @Test
    public void repeatRules() {
        // Types that do not repeat produce an empty rule.
        assertEquals("", rule(ScheduleType.ONCE));
        assertEquals("", rule(ScheduleType.OTHER));
        // Days 1 and 7 map to MO and SU. Day 9 lies outside 1 to 7 and is left out rather than
        // failing.
        assertEquals("FREQ=WEEKLY;BYDAY=MO,SU", rule(ScheduleType.WEEKLY, 1, 7, 9));
        assertEquals("FREQ=MONTHLY;BYMONTHDAY=1,15", rule(ScheduleType.MONTHLY, 1, 15));
        // Parsing reverses the mapping: TU and FR give days 2 and 5. The UNTIL part is not checked
        // here.
        CustomRecurrence back = RecurrenceConverter.INSTANCE.parseRrule("FREQ=WEEKLY;BYDAY=TU,FR;UNTIL=20300101T000000Z");
        assertEquals(ScheduleType.WEEKLY, back.getScheduleType());
        assertEquals(Arrays.asList(2, 5), back.getDaysOfWeek());
        // A rule with no FREQ part is read as OTHER.
        assertEquals(ScheduleType.OTHER, RecurrenceConverter.INSTANCE.parseRrule("BYDAY=MO").getScheduleType());
    }

    /** The phone's calendar (no calendar provider is here): one events table. */
    public static class Calendar extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            // A null path creates an in-memory database, so the table exists only as long as this
            // provider instance.
            db = SQLiteDatabase.create(null);
            // The table holds only these columns: the row id, the original event and instance time
            // an exception row points at, status, start and time zone.
            db.execSQL("CREATE TABLE events (" + Events._ID + " INTEGER PRIMARY KEY, " + Events.ORIGINAL_ID + " INTEGER, "
                    + Events.ORIGINAL_INSTANCE_TIME + " INTEGER, " + Events.STATUS + " INTEGER, " + Events.DTSTART + " INTEGER, "
                    + Events.EVENT_TIMEZONE + " TEXT)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("events", projection, selection, args, null, null, order);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given uri, as a content provider insert returns.
            return ContentUris.withAppendedId(uri, db.insert("events", null, values));
        }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("events", values, selection, args);
        }
        @Override public int delete(Uri uri, String selection, String[] args) { return db.delete("events", selection, args); }
        @Override public String getType(Uri uri) { return null; }
    }

    @Test
    public void editedOccurrenceReplacesTheEarlierEdit() {
        // Registered under the calendar authority so that Events.CONTENT_URI resolves to this
        // table.
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        CalendarEventUpdater updater = new CalendarEventUpdater(resolver);
        // Two edits of the same occurrence of event 7, with the same instance start and different
        // ends.
        updater.updateSingleInstance(7L, 1700000000000L, 1700003600000L);
        updater.updateSingleInstance(7L, 1700000000000L, 1700007200000L);
        // Rows in id order, that is, in the order they were inserted.
        try (Cursor c = resolver.query(Events.CONTENT_URI, new String[]{Events.STATUS}, null, null, Events._ID)) {
            // The second edit does not add a third row: the first exception row is cancelled and
            // the second is the confirmed one.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(Events.STATUS_CANCELED, c.getInt(0));
            c.moveToNext();
            assertEquals(Events.STATUS_CONFIRMED, c.getInt(0));
        }
    }
}
