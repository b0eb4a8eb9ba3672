/*
 * Home-screen widget provider. When the widget is enabled or updated, it schedules a repeating
 * alarm that starts UpdateService every 5000 ms of elapsed time and asks SelectionActivity to
 * redraw the widget. When the last widget is removed, it cancels that alarm. It also sets shared
 * flags in DataSet such as isInstalled.
 */
package com.zaldelix.colordayswidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;

public class MyWidgetProvider extends AppWidgetProvider 
{
	public static final String ACTION_UPDATE = "com.example.UPDATE_MY_WIDGET";
	
	// starts UpdateService every 5000 milliseconds
	private PendingIntent service=null;
	private static final String ACTION_CLICK="ACTION_CLICK";
	private static float alpha = 0.0f;
	int[] appWidgetIds;
	AppWidgetManager appWidgetManager;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) 
	{		
		DataSet.watchdog = false;
		DataSet.isInstalled = true;
		AlarmManager manager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent i=new Intent(context, UpdateService.class);
		
		if (service==null) 
		{
			// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for UpdateService with
			// request code 0, so repeated updates keep one alarm rather than adding more.
			service=PendingIntent.getService(context, 0, i,
					PendingIntent.FLAG_CANCEL_CURRENT);
		}
		
		// ELAPSED_REALTIME counts time since boot, including sleep, but does not wake the device;
		// a firing missed while asleep is delivered on waking.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() ,
				5000, service);
		SelectionActivity.updateWidget(context);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// The base class dispatches the broadcast to onUpdate, onEnabled or onDisabled.
		super.onReceive(context, intent);
	}
	
	@Override
	public void onEnabled(Context context) 
	{
		// DataSet.context is set only here, not in onUpdate.
		DataSet.context = context;
		DataSet.isInstalled = true;
	
		AlarmManager manager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent i=new Intent(context, UpdateService.class);
		
		if (service==null) 
		{
			service=PendingIntent.getService(context, 0, i,
					PendingIntent.FLAG_CANCEL_CURRENT);
		}
		
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() ,
				5000, service);
		SelectionActivity.updateWidget(context);
	}
	
	// stops the update alarm
	@Override
	public void onDisabled(Context context) 
	{
		DataSet.isInstalled = false;
		AlarmManager manager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// the alarm was set by the provider instance of an earlier broadcast: look its PendingIntent up
		service=PendingIntent.getService(context, 0, new Intent(context, UpdateService.class), PendingIntent.FLAG_NO_CREATE);
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists, leaving nothing to
		// cancel.
		if (service!=null) 
		{
			manager.cancel(service);
		}
	}
	
	Bitmap bitmap;
}
