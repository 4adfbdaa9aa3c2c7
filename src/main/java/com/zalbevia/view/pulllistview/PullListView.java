/*
 * Adds a pull-down header and a hidden footer to a ListView: onTouchEvent turns a downward drag
 * that starts, or arrives, with the list at its top into header height of half the finger
 * distance, and releasing at or past a 60dp threshold calls the refresh listener. Load-more is
 * reached two ways, by PullScrollListener when scrolling goes idle and by an upward drag ending in
 * onTouchEvent, and both go through loadMoreIfAtEnd, which shows the footer and calls the more
 * listener. The refreshing and loadingMore flags keep each request pending until the matching
 * complete or failed call clears them.
 */
package com.zalbevia.view.pulllistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh and load-more at the bottom. Pulling down past the threshold
 * and releasing calls onRefresh; reaching the end of the list (scrolling to it or dragging up
 * there) calls onLoadMore while more is enabled and not marked finished. Each stays pending until
 * its complete/failed call; a refresh and reset() (which refreshes) clear the "no more" mark.
 */
public class PullListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The pull is drawn by changing headerText's own height, not its parent's. That height is also
     * read back as the gesture's state: 0 means no pull is showing.
     */
    private final TextView headerText;
    private final TextView footerText;
    /**
     * 60dp in pixels, used three ways: the header height needed to refresh on release, the header
     * height held while refreshing, and the footer's height.
     */
    private final int threshold;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener moreListener;
    private boolean moreEnabled = true;
    private boolean noMore;
    /**
     * Set when a listener is called and cleared only by the complete or failed methods or reset.
     * While refreshing, moves resize nothing and loadMoreIfAtEnd starts nothing.
     */
    private boolean refreshing;
    private boolean loadingMore;

    /**
     * True when the gesture began, or later came to be, with the list at its top. startY is the
     * point the pull is measured from.
     */
    private boolean tracking;
    private float startY;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        LinearLayout header = new LinearLayout(context);
        headerText = newHintText(context);
        // The header row is added as not selectable, so it takes no item clicks; its zero height
        // hides it until a pull.
        header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = newHintText(context);
        footerText.setText("正在加载...");
        footerText.setVisibility(View.GONE);
        footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, threshold));
        addFooterView(footer, null, false);

        // A ListView holds one scroll listener, so a caller's setOnScrollListener would replace
        // this one and end load-more on idle scrolls.
        setOnScrollListener(new PullScrollListener(this));
    }

    private static TextView newHintText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.GRAY);
        return text;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setMoreListener(OnLoadMoreListener listener) {
        moreListener = listener;
    }

    public void setMoreEnable(boolean enable) {
        moreEnabled = enable;
    }

    /**
     * While true, loadMoreIfAtEnd starts nothing; startRefresh and reset set it back to false.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    /**
     * Height 0 also puts back the pull hint text in setHeaderHeight.
     */
    public void refreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void refreshFailed() {
        refreshComplete();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        footerText.setVisibility(View.GONE);
    }

    public void loadMoreFailed() {
        loadMoreComplete();
    }

    /** Back to the start state (nothing pending, more allowed again), then loads from the first page as a pull does. */
    public void reset() {
        // Clearing tracking stops a gesture in progress from resizing the header. Without a
        // refresh listener the list only returns to its idle state and calls nothing.
        refreshComplete();
        loadMoreComplete();
        noMore = false;
        tracking = false;
        if (refreshListener != null) {
            startRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                // Tracking starts only if the list is at its top on touch down. Otherwise the move
                // branch below can start it later and re-base startY, so the distance scrolled
                // before reaching the top doesn't count as pull.
                tracking = isAtTop();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking && isAtTop()) {
                    startY = ev.getY();
                    tracking = true;
                }
                if (tracking && !refreshing) {
                    // Halved for resistance: a finger 150px below startY gives 75. At a density of
                    // 2 the threshold is 120px, so the finger must travel 240px.
                    float pulled = (ev.getY() - startY) / 2;
                    if (pulled > 0) {
                        // Height 0 here means the pull starts on this move, so the cancel is sent
                        // once per pull.
                        if (headerText.getLayoutParams().height == 0) {
                            // The list stops its own gesture (tap, scroll) once a pull begins.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        // At least 1, so a pull under one pixel (cast to 0) still counts as
                        // started. The release check and the cancel check both rely on height
                        // above 0.
                        setHeaderHeight(Math.max(1, (int) pulled));
                        headerText.setText(pulled >= threshold ? "松开刷新" : "下拉刷新");
                        // The move is kept from super, so the list doesn't scroll while the header
                        // grows.
                        return true;
                    }
                    // The finger is back at or above startY: the header collapses and the move
                    // falls through to super, so the list scrolls normally.
                    setHeaderHeight(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Read before tracking is cleared on the next line.
                boolean pulledDown = tracking && !refreshing && headerText.getLayoutParams().height > 0;
                tracking = false;
                if (pulledDown) {
                    // Only an UP at or past the threshold refreshes; a CANCEL or a short pull just
                    // collapses the header. Either way the release is kept from super.
                    if (headerText.getLayoutParams().height >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP
                            && refreshListener != null) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                // The finger ended above where the distance is measured from. super runs first, so
                // the list has handled the release before the last visible row is checked.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() < startY) {
                    // A drag upwards that ends at the bottom also asks for more.
                    boolean handled = super.onTouchEvent(ev);
                    loadMoreIfAtEnd();
                    return handled;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Callers must have checked refreshListener for null. The header stays at threshold height
     * with the refreshing text until refreshComplete.
     */
    private void startRefresh() {
        refreshing = true;
        noMore = false;
        setHeaderHeight(threshold);
        headerText.setText("正在刷新...");
        refreshListener.onRefresh();
    }

    /** Starts a load-more when the last row shows and one may start. */
    final void loadMoreIfAtEnd() {
        int count = getCount();
        // getCount includes the header and footer rows, so at least one data row is needed. With
        // one header, one footer and no rows, count is 2, which is not above 2.
        boolean hasItems = count > getHeaderViewsCount() + getFooterViewsCount();
        if (moreEnabled && !noMore && !loadingMore && !refreshing && moreListener != null && hasItems
                && getChildCount() > 0 && getLastVisiblePosition() >= count - 1) {
            loadingMore = true;
            footerText.setVisibility(View.VISIBLE);
            moreListener.onLoadMore();
        }
    }

    private boolean isAtTop() {
        // The first row counts as at the top only when its top edge is at or below the top
        // padding. An empty list counts as at its top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        // Skipped when the height is unchanged, so an unchanged move doesn't request a new layout.
        if (params.height != height) {
            params.height = height;
            headerText.setLayoutParams(params);
        }
        if (height == 0) {
            headerText.setText("下拉刷新");
        }
    }
}
