/*
 * Dialog titled from R.string.limited with a buy button that opens the store page of the extended
 * version and a close button; both dismiss it, and neither writes a preference.
 */
package com.zaldelix.colordayswidget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class PaidDlg extends Dialog implements android.view.View.OnClickListener
{
	private Button btn1,btn3;       
    private OkListener listener;
    private Context context;
    
    public PaidDlg(Context context)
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
			
		setContentView(R.layout.paid_dlg);
		
		btn1 = (Button)findViewById(R.id.buyBtn);
		btn3 = (Button)findViewById(R.id.close);
		
		btn1.setOnClickListener(this);
		btn3.setOnClickListener(this);
		
		setTitle(R.string.limited);
	}
	
	@Override
	public void onClick(View v) 
	{
		if (v.getId() == R.id.buyBtn)
		{
			rate();
		} 
		
		dismiss();
	}
	
	/**
	 * Opens the store's details page through an ACTION_VIEW intent, as NewPaidDlg does; any
	 * exception is ignored so the dialog still closes.
	 */
	private void rate()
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
