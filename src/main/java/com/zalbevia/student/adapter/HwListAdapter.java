/*
 * Binds each homework row from a StudentHomework through a ViewHolder kept in the row's tag. A row
 * shows the cover or a default image, the title, a date line from timeLine, a state line from
 * statusLine, and a medal for good work. statusId only changes the date line, by treating every
 * row of a finished list as done. HomeworkListAdapter passes 0, so in that list each row's own
 * status decides.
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
import com.zalbevia.student.response.vo.StudentHomework;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Homework rows: cover, title, a date line and the state (unfinished, redo, finished, or the
 * score once judged). statusId is the list's status (1 unfinished, 2 finished); each row still
 * shows its own homework's state.
 */
public class HwListAdapter extends ArrayAdapter<StudentHomework> {

    private final LayoutInflater inflater;
    private final int resource;
    /**
     * 2 marks the finished list; any other value leaves the date line to each row's own status.
     */
    final int statusId;

    public HwListAdapter(Context context, int resource, List<StudentHomework> objects, int statusId) {
        super(context, resource, objects);
        this.resource = resource;
        this.statusId = statusId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is made once per inflated row and is read back from the view's tag on reuse,
        // so lookups run only once per row view.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.coverImage = (ImageView) convertView.findViewById(R.id.item_studenthw_list_cover);
            holder.titleText = (TextView) convertView.findViewById(R.id.item_studenthw_list_title);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_studenthw_list_time);
            holder.statusText = (TextView) convertView.findViewById(R.id.item_studenthw_list_status);
            holder.medalImage = (ImageView) convertView.findViewById(R.id.item_studenthw_list_medal);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StudentHomework homework = getItem(position);
        // Every view is set on each bind, so a recycled row keeps nothing of the previous one.
        if (homework.coverUrl != null) {
            ImageLoader.getInstance().displayImage(homework.coverUrl, holder.coverImage);
        } else {
            // Without a cover URL the default image is set, so a recycled row never keeps another
            // homework's cover.
            holder.coverImage.setImageResource(R.drawable.bg_video_topic);
        }
        holder.titleText.setText(homework.title != null ? homework.title : "");
        holder.timeText.setText(timeLine(homework));
        holder.statusText.setText(statusLine(homework));
        // A null medal type hides the medal, as does any type other than MEDAL_TYPE_GOOD.
        holder.medalImage.setVisibility(homework.medalType != null && homework.medalType.byteValue() == StudentHomework.MEDAL_TYPE_GOOD
                ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Finished work shows when it was done; open work its deadline, or its publish date without
     * one.
     */
    private String timeLine(StudentHomework homework) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Done work with a finish time shows that time. A finish time of 0 falls through, so such
        // a row shows its deadline or publish date instead.
        if ((statusId == 2 || homework.status == StudentHomework.STATUS_FINISHED || homework.status == StudentHomework.STATUS_JUDGED)
                && homework.finishTime > 0) {
            return "完成于 " + format.format(new Date(homework.finishTime));
        }
        if (homework.deadlineTime != null) {
            return "截止 " + format.format(new Date(homework.deadlineTime));
        }
        // A publish time of 0 counts as unknown, and the date line is left empty.
        return homework.publishTime > 0 ? "发布于 " + format.format(new Date(homework.publishTime)) : "";
    }

    private String statusLine(StudentHomework homework) {
        // Published work is still open: it reads "待重做" when it was sent back, otherwise "未完成".
        if (homework.status == StudentHomework.STATUS_PUBLISHED) {
            return homework.isRejected ? "待重做" : "未完成";
        }
        if (homework.status == StudentHomework.STATUS_JUDGED) {
            // A judged row with score 95 reads "95分", and one without a score reads "已批改". Every
            // other status falls through to "已完成".
            return homework.score != null ? homework.score + "分" : "已批改";
        }
        return "已完成";
    }

    private final class ViewHolder {
        public ImageView coverImage;
        public TextView titleText;
        public TextView timeText;
        public TextView statusText;
        public ImageView medalImage;
    }
}
