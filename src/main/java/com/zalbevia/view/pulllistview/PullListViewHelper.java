package com.zalbevia.view.pulllistview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Common setup of a PullListView. The list handed in is the one to keep using.
 */
public class PullListViewHelper {

    public static PullListView attach(Context context, PullListView listView) {
        // The pull header replaces the edge glow, and the hint rows get no dividers.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setCacheColorHint(Color.TRANSPARENT);
        return listView;
    }
}
