/*
 * Stand-in for the device's contacts provider (authority "com.android.contacts"), host side only,
 * never in the app: contacts with one number each, answering PhoneLookup by number and the
 * phone-number query of a picked contact.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, number TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String columns = projection == null ? "*" : TextUtils.join(", ", projection);
        if (uri.getPathSegments().get(0).equals("phone_lookup")) {
            return db.rawQuery("SELECT " + columns + " FROM contacts WHERE number = ?",
                    new String[]{uri.getLastPathSegment()});
        }
        // data/phones: one phone row per contact
        return db.rawQuery("SELECT " + columns + " FROM (SELECT _id, _id AS contact_id, display_name, number AS data1"
                + " FROM contacts)" + (selection == null ? "" : " WHERE (" + selection + ")"), selectionArgs);
    }

    /**
     * Takes display_name and number.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, db.insert("contacts", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
