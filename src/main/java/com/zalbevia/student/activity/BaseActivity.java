/*
 * Base activity that the app's screens extend. onCreate builds a per-activity RequestManager,
 * fetches the shared UserManager, initializes ImageLoader and subscribes the activity to the event
 * bus; onDestroy cancels this activity's requests and unsubscribes it. onResume and onPause
 * forward lifecycle calls to the analytics and push SDKs, run a one-shot refresh when needsReload
 * is set, and show any push notice cached by PushCache. The other methods are UI helpers: header
 * buttons, a loading or progress overlay held in dialogView, a hint view, and modal confirm,
 * activate and update dialogs. The overlay and header helpers need the content layout to provide
 * R.id.root as a RelativeLayout and the header view ids.
 */
package com.zalbevia.student.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zalbevia.network.ResponseCallback;
import com.zalbevia.student.R;
import com.zalbevia.student.manager.RequestManager;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.manager.PushCache;
import com.zalbevia.student.manager.UserManager;
import com.zalbevia.student.receiver.vo.BasePushResponse;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity的base class。
 */
public class BaseActivity extends Activity {

    /**
     * Overlay currently attached to R.id.root by showLoadingDialog or showProgressDialog. It is
     * null when none is shown, so dismissLoadingDialog then leaves the layout untouched.
     */
    private View dialogView;

    /**
     * Animation started by showLoadingView or showLoadingDialog. Both write this one field, so it
     * holds whichever animation was started last.
     */
    AnimationDrawable loadingAnimation;

    /**
     * Animation of the progress overlay, started by showProgressDialog.
     */
    AnimationDrawable progressAnimation;

    boolean isWaiting;

    /**
     * When true, the next onResume clears it and calls onResumeRefresh once.
     */
    protected boolean needsReload;

    protected RequestManager requestManager;

    protected UserManager sessionManager;

    /**
     * RUN between onResume and onStop, STOP after onStop, and null before the first onResume.
     */
    protected ActivityState state;

    public static enum ActivityState {
        RUN,
        STOP
    }

    /**
     * Handler for String events from the event bus this activity registers with in onCreate. The
     * base version only logs; subclasses can override it to react.
     */
    public void onEvent(String event) {
        Log.d("Event", "default handler");
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each activity gets its own RequestManager, so onDestroy cancels only this screen's
        // requests.
        requestManager = new RequestManager(this);
        sessionManager = UserManager.getInstance(this.getApplicationContext());
        ImageLoader.init(getApplicationContext());
        // This registration is paired with the unregister in onDestroy. Keep both in step if
        // either one moves.
        BusManager.getInstance().getEventBus().register(this); //订阅event。
    }

    @Override
    protected void onResume() {
        super.onResume();
        state = ActivityState.RUN;
        MobclickAgent.onResume(this);
        // The flag is cleared before onResumeRefresh runs. A refresh that sets needsReload again
        // therefore gets one more refresh on the next resume, not a loop.
        if (needsReload) {
            needsReload = false;
            onResumeRefresh();
        }
        JPushInterface.onResume(this);
        // A cached push is handled by whichever activity resumes next, and handlePushResponse
        // clears the cache.
        BasePushResponse resp = PushCache.getPendingPush(this);
        if (resp != null) {
            handlePushResponse(resp);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        state = ActivityState.STOP;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the setup from onCreate: this activity's requests and its event-bus subscription.
        requestManager.cancelRequests();
        BusManager.getInstance().getEventBus().unregister(this);
    }

    public void setHeaderTitle(String title) {
        TextView titleTxt = (TextView) findViewById(R.id.header_title);
        // A null title clears the text rather than leaving the previous title in place.
        if (title != null) {
            titleTxt.setText(title);
        } else {
            titleTxt.setText("");
        }
    }

    /**
     * Shows the header back button with a HeaderLeftClickListener attached, and returns it so
     * callers can adjust it further.
     */
    public View showHeaderLeftButton() {
        View left = findViewById(R.id.header_left_btn);
        left.setOnClickListener(new HeaderLeftClickListener(this));
        left.setVisibility(View.VISIBLE);

        return left;
    }

    public View showHeaderCloseButton() {
        View left = findViewById(R.id.header_close_btn);
        left.setOnClickListener(new HeaderCloseClickListener(this));
        left.setVisibility(View.VISIBLE);

        return left;
    }

    /**
     * Unlike the left and close buttons, the right buttons get no listener here; the caller
     * attaches one to the returned view.
     */
    public ImageButton showHeaderRightButton() {
        ImageButton right = (ImageButton) findViewById(R.id.header_right_btn);
        right.setVisibility(View.VISIBLE);

        return right;
    }

    public TextView showHeaderRightTextButton() {
        TextView right = (TextView) findViewById(R.id.header_right_text_btn);
        right.setVisibility(View.VISIBLE);

        return right;
    }

    /**
     * Hides the keyboard using the window token of R.id.root; the forced show just before the hide
     * goes through the same root view.
     */
    public void resetSoftInput() {
        getApplicationContext();
        InputMethodManager methodMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        methodMgr.showSoftInput(findViewById(R.id.root), InputMethodManager.SHOW_FORCED);
        methodMgr.hideSoftInputFromWindow(findViewById(R.id.root).getWindowToken(), 0);
    }

    /**
     * The given view must contain an ImageView R.id.loadingview_image whose drawable is an
     * AnimationDrawable, otherwise the cast throws.
     */
    public void showLoadingView(View loadingView) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.bringToFront();
        loadingAnimation = (AnimationDrawable) ((ImageView) loadingView.findViewById(R.id.loadingview_image))
                .getDrawable();
        loadingAnimation.start();
    }

