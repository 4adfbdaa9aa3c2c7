/*
 * Submits the chosen sex to the server. Unlike the name and alias listeners, it has no local-edit
 * branch.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.response.vo.Student;

class UpdateInfoSexClickListener implements android.view.View.OnClickListener {
    final UpdateInfoActivity activity;

    UpdateInfoSexClickListener(UpdateInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        byte sex;
        // Any state other than the male button being checked counts as female, including no button
        // checked at all.
        if (activity.sexRadioGroup.getCheckedRadioButtonId() == activity.maleRadioButton.getId()) {
            sex = Student.SEX_MALE;
        } else {
            sex = Student.SEX_FEMALE;
        }
        activity.showLoadingDialog("\u6B63\u5728\u63D0\u4EA4");
        activity.requestManager.updateStudentInfo(null, null, sex, null, new UpdateInfoSexCallback(this, sex));
    }
}
