/*
 * Click handler for a question's text area that mirrors the audio icon: past a fast-click guard it
 * sets the activity's recordMode and toggles the question's audio.
 */
package com.zalbevia.student.adapter;

import android.view.View;

import com.zalbevia.util.DisplayUtil;
import com.zalbevia.student.activity.HwContentActivity;
import com.zalbevia.student.response.vo.Question;

class ForeignTextClickListener implements View.OnClickListener {

    final HwContentPagerAdapter owner;
    final Question question;
    final HwContentPagerAdapter.QuestionHolder holder;

    ForeignTextClickListener(HwContentPagerAdapter owner, Question question, HwContentPagerAdapter.QuestionHolder holder) {
        this.owner = owner;
        this.question = question;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (DisplayUtil.isFastClick()) {
            return;
        }
        ((HwContentActivity) owner.context).recordMode = 1;
        // Passes the holder's icon, not the tapped view, so both listeners share one selected
        // state.
        owner.toggleAudio(question, holder.audioIcon);
    }
}
