package com.zalbevia.student.adapter;

import com.zalbevia.util.DisplayUtil;
import com.zalbevia.student.R;

class HighlightUpdater implements Runnable {

    final HighlightTask task;

    HighlightUpdater(HighlightTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Runs on the handler thread each tick and reads showForeign fresh, so a toggle during
        // playback switches which text is highlighted. Empty texts are skipped.
        if (task.owner.showForeign) {
            if (task.question.foreignText != null && !task.question.foreignText.equals("")) {
                task.textView.setText(DisplayUtil.colorText(task.question.foreignText, task.owner.context.getResources().getColor(R.color.blue_b)));
            }
        } else {
            if (task.question.nativeText != null && !task.question.nativeText.equals("")) {
                task.textView.setText(DisplayUtil.colorText(task.question.nativeText, task.owner.context.getResources().getColor(R.color.blue_b)));
            }
        }
    }
}
