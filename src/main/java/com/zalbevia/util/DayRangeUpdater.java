package com.zalbevia.util;

import android.widget.NumberPicker;

/**
 * After a year or month change, limits the day picker to that month's days; the day is kept, or
 * lowered to the last day.
 */
class DayRangeUpdater implements NumberPicker.OnValueChangeListener {

    final NumberPicker yearPicker;
    final NumberPicker monthPicker;
    final NumberPicker dayPicker;

    DayRangeUpdater(NumberPicker yearPicker, NumberPicker monthPicker, NumberPicker dayPicker) {
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
        this.dayPicker = dayPicker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        int day = dayPicker.getValue();
        int max = DatePickerHelper.daysInMonth(yearPicker.getValue(), monthPicker.getValue());
        dayPicker.setMaxValue(max);
        dayPicker.setValue(Math.min(day, max));
    }
}
