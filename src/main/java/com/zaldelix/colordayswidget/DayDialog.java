/*
 * A per-day dialog for a cycle calendar that lets the user mark or unmark the shown date as a
 * cycle start, open a reminder for it, and acknowledge today's reminder. The shown date lives in
 * the static day, month and year fields, which setDate fills and the OK handler reads. Starts are
 * kept in the shared DataSet.starts list. Marking a date either appends it or replaces the nearest
 * start and drops the later ones, then regenerates the following starts with fillCalendar and
 * fillYear at the computed period. Unmarking a date that was a start removes it and all starts
 * after it.
 */
package com.zaldelix.colordayswidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldelix.colordayswidget.DataSet.Date;

import java.util.Calendar;

public class DayDialog extends Dialog {
	/**
	 * Static, so all instances share the shown date; month is 0-based, since it indexes the
	 * month-name and month-length arrays.
	 */
	public static int day;
	public static int month;
	public static int year;
	private  String description;
	/**
	 * Set true when the shown date is found among the starts; the OK handler removes the start
	 * only while it is true, and cancel or that removal sets it back to false.
	 */
	static boolean checked = false;
	PaidDlg dlg;
	CheckBox reminderChck;
	ReminderDlgFragment reminderDlg;
	/**
	 * Whether the shown date already has an entry in DataSet.tabletDates; it picks the edit or
	 * create label and is passed to the reminder dialog's init.
	 */
	private  boolean edit = false;
	
	/**
	 * Walks forward one calendar day at a time from dayNum of monthNum in year, with durations
	 * giving each month's length, and counts in day the days since the last start. When the count
	 * reaches period+1, the current date is appended to DataSet.starts and the count restarts at
	 * 1. With period 28 and a start on 5 January counted as 1, 31 January is 27 and 2 February is
	 * 29, so 2 February is added. It returns the count for 1 January of the following year, or the
	 * current count if it stops early.
	 */
	static int fillYear(int[] durations, int period, int year, int monthNum, int dayNum, int day)
	{
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		while (true)
		{
			if (day == period+1)
			{
				Date date = new DataSet.Date(year, monthNum, dayNum);
				DataSet.starts.add(date);					
				day=1;
			}
			// after the last day of a month go on with the next one
			if (dayNum == durations[monthNum])
			{
				// Set to 0 so the increment at the end of the loop lands on day 1 of the next
				// month.
				dayNum = 0;
				monthNum++;
			}
			// fill until April of the next year
			if ((curYear+1 == year && monthNum >= Calendar.APRIL) || curYear+1 < year)
			{
				// The walk stops at April of the year after the current one (Calendar.APRIL is 3)
				// or in any later year.
				return day;
			}
			if (monthNum == 12)
			{
				break;
			}
			dayNum++;
			day++;
		}
		// After the rollover past December's last day, this step turns that day's count into the
		// count for 1 January, which fillCalendar carries into the next year's call.
		day++;
		return day;
	}
	
