/*
 * List adapter for the student's homework works, showing a cover image, title, publish time and,
 * for merged dubbing works, a play badge. Each row reuses a tag-held holder, and every field is
 * written on both branches, so recycled rows hold no stale values.
 */
package com.zalbevia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.StudentHomework;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExerciseAdapter extends ArrayAdapter<StudentHomework> {
    /**
     * Package-private, created once from the constructor's context.
     */
    LayoutInflater inflater;

    public ExerciseAdapter(Context context, int resource, List<StudentHomework> objects) {
        super(context, resource, objects);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_exercise, null);
            holder = new ViewHolder();
            holder.coverImage = (ImageView) convertView.findViewById(R.id.item_myworks_videoimg);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.item_myworks_playbtn);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_myworks_title_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_myworks_ctime_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StudentHomework homework = getItem(position);
        if (homework.coverUrl != null) {
            ImageLoader.getInstance().displayImage(homework.coverUrl, holder.coverImage);
        } else {
            // Rows without a cover URL get the default video background.
            holder.coverImage.setImageResource(R.drawable.bg_video_topic);
        }

        if (homework.title != null) {
            holder.titleText.setText(homework.title);
        } else {
            holder.titleText.setText("");
        }

        if (homework.publishTime != 0) {
            // publishTime is taken as epoch milliseconds and shown as yyyy-MM-dd HH:mm in the
            // device's default time zone, so 90000000 ms becomes 1970-01-02 01:00 in UTC; 0 counts
            // as unset and shows blank.
            holder.timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(homework.publishTime)));
        } else {
            holder.timeText.setText("");
        }

        // Only TYPE_DUB_MERGE works show the play badge over the cover.
        if (homework.type == Homework.TYPE_DUB_MERGE) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the four row views, looked up once per inflated row.
     */
    private final class ViewHolder {
        public ImageView coverImage;
        public ImageView playIcon;
        public TextView titleText;
        public TextView timeText;
    }
}
