/*
 * Dialog offering an extended version with buy, remind-me-later and no-thanks buttons. Buy and
 * no-thanks store a do-not-show preference, and buy also opens the store page; remind-me-later
 * only dismisses and leaves the preference unset.
 */
package com.zaldelix.colordayswidget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class NewPaidDlg extends Dialog implements android.view.View.OnClickListener
{
	private Button btn1, btn2, btn3;       
    private OkListener listener;
    private Context context;
    
    public NewPaidDlg(Context context)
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
			
		setContentView(R.layout.new_paid_dlg);
		
		btn1 = (Button)findViewById(R.id.buyBtnPaid);
		btn2 = (Button)findViewById(R.id.remindMeLaterPaid);
		btn3 = (Button)findViewById(R.id.NoThanksPaid);
		
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		
		setTitle(R.string.extended);
		
		// Touching outside closes it too, like remind-me-later, without writing the preference.
		setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void onClick(View v) 
	{
		if (v.getId() == R.id.buyBtnPaid)
		{
			Preferences.setDoNotShowNewPaid(context.getApplicationContext(), true);
			downloadPlus();
		} 
		else if (v.getId() == R.id.NoThanksPaid)
		{
			Preferences.setDoNotShowNewPaid(context.getApplicationContext(), true);
		}	
		dismiss();
	}
	
	/**
	 * Opens the store's details page through an ACTION_VIEW intent; any exception, such as no app
	 * handling the market: scheme, is ignored so onClick still dismisses.
	 */
	private void downloadPlus()
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.zaldelix.colordayswidgetplus"));
			context.startActivity(intent);
		} 
		catch (Exception ex)
		{}
	}
}
