/*
 * The device's stand-ins, host side only: registers the SMS and contacts providers in Robolectric
 * and puts messages and contacts on them, for the start and the tests.
 */
package device;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.robolectric.Robolectric;

public class Device {
    public static void install() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
    }

    /** type 1 is received, 2 sent; read 0 or 1. */
    public static Uri sms(ContentResolver resolver, String address, String body, long date, int type, int read) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("type", type);
        values.put("read", read);
        return resolver.insert(Uri.parse("content://sms"), values);
    }

    public static Uri contact(ContentResolver resolver, String name, String number) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("number", number);
        return resolver.insert(Uri.parse("content://com.android.contacts/contacts"), values);
    }
}
