/*
 * A dialog for setting a reminder time on a chosen calendar day. It offers a time picker, a repeat
 * checkbox that enables a 1–100 day-count field, and three mutually exclusive removal checkboxes
 * that appear only when an existing reminder is edited. init can run before or after onCreate:
 * before, the views are still null, so it only stores hour and minute for onCreate to apply;
 * after, it also resets the picker and the checkboxes directly. OK opens a PaidDlg rather than
 * acting on the choices, and Cancel dismisses.
 */
package com.zaldelix.colordayswidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class ReminderDlgFragment extends Dialog implements View.OnClickListener {

    /**
     * Refreshed from the system 12/24-hour setting in init, setDate and onCreate, so a device
     * setting change is picked up the next time any of them runs.
     */
    private boolean is24 = false;

    /**
     * Hour and minute chosen by init; onCreate copies them into the picker, which matters when
     * init ran before the views existed.
     */
    private int hour,min,daysLeft;
    private TimePicker timePicker;
    private CheckBox removeOne, removeAll, removeOld, repeat;
    private EditText totalEdit;
    private TextView tvDuration;
    private boolean editmode;
    static Context _context;
    private Dialog parent, paidDlg;
    int year, month, day,color;
    String text;

    public ReminderDlgFragment(Context context, Dialog parent) {
        super(context);
        this.parent = parent;
    }

    public void init(boolean _editmode) {
        editmode = _editmode;
        is24 = DateFormat.is24HourFormat(getContext());
        if (repeat != null)
            repeat.setChecked(false);
        // Defaults to the current time, so a new reminder starts at now.
        Calendar myCalendar = Calendar.getInstance();
        int _hr=myCalendar.get(Calendar.HOUR_OF_DAY);
        int _min=myCalendar.get(Calendar.MINUTE);
        if (editmode) {
            // In edit mode, looks for the stored reminder whose date equals the day selected in
            // DayDialog and takes its hour and minute; if none matches, the current time stays.
            for (DataSet.Date d : DataSet.tabletDates) {
                // because this is an editmode
                DataSet.Date date = new DataSet.Date(DayDialog.year, DayDialog.month, DayDialog.day);
                // Panel.compare returning 0 is taken as the same date, and the break makes the
                // first match win.
                if (Panel.compare(d, date) == 0) {
                    // in a cell with reminder
                    _hr = d.getHour();
                    _min = d.getMinutes();
                    break;
                }
            }
        }

        hour = _hr;
        min = _min;
        // Null until onCreate has run; hour and min above already hold the values for that later
        // call.
        if (timePicker != null) {
            if (is24)
                timePicker.setIs24HourView(true);
            else
                timePicker.setIs24HourView(false);
            timePicker.setCurrentHour(_hr);
            timePicker.setCurrentMinute(_min);
        }

        // Edit mode shows the removal options, while new reminders hide them with GONE so they
        // take no space. Both paths clear the checks so choices from a previous opening do not
        // carry over.
        if (editmode && removeOne != null && removeAll != null && removeOld != null) {
            removeOne.setVisibility(View.VISIBLE);
            removeAll.setVisibility(View.VISIBLE);
            removeOld.setVisibility(View.VISIBLE);

            removeOne.setChecked(false);
            removeAll.setChecked(false);
            removeOld.setChecked(false);
        } else if (removeOne != null && removeAll != null && removeOld != null) {
            removeOne.setVisibility(View.GONE);
            removeAll.setVisibility(View.GONE);
            removeOld.setVisibility(View.GONE);

            removeOne.setChecked(false);
            removeAll.setChecked(false);
            removeOld.setChecked(false);
        }
        // repeat was unchecked at the top of init, so this always takes the disabled branch: the
        // count field stays greyed until the user ticks repeat again.
        if (repeat != null && totalEdit != null) {
            if (repeat.isChecked()) {
                totalEdit.setEnabled(true);
                tvDuration.setTextColor(Color.parseColor("#00000a"));
            }
            else {
                totalEdit.setEnabled(false);
                tvDuration.setTextColor(Color.GRAY);
            }
        }

    }

    public void setDate(int _year, int _month, int _day) {
        year = _year;
        month = _month;
        day = _day;
        is24 = DateFormat.is24HourFormat(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_dlg);
        // Created on each onCreate and shown by the OK button.
        paidDlg = new PaidDlg(getContext());
        setTitle(R.string.reminder);
        is24 = DateFormat.is24HourFormat(getContext());
        timePicker = (TimePicker) findViewById(R.id.timePicker1);
        if (is24)
            timePicker.setIs24HourView(true);
        else
            timePicker.setIs24HourView(false);
        // Applies the hour and minute stored by an earlier init; if init has not run, both are 0,
        // giving midnight.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(min);

        Button okButton = (Button) findViewById(R.id.okReminder);
        Button cancelButton = (Button) findViewById(R.id.cancelReminder);
        repeat = (CheckBox) findViewById(R.id.repeat);
        removeOne = (CheckBox) findViewById(R.id.cancelOneReminder);
        removeOld = (CheckBox) findViewById(R.id.cancelOldReminders);
        removeAll = (CheckBox) findViewById(R.id.cancelAllReminders);
        repeat.setChecked(false);
        tvDuration = (TextView) findViewById(R.id.tvDuration);
        totalEdit = (EditText) findViewById(R.id.tvDays);
        // Restricts the day count to 1–100 while typing; InputFilterMinMax judges each keystroke.
        totalEdit.setFilters(new InputFilter[]{ new InputFilterMinMax("1", "100")});
        if (repeat.isChecked()) {
            totalEdit.setEnabled(true);
            tvDuration.setTextColor(Color.parseColor("#00000a"));
        }
        else {
            totalEdit.setEnabled(false);
            tvDuration.setTextColor(Color.GRAY);
        }

        removeOne.setChecked(false);
        removeAll.setChecked(false);
        removeOld.setChecked(false);

        // Keeps the count field usable only while repeat is ticked.
        repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    totalEdit.setEnabled(true);
                    tvDuration.setTextColor(Color.parseColor("#00000a"));
                }
                else {
                    totalEdit.setEnabled(false);
                    tvDuration.setTextColor(Color.GRAY);
                }
            }
        });

        // Ticking one removal option disables and greys the other two, so at most one can be
        // chosen; unticking restores them. The other two listeners follow the same pattern.
        removeOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    removeOld.setEnabled(false);
                    removeAll.setEnabled(false);
                    removeOld.setTextColor(Color.GRAY);
                    removeAll.setTextColor(Color.GRAY);
                }
                else {
                    removeOld.setEnabled(true);
                    removeAll.setEnabled(true);
                    removeOld.setTextColor(Color.parseColor("#0000a0"));
                    removeAll.setTextColor(Color.parseColor("#0000a0"));
                }
            }
        });

        removeAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    removeOld.setEnabled(false);
                    removeOne.setEnabled(false);
                    removeOld.setTextColor(Color.GRAY);
                    removeOne.setTextColor(Color.GRAY);
                }
                else {
                    removeOld.setEnabled(true);
                    removeOne.setEnabled(true);
                    removeOld.setTextColor(Color.parseColor("#0000a0"));
                    removeOne.setTextColor(Color.parseColor("#0000a0"));
                }
            }
        });

        removeOld.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    removeOne.setEnabled(false);
                    removeAll.setEnabled(false);
                    removeOne.setTextColor(Color.GRAY);
                    removeAll.setTextColor(Color.GRAY);
                }
                else {
                    removeOne.setEnabled(true);
                    removeAll.setEnabled(true);
                    removeOne.setTextColor(Color.parseColor("#0000a0"));
                    removeAll.setTextColor(Color.parseColor("#0000a0"));
                }
            }
        });

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Only shows the removal options; outside edit mode they are left as the layout declares
        // them until init sets them to GONE.
        if (editmode) {
            removeOne.setVisibility(View.VISIBLE);
            removeAll.setVisibility(View.VISIBLE);
            removeOld.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View source) {
        // OK only shows the PaidDlg. This dialog stays open, the picker and checkbox values are
        // not read, and any exception from show() is discarded.
        if (source.getId() == R.id.okReminder) {
            try {
                paidDlg.show();
            } catch (Exception e) {}
        }

        if (source.getId() == R.id.cancelReminder) {
            dismiss();
        }
    }

    /**
     * InputFilter that accepts an edit only if the resulting number lies between min and max
     * inclusive, whichever order the bounds are given in.
     */
    public static class InputFilterMinMax implements InputFilter
    {

        private int min, max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try
            {
                int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
                if (isInRange(min, max, input))
                    return null;
            }
            catch (NumberFormatException nfe) { }
            return "";
        }

        /**
         * Tests c against the closed interval between a and b, whichever is larger; for example,
         * isInRange(100, 1, 50) takes the second branch and returns true.
         */
        private boolean isInRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

}
