/*
 * Robolectric run that seeds the contacts and SMS providers, launches MainActivity and lays its
 * window out at 480 by 800 pixels. It then prints one line per shown conversation row, adding
 * "unread" where the dot is visible, and draws the window into a PNG file.
 */
package com.sms.start;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sms.messegessms.MainActivity;
import com.sms.messegessms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;

import device.Device;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Robolectric hosts it: the device's providers hold a few messages from three
 * numbers, one of them a contact, and MainActivity is launched. Prints the rows the list shows and
 * saves target/screenshot.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Background tasks run on the calling thread, so loading needs no worker thread; their
        // results posted to the main looper still wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Device.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Device.contact(resolver, "Anna Smith", "5551234");
        long now = System.currentTimeMillis();
        // The arguments after the date are type and read; 5551234 gets an incoming and a sent
        // message half an hour apart, both read, so its row shows the later one.
        Device.sms(resolver, "5551234", "Are we still on for lunch?", now - 3600000L, 1, 1);
        Device.sms(resolver, "5551234", "Yes, 12:30 at the corner cafe", now - 1800000L, 2, 1);
        // read 0 leaves these two unread; the last one is forty days old, so its row shows a date
        // rather than a time.
        Device.sms(resolver, "5559876", "Your parcel arrives tomorrow", now - 86400000L, 1, 0);
        Device.sms(resolver, "5550000", "Happy new year!", now - 40L * 86400000L, 1, 0);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted work, including the loader's results, before measuring.
        shadowOf(getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // Exact 480 by 800 specs fix the size, and layout makes the ListView create its row views;
        // before it, getChildCount is 0.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);

        ListView list = activity.lvSms;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.itemName);
            // Children without an itemName view are skipped.
            if (name != null) {
                System.out.println(name.getText() + " | " + ((TextView) row.findViewById(R.id.itemSms)).getText()
                        + " | " + ((TextView) row.findViewById(R.id.itemTime)).getText()
                        + (row.findViewById(R.id.itemImgRead).getVisibility() == View.VISIBLE ? " | unread" : ""));
            }
        }
        // Same size as the layout, so the whole window fits the image.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so target must exist, as it
        // does under Maven; PNG ignores the quality value 100.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
