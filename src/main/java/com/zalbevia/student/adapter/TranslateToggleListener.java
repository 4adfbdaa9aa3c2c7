/*
 * Tap handler on a question's translation label that flips the adapter-wide showForeign flag, then
 * refreshes this page's label and text.
 */
package com.zalbevia.student.adapter;

import android.view.View;

import com.zalbevia.student.response.vo.Question;

class TranslateToggleListener implements View.OnClickListener {

    final HwContentPagerAdapter owner;
    final HwContentPagerAdapter.QuestionHolder holder;
    final Question question;

    TranslateToggleListener(HwContentPagerAdapter owner, HwContentPagerAdapter.QuestionHolder holder, Question question) {
        this.owner = owner;
        this.holder = holder;
        this.question = question;
    }

    @Override
    public void onClick(View view) {
        // The flag is shared by all pages; other pages already built change only when they are
        // refreshed or rebuilt.
        owner.showForeign = !owner.showForeign;
        owner.updateTranslateLabel(holder);
        owner.setForeignText(holder.foreignText, question);
    }
}
