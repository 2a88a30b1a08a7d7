/*
 * Registers one SmsReciver at runtime for three SMS and WAP push actions, each at the highest
 * priority, for as long as this service runs.
 */
package com.sms.servicereciver;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class SmsService extends Service {
    private final SmsReciver receiver = new SmsReciver();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter f = new IntentFilter( "android.provider.Telephony.SMS_RECEIVED" );
        f.setPriority(Integer.MAX_VALUE);
        IntentFilter f1 = new IntentFilter( "android.provider.Telephony.GSM_SMS_RECEIVED" );
        f1.setPriority(Integer.MAX_VALUE);
        IntentFilter f2 = new IntentFilter( "android.provider.Telephony.WAP_PUSH_RECEIVED" );
        f2.setPriority(Integer.MAX_VALUE);
        registerReceiver( receiver, f);
        registerReceiver( receiver, f1);
        registerReceiver( receiver, f2);

    }

    @Override
    public void onDestroy() {
        // One unregisterReceiver call removes the receiver from all three filters it was
        // registered with.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
