/*
 * Shows one paged list of notices in a pull-to-refresh list. noticeType 1, which is also the
 * default when the extra is missing, selects organization notices; any other value selects student
 * notices. loadNotices always asks for page 1 with 15 items, and loadMore works out the next page
 * from how many rows the adapter holds; results go to the callbacks passed with each request. An
 * OrgAnnouncementEvent or HomeworkRemindEvent shows the loading view and reloads from page 1.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zalbevia.util.DisplayUtil;
import com.zalbevia.student.R;
import com.zalbevia.student.adapter.OrgNoticeAdapter;
import com.zalbevia.student.adapter.StudentNoticeAdapter;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.response.OrgNoticeListResponse;
import com.zalbevia.student.response.StudentNoticeListResponse;
import com.zalbevia.view.pulllistview.PullListView;
import com.zalbevia.view.pulllistview.PullListViewHelper;

import java.util.ArrayList;

public class NoticeListActivity extends BaseActivity {
    PullListView listView;
    /**
     * Both adapters are built, but only the one matching noticeType is attached to the list.
     */
    OrgNoticeAdapter orgAdapter;
    StudentNoticeAdapter studentAdapter;
    int noticeType;

    View loadingView;
    StudentNoticeListResponse studentNotices;
    OrgNoticeListResponse orgNotices;
    private View dividerView;

    public static void start(Context context, Integer noticeType) {
        Intent intent = new Intent(context, NoticeListActivity.class);
        intent.putExtra("INTENT_NOTICE_TYPE", noticeType);
        context.startActivity(intent);
    }

    public void onEventMainThread(EventMessages.OrgAnnouncementEvent event) {
        showLoadingView(loadingView);
        loadNotices();
    }

    public void onEventMainThread(EventMessages.HomeworkRemindEvent event) {
        showLoadingView(loadingView);
        loadNotices();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_noticelist);
        noticeType = getIntent().getIntExtra("INTENT_NOTICE_TYPE", 1);

        if (noticeType == 1) {
            setHeaderTitle("公告");
        } else {
            setHeaderTitle("通知");
        }

        showHeaderLeftButton();
        //创建顶部分割线
        dividerView = LayoutInflater.from(this).inflate(R.layout.divider, null);
        // A 10 dp tall header that serves as top spacing above the first notice.
        dividerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(this, 10)
        ));

        listView = (PullListView) findViewById(R.id.pulllistview);
        // The helper returns the list view to keep using, so the field is reassigned from its
        // result.
        listView = PullListViewHelper.attach(this, listView);

        // Added as a non-selectable header with no data object, so taps on it are not treated as
        // list items.
        listView.addHeaderView(dividerView, null, false);

        orgAdapter = new OrgNoticeAdapter(this, R.layout.item_orgnotice, new ArrayList<>());
        studentAdapter = new StudentNoticeAdapter(this, R.layout.item_studentnotice, new ArrayList<>());

        listView.setMoreEnable(true);

        if (noticeType == 1) {
            listView.setAdapter(orgAdapter);
        } else {
            listView.setAdapter(studentAdapter);
        }

        listView.setRefreshListener(new NoticeListRefreshListener(this));
        listView.setMoreListener(new NoticeListLoadMoreListener(this));

        loadingView = findViewById(R.id.loadingview);
        showLoadingView(loadingView);
        loadNotices();
    }


    final void loadNotices() {
        if (noticeType == 1) {
            fetchOrgNotices();
        } else {
            fetchStudentNotices();
        }
    }

    private void fetchOrgNotices() {
        // Page 1 with a page size of 15; loadMore uses the same size to work out later pages.
        requestManager.getOrgNotices(1, 15, new OrgNoticeListCallback(this));
    }

    private void fetchStudentNotices() {
        requestManager.getStudentNotices(1, 15, new StudentNoticeListCallback(this));
    }

    /**
     * The page is the number of loaded rows divided by 15, plus one. With 30 rows loaded this asks
     * for page 3, and with none it asks for page 1.
     */
    public void loadMore(int listType) {
        int page;
        if (listType == 1) {
            page = orgAdapter.getCount() / 15 + 1;
            requestManager.getOrgNotices(page, 15, new OrgNoticeLoadMoreCallback(this));
        } else {
            page = studentAdapter.getCount() / 15 + 1;
            requestManager.getStudentNotices(page, 15, new StudentNoticeLoadMoreCallback(this));
        }
    }

    /**
     * The two notice types show different images and attach different retry listeners.
     */
    final void showEmptyState() {
        if (noticeType == 1) {
            showHintView(R.drawable.bg_nonebbs, new NoticeListRetryClickListener(this));
        } else {
            showHintView(R.drawable.bg_nonenotice, new NoticeListRefreshClickListener(this));

        }
    }

    /**
     * Hides both the list and the loading view, so only the no-network hint and its retry listener
     * remain.
     */
    final void showNetworkError() {
        hideLoadingView(loadingView);
        listView.setVisibility(View.GONE);
        showHintView(R.drawable.bg_nonenet, new NoticeListNetworkRetryClickListener(this));
    }

}
