/*
 * Robolectric tests of MainActivity's conversation list and of Static.getFormattedDate, built on
 * HostBase's provider helpers. Each test seeds contacts and messages, builds the activity, lays it
 * out and reads its rows as text through rows(). The tests then drive the search box, swipe
 * delete, edit mode, an incoming SMS broadcast, the back button's rating dialog and date
 * formatting. They check both what the list shows and what the SMS provider still holds.
 */
package com.sms.messegessms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Telephony;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sms.HostBase;
import com.sms.contans.SaveShare;
import com.sms.contans.Static;
import com.sms.servicereciver.NewSmsReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConversationListTest extends HostBase {
    /**
     * Taken once per test instance, so the dates given to sms() and the expected formatted dates
     * agree exactly.
     */
    private final long now = System.currentTimeMillis();

    /**
     * Seeds two threads: 5551234, a contact with an incoming and a later sent message, and 5559876
     * with one unread message forty days old.
     */
    private MainActivity start() {
        contact("Anna Smith", "5551234");
        sms("5551234", "Lunch?", now - 7200000L, 1, 1);
        sms("5551234", "Yes, at noon", now - 3600000L, 2, 1);
        sms("5559876", "Parcel tomorrow", now - 40L * 86400000L, 1, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    /** "name | body | date | dot" of each row the list shows. */
    private static List<String> rows(MainActivity activity) {
        // Laying out first makes the children reflect the latest adapter data; the loop starts at
        // child 1 because child 0 is not a conversation row.
        layout(activity.getWindow().getDecorView());
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < activity.lvSms.getChildCount(); i++) {
            View row = activity.lvSms.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.itemName)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.itemSms)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.itemTime)).getText() + " | "
                    + (row.findViewById(R.id.itemImgRead).getVisibility() == View.VISIBLE ? "unread" : "read"));
        }
        return rows;
    }

    @Test
    public void listShowsOneRowPerThreadAndAsksForTheDefaultRole() {
        // Another package holds the SMS role here, replacing HostBase's setting, so the activity
        // must ask for it.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.other.sms");
        MainActivity activity = start();

        assertEquals(2, rows(activity).size());
        // Anna's row shows the contact name and the newest body, the sent one from an hour ago; it
        // reads as read because both messages have read 1.
        assertEquals("Anna Smith | Yes, at noon | " + Static.getFormattedDate("" + (now - 3600000L)) + " | read",
                rows(activity).get(0));
        // 5559876 has no contact, so the number is the name; read 0 shows the dot.
        assertEquals("5559876 | Parcel tomorrow | " + Static.getFormattedDate("" + (now - 40L * 86400000L)) + " | unread",
                rows(activity).get(1));
        // The role request is the next activity started.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, request.getAction());
        assertEquals(app.getPackageName(), request.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void searchFiltersByNameAndCancelRestoresEveryRow() {
        // a thread with no address has no name
        sms(null, "Draft", now - 86400000L, 1, 1);
        MainActivity activity = start();
        EditText edSearch = (EditText) activity.listHeader.findViewById(R.id.edSearch);

        // Matching ignores case: "ANN" finds only Anna Smith.
        edSearch.setText("ANN");
        assertEquals(1, rows(activity).size());
        assertTrue(rows(activity).get(0).startsWith("Anna Smith"));
        edSearch.setText("");
        // An empty query brings back all three threads, the address-less one included.
        assertEquals(3, rows(activity).size());

        // "98" matches the number 5559876, so numbers are searched as well as names.
        edSearch.setText("98");
        assertEquals(1, rows(activity).size());
        // Cancel both empties the box and restores the unfiltered rows.
        activity.listHeader.findViewById(R.id.tvCancelSearch).performClick();
        assertEquals("", edSearch.getText().toString());
        assertEquals(3, rows(activity).size());
    }

    /** Swipes the list's child to the left and taps the delete item it shows. */
    private static void swipeDelete(MainActivity activity, int child) {
        View row = activity.lvSms.getChildAt(child);
        // The gesture runs at the row's vertical middle, moving left from x 400 to 100 in two
        // moves over 150 ms.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.lvSms.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        activity.lvSms.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, y, 0));
        activity.lvSms.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y, 0));
        activity.lvSms.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y, 0));

        // The delete item is the first child of the row's first child; isShown requires it and all
        // its ancestors to be visible after the swipe.
        View deleteItem = child(row, 0, 0);
        assertTrue(deleteItem.isShown());
        deleteItem.performClick();
    }

    @Test
    public void swipeShowsTheDeleteItemWhichDeletesTheThread() {
        MainActivity activity = start();
        // Child 2 is the older thread, 5559876, because rows run newest first from child 1.
        swipeDelete(activity, 2);

        // Both the stored messages and the row are gone.
        assertEquals(0, count("address = '5559876'"));
        assertEquals(1, rows(activity).size());
        assertTrue(rows(activity).get(0).startsWith("Anna Smith"));
    }

    @Test
    public void editModeDeletesTheCheckedThreadsOnly() {
        MainActivity activity = start();
        TextView tvEdit = (TextView) activity.findViewById(R.id.tvEdit);
        View tvDelete = activity.findViewById(R.id.tvDelete);

        // tvEdit turns edit mode on; after relayout the rows show their checkboxes, and Delete
        // stays disabled until a row is checked.
        tvEdit.performClick();
        layout(activity.getWindow().getDecorView());
        CheckBox check = (CheckBox) activity.lvSms.getChildAt(1).findViewById(R.id.itemCheckVisible);
        assertEquals(View.VISIBLE, check.getVisibility());
        assertFalse(tvDelete.isEnabled());

        check.performClick();
        assertTrue(tvDelete.isEnabled());
        // Checking child 1, Anna's thread, and deleting removes both of her messages, leaving one
        // of the three stored.
        tvDelete.performClick();
        assertEquals(0, count("address = '5551234'"));
        assertEquals(1, count(null));
        assertEquals(1, rows(activity).size());

        // Leaving edit mode restores the "Edit" label and hides the checkboxes.
        tvEdit.performClick();
        assertEquals("Edit", tvEdit.getText().toString());
        layout(activity.getWindow().getDecorView());
        assertEquals(View.GONE, activity.lvSms.getChildAt(1).findViewById(R.id.itemCheckVisible).getVisibility());
    }

    @Test
    public void threadsDeletedDuringASearchStayDeletedAndTheHiddenOnesStay() {
        // Messages go in at now minus 5, 4 and 3 seconds, so Maria's thread is newest; the two
        // number-only threads, at 6 and 7 seconds, come after all three.
        String[][] threads = {{"Anna Smith", "5551234"}, {"Daniel Brown", "5552222"}, {"Maria Lopez", "5553333"}};
        for (int i = 0; i < threads.length; i++) {
            contact(threads[i][0], threads[i][1]);
            sms(threads[i][1], "Hi " + i, now - 1000L * (5 - i), 1, 1);
        }
        sms("5550000", "Code 1234", now - 6000L, 1, 1);
        sms("5559876", "Parcel", now - 7000L, 1, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText edSearch = (EditText) activity.listHeader.findViewById(R.id.edSearch);

        // "a" matches the three names and neither digit-only number, so Maria Lopez, the newest,
        // is child 1 and is the one swiped away.
        edSearch.setText("a");
        assertEquals(3, rows(activity).size());
        assertTrue(rows(activity).get(0).startsWith("Maria Lopez"));
        swipeDelete(activity, 1);

        // With the filter at "daniel", the edit-mode delete removes Daniel's thread, and edit mode
        // is then left.
        edSearch.setText("daniel");
        TextView tvEdit = (TextView) activity.findViewById(R.id.tvEdit);
        tvEdit.performClick();
        layout(activity.getWindow().getDecorView());
        activity.lvSms.getChildAt(1).findViewById(R.id.itemCheckVisible).performClick();
        activity.findViewById(R.id.tvDelete).performClick();
        tvEdit.performClick();

        // Clearing the filter must show the three survivors in date order: no thread deleted while
        // filtered comes back, and no thread the filter hid is lost.
        edSearch.setText("");
        assertEquals(3, count(null));
        List<String> rows = rows(activity);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).startsWith("Anna Smith | Hi 0"));
        assertTrue(rows.get(1).startsWith("5550000 | Code 1234"));
        assertTrue(rows.get(2).startsWith("5559876 | Parcel"));
    }

    @Test
    public void anIncomingMessageReloadsTheRunningList() {
        MainActivity activity = start();
        // A 3GPP SMS_DELIVER broadcast from a new number goes through the app's receiver;
        // idle(600) advances the main looper 600 ms so posted and delayed work runs.
        app.sendBroadcast(smsIntent(Telephony.Sms.Intents.SMS_DELIVER_ACTION, "5550000", "Hello there"));
        idle(600);

        assertEquals(3, rows(activity).size());
        assertTrue(rows(activity).toString().contains("5550000 | Hello there"));
        // The incoming flag in SaveShare reads false afterwards.
        assertFalse(SaveShare.getSmsInComing(activity));
    }

    @Test
    public void backAsksForARatingThenNeedsTwoPresses() {
        MainActivity activity = start();
        // With no rating saved, the first back press opens the rating dialog.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(SaveShare.getRateApp(activity));
        assertTrue(activity.isFinishing());
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the rating is saved, back shows the question_back toast, and only a second press
        // finishes.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.onBackPressed();
        assertFalse(again.isFinishing());
        assertEquals(app.getString(R.string.question_back), ShadowToast.getTextOfLatestToast());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void laterClosesWithoutRating() {
        MainActivity activity = start();
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        // The negative button also finishes, but saves no rating and starts nothing.
        assertTrue(activity.isFinishing());
        assertFalse(SaveShare.getRateApp(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void formattedDateShowsTheTimeOnlyForTodayAndTheYearOnlyForOtherYears() {
        // Today's timestamp gives only a time: two digits, colon, two digits, colon, then AM or PM
        // in either case.
        assertTrue(Static.getFormattedDate("" + now).matches("\\d\\d:\\d\\d:(AM|PM|am|pm)"));

        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        // A month back from January lands in the previous year, so the expected pattern follows
        // the year actually reached.
        boolean sameYear = monthAgo.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(DateFormat.format(sameYear ? "dd MMM" : "dd MMM yy", monthAgo).toString(),
                Static.getFormattedDate("" + monthAgo.getTimeInMillis()));

        // One year and one day back is always in an earlier year, so the year is always shown.
        Calendar yearAndDayAgo = Calendar.getInstance();
        yearAndDayAgo.add(Calendar.YEAR, -1);
        yearAndDayAgo.add(Calendar.DATE, -1);
        assertEquals(DateFormat.format("dd MMM yy", yearAndDayAgo).toString(),
                Static.getFormattedDate("" + yearAndDayAgo.getTimeInMillis()));
    }
}
