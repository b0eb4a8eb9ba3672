package com.zaldelix.colordayswidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.zaldelix.colordayswidget.DataSet.Date;

import java.util.Calendar;

//-------------------------------------------------------------------
public class Panel extends SurfaceView implements SurfaceHolder.Callback {
   
   //-------------------------------------------------------------------
   public WindowManager wm=null;
   
   /**
    * Callback for the settings area. mHandler calls onSettings for message 0, and doDraw posts
    * that message only once this field has been set through setSettingsListener.
    */
   private SettingsListener settingsListener;
   
   //-------------------------------------------------------------------
   private CanvasThread canvasthread;



   //-------------------------------------------------------------------
   public DayDialog dayDialog;
   //-------------------------------------------------------------------
   static public String[] monthes = { "January", "February", "March", "April", "May", "June",
                                      "July", "August", "September", "October", "November", "December" };
   
   //-------------------------------------------------------------------
   static public String[] monthes_ru = { "Январь", "Февраль", "Март", "Апрель", "Май", "Июнь",
                                         "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь" };
   
   //-------------------------------------------------------------------
   static public String[] monthes_de = { "Januar", "Februar", "Marz", "April", "Mai", "Juni",
                                         "Juli", "August", "September", "Oktober", "November", "Dezember" };
   
   //-------------------------------------------------------------------
   static public String[] monthes_es = { "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
                                         "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Deciembre" };
    
   //-------------------------------------------------------------------
   static public String[] monthes_fr = { "Janvier", "Fevrier", "Mars", "Avril", "Mai", "Juin",
                                         "Juillet", "Aout", "Septembre", "Octobre", "Novembre", "Decembre" };
   
   //-------------------------------------------------------------------
   static public String[] monthes_it = { "Gennaio", "Febbraio", "Marzo", "Aprile", "Maggio", "Giugnio",
                                         "Luglio", "Agosto", "Settembre", "Ottobre", "Novembre", "Dicembre" };
   
   //-------------------------------------------------------------------
   static public String[] monthes_sv = { "Januari", "Februari", "Mars", "April", "Maj", "Juni", 
                                         "Juli", "Augusti", "September", "Oktober", "November", "December" };
    
   //-------------------------------------------------------------------
   static public String[] monthes_pl = { "Styczen", "Luty", "Marcek", "Kwicien", "Maj", "Czerwiec", 
                                         "Lipiec", "Sierpien", "Wrzesien", "Pazdziernik", "Listopad", "Grudzien" };              
   
   
   
   //-------------------------------------------------------------------
   static public String[] monthes_da = { "Januar", "Februar", "Marts", "April", "Maj", "Juni", 
                                         "Juli", "August", "September", "Oktober", "November", "December" };              
    
   
   
   //-------------------------------------------------------------------
   static public String[] monthes_nl = { "Januari", "Februari", "Maart", "April", "Mei", "Juni", 
                                         "Juli", "Augustus", "September", "Oktober", "November", "December" };
   
   //-------------------------------------------------------------------
   static public String[] week = { "Su ", "Mo ", "Tu ", "We ", "Th ", "Fr ", "Sa " };
   //-------------------------------------------------------------------
   static public String[] week_ru = { "Вс ", "Пн ", "Вт ", "Ср ", "Чт ", "Пт ", "Сб " };
   //-------------------------------------------------------------------
   static public String[] week_de = { "So ", "Mo ", "Di ", "Mi ", "Do ", "Fr ", "Sa " };
   //-------------------------------------------------------------------
   static public String[] week_es = { "Do ", "Lu ", "Ma ", "Mi ", "Ju ", "Vi ", "Sa " };
   //-------------------------------------------------------------------
   static public String[] week_fr = { "Di ", "Lu ", "Ma ", "Me ", "Je ", "Ve ", "Sa " };
   //-------------------------------------------------------------------
   static public String[] week_it = { "Do ", "Lu ", "Ma ", "Me ", "Gi ", "Ve ", "Sa " };
   //-------------------------------------------------------------------
   static public String[] week_sv = { "So ", "Ma ", "Ti ", "On ", "To ", "Fr ", "Lo " };
   //-------------------------------------------------------------------
   static public String[] week_pl = { "Ni ", "Po ", "Wt ", "Sr ", "Cz ", "Pi ", "So " }; 
   //-------------------------------------------------------------------
   static public String[] week_da = { "So ", "Ma ", "Ti ", "On ", "To ", "Fr ", "Lo " };
   //-------------------------------------------------------------------
   static public String[] week_nl = { "Zo ", "Ma ", "Di ", "Wo ", "Do ", "Vr ", "Za " }; 
   
   
   //-------------------------------------------------------------------
   static public String[] intervals = { "Menstruation Infertile", "Fertile", "Infertile"};
   //-------------------------------------------------------------------
   static public String[] intervals_ru = { "Менструация", "Опасные", "Безопасные"};
   //-------------------------------------------------------------------
   static public String[] intervals_da = { "Menstruation", "Frugtbar", "Ufrugtbar"};
   //-------------------------------------------------------------------
   static public String[] intervals_de = { "Menstruation", "Fruchtbar", "Unfruchtbar"};
   //-------------------------------------------------------------------
   static public String[] intervals_es = { "Menstruacion", "Fertil", "Esteril"};
   //-------------------------------------------------------------------
   static public String[] intervals_fr = { "Menstruation", "Fertile", "Infertile"};
   //-------------------------------------------------------------------
   static public String[] intervals_it = { "Mestruazione", "Fertile", "Sterile"};
   //-------------------------------------------------------------------
   static public String[] intervals_nl = { "Menstruatie", "Vruchtbaar", "Onvruchtbaar"};
   //-------------------------------------------------------------------
   static public String[] intervals_pl = { "Miesiaczka", "Plodny", "Bezplodny"};
   //-------------------------------------------------------------------
   static public String[] intervals_sv = { "Menstruation", "Fertil", "Infertil"};
   
   
   //-------------------------------------------------------------------
   static String period_ru = "Период";
   //-------------------------------------------------------------------
   static String period_ua = "Период";
   //-------------------------------------------------------------------
   static String period_en = "Period";
   //-------------------------------------------------------------------
   static String period_da = "Periode";
   //-------------------------------------------------------------------
   static String period_de = "Periode";
   //-------------------------------------------------------------------
   static String period_es = "Periodo";
   //-------------------------------------------------------------------
   static String period_fr = "Periode";
   //-------------------------------------------------------------------
   static String period_it = "Periodo";
   //-------------------------------------------------------------------
   static String period_nl = "Periode";
   //-------------------------------------------------------------------
   static String period_pl = "Period";
   //-------------------------------------------------------------------
   static String period_sv = "Period";
   
   
   
   
   
   //-------------------------------------------------------------------
   static public int[] durations2012 = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
   //-------------------------------------------------------------------
   static public int[] durations2013 = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
   //-------------------------------------------------------------------
   static public int[] durations2014 = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
   //-------------------------------------------------------------------
   static public int[] durations2015 = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };   
   //-------------------------------------------------------------------
   static public int[] durations2016 = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
   //-------------------------------------------------------------------
   static public int[] durations2017 = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };   
   //-------------------------------------------------------------------
   static public int[] durations2018 = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };  
   //-------------------------------------------------------------------
   static public int[] durations2019 = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
   //-------------------------------------------------------------------
   static public int[] durations2020 = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
   //-------------------------------------------------------------------
   static int month = 0;
   //-------------------------------------------------------------------
   int year = 2012;
   //-------------------------------------------------------------------
   public int[] starts2012 = { 1, 4, 5, 1, 3, 6, 1, 4, 7, 2, 5, 7 };
   //-------------------------------------------------------------------
   public int[] starts2013 = { 3, 6, 6, 2, 4, 7, 2, 5, 1, 3, 6, 1 };
   //-------------------------------------------------------------------
   public int[] starts2014 = { 4, 7, 7, 3, 5, 1, 3, 6, 2, 4, 7, 2 };
   //-------------------------------------------------------------------
   public int[] starts2015 = { 5, 1, 1, 4, 6, 2, 4, 7, 3, 5, 1, 3 };
   //-------------------------------------------------------------------
   public int[] starts2016 = { 6, 2, 3, 6, 1, 4, 6, 2, 5, 7, 3, 5 };
   //-------------------------------------------------------------------
   public int[] starts2017 = { 1, 4, 4, 7, 2, 5, 7, 3, 6, 1, 4, 6 };
   //-------------------------------------------------------------------
   public int[] starts2018 = { 2, 5, 5, 1, 3, 6, 1, 4, 7, 2, 5, 7 };
   //-------------------------------------------------------------------
   public int[] starts2019 = { 3, 6, 6, 2, 4, 7, 2, 5, 1, 3, 6, 1 };
   //-------------------------------------------------------------------
   public int[] starts2020 = { 4, 7, 1, 4, 6, 2, 4, 7, 3, 5, 1, 3 };
   //-------------------------------------------------------------------
   Canvas canvas = null;
   //-------------------------------------------------------------------
   int period = 28;
   //-------------------------------------------------------------------
   Rect bounds = new Rect();
   
   
