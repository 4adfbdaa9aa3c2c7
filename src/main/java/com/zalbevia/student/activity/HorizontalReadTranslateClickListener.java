/*
 * Toggles the translate button and redraws the question text in the matching language.
 */
package com.zalbevia.student.activity;

import android.view.View;

class HorizontalReadTranslateClickListener implements View.OnClickListener {
    final HorizontalReadActivity activity;


    HorizontalReadTranslateClickListener(HorizontalReadActivity horizontalReadActivity) {
        this.activity = horizontalReadActivity;
    }

    @Override
    public void onClick(View view) {
        activity.translateButton.setSelected(!activity.translateButton.isSelected());
        // The flag is read from the button after the toggle, so the button and showNativeText
        // always agree after a click.
        activity.showNativeText = activity.translateButton.isSelected();
        activity.updateQuestionText();
    }
}
