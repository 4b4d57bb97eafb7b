/*
 * Shows a DatePickerDialog limited by the parsed start and end times, and in YMDHM mode follows it
 * with a 24-hour TimePickerDialog. The pick is formatted as "yyyy-MM-dd HH:mm" and handed to the
 * ResultHandler. The mode is read only when a date is set, so setMode must be called before the
 * user picks. A null or unparsable bound becomes null and leaves that side open.
 */
package com.soldaro.treasureguest2.uicomponent.timeselector;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间选择器: a date picker limited to [start, end], both "yyyy-MM-dd HH:mm:ss". The result is
 * "yyyy-MM-dd HH:mm"; in YMD mode the time part is always "00:00".
 */
public class TimeSelector {

    /**
     * Called only from deliver, once the last dialog of the chosen mode is confirmed.
     */
    public interface ResultHandler {
        void handle(String time);
    }

    public enum MODE {
        YMD, YMDHM
    }

    private Context mContext;
    private ResultHandler mHandler;
    private Date mStartDate;
    private Date mEndDate;
    /**
     * YMDHM unless setMode changes it.
     */
    private MODE mMode = MODE.YMDHM;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        mContext = context;
        mHandler = resultHandler;
        mStartDate = parse(startDate);
        mEndDate = parse(endDate);
    }

    public void setMode(MODE mode) {
        mMode = mode;
    }

    public void show() {
        Calendar selected = Calendar.getInstance();
        // The picker opens on today, moved into the allowed range.
        if (mEndDate != null && selected.getTime().after(mEndDate)) {
            // This copies the end's hour and minute too, but the picker reads only year, month and
            // day from it.
            selected.setTime(mEndDate);
        }
        if (mStartDate != null && selected.getTime().before(mStartDate)) {
            selected.setTime(mStartDate);
        }
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (mMode == MODE.YMD) {
                    // YMD skips the time picker and the range check below, so the result is
                    // midnight even when the start bound lies later on that day.
                    deliver(year, month, dayOfMonth, 0, 0);
                } else {
                    // The time picker opens at the current clock time, not at a bound.
                    showTime(year, month, dayOfMonth);
                }
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        // The range is set end first, so a start after the picker's default maximum still applies.
        if (mEndDate != null) {
            dialog.getDatePicker().setMaxDate(mEndDate.getTime());
        }
        if (mStartDate != null) {
            dialog.getDatePicker().setMinDate(mStartDate.getTime());
        }
        dialog.show();
    }

    private void showTime(final int year, final int month, final int dayOfMonth) {
        Calendar now = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                deliver(year, month, dayOfMonth, hourOfDay, minute);
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        dialog.show();
    }

    private void deliver(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current milliseconds and other leftover fields, so the compared time
        // is exactly the picked minute with zero seconds.
        calendar.clear();
        // month is zero-based as DatePicker gives it, which is what Calendar.set expects.
        calendar.set(year, month, dayOfMonth, hourOfDay, minute, 0);
        // A time outside the range is moved to its nearest end.
        if (mMode == MODE.YMDHM) {
            // Example: with an end of "… 17:30:00", a pick of 18:05 on that day becomes 17:30. The
            // start check runs second, so if start were after end the start would win.
            if (mEndDate != null && calendar.getTime().after(mEndDate)) {
                calendar.setTime(mEndDate);
            }
            if (mStartDate != null && calendar.getTime().before(mStartDate)) {
                calendar.setTime(mStartDate);
            }
        }
        // Seconds are not printed: a start of "… 09:15:40" clamps to 09:15:40 but shows as
        // "09:15". Locale.US keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(calendar.getTime());
        // With no handler the result is dropped.
        if (mHandler != null) {
            mHandler.handle(time);
        }
    }

    /**
     * Returns null for null or unparsable text, and the caller reads that as "no bound".
     */
    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
