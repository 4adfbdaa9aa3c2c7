package com.zalbevia.student.adapter;

import android.view.View;
import android.widget.ImageView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.AnimationHelper;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.response.vo.QuestionSelection;

/**
 * The sound button of an option: plays the option's downloaded audio, animating the button until
 * the audio ends (SelectActivity stops the animation on AudioEndEvent).
 */
class SelectOptionAudioClickListener implements View.OnClickListener {

    final QuestionAdapter adapter;
    final QuestionSelection selection;
    final ImageView view;

    SelectOptionAudioClickListener(QuestionAdapter adapter, QuestionSelection selection, ImageView view) {
        this.adapter = adapter;
        this.selection = selection;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AudioPlayer.getInstance().play(adapter.homeworkManager.getLocalPath(selection.audioUrl));
        AnimationHelper.getInstance().startAnimation(view, R.drawable.ic_audio_bluebtn, R.drawable.btn_blue_play_anim);
    }
}
