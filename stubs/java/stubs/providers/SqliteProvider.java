package stubs.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Base of the stand-ins for the device's content providers: each table of an in-memory SQLite
 * database is served at content://AUTHORITY/TABLE, and a row at content://AUTHORITY/TABLE/ID.
 * Rows are stored and returned as given; values always go in as parameters.
 */
public abstract class SqliteProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    /** The CREATE TABLE statements. */
    protected abstract String[] schema();

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : schema()) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    protected SQLiteDatabase database() {
        return helper.getWritableDatabase();
    }

    /** The table a uri names: its first path segment. */
    protected String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /** The row id a uri names after its table, or null for the whole table. */
    protected String id(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : null;
    }

    private static String where(String id, String selection) {
        if (id == null) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] args(String id, String[] selectionArgs) {
        if (id == null) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[count + 1];
        all[0] = id;
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, count);
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = id(uri);
        return database().query(table(uri), projection, where(id, selection), args(id, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String id = id(uri);
        return database().update(table(uri), values, where(id, selection), args(id, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String id = id(uri);
        return database().delete(table(uri), where(id, selection), args(id, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
