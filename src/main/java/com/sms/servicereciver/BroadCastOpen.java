/*
 * Handles a tap on the new-message notification. The PendingIntent built in the receivers'
 * Notifications methods arrives here, notification 100 is cancelled, and MessagesActivity opens
 * with the passed SMS and checkFrag set.
 */
package com.sms.servicereciver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sms.messegessms.MessagesActivity;
import com.sms.model.SMS;

public class BroadCastOpen extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
            final SMS sms = intent.getParcelableExtra("sms");
            cancelNotification(context,100);
            Intent in = new Intent( context, MessagesActivity.class);
            in.putExtra("sms", sms);
            in.putExtra("checkFrag", true);
            // NEW_TASK is needed because a receiver's context has no activity task to start into.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(in);
    }
    public void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(notifyId);
    }
}
