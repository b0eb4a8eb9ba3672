/*
 * Starts `UpdateService` when a broadcast arrives. Any exception from starting it is swallowed, so
 * the receiver never throws.
 */
package com.zaldelix.colordayswidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent serv = new Intent(context, UpdateService.class);
            context.startService(serv);
        } catch (Exception e) {
        }
    }
}
