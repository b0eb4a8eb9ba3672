/*
 * Draws a 105×105 dial for one day of a period into the shared static `bitmap`. `drawClocks`
 * splits a ring into colored arcs, one day per `gradus` degrees. The arc ranges come from
 * `DataSet.period` and the length loaded from `Preferences`. It then adds day ticks and fills the
 * center with the color of the range holding `day`. Last it draws a hand at angle `Alpha` and the
 * day number. `onReceive` only stores the `Context` it gets in a static field.
 */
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

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver{
	
	private static Context context;
	private static float alpha = (float) (Math.PI/DataSet.period - Math.PI/2);
	private static int day = 1;
	static Bitmap bitmap;
	
	/**
	 * `Alpha` is in radians, measured clockwise from the positive x axis as `Canvas` draws. The
	 * ring's size and day ranges come from `DataSet.period`.
	 */
	static void drawClocks(Context context,float Alpha,int day, int period, int startSecondCircle, int endSecondCircle){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        int cf = Color.parseColor("#006633");
        paint.setColor(cf);
        // Before Honeycomb the old static bitmap is recycled before it is replaced, so an earlier
        // reference to it must not be drawn again.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			if((bitmap!=null)){
				bitmap.recycle();
			}
		}
		bitmap = Bitmap.createBitmap(105, 105, Bitmap.Config.ARGB_8888);
        Canvas canvasBitmap = new Canvas(bitmap);
        // Degrees of arc per day; for a period of 28 this is about 12.86.
        float gradus = 360f/DataSet.period;
        int mensDays;
        // Without a context the length falls back to 7 days.
        if(context!=null){
        	mensDays = Preferences.loadLength(context.getApplicationContext());
        }else{
        	mensDays = 7;
        }
        int afterMens = mensDays+1;
        int firstInfertile;
        int lastFertile;
        // For a period of 28, `lastFertile` is 19 and `firstInfertile` is 20. For a period of 32
        // they are 23 and 24.
        if(DataSet.period>29){
        	lastFertile = 7+DataSet.period/2;
        }else{
        	lastFertile = 7+12;
        }
        firstInfertile=lastFertile+1;
        		
        // These clamps keep the arcs inside one turn for short periods. For a period of 15,
        // `lastFertile` becomes 15, and the green arc below is then skipped because
        // `firstInfertile` is 20.
        if(lastFertile>DataSet.period){lastFertile=DataSet.period;}
        if(afterMens>DataSet.period){afterMens = DataSet.period;}
        if(mensDays>DataSet.period){mensDays=DataSet.period;}
        
        paint.setColor(Color.BLACK);
        canvasBitmap.drawCircle(50f, 50f, 41f, paint);
        cf = Color.parseColor("#cc0000");
        paint.setColor(cf);
        paint.setShader(new LinearGradient(0,0,160,100,Color.parseColor("#cc0000"),Color.WHITE,Shader.TileMode.CLAMP));
        // Arcs start at 270°, the top of the dial, and run clockwise. With `mensDays` 5 and a
        // period of 28, the arcs cover 2, 2 and 1 days. After them come 14 purple days from
        // 5·`gradus` and 9 green days from 19·`gradus`, 28 days in all.
        if(mensDays>3){
        	 canvasBitmap.drawArc(new RectF(10, 10, 90, 90), 270, gradus*(mensDays-3), false, paint);
        }else{
        	 canvasBitmap.drawArc(new RectF(10, 10, 90, 90), 270, gradus*mensDays, false, paint);
        }
        cf = Color.parseColor("#CC2200");
        paint.setColor(cf);
        paint.setShader(new LinearGradient(0,0,160,100,Color.parseColor("#CC2200"), Color.WHITE ,Shader.TileMode.CLAMP));
        if(mensDays>3){
        	 canvasBitmap.drawArc(new RectF(10, 10, 90, 90), (mensDays-3)*gradus+270, 2*gradus, false, paint);
        }
        cf = Color.parseColor("#CC3300");
        paint.setColor(cf);
        paint.setShader(new LinearGradient(0,0,150,100,Color.parseColor("#CC3300"), Color.WHITE ,Shader.TileMode.CLAMP));
        if(mensDays>3){
        	canvasBitmap.drawArc(new RectF(10, 10, 90, 90), (mensDays-1)*gradus+270, 1*gradus, false, paint);
        }
        cf = Color.parseColor("#9900FF");
        paint.setColor(cf);
        paint.setShader(new LinearGradient(0,0,150,100,Color.parseColor("#9900FF"), Color.WHITE ,Shader.TileMode.CLAMP));
        canvasBitmap.drawArc(new RectF(10, 10, 90, 90), mensDays*gradus+270, (lastFertile-afterMens + 1)*gradus, false, paint);
        cf = Color.parseColor("#009933");
        paint.setColor(cf);
        paint.setShader(new LinearGradient(0,0,100,100,Color.parseColor("#009933"), Color.WHITE ,Shader.TileMode.CLAMP));
        if(firstInfertile<=DataSet.period)
        	canvasBitmap.drawArc(new RectF(10, 10, 90, 90), lastFertile*gradus+270, (DataSet.period-firstInfertile+1)*gradus, false, paint);
        
        cf = Color.CYAN;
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
        
        // Ticks run from the center outward, and this disk hides their inner part, so only the
        // short marks across the ring stay visible.
        p.setColor(Color.BLACK);
        canvasBitmap.drawCircle(50f, 50f, 31f, p);
        // Picks the center color from the range that holds `day`. Days outside every listed range,
        // including 0, fall through to green.
        if((day>0)&&(day<=mensDays-3)){
        	p.setColor(Color.parseColor("#cc0000"));
        	cf = Color.parseColor("#cc0000");
        }else if((day>=mensDays-2)&&(day<=mensDays-1)){
        	p.setColor(Color.parseColor("#CC4400"));
        	cf = Color.parseColor("#CC4400");
        }else if((day==mensDays)){
        	p.setColor(Color.parseColor("#CC4400"));
        	cf = Color.parseColor("#CC4400");
        }else if((day>=afterMens)&&(day<=lastFertile)){
        	p.setColor(Color.parseColor("#9900FF"));
        	cf = Color.parseColor("#9900FF");
        	// Inside the purple range, days `period/2` to `period/2+2` get light blue instead; for
        	// a period of 28 these are days 14 to 16.
        	if((day>=DataSet.period/2)&&(day<=DataSet.period/2+2)){
        		p.setColor(Color.parseColor("#71A6D2"));
        		cf = Color.parseColor("#71A6D2");
        	}
        }else{
        	p.setColor(Color.parseColor("#009933"));
        	cf = Color.parseColor("#009933");
        }
        
        canvasBitmap.drawCircle(50f, 50f, 28f, p);
        
        p.setColor(Color.BLUE);
        canvasBitmap.drawCircle(50f, 50f, 6f, p);
        
        	// hand with an arrow head
        	p.setColor(Color.BLUE);
        	p.setStrokeWidth(2);
        	canvasBitmap.drawLine(50, 50, 50+(float)(46*Math.cos(Alpha)),50+(float)(46*Math.sin(Alpha)), p);
        	p.setColor(Color.BLUE);
        	// Both barbs start at the hand's tip. Each is offset by the chord between the tip and
        	// a point 0.05 rad to one side, which makes a short arrow head.
        	canvasBitmap.drawLine(50+(float)(46*Math.cos(Alpha)),50+(float)(46*Math.sin(Alpha)),
        			50+(float)(46*Math.cos(Alpha)-46*Math.cos(Alpha-0.05f)),50+(float)(46*Math.sin(Alpha)-46*Math.sin(Alpha-0.05f)), p);
        	canvasBitmap.drawLine(50+(float)(46*Math.cos(Alpha)),50+(float)(46*Math.sin(Alpha)),
        			50+(float)(46*Math.cos(Alpha)-46*Math.cos(Alpha+0.05f)),50+(float)(46*Math.sin(Alpha)-46*Math.sin(Alpha+0.05f)), p);
        p.setColor(Color.WHITE);
        p.setTextSize(26);
        Rect bounds = new Rect();
        String text = Integer.toString(day);
        p.getTextBounds(text, 0, 0+text.length(), bounds);
        // The text is centered on (50,50): x is moved back by half its width, and the baseline is
        // moved down by half its height.
        canvasBitmap.drawText(day+"", 50-bounds.width()/2, 50+bounds.height()/2, p);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// This only stores the latest context; nothing is drawn here.
		AlarmManagerBroadcastReceiver.context = context;
	}
}
