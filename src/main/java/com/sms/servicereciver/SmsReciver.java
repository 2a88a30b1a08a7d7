/*
 * Acts only on the SMS_RECEIVED action. It alerts by tone or vibration, joins the message parts
 * and builds an SMS model for the sender. While SaveShare reports that the app is not running, it
 * posts notification 100 and starts PopUpService. SmsService registers it for three actions, but
 * any other action returns at the first check. It does not write the message to the SMS database
 * and reads neither the sound nor the popup setting.
 */
package com.sms.servicereciver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.sms.contans.SaveShare;
import com.sms.contans.Static;
import com.sms.messegessms.R;
import com.sms.model.SMS;

public class SmsReciver extends BroadcastReceiver {
    private AudioManager myAudioManager;
    final SmsManager sms = SmsManager.getDefault();

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction() must not be null here. Past this check the second check below always holds.
        if (!intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            return;
        }
        myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Normal ringer mode plays the tone for every message, vibrate mode vibrates for 2000 ms,
        // and silent mode does nothing.
        if(myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
            Static.signalStatus( context,"sms.mp3");
        }else if(myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(2000);
        }

        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                SaveShare.addSmsInComing( context,true);
                Bundle bundle = intent.getExtras();
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                // The parts of one long message come together; they are joined and handled once, at the last.
                String message = "";
                for (Object aPdusObj : pdusObj) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) aPdusObj);
                    message += currentMessage.getDisplayMessageBody();
                    // This compares references with the last element, so only the final part
                    // builds the model and notification. By then, message holds every part's text
                    // in order.
                    if (aPdusObj != pdusObj[pdusObj.length - 1]) {
                        continue;
                    }
                    String senderNum = currentMessage.getDisplayOriginatingAddress();
                    SMS smsInCome = new SMS();
                    smsInCome.setId( Static.getIdSms( context, senderNum ) );
                    // A failed thread lookup is printed, and the model is still sent without a
                    // thread id.
                    try{
                        smsInCome.setThreadId( Static.getThreadIdSMSWithNumber( context, senderNum ) );
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    smsInCome.setBody(message);
                    smsInCome.setNumber(senderNum);
                    smsInCome.setName( Static.getContactName( context, senderNum));
                    // Stamped with the device's current time, not the message's own timestamp.
                    smsInCome.setDate(Static.getFormattedDate(System.currentTimeMillis() + ""));
                    if( !SaveShare.getAppRunning( context ) ){
                        Notifications(context , smsInCome);
                        Intent sms = new Intent( context, PopUpService.class);
                        sms.putExtra("sms", smsInCome);
                        sms.putExtra("checkFrag", true);
                        sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startService(sms);
                    }
                }
        }
    }
    /**
     * Uses the same PendingIntent scheme and id 100 as NewSmsReceiver, so each new message
     * replaces the last. There is no auto-cancel; the cancel(100) in BroadCastOpen or PopUpService
     * removes the notification.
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
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(100 , noti);
    }
}
