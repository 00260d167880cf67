/*
 * Three number wheels pick a date, starting at today. The year stays within ten of the current one
 * without wrapping, the month runs from 1 to 12, and updateDays resets the day range from the
 * chosen year and month whenever either wheel changes. getMonth returns the month zero-based, as
 * Calendar uses it.
 */
package com.minefen.landlord.view.dateselector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.minefen.landlord.R;

import java.util.Calendar;

/**
 * 日期选择控件：年、月、日三个滚轮，默认今天，日的范围随年月变化。
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private NumberPicker yearNP;
    private NumberPicker monthNP;
    private NumberPicker dayNP;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_date_picker, this);
        yearNP = (NumberPicker) findViewById(R.id.date_year);
        monthNP = (NumberPicker) findViewById(R.id.date_month);
        dayNP = (NumberPicker) findViewById(R.id.date_day);

        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        yearNP.setMinValue(year - 10);
        yearNP.setMaxValue(year + 10);
        yearNP.setValue(year);
        yearNP.setWrapSelectorWheel(false);
        monthNP.setMinValue(1);
        monthNP.setMaxValue(12);
        monthNP.setValue(today.get(Calendar.MONTH) + 1);
        dayNP.setMinValue(1);
        // The day maximum is set for the current month before today's day is applied, so that day
        // lies in range.
        updateDays();
        dayNP.setValue(today.get(Calendar.DAY_OF_MONTH));
        yearNP.setOnValueChangedListener(this);
        monthNP.setOnValueChangedListener(this);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateDays();
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the time fields, so only the year, the zero-based month and day 1 decide
        // the month's length.
        calendar.clear();
        calendar.set(yearNP.getValue(), monthNP.getValue() - 1, 1);
        // NumberPicker lowers a larger current day to the new maximum, e.g. 31 becomes 30 when
        // switching to a 30-day month.
        dayNP.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return yearNP.getValue();
    }

    /** 月份，从0开始 */
    public int getMonth() {
        return monthNP.getValue() - 1;
    }

    public int getBinderDay() {
        return dayNP.getValue();
    }

    public void setDateDay(int day) {
        dayNP.setValue(Math.min(day, dayNP.getMaxValue()));
    }
}
