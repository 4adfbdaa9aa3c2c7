/*
 * Lists the student's classes under a header that shows the latest organization announcement and
 * student notice with unread counts. Every fetch goes through refreshNotice to
 * requestManager.fetchNoticeHome. NoticeHomeCallback then stores homeResponse, fills the header
 * through updateHeader and replaces the adapter contents, or on failure shows the no-network hint
 * if nothing has loaded yet. Fetches start on activity creation, on either push event and from the
 * retry hint. Tapping a header row hides its badge and opens the matching notice list.
 */
package com.zalbevia.student.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.adapter.ClassListAdapter;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.response.NoticeHomeResponse;
import com.zalbevia.view.pulllistview.PullListView;
import com.zalbevia.view.pulllistview.PullListViewHelper;

import java.util.ArrayList;

public class NoticeFragment extends BaseFragment {

    PullListView listView;

    /**
     * Null until the first successful fetch; the failure path checks it to decide between showing
     * the hint and keeping the old data.
     */
    NoticeHomeResponse homeResponse;
    View headerView;
    private View orgNoticeContainer;
    private TextView orgNoticeMessage;
    TextView orgNoticeNew;
    private View studentNoticeContainer;
    private TextView studentNoticeMessage;
    TextView studentNoticeNew;

    ClassListAdapter adapter;

    View noticeHintView;
    View loadingView;

    private boolean studentNoticeLoaded;
    private boolean orgNoticeLoaded;

    /**
     * Either push event shows the loading view and refetches the whole notice home.
     */
    public void onEventMainThread(EventMessages.OrgAnnouncementEvent event) {
        orgNoticeLoaded = true;
        showLoading(loadingView);
        refreshNotice();
    }

    public void onEventMainThread(EventMessages.HomeworkRemindEvent event) {
        studentNoticeLoaded = true;
        showLoading(loadingView);
        refreshNotice();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.frag_notice, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initPullList must run first because initHeader and initAdapter both use listView.
        initPullList();
        initHeader();
        initAdapter();

        noticeHintView = getView().findViewById(R.id.frag_hintview);
        loadingView = getView().findViewById(R.id.frag_loadingview);
        // The loading view stays up until NoticeHomeCallback hides it, on success or on failure.
        showLoading(loadingView);
        refreshNotice();
    }

    final void refreshNotice() {
        loadNotices();
    }


    private void initPullList() {
        listView = (PullListView) getView().findViewById(R.id.pulllistview);

        // attach returns the list to use from here on, and it replaces the one found by id.
        listView = PullListViewHelper.attach(getActivity(), listView);
        // Load-more is off; only the refresh listener is set.
        listView.setMoreEnable(false);
        listView.setRefreshListener(new NoticeRefreshListener(this));
    }

    private void initHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_notice, null);
        // Hidden until the first successful fetch makes it visible.
        headerView.setVisibility(View.GONE);

        orgNoticeContainer = headerView.findViewById(R.id.header_orgnotice_container);
        orgNoticeMessage = (TextView) headerView.findViewById(R.id.header_orgnotice_message);
        orgNoticeNew = (TextView) headerView.findViewById(R.id.header_orgnotice_new);
        orgNoticeContainer.setOnClickListener(new OrgNoticeClickListener(this));

        studentNoticeContainer = headerView.findViewById(R.id.header_studentnotice_container);
        studentNoticeMessage = (TextView) headerView.findViewById(R.id.header_studentnotice_message);
        studentNoticeNew = (TextView) headerView.findViewById(R.id.header_studentnotice_new);
        studentNoticeContainer.setOnClickListener(new StudentNoticeClickListener(this));

        // Added before setAdapter, with isSelectable false so taps on the header do not reach the
        // item click listener; the header rows have their own listeners.
        listView.addHeaderView(headerView, null, false);
    }

    private void initAdapter() {
        // Starts empty; each successful fetch clears it and adds the new class list.
        adapter = new ClassListAdapter(getActivity(), R.layout.item_classlist, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NoticeItemClickListener(this));
    }

    /**
     * Does nothing before the first response. An unread count above zero shows as a badge, for
     * example 3 shows "3", while 0 or a missing item hides the badge.
     */
    final void updateHeader() {
        if (homeResponse == null) return;

        if (homeResponse.organizationAnnouncement != null) {
            orgNoticeMessage.setText(homeResponse.organizationAnnouncement.title + ": " + homeResponse.organizationAnnouncement.message);
            if (homeResponse.unreadAnnouncementCount > 0) {
                orgNoticeNew.setVisibility(View.VISIBLE);
                orgNoticeNew.setText(homeResponse.unreadAnnouncementCount + "");
            } else {
                orgNoticeNew.setVisibility(View.GONE);
            }
        } else {
            // Without an announcement, a fixed placeholder text is shown and the badge is hidden.
            orgNoticeMessage.setText("暂无公告");
            orgNoticeNew.setVisibility(View.GONE);
        }

        if (homeResponse.studentNotice != null) {
            studentNoticeMessage.setText(homeResponse.studentNotice.message);
            if (homeResponse.unreadNoticeCount > 0) {
                studentNoticeNew.setVisibility(View.VISIBLE);
                studentNoticeNew.setText(homeResponse.unreadNoticeCount + "");
            } else {
                studentNoticeNew.setVisibility(View.GONE);
            }
        } else {
            studentNoticeMessage.setText("暂无通知");
            studentNoticeNew.setVisibility(View.GONE);
        }
    }

    private void loadNotices() {
        requestManager.fetchNoticeHome(new NoticeHomeCallback(this));
    }

    /**
     * Stops the loading animation and swaps the list for the hint, whose retry listener restores
     * the list and fetches again.
     */
    final void showNoNetwork() {
        hideLoading(loadingView);
        listView.setVisibility(View.GONE);
        showHint(noticeHintView, R.drawable.bg_nonenet, new RetryClickListener(this));
    }
}
