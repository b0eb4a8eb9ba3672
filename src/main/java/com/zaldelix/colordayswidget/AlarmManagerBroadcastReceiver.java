package com.zaldelix.colordayswidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import java.util.Calendar;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver{
	
	private static Context context;
	private static float alpha = (float) (Math.PI/DataSet.period - Math.PI/2);
	private static int day = 1;
	static Bitmap bitmap;
	
	static void drawClocks(Context context,float Alpha,int day, int daysQoerman, int startSecondCircle, int endSecondCircle){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        int cf = Color.parseColor("#006633");
        paint.setColor(cf);
        if(Build.VERSION.SDK_INT<11){
			if((bitmap!=null)){
				bitmap.recycle();
			}
		}
		bitmap = Bitmap.createBitmap(105, 105, Bitmap.Config.ARGB_8888);
        Canvas canvasBitmap = new Canvas(bitmap);
        float gradus = 360f/DataSet.period;
        int qoermanDays;
        if(context!=null){
        	qoermanDays = Preferences.loadLength(context.getApplicationContext());
        }else{
        	qoermanDays = 7;
        }
        int afterQoerman = qoermanDays+1;
        int days23;
        int days24;
        if(DataSet.period>29){
        	days24 = 7+DataSet.period/2;
        }else{
        	days24 = 7+12;
        }
        days23=days24+1;
        		
        if(days24>DataSet.period){days24=DataSet.period;}
        if(afterQoerman>DataSet.period){afterQoerman = DataSet.period;}
        if(qoermanDays>DataSet.period){qoermanDays=DataSet.period;}
        
        paint.setColor(Color.BLACK);
        canvasBitmap.drawCircle(50f, 50f, 41f, paint);
        cf = Color.parseColor("#cc0000");
        paint.setColor(cf);
        paint.setShader(new LinearGradient(0,0,160,100,Color.parseColor("#cc0000"),Color.WHITE,Shader.TileMode.CLAMP));
        if(qoermanDays>3){
        	 canvasBitmap.drawArc(new RectF(10, 10, 90, 90), 270, gradus*(qoermanDays-3), false, paint);
        }else{
        	 canvasBitmap.drawArc(new RectF(10, 10, 90, 90), 270, gradus*qoermanDays, false, paint);
        }
        cf = Color.parseColor("#CC2200");
        paint.setColor(cf);
        paint.setShader(new LinearGradient(0,0,160,100,Color.parseColor("#CC2200"), Color.WHITE ,Shader.TileMode.CLAMP));
        if(qoermanDays>3){
        	 canvasBitmap.drawArc(new RectF(10, 10, 90, 90), (qoermanDays-3)*gradus+270, 2*gradus, false, paint);
        }
        cf = Color.parseColor("#CC3300");
        paint.setColor(cf);
        paint.setShader(new LinearGradient(0,0,150,100,Color.parseColor("#CC3300"), Color.WHITE ,Shader.TileMode.CLAMP));
        if(qoermanDays>3){
        	canvasBitmap.drawArc(new RectF(10, 10, 90, 90), (qoermanDays-1)*gradus+270, 1*gradus, false, paint);
        }
        cf = Color.parseColor("#9900FF");
        paint.setColor(cf);
        paint.setShader(new LinearGradient(0,0,150,100,Color.parseColor("#9900FF"), Color.WHITE ,Shader.TileMode.CLAMP));
        canvasBitmap.drawArc(new RectF(10, 10, 90, 90), qoermanDays*gradus+270, (days24-afterQoerman + 1)*gradus, false, paint);
        cf = Color.parseColor("#009933");
        paint.setColor(cf);
        paint.setShader(new LinearGradient(0,0,100,100,Color.parseColor("#009933"), Color.WHITE ,Shader.TileMode.CLAMP));
        if(days23<=DataSet.period)
        	canvasBitmap.drawArc(new RectF(10, 10, 90, 90), days24*gradus+270, (DataSet.period-days23+1)*gradus, false, paint);
        
        cf = Color.CYAN;
        LinearGradient grad = new LinearGradient(0,0,100,100,Color.CYAN, Color.WHITE ,Shader.TileMode.CLAMP);
        paint.setColor(cf);
        paint.setShader(null);
        
        // plain cyan arc of three days around the middle of the period
        canvasBitmap.drawArc(new RectF(10, 10, 90, 90), ((DataSet.period/2)-1 )*gradus+270, (2+1)*gradus, false, paint);
        
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.DKGRAY);
        // one tick line per day of the period
        for(float alpha2=(float) (- Math.PI/2); alpha2<=3*Math.PI/2; alpha2+=(2*Math.PI)/DataSet.period){
        	canvasBitmap.drawLine(50, 50, 50+(float)(50*Math.cos(alpha2)), 50+(float)(50*Math.sin(alpha2)), p);
        }
        
        p.setColor(Color.BLACK);
        canvasBitmap.drawCircle(50f, 50f, 31f, p);
        if((day>0)&&(day<=qoermanDays-3)){
        	p.setColor(Color.parseColor("#cc0000"));
        	cf = Color.parseColor("#cc0000");
        }else if((day>=qoermanDays-2)&&(day<=qoermanDays-1)){
        	p.setColor(Color.parseColor("#CC4400"));
        	cf = Color.parseColor("#CC4400");
        }else if((day==qoermanDays)){
        	p.setColor(Color.parseColor("#CC4400"));
        	cf = Color.parseColor("#CC4400");
        }else if((day>=afterQoerman)&&(day<=days24)){
        	p.setColor(Color.parseColor("#9900FF"));
        	cf = Color.parseColor("#9900FF");
        	if((day>=DataSet.period/2)&&(day<=DataSet.period/2+2)){
        		p.setColor(Color.parseColor("#71A6D2"));
        		cf = Color.parseColor("#71A6D2");
        	}
        }else{
        	p.setColor(Color.parseColor("#009933"));
        	cf = Color.parseColor("#009933");
        }
        
        Paint spare = new Paint();
        spare.setAntiAlias(true);
        canvasBitmap.drawCircle(50f, 50f, 28f, p);
        
        p.setColor(Color.BLUE);
        canvasBitmap.drawCircle(50f, 50f, 6f, p);
        
        	// hand with an arrow head
        	p.setColor(Color.BLUE);
        	p.setStrokeWidth(2);
        	canvasBitmap.drawLine(50, 50, 50+(float)(46*Math.cos(Alpha)),50+(float)(46*Math.sin(Alpha)), p);
        	p.setColor(Color.BLUE);
        	canvasBitmap.drawLine(50+(float)(46*Math.cos(Alpha)),50+(float)(46*Math.sin(Alpha)),
        			50+(float)(46*Math.cos(Alpha)-46*Math.cos(Alpha-0.05f)),50+(float)(46*Math.sin(Alpha)-46*Math.sin(Alpha-0.05f)), p);
        	canvasBitmap.drawLine(50+(float)(46*Math.cos(Alpha)),50+(float)(46*Math.sin(Alpha)),
        			50+(float)(46*Math.cos(Alpha)-46*Math.cos(Alpha+0.05f)),50+(float)(46*Math.sin(Alpha)-46*Math.sin(Alpha+0.05f)), p);
        double x = Math.cos(Alpha);
        double y = Math.sin(Alpha);
        p.setColor(Color.WHITE);
        p.setTextSize(26);
        Rect bounds = new Rect();
        String text = Integer.toString(day);
        p.getTextBounds(text, 0, 0+text.length(), bounds);
        canvasBitmap.drawText(day+"", 50-bounds.width()/2, 50+bounds.height()/2, p);

        Calendar c = Calendar.getInstance();
        int year=c.get(Calendar.YEAR);
			 int month=c.get(Calendar.MONTH);
			 int dayOfMonth=c.get(Calendar.DAY_OF_MONTH);
			 int hour=c.get(Calendar.HOUR_OF_DAY);
			 int minute=c.get(Calendar.MINUTE);
			 DataSet.Date date = new DataSet.Date(year,month,dayOfMonth);
        
        return;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmManagerBroadcastReceiver.context = context;
		return;
	}
}
