/*
 * Runs the main screen. On creation it uses launch counters kept in Preferences to choose at most
 * one of three dialogs: a rate dialog, a paid-version dialog or a widget install hint. It then
 * loads the shared DataSet under DataSet.lock if the data is empty, and attaches the Panel view.
 * The static updateWidget draws the current cycle day through
 * AlarmManagerBroadcastReceiver.drawClocks and pushes the image to every MyWidgetProvider widget;
 * tapping the image reopens this activity. Pause and destroy both save the year under the lock and
 * then refresh the widget, and every resume starts UpdateService.
 */
package com.zaldelix.colordayswidget;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RemoteViews;

/**
 * Serves as the OkListener for RateDlg, NewPaidDlg, InstallDlg and SettingsDlg, and as the
 * SettingsListener for Panel.
 */
public class SelectionActivity extends FragmentActivity implements OkListener,SettingsListener {
	
	Panel panel = null;
	WindowManager wm = null;

	private ProgressDialog progress;
	
	private SettingsDlg settingsDlg;
	

	static Bitmap bitmap;
	public static NotificationManager nManager;
	
	boolean isExit =false;
	

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main);
          
        settingsDlg =new SettingsDlg(this);
    
    
        boolean isRate = false;
        boolean isFirst = false;
        
        // Since && binds tighter than ||, there are two separate cases when the dialog is not
        // disabled: stored data exists while the counter is still -1, or at least five launches
        // have been counted. For example, with launches at 5 and the dialog enabled, it is shown
        // whether or not data exists.
        if(!Preferences.getDoNotShowRateDlg(this)&&DataSet.starts.size()!=0&&Preferences.getLaunches(this)==-1||!Preferences.getDoNotShowRateDlg(this)&&Preferences.getLaunches(this)>=Preferences.NUM_LAUNCHES)
		{
        	// Setting the counter to 0 restarts the five-launch wait, and the increment below then
        	// moves it to 1.
        	if(Preferences.getLaunches(this)>=Preferences.NUM_LAUNCHES)Preferences.setLaunches(this, 0);
        	// Any failure while showing the dialog is swallowed so the activity still starts.
        	try{
        	   RateDlg rateDlg = new RateDlg(this);
		       rateDlg.setListener(this);
		       rateDlg.show();
        	}catch(Exception e){}

	    isRate = true;
	    
		}else{
	    isRate = false;
		}
	
	
        // Checked only when the rate dialog was not just shown, so at most one of the two prompts
        // appears per creation. It also requires stored data, plus either a counter of -1 or at
        // least five launches.
        if(!isRate&&!Preferences.getDoNotShowNewPaidDlg(this)&&DataSet.starts.size()>0&&Preferences.getNewPaidLaunches(this)==-1||!isRate&&!Preferences.getDoNotShowNewPaidDlg(this)&&DataSet.starts.size()>0&&Preferences.getNewPaidLaunches(this)>=Preferences.NUM_LAUNCHES)
		{
	    if(Preferences.getNewPaidLaunches(this)>=Preferences.NUM_LAUNCHES)Preferences.setNewPaidLaunches(this, 0);
		try{
	    NewPaidDlg np = new NewPaidDlg(this);
	    np.setListener(this);
	    np.show();
		}catch(Exception e){}
	    
	    // A true isFirst suppresses the install hint at the end of onCreate.
	    isFirst = true;
	    
		}else{
	    isFirst = false;
		}
	
			// Both counters advance on every creation, so -1 becomes 0 and the "-1" case in the
			// tests above can match only before the first increment.
			Preferences.setLaunches(this, Preferences.getLaunches(this)+1);
			Preferences.setNewPaidLaunches(this, Preferences.getNewPaidLaunches(this)+1);
	
		
		isExit =false;
		
        DataSet.country =getResources().getString(R.string.country);
	
        panel = (Panel)findViewById(R.id.SurfaceView01);
        wm =(WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The window manager is handed to Panel, and the view is published in DataSet.panel so
        // static code can reach it.
        panel.wm =wm;
        DataSet.panel = panel;
        panel.setSettingsListener(this);
        
        // Data is loaded only when the shared list is empty, and the lock keeps other lock holders
        // such as updateWidget from reading a half-finished load.
        if(DataSet.starts.size()==0){
            try {
    			DataSet.lock.lock();
                Panel.loadYear(getApplicationContext());
                Panel.loadPeriod(getApplicationContext());
    		}
    		finally { 
    			DataSet.lock.unlock();  
     		} 	        	
        }
       

        // lastIndex is reset before Panel.update, in the same order updateWidget uses after a
        // load.
        DataSet.lastIndex =-1;
        Panel.update();
       
        // The install hint appears only when neither other dialog was shown this time, the widget
        // is not marked installed, and the user has not opted out.
        if(!isFirst&&!isRate&&!DataSet.isInstalled&&!Preferences.getDoNotShowInstall(this))showWidgetInfo();
    }

    private void updateAllWidgets(){
                AppWidgetManager mgr = AppWidgetManager.getInstance(getApplicationContext());
                ComponentName myWidget = new ComponentName(this, MyWidgetProvider.class);
                int[] appWidgetIds = mgr.getAppWidgetIds(myWidget);
                
                if(appWidgetIds.length>0){
                    new MyWidgetProvider().onUpdate(this,mgr,appWidgetIds);	
                }	 	
        }
        
  public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight){
  int width = bitmap.getWidth();
  int height = bitmap.getHeight();
  // calculate the scale
  float scaleWidth = ((float) newWidth) / width;
  float scaleHeight = ((float) newHeight) / height;
  // CREATE A MATRIX FOR THE MANIPULATION
  Matrix matrix = new Matrix();
  // RESIZE THE BIT MAP
  matrix.postScale(scaleWidth, scaleHeight);
 
  // "RECREATE" THE NEW BITMAP
  Bitmap resizedBitmap = Bitmap.createBitmap(
    bitmap, 0, 0, width, height, matrix, false);
  return resizedBitmap;
  }   
  
     