	/**
	 * Regenerates starts from a start on day of month in year, with the start itself counted as 1.
	 * For 2012 to 2019, the walk continues through the next year with the carried count, using
	 * DataSet.panel's month-length array for each year. For 2020 only that year is walked, and any
	 * other year adds nothing.
	 */
	public static void fillCalendar( int period,  int year, int month, int day)
	{			
		// fill
		if  (year == 2012)
		{
			int currentDay = fillYear(DataSet.panel.durations2012, period,  2012, month, day, 1);
			fillYear(DataSet.panel.durations2013, period, 2013, 0, 1, currentDay);			
		}
		if (year == 2013)
		{
			int currentDay = fillYear(DataSet.panel.durations2013, period,  2013, month, day, 1);
			fillYear(DataSet.panel.durations2014, period, 2014, 0, 1, currentDay);
		}
		if (year == 2014)
		{
			int currentDay = fillYear(DataSet.panel.durations2014, period,  2014, month, day, 1);
			fillYear(DataSet.panel.durations2015, period, 2015, 0, 1, currentDay);
		}
		if (year == 2015)
		{
			int currentDay = fillYear(DataSet.panel.durations2015, period,  2015, month, day, 1);
			fillYear(DataSet.panel.durations2016, period, 2016, 0, 1, currentDay);
		}
		if (year == 2016)
		{
			int currentDay = fillYear(DataSet.panel.durations2016, period,  2016, month, day, 1);
			fillYear(DataSet.panel.durations2017, period, 2017, 0, 1, currentDay);
		}
		if (year == 2017)
		{
			int currentDay = fillYear(DataSet.panel.durations2017, period,  2017, month, day, 1);
			fillYear(DataSet.panel.durations2018, period, 2018, 0, 1, currentDay);
		}
		if (year == 2018)
		{
			int currentDay = fillYear(DataSet.panel.durations2018, period,  2018, month, day, 1);
			fillYear(DataSet.panel.durations2019, period, 2019, 0, 1, currentDay);
		}
		if (year == 2019)
		{
			int currentDay = fillYear(DataSet.panel.durations2019, period,  2019, month, day, 1);
			fillYear(DataSet.panel.durations2020, period, 2020, 0, 1, currentDay);
		}
		if (year == 2020)
		{
			fillYear(DataSet.panel.durations2020, period,  2020, month, day, 1);
			
		}
	}
	public DayDialog(Context context) 
	{
        super(context);
    };
        
    
      /**
       * Inflates the layout and wires the reminder button, the viewed box, the start checkbox and
       * the OK and cancel buttons for the date in the static fields; setDate repeats most of these
       * view updates for a new date.
       */
      @Override
      public void onCreate(Bundle savedInstanceState) 
      {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.day_dialog);
          dlg = new PaidDlg(getContext());
          reminderDlg = new ReminderDlgFragment(getContext(), this);
          // init receives edit as it stands before the lookup below; the click handler calls init
          // again with the updated value.
          reminderDlg.init(edit);
          markAsViewed = (CheckBox)findViewById(R.id.viewed);
          markAsViewed.setChecked(false);          
          final CheckBox box = (CheckBox)findViewById(R.id.checkbox); 
          btn = (Button)findViewById(R.id.tabletBtn);
          if (btn != null)
          {
        	  DataSet.Date curDate = new DataSet.Date(year, month, day);
        	  if (DataSet.tabletDates.contains(curDate))
        	  {
        		  btn.setText(R.string.edit_reminder);
        		  edit = true;
        	  }
        	  else 
        	  {
        		  btn.setText(R.string.create_reminder);
        		  edit = false;
        	  }
          }
          Calendar c = Calendar.getInstance();
          int curYear = c.get(Calendar.YEAR);
          int curMonth = c.get(Calendar.MONTH);
          int curDate = c.get(Calendar.DATE);
          int curHour = c.get(Calendar.HOUR_OF_DAY);
          int curMin = c.get(Calendar.MINUTE);
          // Now, down to the minute, is compared with each reminder date, and the first one that
          // compares equal is taken as today's reminder.
          DataSet.Date curDate2 = new DataSet.Date(curYear, curMonth, curDate, curHour, curMin);
          DataSet.Date tabDate = null;
          for (DataSet.Date reminderDate : DataSet.tabletDates)
          {
        	  if (DataSet.panel.compare(curDate2, reminderDate) == 0)
        	  {
        		  tabDate = reminderDate;
        		  break;  
        	  }
          }
          // The viewed box shows only when today's reminder is not yet marked viewed, the shown
          // date compares equal to now, and the reminder's hour and minute have been reached. For
          // a 9:30 reminder it shows at 9:30 or 9:45 but not at 9:15.
          if (DataSet.isViewed == false && tabDate != null && DataSet.panel.compare(curDate2, new DataSet.Date(DayDialog.year, DayDialog.month, DayDialog.day)) == 0)
    	  {
    		  if (curHour > tabDate.getHour() || (curHour == tabDate.getHour() && curMin >= tabDate.getMinutes()))
    		  {
    			  
    				 if (markAsViewed != null)
    				    markAsViewed.setVisibility(View.VISIBLE);
    		  }
    		  else
    		  {
    			  if (markAsViewed != null)
    				  markAsViewed.setVisibility(View.GONE);
    		  }
    	  }
    	  else
    	  {
    		  if (markAsViewed != null)
    		    markAsViewed.setVisibility(View.GONE);
    	  }
        
          // Unchecked on every opening, so OK sets DataSet.isViewed back to false unless the box
          // is ticked.
          if (markAsViewed != null)
  		  {
  		    markAsViewed.setChecked(false);          
  		  }
          TextView descriptionView = (TextView)findViewById(R.id.text);
          if (descriptionView != null)
        	  descriptionView.setText(description);
          final Button ok = (Button) findViewById(R.id.ok);
          Button cancel = (Button) findViewById(R.id.cancel);
    	  // Each press hands the shown date and the current edit flag to the reminder dialog
    	  // before showing it.
    	  btn.setOnClickListener (new Button.OnClickListener()
    	  {
    		  public void onClick(View v) 
    		  {
    			reminderDlg.setDate(year, month, day);
    			reminderDlg.init(edit);
    			reminderDlg.show();
    		  }
    	  });
    	  
