package com.zalbevia.student.activity;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.zalbevia.util.DisplayUtil;
import com.zalbevia.network.BaseException;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.manager.HomeworkManager;

import java.util.List;

/**
 * Receives the outcome and progress of the homework upload. On success it may show a points toast,
 * broadcasts a refresh event, deletes local answer files on a background thread and opens
 * CompleteActivity with the homework id. On failure it reports the first error and shows a generic
 * toast. Both paths re-enable the header button and close the progress dialog.
 */
class SelectSubmitResultListener implements HomeworkManager.LoadCallback {

    final SelectActivity activity;

    SelectSubmitResultListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(boolean success, List<BaseException> errors) {
        if (success) {
            // A score of 0 skips the points toast.
            if (activity.homeworkManager.getScore() != 0) {
                String message = "+" + activity.homeworkManager.getScore() + "积分";
                SpannableString spannable = new SpannableString(message);
                // The whole text gets one fixed foreground color.
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd128")), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The last two characters are the suffix and get 12dp; the rest gets 30dp. For
                // example, a score of 5 gives "+5积分" with length 4: "+5" at 30dp covers [0,2) and
                // the suffix at 12dp covers [2,4).
                spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(activity, 30)), 0, message.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(activity, 12)), message.length() - 2, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                Toast.makeText(activity, spannable, Toast.LENGTH_SHORT).show();
            }
            BusManager.getInstance().post(new EventMessages.HwRefreshEvent());
            // Deleting files on its own thread keeps file I/O off the caller while
            // CompleteActivity starts.
            new Thread(new SelectAnswerDeleteRunnable(this)).start();
            CompleteActivity.start(activity, activity.homeworkManager.getStudentHomework().id);
        } else {
            if (errors != null && errors.size() > 0) {
                // Only the first error reaches handleError; the rest are dropped, and null is
                // passed as the throwable.
                activity.requestManager.handleError(errors.get(0), null);
            }
            activity.showToast("提交作业失败");
        }
        activity.showHeaderRightButton().setClickable(true);
        activity.dismissProgressDialog();
    }

    @Override
    public void onProgress(float rate) {
        // Forwards the upload rate unchanged to the activity's progress display.
        activity.updateUploadProgress(rate);
    }
}
