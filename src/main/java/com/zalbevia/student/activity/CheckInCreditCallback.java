/*
 * After a successful check-in, marks today's entry in the activity's check-in week as done, shows
 * the credit earned as a styled toast and refreshes the views. A failure only reports the error.
 */
package com.zalbevia.student.activity;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.BaseResponse;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.CheckinInfoResponse;
import com.zalbevia.util.DisplayUtil;

class CheckInCreditCallback implements ResponseCallback<BaseResponse> {
    final CheckInClickListener listener;

    CheckInCreditCallback(CheckInClickListener checkInClickListener) {
        this.listener = checkInClickListener;
    }

    @Override
    public void onSuccess(BaseResponse baseResponse) {
        // Every entry whose weekday equals the activity's weekday is marked. todayCredit is taken
        // from such an entry only while it is still 0, so a credit already set is kept. With a
        // null list nothing is marked and the toast uses the current todayCredit.
        if (this.listener.activity.checkinInfos != null) {
            for (CheckinInfoResponse.CheckinInfo checkinInfo : this.listener.activity.checkinInfos) {
                if (checkinInfo.weekday == this.listener.activity.weekday) {
                    checkinInfo.isCheckin = true;
                    if (this.listener.activity.todayCredit == 0) {
                        this.listener.activity.todayCredit = checkinInfo.credit;
                    }
                }
            }
        }
        // Example: todayCredit 5 gives "+5积分". The last two characters are the unit at 12dp, "+5"
        // is 30dp.
        String text = "+" + this.listener.activity.todayCredit + "积分";
        SpannableString spannableString = new SpannableString(text);
        // The colour span covers the whole text, and the two size spans split it at length - 2
        // into the number part and the two-character unit.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd128")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(this.listener.activity, 30)), 0, text.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(this.listener.activity, 12)), text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Toast.makeText(this.listener.activity, spannableString, Toast.LENGTH_SHORT).show();
        // updateViews runs after the list change so the marked day is drawn as checked in.
        this.listener.activity.updateViews();
    }

    @Override
    public void onFailure(BaseException baseException, Throwable th) {
        this.listener.activity.requestManager.handleError(baseException, th);
    }
}
