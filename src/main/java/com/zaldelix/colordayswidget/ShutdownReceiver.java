/*
 * Receives its registered broadcast and returns immediately, changing no state.
 */
package com.zaldelix.colordayswidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShutdownReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

	}
}
