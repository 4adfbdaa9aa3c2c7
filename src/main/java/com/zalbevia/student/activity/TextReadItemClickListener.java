/*
 * When a list row is tapped, stops audio, makes that row's question current, scrolls to it,
 * refreshes navigation and schedules playback.
 */
package com.zalbevia.student.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zalbevia.student.response.vo.Question;

class TextReadItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final TextReadActivity activity;

    TextReadItemClickListener(TextReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        activity.audioPlayer.stop();
        // List positions include header rows, so the header count is subtracted. For example, with
        // one header, position 3 maps to adapter item 2.
        Question question = (Question) activity.textAdapter.getItem(position - activity.listView.getHeaderViewsCount());
        activity.readManager.locateQuestionById(question);
        activity.scrollToCurrent();
        activity.updateNavButtons();
        activity.scheduleUpdate();
    }
}
