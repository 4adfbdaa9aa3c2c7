/*
 * Shows a student's homework in two swipeable pages, unfinished (status 1) and finished (status
 * 2). Each page is a pull-to-refresh list with its own adapter, loading view and hint view.
 * onCreate builds both pages and hands them to the ViewPager in that order, then loads only the
 * first unfinished page. loadHomework fetches page 1 of 15 rows for a status, and loadMore asks
 * for the next page based on the rows already loaded. The listeners and callbacks are given this
 * activity, and homework push messages reload the matching list and clear the pending push.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbevia.util.DisplayUtil;
import com.zalbevia.student.R;
import com.zalbevia.student.adapter.HwListAdapter;
import com.zalbevia.student.adapter.HwPagerAdapter;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.PushCache;
import com.zalbevia.student.receiver.vo.BasePushResponse;
import com.zalbevia.student.response.StudentHwResponse;
import com.zalbevia.view.pulllistview.PullListView;
import com.zalbevia.view.pulllistview.PullListViewHelper;

import java.util.ArrayList;
import java.util.List;

public class StudentHwListActivity extends BaseActivity {

    ViewPager viewPager;
    private HwPagerAdapter pagerAdapter;

    private RelativeLayout unfinishedPage;
    PullListView unfinishedList;
    HwListAdapter unfinishedAdapter;
    View unfinishedHintView;
    View unfinishedLoadingView;

    private RelativeLayout finishedPage;
    PullListView finishedList;
    HwListAdapter finishedAdapter;
    View finishedHintView;
    View finishedLoadingView;

    private View headerStatusContainer;

    TextView unfinishTab;
    TextView finishTab;

    StudentHwResponse unfinishedResponse;
    StudentHwResponse finishedResponse;

    private LayoutInflater inflater;
    private View dividerView;

    /**
     * Pages in ViewPager order, filled by initViewPager: index 0 is the unfinished page and index
     * 1 the finished page.
     */
    private List<View> pages = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, StudentHwListActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and the
        // activities above it are closed, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Only sets the inherited needsReload flag; no request is made here.
     */
    public void onEventMainThread ( EventMessages.HwRefreshEvent event) {
        needsReload = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studenthwlist);

        showHeaderLeftButton();

        headerStatusContainer = findViewById(R.id.header_status_container);
        headerStatusContainer.setVisibility(View.VISIBLE);
        // This 10 dp divider serves the unfinished list only, and it must exist before
        // initUnfinishedPage adds it as that list's header.
        dividerView = LayoutInflater.from(this).inflate(R.layout.divider, null);
        AbsListView.LayoutParams dvpm = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this, 10));
        dividerView.setLayoutParams(dvpm);

        inflater = getLayoutInflater();

        unfinishTab = (TextView) findViewById(R.id.header_unfinish);
        // The unfinished tab starts selected to match page 0, which the ViewPager shows first.
        unfinishTab.setSelected(true);
        unfinishTab.setOnClickListener(new UnfinishTabClickListener(this));
        finishTab = (TextView) findViewById(R.id.header_finish);
        finishTab.setOnClickListener(new FinishTabClickListener(this));

        // Order matters here: the inflater and dividerView set above are needed to build the
        // pages, and both pages must exist before initViewPager adds them.
        initUnfinishedPage();
        initFinishedPage();
        initViewPager();

        // Only the unfinished list is fetched during creation; loadFinished is not called here.
        showLoadingView(unfinishedLoadingView);
        loadUnfinished();
    }

    private void initUnfinishedPage() {
        unfinishedPage = (RelativeLayout) inflater.inflate(R.layout.item_studenthwlist_listview, null);
        unfinishedLoadingView = unfinishedPage.findViewById(R.id.loadingview);
        unfinishedHintView = unfinishedPage.findViewById(R.id.hintview);
        unfinishedList = (PullListView) unfinishedPage.findViewById(R.id.pulllistview);
        // attach returns the list used from here on. The field is reassigned so the header,
        // listeners and adapter go onto the returned instance.
        unfinishedList = PullListViewHelper.attach(this, unfinishedList);
        // The header is added before setAdapter, and as not selectable, so it never acts as a list
        // row.
        unfinishedList.addHeaderView(dividerView, null, false);

        unfinishedList.setRefreshListener(new UnfinishedRefreshListener(this));
        unfinishedList.setMoreListener(new UnfinishedMoreListener(this));

        // The last argument 1 is the same status id that loadHomework uses for unfinished work;
        // the list starts empty.
        unfinishedAdapter = new HwListAdapter(this, R.layout.item_studenthw_list, new ArrayList<>(), 1);
        unfinishedList.setAdapter(unfinishedAdapter);
        unfinishedList.setOnItemClickListener(new UnfinishedItemClickListener(this));
    }

    final void initFinishedPage() {
        finishedPage = (RelativeLayout) inflater.inflate(R.layout.item_studenthwlist_listview, null);
        finishedHintView = finishedPage.findViewById(R.id.hintview);
        finishedLoadingView = finishedPage.findViewById(R.id.loadingview);
        finishedList = (PullListView) finishedPage.findViewById(R.id.pulllistview);
        finishedList = PullListViewHelper.attach(this, finishedList);
        // A view has one parent, so this list gets its own divider.
        finishedList.addHeaderView(inflater.inflate(R.layout.divider, finishedList, false), null, false);

        finishedList.setRefreshListener(new FinishedRefreshListener(this));
        finishedList.setMoreListener(new FinishedMoreListener(this));

        // Status id 2 matches loadFinished.
        finishedAdapter = new HwListAdapter(this, R.layout.item_studenthw_list, new ArrayList<>(), 2);
        finishedList.setOnItemClickListener(new FinishedItemClickListener(this));
        finishedList.setAdapter(finishedAdapter);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.studenthwlist_viewpager);
        pagerAdapter = new HwPagerAdapter(pages);
        // Unfinished goes in at index 0 and finished at index 1, both before setAdapter is called.
        pages.add(unfinishedPage);
        pages.add(finishedPage);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new StudentHwListPageChangeListener(this));
    }

    final void loadUnfinished() {
        loadHomework(1);
    }

    final void loadFinished () {
        loadHomework(2);
    }

    /**
     * statusId 1 fetches unfinished and 2 fetches finished, always page 1 with 15 rows; any other
     * value makes no request.
     */
    public void loadHomework(int statusId) {

        if (statusId == 1) {
            requestManager.getUnfinishedHomeworks(1, 15, new UnfinishedLoadCallback(this));
        } else if (statusId == 2) {
            requestManager.getFinishedHomeworks(1, 15, new FinishedLoadCallback(this));
        }

    }

    public void loadMore(int statusId) {
        if (statusId == 1) {
            // The next page is derived from the rows already loaded, using the same page size 15
            // as loadHomework. For example, 15 rows give 15/15+1 = 2 and 30 rows give 3; because
            // of integer division, 20 rows also give 2.
            int pageNo = unfinishedAdapter.getCount() / 15 + 1;
            requestManager.getUnfinishedHomeworks(pageNo, 15, new UnfinishedMoreCallback(this));
        } else {
            int pageNo = finishedAdapter.getCount() / 15 + 1;
            requestManager.getFinishedHomeworks(pageNo, 15, new FinishedMoreCallback(this));
        }
    }

    @Override
    protected void handlePushResponse(BasePushResponse response) {
        // A published homework reloads the unfinished list and a score reloads the finished list;
        // in both cases the stored pending push is then set to null. Other push types go to the
        // inherited handling.
        if (response.type == BasePushResponse.TYPE_PUBLISH_HOMEWORK) {
            showLoadingView(unfinishedLoadingView);
            loadUnfinished();
            PushCache.setPendingPush(this, null);
        } else if (response.type == BasePushResponse.TYPE_HOMEWORK_SCORE) {
            showLoadingView(finishedLoadingView);
            loadFinished();
            PushCache.setPendingPush(this, null);
        } else {
            super.handlePushResponse(response);
        }
    }

    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();

        // Both lists are reset after the inherited resume refresh; no data is requested here.
        finishedList.reset();
        unfinishedList.reset();

    }

    /**
     * statusId 2 puts the no-network hint on the finished page; any other value puts it on the
     * unfinished page, each with a click listener for that page.
     */
    void showError(int statusId) {
        if (statusId == 2) {
            hideLoadingView(unfinishedLoadingView);
            showFinishedHint(R.drawable.bg_nonenet, new FinishedNoNetClickListener(this));
        } else {
            hideLoadingView(finishedLoadingView);
            showUnfinishedHint(R.drawable.bg_nonenet, new UnfinishedNoNetClickListener(this));
        }
    }

    /**
     * Hides the loading view, then shows the hint and raises it above its siblings so it covers
     * the list in the RelativeLayout. It then sets the image and attaches the listener to the
     * image only, not to the whole hint.
     */
    final void showFinishedHint(int imageId, View.OnClickListener l) {
        hideLoadingView(finishedLoadingView);

        finishedHintView.setVisibility(View.VISIBLE);
        finishedHintView.bringToFront();

        ImageView imageView = (ImageView)finishedHintView.findViewById(R.id.hintview_image);
        imageView.setImageResource(imageId);
        imageView.setOnClickListener(l);
    }

    /**
     * Same steps as showFinishedHint, applied to the unfinished page.
     */
    final void showUnfinishedHint(int imageId, View.OnClickListener l) {
        hideLoadingView(unfinishedLoadingView);
        unfinishedHintView.setVisibility(View.VISIBLE);
        unfinishedHintView.bringToFront();

        ImageView imageView = (ImageView)unfinishedHintView.findViewById(R.id.hintview_image);
        imageView.setImageResource(imageId);
        imageView.setOnClickListener(l);
    }
}
