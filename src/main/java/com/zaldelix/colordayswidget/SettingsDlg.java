/*
 * Lets the user pick a value from 3 to 10, one button per value, and highlights the current pick.
 * onCreate binds the buttons and preselects the stored value from Preferences.loadLength. Each
 * number button only calls setColors, which records the choice and repaints the buttons. OK saves
 * the choice with Preferences.setLength, notifies the OkListener if one is set, and dismisses the
 * dialog; Cancel dismisses without saving.
 */
package com.zaldelix.colordayswidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SettingsDlg extends Dialog implements android.view.View.OnClickListener{
private Button btn3;
private Button btn4;
private Button btn5;
private Button btn6;
private Button btn7;
private Button btn8;
private Button btn9;
private Button btn10;
private Button btn11;
private Button btn12;

/**
 * Application context taken in the constructor, used for all Preferences reads and writes.
 */
private Context context;


private OkListener listener;

public void setListener(OkListener listener){
	this.listener = listener;
}

private int choice;

/**
 * Every call resets all eight buttons to size 16 and the base background before marking the new
 * pick red. A value outside 3..10 leaves no button marked, yet it is still stored as choice and
 * would be saved on OK.
 */
void setColors(int i){
	choice = i;
	
	btn3.setTextSize(16);
	btn4.setTextSize(16);
	btn5.setTextSize(16);
	btn6.setTextSize(16);
	btn7.setTextSize(16);
	btn8.setTextSize(16);
	btn9.setTextSize(16);
	btn10.setTextSize(16);
	
	btn3.setBackgroundColor(Color.parseColor("#993333"));
	btn4.setBackgroundColor(Color.parseColor("#993333"));
	btn5.setBackgroundColor(Color.parseColor("#993333"));
	btn6.setBackgroundColor(Color.parseColor("#993333"));
	btn7.setBackgroundColor(Color.parseColor("#993333"));
	btn8.setBackgroundColor(Color.parseColor("#993333"));
	btn9.setBackgroundColor(Color.parseColor("#993333"));
	btn10.setBackgroundColor(Color.parseColor("#993333"));
	
	switch(choice){
	case 3:
		btn3.setBackgroundColor(Color.RED);
	break;
	case 4:
		btn4.setBackgroundColor(Color.RED);
	break;
	case 5:
		btn5.setBackgroundColor(Color.RED);
	break;
	case 6:
		btn6.setBackgroundColor(Color.RED);	
		break;
	case 7:
		btn7.setBackgroundColor(Color.RED);
	break;
	case 8:
		btn8.setBackgroundColor(Color.RED);
	break;
	case 9:
		btn9.setBackgroundColor(Color.RED);
	break;
	case 10:
		btn10.setBackgroundColor(Color.RED);
	break;
	
	}
}


public SettingsDlg(Context context) {
	super(context);
	this.context=context.getApplicationContext();
	
}

/**
 * The buttons must be looked up before setColors, which uses them. The stored length is applied
 * last, so a stored 7 opens with the seven button red.
 */
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.settings);
	
	int length = Preferences.loadLength(context);
	
	
	btn3 = (Button)findViewById(R.id.three);
	btn4 = (Button)findViewById(R.id.four);
	btn5 = (Button)findViewById(R.id.five);
	btn6 = (Button)findViewById(R.id.six);
	btn7 = (Button)findViewById(R.id.seven);
	btn8 = (Button)findViewById(R.id.eight);
	btn9 = (Button)findViewById(R.id.nign);
	btn10 = (Button)findViewById(R.id.ten);
	
	btn3.setOnClickListener(this);
	btn4.setOnClickListener(this);
	btn5.setOnClickListener(this);
	btn6.setOnClickListener(this);
	btn7.setOnClickListener(this);
	btn8.setOnClickListener(this);
	btn9.setOnClickListener(this);
	btn10.setOnClickListener(this);
	
	findViewById(R.id.ok).setOnClickListener(this);
	findViewById(R.id.cancel).setOnClickListener(this);
	
	setColors(length);
	setTitle(R.string.settings);
}

@Override
public void onClick(View v) {
if(v.getId() == R.id.three){
setColors(3);		
}else if(v.getId() == R.id.four){
setColors(4);		
}else if(v.getId() == R.id.five){
setColors(5);		
}else if(v.getId() == R.id.six){
setColors(6);		
}else if(v.getId() == R.id.seven){
setColors(7);
}else if(v.getId() == R.id.eight){
setColors(8);
}else if(v.getId() == R.id.nign){
setColors(9);
}else if(v.getId() == R.id.ten){
	setColors(10);
}else if(v.getId() == R.id.ok){
// choice is the loaded length unless a number button was pressed in the meantime.
Preferences.setLength(context, choice);
	
if(listener!=null)listener.onClick();
this.dismiss();
}else if(v.getId() == R.id.cancel){
this.dismiss();
}

}
}
