/*
 * Shows an information message in a dialog-style activity that closes on its button or on a touch
 * outside its window. onCreate requests the left-icon feature before setContentView, then sets
 * flags so touches outside the window reach onTouchEvent.
 */
package com.zaldelix.colordayswidget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class WidgetDlgActivity extends Activity{

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.dlg_layout);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
        // NOT_TOUCH_MODAL lets outside touches go to the windows behind, while WATCH_OUTSIDE_TOUCH
        // still reports them here as ACTION_OUTSIDE.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,  WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setTitle("Color Days Widget");
        
        // Colours the title bar through the parent of the system title view; if the theme has no
        // such view, the default colour stays.
        View root = getWindow().findViewById( android.R.id.title );
        ViewParent vp;
        if ( root != null && ( vp = root.getParent() ) != null && vp instanceof View )
        {
            ((View)vp).setBackgroundColor( Color.parseColor("#003399") );
        }
        
        Button btn = (Button)findViewById(R.id.btn);
        TextView txt = (TextView)findViewById(R.id.text);
        
        txt.setTextColor(Color.parseColor("#333333"));
        txt.setText(getResources().getString(R.string.info));
        
        
        btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			finish();	
			}
			});
    }

 /**
  * An outside touch closes the activity and consumes the event, and every other event goes to the
  * default handling.
  */
 public boolean onTouchEvent(MotionEvent event) {
     if(MotionEvent.ACTION_OUTSIDE==event.getAction()){
         finish();
         return true;
     }
     return super.onTouchEvent(event);
 }	
    
}