public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {
    int dstWidth = 30;
    int dstHeight = 30;
        
    photo = Bitmap.createScaledBitmap(photo, dstWidth, dstHeight, false);

    return photo;
}     

/**
 * Can be called from any context; the whole body runs under DataSet.lock. Errors while loading are
 * ignored so that a widget is still drawn.
 */
static public void updateWidget( Context context){
	try {
        DataSet.lock.lock();
	try{
	if(DataSet.starts.size()==0){
        Panel.loadYear(context.getApplicationContext());
        Panel.loadPeriod(context.getApplicationContext());
        DataSet.lastIndex =-1;
        Panel.update();
       }	
	}catch(Exception e){}
	   
       ComponentName thisWidget = new ComponentName(context, MyWidgetProvider.class);
       RemoteViews  remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
       AppWidgetManager manager = AppWidgetManager.getInstance(context);
       
       // Because the -1 branch increments the index to 0 and adds nothing, -1 draws exactly like
       // day 0. For period 28, the angle starts at -π/2+π/28 and each day adds π/14, so day i
       // falls at the centre of the i-th of 28 equal sectors counted from the top, labelled i+1.
       int index = Panel.getDayOfCycle();
       
       if(index==-1){
    	   float angle = (float)(-Math.PI/2+Math.PI/DataSet.period);
    	   index++;
    	   angle +=Math.PI*index/(((float)DataSet.period/2.0f));
    	   AlarmManagerBroadcastReceiver.drawClocks(context,angle,index+1,DataSet.period,26,26);
       }else{
    	   float angle = (float)(-Math.PI/2+Math.PI/DataSet.period);
    	   angle +=Math.PI*index/(((float)DataSet.period/2.0f));
    	   AlarmManagerBroadcastReceiver.drawClocks(context,angle,index+1,DataSet.period,26,26);
    	   
       }
       
      
	// drawClocks leaves its output in the static AlarmManagerBroadcastReceiver.bitmap, so the
	// drawing above must happen before this read.
	try{
		   remoteViews.setImageViewBitmap(R.id.canvas, AlarmManagerBroadcastReceiver.bitmap);
	       
           Intent mIntent = new Intent(context, SelectionActivity.class);
           // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent, which opens
           // this activity when the widget image is tapped.
           PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.canvas, mPendingIntent);
           
          
	       manager.updateAppWidget(thisWidget, remoteViews);
	       }catch(Exception e){}
       
	   }finally { 
		     // The lock is released even when drawClocks throws, because that call sits outside
		     // the inner try blocks.
		     DataSet.lock.unlock(); 
	   } 	        	
	   
	    	   

}