    	  // The start checkbox label follows DataSet.country; a code outside the ten listed keeps
    	  // the layout's own text.
    	  box.setTextColor(Color.RED);
          if (DataSet.country.equals("en") == true)
        	  box.setText(str_en);
          if (DataSet.country.equals("da") == true)
        	  box.setText(str_da);
          if (DataSet.country.equals("de") == true)
        	  box.setText(str_de);
          if (DataSet.country.equals("es") == true)
        	  box.setText(str_es);
          if (DataSet.country.equals("fr") == true)
        	  box.setText(str_fr);
          if (DataSet.country.equals("it") == true)
        	  box.setText(str_it);
          if (DataSet.country.equals("nl") == true)
        	  box.setText(str_nl);  
          if (DataSet.country.equals("pl") == true)
        	  box.setText(str_pl);
          if (DataSet.country.equals("ru") == true)
        	  box.setText(str_ru);
          if (DataSet.country.equals("sv") == true)
        	  box.setText(str_sv);
    		    
    	  
    	  TextView text = (TextView)findViewById(R.id.text);
  		  if (text != null)  
  			text.setText(description);
    	  Date date = new Date(year, month, day);
    	  if (box != null)
      		   box.setChecked(false);
    	  // The box is ticked, and checked set, when the shown date compares equal to any start.
    	  for (int i=0;i<DataSet.starts.size();i++)
    	  {
    	   if (DataSet.panel.compare(date, DataSet.starts.get(i)) == 0)
    	   {
    		   if (box != null)
    		   {	   
    		     box.setChecked(true);
    		     checked = true;
    		   }
    		   break;
    	   }
    	  }
    	  ok.setOnClickListener (new Button.OnClickListener()
    	  {
    		  public void onClick(View v) 
    		  {   	    			  
    			  if (markAsViewed.isChecked())
    			  {
    				  DataSet.isViewed = true;
    			  }
    			  else
    			  {
    				  DataSet.isViewed = false;  
    			  }
    			  // A ticked box makes the date a start; an unticked box removes it only if it was
    			  // a start when the dialog was filled.
    			  CheckBox checkbox = (CheckBox)findViewById(R.id.checkbox);
    			  if (checkbox.isChecked())
    			  {
	    			  Date date = new Date(year, month, day);
	    			  // findNearestStart yields -1 or the index of the start to replace. On -1 the
	    			  // date is appended, the period is computed at its new index, and the
	    			  // calendar is filled forward from it.
	    			  int index = DataSet.panel.findNearestStart(date);
	    			  if (index == -1)
	    			  {
	    				  DataSet.starts.add(date);
	    				  // compute period
	    				  int period = DataSet.panel.computePeriod(DataSet.starts.size()-1);
	    				  // fill
	    				  DayDialog.fillCalendar(period,  year, month, day);
	    				  DataSet.period = period;
	    			  }
	    			  else
	    			  {
	    				  Calendar c = Calendar.getInstance();
						  int curYear = c.get(Calendar.YEAR);
						  int curMonth = c.get(Calendar.MONTH);
						  int curDate = c.get(Calendar.DATE);
						  Date curDate2 = new Date(curYear, curMonth, curDate);
	    				  // replace the nearest start and drop all later ones
	    				  DataSet.starts.set(index, date);
	    				  // Each pass removes the entry at next, so the tail shifts down: with 5
	    				  // starts and index 1, three passes leave 2 starts, with the new date
	    				  // last.
	    				  int next = index+1;
	    				  int size = DataSet.starts.size();
	    				  for (int i=next; i<size;i++)
	    				  {
	    					  if (next >= 0 && next < DataSet.starts.size())
		    					DataSet.starts.remove(next);
	    				  }
	    				  
	    				  // The previous DataSet.period is kept unless index is past the first
	    				  // start, in which case the period is recomputed at index.
	    				  int period = DataSet.period;
	    				  if (index > 0 && index < DataSet.starts.size())
	    				  {
	    					  period =  DataSet.panel.computePeriod(index);
	    				  }
	    				  // The stored period is updated only when the replaced start is today or
	    				  // earlier.
	    				  if (DataSet.panel.compare(DataSet.starts.get(index), curDate2) > 0 )
	    				  {	    				  
	    					  // nothing to do
	    				  }
	    				  else
	    				  {
	    					  DataSet.period = period;	    					  
	    				  }
	    				  // When today lies between the previous start (inclusive) and the
	    				  // replaced one (exclusive), the stored period is recomputed at index.
	    				  if (index > 0 && DataSet.panel.compare(DataSet.starts.get(index-1), curDate2) <= 0 && DataSet.panel.compare(DataSet.starts.get(index), curDate2) > 0 )
	    				  {
	    					  DataSet.period =  DataSet.panel.computePeriod(index);
	    				  }
	    				  // recalc calendar
	    				  DayDialog.fillCalendar(period, DataSet.starts.get(index).getYear(), DataSet.starts.get(index).getMonth(), DataSet.starts.get(index).getDate());
	    			  }
    			  }
    			  else if (checked == true)
    			  {
    				  // Unticking a date that was a start removes it and every later start.
    				  checked = false;
    				  removeStart(new DataSet.Date(year, month, day));
    			  }
    			  DataSet.lastIndex = -1; // revalidate
    			  dismiss();
    		  }
    	  });
    	  cancel.setOnClickListener (new Button.OnClickListener()
    	  {
    		  public void onClick(View v) 
    		  {     
    			  // Cancel leaves the starts untouched and only sets checked to false.
    			  checked = false;  
    			  dismiss();
    		  }
    	  });    	  
      }
      
      /**
       * Finds the first start that compares equal to date, then removes it with all later starts
       * by removing at the same index repeatedly. With 4 starts and a match at index 1, three
       * removals leave one start. A date that matches no start changes nothing.
       */
      void removeStart(Date date)
      {
		  for (int i=0;i<DataSet.starts.size();i++)
		  {
			  Date date2 = DataSet.starts.get(i);
			  if (DataSet.panel.compare(date, date2) == 0)
			  { 
				  // drop this start and all later ones
				  int size = DataSet.starts.size();
				  for (int j=i; j<size;j++)
				  {					
					  if (i >= 0 && i< DataSet.starts.size())
					  { 
						  DataSet.starts.remove(i);  
					  }
				  }
				  break;
			  }
		  }
      }
      /**
       * Loads a new date into the dialog: it tints the title's parent view with color and stores
       * text as the description that onCreate also shows. It titles the dialog with the localized
       * month name and day, stores the date in the static fields, and then refreshes the checkbox,
       * reminder button and viewed box as onCreate does. btn and markAsViewed are assigned only in
       * onCreate, so until it has run, those steps are skipped.
       */
      void setDate(int _year, int _month, int _day,  int color, String text)
      { 
    	 
    	  
      	View title = getWindow().findViewById(android.R.id.title); 
      	  if (title != null)
      	  {  
      	      ViewParent titleLayout=title.getParent();
      	      if (titleLayout != null && titleLayout instanceof View )
      	      {		  	  
      		 	  ((View) titleLayout).setBackgroundColor(color); 
      	      } 
      	  }
      	  description = text;
      	  // _month indexes the month-name array for DataSet.country, so it must be 0 to 11; with
      	  // "en", 2 and 14 the title is monthes[2] followed by ", 14".
      	  if (DataSet.country.equals("en") == true)
    		  setTitle( DataSet.panel.monthes[_month] + ", " + Integer.toString(_day));
      	  if (DataSet.country.equals("da") == true)
    		  setTitle( DataSet.panel.monthes_da[_month] + ", " + Integer.toString(_day));
      	  if (DataSet.country.equals("de") == true)
    		  setTitle( DataSet.panel.monthes_de[_month] + ", " + Integer.toString(_day));
      	  if (DataSet.country.equals("es") == true)
    		  setTitle( DataSet.panel.monthes_es[_month] + ", " + Integer.toString(_day));
      	  if (DataSet.country.equals("fr") == true)
    		  setTitle( DataSet.panel.monthes_fr[_month] + ", " + Integer.toString(_day));
      	  if (DataSet.country.equals("it") == true)
    		  setTitle( DataSet.panel.monthes_it[_month] + ", " + Integer.toString(_day));
      	  if (DataSet.country.equals("nl") == true)
    		  setTitle( DataSet.panel.monthes_nl[_month] + ", " + Integer.toString(_day));
      	  if (DataSet.country.equals("pl") == true)
    		  setTitle( DataSet.panel.monthes_pl[_month] + ", " + Integer.toString(_day));
      	  if (DataSet.country.equals("ru") == true)
    		  setTitle( DataSet.panel.monthes_ru[_month] + ", " + Integer.toString(_day));
      	  if (DataSet.country.equals("sv") == true)
    		  setTitle( DataSet.panel.monthes_sv[_month] + ", " + Integer.toString(_day));
      	  // The statics are set after the title and before the checkbox and reminder lookups
      	  // below, which read them.
      	  day = _day;
      	  month = _month;
      	  year = _year;
      	 
      	TextView text2 = (TextView)findViewById(R.id.text);
      	  description = text;
  		  if (text2 != null)
  			text2.setText(text);
      	Date date = new Date(year, month, day);
  	    CheckBox box = (CheckBox)findViewById(R.id.checkbox); 
  	    if (box != null)
  	    {  	    
  	    	box.setChecked(false);
      	    if (DataSet.country.equals("en") == true)
      	    	 box.setText(str_en);
      	    if (DataSet.country.equals("da") == true)
      	    	 box.setText(str_da);
      	    if (DataSet.country.equals("de") == true)
      	    	 box.setText(str_de);
      	    if (DataSet.country.equals("es") == true)
      	    	 box.setText(str_es);
      	    if (DataSet.country.equals("fr") == true)
      	    	 box.setText(str_fr);
      	    if (DataSet.country.equals("it") == true)
      	    	 box.setText(str_it);
      	    if (DataSet.country.equals("nl") == true)
      	    	 box.setText(str_nl); 
      	    if (DataSet.country.equals("pl") == true)
      	    	 box.setText(str_pl);
      	    if (DataSet.country.equals("ru") == true)
      	    	 box.setText(str_ru);
      	    if (DataSet.country.equals("sv") == true)
      	    	 box.setText(str_sv);
  	    }
  	    for (int i=0;i<DataSet.starts.size();i++)
	    {
	    	if (DataSet.panel.compare(date, DataSet.starts.get(i)) == 0)
	    	{
	    		if (box != null)
	    		{
	    			box.setChecked(true);
	    			checked = true;
	    		}
	    		break;
	    	}   	   
	    }
  	    if (btn != null)
        {
      	  DataSet.Date curDate = new DataSet.Date(year, month, day);
      	  if (DataSet.tabletDates.contains(curDate))
      	  {
      		  btn.setText(R.string.edit_reminder);
      		  edit = true;
      	  }
      	  else 
      	  {
      		  btn.setText(R.string.create_reminder);
      		  edit = false;
      	  }
        }
  	    Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH);
        int curDate = c.get(Calendar.DATE);
        int curHour = c.get(Calendar.HOUR_OF_DAY);
        int curMin = c.get(Calendar.MINUTE);
        DataSet.Date curDate2 = new DataSet.Date(curYear, curMonth, curDate, curHour, curMin);
        DataSet.Date tabDate = null;
        for (DataSet.Date reminderDate : DataSet.tabletDates)
        {
      	  if (DataSet.panel.compare(curDate2, reminderDate) == 0)
      	  {
      		  tabDate = reminderDate;
      		  break;  
      	  }
        }
        if (DataSet.isViewed == false && tabDate != null && DataSet.panel.compare(curDate2, new DataSet.Date(DayDialog.year, DayDialog.month, DayDialog.day)) == 0)
  	    {
  		  if (curHour > tabDate.getHour() || (curHour == tabDate.getHour() && curMin >= tabDate.getMinutes()))
  		  {
  			  
  				 if (markAsViewed != null)
  				    markAsViewed.setVisibility(View.VISIBLE);
  		  }
  		  else
  		  {
  			  if (markAsViewed != null)
  				  markAsViewed.setVisibility(View.GONE);
  		  }
  	    }
      	else
      	{
      		 if (markAsViewed != null)
      		  markAsViewed.setVisibility(View.GONE);
      	}
      	if (markAsViewed != null)
		  {
		    markAsViewed.setChecked(false);          
		}
      }

	/**
	 * Assigned in onCreate; until then setDate skips it.
	 */
	private CheckBox markAsViewed;
	/**
	 * Reminder create or edit button, assigned in onCreate.
	 */
	Button btn;
	/**
	 * Localized labels for the start checkbox, picked by DataSet.country.
	 */
	static String str_ru = "Начало цикла";
	static String str_pl = "Początek cyklu";
	static String str_de = "Beginn des Zyklus";
	static String str_nl = "Begin van cyclus";
	static String str_da = "Begyndelsen af \u200b\u200bcyklus";
	static String str_sv = "Början av cykeln";
	static String str_en = "Beginning of cycle";
	static String str_fr = "Début de cycle";
	static String str_es = "Inicio del ciclo";
	static String str_it = "Inizio ciclo";
	static String str_ua = "Начало цикла";
}
