/*
 * Handles an incoming SMS broadcast. It alerts by tone or vibration, joins the message parts,
 * stores the message through Static.putSmsToDatabase and tells DataProvider to refresh. It then
 * builds an SMS model for the sender. While SaveShare reports that the app is not running, it
 * posts notification 100 and, if the popup setting is on, starts PopUpService with that model.
 * Notification taps go to BroadCastOpen; BroadCastOpen and the popup both cancel the same id 100.
 */
package com.sms.servicereciver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsMessage;

import com.sms.contans.DataProvider;
import com.sms.contans.SaveShare;
import com.sms.contans.Static;
import com.sms.messegessms.R;
import com.sms.model.SMS;

public class NewSmsReceiver extends BroadcastReceiver {
    private AudioManager myAudioManager;
    @Override
    public void onReceive(Context context, Intent intent) {
        myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Normal ringer mode plays the tone only if the sound setting is on. Vibrate mode vibrates
        // for 2000 ms regardless of that setting, and silent mode does neither.
        if(myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
            if( SaveShare.getSettingSound( context ) ){
                Static.signalStatus( context,"sms.mp3");
            }
        }else if(myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(2000);
        }
        final Bundle bundle = intent.getExtras();
        // Set before parsing, so the flag is true even if reading the message fails below.
        SaveShare.addSmsInComing( context,true);
        try {
            if (bundle != null) {
                // A missing pdus extra makes the loop throw, and the outer catch absorbs it.
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                // The parts of one long message come together; they are joined and handled once, at the last.
                String message = "";
                for (Object aPdusObj : pdusObj) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) aPdusObj);
                    message += currentMessage.getDisplayMessageBody();
                    // This compares references, so the last element ends the joining. For three
                    // parts A, B and C, the body becomes ABC and is stored once, using C's message
                    // object for the sender.
                    if (aPdusObj != pdusObj[pdusObj.length - 1]) {
                        continue;
                    }
                    ContentResolver contentResolver = context.getContentResolver();
                    Static.putSmsToDatabase( contentResolver, currentMessage, message );
                    DataProvider.getInstance().UpdateMessage();
                    String senderNum = currentMessage.getDisplayOriginatingAddress();
                    SMS smsInCome = new SMS();
                    smsInCome.setId( Static.getIdSms( context, senderNum ) );
                    // A failed lookup is printed, the thread id stays unset, and the message is
                    // still delivered.
                    try{
                        smsInCome.setThreadId( Static.getThreadIdSMSWithNumber( context, senderNum ) );
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    smsInCome.setBody(message);
                    smsInCome.setNumber(senderNum);
                    smsInCome.setName( Static.getContactName( context, senderNum ) );
                    // The date is the receive time on this device, not the time carried in the
                    // message.
                    smsInCome.setDate(Static.getFormattedDate(System.currentTimeMillis() + ""));
                    if( !SaveShare.getAppRunning( context ) ){
                        Notifications(context , smsInCome);
                        if( SaveShare.getSettingPopup( context ) ) {
                            Intent sms = new Intent( context, PopUpService.class);
                            sms.putExtra("sms", smsInCome);
                            sms.putExtra("checkFrag", true);
                            sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startService(sms);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
     * with the newest SMS. Notify id 100 replaces the previous notification, so only the latest
     * message is shown and opened.
     */
    public void Notifications(Context context , SMS sms) {
        Intent notificationIntent =new Intent( context, BroadCastOpen.class);
        notificationIntent.putExtra("sms", sms);
        notificationIntent.putExtra("checkFrag", true);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context,0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        Notification noti = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(sms.getName())
                .setContentText(sms.getBody())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(100 , noti);
    }
}
