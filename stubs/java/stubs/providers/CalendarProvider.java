package stubs.providers;

/**
 * Stand-in for the device's calendar provider (content://com.android.calendar), which the host
 * here lacks: its calendars, events, reminders and extendedproperties tables with the columns
 * CalenderEventUtils reads and writes. Register it as the device would:
 * Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY).
 */
public class CalendarProvider extends SqliteProvider {

    @Override
    protected String[] schema() {
        return new String[]{
                "CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account_name TEXT,"
                        + " account_type TEXT, calendar_displayName TEXT, visible INTEGER, calendar_color INTEGER,"
                        + " calendar_access_level INTEGER, sync_events INTEGER, calendar_timezone TEXT,"
                        + " ownerAccount TEXT, canOrganizerRespond INTEGER)",
                "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                        + " description TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT, rrule TEXT,"
                        + " hasAlarm INTEGER, eventTimezone TEXT, deleted INTEGER NOT NULL DEFAULT 0)",
                "CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER,"
                        + " method INTEGER)",
                "CREATE TABLE extendedproperties (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " name TEXT, value TEXT)"};
    }
}
