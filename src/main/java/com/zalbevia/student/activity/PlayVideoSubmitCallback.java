/*
 * Receives upload progress and the final outcome of a homework submit from HomeworkManager for the
 * playback screen. Progress feeds the activity's progress display. On success it shows any nonzero
 * score earned, posts a homework refresh event, deletes the local answer files on a new thread and
 * opens the completion screen. On failure it passes only the first error to the request manager
 * and shows a toast. The progress display is dismissed in both cases.
 */
package com.zalbevia.student.activity;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.zalbevia.network.BaseException;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.util.DisplayUtil;

import java.util.List;

class PlayVideoSubmitCallback implements HomeworkManager.LoadCallback {

    final PlayVideoActivity activity;

    PlayVideoSubmitCallback(PlayVideoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onFinished(boolean isSuccess, List<BaseException> errors) {
        if (isSuccess) {
            if (activity.homeworkManager.getScore() != 0) {
                String toastText = "+" + activity.homeworkManager.getScore() + "积分";
                SpannableString spannable = new SpannableString(toastText);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd128")), 0, toastText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The score text uses two sizes: all but the last two characters at 30dp, and the
                // two-character suffix at 12dp. For a score of 5, "+5积分" has length 4, so range
                // 0–2 is large and range 2–4 is small.
                spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(activity, 30)), 0, toastText.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(activity, 12)), toastText.length() - 2, toastText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                Toast.makeText(activity, spannable, Toast.LENGTH_SHORT).show();
            }

            BusManager.getInstance().post(new EventMessages.HwRefreshEvent());

            new Thread(new PlayVideoAnswerDeleteRunnable(this)).start();

            CompleteActivity.start(activity, activity.homework.id);
        } else {
            if (errors != null && errors.size() > 0) {
                activity.requestManager.handleError(errors.get(0), null);
            }

            activity.showToast("提交失败");
        }
        activity.dismissProgress();
    }

    @Override
    public void onProgress(float progress) {
        activity.updateProgress(progress);
    }
}
