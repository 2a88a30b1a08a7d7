/*
 * Robolectric tests for incoming SMS. Each delivery sends a broadcast built by smsIntent and
 * idles, then checks the stored row, notification id 100, the PopUpService start intent, the sound
 * players and vibration. The players list is filled through a ShadowMediaPlayer create listener
 * set before each broadcast, so it counts the sounds one test triggered. PopUpService is tested by
 * building it from the very intent the receiver started. A last test calls Static.putSmsToDatabase
 * directly to check the stored columns.
 */
package com.sms.servicereciver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.ListView;
import android.widget.TextView;

import com.sms.HostBase;
import com.sms.contans.SaveShare;
import com.sms.contans.Static;
import com.sms.messegessms.MessagesActivity;
import com.sms.messegessms.R;
import com.sms.messegessms.SettingActivity;
import com.sms.model.SMS;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IncomingTest extends HostBase {
    /**
     * JUnit makes a new test instance per test method, so this list starts empty in each test and
     * accumulates across deliveries within one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    private void deliver(String from, String... parts) {
        receive(Telephony.Sms.Intents.SMS_DELIVER_ACTION, from, parts);
    }

    private void receive(String action, String from, String... parts) {
        // The listener is set before sending, so players the receiver creates are caught. The
        // broadcast is handled on the main looper, which is why the asserts follow idle(0).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        app.sendBroadcast(smsIntent(action, from, parts));
        idle(0);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Intent startedService() {
        // Each call removes the intent it returns, so a following null proves the service was
        // started exactly once.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void aDeliveredMessageIsStoredUnreadNotifiedAndPoppedUp() {
        // A message from another number is stored first; the new sender's message is then expected
        // under thread_id 2, not 1.
        sms("5550000", "Earlier", 1000L, 1, 1);
        // a long message comes in two parts
        deliver("5551234", "Hello ", "there");

        assertEquals(1, count("address = '5551234'"));
        assertEquals("0", stored("read", "body = 'Hello there'"));
        assertEquals("2", stored("thread_id", "body = 'Hello there'"));
        assertTrue(SaveShare.getSmsInComing(app));
        Notification notification = shadowOf(notifications()).getNotification(100);
        assertEquals("Hello there", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent popup = startedService();
        assertEquals(PopUpService.class.getName(), popup.getComponent().getClassName());
        assertEquals("5551234", ((SMS) popup.getParcelableExtra("sms")).getNumber());
        // Null here means the popup service was started only once for a two-part message.
        assertNull(startedService());
        assertEquals(1, players.size());
        // One player in STARTED state means exactly one notification sound was played.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
    }

    @Test
    public void inFrontOrWithThePopupOffThereIsLessToShow() {
        SaveShare.addSettingPopup(app, false);
        deliver("5551234", "No popup");
        assertNotNull(shadowOf(notifications()).getNotification(100));
        // With the popup setting off, the notification is still posted but no service starts.
        assertNull(startedService());

        // Clearing the notifications lets size() below count only the second delivery.
        notifications().cancelAll();
        SaveShare.addSettingPopup(app, true);
        SaveShare.addAppRunning(app, true);
        deliver("5551234", "In front");
        assertEquals(0, shadowOf(notifications()).size());
        assertNull(startedService());
        // Even with the app in front, the message is stored; the count of 2 covers both
        // deliveries.
        assertEquals(2, count("address = '5551234'"));
    }

    @Test
    public void theRingerModeChoosesSoundOrVibration() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SaveShare.addSettingSound(app, false);
        deliver("5551234", "Silent setting");
        // With the sound setting off, no MediaPlayer is created.
        assertTrue(players.isEmpty());

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // The sound setting is still off here; with the ringer on vibrate, no player is created
        // and the vibrator runs.
        deliver("5551234", "Vibrate");
        assertTrue(players.isEmpty());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void anOpenThreadReloads() {
        // Stores an earlier message so the open thread shows one row before the reply.
        sms("5551234", "Hi", 1000L, 2, 1);
        SMS thread = new SMS();
        thread.setNumber("5551234");
        thread.setThreadId("1");
        // checkFrag true and an SMS for thread "1" open this number's thread, as a notification
        // tap would.
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class,
                new Intent().putExtra("sms", thread).putExtra("checkFrag", true)).setup().get();
        deliver("5551234", "Reply");

        ListView list = (ListView) activity.findViewById(R.id.lvMessages);
        // Laying out the decor view makes the ListView build its rows, so getChildCount() reflects
        // the reloaded data.
        layout(activity.getWindow().getDecorView());
        assertEquals(2, list.getChildCount());
        assertEquals("Reply", ((TextView) list.getChildAt(1).findViewById(R.id.tvComing)).getText().toString());
        // the thread is in front: no popup over it
        assertNull(startedService());
    }

    @Test
    public void smsServiceRegistersTheOlderReceiverOnce() {
        // Creating SmsService registers the receiver for SMS_RECEIVED_ACTION. One notification
        // text, one popup start and one player show that the message was handled by a single
        // receiver.
        Robolectric.buildService(SmsService.class).create();
        receive(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, "5551234", "Old ", "path");

        assertEquals("Old path", shadowOf(notifications()).getNotification(100).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(PopUpService.class.getName(), startedService().getComponent().getClassName());
        assertNull(startedService());
        assertEquals(1, players.size());
    }

    /**
     * Sets up a known contact and an earlier message in thread 1, then delivers a new one. It
     * starts PopUpService with the intent the receiver started, which also takes that intent off
     * the queue.
     */
    private ServiceController<PopUpService> popup() {
        contact("Anna Smith", "5551234");
        sms("5551234", "Earlier", 1000L, 1, 1);
        deliver("5551234", "Lunch at noon?");
        return Robolectric.buildService(PopUpService.class, startedService()).create().startCommand(0, 1);
    }

    private static String text(PopUpService service, int id) {
        // Reads the service's mView field directly, so these views exist only after startCommand
        // has run.
        return ((TextView) service.mView.findViewById(id)).getText().toString();
    }

    @Test
    public void popupShowsTheMessageAndCloseMarksItRead() {
        PopUpService service = popup().get();
        assertEquals("Anna Smith", text(service, R.id.tvName));
        assertEquals("Lunch at noon?", text(service, R.id.tvSmsPopUp));
        assertEquals(Static.getFormattedDate("" + System.currentTimeMillis()), text(service, R.id.tvTimePopUp));

        // Close marks the delivered message read, cancels all notifications and stops the service
        // itself.
        service.mView.findViewById(R.id.tvClose).performClick();
        assertEquals("1", stored("read", "body = 'Lunch at noon?'"));
        assertEquals(0, shadowOf(notifications()).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // restarted after the process dies, the service gets its message again, not null
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(new Intent().putExtra("sms", new SMS()), 0, 2));
    }

    @Test
    public void popupReplyOpensTheThreadAndTheGearOpensSettings() {
        PopUpService service = popup().get();
        service.mView.findViewById(R.id.tvReply).performClick();
        // Activities started from a service are read through the application's shadow, not an
        // activity's.
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), reply.getComponent().getClassName());
        // The thread id comes from the earlier message for 5551234 stored by popup() in thread 1.
        assertEquals("1", ((SMS) reply.getParcelableExtra("sms")).getThreadId());

        // Each control gets a freshly built service from another popup() call, and each such call
        // delivers one more message from the same number.
        service = popup().get();
        service.mView.findViewById(R.id.btnSetting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        service = popup().get();
        service.mView.findViewById(R.id.relMain).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tappingTheNotificationOpensTheLatestSendersThread() throws Exception {
        deliver("5551234", "First");
        deliver("5559876", "Tap me");
        // Both deliveries use notification id 100, so the second replaces the first and its tap
        // target is the latest sender.
        PendingIntent tap = shadowOf(notifications()).getNotification(100).contentIntent;
        tap.send();
        idle(0);

        // Opening from the notification cancels it.
        assertEquals(0, shadowOf(notifications()).size());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("checkFrag", false));
        assertEquals("5559876", ((SMS) open.getParcelableExtra("sms")).getNumber());
        MessagesActivity thread = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
        ListView list = (ListView) thread.findViewById(R.id.lvMessages);
        layout(thread.getWindow().getDecorView());
        // The tapped thread holds only 5559876's one message; the earlier 5551234 message is in
        // another thread.
        assertEquals(1, list.getChildCount());
        assertEquals("Tap me", ((TextView) list.getChildAt(0).findViewById(R.id.tvComing)).getText().toString());
    }

    @Test
    public void storedFieldsComeFromThePduAndAnUnknownNumberHasNoThread() {
        Intent intent = smsIntent(Telephony.Sms.Intents.SMS_DELIVER_ACTION, "5551234", "Fields");
        // Takes the first PDU of the same intent a delivery uses, but no broadcast is sent, so
        // this call stores the only row and stored(..., null) reads that row.
        SmsMessage message = SmsMessage.createFromPdu((byte[]) ((Object[]) intent.getExtras().get("pdus"))[0]);
        Static.putSmsToDatabase(app.getContentResolver(), message, message.getDisplayMessageBody());

        assertEquals("5551234", stored("address", null));
        assertEquals("" + message.getTimestampMillis(), stored("date", null));
        // In Telephony, type 1 is MESSAGE_TYPE_INBOX.
        assertEquals("1", stored("type", null));
        assertEquals("0", stored("seen", null));
        assertEquals("Fields", stored("body", null));
        // A number with no stored messages gives an empty string, not null.
        assertEquals("", Static.getThreadIdSMSWithNumber(app, "5559999"));
    }
}
