/*
 * Reads and writes device calendar events through the Calendar content provider, with only static
 * constants as shared state. Adding an event first finds a calendar, either the first row of the
 * calendars table or a local calendar it inserts as a sync adapter. It then inserts the event, an
 * optional extended property and an optional reminder, deleting the event again if either of those
 * fails. Recurring events get an RRULE from repeatByFlag plus a duration in place of an end time,
 * in both add and update. The extended property value works as the caller's key:
 * queryEventIdByExtendValue maps it back to an event id that updateEventById and
 * deleteCalendarEventById accept.
 */
package com.bratetra.mobile.android.lib.common.utils;

import android.Manifest;
import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.google.ical.values.DateValue;
import com.google.ical.values.DateValueImpl;
import com.google.ical.values.Frequency;
import com.google.ical.values.RRule;
import com.bratetra.mobile.android.lib.common.utils.debug.PLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 添加日历事件
 */
public class CalenderEventUtils {
    /**
     * Provider URIs for the calendars, events and reminders tables; they name the same tables as
     * the CalendarContract CONTENT_URI constants used further down.
     */
    private static String CALENDER_URL = "content://com.android.calendar/calendars";
    private static String CALENDER_EVENT_URL = "content://com.android.calendar/events";
    private static String CALENDER_REMINDER_URL = "content://com.android.calendar/reminders";

    /**
     * Values for the local calendar that addCalendarAccount creates when the provider has no
     * calendar at all; a local account type is not tied to any synced account.
     */
    private static String CALENDARS_NAME = "pacers";
    private static String CALENDARS_ACCOUNT_NAME = "events@calendar.example";
    private static String CALENDARS_ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;
    private static String CALENDARS_DISPLAY_NAME = "pacers";

    /**
     * Name written with each extended property row; the lookups in this class match on event id or
     * value and ignore the name.
     */
    private static String CALENDARS_EXTEND_NAME = "calendars_extend_name";

    private static String TAG = "wbb";

