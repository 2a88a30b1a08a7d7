/*
 * Robolectric tests of MessagesActivity, opened as MainActivity opens it or straight from an
 * Intent. Each test seeds messages through HostBase, then checks the shown bubbles, what
 * SmsManager sent and what the SMS provider stores. The cases cover replies, new messages, contact
 * picking, the header's buttons, the bubble popup's Copy and More, and deleting selected messages.
 * Helpers lay the window out before each read so rows reflect the latest data, and they idle the
 * main looper after each send so the reload's result is delivered.
 */
package com.sms.messegessms;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sms.HostBase;
import com.sms.model.SMS;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import device.ContactsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends HostBase {
    private final long now = System.currentTimeMillis();
    /**
     * Anna's contact Uri, which btnInfo is expected to open.
     */
    private Uri anna;
    /**
     * The unread message, whose read column should become "1" once the thread opens.
     */
    private Uri unread;

    @Before
    public void clearSent() {
        // Clears the last sent message, so lastSent() returns null until this test sends.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /** Opens Anna's thread by tapping its row in the list, as the user does. */
    private MessagesActivity openThread() {
        // Three messages for one number, an hour apart: incoming, sent, then an unread incoming
        // one.
        anna = contact("Anna Smith", "5551234");
        sms("5551234", "Lunch?", now - 3 * 3600000L, 1, 1);
        sms("5551234", "Yes, at noon", now - 2 * 3600000L, 2, 1);
        unread = sms("5551234", "See you", now - 3600000L, 1, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(main.getWindow().getDecorView());
        // Child 1 is the thread's row; the Intent MainActivity starts is replayed to build
        // MessagesActivity as the user would reach it.
        main.lvSms.performItemClick(main.lvSms.getChildAt(1), 1, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        return show(Robolectric.buildActivity(MessagesActivity.class, open).setup().get());
    }

    private static MessagesActivity show(MessagesActivity activity) {
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    private static ListView list(MessagesActivity activity) {
        layout(activity.getWindow().getDecorView());
        return (ListView) activity.findViewById(R.id.lvMessages);
    }

    private static void send(MessagesActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edMessage)).setText(text);
        activity.findViewById(R.id.tvSend).performClick();
        // Lets the reload started by Send deliver its result.
        idle(0);
    }

    private static ShadowSmsManager.TextSmsParams lastSent() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // Null when the row's layout lacks that view, which tells incoming rows from outgoing
        // ones.
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void tappingARowMarksItReadAndShowsItsMessagesOldestFirst() {
        MessagesActivity activity = openThread();

        // Opening the thread marks its unread message read in the provider.
        assertEquals("1", stored("read", "_id = " + unread.getLastPathSegment()));
        ListView list = list(activity);
        // Oldest first: incoming bubbles use tvComing, and the sent one uses tvGoing with no
        // tvComing.
        assertEquals(3, list.getChildCount());
        assertEquals("Lunch?", text(list.getChildAt(0), R.id.tvComing));
        assertEquals("Yes, at noon", text(list.getChildAt(1), R.id.tvGoing));
        assertNull(text(list.getChildAt(1), R.id.tvComing));
        assertEquals("See you", text(list.getChildAt(2), R.id.tvComing));
    }

    @Test
    public void aReplyIsSentStoredAndShown() {
        MessagesActivity activity = openThread();
        send(activity, "On my way");

        assertEquals("5551234", lastSent().getDestinationAddress());
        assertEquals("On my way", lastSent().getText());
        // The reply is stored as type "2", like the seeded sent message, and appears as a fourth,
        // outgoing row.
        assertEquals("2", stored("type", "body = 'On my way' AND address = '5551234'"));
        assertEquals("", ((EditText) activity.findViewById(R.id.edMessage)).getText().toString());
        assertEquals("On my way", text(list(activity).getChildAt(3), R.id.tvGoing));
    }

    @Test
    public void aNewMessageGoesToATypedNumberOrAPickedContact() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // btnNew starts MessagesActivity in new-message mode, which loads nothing.
        main.findViewById(R.id.btnNew).performClick();
        Intent newMessage = shadowOf(main).getNextStartedActivity();
        MessagesActivity activity = show(Robolectric.buildActivity(MessagesActivity.class, newMessage).setup().get());
        assertEquals(0, list(activity).getChildCount());

        ((EditText) activity.findViewById(R.id.tvNumberSend)).setText("5557777");
        send(activity, "Hi there");
        assertEquals("5557777", lastSent().getDestinationAddress());
        assertEquals("2", stored("type", "address = '5557777'"));
        // the new thread is found by its number
        assertEquals("Hi there", text(list(activity).getChildAt(0), R.id.tvGoing));

        Uri bob = contact("Bob", "5552222");
        // The same new-message Intent builds a second screen for the contact picker.
        MessagesActivity picking = show(Robolectric.buildActivity(MessagesActivity.class, newMessage).setup().get());
        picking.findViewById(R.id.btnAddPhone).performClick();
        // btnAddPhone starts an ACTION_PICK for a result; answering with Bob's contact Uri makes
        // the activity look up his number by contact id.
        Intent pick = shadowOf(picking).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(picking).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(bob));
        assertEquals("5552222", ((EditText) picking.findViewById(R.id.tvNumberSend)).getText().toString());
        send(picking, "Hello Bob");
        assertEquals("5552222", lastSent().getDestinationAddress());
    }

    @Test
    public void withoutANumberOrTextNothingIsSent() {
        // Built with no extras, so checkFrag is false, the SMS is empty and no number is known.
        MessagesActivity activity = show(Robolectric.buildActivity(MessagesActivity.class).setup().get());
        send(activity, "Hi there");
        assertNull(lastSent());
        assertEquals("Please enter a phone number", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.tvNumberSend)).setText("5557777");
        // Blank text is rejected after the number passes, so nothing is sent or stored.
        send(activity, "  ");
        assertNull(lastSent());
        assertEquals(0, count(null));
    }

    @Test
    public void headerCallsTogglesThePanelOpensTheCardAndGoesBack() {
        // Registers Contacts under com.android.contacts, so each cursor the header's lookups
        // receive can be checked for closing.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        MessagesActivity activity = openThread();
        activity.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // btnCall dials the thread's number directly with ACTION_CALL.
        assertEquals("tel:5551234", call.getDataString());

        View panel = activity.findViewById(R.id.relAboutPhone);
        // btnContact toggles the details panel, which shows the contact's name.
        activity.findViewById(R.id.btnContact).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Anna Smith", ((TextView) activity.findViewById(R.id.tvNameDetail)).getText().toString());
        activity.findViewById(R.id.btnContact).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        activity.findViewById(R.id.btnInfo).performClick();
        // btnInfo opens the contact's own Uri.
        assertEquals(anna.toString(), shadowOf(activity).getNextStartedActivity().getDataString());
        // Every cursor the lookups received must have been closed.
        for (Cursor lookup : contacts.handedOut) {
            assertTrue(lookup.isClosed());
        }

        activity.findViewById(R.id.llBack).performClick();
        // llBack starts MainActivity and finishes this screen.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The contacts stand-in, keeping each cursor it hands out. */
    public static class Contacts extends ContactsProvider {
        /**
         * Every cursor returned by query, in order.
         */
        final List<Cursor> handedOut = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            handedOut.add(cursor);
            return cursor;
        }
    }

    private static PopupWindow longPress(MessagesActivity activity, int row) {
        // The seeded thread's row 0 is incoming, so its bubble is llComing.
        return longPress(activity, row, R.id.llComing);
    }

    private static PopupWindow longPress(MessagesActivity activity, int row, int bubble) {
        // The long press opens a PopupWindow, taken as the application's latest one.
        list(activity).getChildAt(row).findViewById(bubble).performLongClick();
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void copyPutsTheBodyOnTheClipboard() {
        MessagesActivity activity = openThread();
        longPress(activity, 0).getContentView().findViewById(R.id.tvCopyPopUp).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Row 0's body is copied, and a notify_copy toast confirms it.
        assertEquals("Lunch?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.notify_copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreSelectsMessagesThatDeleteRemoves() {
        MessagesActivity activity = openThread();
        // More on row 2 shows every checkbox and the header's delete bar; tapping row 0's bubble
        // then checks that message as well.
        longPress(activity, 2).getContentView().findViewById(R.id.tvMorePopUp).performClick();
        ListView list = list(activity);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.itemCheckVisibleGo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relDeleteSelect).getVisibility());
        list.getChildAt(0).findViewById(R.id.llComing).performClick();

        activity.findViewById(R.id.tvDeleteAll).performClick();
        // Delete removes two of the three messages, the long-pressed one and the tapped one,
        // leaving only the sent "Yes, at noon"; selection mode stays on.
        assertEquals(1, count(null));
        assertEquals(1, list(activity).getChildCount());
        assertEquals(View.VISIBLE, list(activity).getChildAt(0).findViewById(R.id.itemCheckVisibleGo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relDeleteSelect).getVisibility());

        activity.findViewById(R.id.tvCancelMoreSelect).performClick();
        // Advances the looper 300 ms before the bar's visibility is read.
        idle(300);
        assertEquals(View.GONE, list(activity).getChildAt(0).findViewById(R.id.itemCheckVisibleGo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relDeleteSelect).getVisibility());
    }

    @Test
    public void aSentNewMessageTurnsTheScreenIntoItsThread() {
        MessagesActivity activity = show(Robolectric.buildActivity(MessagesActivity.class).setup().get());
        ((EditText) activity.findViewById(R.id.tvNumberSend)).setText("5557777");
        // The first Send turns the screen into the thread; the second then goes to the same number
        // from that thread.
        send(activity, "First");
        send(activity, "Second");
        assertEquals("5557777", lastSent().getDestinationAddress());
        assertEquals(2, count("address = '5557777'"));

        // The sent "First" bubble is llGoing; after the switch the thread header exists, so More
        // shows its delete bar.
        longPress(activity, 0, R.id.llGoing).getContentView().findViewById(R.id.tvMorePopUp).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relDeleteSelect).getVisibility());
        activity.findViewById(R.id.tvDeleteAll).performClick();
        // Only the pressed message goes, so "Second" stays stored and shown.
        assertEquals("Second", stored("body", null));
        assertEquals(1, list(activity).getChildCount());
    }

    @Test
    public void cancelLeavesSelectionModeAndKeepsTheMessages() {
        MessagesActivity activity = openThread();
        longPress(activity, 0).getContentView().findViewById(R.id.tvMorePopUp).performClick();
        // Cancel clears every check mark, so the later Delete finds nothing checked and all three
        // messages stay.
        activity.findViewById(R.id.tvCancelMoreSelect).performClick();
        idle(300);
        assertEquals(View.GONE, activity.findViewById(R.id.relDeleteSelect).getVisibility());
        assertEquals(View.GONE, list(activity).getChildAt(0).findViewById(R.id.itemCheckVisibleCome).getVisibility());
        activity.findViewById(R.id.tvDeleteAll).performClick();
        assertEquals(3, count(null));
    }

    @Test
    public void aThreadShowsOnlyItsOwnMessages() {
        // Eleven numbers, 5550000 to 55500010, each in its own thread.
        for (int i = 0; i < 11; i++) {
            sms("555000" + i, "Message " + i, now - i, 1, 1);
        }
        SMS first = new SMS();
        // 5550000 went in first, so its thread id is "1"; only that id is passed, with no number.
        first.setThreadId(stored("thread_id", "address = '5550000'"));
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class,
                new Intent().putExtra("sms", first).putExtra("checkFrag", true)).setup().get();
        assertEquals("1", first.getThreadId());
        // Exactly one message loads, so the thread id alone selects the messages.
        assertEquals(1, list(activity).getChildCount());
    }
}
