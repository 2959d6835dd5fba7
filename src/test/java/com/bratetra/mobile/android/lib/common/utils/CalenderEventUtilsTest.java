/*
 * Robolectric tests for the calendar helper, each run against a stub calendar provider registered
 * under the calendar authority in setUp. Events are added through the helper and read back either
 * through its own queries or straight from the provider tables with column. This checks both the
 * stored rows and the helper's parsing of them. One test swaps in a provider that rejects extended
 * properties to show that a failed add leaves nothing behind, and the last test checks only the
 * mapping from phrases to rules.
 */
package com.bratetra.mobile.android.lib.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.bratetra.mobile.android.lib.common.utils.CalenderEventUtils.CalendarEvent;
import com.bratetra.mobile.android.lib.common.utils.CalenderEventUtils.FreqFlag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubs.providers.CalendarProvider;

@RunWith(RobolectricTestRunner.class)
public class CalenderEventUtilsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registered before every test, so each test talks to a newly created provider instance.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    /**
     * Builds epoch millis in the default time zone. The month is 1-based here and shifted for
     * Calendar, and clear() zeroes seconds and millis, so at(2026, 5, 4, 9, 0) is exactly
     * 09:00:00.000 on 4 May.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    /** The device's provider refusing extended properties. */
    public static class NoExtendedProperties extends CalendarProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null result from insert is how this provider refuses a row; every other table goes
            // to the stub parent.
            return "extendedproperties".equals(table(uri)) ? null : super.insert(uri, values);
        }
    }

    /**
     * Returns the named column of every row at uri as strings, in the order the provider yields
     * them; a column that is not there throws from getColumnIndexOrThrow.
     */
    private List<String> column(android.net.Uri uri, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    @Test
    public void addCalendarEventMakesALocalCalendarOnceAndStoresTheEvent() {
        long start = at(2026, 5, 4, 9, 0);
        // After the two times come the reminder minutes, the repeat flag and the extended value.
        long id = CalenderEventUtils.addCalendarEvent(context, "Standup", "daily sync", start, at(2026, 5, 4, 9, 30), 15, FreqFlag.NEVER, "task-7");
        assertTrue(id > 0);
        CalenderEventUtils.addCalendarEvent(context, "Review", "", start, at(2026, 5, 4, 10, 0), 5, FreqFlag.NEVER, "");
        // Two adds still leave a single calendar row, so the second add reuses the calendar the
        // first one created.
        assertEquals(List.of("pacers"), column(CalendarContract.Calendars.CONTENT_URI, "name"));
        assertEquals(List.of(CalendarContract.ACCOUNT_TYPE_LOCAL), column(CalendarContract.Calendars.CONTENT_URI, "account_type"));
        // dtend holds the end time in millis, read back as text.
        assertEquals(String.valueOf(at(2026, 5, 4, 9, 30)), column(CalendarContract.Events.CONTENT_URI, "dtend").get(0));

        // Events come back in insertion order, so index 0 is the Standup added first.
        List<CalendarEvent> events = CalenderEventUtils.queryAllEvents(context);
        assertEquals(2, events.size());
        CalendarEvent event = events.get(0);
        assertEquals(id, event.eventId);
        assertEquals("Standup", event.title);
        assertEquals("daily sync", event.description);
        assertEquals(start, event.stime);
        assertEquals(15, event.previousMin);
        assertEquals("task-7", event.extendProperty);
        // A NEVER event carries no repeat rule.
        assertNull(event.rrule);
        // The calendar id reported for the event is the _id of the one calendar row.
        assertEquals(Integer.parseInt(column(CalendarContract.Calendars.CONTENT_URI, "_id").get(0)), event.calendarId);

        // an empty extendValue stores no extended property
        assertEquals(List.of("task-7"), column(CalendarContract.ExtendedProperties.CONTENT_URI, "value"));
        // With no extended property row, the event's extended value reads as empty text rather
        // than null.
        assertEquals("", events.get(1).extendProperty);
        assertEquals(id, CalenderEventUtils.queryEventIdByExtendValue(context, "task-7"));
        // A value that no event carries gives -1.
        assertEquals(-1, CalenderEventUtils.queryEventIdByExtendValue(context, "task-8"));
        assertEquals("task-7", CalenderEventUtils.getExtendValue(context, id));

        // an event in another calendar reports that calendar
        ContentValues other = new ContentValues();
        // Inserted straight into the provider, bypassing the helper, so calendar 99 is not the one
        // the helper made; queryAllEvents still returns the event, third, with that id.
        other.put("calendar_id", 99);
        other.put("title", "Holiday");
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, other);
        assertEquals(99, CalenderEventUtils.queryAllEvents(context).get(2).calendarId);
    }

    @Test
    public void aRefusedExtendedPropertyFailsTheAddAndLeavesNoEvent() {
        // Replaces the provider from setUp for this test only.
        Robolectric.setupContentProvider(NoExtendedProperties.class, CalendarContract.AUTHORITY);
        // The result is -1 and the events table is empty afterwards, so a refused property insert
        // leaves no event row behind.
        assertEquals(-1, CalenderEventUtils.addCalendarEvent(context, "Standup", "", at(2026, 5, 4, 9, 0), at(2026, 5, 4, 9, 30), 15, FreqFlag.NEVER, "task-7"));
        assertEquals(List.of(), column(CalendarContract.Events.CONTENT_URI, "title"));
    }

    @Test
    public void aRepeatingEventHoldsTheRuleAndTheDuration() {
        CalenderEventUtils.addCalendarEvent(context, "Gym", "", at(2026, 1, 5, 9, 30), at(2026, 3, 1, 11, 15), 0, FreqFlag.WEEKLY, "");
        CalendarEvent event = CalenderEventUtils.queryAllEvents(context).get(0);
        // The UNTIL date is the end day, 1 March, with the time of day dropped.
        assertEquals("FREQ=WEEKLY;UNTIL=20260301", event.rrule);
        // The duration comes from the two times of day, not the dates: 11:15 minus 09:30 is 1 h 45
        // min, that is 105 minutes.
        assertEquals("PT105M", event.duration);
        // A reminder of 0 minutes is kept as 0.
        assertEquals(0, event.previousMin);

        // past midnight, and with a default locale whose digits are not Latin
        Locale locale = Locale.getDefault();
        // A locale whose default number system uses Arabic-Indic digits, so any number formatted
        // with the default locale would not come out in ASCII digits.
        Locale.setDefault(Locale.forLanguageTag("ar-EG-u-nu-arab"));
        try {
            CalenderEventUtils.addCalendarEvent(context, "Night shift", "", at(2026, 1, 5, 22, 0), at(2026, 3, 1, 1, 0), 0, FreqFlag.DAILY, "");
        } finally {
            // Restoring in finally keeps the changed locale from leaking into other tests even if
            // the add throws.
            Locale.setDefault(locale);
        }
        // 22:00 to 01:00 crosses midnight: 2 hours up to midnight plus 1 hour after it is 180
        // minutes, and the text still uses Latin digits.
        assertEquals("PT180M", CalenderEventUtils.queryAllEvents(context).get(1).duration);
    }

    @Test
    public void updateEventByIdChangesTheEventAndWithPermissionTheReminder() {
        long id = CalenderEventUtils.addCalendarEvent(context, "Standup", "", at(2026, 5, 4, 9, 0), at(2026, 5, 4, 9, 30), 15, FreqFlag.NEVER, "");
        // The reminder is changed only while WRITE_CALENDAR is granted; the denied case follows
        // below.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // 1 is the count of event rows updated.
        assertEquals(1, CalenderEventUtils.updateEventById(context, id, "Planning", "sprint", at(2026, 5, 5, 14, 0), at(2026, 5, 5, 15, 0), 30, FreqFlag.NEVER, ""));
        CalendarEvent event = CalenderEventUtils.queryAllEvents(context).get(0);
        assertEquals("Planning", event.title);
        assertEquals("sprint", event.description);
        assertEquals(at(2026, 5, 5, 14, 0), event.stime);
        assertEquals(30, event.previousMin);

        // a repeating event made single loses its rule; a missing reminder is added
        long gym = CalenderEventUtils.addCalendarEvent(context, "Gym", "", at(2026, 1, 5, 9, 0), at(2026, 3, 1, 10, 0), -1, FreqFlag.WEEKLY, "");
        CalenderEventUtils.updateEventById(context, gym, "Gym", "", at(2026, 1, 5, 9, 0), at(2026, 1, 5, 10, 0), 20, FreqFlag.NEVER, "");
        event = CalenderEventUtils.queryAllEvents(context).get(1);
        // Switching the flag to NEVER clears both the rule and the duration.
        assertNull(event.rrule);
        assertNull(event.duration);
        assertEquals(20, event.previousMin);

        shadowOf(context).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        // Without the permission the event update still runs, but the reminder keeps its earlier
        // 30 minutes.
        CalenderEventUtils.updateEventById(context, id, "Planning", "sprint", at(2026, 5, 5, 14, 0), at(2026, 5, 5, 15, 0), 45, FreqFlag.NEVER, "");
        assertEquals(30, CalenderEventUtils.queryAllEvents(context).get(0).previousMin);

        // An id of -1 makes updateEventById add a new event and return its id, which is larger
        // than the first event's id.
        int added = CalenderEventUtils.updateEventById(context, -1, "Retro", "", at(2026, 5, 6, 9, 0), at(2026, 5, 6, 10, 0), 10, FreqFlag.NEVER, "");
        assertTrue(added > id);
        // Three events in all: none is lost or duplicated, and Standup is now Planning.
        assertEquals(List.of("Planning", "Gym", "Retro"), column(CalendarContract.Events.CONTENT_URI, "title"));
    }

    @Test
    public void deleteByTitleAndByIdRemoveTheEvents() {
        CalenderEventUtils.addCalendarEvent(context, "Standup", "", at(2026, 5, 4, 9, 0), at(2026, 5, 4, 9, 30), 15, FreqFlag.NEVER, "");
        long review = CalenderEventUtils.addCalendarEvent(context, "Review", "", at(2026, 5, 4, 9, 0), at(2026, 5, 4, 9, 30), 15, FreqFlag.NEVER, "");
        CalenderEventUtils.addCalendarEvent(context, "Standup", "", at(2026, 5, 5, 9, 0), at(2026, 5, 5, 9, 30), 15, FreqFlag.NEVER, "");
        CalenderEventUtils.addCalendarEvent(context, "Retro", "", at(2026, 5, 6, 9, 0), at(2026, 5, 6, 9, 30), 15, FreqFlag.NEVER, "");
        // The id is narrowed to int because this delete takes an int; 1 is the number of rows
        // removed.
        assertEquals(1, CalenderEventUtils.deleteCalendarEventById(context, (int) review));
        assertEquals(List.of("Standup", "Standup", "Retro"), column(CalendarContract.Events.CONTENT_URI, "title"));
        // Deleting by title removes every event with that title, here both Standups.
        CalenderEventUtils.deleteCalendarEventByTitle(context, "Standup");
        assertEquals(List.of("Retro"), column(CalendarContract.Events.CONTENT_URI, "title"));
    }

    @Test
    public void getRRuleForRecurringMapsThePhrasesAndFallsBackToDaily() {
        // Matching ignores case; a phrase that is not recognised, such as fortnightly, maps to the
        // daily rule.
        assertEquals("FREQ=DAILY", CalenderEventUtils.getRRuleForRecurring("Every Day"));
        assertEquals("FREQ=WEEKLY", CalenderEventUtils.getRRuleForRecurring("every week"));
        assertEquals("FREQ=MONTHLY", CalenderEventUtils.getRRuleForRecurring("EVERY MONTH"));
        assertEquals("FREQ=YEARLY", CalenderEventUtils.getRRuleForRecurring("every year"));
        assertEquals("FREQ=DAILY", CalenderEventUtils.getRRuleForRecurring("fortnightly"));
    }
}
