/*
 * Shows a paged, pull-to-refresh list of books for one tag, which is passed in the intent as JSON.
 * Pages hold 18 books and are numbered from 1. onCreate shows a loading view and requests page 1,
 * and two listener classes receive this activity for refresh and load-more. showBooks keeps the
 * latest response and adds its books to the adapter.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.zalbevia.student.R;
import com.zalbevia.student.adapter.BookListAdapter;
import com.zalbevia.student.response.BookListResponse;
import com.zalbevia.student.response.vo.BookTag;
import com.zalbevia.util.DisplayUtil;
import com.zalbevia.util.JsonUtil;
import com.zalbevia.view.pulllistview.PullListView;
import com.zalbevia.view.pulllistview.PullListViewHelper;

import java.util.ArrayList;

public class BookListActivity extends BaseActivity {

	private BookTag bookTag;

	public static void start(Context packageContext, BookTag bookTag) {
		Intent intent = new Intent(packageContext, BookListActivity.class);
		intent.putExtra("INTENT_BOOKTAG", JsonUtil.toJson(bookTag));
		packageContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booklist);

		String jsonBook = getIntent().getStringExtra("INTENT_BOOKTAG");
		this.bookTag = JsonUtil.fromJson(jsonBook, BookTag.class);

		showHeaderLeftButton();
		setHeaderTitle(bookTag.name);

		pageSize = 18;

		listView = (PullListView) findViewById(R.id.pulllistview);
		PullListViewHelper.attach(this, listView);

		View footerView = new View(this);
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this, 16)));
		// A blank 16 dp footer adds space below the last row; passing false keeps it from being
		// selectable.
		listView.addFooterView(footerView, null, false);

		listView.setRefreshListener(new BookListRefreshListener(this));
		listView.setMoreListener(new BookListLoadMoreListener(this));

		adapter = new BookListAdapter(this, R.id.item_moreschoolbooklist_layout, new ArrayList<>(), bookTag.type);
		listView.setAdapter(adapter);

		loadingView = findViewById(R.id.loadingview);
		showLoadingView(loadingView);

		loadFirstPage();
	}

	PullListView listView;
	BookListAdapter adapter;

	View loadingView;
	BookListResponse listResponse;

	private int pageSize;

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the existing rows each time the screen returns; no request is made here.
		adapter.notifyDataSetChanged();
	}

	final void loadFirstPage(){
        requestManager.getBookList(bookTag.id, pageSize, 1, new BookListLoadCallback(this));
	}

	final void loadNextPage(){
		// This is the page after the books already held, found by integer division. 36 books give
		// page 3, and 40 books give 40 / 18 + 1 = 3 as well, so a partly filled last page is
		// requested again.
		int nextPage = (adapter.getBookCount() / pageSize) + 1;
        requestManager.getBookList(bookTag.id, pageSize, nextPage, new BookListMoreLoadCallback(this));
	}

	void showBooks(BookListResponse response) {
		this.listResponse = response;
		adapter.addBooks(response.books);
	}
}