static public void updateMyWidgets(Context context){
    AppWidgetManager mgr = AppWidgetManager.getInstance(context);
    ComponentName myWidget = new ComponentName(context, MyWidgetProvider.class);
    int[] appWidgetIds = mgr.getAppWidgetIds(myWidget);
    
    Intent intent = new Intent(context, MyWidgetProvider.class);
    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
      context.sendBroadcast(intent);
    

}   


/**
 * The lock is released before updateWidget, which takes it again by itself; save errors are
 * ignored so the widget refresh still runs.
 */
protected void onDestroy() {
    try {
	DataSet.lock.lock();
     Panel.saveYear(this.getApplicationContext());
	}catch(Exception e){
        }finally { 
		    DataSet.lock.unlock(); 
	} 	     
      
    updateWidget(this.getApplicationContext());
    if (DataSet.panel == panel) DataSet.panel = null;
    super.onDestroy();
    
   }	


/**
 * Starting a service that is already running only delivers another onStartCommand, which resets
 * its attempt counter and checks the date at once.
 */
protected void onResume() {
	super.onResume();
   
	Intent intent = new Intent(this, UpdateService.class);
	try{
	this.startService(intent);
	}catch(Exception e){}
	
    DataSet.country =getResources().getString(R.string.country);
    
    // Shows the panel again after onPause hid it, and publishes it again after another instance's onDestroy.
    DataSet.panel = panel;
    panel.setVisibility(SurfaceView.VISIBLE);
}    

/**
 * Uses the same save-then-refresh sequence as onDestroy, so the widget is updated as soon as the
 * activity leaves the foreground; the panel is then paused and hidden.
 */
protected void onPause() {
    try {
    	DataSet.lock.lock();
        Panel.saveYear(this.getApplicationContext());
    	}catch(Exception e){
        }finally { 
    	    DataSet.lock.unlock(); 
    	} 	     
          
    updateWidget(this.getApplicationContext());
    super.onPause();
    if(panel!=null)panel.pause();
    panel.setVisibility(SurfaceView.INVISIBLE);
    
}      

/**
 * Opens the store details page through ACTION_VIEW; if no activity can handle the URI, the
 * exception is swallowed.
 */
private void rate(){
	try{
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zaldelix.colordayswidget")));
    }catch(Exception e){
    }
    
	}

/**
 * Works like rate, but targets the paid package.
 */
private void noAds(){
	try{
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zaldelix.colordayswidgetplus")));
    }catch(Exception e){
    }
    
	}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu, menu);
    return true;
}

/**
 * Every item, known or not, is reported as handled.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item) { 
    if(item.getItemId()==R.id.help)
    {
       showHelp();	
    }else if(item.getItemId()==R.id.rate){	
	  rate();
    }else if(item.getItemId()==R.id.noads){
    	
      noAds();	
    }else if(item.getItemId()==R.id.settings){
    	
    try{ 
    settingsDlg.setListener(this);
    settingsDlg.show();
    }catch(Exception e){}
		
	}
return true;
}

void showWidgetInfo(){
	try{
	InstallDlg installDlg = new InstallDlg(this);
    installDlg.setListener(this);
    installDlg.show();
	}catch(Exception e){}
}
	
void showHelp(){
	final AlertDialog dlg= new AlertDialog.Builder(this).create();
	dlg.setTitle("Help");
	dlg.setMessage(getResources().getString(R.string.help));
	dlg.setIcon(android.R.drawable.ic_menu_help);
	// The listener is empty because AlertDialog buttons dismiss the dialog on their own.
	dlg.setButton("OK", 
			  new DialogInterface.OnClickListener ()
			  {
			      public void onClick(DialogInterface dialog, int which)
			      {
			          
			          
			      }
			  });
	dlg.show();
}
	

void showRateInfo(){

}

/**
 * Needs no work here; SettingsDlg has already saved the length before calling this.
 */
@Override
public void onClick() {
}

/**
 * Opens the same SettingsDlg instance the menu uses, registering this activity again as its
 * listener.
 */
@Override
public void onSettings() {
	try{ 
    settingsDlg.setListener(this);
    settingsDlg.show();
    }catch(Exception e){}
}

/**
 * Android calls this only for changes the activity declares it handles, and each such change
 * counts as a launch for both prompt counters.
 */
public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    Preferences.setLaunches(this, Preferences.getLaunches(this)+1);
	Preferences.setNewPaidLaunches(this, Preferences.getNewPaidLaunches(this)+1);
    
}

}
