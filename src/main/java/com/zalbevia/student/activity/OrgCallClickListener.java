/*
 * Builds a tel: URI from the organization given at construction and starts the dial action with
 * it.
 */
package com.zalbevia.student.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalbevia.student.response.vo.Organization;

/**
 * Opens the dialer with the organization's contact number filled in.
 */
class OrgCallClickListener implements View.OnClickListener {

    final OrgHomeActivity activity;
    final Organization organization;

    OrgCallClickListener(OrgHomeActivity activity, Organization organization) {
        this.activity = activity;
        this.organization = organization;
    }

    @Override
    public void onClick(View v) {
        // ACTION_DIAL only fills the number into the dialer and does not place the call. A null
        // contactMobile is turned into the text tel:null.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + organization.contactMobile));
        activity.startActivity(intent);
    }
}
