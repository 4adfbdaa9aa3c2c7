/*
 * Receives the outcome of uploading click-read answers, and progress goes to the upload indicator.
 * Success shows earned credit, posts a homework refresh event, deletes the local answers in the
 * background and opens the completion screen. Failure reports the first error and toasts.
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

class HomeworkSubmitCallback implements HomeworkManager.LoadCallback {
    final ClickReadActivity activity;

    HomeworkSubmitCallback(ClickReadActivity clickReadActivity) {
        this.activity = clickReadActivity;
    }

    @Override
    public void onFinished(boolean success, List<BaseException> errors) {
        // The header button becomes clickable again whether or not the submit succeeded.
        this.activity.showHeaderRightButton().setClickable(true);
        if (success) {
            // A score of 0 shows no toast. For example, score 8 gives "+8积分", with "+8" at 30dp
            // and the two-character unit at 12dp.
            if (this.activity.manager.getScore().intValue() != 0) {
                String text = "+" + this.activity.manager.getScore() + "积分";
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd128")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(this.activity, 30)), 0, text.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(this.activity, 12)), text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                Toast.makeText(this.activity, spannableString, Toast.LENGTH_SHORT).show();
            }
            BusManager.getInstance().post(new EventMessages.HwRefreshEvent());
            new Thread(new HomeworkAnswerDeleteRunnable(this)).start();
            CompleteActivity.start(this.activity, Integer.valueOf(this.activity.studentHomework.id));
        } else {
            if (errors != null && errors.size() > 0) {
                this.activity.requestManager.handleError(errors.get(0), null);
            }
            this.activity.showToast("提交作业失败");
        }
        // submitting is cleared and the progress hidden on both paths, after the completion screen
        // has been started on success.
        this.activity.submitting = false;
        this.activity.hideUploadProgress();
    }

    @Override
    public void onProgress(float progress) {
        this.activity.setUploadProgress(progress);
    }
}
