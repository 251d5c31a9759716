/*
 * Builds a dialog of five number wheels in code, confines them to a time range, and reports the
 * chosen time as text. The constructor parses both ends of the range, lays out the wheels and
 * buttons, and wires the first four wheels to updateRanges. show sets the wheels from a starting
 * time clamped into the range, then opens the dialog. updateRanges narrows each wheel in turn from
 * year down to minute, using the start and end calendars as shared bounds, and OK formats the five
 * wheel values for the handler.
 */
package com.landanex.arcard.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog with year/month/day (and, if asked, hour/minute) wheels between a first and a last
 * date. OK hands the picked time to the ResultHandler as "yyyy-MM-dd HH:mm".
 */
public class CustomDatePicker {

    /**
     * Receives the picked time only when OK is pressed; Cancel or a back press dismisses the
     * dialog without calling it.
     */
    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final ResultHandler handler;
    /**
     * Bounds of the range, set once in the constructor and read by show and updateRanges; text
     * that fails to parse gives the current time instead.
     */
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    private final Dialog dialog;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    /**
     * Applied to every wheel by setRange and to the year wheel at the end of updateRanges, so a
     * change takes effect at the next range update.
     */
    private boolean isLoop = true;

    /**
     * @param startDate first selectable time, "yyyy-MM-dd HH:mm"
     * @param endDate   last selectable time, "yyyy-MM-dd HH:mm"
     */
    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        startCalendar.setTime(parse(startDate).getTime());
        endCalendar.setTime(parse(endDate).getTime());

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        // Added in this order, so the wheels read year, month, day, hour, minute from left to
        // right.
        yearPicker = addPicker(context, wheels);
        monthPicker = addPicker(context, wheels);
        dayPicker = addPicker(context, wheels);
        hourPicker = addPicker(context, wheels);
        minutePicker = addPicker(context, wheels);
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            // Locale.US keeps the digits ASCII whatever the device locale; e.g. wheels at 2024, 6,
            // 3, 9 and 5 give "2024-06-03 09:05".
            handler.handle(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", yearPicker.getValue(),
                    monthPicker.getValue(), dayPicker.getValue(), hourPicker.getValue(), minutePicker.getValue()));
            dialog.dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        dialog.setContentView(root);

        // Each change of year, month, day or hour recomputes the wheels below it; the minute wheel
        // bounds nothing, so it gets no listener.
        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> updateRanges();
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
        dayPicker.setOnValueChangedListener(listener);
        hourPicker.setOnValueChangedListener(listener);
    }

    private static NumberPicker addPicker(Context context, LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        // Blocks focus on the wheel's inner text field, so values change by scrolling rather than
        // typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 gives each visible wheel an equal share of the row; GONE wheels
        // take none, so the rest widen.
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        // Tries the full format first, then the date alone, which gives local midnight;
        // non-lenient parsing rejects impossible fields such as month 13 instead of rolling them
        // over.
        String[] formats = {FORMAT, "yyyy-MM-dd"};
        for (String format : formats) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
                sdf.setLenient(false);
                // A null text throws NullPointerException here, which is caught like a parse
                // failure.
                calendar.setTime(sdf.parse(time));
                return calendar;
            } catch (ParseException | NullPointerException ignored) {
                // try the next format
            }
        }
        // No format matched, so the result is the current time, which show then clamps into the
        // range.
        return calendar;
    }

    /**
     * Shows hour and minute wheels too (true) or the date alone (false, time 00:00).
     */
    public void showSpecificTime(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        hourPicker.setVisibility(visibility);
        minutePicker.setVisibility(visibility);
    }

    /**
     * Whether the wheels wrap around from their last value to their first.
     */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /**
     * Opens the dialog at the given time ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"); a time outside the
     * range, or text that is no time, opens at the nearest end of the range or at now.
     */
    public void show(String time) {
        // Clamps the opening time: with a range of 2020-03-15 08:30 to 2024-06-10 18:00,
        // "2019-01-01" opens at the start and "2030-01-01" at the end; cloning keeps the range
        // calendars from being changed through selected.
        Calendar selected = parse(time);
        if (selected.before(startCalendar)) {
            selected = (Calendar) startCalendar.clone();
        } else if (selected.after(endCalendar)) {
            selected = (Calendar) endCalendar.clone();
        }
        // Full ranges are set first; updateRanges then narrows them around these values.
        yearPicker.setMinValue(startCalendar.get(Calendar.YEAR));
        yearPicker.setMaxValue(endCalendar.get(Calendar.YEAR));
        yearPicker.setValue(selected.get(Calendar.YEAR));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0, while the wheel counts from 1.
        monthPicker.setValue(selected.get(Calendar.MONTH) + 1);
        dayPicker.setMinValue(1);
        // 31 lets any day be set before updateRanges cuts the wheel to the real length of the
        // month.
        dayPicker.setMaxValue(31);
        dayPicker.setValue(selected.get(Calendar.DAY_OF_MONTH));
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // With the time wheels hidden, the time starts at 00:00, unless the narrowing below raises
        // it on the first day of the range.
        hourPicker.setValue(hourPicker.getVisibility() == View.VISIBLE ? selected.get(Calendar.HOUR_OF_DAY) : 0);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(minutePicker.getVisibility() == View.VISIBLE ? selected.get(Calendar.MINUTE) : 0);
        // Must run before dialog.show, so the wheels open already confined to the range.
        updateRanges();
        dialog.show();
    }

    /**
     * Narrows month, day, hour and minute to what exists in the picked year/month and lies inside
     * the range, keeping each value as close as possible.
     */
    private void updateRanges() {
        int year = yearPicker.getValue();
        // atStart and atEnd stay true only while every wheel above matches that bound; only then
        // does the bound limit the next wheel. With the range above, year 2020 allows months 3 to
        // 12, month 3 then days 15 to 31, day 15 then hours 8 to 23, and hour 8 then minutes 30 to
        // 59.
        boolean atStart = year == startCalendar.get(Calendar.YEAR);
        boolean atEnd = year == endCalendar.get(Calendar.YEAR);
        setRange(monthPicker, atStart ? startCalendar.get(Calendar.MONTH) + 1 : 1,
                atEnd ? endCalendar.get(Calendar.MONTH) + 1 : 12);

        int month = monthPicker.getValue();
        atStart = atStart && month == startCalendar.get(Calendar.MONTH) + 1;
        atEnd = atEnd && month == endCalendar.get(Calendar.MONTH) + 1;
        // A cleared calendar set to day 1 of the picked month gives that month's length, e.g. 29
        // for February 2024 and 28 for February 2023, with no field of the current time left in
        // it.
        Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.clear();
        monthCalendar.set(year, month - 1, 1);
        setRange(dayPicker, atStart ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1,
                atEnd ? endCalendar.get(Calendar.DAY_OF_MONTH) : monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        int day = dayPicker.getValue();
        atStart = atStart && day == startCalendar.get(Calendar.DAY_OF_MONTH);
        atEnd = atEnd && day == endCalendar.get(Calendar.DAY_OF_MONTH);
        setRange(hourPicker, atStart ? startCalendar.get(Calendar.HOUR_OF_DAY) : 0,
                atEnd ? endCalendar.get(Calendar.HOUR_OF_DAY) : 23);

        int hour = hourPicker.getValue();
        atStart = atStart && hour == startCalendar.get(Calendar.HOUR_OF_DAY);
        atEnd = atEnd && hour == endCalendar.get(Calendar.HOUR_OF_DAY);
        setRange(minutePicker, atStart ? startCalendar.get(Calendar.MINUTE) : 0,
                atEnd ? endCalendar.get(Calendar.MINUTE) : 59);
        // The year wheel's bounds do not change after show, so only its wrap setting is refreshed
        // here.
        yearPicker.setWrapSelectorWheel(isLoop);
    }

    private void setRange(NumberPicker picker, int min, int max) {
        // The clamp is computed from the wheel's old value against the new bounds, so day 31
        // becomes 30 when a 30-day month is picked; the value is set again after min and max
        // because moving the bounds can change it.
        int value = Math.max(min, Math.min(max, picker.getValue()));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(isLoop);
    }
}
