package com.zalbevia.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.adapter.HomeworkListAdapter;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.response.StudentInfoResponse;
import com.zalbevia.view.pulllistview.PullListView;
import com.zalbevia.view.pulllistview.PullListViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The homework tab: a pull-to-refresh list of the current homework under a header with the
 * rotating tips, the unfinished and finished counts (both open the homework list), the level and
 * the check-in entry. Everything comes from the student info, which this tab loads and the other
 * screens read from the session store.
 */
public class HwInfoFragment extends BaseFragment {

    /** Period of the tip ticker, in ms. */
    private static final long TICKER_PERIOD = 3000;

    PullListView refreshView;
    View loadingView;
    View hintView;
    private View headerView;
    private HomeworkListAdapter adapter;

    private TextView unfinishedCountText;
    private TextView finishedCountText;
    private TextView levelText;
    private TextView gradeText;
    private TextView checkinText;
    private View emptyText;

    List<String> tickerItems;
    int tickerIndex;
    boolean tickerStarted;
    TextView previousTickerText;
    TextView currentTickerText;
    Animation enterAnimation;
    Animation exitAnimation;
    private Timer tickerTimer;

    /**
     * Posted whenever the session store takes new student info; null means loading failed.
     */
    public void onEventMainThread(EventMessages.StudentInfoUpdateEvent event) {
        if (event.getData() != null) {
            bindStudentInfo((StudentInfoResponse) event.getData());
        }
    }

    /**
     * A submitted homework leaves the list; it is reloaded when the tab shows again.
     */
    public void onEventMainThread(EventMessages.HwRefreshEvent event) {
        needsRefresh = true;
    }

    /**
     * A newly published homework (push) is fetched at once.
     */
    public void onEventMainThread(EventMessages.HomeworkPublishEvent event) {
        loadStudentInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_hwinfo, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = getActivity();

        loadingView = getView().findViewById(R.id.frag_loadingview);
        hintView = getView().findViewById(R.id.frag_hintview);
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.hwinfo_ticker_in);
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.hwinfo_ticker_out);

        // The list must exist before the header is added and the adapter set.
        initList();
        initHeader();
        adapter = new HomeworkListAdapter(context, R.layout.item_studenthw_list, new ArrayList<>());
        refreshView.setAdapter(adapter);
        refreshView.setOnItemClickListener(new HwItemClickListener(this, adapter, refreshView));

        // Cached info shows at once; the fresh copy replaces it when it arrives.
        StudentInfoResponse cached = userManager.getStudentInfo();
        if (cached != null) {
            bindStudentInfo(cached);
        } else {
            showLoading(loadingView);
        }
        loadStudentInfo();
    }

    @Override
    public void onDestroy() {
        stopTicker();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadStudentInfo();
    }

    private void initList() {
        refreshView = (PullListView) getView().findViewById(R.id.pulllistview);
        refreshView = PullListViewHelper.attach(getActivity(), refreshView);
        refreshView.setMoreEnable(false);
        refreshView.setRefreshListener(new HwInfoRefreshListener(this));
    }

    private void initHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_hwinfo, null);
        previousTickerText = (TextView) headerView.findViewById(R.id.header_hwinfo_tip_prev);
        currentTickerText = (TextView) headerView.findViewById(R.id.header_hwinfo_tip_current);
        unfinishedCountText = (TextView) headerView.findViewById(R.id.header_hwinfo_unfinished_count);
        finishedCountText = (TextView) headerView.findViewById(R.id.header_hwinfo_finished_count);
        levelText = (TextView) headerView.findViewById(R.id.header_hwinfo_level);
        gradeText = (TextView) headerView.findViewById(R.id.header_hwinfo_grade);
        checkinText = (TextView) headerView.findViewById(R.id.header_hwinfo_checkin);
        emptyText = headerView.findViewById(R.id.header_hwinfo_empty);

        HwListOpenClickListener openList = new HwListOpenClickListener(this);
        headerView.findViewById(R.id.header_hwinfo_unfinished_container).setOnClickListener(openList);
        headerView.findViewById(R.id.header_hwinfo_finished_container).setOnClickListener(openList);
        checkinText.setOnClickListener(new HwCheckInClickListener(this));
        // Not selectable; HwItemClickListener subtracts it from the row position.
        refreshView.addHeaderView(headerView, null, false);
    }

    final void loadStudentInfo() {
        requestManager.loadStudentInfo(new StudentInfoBindCallback(this, new StudentInfoCallback(this)));
    }

    /**
     * After a failed load: the list stays if something is shown, else the no-network hint, which
     * retries on tap.
     */
    final void onLoadFailed() {
        if (adapter.getCount() == 0) {
            showHint(hintView, R.drawable.bg_nonenet, new HwInfoRetryClickListener(this));
        }
    }

    final void retryLoad() {
        hideView(hintView);
        showLoading(loadingView);
        loadStudentInfo();
    }

    final void bindStudentInfo(StudentInfoResponse info) {
        hideLoading(loadingView);
        hideView(hintView);

        unfinishedCountText.setText(String.valueOf(info.hwUnfinishedCount));
        finishedCountText.setText(String.valueOf(info.hwFinishedCount));
        levelText.setText(info.level != null ? info.level : "");
        gradeText.setText(info.gradeInfo != null ? info.gradeInfo : "");
        checkinText.setText(info.isCheckin ? "已签到" : "签到");
        checkinText.setSelected(info.isCheckin);

        adapter.clear();
        if (info.homeworkList != null) {
            adapter.addAll(info.homeworkList);
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);

        tickerItems = info.tips;
        tickerIndex = 0;
        tickerStarted = false;
        previousTickerText.setVisibility(View.GONE);
        currentTickerText.setText("");
        startTicker();
    }

    /**
     * The first tick shows the first tip at once; later ticks rotate them.
     */
    private void startTicker() {
        stopTicker();
        if (tickerItems == null || tickerItems.isEmpty()) {
            return;
        }
        tickerTimer = new Timer();
        tickerTimer.scheduleAtFixedRate(new HwTickerTask(this, new Handler()), 0, TICKER_PERIOD);
    }

    private void stopTicker() {
        if (tickerTimer != null) {
            tickerTimer.cancel();
            tickerTimer = null;
        }
    }
}
