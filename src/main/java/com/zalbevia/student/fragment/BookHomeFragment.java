/*
 * Loads the book tags through the request manager and lists them in a pull-to-refresh list.
 * onActivityCreated wires up the list, its refresh listener and the adapter, then shows the
 * loading view and calls loadTags. BookTagsCallback answers with showTags or showLoadError.
 * tagsResponse keeps the last successful load, so a later failed refresh keeps the list instead of
 * replacing it with the no-network hint, whose tap runs retryLoad.
 */
package com.zalbevia.student.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevia.student.R;
import com.zalbevia.student.adapter.BookTagAdapter;
import com.zalbevia.student.response.BookTagListResponse;
import com.zalbevia.view.pulllistview.PullListView;
import com.zalbevia.view.pulllistview.PullListViewHelper;

import java.util.ArrayList;

/**
 * The learning tab: the book tags, each with its first books and a way to its whole list. A tap
 * on a book opens it.
 */
public class BookHomeFragment extends BaseFragment {

    PullListView listView;
    BookTagAdapter adapter;
    View loadingView;
    View hintView;
    BookTagListResponse tagsResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_bookhome, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (PullListView) getView().findViewById(R.id.pulllistview);
        // The view that attach returns is the one the rest of the setup configures, so the field
        // is reassigned before anything else touches it.
        listView = PullListViewHelper.attach(getActivity(), listView);
        listView.setMoreEnable(false);
        listView.setRefreshListener(new BookHomeRefreshListener(this));
        adapter = new BookTagAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(adapter);

        loadingView = getView().findViewById(R.id.frag_loadingview);
        hintView = getView().findViewById(R.id.frag_hintview);
        showLoading(loadingView);
        loadTags();
    }

    final void loadTags() {
        requestManager.getBookTags(new BookTagsCallback(this));
    }

    final void showTags(BookTagListResponse response) {
        tagsResponse = response;
        hideLoading(loadingView);
        hideView(hintView);
        listView.setVisibility(View.VISIBLE);
        // The adapter is cleared and refilled, so a refresh replaces the tags rather than
        // appending them. A null bookTags leaves the list empty, which then shows the no-book
        // hint.
        adapter.clear();
        if (response.bookTags != null) {
            adapter.addAll(response.bookTags);
        }
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
            showHint(hintView, R.drawable.bg_nonebook, null);
        }
    }

    /**
     * Without tags loaded yet, the list gives way to the no-network hint, which retries on tap.
     */
    final void showLoadError() {
        hideLoading(loadingView);
        if (tagsResponse == null) {
            listView.setVisibility(View.GONE);
            showHint(hintView, R.drawable.bg_nonenet, new BookHomeRetryClickListener(this));
        }
    }

    /**
     * The hint is hidden before loading shows again, so the two views never overlap while the
     * retry runs.
     */
    final void retryLoad() {
        hideView(hintView);
        showLoading(loadingView);
        loadTags();
    }
}
