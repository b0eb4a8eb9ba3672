/*
 * Dialog titled from R.string.install_title with a do-not-show button and a close button; both
 * dismiss it, and the do-not-show button first records the choice through Preferences.
 */
package com.zaldelix.colordayswidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class InstallDlg extends Dialog implements android.view.View.OnClickListener
{
	private Button btn1, btn2;       
    private OkListener listener;
    /**
     * Constructor context, kept so onClick can reach its application context for Preferences.
     */
    private Context context;
    
    public InstallDlg(Context context)
    {
		super(context);
		this.context = context;
	};
	
	public void setListener(OkListener listener) 
	{
		this.listener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
			
		setContentView(R.layout.install_dlg);
		
		btn1 = (Button)findViewById(R.id.donotshow);
		btn2 = (Button)findViewById(R.id.close_install);
		
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		
		setTitle(R.string.install_title);
	}
	
	@Override
	public void onClick(View v) 
	{
		if (v.getId() == R.id.donotshow)
		{
			Preferences.setDoNotShowInstall(context.getApplicationContext(), true);
		} 
		dismiss();
	}
}
