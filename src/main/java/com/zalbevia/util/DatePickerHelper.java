package com.zalbevia.util;

import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Year, month and day pickers that keep the day within the chosen month.
 */
public class DatePickerHelper {

    // Picker kinds: 2 day, 3 month, 4 year.
    private static final int KIND_MONTH = 3;
    private static final int KIND_YEAR = 4;

    /**
     * Sets the picker's range and value. A year or month picker (kind 4 or 3) also resizes the day
     * picker when it changes.
     */
    public static void setupPicker(NumberPicker picker, int min, int max, int value, int kind,
            NumberPicker yearPicker, NumberPicker monthPicker, NumberPicker dayPicker) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        if (kind == KIND_YEAR || kind == KIND_MONTH) {
            picker.setOnValueChangedListener(new DayRangeUpdater(yearPicker, monthPicker, dayPicker));
        }
    }

    /**
     * Days of the month (1-12) in the year, e.g. 29 for February 2024.
     */
    public static int daysInMonth(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
