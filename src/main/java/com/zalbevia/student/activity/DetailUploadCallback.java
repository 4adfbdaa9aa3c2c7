/*
 * Receives the submit result from HomeworkManager: onProgress forwards each rate to the activity's
 * upload progress, and onFinished clears the submitting flag and hides that progress before
 * branching. Success may show the credit toast, posts a refresh event, deletes the answer files on
 * a worker thread and opens CompleteActivity. Failure hands the first error, if any, to
 * requestManager and shows a toast.
 */
package com.zalbevia.student.activity;

import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.zalbevia.network.BaseException;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.util.DisplayUtil;

import java.util.List;

/**
 * Result of StudentHwDetailActivity's submit: credit toast and the completion screen on success.
 */
class DetailUploadCallback implements HomeworkManager.LoadCallback {
    final StudentHwDetailActivity activity;

    DetailUploadCallback(StudentHwDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(boolean success, List<BaseException> errors) {
        // Reset first on both outcomes, so the flag never stays set once a result arrives.
        activity.submitting = false;
        activity.hideUploadProgress();
        if (success) {
            // A score of zero shows no toast; "+5积分": digits 30dp, the two-character unit 12dp.
            if (activity.homeworkManager.getScore() != 0) {
                String text = "+" + activity.homeworkManager.getScore() + "积分";
                SpannableString span = new SpannableString(text);
                // The colour spans the whole text, sign and unit included.
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd128")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(activity, 30)), 0, text.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(activity, 12)), text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                Toast.makeText(activity, span, Toast.LENGTH_SHORT).show();
            }
            // Posted only on success, after any toast and before the delete thread and the
            // completion screen.
            BusManager.getInstance().post(new EventMessages.HwRefreshEvent());
            // Answer files are deleted off the main thread while the completion screen opens.
            new Thread(new DetailAnswerDeleteRunnable(this)).start();
            // The detail activity is not finished here.
            CompleteActivity.start(activity, activity.studentHwBean.id);
        } else {
            // With a null or empty list only the toast is shown.
            if (errors != null && errors.size() > 0) {
                activity.requestManager.handleError(errors.get(0), null);
            }
            activity.showToast("提交作业失败");
        }
    }

    @Override
    public void onProgress(float rate) {
        activity.setUploadProgress(rate);
    }
}