//-------------------------------------------------------------------
   Handler mHandler = new Handler() {
      // The default Handler constructor binds to the Looper of the thread that builds the Panel.
      // Message 0 (settings tap) and message 1 (any finger release), both posted from doDraw, are
      // therefore handled there rather than on the drawing thread.
      public void handleMessage(Message msg) {
         if ( msg.what == 0 ) {
            settingsListener.onSettings();
         }
         if ( msg.what == 1 ) {
            // touched_x and touched_y are read when the message is handled, not when it was
            // posted, so a newer touch arriving in between decides which cell is looked up. The
            // returned value is ignored.
            getDayClicked( touched_x, touched_y );
         }
      }
   };
   
   //-------------------------------------------------------------------
   boolean vertical = true;
   /**
    * leftDown and rightDown only tint an arrow blue while a finger is on it. leftUp and rightUp
    * are pending month steps that the next drawLeftArrow or drawRightArrow call applies and then
    * clears.
    */
   boolean leftDown = false;
   boolean leftUp = false;
   boolean rightDown = false;
   boolean rightUp = false;
   

   //-------------------------------------------------------------------
   public Panel(Context context) {
      super(context);
      
      // Registering the callback is what lets surfaceCreated start the drawing thread and
      // surfaceDestroyed stop it; without it nothing is ever drawn.
      getHolder().addCallback(this);


      
      Calendar c = Calendar.getInstance();
      
      // month is static, so constructing any Panel moves every instance back to the current month,
      // while year is kept per instance.
      month = c.get(Calendar.MONTH); 
      year = c.get(Calendar.YEAR);
      
      // One dialog is created per panel and reused by every getDayClicked call, which only sets
      // its date and label before showing it.
      dayDialog = new DayDialog(getContext());
   }

   //-------------------------------------------------------------------
   public Panel(Context context, AttributeSet attrs) {
      super(context, attrs);
      
      getHolder().addCallback(this);
      
      
      // Setting a click listener, even one with an empty body, makes the view clickable, which
      // affects how super.onTouchEvent treats the events passed on from onTouchEvent.
      setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            
         }
      });
      

      Calendar c = Calendar.getInstance();
      
      
      
      month = c.get(Calendar.MONTH);
      year = c.get(Calendar.YEAR);
      
      
      
      dayDialog = new DayDialog(getContext());
   }
   
   
   public void setSettingsListener(SettingsListener listener) {
       this.settingsListener = listener;
   }


   //-------------------------------------------------------------------
   float H( float h ) {
      // Converts a height given in a fixed reference layout (948 units tall in portrait, 524 in
      // landscape) into pixels of the current canvas. Example: on a 1200 by 1896 portrait canvas,
      // H(100) is 1896 / 9.48 = 200. Before doDraw first stores a canvas it returns 0, which
      // collapses every scaled offset.
      if ( canvas == null ) return 0;
      float sh = canvas.getHeight();
      float sw = canvas.getWidth();
      if ( sh > sw ) {
         return sh / (948.0f / h);
      }
      return sh / (524.0f / h);
   }

   //-------------------------------------------------------------------
   float W( float w ) {
      // Width counterpart of H, with a reference width of 600 in portrait and 1024 in landscape;
      // on a 1200 pixel wide portrait canvas, W(20) is 1200 / 30 = 40. Orientation comes from the
      // canvas shape, so a square canvas counts as landscape.
      if ( canvas == null ) return 0;
      float sh = canvas.getHeight();
      float sw = canvas.getWidth();
      if ( sh > sw ) {
         return sw / (600.0f / w);
      }
      return sw / (1024.0f / w);
   }

   //-------------------------------------------------------------------
   void drawSplitLine( Canvas canvas ) {
      if ( canvas == null ) return;
      int w = canvas.getWidth();
      int h = canvas.getHeight();
      Paint p = new Paint();
      p.setColor(Color.WHITE);
      
      
      
      // The white line sits H(100) above the bottom edge, the same boundary doDraw's minus and
      // plus hit tests use: only taps below it can change the period.
      canvas.drawLine(0, h-H(100), w, h-H(100), p);
   }
   
   //-------------------------------------------------------------------
   void drawPeriod( Canvas canvas ) {
      if ( canvas == null ) return;
      
      int w = canvas.getWidth();
      int h = canvas.getHeight();
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      
      
      p.setTextSize(H(32));
      p.setColor(Color.WHITE);
      
      Rect r = new Rect();
      
      // Fallback label for a country code that matches none of the tests below; each test
      // overwrites it, so only the matching code decides the text.
      String text = "Period ";
      
      if( DataSet.country.equals( "en")  )
         text = period_en;
      if( DataSet.country.equals( "da")  )
         text = period_da;
      if( DataSet.country.equals( "de")  )
         text = period_de;  
      if( DataSet.country.equals( "es")  )
         text = period_es;
      if( DataSet.country.equals( "fr")  )
         text = period_fr;  
      if( DataSet.country.equals( "it")  )
         text = period_it;
      if( DataSet.country.equals( "nl")  )
         text = period_nl;  
      if( DataSet.country.equals( "pl")  )
         text = period_pl;
      if( DataSet.country.equals( "ru")  )
         text = period_ru;  
      if( DataSet.country.equals( "sv")  )
         text = period_sv;         
      
      
      p.getTextBounds(text, 0, text.length(), r);
            
      // The label is centred at one fifth of the width and the number at three fifths, leaving 2/5
      // and 4/5 for the minus and plus signs; doDraw's hit areas assume these positions.
      canvas.drawText(text, w/5 - r.width()/2, h-H(50), p);
          
      
      
      // DataSet.period is the value the minus and plus areas edit, so the number shown reflects
      // every tap from the next frame on.
      String text_period = Integer.toString( DataSet.period );
      
      p.getTextBounds(text_period, 0, text_period.length(), r);
      
      canvas.drawText(text_period, 3*w/5 - r.width()/2, h-H(50), p);

   }

   //-------------------------------------------------------------------
   void drawSettings( Canvas canvas ) {
      if ( canvas == null ) return;
      int w = canvas.getWidth();
      int h = canvas.getHeight();      
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            
      p.setTextSize(H(22));
      p.setColor(Color.GRAY);
      
      Rect r = new Rect();
      
      // The label is right-aligned W(30) from the edge with its baseline H(15) above the bottom.
      // doDraw measures the same resource string at the same text size to size the settings tap
      // area.
      String text = getResources().getString(R.string.settings);      
            
      p.getTextBounds(text, 0, text.length(), r);
      
      canvas.drawText(text, w - r.width() - W(30), h - H(15), p);
   }

   //-------------------------------------------------------------------
   void drawMinus( Canvas canvas ) {
      if ( canvas == null ) return;
      int w = canvas.getWidth();
      int h = canvas.getHeight();
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      
      p.setTextSize(H(42));
      p.setColor(Color.WHITE);
      
      // The sign's left edge is at 2w/5, but doDraw accepts minus taps anywhere from 2w/5 - w/10
      // to 3w/5, a band much wider than the glyph.
      canvas.drawText("-", 2*w/5, h-H(50), p);
      
   }
 
   //-------------------------------------------------------------------
   void drawPlus( Canvas canvas ) {
      if ( canvas == null ) return;
      int w = canvas.getWidth();
      int h = canvas.getHeight();
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      
      p.setTextSize(H(42));
      p.setColor(Color.WHITE);
       
      // Plus is drawn at 4w/5. Its tap band starts at 4w/5 - w/10 and has no right limit, so it
      // runs to the edge except where the settings area takes precedence.
      canvas.drawText("+", 4*w/5, h-H(50), p);
   }
   
   
   //-------------------------------------------------------------------
   public void doDraw(Canvas canvas) {
      // The canvas must be stored before any H or W call, because both return 0 while this field
      // is null and every hit test below depends on them.
      this.canvas = canvas;
      
      if ( canvas == null ) return;
      
      // w and h are kept in fields because getDayClicked, run later from mHandler, rebuilds the
      // grid geometry from them without a canvas of its own.
      w = canvas.getWidth();
      h = canvas.getHeight();
      
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      
      p.setTextSize(H(22));
      p.setColor(Color.WHITE);
      
      String st = getResources().getString(R.string.settings);
      
      // bounds is measured at the size drawSettings uses (H(22)), so the settings hit area grows
      // with the width of the translated label.
      p.getTextBounds(st, 0, st.length(), bounds);
      
      
      // Each touch event is handled at most once: this block runs only when onTouchEvent has set a
      // flag, and clears both flags at its end, so frames drawn between two events do nothing
      // here.
      if ( touched || untouched ) {
         float tx = touched_x;
         float ty = touched_y;
      
         // A release cancels the pressed tint on both arrows, even when the finger is lifted
         // somewhere else.
         if ( untouched ) {
            if ( leftDown ) leftDown = false;
            if ( rightDown ) rightDown = false;
         }
      
         w = canvas.getWidth();
         h = canvas.getHeight();
      
         // arrow hit tests
         if ( (tx >= W(20) && tx <= W(100)) && (ty >= H(30) && ty <= H(90)) ) {
            // The box W(20) to W(100) by H(30) to H(90) matches the triangle drawn by
            // drawLeftArrow. Pressing inside it only tints the arrow; releasing inside it queues a
            // month step.
            if ( touched ) leftDown = true;
            if ( untouched ) {
               // The month changes later in this frame inside drawLeftArrow, which
               // drawMonthTitleLoc calls after drawMonth and after the title text. The new month
               // therefore appears from the next frame on.
               leftUp = true;
            }
         }

         if ( (tx >= w-W(100) && tx <= w-W(20)) && (ty >= H(30) && ty <= H(90)) ) {
            // Mirror of the left arrow box, measured from the right edge.
            if ( touched ) rightDown = true;
            if ( untouched ) {
               rightUp = true;
            }
         }
      
         // Every release posts message 1, including releases on the arrows or the buttons;
         // getDayClicked opens the dialog only when the point falls inside a grid cell.
         if(untouched)
            mHandler.sendEmptyMessage(1);
      
      
         w = canvas.getWidth();
         h = canvas.getHeight();
      
         // minus button
         if (tx >= 2*w/5 - w/10 && tx <= 3*w/5 &&
                 ty >= h - H(100) && 
               untouched &&
               DataSet.period > 1 && h !=0 && w !=0 && DataSet.period >= 21) {
               
            // The lower limit comes from the period >= 21 test: a tap at 21 gives 20, after which
            // further minus taps are ignored.
            DataSet.period--;
            
            // updateCalendar reads DataSet.starts entries, so it is skipped until at least one
            // start exists; otherwise the new period is used to rebuild from the start on or
            // before today.
            if(DataSet.starts.size() > 0) updateCalendar( DataSet.period );
            
            // Resetting the cache forces computeDay to look up each cell's start again, since
            // updateCalendar may have removed the start the cached index pointed to.
            DataSet.lastIndex = -1;
         }
      
            
         // The settings area is the bottom H(25) strip, reaching from W(60) left of the label to
         // the right edge. It is tested before plus because it overlaps the plus band, and the
         // else keeps one release from doing both.
         if(tx >= w-bounds.width()-W(60) &&
               ty >= h-H(25)) {
            // Message 0 is posted only once a listener exists, so taps made before
            // setSettingsListener are dropped instead of reaching a null listener on the handler
            // thread.
            if(untouched && h != 0 && w != 0 && settingsListener != null) {
               mHandler.sendEmptyMessage(0);
            }
         }
         else {
            // plus button
            if (tx >= 4*w/5 - w/10 &&
                  ty >= h - H(100)  && untouched && h !=0 && w !=0 && DataSet.period <= 45 ) {
               // Upper limit: increments happen while the period is at most 45, so 46 is the
               // largest value reachable by tapping.
               DataSet.period++;
         
               if(DataSet.starts.size() > 0) updateCalendar( DataSet.period );
            
               DataSet.lastIndex = -1;
            }
         }
            
      
 
         touched = false;
         untouched = false;
      }
      

      // The grid goes first because it paints a black rectangle from H(20) down to the bottom of
      // the canvas; the title, controls and legend drawn after it sit on top of that.
      drawMonth(canvas, 31);
      
      drawMonthTitleLoc(canvas);
      
      drawSplitLine( canvas );
      drawPeriod( canvas );
      drawSettings( canvas );
      drawMinus( canvas );
      drawPlus( canvas );
      drawThreeBars( canvas);
   };
   
   //-------------------------------------------------------------------
   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      // A fresh thread is created on every surfaceCreated, because a Java Thread that has finished
      // cannot be started again. The thread receives the holder and this panel.
      canvasthread = new CanvasThread(getHolder(), this);
      canvasthread.setRunning(true);
      canvasthread.start();
   }

   //-------------------------------------------------------------------
   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
      boolean retry = true;
      // setRunning(false) comes before join so the thread's loop can end. join is retried after
      // interrupts, so this callback returns only once the thread has stopped.
      canvasthread.setRunning(false);
      while (retry) {
         try {
            canvasthread.join();
            retry = false;
         } catch (InterruptedException e) {
            // we will try it again and again...
         }
      }
   }
   
   //-------------------------------------------------------------------
   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width,
         int height) {
   }
   
   //-------------------------------------------------------------------
   void drawLeftArrow( Canvas canvas ) {
      if ( canvas == null ) return;
      int w = canvas.getWidth();
      int h = canvas.getHeight();
      
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      p.setColor(Color.WHITE);
      if ( leftDown ) p.setColor(Color.BLUE);
      if ( leftUp ) {
         // January steps back to December of the previous year, except in 2012, the first year
         // with tables, where a left tap on January leaves the month unchanged.
         if ( month == 0 ) {
            if ( year != 2012 ) {
               month = 11;
               year--;
            }
         }
         else {
            month--;
         }
         // Both flags are cleared here so one release moves exactly one month.
         leftUp = false;
         leftDown = false;
      }
      Path p1 = new Path();
      p1.moveTo(W(100), H(90));
      p1.lineTo(W(100), H(30));
      p1.lineTo(W(20), H(60));
      p1.lineTo(W(100), H(90));
      canvas.drawPath(p1, p);
   }
   
   //-------------------------------------------------------------------
   void drawRightArrow( Canvas canvas ) {
      if ( canvas == null ) return;
      int w = canvas.getWidth();
      int h = canvas.getHeight();
      
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      p.setColor(Color.WHITE);
      if ( rightDown ) p.setColor(Color.BLUE);
      if ( rightUp ) {
         // December steps forward to January of the next year, with no upper year limit.
         if ( month == 11 ) {
            month = 0;
            year++;
         }
         else {
            month++;
         }
         rightUp = false;
         rightDown = false;
      }
      Path p1 = new Path();
      p1.moveTo(w-W(100), H(90));
      p1.lineTo(w-W(100), H(30));
      p1.lineTo(w-W(20), H(60));
      p1.lineTo(w-W(100), H(90));
      canvas.drawPath(p1, p);
   }
   
   //-------------------------------------------------------------------
   void drawMonthTitle( Canvas canvas ) {
      if ( canvas == null ) return;
      int w = canvas.getWidth();
      int h = canvas.getHeight();
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
      p1.setTextSize(H(42));
      p1.setColor(Color.WHITE);
      // Builds the title from the English month names only; drawMonthTitleLoc is the variant that
      // picks names by DataSet.country.
      String s1 = monthes[month]+" "+Integer.toString(year);
      Rect r = new Rect();
      p1.getTextBounds(s1, 0, s1.length(), r);
      canvas.drawText(s1, w/2-r.width()/2, H(50) + r.height()/2, p1);
      
      drawLeftArrow( canvas );
      drawRightArrow( canvas );
      
      p1.setTextSize(H(28));
      String s = "Sun";
      p1.getTextBounds(s, 0, 3, r);
      // ww is half a cell width: the canvas width less W(20), split into 14. Label k is therefore
      // centred at W(10) + (2k+1)·ww, the middle of column k. Example: w = 1200 and W(20) = 40
      // give ww ≈ 82.9 and a Sunday centre of ≈ 102.9, half of the 165.7 pixel cell past the W(10)
      // margin.
      float ww = (float) (w - W(20))/14.0f;
      int add = r.width()/2;
      p1.setColor(Color.RED);
      canvas.drawText( "Sun", W(10)+1*ww-add, H(140), p1 );
      p1.setColor(Color.GRAY);
      canvas.drawText( "Mon", W(10)+3*ww-add, H(140), p1 );
      canvas.drawText( "Tue", W(10)+5*ww-add, H(140), p1 );
      canvas.drawText( "Wen", W(10)+7*ww-add, H(140), p1 );
      canvas.drawText( "Thu", W(10)+9*ww-add, H(140), p1 );
      canvas.drawText( "Fri", W(10)+11*ww-add, H(140), p1 );
      p1.setColor(Color.RED);
      canvas.drawText( "Sat", W(10)+13*ww-add, H(140), p1 );
   }
   
   //-------------------------------------------------------------------
   void drawDaysOfWeek( Canvas canvas, int w, int h, String [] weeks ) {
      
      if ( canvas == null ) return;
      
      Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
      Rect r = new Rect();
      p1.setTextSize(H(28));
      // Only weeks[0] is measured, and only its first three characters; every array above has
      // 3-character entries, so one offset centres all seven labels. Each array passed in must
      // hold seven entries.
      p1.getTextBounds(weeks[0], 0, 3, r);
      float ww = (float) (w - W(20))/14.0f;
      int add = r.width()/2;
      // Index 0 (Sunday) and index 6 (Saturday) are red; the five days between them are gray.
      p1.setColor(Color.RED);
      
      canvas.drawText( weeks[0], W(10)+1*ww-add, H(140), p1 );
      p1.setColor(Color.GRAY);
      canvas.drawText( weeks[1], W(10)+3*ww-add, H(140), p1 );
      canvas.drawText( weeks[2], W(10)+5*ww-add, H(140), p1 );
      canvas.drawText( weeks[3], W(10)+7*ww-add, H(140), p1 );
      canvas.drawText( weeks[4], W(10)+9*ww-add, H(140), p1 );
      canvas.drawText( weeks[5], W(10)+11*ww-add, H(140), p1 );
      
      p1.setColor(Color.RED);
      canvas.drawText( weeks[6], W(10)+13*ww-add, H(140), p1 );
      
      
   }
   //-------------------------------------------------------------------
   void drawMonthTitleLoc( Canvas canvas ) {
      if ( canvas == null ) return;
      int w = canvas.getWidth();
      int h = canvas.getHeight();
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
      p1.setTextSize(H(42));
      p1.setColor(Color.WHITE);
    
      
      // s1 stays empty, and no weekday row is drawn, when DataSet.country matches none of the
      // codes tested here.
      String s1 = "";
      
      if( DataSet.country.equals( "en")  )
         s1 = monthes[month]+" "+Integer.toString(year);
      if( DataSet.country.equals( "da")  )
         s1 = monthes_da[month]+" "+Integer.toString(year);
      if( DataSet.country.equals( "de")  )
         s1 = monthes_de[month]+" "+Integer.toString(year); 
      if( DataSet.country.equals( "es")  )
         s1 = monthes_es[month]+" "+Integer.toString(year);
      if( DataSet.country.equals( "fr")  )
         s1 = monthes_fr[month]+" "+Integer.toString(year); 
      if( DataSet.country.equals( "it")  )
         s1 = monthes_it[month]+" "+Integer.toString(year);
      if( DataSet.country.equals( "nl")  )
         s1 = monthes_nl[month]+" "+Integer.toString(year); 
      if( DataSet.country.equals( "pl")  )
         s1 = monthes_pl[month]+" "+Integer.toString(year);
      if( DataSet.country.equals( "ru")  )
         s1 = monthes_ru[month]+" "+Integer.toString(year); 
      if( DataSet.country.equals( "sv")  )
         s1 = monthes_sv[month]+" "+Integer.toString(year);
       
      Rect r = new Rect();
      p1.getTextBounds(s1, 0, s1.length(), r);
      canvas.drawText(s1, w/2-r.width()/2, H(50) + r.height()/2, p1);
      
      // These calls apply any pending arrow step after the title has already been drawn with the
      // old month.
      drawLeftArrow( canvas );
      drawRightArrow( canvas );
      

       
       if( DataSet.country.equals( "en")  )
          
          drawDaysOfWeek( canvas, w, h, week );
       if( DataSet.country.equals( "da")  )
          drawDaysOfWeek( canvas, w, h, week_da );
       if( DataSet.country.equals( "de")  )
          drawDaysOfWeek( canvas, w, h, week_de );
       if( DataSet.country.equals( "es")  )
          drawDaysOfWeek( canvas, w, h, week_es );
       if( DataSet.country.equals( "fr")  )
          drawDaysOfWeek( canvas, w, h, week_fr );
       if( DataSet.country.equals( "it")  )
          drawDaysOfWeek( canvas, w, h, week_it );
       if( DataSet.country.equals( "nl")  )
          drawDaysOfWeek( canvas, w, h, week_nl );
       if( DataSet.country.equals( "pl")  )
          drawDaysOfWeek( canvas, w, h, week_pl );
       if( DataSet.country.equals( "ru")  )
          drawDaysOfWeek( canvas, w, h, week_ru );
       if( DataSet.country.equals( "sv")  )
          drawDaysOfWeek( canvas, w, h, week_sv );
   }
   
   //-------------------------------------------------------------------
   void drawMonth( Canvas canvas, int nodays ) {
      if ( canvas == null ) return;
      int w = canvas.getWidth();
      int h = canvas.getHeight();
      
      // The grid spans the canvas width minus W(10) on each side.
      int gridW = (int) (w - W(20));
      // Orientation is chosen by comparing the grid width with the height. Landscape uses h*1/5*2,
      // evaluated left to right in integers (h = 524 gives 104 * 2 = 208); portrait uses two
      // thirds of the height.
      int gridH = gridW > h ? h*1/5*2 : h*2/3;
      // Six rows of seven cells always cover a month: 42 cells hold at most 6 leading days plus 31
      // days of the month.
      float cellW = (float) gridW/7.0f;
      float cellH = gridH/6.0f;
      
      Paint bg = new Paint();
      bg.setColor(Color.BLACK);
      // The black rectangle clears the previous frame's grid and runs to the canvas bottom, which
      // is why it has to be drawn before the controls.
      canvas.drawRect(W(10), H(20), W(10) + (float) gridW, canvas.getHeight(), bg);
      
      //weekday the month starts on (1 = Sunday)
      int firstWeekday = 1; 
      
      //number of days in month
      int nmonth = 1;
      
      //number of days in previous month
      int nmonthprev = 1;
      
     
      // day is the number printed in the current cell. It counts up with nday and is reset at the
      // first day of the month and again when the month ends.
      int day = 1;
      
      // firstWeekday, the month length and the previous month's length come from the tables for
      // the displayed year. January 2012 uses 1 as the previous length because there is no 2011
      // table; for a year without tables all three stay 1.
      if ( year == 2012 ) {
        firstWeekday = starts2012[month];
        nmonth = durations2012[month];
        if ( month > 0 )
         nmonthprev = durations2012[month-1];
        else nmonthprev = 1;
      }
      if ( year == 2013 ) {
         firstWeekday = starts2013[month];
         nmonth = durations2013[month];
         if ( month > 0 )
            nmonthprev = durations2013[month-1];
         else
            nmonthprev = durations2012[11];
      }
      if ( year == 2014 ) {
        firstWeekday = starts2014[month];
        nmonth = durations2014[month];
        if ( month > 0 )
         nmonthprev = durations2014[month-1];
        else nmonthprev = durations2013[11]; 
      }
      if ( year == 2015 ) {
       firstWeekday = starts2015[month];
       nmonth = durations2015[month];
       if ( month > 0 )
         nmonthprev = durations2015[month-1];
       else nmonthprev = durations2014[11]; 
      }
      if ( year == 2016 ) {
        firstWeekday = starts2016[month];
        nmonth = durations2016[month];
        if ( month > 0 )
          nmonthprev = durations2016[month-1];
        else nmonthprev = durations2015[11]; 
       }
      if ( year == 2017 ) {
        firstWeekday = starts2017[month];
        nmonth = durations2017[month];
        if ( month > 0 )
          nmonthprev = durations2017[month-1];
        else nmonthprev = durations2016[11]; 
       }
      if ( year == 2018 ) {
        firstWeekday = starts2018[month];
        nmonth = durations2018[month];
        if ( month > 0 )
          nmonthprev = durations2018[month-1];
        else nmonthprev = durations2017[11]; 
       }
       if ( year == 2019 ) {
         firstWeekday = starts2019[month];
         nmonth = durations2019[month];
         if ( month > 0 )
           nmonthprev = durations2019[month-1];
         else nmonthprev = durations2018[11]; 
       }
       if ( year == 2020 ) {
         firstWeekday = starts2020[month];
         nmonth = durations2020[month];
         if ( month > 0 )
           nmonthprev = durations2020[month-1];
         else nmonthprev = durations2019[11]; 
       }
      
      
      
      int prevmonth = 0;
      int nextmonth = 0;
      int nday = 1;
      
      boolean gray = false;
      
      // nday counts cells from 1 across the whole grid, row by row, and is compared with
      // firstWeekday to find where the month begins.
      for ( int i = 0; i < 6; i++ ) {
      for ( int j = 0; j < 7; j++ ) {
         if ( nday < firstWeekday ) {
            prevmonth = 1;
            nextmonth = 0;
            gray = true;
            // Leading cells take the tail of the previous month. Example: March 2013 starts on 6
            // and February has 28 days, so cells 1 to 5 show 24 to 28 and cell 6 shows 1.
            day = nmonthprev - firstWeekday + 1 + nday;
         }
         else if ( nday == firstWeekday ) {
               prevmonth = 0;
               nextmonth = 0;
               gray = false;
               day = 1;
         }
         else {
               // Once day passes the month length it restarts at 1, and the remaining cells are
               // flagged as the next month; because day only keeps increasing, this test fires
               // once.
               if ( day == nmonth+1 ) {
                  prevmonth = 0;
                  nextmonth = 1;
                  day = 1;
                  gray = true;
               }
         }
         
         
         int index = 0;
         // computeDay must receive the cell's own month and year. Leading cells use the previous
         // month (December of last year when January is shown) and trailing ones the next month
         // (January of next year when December is shown).
         if ( prevmonth == 1 && month != 0 ) {
            index = computeDay( year, month-1, day );
         }
         if ( prevmonth == 1 && month == 0 ) {
            index = computeDay( year-1, 11, day );
         }
         
         if ( nextmonth == 1 && month != 11) {
            index = computeDay( year, month+1, day );
         }
         if ( nextmonth == 1 && month  == 11) {
            index = computeDay( year+1, 0, day );
         }
         if ( prevmonth == 0 && nextmonth == 0 ) {
            index = computeDay( year, month, day );
         }
         
         int color = Color.BLACK;
         
         // computeDay tags the cycle day with a band: 2000s menstruation in red, 1000s fertile in
         // purple, 3000s infertile in green, 4000s peak in blue. Subtracting the band base leaves
         // the day's position within that phase, which drawDay turns into opacity.
         if( index >= 2000 && index <= 2500 ) {
            color = Color.parseColor("#cc0000");
            index = index - 2000;
         }
         else
         if(  index >= 1000 && index <= 1500 ) {
            color = Color.parseColor("#9900FF");
            index = index - 1000;
         }
         else
         if( index >= 3000 && index <= 3500 ) {
            color = Color.parseColor("#006600");
            index = index - 3000;
         }
         else
         if(  index >= 4000 && index <= 4500 ) {
            color = Color.parseColor("#007FFF");
            index = index - 4000;
         }
         else {
            // The no-phase code 3 becomes 1, so the opacity below works out to a fully opaque 255
            // on black.
            if ( index == 3 ) index = 1;
            color = Color.BLACK;
         }
         
         
         
         Date currentDate = new Date(year, month, day);
         
         if ( prevmonth == 1 && month != 0 ) {
            currentDate = new Date(year, month-1, day);
         }
         if ( prevmonth == 1 && month == 0 ) {
            currentDate = new Date(year-1, 11, day);
         }
         
         if ( nextmonth == 1 && month != 11) {
            currentDate = new Date(year, month+1, day);
         }
         if ( nextmonth == 1 && month  == 11) {
            currentDate = new Date(year+1, 0, day);
         }
         if ( prevmonth == 0 && nextmonth == 0 ) {
            currentDate = new Date(year, month, day);
         }
         
         
         
         // Each cell sits at W(10) + j·cellW, H(150) + i·cellH and is shrunk by W(3) and H(3) to
         // leave gaps; getDayClicked repeats this geometry. Opacity is 255 - (index-1)·25: the
         // first day of a phase gets 255, the fourth 180, and from the eighth on drawDay raises
         // the value to 100.
         drawDay( canvas, W(10) + j*cellW,
                  H(150) + i*cellH,
                  cellW - W(3),
                  cellH - H(3),
                  day, color, gray, 255-(float)(index-1)*25, false, false );
          
         nday++;
         day++;
         }
      }
   }
   
   //-------------------------------------------------------------------
   void drawBar( Canvas canvas, int color, float x1, float y1, float x2, float y2, String text ) {
      if( canvas == null ) return;
      Paint p = new Paint( Paint.ANTI_ALIAS_FLAG );
      p.setColor(color);
      // The gradient starts H(40) above the bar and ends H(200) below it, so within the bar the
      // colour has only partly blended toward white.
      p.setShader( new LinearGradient(x1, y1-H(40), x1, y2+H(200), color, Color.WHITE, Shader.TileMode.CLAMP) );
      canvas.drawRoundRect(new RectF( x1, y1, x2, y2 ), W(5), H(5), p);
      Paint p1 = new Paint( Paint.ANTI_ALIAS_FLAG );
      p1.setColor(Color.WHITE);
      p1.setTextSize(H(22));
      canvas.drawText( text, x1+W(40), y1+H(40), p1 );
   }
   
   //-------------------------------------------------------------------
   void drawBars( Canvas canvas ) {
      if ( canvas == null ) return;
      int w = canvas.getWidth();
      int h = canvas.getHeight();
      // Three equal bars, each a third of the grid width, are placed side by side with W(5) gaps,
      // starting at h*2/3 + H(160).
      float x1 = W(10);
      float y1 = h*2/3 + H(160);
      float x2 = W(10) + (w - W(20))/3;
      float y2 = h*2/3 + H(240);
      drawBar( canvas, Color.parseColor("#660000"), x1, y1, x2, y2, "Period1" );
      drawBar( canvas, Color.parseColor("#006633"), x1+(x2-x1)+W(5), y1, x2+(x2-x1)+W(5), y2, "Period 2" );
      drawBar( canvas, Color.parseColor("#FFFF00"), x1+2*(x2-x1)+W(10), y1, x2+2*(x2-x1)+W(10), y2, "Period 3" );
   }
   
   //-------------------------------------------------------------------
   void drawThreeBars( Canvas canvas ) {
      
      if ( canvas == null ) return;
      
      // These strings stay empty, leaving the legend blocks unlabelled, when DataSet.country
      // matches none of the codes.
      String menstruation = "";
      String fertile = "";
      String infertile = "";
      
      if( DataSet.country.equals( "en")  ){
      menstruation = intervals[0];
      fertile = intervals[1];
      infertile = intervals[2];
      }
      if( DataSet.country.equals( "da")  ){
         menstruation = intervals_da[0];
         fertile = intervals_da[1];
         infertile = intervals_da[2];
         }
      if( DataSet.country.equals( "de")  ){
         menstruation = intervals_de[0];
         fertile = intervals_de[1];
         infertile = intervals_de[2];
         }
      if( DataSet.country.equals( "es")  ){
         menstruation = intervals_es[0];
         fertile = intervals_es[1];
         infertile = intervals_es[2];
         }
      if( DataSet.country.equals( "fr")  ){
         menstruation = intervals_fr[0];
         fertile = intervals_fr[1];
         infertile = intervals_fr[2];
         }
      if( DataSet.country.equals( "it")  ){
         menstruation = intervals_it[0];
         fertile = intervals_it[1];
         infertile = intervals_it[2];
         }
      if( DataSet.country.equals( "nl")  ){
         menstruation = intervals_nl[0];
         fertile = intervals_nl[1];
         infertile = intervals_nl[2];
         }
      
      if( DataSet.country.equals( "pl")  ){
         menstruation = intervals_pl[0];
         fertile = intervals_pl[1];
         infertile = intervals_pl[2];
         }
      if( DataSet.country.equals( "ru")  ){
         menstruation = intervals_ru[0];
         fertile = intervals_ru[1];
         infertile = intervals_ru[2];
         }
      if( DataSet.country.equals( "sv")  ){
         menstruation = intervals_sv[0];
         fertile = intervals_sv[1];
         infertile = intervals_sv[2];
         }
     
      
      
      int w = canvas.getWidth();
      int h = canvas.getHeight();
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
      p1.setTextSize(H(16));
      p1.setColor(Color.WHITE);
      
      // The legend is three equal blocks, each a third of the grid width, in the band from
      // h-H(150) to h-H(115). Their colours are the ones drawMonth uses for menstruation, fertile
      // and infertile days.
      float pw = (float) (w - W(20))/3.0f;
      
      p.setColor(Color.parseColor("#cc0000"));
      canvas.drawRect(W(10), h-H(150), W(10) + pw, h-H(115), p);
      
      p.setColor(Color.parseColor("#9900FF"));
      canvas.drawRect(W(10) + pw, h-H(150), W(10) + 2.0f*pw, h-H(115), p);
      
      p.setColor(Color.parseColor("#006600"));
      canvas.drawRect(W(10) + 2.0f*pw, h-H(150), W(10) + 3.0f*pw, h-H(115), p);
      
      Rect r = new Rect();

      
      p1.getTextBounds( menstruation, 0, menstruation.length(), r );
      // Each label is centred horizontally in its block and vertically about h-H(132), which is
      // close to the block's middle.
      canvas.drawText( menstruation, W(10)+pw/2.0f - r.width()/2, h-H(115)-H(17)+r.height()/2, p1 );
      
      p1.getTextBounds( fertile, 0, fertile.length(), r );
      canvas.drawText( fertile, W(10)+pw+pw/2.0f - r.width()/2, h-H(115)-H(17)+r.height()/2, p1 );
      
      p1.getTextBounds( infertile, 0, infertile.length(), r );
      canvas.drawText( infertile, W(10)+2.0f*pw+pw/2.0f - r.width()/2, h-H(115)-H(17)+r.height()/2, p1 );
   }
   
   //-------------------------------------------------------------------
   void drawBttn( Canvas canvas, int color, String text, boolean lr ) {
      if ( canvas == null ) return;
      int w = canvas.getWidth();
      int h = canvas.getHeight();
      
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      Paint p0 = new Paint(Paint.ANTI_ALIAS_FLAG);
      
      p.setColor(color);
      
      p0.setColor(Color.DKGRAY);
      
      
      // lr selects the left half of the canvas and false the right half; the dark gray text is
      // centred at w/4 or 3w/4 accordingly.
      if ( lr )
         p.setShader( new LinearGradient(W(1), (float) h-H(80), W(1), (float) h+H(200), color, Color.WHITE, Shader.TileMode.CLAMP) );
      else
         p.setShader( new LinearGradient( w/2 + W(1), (float) h-H(40), w/2+W(1), (float) h+H(200), color, Color.WHITE, Shader.TileMode.CLAMP) );
      if ( lr )
         canvas.drawRoundRect(new RectF( W(1), H(h-80), w/2 - W(1), h-H(1)), W(5), H(5), p);
      else
         canvas.drawRoundRect(new RectF( w/2 + W(1), H(h-80), w - W(1), h-H(1)), W(5), H(5), p);
      p0.setTextSize(H(22));
      Rect r1 = new Rect();
      p0.getTextBounds(text, 0, text.length(), r1);
      if ( lr )
         canvas.drawText(text, w/4 - r1.width()/2, h-H(40)+r1.height()/2, p0);
      else
         canvas.drawText(text, 3*w/4 - r1.width()/2, h-H(40)+r1.height()/2, p0);
   }

   //-------------------------------------------------------------------
   void drawDay( Canvas canvas, float x, float y, float w, float h, int day, int color,
                 boolean gray, float ts, boolean lastMonth, boolean toMark ) {
      
      if ( canvas == null ) return;
      
      // ts falls as the day's position within its phase rises and can drop below zero for late
      // days; the clamp below catches that as well.
      float sp = ts;
      
      // alpha never goes below 100
      if ( ts < 100 )
         sp = 100;
      
      
      Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
      Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
      Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
      p2.setColor(Color.WHITE);
      p.setColor(color);
      p1.setColor(Color.WHITE);
      
      
      // The alpha must be set after setColor, because setColor also replaces the paint's alpha.
      p.setAlpha((int) sp);
      
      // Cells outside the displayed month ignore the phase: they get an opaque black fill and a
      // gray number.
      if ( gray ) {
         p1.setColor(Color.GRAY);
         p.setColor(Color.BLACK);
         p.setAlpha(255);
         color = Color.BLACK;
      }

      
      
      
      p.setShader( new LinearGradient(x, y-H(40), x, y - 0 + h + H(200), color, Color.WHITE, Shader.TileMode.CLAMP) );
      // The white rectangle is drawn first so the translucent phase colour on top blends with
      // white; a lower alpha therefore shows as a paler cell.
      canvas.drawRoundRect(new RectF( x, y, x + w,  y + h ), W(5), H(5), p2);
      canvas.drawRoundRect(new RectF( x, y, x + w,  y + h ), W(5), H(5), p);

      // The number size follows the cell width in portrait and the cell height in landscape.
      if ( canvas.getWidth() < canvas.getHeight() )
         p1.setTextSize(w/2.9f);
      else
         p1.setTextSize(h/2.0f);
      
      Calendar c = Calendar.getInstance();
      
      int currentYear = c.get(Calendar.YEAR);
      int currentMonth = c.get(Calendar.MONTH);
      int currentDAY = c.get(Calendar.DATE);
      
      //To mark todays day
      if ( !gray ) {
      // Today's cell gets a white frame: the whole cell is painted white, then the phase colour is
      // painted again inset by W(8) and H(8). The test compares the panel's displayed month and
      // year, which equal the cell's own only for the non-gray cells that reach it.
      if ( day == currentDAY && month == currentMonth && year == currentYear) {
         Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
         pp.setColor(Color.WHITE);
         canvas.drawRoundRect(new RectF( x, y, x + w, y + h), W(5), H(5), pp);
         pp.setColor(color);
         pp.setAlpha((int) sp);
         canvas.drawRoundRect(new RectF( x + W(8), y + H(8), x + w - W(8), y + h - H(8)), W(5), H(5), pp);
      }
      }
      String s = Integer.toString(day);
      // The number starts a quarter of the cell width from its left edge, with the baseline just
      // below the middle.
      canvas.drawText(s, x + w/2 - w/4, y+h/2+h/8, p1);
      
      if ( lastMonth )
         canvas.drawCircle(x+w/2, y+h-h/5, h/25, p1);
      
      // The red badge appears only when the caller asks for it and DataSet.isViewed is false;
      // drawMonth always passes false for toMark and lastMonth.
      if(toMark && !DataSet.isViewed) {
         p1.setColor(Color.RED);
         canvas.drawCircle(x+W(5), y+H(5), W(14), p1);
         p1.setColor(Color.WHITE);
         p1.setTextSize(H(22));
         canvas.drawText("!", x+W(3), y+H(12), p1);
      }
   }
   
   //-------------------------------------------------------------------
   float
      touched_x,
      touched_y;
   
   /**
    * Set by onTouchEvent and cleared by doDraw. touched stays on while a finger is down or moving;
    * untouched marks one release until the next frame handles it.
    */
   boolean
      touched,
      untouched;
   
   MotionEvent event;
   
   /**
    * Canvas size cached by doDraw for getDayClicked; both values are 0 until the first frame.
    */
   int w;
   int h;
   
   //-------------------------------------------------------------------
   int getDayClicked( float tx, float ty ) {
      // Maps a point to a grid cell using the same geometry and day sequence as drawMonth, then
      // fills and shows dayDialog for that cell's real date. It always returns 1, whether or not a
      // cell was hit.
      int day = 1;
      // this.w already includes the margins, so subtracting W(20) gives drawMonth's gridW; the
      // orientation test compares that width with the full height, exactly as drawMonth does.
      int w = (int) (this.w - W(20)), h = this.h;
      if ( w > h ) {
         h = h*1/5*2; 
      }
      else {
         h = h*2/3;
      }
      
      float ww = w/7.0f;
      float hh = h/6.0f;
      
      
      int firstWeekday = 1; 
      int nmonth = 1;
      int nmonthprev = 1;
      
      if ( year == 2012 ) {
        firstWeekday = starts2012[month];
        nmonth = durations2012[month];
        if ( month > 0 )
         nmonthprev = durations2012[month-1];
        else nmonthprev = 1;
      }
      if ( year == 2013 ) {
         firstWeekday = starts2013[month];
         nmonth = durations2013[month];
         if ( month > 0 )
            nmonthprev = durations2013[month-1];
         else
            nmonthprev = durations2012[11];
      }
      if ( year == 2014 ) {
        firstWeekday = starts2014[month];
        nmonth = durations2014[month];
        if ( month > 0 )
         nmonthprev = durations2014[month-1];
        else nmonthprev = durations2013[11]; 
      }
      if ( year == 2015 ) {
       firstWeekday = starts2015[month];
       nmonth = durations2015[month];
       if ( month > 0 )
         nmonthprev = durations2015[month-1];
       else nmonthprev = durations2014[11]; 
      }
      if ( year == 2016 ) {
        firstWeekday = starts2016[month];
        nmonth = durations2016[month];
        if ( month > 0 )
          nmonthprev = durations2016[month-1];
        else nmonthprev = durations2015[11]; 
       }
      if ( year == 2017 ) {
        firstWeekday = starts2017[month];
        nmonth = durations2017[month];
        if ( month > 0 )
          nmonthprev = durations2017[month-1];
        else nmonthprev = durations2016[11]; 
       }
      if ( year == 2018 ) {
        firstWeekday = starts2018[month];
        nmonth = durations2018[month];
        if ( month > 0 )
          nmonthprev = durations2018[month-1];
        else nmonthprev = durations2017[11]; 
       }
       if ( year == 2019 ) {
         firstWeekday = starts2019[month];
         nmonth = durations2019[month];
         if ( month > 0 )
           nmonthprev = durations2019[month-1];
         else nmonthprev = durations2018[11]; 
       }
       if ( year == 2020 ) {
         firstWeekday = starts2020[month];
         nmonth = durations2020[month];
         if ( month > 0 )
           nmonthprev = durations2020[month-1];
         else nmonthprev = durations2019[11]; 
       }      
      
      int prevmonth = 0;
      int nextmonth = 0;
      
      boolean isBreak = false;
      
      int nday = 1;
      
      for ( int i = 0; i < 6; i++ ) {
         if ( isBreak ) break;
      for ( int j = 0; j < 7; j++ ) {
         
         // The same cell-to-day walk as in drawMonth; it must stay in step with it, or taps would
         // name the wrong date.
         if ( nday < firstWeekday ) {
            day = nmonthprev - firstWeekday + 1 + nday;
            prevmonth = 1;
            nextmonth = 0;
         }
         else if ( nday == firstWeekday ) {
               day = 1;
               prevmonth = 0;
               nextmonth = 0;
         }
         else {
               if ( day == nmonth+1 ) {
                  day = 1;
                  nextmonth = 1;
                  prevmonth = 0;
               }
         }
         
        
         // The hit box covers the drawn cell's width less the W(3) gap but the full row height, so
         // a tap in the gap below a cell still counts for that cell.
         if ( tx >= W(10) + j*ww &&
                 tx <= W(10) + j*ww + ww - W(3) &&
                 ty >= H(150) + i*hh &&
                 ty <= H(150) + i*hh + hh ) {
            
            int index = 0;
            int color = Color.BLACK;
            String interval = "";
            
            if ( prevmonth == 1 && month != 0 ) {
               index = computeDay( year, month-1, day );
            }
            if ( prevmonth == 1 && month == 0 ) {
               index = computeDay( year-1, 11, day );
            }
            
            if ( nextmonth == 1 && month != 11 ) {
               index = computeDay( year, month+1, day );
            }
            if ( nextmonth == 1 && month  == 11) {
               index = computeDay( year+1, 0, day );
            }
            if ( prevmonth == 0 && nextmonth == 0 ) {
               index = computeDay( year, month, day );
            }
            
            // The band decides the colour and an English key, which the blocks below replace with
            // the translation for DataSet.country. Both the 1000s and 4000s bands map to the
            // fertile label, and a date with no phase gets an empty label.
            if( index >= 2000 && index <= 2500 ) {
               color = Color.parseColor("#cc0000"); 
               interval = "Menstruation Infertile";               
            }
            else
            if( index >= 1000 && index <= 1500 ) {
               color = Color.parseColor("#9900FF");
               interval = "Fertile";
            }
            else
            if( index >= 3000 && index <= 3500 ) {
               color = Color.parseColor("#009933");
               interval = "Infertile";
            }
            else
            if( index >= 4000 && index <= 4500 ) {
               color = Color.parseColor("#007FFF");
               interval = "Fertile";
            }
            else {
               interval = "";
            }
            
            
            
            
            // Each block turns the English key into the country's translation; the key is matched
            // exactly, so it must stay equal to the string assigned above.
            if(interval.equals("Menstruation Infertile") ){
               
               if( DataSet.country.equals( "en")  )
               interval = intervals[0];
               if( DataSet.country.equals( "da")  )
                  interval = intervals_da[0]; 
               if( DataSet.country.equals( "de")  )
                  interval = intervals_de[0];
               if( DataSet.country.equals( "es")  )
                  interval = intervals_es[0];
               if( DataSet.country.equals( "fr")  )
                  interval = intervals_fr[0];
               if( DataSet.country.equals( "it")  )
                  interval = intervals_it[0];
               if( DataSet.country.equals( "nl")  )
                  interval = intervals_nl[0];
               if( DataSet.country.equals( "pl")  )
                  interval = intervals_pl[0];
               if( DataSet.country.equals( "ru")  )
                  interval = intervals_ru[0];
               if( DataSet.country.equals( "sv")  )
                  interval = intervals_sv[0];
              
               
            }
               
            
            
            if(interval.equals("Fertile") ){
            if( DataSet.country.equals( "en")  )
               interval = intervals[1];
               if( DataSet.country.equals( "da")  )
                  interval = intervals_da[1]; 
              if( DataSet.country.equals( "de")  )
                  interval = intervals_de[1];
              if( DataSet.country.equals( "es")  )
                  interval = intervals_es[1];
              if( DataSet.country.equals( "fr")  )
                  interval = intervals_fr[1];
              if( DataSet.country.equals( "it")  )
                  interval = intervals_it[1];
              
              if( DataSet.country.equals( "nl")  )
                  interval = intervals_nl[1];
               
              if( DataSet.country.equals( "pl")  )
                  interval = intervals_pl[1];
               
              if( DataSet.country.equals( "ru")  )
                   interval = intervals_ru[1];
              
              if( DataSet.country.equals( "sv")  )
                   interval = intervals_sv[1];
              
              }
            
            
            if(interval.equals("Infertile") ){
               if( DataSet.country.equals( "en")  )
               interval = intervals[2];
               if( DataSet.country.equals( "da")  )
                  interval = intervals_da[2]; 
               if( DataSet.country.equals( "de")  )
                  interval = intervals_de[2];
               if( DataSet.country.equals( "es")  )
                  interval = intervals_es[2];
               if( DataSet.country.equals( "fr")  )
                  interval = intervals_fr[2];
               if( DataSet.country.equals( "it")  )
                  interval = intervals_it[2];
               if( DataSet.country.equals( "nl")  )
                  interval = intervals_nl[2];
               if( DataSet.country.equals( "pl")  )
                  interval = intervals_pl[2];
               if( DataSet.country.equals( "ru")  )
                  interval = intervals_ru[2];
               if( DataSet.country.equals( "sv")  )
                  interval = intervals_sv[2];
              
            }
            
            
            
            
            
         // The dialog receives the cell's own year and month, with the same wrap at January and
         // December as the colour lookup.
         if ( prevmonth == 1 && month != 0 ) {
            dayDialog.setDate( year, month-1, day, color, interval );
         }
         if ( prevmonth == 1 && month == 0 ) {
            dayDialog.setDate( year-1, 11, day, color, interval );
         }
         
         if ( nextmonth == 1 && month != 11 ) {
            dayDialog.setDate( year, month+1, day, color, interval );
         }
         if ( nextmonth == 1 && month  == 11) {
            dayDialog.setDate( year+1, 0, day, color, interval );
         }
         if ( prevmonth == 0 && nextmonth == 0 ) {
            dayDialog.setDate( year, month, day, color, interval );
         }
        
            // Any exception from show() is discarded, so a failed show neither stops the handler
            // nor gets retried.
            try {
               dayDialog.show();
            }
            catch( Exception e ) {}
            
            // isBreak ends the outer loop as well, so the first matching cell is the only one
            // handled.
            isBreak = true;
            break;
         }
         nday++;
         
         day++;
         }
      }
      return 1;
   }
     
   //-------------------------------------------------------------------
   int findNearestStart( Date date ) {
      // Returns the index of the start closest in days to date, or -1 when there are no starts or
      // date lies after the last start. The scan runs from the last index down and takes a new
      // best only when it is strictly closer, so on a tie the higher index wins.
      int y1 = date.getYear();
      int m1 = date.getMonth();
      int d1 = date.getDate();
      // k begins far above any distance the tables can produce.
      int k = 10000;
      int dist = 1;
      int index = -1;
      
      if ( DataSet.starts.size() < 1 ) return -1;
      if ( ( compare( date, DataSet.starts.get( DataSet.starts.size()-1) ) > 0 ) )
         return -1;
     
      for ( int i = DataSet.starts.size()-1; i >= 0; i-- ) {
         
         Date d = DataSet.starts.get(i);
         
        int y2 = d.getYear();
        int m2 = d.getMonth();
        int d2 = d.getDate();
        
        dist = 0;
        
        // Within one year the span is direct. For different years only the later year's table pair
        // is used, so the count treats the two years as consecutive.
        if ( y1 == y2 ) {
           if ( y2 == 2012 ) {
             dist = getDaysCount( durations2012, m1, m2, d1, d2 );
           }
           if ( y2 == 2013 ) {
              dist = getDaysCount( durations2013, m1, m2, d1, d2 );
           }
           if ( y2 == 2014 ) {
              dist = getDaysCount( durations2014, m1, m2, d1, d2 );
           }
           if ( y2 == 2015 ) {
              dist = getDaysCount( durations2015, m1, m2, d1, d2 );
           }
           if ( y2 == 2016 ) {
              dist = getDaysCount( durations2016, m1, m2, d1, d2 );
           }
           if ( y2 == 2017 ) {
              dist = getDaysCount( durations2017, m1, m2, d1, d2 );
           }
           if ( y2 == 2018 ) {
              dist = getDaysCount( durations2018, m1, m2, d1, d2 );
           }
           if ( y2 == 2019 ) {
              dist = getDaysCount( durations2019, m1, m2, d1, d2 );
           }
           if ( y2 == 2020 ) {
              dist = getDaysCount( durations2020, m1, m2, d1, d2 );
           }
        }
        
        if ( y1 < y2 ) {
           if ( y2 == 2013 ) {
              dist = getDaysCount( durations2012, m1, 11, d1, 31 ) + getDaysCount( durations2013, 0, m2, 1, d2 );
           }
           if ( y2 == 2014 ) {
              dist = getDaysCount( durations2013, m1, 11, d1, 31 ) + getDaysCount( durations2014, 0, m2, 1, d2 );
           }
           if ( y2 == 2015 ) {
              dist = getDaysCount( durations2014, m1, 11, d1, 31 ) + getDaysCount( durations2015, 0, m2, 1, d2 );
           }
           if ( y2 == 2016 ) {
              dist = getDaysCount( durations2015, m1, 11, d1, 31 ) + getDaysCount( durations2016, 0, m2, 1, d2 );
           }
           if ( y2 == 2017 ) {
              dist = getDaysCount( durations2016, m1, 11, d1, 31 ) + getDaysCount( durations2017, 0, m2, 1, d2 );
           }
           if ( y2 == 2018 ) {
              dist = getDaysCount( durations2017, m1, 11, d1, 31 ) + getDaysCount( durations2018, 0, m2, 1, d2 );
           }
           if ( y2 == 2019 ) {
              dist = getDaysCount( durations2018, m1, 11, d1, 31 ) + getDaysCount( durations2019, 0, m2, 1, d2 );
           }
           if ( y2 == 2020 ) {
              dist = getDaysCount( durations2019, m1, 11, d1, 31 ) + getDaysCount( durations2020, 0, m2, 1, d2 );
           }
           
           // Counting to 31 December and then from 1 January onward misses the step across New
           // Year, hence the added day. Example: 30 December 2012 to 2 January 2013 gives 1 + 1 +
           // 1 = 3.
           dist++;
        }
        
        if ( y1 > y2 ) {
           if ( y1 == 2013 ) {
              dist = getDaysCount( durations2012, m2, 11, d2, 31 ) + getDaysCount( durations2013, 0, m1, 1, d1 );
           }
           if ( y1 == 2014 ) {
              dist = getDaysCount( durations2013, m2, 11, d2, 31 ) + getDaysCount( durations2014, 0, m1, 1, d1 );
           }
           if ( y1 == 2015 ) {
              dist = getDaysCount( durations2014, m2, 11, d2, 31 ) + getDaysCount( durations2015, 0, m1, 1, d1 );
           }
           if ( y1 == 2016 ) {
              dist = getDaysCount( durations2015, m2, 11, d2, 31 ) + getDaysCount( durations2016, 0, m1, 1, d1 );
           }
           if ( y1 == 2017 ) {
              dist = getDaysCount( durations2016, m2, 11, d2, 31 ) + getDaysCount( durations2017, 0, m1, 1, d1 );
           }
           if ( y1 == 2018 ) {
              dist = getDaysCount( durations2017, m2, 11, d2, 31 ) + getDaysCount( durations2018, 0, m1, 1, d1 );
           }
           if ( y1 == 2019 ) {
              dist = getDaysCount( durations2018, m2, 11, d2, 31 ) + getDaysCount( durations2019, 0, m1, 1, d1 );
           }
           if ( y1 == 2020 ) {
              dist = getDaysCount( durations2019, m2, 11, d2, 31 ) + getDaysCount( durations2020, 0, m1, 1, d1 );
           }
           
           dist++;
        }
        
        if ( dist < k ) {
           k = dist;
           index = i;
        }
        
      }
      
      return index;
   }

   @Override  
   public boolean onTouchEvent ( MotionEvent event )  
   {
      // super runs first so the clickable-view behaviour still happens. Its result is ignored
      // because this method always returns true, which keeps the move and up events of the gesture
      // coming to this view.
      super.onTouchEvent( event );
   
      // doDraw reads and clears these under the same lock, in CanvasThread
      synchronized ( getHolder() ) {
      touched_x = event.getX();
      touched_y = event.getY();
      
      
      // DOWN and MOVE mark a press and UP marks a release for doDraw to act on. CANCEL and OUTSIDE
      // clear both flags, so a cancelled gesture never triggers a tap.
      switch ( event.getAction() ) {
         case MotionEvent.ACTION_DOWN:
            touched = true;
            untouched = false;
            break;
         case MotionEvent.ACTION_MOVE:
            touched = true;
            untouched = false;
            break;
         case MotionEvent.ACTION_CANCEL:
            touched = false;
            untouched = false;
            break;
         case MotionEvent.ACTION_UP:
            touched = false;
            untouched = true;
            break;
         case MotionEvent.ACTION_OUTSIDE:
            touched = false;
            untouched = false;
      }
      
      // Only events that arrive during a press are kept in the event field.
      if ( touched ) this.event = event;
      }
      
      return true;
   }

   /**
    * Stops the drawing thread the same way surfaceDestroyed does; nothing here starts a new one,
    * which happens only in surfaceCreated.
    */
   public void pause() {
      boolean retry = true;
      canvasthread.setRunning(false);
      while (retry) {
         try {
            canvasthread.join();
            retry = false;
         } catch (InterruptedException e) {
            // we will try it again and again...
         }
      }
   }

   
   //-------------------------------------------------------------------
   void updateCalendar( int Period ) {
      
      // Rebuilds the prediction after a period change. It finds the start on or before today,
      // removes every later start, and passes the new period and that start's date to
      // DayDialog.fillCalendar.
      Calendar c = Calendar.getInstance();
         
       int currentYear = c.get(Calendar.YEAR);
       int currentMonth = c.get(Calendar.MONTH);
       int currentDAY = c.get(Calendar.DATE);
       
       
       Date cDate = new Date(currentYear, currentMonth, currentDAY);
       
       // The lookup goes through DataSet.panel rather than this. The nearest start may lie after
       // today, which the block below corrects.
       int nearestStart = DataSet.panel.findNearestStart(cDate);
       
       int nearestStart1 = -1;
       
       // When the nearest start is after today, the one before it is used, or index 0 when it is
       // the first. Example: starts on 5 January, 2 February and 1 March 2013 with today 20
       // February; 1 March is nearest (9 days against 18), so 2 February becomes the base and 1
       // March is removed.
       if ( nearestStart >= 0 && nearestStart < DataSet.starts.size() ) {
         if ( (DataSet.panel.compare(cDate, DataSet.starts.get(nearestStart))) >= 0 )
            nearestStart1 = nearestStart;
         else if ( nearestStart > 0 )
            nearestStart1 = nearestStart-1;
         else
            nearestStart1 = 0;
      }
      
      
      // -1 with starts present means today is after the last start, so the last start becomes the
      // base and nothing is removed.
      if ( nearestStart == -1 && DataSet.starts.size() > 0 ) {
         nearestStart1 = DataSet.starts.size()-1;
      }
      
      int index = nearestStart1 + 1;
      
      int size = DataSet.starts.size();
      // Removing at the same index size - index times deletes the tail one element at a time, as
      // the later entries shift down.
      for( int i = index; i < size; i++ ) {
         if ( index >= 0 && index < DataSet.starts.size()  )
         DataSet.starts.remove( index );
      }
      
      
      
      // nearestStart1 is at least 0 here whenever starts is non-empty, which doDraw checks before
      // calling.
      DayDialog.fillCalendar( Period,
                              DataSet.starts.get(nearestStart1).getYear(),
                              DataSet.starts.get(nearestStart1).getMonth(),
                              DataSet.starts.get(nearestStart1).getDate() );
   
   }
   
   //-------------------------------------------------------------------
   static int getDaysCount( int[] durations, int month, int month1, int day, int day1 ) {
      
      // Days between two dates in one year, in either order; months are 0-based indexes into
      // durations. Example with durations2013: month 0 day 30 to month 2 day 2 gives 31 - 30 + 2 =
      // 3, plus 28 for February, 31 in all.
      int out = 0;
      
      if ( month == month1 )
         out = Math.abs( day1 - day );
      else if ( month < month1 ) {
         out = durations[month] - day + day1;
         for ( int i = month+1; i < month1; i++ )
            out += durations[i];
      }
      else {
         out = durations[month1] - day1 + day;
         for ( int i = month1+1; i < month; i++ )
            out += durations[i];
      }
      return out;
   }
   
   /**
    * Length in days of cycle index, measured from start index-1 to start index. Index 0, or fewer
    * than two starts, falls back to DataSet.period; index must be below DataSet.starts.size().
    */
   public static int computePeriod(int index) {
      Date previous;
      Date current;
      int days = 0;
      
      if ( DataSet.starts.size() <= 1 || index == 0 ) {
         return DataSet.period;
      }
      
      previous = DataSet.starts.get(index-1);
      
      current = DataSet.starts.get(index);
      
      
      int y1 = previous.getYear();
      int m1 = previous.getMonth();
      int d1 = previous.getDate();
      
      int y2 = current.getYear();
      int m2 = current.getMonth();
      int d2 = current.getDate();
      
      days = 0; 
      
      if ( y1 == y2 ) {
         if ( y2 == 2012 ) {
           days = getDaysCount( durations2012, m1, m2, d1, d2 );
         }
         if ( y2 == 2013 ) {
            days = getDaysCount( durations2013, m1, m2, d1, d2 );
         }
         if ( y2 == 2014 ) {
            days = getDaysCount( durations2014, m1, m2, d1, d2 );
         }
         if ( y2 == 2015 ) {
            days = getDaysCount( durations2015, m1, m2, d1, d2 );
         }
         if ( y2 == 2016 ) {
            days = getDaysCount( durations2016, m1, m2, d1, d2 );
         }
         if ( y2 == 2017 ) {
            days = getDaysCount( durations2017, m1, m2, d1, d2 );
         }
         if ( y2 == 2018 ) {
            days = getDaysCount( durations2018, m1, m2, d1, d2 );
         }
         if ( y2 == 2019 ) {
            days = getDaysCount( durations2019, m1, m2, d1, d2 );
         }
         if ( y2 == 2020 ) {
            days = getDaysCount( durations2020, m1, m2, d1, d2 );
         }
      }
      
      if ( y1 < y2 ) {
         if ( y2 == 2013 ) {
            days = getDaysCount( durations2012, m1, 11, d1, 31 ) + getDaysCount( durations2013, 0, m2, 1, d2 );
         }
         if ( y2 == 2014 ) {
            days = getDaysCount( durations2013, m1, 11, d1, 31 ) + getDaysCount( durations2014, 0, m2, 1, d2 );
         }
         if ( y2 == 2015 ) {
            days = getDaysCount( durations2014, m1, 11, d1, 31 ) + getDaysCount( durations2015, 0, m2, 1, d2 );
         }
         if ( y2 == 2016 ) {
            days = getDaysCount( durations2015, m1, 11, d1, 31 ) + getDaysCount( durations2016, 0, m2, 1, d2 );
         }
         if ( y2 == 2017 ) {
            days = getDaysCount( durations2016, m1, 11, d1, 31 ) + getDaysCount( durations2017, 0, m2, 1, d2 );
         }
         if ( y2 == 2018 ) {
            days = getDaysCount( durations2017, m1, 11, d1, 31 ) + getDaysCount( durations2018, 0, m2, 1, d2 );
         }
         if ( y2 == 2019 ) {
            days = getDaysCount( durations2018, m1, 11, d1, 31 ) + getDaysCount( durations2019, 0, m2, 1, d2 );
         }
         if ( y2 == 2020 ) {
            days = getDaysCount( durations2019, m1, 11, d1, 31 ) + getDaysCount( durations2020, 0, m2, 1, d2 );
         }
         
         // Same New Year correction as in findNearestStart.
         days++;
      }
      
      // Handles a previous start in a later year than the one after it, swapping the roles so the
      // count stays positive.
      if ( y1 > y2 ) {
         if ( y1 == 2013 ) {
            days = getDaysCount( durations2012, m2, 11, d2, 31 ) + getDaysCount( durations2013, 0, m1, 1, d1 );
         }
         if ( y1 == 2014 ) {
            days = getDaysCount( durations2013, m2, 11, d2, 31 ) + getDaysCount( durations2014, 0, m1, 1, d1 );
         }
         if ( y1 == 2015 ) {
            days = getDaysCount( durations2014, m2, 11, d2, 31 ) + getDaysCount( durations2015, 0, m1, 1, d1 );
         }
         if ( y1 == 2016 ) {
            days = getDaysCount( durations2015, m2, 11, d2, 31 ) + getDaysCount( durations2016, 0, m1, 1, d1 );
         }
         if ( y1 == 2017 ) {
            days = getDaysCount( durations2016, m2, 11, d2, 31 ) + getDaysCount( durations2017, 0, m1, 1, d1 );
         }
         if ( y1 == 2018 ) {
            days = getDaysCount( durations2017, m2, 11, d2, 31 ) + getDaysCount( durations2018, 0, m1, 1, d1 );
         }
         if ( y1 == 2019 ) {
            days = getDaysCount( durations2018, m2, 11, d2, 31 ) + getDaysCount( durations2019, 0, m1, 1, d1 );
         }
         if ( y1 == 2020 ) {
            days = getDaysCount( durations2019, m2, 11, d2, 31 ) + getDaysCount( durations2020, 0, m1, 1, d1 );
         }
         
         days++;
      }
      
       
      
      return days;
   }
   
   void savePeriod() {   
      
      

   }
   
   //-------------------------------------------------------------------
   public static int compare( Date t1, Date t2 ) {

      
      // Orders dates by year, then month, then day: -1 when t1 is earlier, 0 when equal, 1 when
      // later.
      int y1 = t1.getYear();
      int m1 = t1.getMonth();
      int d1 = t1.getDate();
      
      int y2 = t2.getYear();
      int m2 = t2.getMonth();
      int d2 = t2.getDate();
      
      if ( y1 < y2 ) 
         return -1;
      else
         if ( y1 == y2 ) {
            if ( m1 < m2 )
               return -1;
            else
               if ( m1 == m2 ) {
                  if ( d1 < d2 ) 
                     return -1;
                  else
                     if ( d1 > d2 )
                        return 1;
                     else
                        if ( d1 == d2 )
                           return 0;
               }
               else
                  if ( m1 > m2 )
                     return 1;
         }
         else
        if ( y1 > y2 )
            return 1;
         
         
      return 1;
   }
   
   
   
   //-------------------------------------------------------------------
   static int findLastPeriod( int cy, int cm, int cd ) {
      // Returns the highest index whose start is on or before the given date, scanning from the
      // end; -1 when the list is empty or every start is later.
      Date current = new Date( cy, cm, cd );
      for ( int i = DataSet.starts.size()-1; i >=0; i-- ) {
         Date date = DataSet.starts.get(i);
         if ( -1 == compare( date, current ) ) {
            return i;
         }
         else if ( compare( date, current ) == 0 ) {
            return i;
         }
      }
      return -1;
   }
   
   // Returns the cycle day of the given date tagged with its phase:
   // 2000+ menstruation, 1000+ fertile, 4000+ peak fertile, 3000+ infertile, 3 unknown.
   int computeDay( int year, int month, int day ) {
      
      Date today = new Date( year, month, day );
      
      Calendar c = Calendar.getInstance();
        
      int currentYear = c.get(Calendar.YEAR);
      
      int minPeriod = DataSet.minPeriod;
      int maxPeriod = DataSet.maxPeriod;
      
      Date prevDate, nextDate;
      
      int d1, m1, y1;
      
      // DataSet.lastIndex holds the start used by the previous call, so drawMonth's run of
      // consecutive cells can reuse one start instead of scanning the list each time; doDraw
      // resets it to -1 when the period changes.
      int index = DataSet.lastIndex;
      
      if ( index != -1 && index < DataSet.starts.size()-1 ) {
         // When the date equals the next start, the cache moves forward so that day is counted
         // from the new start.
         if ( compare( today, DataSet.starts.get(index+1) ) == 0 ) {
            index++;
            DataSet.lastIndex++;
         }
         if ( index < DataSet.starts.size() ) {
            prevDate = DataSet.starts.get( index );
         }
         else {
            prevDate = today;
         }
         if ( index < DataSet.starts.size()-1 )
            nextDate = DataSet.starts.get(index+1);
         else
            nextDate = today;
      }
      else {
         // Without a usable cache both bounds equal the date, which makes the equality test below
         // true and forces a search.
         prevDate = today;
         nextDate = today;
      }
      
      // search the period start again unless the cached one still covers this date
      if ( ( compare( today, prevDate ) < 0 ||
             compare( today, nextDate ) > 0 ||
             compare( prevDate, nextDate ) == 0 ) &&
           ( index < 0 ||
             index != DataSet.starts.size()-1 ||
             compare( DataSet.starts.get(index), today ) > 0 ) ) {
         index = findLastPeriod( year, month, day );
      }
      
      if ( index != -1 ) {
         DataSet.lastIndex = index;
      }
      else {
         DataSet.lastIndex = index;
         // No start lies on or before the date: the cache is cleared and the code 3 marks the day
         // as having no phase.
         return 3;
      }
      
      DataSet.minPeriod = minPeriod;
      DataSet.maxPeriod = maxPeriod;
      
      d1 = DataSet.starts.get(index).getDate();
      m1 = DataSet.starts.get(index).getMonth();
      y1 = DataSet.starts.get(index).getYear();
      
      
      
      // Span from the start to the date via the year tables; for a start before 2012 or after 2020
      // it stays 0.
      int d2 = day, m2 = month, y2 = year;
    
      int days = 0;
      
      if ( y1 == y2 ) {
         if ( y1 == 2012 ) {
           days = getDaysCount( durations2012, m1, m2, d1, d2 );
         }
         if ( y1 == 2013 ) {
            days = getDaysCount( durations2013, m1, m2, d1, d2 );
         }
         if ( y1 == 2014 ) {
            days = getDaysCount( durations2014, m1, m2, d1, d2 );
         }
         if ( y1 == 2015 ) {
            days = getDaysCount( durations2015, m1, m2, d1, d2 );
         }
         if ( y1 == 2016 ) {
            days = getDaysCount( durations2016, m1, m2, d1, d2 );
         }
         if ( y1 == 2017 ) {
            days = getDaysCount( durations2017, m1, m2, d1, d2 );
         }
         if ( y1 == 2018 ) {
            days = getDaysCount( durations2018, m1, m2, d1, d2 );
         }
         if ( y1 == 2019 ) {
            days = getDaysCount( durations2019, m1, m2, d1, d2 );
         }
         if ( y1 == 2020 ) {
            days = getDaysCount( durations2020, m1, m2, d1, d2 );
         }
      }
      
      if ( y2 > y1 ) {
         if ( y2 == 2013 ) {
            days = getDaysCount( durations2012, m1, 11, d1, 31 ) + getDaysCount( durations2013, 0, m2, 1, d2 );
         }
         if ( y2 == 2014 ) {
            days = getDaysCount( durations2013, m1, 11, d1, 31 ) + getDaysCount( durations2014, 0, m2, 1, d2 );
         }
         if ( y2 == 2015 ) {
            days = getDaysCount( durations2014, m1, 11, d1, 31 ) + getDaysCount( durations2015, 0, m2, 1, d2 );
         }
         if ( y2 == 2016 ) {
            days = getDaysCount( durations2015, m1, 11, d1, 31 ) + getDaysCount( durations2016, 0, m2, 1, d2 );
         }
         if ( y2 == 2017 ) {
            days = getDaysCount( durations2016, m1, 11, d1, 31 ) + getDaysCount( durations2017, 0, m2, 1, d2 );
         }
         if ( y2 == 2018 ) {
            days = getDaysCount( durations2017, m1, 11, d1, 31 ) + getDaysCount( durations2018, 0, m2, 1, d2 );
         }
         if ( y2 == 2019 ) {
            days = getDaysCount( durations2018, m1, 11, d1, 31 ) + getDaysCount( durations2019, 0, m2, 1, d2 );
         }
         if ( y2 == 2020 ) {
            days = getDaysCount( durations2019, m1, 11, d1, 31 ) + getDaysCount( durations2020, 0, m2, 1, d2 );
         }
         
         days++;
      }
     
      
      // Counts the start day itself as day 1. Example: a start on 1 March 2013 makes 5 March day 4
      // + 1 = 5.
      days++;
      int nday = days;
      
      // Dates from April of next year on, or before October of last year, get no phase (months are
      // 0-based). This is the same window saveYear keeps.
      if ( ( year == (currentYear+1) && m2 >= 3 ) || ( year == (currentYear-1) && m2 < 9 ) ) {
         return 3;
      }
      
      // last day of the fertile window
      int lastFertile = 19;
      // lastFertile is 19 up to a 29-day period and period/2 + 7 above that, for example 23 for 32
      // days.
      if ( DataSet.period > 29 ) {
         lastFertile = DataSet.period/2 + 7;
      }
      
      // The peak window, days period/2 to period/2 + 2, is tested first and so overrides every
      // other phase. For 28 days it covers days 14 to 16, returned as 4014 to 4016.
      if( nday >= DataSet.period/2 && nday <= DataSet.period/2 + 2 ) {
         return nday + 4000;
      }
      else {
      // With L from Preferences.loadLength, days L+1 to lastFertile are fertile and numbered from
      // 1: for L = 5, day 8 returns 1003. Days 0 to L are menstruation (day 3 gives 2003). Later
      // days are infertile and start at 2: with lastFertile 19, day 20 returns 3002.
      if ( nday >= Preferences.loadLength( getContext().getApplicationContext() )+1 && nday <= lastFertile ) {
         return nday + 1000 - Preferences.loadLength( getContext().getApplicationContext() );
      }
      if ( nday < (Preferences.loadLength( getContext().getApplicationContext() ) + 1) && nday >= 0 ) {
         return nday + 2000;
      }
      return nday + 3000 - ( lastFertile - 1 );
      }
   }
   
   static void loadPeriod(Context ctx) {
      // Reads the period from ColorDaysPrefs, with 28 when the key is absent.
      SharedPreferences p = ctx.getSharedPreferences("ColorDaysPrefs", 0);
      if (p != null)
         DataSet.period = p.getInt("period", 28);
   }
   static void loadPeriodOld(Context ctx) {
       // Reads the same key from the app's default shared preferences instead of ColorDaysPrefs.
       SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ctx);
       if (p != null)
         DataSet.period = p.getInt("period", 28);
   }
   static void saveYear( Context ctx ) {
      // With no starts nothing is written, and the previously saved data stays as it was.
      if ( DataSet.starts == null || DataSet.starts.size() == 0)
         return;
         
      Calendar c = Calendar.getInstance();
      
      int currentYear = c.get(Calendar.YEAR);
         
      SharedPreferences p = ctx.getSharedPreferences("ColorDaysPrefs", 0);
      
      // The length is read before clear() and written back after commit(), so it survives the
      // clear.
      int _length = Preferences.loadLength( ctx );
      
      SharedPreferences.Editor edit = p.edit();
      // clear() removes every key in the file, so starts that are no longer listed do not linger
      // under stale indexes.
      edit.clear();
      
      int k = 0;
      for (int i = 0; i < DataSet.starts.size(); i++) {
    	 Date date = DataSet.starts.get(i);
         
         // Keeps starts from October to December of last year, all of this year, and January to
         // March of next year; k renumbers the kept ones from 0 without gaps.
         if ( ( ( date.getYear() == currentYear - 1 ) && date.getMonth() >= 9 ) ||
           ( date.getYear() == currentYear ) ||
           ( ( date.getYear() == currentYear + 1 ) && date.getMonth() <= 2 ) ) {
               putDate( edit, k, i);
               k++;
            }
      }

      // "id" holds the count of saved starts. loadYear reads slots 0 to id, and that last slot,
      // never written, comes back as -1 values that valid() rejects.
      edit.putInt("id", k);
      edit.putInt("period", DataSet.period);

      int k1 = 0;
      
      for (Date date : DataSet.tabletDates) {
     	 
         if ( ( ( date.getYear() == currentYear - 1 ) && date.getMonth() >= 9 ) ||
             ( date.getYear() == currentYear ) ||
             ( ( date.getYear() == currentYear + 1 ) && date.getMonth() <= 2 ) ) {
              
        	 putTabletDate( edit, k1, date );
        	 
        	 k1++;
         }
      }
      

      putNotifiedDate(edit, DataSet.notifiedDate);

      edit.putInt("id_tablet", k1);
      
      edit.putBoolean("isViewed", DataSet.isViewed);
      
      // commit() writes synchronously, before Preferences.setLength runs.
      edit.commit();
      
      Preferences.setLength( ctx, _length );
   }
   
   static void loadYear(Context ctx) {
      // Both lists are emptied first so repeated loads do not duplicate entries.
      DataSet.starts.clear();
      DataSet.tabletDates.clear();
      
      SharedPreferences p = ctx.getSharedPreferences("ColorDaysPrefs", 0);
      
      
      int n = -1;
      if (p != null)
         n = p.getInt("id", -1);
      
      
      
      if (p != null && n >= 0) {
         for (int i = 0; i <= n; i++) {
            Date date = loadDate(p, i);
            if (valid(date))
               DataSet.starts.add(date);
         }
      }
      
      
      n = -1;
      if (p != null)
         n = p.getInt("id_tablet", -1);
      
      
      
      if (p != null && n >= 0) {
         for (int i = 0; i <= n; i++) {
            Date date = loadTabletDate(p, i);
            if (valid(date))
               DataSet.tabletDates.add(date);
         }
      }

      // The notified date is read with -1 fields when it was never saved and is stored without
      // going through valid().
      Date notifiedDate = loadNotifiedDate(p);
      
      DataSet.notifiedDate = notifiedDate;
      
      if (p != null)
         DataSet.isViewed = p.getBoolean("isViewed", false);
      
   }
   static void loadYearOld(Context ctx) {
     
      DataSet.starts.clear();
      
     
      // Reads only the start list, from the default shared preferences, leaving tablet dates and
      // the notified date untouched.
      SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ctx);
      
      
      int n = -1;
      if (p != null)
         n = p.getInt("id", -1);
      
      
      
      if (p != null && n >= 0) {
         for (int i = 0; i <= n; i++) {
            Date date = loadDate(p, i);
            if (valid(date))
               DataSet.starts.add(date);
         }
      }
   }   
   
   /**
    * pos is the key slot and i the list index; they differ when saveYear skips starts outside its
    * window.
    */
   static void putDate(SharedPreferences.Editor e, int pos, int i) {
      String _year = "year" + Integer.toString(pos);
      String _month = "month" + Integer.toString(pos);
      String _day = "day" + Integer.toString(pos);
      
      e.putInt( _year, DataSet.starts.get(i).getYear() );
      e.putInt( _month, DataSet.starts.get(i).getMonth() );
      e.putInt( _day, DataSet.starts.get(i).getDate() );
   }
   
   static Date loadDate(SharedPreferences p, int pos) {
      String _year = "year" + Integer.toString(pos);
      String _month = "month" + Integer.toString(pos);
      String _day = "day" + Integer.toString(pos);
      
      // A missing key gives -1, which valid() then rejects.
      int year = p.getInt(_year, -1);
      int month = p.getInt(_month, -1);
      int day = p.getInt(_day, -1);
      
      Date date = new Date(year, month, day);
      return date;
   }
   
   /**
    * Tablet dates use keys with a trailing t and also store the hour and minute.
    */
   static void putTabletDate(SharedPreferences.Editor e, int pos, Date date) {
      String _year = "yeart" + Integer.toString(pos);
      String _month = "montht" + Integer.toString(pos);
      String _day = "dayt" + Integer.toString(pos);
      String _hour = "hourt" + Integer.toString(pos);
      String _minute = "minutet" + Integer.toString(pos);
      
      e.putInt( _year, date.getYear() );
      e.putInt( _month, date.getMonth() );
      e.putInt( _day, date.getDate() );
      e.putInt( _hour, date.getHour() );
      e.putInt( _minute, date.getMinutes() );
   }
   static void putNotifiedDate(SharedPreferences.Editor e, Date date) {
      
      // A single notified date is written under fixed keys ending in st.
      e.putInt( "yearst", date.getYear() );
      e.putInt( "monthst", date.getMonth() );
      e.putInt( "dayst", date.getDate() );
      e.putInt( "hourst", date.getHour() );
      e.putInt( "minutest", date.getMinutes() );
   }
     
   static Date loadTabletDate(SharedPreferences p, int pos) {
      String _year = "yeart" + Integer.toString(pos);
      String _month = "montht" + Integer.toString(pos);
      String _day = "dayt" + Integer.toString(pos);
      String _hour = "hourt" + Integer.toString(pos);
      String _minute = "minutet" + Integer.toString(pos);
      
      int year = p.getInt(_year, -1);
      int month = p.getInt(_month, -1);
      int day = p.getInt(_day, -1);
      int hour = p.getInt(_hour, -1);
      int minute = p.getInt(_minute, -1);
      
      Date date = new Date(year, month, day, hour, minute);
      return date;
   }
   static Date loadNotifiedDate(SharedPreferences p) {
      
      int year = p.getInt("yearst", -1);
      int month = p.getInt("monthst", -1);
      int day = p.getInt("dayst", -1);
      int hour = p.getInt("hourst", -1);
      int minute = p.getInt("minutest", -1);
      
      Date date = new Date(year, month, day, hour, minute);
      return date;
   }
   
   /**
    * Only year, month and day are checked, so a -1 hour or minute still passes.
    */
   static boolean valid(Date date) {
      if (-1 == date.getDate() ||
         -1 == date.getYear() ||
         -1 == date.getMonth() )
       return false;
      else
         return true;
   }
   
   public static void update() {
      
      // Rebuilds the prediction from the last start using the length of the last recorded cycle,
      // then drops starts outside a window around the current year.
      if ( DataSet.starts.size() == 0 ) return;
      
      Calendar c = Calendar.getInstance();
             
      int currentYear = c.get(Calendar.YEAR);
      
        int k = DataSet.starts.size();
      
        // computePeriod(k-1) returns DataSet.period when there is only one start.
        if ( k > 0 )
           DayDialog.fillCalendar( computePeriod(k-1),
                                   DataSet.starts.get(k-1).getYear(),
                                   DataSet.starts.get(k-1).getMonth(),
                                   DataSet.starts.get(k-1).getDate() );
      for ( int i = 0; i < DataSet.starts.size(); i++ ) {
         Date tmpDate = DataSet.starts.get(i);
         // Removed are starts before October of last year and from May of next year on; with
         // 0-based months, month 3 (April) is kept, one month more than saveYear writes.
         if ( tmpDate.getYear() < currentYear - 1 ||
              tmpDate.getYear() > currentYear + 1 ||
              ( tmpDate.getYear() == currentYear - 1 && tmpDate.getMonth() < 9 ) ||
              ( tmpDate.getYear() == currentYear + 1 && tmpDate.getMonth() > 3 )
            ) {
            DataSet.starts.remove(i);
            // Stepping back after remove keeps the loop on the element that moved into slot i.
            i--;
         }
      }
   }
   
   
   /**
    * Days from the latest start on or before today to today, or -1 when there is no such start.
    * The start day itself counts as 0, unlike computeDay, which adds 1; for example, a start on 1
    * March makes 5 March day 4.
    */
   static int getDayOfCycle() {
	   
	   Calendar c = Calendar.getInstance();
		       
       int currentYear = c.get(Calendar.YEAR);
       int currentMonth = c.get(Calendar.MONTH);
       int currentDAY = c.get(Calendar.DATE);
      
	   int index = findLastPeriod(currentYear, currentMonth, currentDAY);
	   
	   int dayCycle = -1;
	   
	   if(index != -1) {
		   int d1 = DataSet.starts.get(index).getDate();
		   int m1 = DataSet.starts.get(index).getMonth();
		   int y1 = DataSet.starts.get(index).getYear();
		      
		   int d2 = currentDAY, m2 = currentMonth, y2 = currentYear;
		    
		   // Stays -1 when the start's year is outside the tables.
		   int days = -1;
		      
		   if ( y1 == y2 ) {
		      if ( y1 == 2012 ) {
		        days = getDaysCount( durations2012, m1, m2, d1, d2 );
		      }
		      if ( y1 == 2013 ) {
		         days = getDaysCount( durations2013, m1, m2, d1, d2 );
		      }
		      if ( y1 == 2014 ) {
		         days = getDaysCount( durations2014, m1, m2, d1, d2 );
		      }
		      if ( y1 == 2015 ) {
                 days = getDaysCount( durations2015, m1, m2, d1, d2 );
              }
              if ( y1 == 2016 ) {
                 days = getDaysCount( durations2016, m1, m2, d1, d2 );
              }
              if ( y1 == 2017 ) {
                 days = getDaysCount( durations2017, m1, m2, d1, d2 );
              }
              if ( y1 == 2018 ) {
                 days = getDaysCount( durations2018, m1, m2, d1, d2 );
              }
              if ( y1 == 2019 ) {
                 days = getDaysCount( durations2019, m1, m2, d1, d2 );
              }
              if ( y1 == 2020 ) {
                 days = getDaysCount( durations2020, m1, m2, d1, d2 );
              }
		   } 
		      
		   if ( y2 > y1 ) {
		     if ( y2 == 2013 ) {
		       days = getDaysCount( durations2012, m1, 11, d1, 31 ) + getDaysCount( durations2013, 0, m2, 1, d2 );
		     }
		     if ( y2 == 2014 ) {
		       days = getDaysCount( durations2013, m1, 11, d1, 31 ) + getDaysCount( durations2014, 0, m2, 1, d2 );
		     }
		     if ( y2 == 2015 ) {
		       days = getDaysCount( durations2014, m1, 11, d1, 31 ) + getDaysCount( durations2015, 0, m2, 1, d2 );
		     }
		     if ( y2 == 2016 ) {
                   days = getDaysCount( durations2015, m1, 11, d1, 31 ) + getDaysCount( durations2016, 0, m2, 1, d2 );
                 }
		     if ( y2 == 2017 ) {
                   days = getDaysCount( durations2016, m1, 11, d1, 31 ) + getDaysCount( durations2017, 0, m2, 1, d2 );
                 }
		     if ( y2 == 2018 ) {
                   days = getDaysCount( durations2017, m1, 11, d1, 31 ) + getDaysCount( durations2018, 0, m2, 1, d2 );
                 }		     
		     if ( y2 == 2019 ) {
                   days = getDaysCount( durations2018, m1, 11, d1, 31 ) + getDaysCount( durations2019, 0, m2, 1, d2 );
                 }
		     if ( y2 == 2020 ) {
                   days = getDaysCount( durations2019, m1, 11, d1, 31 ) + getDaysCount( durations2020, 0, m2, 1, d2 );
                 }
		     days++;
		   }
		      
		   
		   
		  dayCycle = days ;
	   }
	   else {
		   dayCycle = -1;
	   }
	   
	   return dayCycle;
   }
   
   static int getCurrentMinPeriod() {
	   
	   Calendar c = Calendar.getInstance();
		
       int currentYear = c.get(Calendar.YEAR);
       int currentMonth = c.get(Calendar.MONTH);
       int currentDAY = c.get(Calendar.DATE);
       
       
	   // computePeriod(1) seeds the minimum; with fewer than two starts it returns DataSet.period.
	   // Cycles 1 up to the latest start on or before today are then compared, and without such a
	   // start the seed is returned.
	   int minPeriod = computePeriod(1);
	   
	   int lastIndex = findLastPeriod(currentYear, currentMonth, currentDAY);
	    
	   if ( lastIndex != -1 ) {
		   
		   int maxPeriod = minPeriod;
		   
		   for(int i = 1; i <= lastIndex; i++) {
			   int n = computePeriod(i);
			   if(n < minPeriod)
				   minPeriod = n;
			   else
			   if(n > maxPeriod) 
				   maxPeriod = n;
			   
		   }
	   }
	   
	   return minPeriod;
   }
   
   static int getCurrentMaxPeriod() {
      Calendar c = Calendar.getInstance();
      
       int currentYear = c.get(Calendar.YEAR);
       int currentMonth = c.get(Calendar.MONTH);
       int currentDAY = c.get(Calendar.DATE);
       
       // Same scan as getCurrentMinPeriod, keeping the largest cycle length instead.
       int maxPeriod = computePeriod(1);
       
       int lastIndex = findLastPeriod(currentYear, currentMonth, currentDAY);
        
       if ( lastIndex != -1 ) {
           
           int minPeriod = maxPeriod;
           
           for(int i = 1; i <= lastIndex; i++) {
               int n = computePeriod(i);
               if(n < minPeriod)
                   minPeriod = n;
               else
               if(n > maxPeriod) 
                   maxPeriod = n;
           }
       }
       
       return maxPeriod;
   }
}
//-------------------------------------------------------------------
