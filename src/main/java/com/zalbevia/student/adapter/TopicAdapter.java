/*
 * Lays topics out as a grid inside a list. Each list row is a horizontal LinearLayout of `columns`
 * equal-weight item_topic cells, so list positions count rows and a cell's topic index is row ×
 * columns + column. getCount rounds up, getItem returns a row's first topic, and cells past the
 * last topic stay invisible. A cell tap goes through TopicCellClickListener back to onTopicClick,
 * which forwards it to the listener when one is set.
 */
package com.zalbevia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.manager.DbManager;
import com.zalbevia.student.response.vo.Topic;

import java.util.List;

/**
 * Topics of a book, columns to a row (item_topic cells): image (when showImage), title, and
 * "已下载" once the topic is stored locally. A tap goes to the OnTopicClickListener.
 */
public class TopicAdapter extends BaseAdapter {

    public interface OnTopicClickListener {
        void onTopicClick(Topic topic);
    }

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The caller's own list. addTopics appends to it in place, so it has to accept addAll.
     */
    private final List<Topic> topics;
    private final boolean showImage;
    private final int columns;
    private final DbManager dbManager;
    private OnTopicClickListener listener;

    /**
     * The resource is unused (cells are item_topic).
     */
    public TopicAdapter(Context context, int resource, List<Topic> topics, boolean showImage, int columns) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.topics = topics;
        this.showImage = showImage;
        // Zero or a negative count becomes one column, which keeps the division in getCount and
        // the index arithmetic valid.
        this.columns = columns > 0 ? columns : 1;
        this.dbManager = DbManager.getInstance(context);
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    public void addTopics(List<Topic> more) {
        if (more != null) {
            topics.addAll(more);
        }
        // Redraws even when more is null.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling division: 7 topics in 3 columns give (7 + 2) / 3 = 3 rows, the last holding one
        // topic. Zero topics give zero rows.
        return (topics.size() + columns - 1) / columns;
    }

    @Override
    public Object getItem(int position) {
        // Row 2 with 3 columns returns topic 6, the first cell of that row.
        return topics.get(position * columns);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < columns; i++) {
                View cell = inflater.inflate(R.layout.item_topic, row, false);
                // Width 0 with weight 1 splits the row into equal columns whatever the titles'
                // lengths.
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        } else {
            // A recycled row already holds `columns` cells, since every row is built with the same
            // count.
            row = (LinearLayout) convertView;
        }
        for (int i = 0; i < columns; i++) {
            // Every cell is rebound on each call, hidden ones included, because a recycled row may
            // have shown other topics.
            bindCell(row.getChildAt(i), position * columns + i);
        }
        return row;
    }

    /**
     * A cell past the last topic is kept invisible, so the last row's topics keep their width.
     */
    private void bindCell(View cell, int index) {
        if (index >= topics.size()) {
            cell.setVisibility(View.INVISIBLE);
            cell.setOnClickListener(null);
            return;
        }
        Topic topic = topics.get(index);
        cell.setVisibility(View.VISIBLE);
        ImageView image = (ImageView) cell.findViewById(R.id.item_topic_image);
        if (showImage && topic.imgUrl != null) {
            image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(topic.imgUrl, image);
        } else {
            image.setVisibility(View.GONE);
        }
        ((TextView) cell.findViewById(R.id.item_topic_title)).setText(topic.foreignTitle != null ? topic.foreignTitle : "");
        // Only lesson status 2 shows the status view; any other value hides it. The database is
        // queried for every bound cell.
        cell.findViewById(R.id.item_topic_status).setVisibility(
                dbManager.getLessonStatus(topic.lessonId, topic.id) == 2 ? View.VISIBLE : View.GONE);
        // A new listener per bind ties the cell to its current topic after recycling.
        cell.setOnClickListener(new TopicCellClickListener(this, topic));
    }

    final void onTopicClick(Topic topic) {
        // Taps are dropped while no listener is set.
        if (listener != null) {
            listener.onTopicClick(topic);
        }
    }
}
