/*
 * Shows the student's profile, level progress, achievement counts and settings entries from the
 * student info cached in UserManager, or a no-network hint when that cache is empty.
 * onActivityCreated binds from the cache straight away. A StudentInfoUpdateEvent rebinds when it
 * carries data and shows the hint when it carries null, while a ClassJoinedEvent opens the host's
 * loading dialog and asks requestManager for fresh student info. The hint's retry listener and the
 * row click listeners each receive this fragment.
 */
package com.zalbevia.student.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.StudentInfoResponse;

public class MyInfoFragment extends BaseFragment {

    private ScrollView scrollView;
    View hintView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_myinfo, null);
    }

    /**
     * A null payload counts as a failed fetch; non-null data is not read here, because
     * bindStudentInfo reads userManager's cache instead.
     */
    public void onEventMainThread(EventMessages.StudentInfoUpdateEvent event) {
        if (event.getData() != null) {
            bindStudentInfo();
            hideView(hintView);
        } else {
            scrollView.setVisibility(View.GONE);

            showNoNetwork();
        }
    }

    public void onEventMainThread(EventMessages.ClassJoinedEvent event) {
        showLoadingDialog(null);
        // Needs requestManager, which BaseFragment only sets when the host is a BaseActivity.
        requestManager.fetchStudentInfo(new ClassJoinedInfoCallback(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        scrollView = (ScrollView) getView().findViewById(R.id.myinfo_scroll);
        hintView = getView().findViewById(R.id.hintview);

        // Starts hidden. bindStudentInfo makes it visible before it checks the cache; the hint
        // hides it again.
        scrollView.setVisibility(View.GONE);
        bindStudentInfo();

    }


    /**
     * Needs the view hierarchy from onCreateView; each call re-reads the cache and rewrites every
     * field and listener, so it can be repeated after each update.
     */
    final void bindStudentInfo() {
        scrollView.setVisibility(View.VISIBLE);

        StudentInfoResponse studentInfoResponse = userManager.getStudentInfo();
        // A missing response and a response without a student both hide the content and show the
        // hint.
        if (studentInfoResponse == null || studentInfoResponse.student == null) {
            showNoNetwork();
            return;
        }

        // profile
        View portrait = getView().findViewById(R.id.myinfo_portrait);
        ImageView portraitImg = (ImageView) portrait.findViewById(R.id.item_myinfo_portrait_img);
        ImageLoader.getInstance().displayImage(studentInfoResponse.student.portraitUrl, portraitImg);
        ((TextView) portrait.findViewById(R.id.item_myinfo_portrait_name)).setText(studentInfoResponse.student.alias);
        ((TextView) portrait.findViewById(R.id.item_myinfo_portrait_level_text)).setText(studentInfoResponse.student.level);
        ((TextView) portrait.findViewById(R.id.item_myinfo_portrait_exp_text)).setText(studentInfoResponse.student.currentExp + "/" + studentInfoResponse.student.nextLevelExp);
        ProgressBar expProgress = (ProgressBar) portrait.findViewById(R.id.item_myinfo_portrait_exp_progressbar);
        // Progress is an integer percentage: currentExp 30 with nextLevelExp 120 gives 3000 / 120
        // = 25. A zero target shows a full bar instead of dividing by zero.
        if (studentInfoResponse.student.nextLevelExp != 0) {
            expProgress.setProgress(studentInfoResponse.student.currentExp * 100 / studentInfoResponse.student.nextLevelExp);
        } else {
            expProgress.setProgress(100);
        }
        TextView expTip = (TextView) portrait.findViewById(R.id.item_myinfo_portrait_exp_tip);
        // A null tip leaves whatever text the view already had.
        if (studentInfoResponse.student.levelTip != null) expTip.setText(studentInfoResponse.student.levelTip);

        // glory
        View glory = getView().findViewById(R.id.myinfo_glory);
        ((TextView) glory.findViewById(R.id.item_myinfo_glory_star_text)).setText(studentInfoResponse.student.score / 20 + "");
        ((TextView) glory.findViewById(R.id.item_myinfo_glory_time_text)).setText(studentInfoResponse.student.answerLength / 60000 + "");
        ((TextView) glory.findViewById(R.id.item_myinfo_glory_goodhw_text)).setText(studentInfoResponse.hwMedalCount + "");

        // credit
        View credit = getView().findViewById(R.id.myinfo_credit);
        // New listener objects are attached on every bind, replacing the previous ones.
        credit.setOnClickListener(new CreditClickListener(this));

        // setting
        View setting = getView().findViewById(R.id.myinfo_setting);
        setting.findViewById(R.id.myinfo_setting_work_container).setOnClickListener(new WorkClickListener(this));
        setting.findViewById(R.id.myinfo_setting_profile_container).setOnClickListener(new ProfileClickListener(this));
        setting.findViewById(R.id.myinfo_setting_about_container).setOnClickListener(new AboutClickListener(this));
    }

    /**
     * Asks requestManager to load student info with a callback that holds this fragment.
     */
    final void loadData() {
        requestManager.loadStudentInfo(new LoadStudentInfoCallback(this));
    }

    /**
     * The hint's click listener is a NoNetworkRetryListener bound to this fragment.
     */
    void showNoNetwork() {
        scrollView.setVisibility(View.GONE);
        showHint(hintView, R.drawable.bg_nonenet, new NoNetworkRetryListener(this));
    }
}
