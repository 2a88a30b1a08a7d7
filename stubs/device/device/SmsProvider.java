/*
 * Stand-in for the device's telephony SMS provider (authority "sms"), host side only, never in
 * the app: an SQLite table that answers the app's queries, inserts, updates and deletes.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class SmsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                + " address TEXT, person INTEGER, date INTEGER, read INTEGER DEFAULT 0,"
                + " status INTEGER DEFAULT -1, type INTEGER, seen INTEGER DEFAULT 0, body TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // As the platform does, the selection is wrapped in parentheses: a selection may close
        // them early to add a GROUP BY. Rows are read newest first (LIMIT keeps that order), so a
        // group shows its newest message.
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection))
                + " FROM (SELECT * FROM sms ORDER BY date DESC LIMIT -1)"
                + (selection == null ? "" : " WHERE (" + selection + ")")
                + " ORDER BY " + (sortOrder == null ? "date DESC" : sortOrder);
        return db.rawQuery(sql, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("thread_id")) {
            // each address has its own thread
            String address = row.getAsString("address");
            long thread = DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT thread_id FROM sms WHERE address = ?),"
                    + " (SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms))", new String[]{address == null ? "" : address});
            row.put("thread_id", thread);
        }
        return ContentUris.withAppendedId(Uri.parse("content://sms"), db.insert("sms", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("sms", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 2 && path.get(0).equals("conversations")) {
            return db.delete("sms", "thread_id = ?", new String[]{path.get(1)});
        } else if (path.size() == 1) {
            return db.delete("sms", "_id = ?", new String[]{path.get(0)});
        }
        return db.delete("sms", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
