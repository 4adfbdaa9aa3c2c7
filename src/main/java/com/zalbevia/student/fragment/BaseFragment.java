/*
 * Sets up shared state for subclass fragments in onActivityCreated and keeps each one registered
 * on the bus until onDestroy, so bus events reach a subclass only between those two callbacks. A
 * subclass sets needsRefresh to have onRefresh run once on the next resume. The loading helpers
 * share one AnimationDrawable reference so hideLoading can stop what showLoading started, while
 * the hint and dialog helpers only change views or forward to the host activity.
 */
package com.zalbevia.student.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalbevia.student.R;
import com.zalbevia.student.activity.BaseActivity;
import com.zalbevia.student.manager.RequestManager;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.manager.UserManager;

/**
 * Base fragment: fetches the request and user managers, registers on the event bus and provides the
 * loading and hint helpers.
 */
public class BaseFragment extends Fragment {

    protected RequestManager requestManager;
    protected UserManager userManager;

    /**
     * Set by a subclass to ask for one onRefresh call; onResume clears it before calling, so each
     * time it is set it triggers at most one refresh.
     */
    protected boolean needsRefresh;
    /**
     * The animation last started by showLoading; only one is tracked, so a second showLoading
     * replaces the reference to the first.
     */
    AnimationDrawable loadingAnimation;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // requestManager stays null when the host is not a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            requestManager = ((BaseActivity) getActivity()).getRequestManager();
        }
        userManager = UserManager.getInstance();
        // Registers the fragment itself as subscriber; onDestroy removes it again, so the two
        // calls must stay paired.
        BusManager.getInstance().getBus().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared before onRefresh runs, so if onRefresh sets it again the next refresh waits for
        // the following resume.
        if (needsRefresh) {
            needsRefresh = false;
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BusManager.getInstance().getBus().unregister(this);
    }

    public void onEvent(String event) {
    }

    public void showLoading(View v) {
        v.setVisibility(View.VISIBLE);
        v.bringToFront();
        // The view must contain an ImageView with id loadingview_image whose drawable is an
        // AnimationDrawable, or the cast throws ClassCastException.
        loadingAnimation = (AnimationDrawable) ((ImageView) v.findViewById(R.id.loadingview_image)).getDrawable();
        loadingAnimation.start();
    }

    public void hideLoading(View v) {
        // The null check lets hideLoading run without a prior showLoading, or twice in a row.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
        v.setVisibility(View.GONE);
    }

    public void showHint(View v, int hintImgResId, View.OnClickListener clickListener) {
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(clickListener);
        v.bringToFront();
        ((ImageView) v.findViewById(R.id.hintview_image)).setImageResource(hintImgResId);
    }

    public void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    /**
     * Both dialog helpers cast the host to BaseActivity and so need one.
     */
    public void showLoadingDialog(String msg) {
        ((BaseActivity) getActivity()).showLoadingDialog(msg);
    }

    public void dismissLoadingDialog() {
        ((BaseActivity) getActivity()).dismissLoadingDialog();
    }

    public void onRefresh() {

    }

    /**
     * Starts true and only detach changes it; nothing in this class ties it to the Fragment
     * lifecycle.
     */
    private boolean attached = true;

    public void detach() {
        attached = false;
    }

    public boolean isAttached() {
        return attached;
    }
}
