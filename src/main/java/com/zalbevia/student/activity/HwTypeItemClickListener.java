package com.zalbevia.student.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zalbevia.student.adapter.BookTypeAdapter;
import com.zalbevia.student.response.vo.HwTypeAndMode;

/**
 * Starts the homework download for the clicked type and mode, for the topic and lesson this list
 * was opened with.
 */
class HwTypeItemClickListener implements AdapterView.OnItemClickListener {
    final BookDetailActivity activity;
    final BookTypeAdapter adapter;
    final int lessonId;
    final Integer topicId;

    HwTypeItemClickListener(BookDetailActivity bookDetailActivity, BookTypeAdapter bookTypeAdapter, int lessonId, Integer topicId) {
        this.activity = bookDetailActivity;
        this.adapter = bookTypeAdapter;
        this.lessonId = lessonId;
        this.topicId = topicId;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        HwTypeAndMode hwTypeAndMode = this.adapter.getItem(position);
        // mode 1 entries take over the name of the other modes of the same type
        if (hwTypeAndMode.mode.byteValue() == 1) {
            // The loop never breaks, so with several non-mode-1 entries of that type the last name
            // wins. The adapter's item itself is changed.
            for (HwTypeAndMode other : this.activity.hwTypes) {
                if (other.mode.byteValue() != 1 && other.type.equals(hwTypeAndMode.type)) {
                    hwTypeAndMode.name = other.name;
                }
            }
        }
        this.activity.downloadHomework(this.lessonId, this.topicId, hwTypeAndMode.type, hwTypeAndMode.mode, hwTypeAndMode.name);
        // The mask hides once a type is picked.
        this.activity.maskView.setVisibility(View.GONE);
    }
}
