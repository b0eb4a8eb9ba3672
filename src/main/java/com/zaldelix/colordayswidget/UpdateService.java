/*
 * Keeps the widget's date current. Each start command and a repeating five-second task call
 * buildUpdate, which redraws the widget through SelectionActivity.updateWidget only when the
 * calendar day differs from the one stored in DataSet. The repeating task uses the shared
 * DataSet.attempts counter to space out its checks while the widget is installed.
 */
package com.zaldelix.colordayswidget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UpdateService extends Service{

/**
 * With a single thread, the ticks never run at the same time.
 */
private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	
	@Override
    public void onCreate() {
        super.onCreate();
        
    scheduler.scheduleAtFixedRate(new Runnable() {
    public void run() {
    // While the widget is marked installed, a check runs only once attempts reaches COUNT_MAX,
    // with one count per tick; when it is not installed, a check runs on every tick. The counter
    // restarts at 0 after each check, even if the check throws.
    if(DataSet.attempts.get()>=DataSet.COUNT_MAX||!DataSet.isInstalled){
        try{
    	buildUpdate();
        }catch(Exception e){}
    	DataSet.attempts.set(0);
    	
    	}else{
    	 DataSet.attempts.incrementAndGet();	
    	}
    }
    }, 0, 5, TimeUnit.SECONDS);
    	
    }
    

    
    
    
    private Timer timer;
    
    
	@Override
	public void onDestroy() {
	    scheduler.shutdownNow();
	    super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Zeroing attempts here puts off the periodic check, because a check runs immediately
		// below.
		DataSet.attempts.set(0);
		
		try{
		buildUpdate();
		}catch(Exception e){}
		
	    // START_STICKY asks the system to restart the service after it is killed, and that restart
	    // runs onCreate again to set up the schedule.
	    return START_STICKY;
		
	}

	@Override
	public IBinder onBind(Intent intent) {
	// Binding is not supported.
	return null;
	}

	


    private synchronized void buildUpdate(){

	Calendar cal=Calendar.getInstance();
    	
        int year,month,date;
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        date = cal.get(Calendar.DATE);
    	
    // For example, going from 23:59 to 00:00 the next day changes the date and causes one redraw,
    // and later ticks that day match and do nothing. The last values are stored only after
    // updateWidget returns, so if it throws, the next check tries again.
    if(year!=DataSet.lastYear||month!=DataSet.lastMonth||date!=DataSet.lastDate){
    	    
    
   	DataSet.isViewed=false;
    SelectionActivity.updateWidget(this);
   	DataSet.lastYear = year;
   	DataSet.lastMonth = month;
   	DataSet.lastDate = date;
   	
    }
    
    }
    
    
    class WidgetUpdate extends TimerTask {
        public void run() {
        	
        	try{
        	buildUpdate();
        	}catch(Exception e){}
            
        	
        }
    }
    
	
	
}
