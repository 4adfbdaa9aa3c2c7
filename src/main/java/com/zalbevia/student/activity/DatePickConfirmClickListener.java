/*
 * Copies the date from the profile activity's three pickers into its calendar, refreshes the shown
 * birthday, submits it and closes the dialog.
 */
package com.zalbevia.student.activity;

import android.app.Dialog;
import android.view.View;

class DatePickConfirmClickListener implements View.OnClickListener {

    final MyProfileActivity activity;
    final Dialog dialog;

    DatePickConfirmClickListener(MyProfileActivity a, Dialog d) {
        activity = a;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        // Calendar months start at 0, so one is taken off the month picker value; a picked 3 is
        // stored as month 2, March.
        activity.calendar.set(
                activity.yearPicker.getValue(),
                activity.monthPicker.getValue() - 1,
                activity.dayPicker.getValue());
        // The calendar is set first so that the text and the submission both use the new date.
        activity.updateBirthdayText();
        activity.submitBirthday();
        dialog.dismiss();
    }
}