    /**
     * @param context 传入Activity对象
     * @return 账户id，失败返回-1
     */
    private static int checkAndAddCalendarAccount(Context context) {
        // Returns the first calendar's id and creates a local calendar only when the table is
        // empty. After a successful insert it queries again, so the result is the first row at
        // that point, which is the new calendar when it is the only one.
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 检查是否存在已有账户。
     *
     * @param context 传入Activity对象
     * @return 存在则返回账户id，否则返回-1
     */
    private static int checkCalendarAccount(Context context) {
        // All calendars are read with no filter, so the id is the first row's in provider order,
        // whichever account owns it, and every event added later goes into that calendar.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null,
                null, null, null);
        if (null == cursor) {
            //查询返回空值
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            int count = cursor.getCount();
            if (count > 0) { //存在现有账户，取第一个账户的id返回
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the account name of the same first calendar row that checkCalendarAccount picks, or
     * "" when there is none; addCalendarEvent passes it to asSyncAdapter.
     */
    private static String getCalendarsAccountName(Context context) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null,
                null, null, null);
        if (null == cursor) {
            //查询返回空值
            if (cursor != null) {
                cursor.close();
            }
            return "";
        }
        try {
            int count = cursor.getCount();
            if (count > 0) { //存在现有账户，取第一个账户的名称返回
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME));
            } else {
                return "";
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Account type counterpart of getCalendarsAccountName, with the same first-row choice and the
     * same "" fallback; it runs its own separate query.
     */
    private static String getCalendarsAccountType(Context context) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDER_URL), null,
                null, null, null);
        if (null == cursor) {
            //查询返回空值
            if (cursor != null) {
                cursor.close();
            }
            return "";
        }
        try {
            int count = cursor.getCount();
            if (count > 0) { //存在现有账户，取第一个账户的类型返回
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE));
            } else {
                return "";
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 添加一个日历账户
     *
     * @param context 传入Activity对象
     * @return 账户ID
     */
    private static long addCalendarAccount(Context context) {
        // Creates the local calendar, visible and owner-level so this app may add and change its
        // events, with the device's default time zone as the calendar's zone.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // The provider lets only sync adapters insert calendars, so the URI marks the caller as
        // one and names the account the new row belongs to.
        Uri calendarUri = Uri.parse(CALENDER_URL);
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // The new row's id is the numeric tail of the returned URI; a null result means the insert
        // failed and gives -1.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 向日历添加事件
     *
     * @param context      传入Activity对象
     * @param title        事件标题
     * @param description  事件描述
     * @param startMillis  开始时间
     * @param endMillis    结束时间
     * @param previousDate 提前时间（单位min）
     * @param flag         重复事件
     * @param extendValue  扩展属性值
     * @return 事件id，失败返回-1
     */
    public static long addCalendarEvent(Context context, String title, String description,
                                        long startMillis, long endMillis, int previousDate, FreqFlag flag, String extendValue) {

        // Returns -1 for every failure. If the extended-property or reminder insert fails, the
        // event is deleted again before -1 is returned.
        if (context == null) {
            return -1;
        }
        //获取日历账户的id
        int calId = checkAndAddCalendarAccount(context);
        if (calId < 0) {
            //获取账户id失败直接返回，添加日历事件失败
            return -1;
        }

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        //设置开始时间
        event.put(CalendarContract.Events.DTSTART, startMillis);
        // One-off events store an end time. Recurring events store DURATION and RRULE instead, as
        // the provider requires for repeating events. In that case endMillis only supplies the end
        // time of day and the last date of the repeat.
        if (flag == FreqFlag.NEVER) {
            event.put(CalendarContract.Events.DTEND, endMillis);
        } else {
            String rRule = repeatByFlag(flag, endMillis);
            PLog.i(TAG, rRule);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startMillis);
            // The duration counts the minutes from the start's time of day to the end's in the
            // device time zone, ignoring dates. For example, 09:30 to 11:15 gives "PT105M", and
            // 22:00 to 01:00 gives "PT180M".
            int startMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            calendar.setTimeInMillis(endMillis);
            int endMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            // Adding a whole day before the modulo keeps the result within 0 to 1439 when the
            // end's time of day is earlier than the start's; equal times give "PT0M".
            String duration = String.format(Locale.ROOT, "PT%dM", (endMinute - startMinute + 24 * 60) % (24 * 60));
            event.put(CalendarContract.Events.DURATION, duration);
            event.put(CalendarContract.Events.RRULE, rRule);
        }
        event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");  //这个是时区，必须有，

        //添加一个新的日历事件
        Uri newEvent = context.getContentResolver().insert(Uri.parse(CALENDER_EVENT_URL), event);
        if (newEvent == null) { //添加日历事件失败直接返回
            return -1;
        }
        // The last path segment of the insert URI is the new event's numeric id; the reminder
        // below reads the same id again with ContentUris.parseId.
        long eventId = Long.parseLong(newEvent.getLastPathSegment());
        PLog.i(TAG, "eventId:" + eventId);

        // extendValue must not be null; an empty string skips the extended property and keeps the
        // event.
        if (!extendValue.isEmpty()) {
            ContentValues extendValues = new ContentValues();
            extendValues.put("event_id", eventId);
            extendValues.put("name", CALENDARS_EXTEND_NAME);
            extendValues.put("value", extendValue);
            // Extended properties are written as a sync adapter for the account of the first
            // calendar row, the same row checkCalendarAccount chose, because the provider accepts
            // such writes only from sync adapters.
            Uri insertExtendUri = context.getContentResolver().insert(asSyncAdapter(CalendarContract.ExtendedProperties.CONTENT_URI, getCalendarsAccountName(context), getCalendarsAccountType(context)), extendValues);
            if (insertExtendUri == null) { //添加扩展属性失败，删除事件后返回
                context.getContentResolver().delete(newEvent, null, null);
                return -1;
            }
            long extendId = Long.parseLong(insertExtendUri.getLastPathSegment());
            PLog.i(TAG, "insert extendId:" + extendId);
        }


        //事件提醒的设定
        if (previousDate >= 0) {
            // A reminder is added for any value of zero or more, so 0 alerts at the start time and
            // only a negative previousDate adds none.
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
            // 提前previousDate分钟有提醒
            values.put(CalendarContract.Reminders.MINUTES, previousDate);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri uri = context.getContentResolver().insert(Uri.parse(CALENDER_REMINDER_URL), values);
            if (uri == null) { //添加闹钟提醒失败，删除事件后返回
                context.getContentResolver().delete(newEvent, null, null);
                return -1;
            }
        }
        return eventId;
    }

    /**
     * Builds the RRULE text for the flag with an UNTIL date taken from endMillis in the device
     * time zone; a flag with no case of its own, NEVER included, repeats daily.
     */
    private static String repeatByFlag(FreqFlag flag, long endMillis) {
        RRule rRule = new RRule();

        if (flag == FreqFlag.DAILY) {
            rRule.setFreq(Frequency.DAILY);
        } else if (flag == FreqFlag.WEEKLY) {
            rRule.setFreq(Frequency.WEEKLY);
        } else if (flag == FreqFlag.MONTHLY) {
            rRule.setFreq(Frequency.MONTHLY);
        } else if (flag == FreqFlag.YEARLY) {
            rRule.setFreq(Frequency.YEARLY);
        } else {
            rRule.setFreq(Frequency.DAILY);
        }

        //设置重复的截止时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endMillis);

        // Calendar months count from 0 and iCal months from 1, hence the +1. Only year, month and
        // day are kept, so the repeat's last date is endMillis' date without its time of day.
        DateValue dateValue = new DateValueImpl(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE));
        rRule.setUntil(dateValue);
        String rStr = rRule.toIcal();
        // The text before the first colon is the property name; the part after it is the rule body
        // that the RRULE column holds.
        return rStr.split(":")[1];
    }

    /**
     * 根据 title 删除日历事件
     */
    public static void deleteCalendarEventByTitle(Context context, String eventTitle) {
        if (context == null) {
            return;
        }
        // Reads every event from every calendar, so matching titles are deleted wherever they
        // live, not only in the calendar this class adds to.
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null,
                null, null, null);
        if (null == eventCursor) {
            //查询返回空值
            if (eventCursor != null) {
                eventCursor.close();
            }
            return;
        }
        try {
            if (eventCursor.getCount() > 0) {
                //遍历所有事件，找到title跟需要查询的title一样的项
                eventCursor.moveToFirst();
                while (!eventCursor.isAfterLast()) {
                    String title = eventCursor.getString(eventCursor.getColumnIndex("title"));
                    // A null or empty eventTitle matches nothing, so nothing is deleted; every row
                    // with an equal title is deleted, one delete call per row.
                    if (!TextUtils.isEmpty(eventTitle) && eventTitle.equals(title)) {
                        // Calendars._ID and the events table id share the "_id" column name, so
                        // this reads the event's own row id.
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID));//取得id
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), id);
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        PLog.i(TAG, "delete rows:" + rows);
                        // A count of -1 stops the scan and leaves any later matches in place.
                        if (rows == -1) { //事件删除失败
                            return;
                        }
                    }
                    eventCursor.moveToNext();
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }


    /**
     * 更新事件。
     *
     * @param context      传入Activity对象
     * @param eventId      事件id
     * @param title        事件标题
     * @param description  事件描述
     * @param startMillis  开始时间
     * @param endMillis    结束时间
     * @param previousDate 提前时间（单位min）
     * @param flag         重复事件
     * @return 更新的行数；eventId小于0时返回新添加事件的结果
     */
    public static int updateEventById(Context context, long eventId, String title, String description,
                                      long startMillis, long endMillis, int previousDate, FreqFlag flag, String extendValue) {
        // A negative id turns the call into addCalendarEvent and returns the new event id narrowed
        // to int, or -1. Callers therefore get an id on this path and a row count on the other.
        if (eventId < 0) {
            return (int) addCalendarEvent(context, title, description, startMillis, endMillis, previousDate, flag, extendValue);
        }
        ContentValues values = new ContentValues();
        // 更新事件标题
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        // 更新开始结束时间
        values.put(CalendarContract.Events.DTSTART, startMillis);
        // 更新时间设置



        if (flag == FreqFlag.NEVER) {
            // The chosen mode's columns are written and the other mode's are cleared.
            values.put(CalendarContract.Events.DTEND, endMillis);
            values.putNull(CalendarContract.Events.DURATION);
            values.putNull(CalendarContract.Events.RRULE);
        } else {
            // Same derivation as in addCalendarEvent: the duration comes from the two times of
            // day, and the repeat end comes from endMillis' date.
            String rRule = repeatByFlag(flag, endMillis);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startMillis);
            int startMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            calendar.setTimeInMillis(endMillis);
            int endMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            String duration = String.format(Locale.ROOT, "PT%dM", (endMinute - startMinute + 24 * 60) % (24 * 60));
            values.putNull(CalendarContract.Events.DTEND);
            values.put(CalendarContract.Events.DURATION, duration);
            values.put(CalendarContract.Events.RRULE, rRule);
        }


        // Updates through the event's row URI, so only that event changes; 0 rows means no event
        // has this id.
        Uri updateUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), eventId);

        int rows = context.getContentResolver().update(updateUri, values, null, null);
        PLog.i(TAG, "update:" + rows);
        //事件提醒设定
        if (rows > 0 && previousDate > 0) {
            // Reminders change only when the event update hit a row and previousDate is above
            // zero. Unlike addCalendarEvent, 0 here leaves any existing reminder unchanged.
            ContentValues updateValues = new ContentValues();
            updateValues.put(CalendarContract.Reminders.MINUTES, previousDate);// 提前previousDate分钟有提醒
            updateValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            // Every reminder row of this event gets the new minutes and the alert method.
            String reminderWhere = "(" + CalendarContract.Reminders.EVENT_ID + " = ?)";
            String[] reminderArgs = new String[]{String.valueOf(eventId)};
            // -1 marks the update as not attempted. On Android M and later without WRITE_CALENDAR
            // the update is skipped, and since only 0 triggers the insert below, no reminder is
            // added either.
            int updateReminder = -1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    updateReminder = context.getContentResolver().update(CalendarContract.Reminders.CONTENT_URI, updateValues, reminderWhere, reminderArgs);
                    PLog.i(TAG, "updateReminder:" + updateReminder);
                }
            } else {
                updateReminder = context.getContentResolver().update(CalendarContract.Reminders.CONTENT_URI, updateValues, reminderWhere, reminderArgs);
                PLog.i(TAG, "updateReminder:" + updateReminder);
            }
            if (updateReminder == 0) { //事件还没有提醒时添加
                updateValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
                context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, updateValues);
            }
        }
        return rows;
    }

    /**
     * 根据id删除日历事件。
     *
     * @param eventId 事件id
     */
    public static int deleteCalendarEventById(Context context, int eventId) {
        // Returns the count of the delete, or -1 when there is no cursor or the events table is
        // empty.
        int rows = -1;
        // Returns the count from the delete, or -1 when the context is null.
        if (context == null) {
            return rows;
        }

        // The query over all events only checks that the table is not empty. The delete then goes
        // by eventId whether or not that id is among the rows read, and matching no row gives 0.
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null,
                null, null, null);
        if (null == eventCursor) {
            //查询返回空值
            if (eventCursor != null) {
                eventCursor.close();
            }
            return rows;
        }
        try {
            if (eventCursor.getCount() > 0) {
                eventCursor.moveToFirst();
                if (!eventCursor.isAfterLast()) {
                    Uri deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDER_EVENT_URL), eventId);
                    rows = context.getContentResolver().delete(deleteUri, null, null);
                    PLog.i(TAG, "delete rows:" + rows);
                    eventCursor.moveToNext();
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return rows;
    }

    /**
     * Returns one CalendarEvent per event row that is not marked deleted.
     */
    public static List<CalendarEvent> queryAllEvents(Context context) {
        // Each event carries the id of the calendar that holds it. Events from all calendars are
        // read, except those flagged deleted.
        String queryWhere = " (" + CalendarContract.Events.DELETED + " != ?) ";
        String[] queryArgs = new String[]{String.valueOf(1)};
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(CALENDER_EVENT_URL), null,
                queryWhere, queryArgs, null);
        List<CalendarEvent> eventList = new ArrayList<>();
        try {
            // A null cursor yields an empty list. Each event triggers two more queries, one for
            // reminder minutes and one for the extended value, so the cost grows with the number
            // of events.
            while (eventCursor != null && eventCursor.moveToNext()) {
                CalendarEvent calendarEvent = new CalendarEvent();
                calendarEvent.calendarId = eventCursor.getInt(eventCursor.getColumnIndex("calendar_id"));
                calendarEvent.title = eventCursor.getString(eventCursor.getColumnIndex("title"));
                calendarEvent.description = eventCursor.getString(eventCursor.getColumnIndex("description"));
                calendarEvent.rrule = eventCursor.getString(eventCursor.getColumnIndex("rrule"));
                calendarEvent.eventId = eventCursor.getLong(eventCursor.getColumnIndex("_id"));
                calendarEvent.stime = eventCursor.getLong(eventCursor.getColumnIndex("dtstart"));
                calendarEvent.duration = eventCursor.getString(eventCursor.getColumnIndex("duration"));
                // 0 stands both for no reminder and for a reminder at the start time; the two are
                // not told apart.
                calendarEvent.previousMin = getPreviousMin(context, calendarEvent.eventId);
                calendarEvent.extendProperty = getExtendValue(context, calendarEvent.eventId);
                eventList.add(calendarEvent);
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return eventList;
    }

    /**
     * Returns the value of the event's last extended property row in cursor order, whatever its
     * name, or "" when it has none; the name is only logged.
     */
    public static String getExtendValue(Context context, long eventId) {
        String extendValue = "";
        String queryExtendWhere = "(" + CalendarContract.ExtendedProperties.EVENT_ID + " = ?)";
        String[] queryExtendArgs = new String[]{String.valueOf(eventId)};

        Cursor extendCursor = context.getContentResolver().query(CalendarContract.ExtendedProperties.CONTENT_URI, null, queryExtendWhere,
                queryExtendArgs, null);
        try {
            while (extendCursor != null && extendCursor.moveToNext()) {
                String name = extendCursor.getString(extendCursor.getColumnIndex("name"));
                extendValue = extendCursor.getString(extendCursor.getColumnIndex("value"));
                PLog.i(TAG, "name:" + name);
                PLog.i(TAG, "extendValue:" + extendValue);
            }
        } finally {
            if (extendCursor != null) {
                extendCursor.close();
            }
        }
        return extendValue;
    }

    /**
     * Finds the event whose extended property has exactly this value, across all calendars and
     * property names. With several matches the last row wins, and -1 means none. String.valueOf
     * turns a null argument into the text "null", which is then searched for.
     */
    public static long queryEventIdByExtendValue(Context context, String extendValue) {
        long eventId = -1;


        String queryExtendWhere = "(" + CalendarContract.ExtendedProperties.VALUE + " = ?)";
        String[] queryExtendArgs = new String[]{String.valueOf(extendValue)};
        Cursor extendCursor = context.getContentResolver().query(CalendarContract.ExtendedProperties.CONTENT_URI, null, queryExtendWhere,
                queryExtendArgs, null);
        try {
            while (extendCursor != null && extendCursor.moveToNext()) {
                eventId = extendCursor.getLong(extendCursor.getColumnIndex("event_id"));
                String value = extendCursor.getString(extendCursor.getColumnIndex("value"));
                PLog.i(TAG, "eventId:" + eventId);
                PLog.i(TAG, "extendValue:" + value);
            }
        } finally {
            if (extendCursor != null) {
                extendCursor.close();
            }
        }
        return eventId;
    }

    /**
     * Reads the event's reminders and keeps the last row's minutes, or 0 when the event has no
     * reminder.
     */
    private static int getPreviousMin(Context context, long eventId) {
        int previousMin = 0;
        String queryReminderWhere = "(" + CalendarContract.Reminders.EVENT_ID + " = ?)";
        String[] queryReminderArgs = new String[]{String.valueOf(eventId)};
        Cursor reminderCursor = context.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null, queryReminderWhere,
                queryReminderArgs, null);
        try {
            while (reminderCursor != null && reminderCursor.moveToNext()) {
                previousMin = reminderCursor.getInt(reminderCursor.getColumnIndex("minutes"));
            }
        } finally {
            if (reminderCursor != null) {
                reminderCursor.close();
            }
        }
        return previousMin;
    }


    /**
     * Repeat choice for add and update: NEVER gives a one-off event with an end time, and the
     * others a recurring rule. Each constant holds a code from 1 to 5, while the methods here
     * compare the constants themselves.
     */
    public enum FreqFlag {
        NEVER(1), DAILY(2), WEEKLY(3), MONTHLY(4), YEARLY(5),;
        int frequency;

        FreqFlag(int frequency) {
            this.frequency = frequency;
        }
    }

    /**
     * Snapshot of one event row built by queryAllEvents. stime is the start in epoch milliseconds,
     * duration and rrule are the provider's text columns, previousMin comes from getPreviousMin
     * and extendProperty from getExtendValue.
     */
    public static class CalendarEvent {
        public int calendarId;
        public long eventId;
        public String title;
        public String description;
        public long stime;
        public String duration;
        public int previousMin;
        public String rrule;
        public String extendProperty;

        @Override
        public String toString() {
            return "CalendarEvent{" +
                    "calendarId=" + calendarId +
                    ", eventId=" + eventId +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", stime=" + stime +
                    ", duration='" + duration + '\'' +
                    ", previousMin=" + previousMin +
                    ", rrule='" + rrule + '\'' +
                    ", extendProperty='" + extendProperty + '\'' +
                    '}';
        }
    }


    /**
     * Adds the sync-adapter marker and the account to a URI; the three literal keys equal
     * CalendarContract's CALLER_IS_SYNCADAPTER, ACCOUNT_NAME and ACCOUNT_TYPE.
     */
    static Uri asSyncAdapter(Uri uri, String accountName, String accountType) {
        return uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", accountName).appendQueryParameter("account_type", accountType).build();
    }

    /**
     * Inner, non-static sync adapter, so it needs an enclosing CalenderEventUtils instance; its
     * onPerformSync is empty, so a sync run through it changes no data.
     */
    class CustomAdapter extends AbstractThreadedSyncAdapter {

        public CustomAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {

        }
    }

    /**
     * Maps a phrase, compared case-insensitively, to a bare FREQ rule with no end date. "every
     * day", "every week", "every month" and "every year" have their own rules, and any other text
     * gives daily. recurringString must not be null.
     */
    public static String getRRuleForRecurring(String recurringString) {

        String  recurringStringLowerCase = recurringString.toLowerCase();

        if (recurringStringLowerCase.equals("every day")) {
            return "FREQ=DAILY";
        } else if (recurringStringLowerCase.equals("every month")) {
            return "FREQ=MONTHLY";
        } else if (recurringStringLowerCase.equals("every week")) {
            return "FREQ=WEEKLY";
        } else if (recurringStringLowerCase.equals("every year")) {
            return "FREQ=YEARLY";
        }
        //default value
        return "FREQ=DAILY";
    }
}
