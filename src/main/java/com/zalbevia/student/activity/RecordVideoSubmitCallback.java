/*
 * Receives upload progress and the final result of a recorded-video homework submit from
 * HomeworkManager. Progress drives the activity's upload indicator. Success removes the temporary
 * recording, shows the score earned, posts a homework refresh event and opens the completion
 * screen for the student homework. Failure passes the first error to the request manager and shows
 * a toast. The upload indicator is hidden in both cases.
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

class RecordVideoSubmitCallback implements HomeworkManager.LoadCallback {

    final RecordVideoActivity activity;

    RecordVideoSubmitCallback(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(boolean isSuccess, List<BaseException> errors) {
        if (isSuccess) {
            activity.deleteTempFile();
            // The score toast is shown even for a score of 0. The two-character suffix is drawn at
            // 12dp and the rest at 30dp, so "+10积分" (length 5) has range 0–3 large and range 3–5
            // small.
            String toastText = "+" + activity.homeworkManager.getScore() + "积分";
            SpannableString spannable = new SpannableString(toastText);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd128")), 0, toastText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(activity, 30)), 0, toastText.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(activity, 12)), toastText.length() - 2, toastText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Toast.makeText(activity, spannable, Toast.LENGTH_SHORT).show();

            BusManager.getInstance().post(new EventMessages.HwRefreshEvent());

            CompleteActivity.start(activity, activity.studentHomework.id);
        } else {
            if (errors != null && errors.size() > 0) {
                activity.requestManager.handleError(errors.get(0), null);
            }

            activity.showToast("提交作业失败");
        }
        activity.hideUploadProgress();
    }

    @Override
    public void onProgress(float progress) {
        activity.setUploadProgress(progress);
    }
}
