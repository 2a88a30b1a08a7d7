package com.sms;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephony;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import device.Device;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device stand-ins, registered as the start registers them, and a few helpers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostBase {
    protected Application app;

    @Before
    public void installDevice() {
        app = RuntimeEnvironment.getApplication();
        // background work runs at once; its result waits for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // any sound the app plays is a short clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        Device.install();
        // the app holds the SMS role, so the list doesn't ask for it
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // an animation a test left running would stall the next test's animations
        ValueAnimator.clearAllAnimations();
    }

    protected Uri sms(String address, String body, long date, int type, int read) {
        return Device.sms(app.getContentResolver(), address, body, date, type, read);
    }

    protected Uri contact(String name, String number) {
        return Device.contact(app.getContentResolver(), name, number);
    }

    /** One column of the stored messages, by selection. */
    protected String stored(String column, String selection) {
        Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), new String[]{column}, selection, null, null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    protected int count(String selection) {
        Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), null, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    protected static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void layout(View root) {
        shadowOf(getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    protected static View child(View v, int... path) {
        for (int i : path) {
            v = ((ViewGroup) v).getChildAt(i);
        }
        return v;
    }

    /** An SMS_DELIVER / SMS_RECEIVED intent holding a real 3GPP PDU (UCS-2 text) for each part. */
    protected static Intent smsIntent(String action, String from, String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int p = 0; p < parts.length; p++) {
            pdus[p] = pdu(from, parts[p]);
        }
        Intent intent = new Intent(action);
        intent.putExtra("pdus", pdus);
        intent.putExtra("format", "3gpp");
        return intent;
    }

    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);           // no SMSC
        pdu.write(0x04);        // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81);        // national number
        for (int i = 0; i < from.length(); i += 2) {
            int low = from.charAt(i) - '0';
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | low);
        }
        pdu.write(0);           // protocol
        pdu.write(0x08);        // UCS-2
        byte[] stamp = {0x62, 0x21, 0x71, 0x21, 0x43, 0x65, 0x00}; // 26-12-17 12:34:56 UTC
        pdu.write(stamp, 0, stamp.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
