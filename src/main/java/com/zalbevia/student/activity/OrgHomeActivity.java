/*
 * Shows the school page from the organization in UserManager's cached student info: logo, name,
 * phone, address and a homepage link. findViews looks up every view once, and it must run before
 * loadOrgInfo fills them.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.manager.UserManager;
import com.zalbevia.student.response.StudentInfoResponse;
import com.zalbevia.student.response.vo.Organization;

public class OrgHomeActivity extends BaseActivity {

    private ImageView logoView;

    private TextView nameView;
    private TextView callText;
    private TextView addressText;
    private TextView websiteText;

    private View callContainer;
    private View websiteContainer;

    public static void start(Context context) {
        Intent intent = new Intent(context, OrgHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_orghome);

        showHeaderLeftButton();
        setHeaderTitle("学校首页");


        findViews();
        loadOrgInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any loading dialog still open when the screen leaves the foreground.
        dismissLoadingDialog();
    }

    private void findViews() {
        logoView = (ImageView) findViewById(R.id.activity_orghome_orgimg);
        nameView = (TextView) findViewById(R.id.activity_orghome_orgname);
        callContainer = findViewById(R.id.activity_orghome_call_congtainer);
        callText = (TextView) findViewById(R.id.activity_orghome_call_text);
        addressText = (TextView) findViewById(R.id.activity_orghome_address_text);
        websiteContainer = findViewById(R.id.activity_orghome_website_container);
        websiteText = (TextView) findViewById(R.id.activity_orghome_website_text);
    }

    private void loadOrgInfo() {
        StudentInfoResponse studentInfoResponse = UserManager.getInstance(this).getStudentInfo();
        // Without cached student info, every view keeps its layout defaults.
        if (studentInfoResponse != null) {
            Organization org = studentInfoResponse.organization;
            ImageLoader.getInstance().displayImage(org.logoUrl, logoView);
            nameView.setText(org.name);

            // A null or empty phone number hides the whole call row. Otherwise the number is
            // shown, and taps on it go to OrgCallClickListener together with the organization.
            if (org.contactMobile == null || org.contactMobile.equals("")) {
                callContainer.setVisibility(View.GONE);
            } else {
                callContainer.setVisibility(View.VISIBLE);
                callText.setText(org.contactMobile);
                callText.setOnClickListener(new OrgCallClickListener(this, org));
            }

            addressText.setText(org.address);

            // The website row is likewise hidden for a null or empty homepage URL. Otherwise the
            // whole row, not just its text, becomes the click target.
            if (org.homepageUrl == null || org.homepageUrl.equals("")) {
                websiteContainer.setVisibility(View.GONE);
            } else {
                websiteContainer.setVisibility(View.VISIBLE);
                websiteContainer.setOnClickListener(new OrgHomepageOpenClickListener(this, org));
            }
        }

    }
}