    /**
     * Stops and forgets the animation before hiding. A second call finds loadingAnimation null and
     * only hides the view.
     */
    public void hideLoadingView(View loadingView) {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
        loadingView.setVisibility(View.GONE);
    }

    public void showLoadingDialog(String text) {
        // Removing any current overlay first keeps at most one overlay in dialogView. A second
        // call replaces the first overlay instead of stacking a new one on top.
        dismissLoadingDialog();
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        TextView title = (TextView) dialogView.findViewById(R.id.dialog_loading_title);
        ImageView img = (ImageView) dialogView.findViewById(R.id.dialog_loading_img);
        if (text != null) { // 可以修改text，为null隐藏。
            title.setText(text);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        // Overwrites loadingAnimation, the same field that showLoadingView uses.
        loadingAnimation = (AnimationDrawable) img.getDrawable();
        loadingAnimation.start();
        addDialogOverlay();
    }

    /**
     * Stops the animation but keeps its reference, then detaches the overlay from R.id.root and
     * nulls dialogView. When nothing is shown, the layout is not touched.
     */
    public void dismissLoadingDialog() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        if (dialogView != null) {
            ((RelativeLayout) (findViewById(R.id.root))).removeView(dialogView);
            dialogView = null;
        }
    }

    /**
     * Needs dialogView to be set, so it is only called right after inflating an overlay. The
     * overlay covers the area below R.id.header when the layout has one, and the whole root
     * otherwise. A DialogTouchListener is attached to the overlay.
     */
    public void addDialogOverlay() {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        if (findViewById(R.id.header) != null) {
            param.addRule(RelativeLayout.BELOW, R.id.header); // 在head下方，剩余的部分要占满整个屏幕。
        }
        dialogView.setLayoutParams(param);
        dialogView.setOnTouchListener(new DialogTouchListener(this));
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.root); // activity的整个界面。
        parent.addView(dialogView);
        // Keeps the overlay above children that were added to the root earlier.
        parent.bringChildToFront(dialogView);
    }

    /**
     * Returns the bar with its progress reset to 0, for the caller to update; the overlay is
     * removed later with dismissLoadingDialog. A null text keeps the layout's default text,
     * whereas showLoadingDialog hides its title on null.
     */
    public ProgressBar showProgressDialog(String text) {
        dismissLoadingDialog();
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_progress_v2, null);
        ProgressBar bar = (ProgressBar) dialogView.findViewById(R.id.dialog_progress_bar);
        ImageView img = (ImageView) dialogView.findViewById(R.id.dialog_progress_img);
        TextView txt = (TextView) dialogView.findViewById(R.id.dialog_progress_text);
        if (text != null) {
            txt.setText(text);
        }
        progressAnimation = (AnimationDrawable) img.getDrawable();
        progressAnimation.start();
        bar.setProgress(0);
        addDialogOverlay();
        return bar;
    }

    /**
     * Shows R.id.hintview in front of the other views, with the given image. The listener receives
     * taps on the whole hint view.
     */
    public void showHintView(int imageRes, View.OnClickListener listener) {
        View view = findViewById(R.id.hintview);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
        view.bringToFront();
        ((ImageView) view.findViewById(R.id.hintview_image)).setImageResource(imageRes);
    }

    public void hideHintView() {
        findViewById(R.id.hintview).setVisibility(View.GONE);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes null confirm and detail text, so the layout's default confirm label stays and the
     * detail view is not made visible.
     */
    public void showConfirmDialog(String title, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        showConfirmCancelDialog(title, null, null, confirmListener, cancelListener);
    }

    public void showConfirmCancelDialog(String title, String confirmTxt, String detailTxt,
                                        View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        // Because setCancelable(false) is set below, the back key does not close this dialog. Each
        // button listener receives the dialog together with the caller's listener.
        Dialog dialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_confirmcancel, null);
        ((TextView) view.findViewById(R.id.dialog_confirmcancel_title)).setText(title);
        TextView confirm = (TextView) view.findViewById(R.id.dialog_confirmcancel_confirm);
        if (confirmTxt != null) {
            confirm.setText(confirmTxt);
        }
        if (detailTxt != null) {
            TextView detail = (TextView) view.findViewById(R.id.dialog_confirmcancel_detail);
            detail.setVisibility(View.VISIBLE);
            detail.setText(detailTxt);
        }
        view.findViewById(R.id.dialog_confirmcancel_confirm).setOnClickListener(new ConfirmClickListener(this, confirmListener, dialog));
        view.findViewById(R.id.dialog_confirmcancel_cancel).setOnClickListener(new CancelClickListener(this, cancelListener, dialog));
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Uses the same layout as the confirm-cancel dialog, but hides the cancel container so only
     * the confirm button remains.
     */
    public void showSingleConfirmDialog(String title, View.OnClickListener listener) {
        Dialog dialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_confirmcancel, null);
        ((TextView) view.findViewById(R.id.dialog_confirmcancel_title)).setText(title);
        view.findViewById(R.id.dialog_confirmcancel_confirm).setOnClickListener(new SingleConfirmClickListener(this, listener, dialog));
        view.findViewById(R.id.dialog_confirmcancel_cancelcontainer).setVisibility(View.GONE);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    public void showActivateDialog(int eid, ResponseCallback callback) {
        Dialog dialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_activate, null);
        EditText editName = (EditText) view.findViewById(R.id.dialog_activate_edittext);
        // The confirm listener receives the EditText itself rather than its current text, together
        // with eid, the callback and the dialog.
        view.findViewById(R.id.dialog_activate_confirm).setOnClickListener(new ActivateConfirmClickListener(this, eid, editName, callback, dialog));
        view.findViewById(R.id.dialog_activate_cancel).setOnClickListener(new ActivateCancelClickListener(this, dialog));
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Follows the same pattern as showConfirmCancelDialog but uses the update layout, which has no
     * title to set.
     */
    public void showUpdateDialog(String title, String confirmTxt, String detailTxt,
                                 View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        Dialog dialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_update, null);
        TextView confirm = (TextView) view.findViewById(R.id.dialog_update_confirm);
        if (confirmTxt != null) {
            confirm.setText(confirmTxt);
        }
        if (detailTxt != null) {
            TextView detail = (TextView) view.findViewById(R.id.dialog_update_detail);
            detail.setVisibility(View.VISIBLE);
            detail.setText(detailTxt);
        }
        view.findViewById(R.id.dialog_update_confirm).setOnClickListener(new UpdateConfirmClickListener(this, confirmListener, dialog));
        view.findViewById(R.id.dialog_update_cancel).setOnClickListener(new UpdateCancelClickListener(this, cancelListener, dialog));
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Returns true only when there is an active network and its type is Wi-Fi. No active network,
     * or an active mobile connection, gives false.
     */
    public boolean isWifiConnected(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Example: loadData(true, true) shows the untitled loading dialog, then fetchBaseData reports
     * to a LoadDataCallback that carries resetData=true. With showLoading false, no dialog is
     * shown here.
     */
    public void loadData(final boolean resetData, boolean showLoading) {
        if (showLoading) {
            showLoadingDialog(null);
        }
        requestManager.fetchBaseData(new LoadDataCallback(this, resetData));
    }

    /**
     * Hook run from onResume when needsReload was set; it is empty here.
     */
    public void onResumeRefresh() {
        // do nothing
    }

    /**
     * Publish-homework and homework-score pushes both show their alert in a single-button dialog
     * with no listener; other types show nothing. The cached push is cleared in every case, so it
     * is not shown again on the next resume.
     */
    protected void handlePushResponse(BasePushResponse resp) {
        if (resp.type == BasePushResponse.TYPE_PUBLISH_HOMEWORK){
            showSingleConfirmDialog(resp.alert, null);
        }else if (resp.type == BasePushResponse.TYPE_HOMEWORK_SCORE){
            showSingleConfirmDialog(resp.alert, null);
        }
        PushCache.setPendingPush(this, null);
    }

}
