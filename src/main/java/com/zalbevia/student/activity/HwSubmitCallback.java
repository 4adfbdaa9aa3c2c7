/*
 * Receives the result of the homework upload. Progress updates drive the upload indicator, success
 * cleans up and opens the completion screen, and failure reports the first error; in both cases
 * the progress dialog closes and the header right button becomes clickable again.
 */
package com.zalbevia.student.activity;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.zalbevia.util.DisplayUtil;
import com.zalbevia.network.BaseException;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.manager.HomeworkManager;

import java.util.List;

class HwSubmitCallback
        implements HomeworkManager.LoadCallback {

    final HwContentActivity activity;

    HwSubmitCallback(HwContentActivity a) {
        activity = a;
    }

    @Override
    public void onFinished(boolean success, List<BaseException> errors) {
        if (success) {
            // Answer files are deleted on a separate thread so the deletion does not hold up this
            // callback.
            new Thread(new HwContentAnswerDeleteRunnable(this)).start();
            activity.answerManager.markSubmitted(activity.homework.id);
            // A score of 0 shows no points toast.
            if (activity.homeworkManager.getScore() != 0) {
                // The message is the score followed by a two-character suffix; for example, a
                // score of 5 gives "+5积分", which has length 4.
                String message = "+" + activity.homeworkManager.getScore() + "积分";
                SpannableString styledMessage = new SpannableString(message);
                styledMessage.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#ffd128")), 0, message.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                // large digits, small two-character suffix
                styledMessage.setSpan(
                        new AbsoluteSizeSpan(DisplayUtil.dpToPx(activity, 30)), 0,
                        message.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                // For "+5积分", the large span covers indices 0 to 2 ("+5") at 30 dp and this span
                // covers 2 to 4 at 12 dp, while the colour span covers all four characters.
                styledMessage.setSpan(
                        new AbsoluteSizeSpan(DisplayUtil.dpToPx(activity, 12)),
                        message.length() - 2, message.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                Toast.makeText(activity, styledMessage, Toast.LENGTH_SHORT).show();
            }
            // The refresh event goes out on the bus before CompleteActivity opens with the student
            // homework id.
            BusManager.getInstance().post(new EventMessages.HwRefreshEvent());
            CompleteActivity.start(activity, activity.homeworkManager.getStudentHomework().id);
        } else {
            // Only the first error goes to handleError. A null or empty list skips that step and
            // shows just the failure toast.
            if (errors != null && errors.size() > 0)
                activity.requestManager.handleError(errors.get(0), null);
            activity.showToast("提交作业失败");
        }
        // Runs after both the success and the failure branch.
        activity.dismissProgressDialog();
        activity.showHeaderRightButton().setClickable(true);
    }

    @Override
    public void onProgress(float ratio) {
        activity.updateUploadProgress(ratio);
    }
}
