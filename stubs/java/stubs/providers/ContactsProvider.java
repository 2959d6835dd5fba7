package stubs.providers;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Stand-in for the device's contacts provider (content://com.android.contacts), which the host
 * here lacks: contacts and contacts/ID, phone numbers at data/phones, and phone_lookup/NUMBER,
 * with the columns MobileUtil reads. Register it as the device would:
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 */
public class ContactsProvider extends SqliteProvider {

    @Override
    protected String[] schema() {
        return new String[]{
                "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, sort_key TEXT)",
                "CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT,"
                        + " data2 INTEGER, data3 TEXT, sort_key_alt TEXT)"};
    }

    @Override
    protected String table(Uri uri) {
        return "data".equals(super.table(uri)) ? "phones" : super.table(uri);
    }

    @Override
    protected String id(Uri uri) {
        return "contacts".equals(super.table(uri)) ? super.id(uri) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"phone_lookup".equals(super.table(uri))) {
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        // the contacts that own the number in the uri's last segment
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("phones JOIN contacts ON contacts._id = phones.contact_id");
        return builder.query(database(), projection, "data1 = ?", new String[]{uri.getLastPathSegment()},
                null, null, sortOrder);
    }
}
