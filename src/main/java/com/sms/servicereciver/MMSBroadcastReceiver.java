/*
 * Declares a broadcast receiver whose onReceive throws UnsupportedOperationException for every
 * broadcast delivered to it.
 */
package com.sms.servicereciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MMSBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
