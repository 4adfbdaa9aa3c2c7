/*
 * Shows the result of a share request. A positive credit becomes a large styled toast of the
 * amount, anything else a plain success message. Failure goes to the request manager's error
 * handling.
 */
package com.zalbevia.student.activity;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.response.CreditResponse;
import com.zalbevia.util.DisplayUtil;

class ShareCreditCallback implements ResponseCallback<CreditResponse> {
    final CompleteActivity activity;

    ShareCreditCallback(CompleteActivity completeActivity) {
        this.activity = completeActivity;
    }

    @Override
    public void onSuccess(CreditResponse creditResponse) {
        // A positive credit gives a short toast such as "+3积分", with "+3" at 56dp and the unit at
        // 12dp. Zero or less shows "分享成功" as a long toast.
        if (creditResponse.credit > 0) {
            String text = "+" + creditResponse.credit + "积分";
            SpannableString spannableString = new SpannableString(text);
            // The colour span covers the whole text. The size spans split it at length - 2, so
            // every character before the two-character unit is large however many digits it has,
            // e.g. "+15积分" splits into "+15" and the unit.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd128")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(this.activity, 56)), 0, text.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(this.activity, 12)), text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Toast.makeText(this.activity, spannableString, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.activity, "分享成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(BaseException baseException, Throwable th) {
        this.activity.requestManager.handleError(baseException, th);
    }
}
