/*
 * The device's stand-ins, host side only: registers the SMS and contacts providers in Robolectric.
 */
package device;

import org.robolectric.Robolectric;

public class Device {
    public static void install() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
    }
}
