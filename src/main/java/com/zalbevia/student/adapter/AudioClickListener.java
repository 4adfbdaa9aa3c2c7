/*
 * Click handler for a question's audio icon that, past a fast-click guard, sets the hosting
 * activity's recordMode and has the pager adapter toggle that question's audio.
 */
package com.zalbevia.student.adapter;

import android.view.View;

import com.zalbevia.util.DisplayUtil;
import com.zalbevia.student.activity.HwContentActivity;
import com.zalbevia.student.response.vo.Question;

class AudioClickListener implements View.OnClickListener {

    final HwContentPagerAdapter owner;
    final Question question;
    final HwContentPagerAdapter.QuestionHolder holder;

    AudioClickListener(HwContentPagerAdapter owner, Question question, HwContentPagerAdapter.QuestionHolder holder) {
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
        owner.toggleAudio(question, holder.audioIcon);
    }
}
