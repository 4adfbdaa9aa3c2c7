/*
 * Click handler that shows a loading dialog and then opens the organisation's homepage URL in
 * LexueWebViewActivity. The dialog is left open here.
 */
package com.zalbevia.student.activity;

import android.view.View;

import com.zalbevia.student.response.vo.Organization;

class OrgHomepageOpenClickListener implements View.OnClickListener {

    final OrgHomeActivity activity;
    final Organization organization;

    OrgHomepageOpenClickListener(OrgHomeActivity activity, Organization organization) {
        this.activity = activity;
        this.organization = organization;
    }

    @Override
    public void onClick(View v) {
        activity.showLoadingDialog("跳转中");
        LexueWebViewActivity.start(v.getContext(), organization.homepageUrl, "学校首页");
    }
}
