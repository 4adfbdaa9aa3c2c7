/*
 * Binds notice rows with the view-holder pattern. A row is inflated from the given layout only
 * when no recycled one is passed, and its two views are cached in the row's tag; recycled rows
 * reuse that tag and are rebound from the notice at their position.
 */
package com.zalbevia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.response.vo.StudentNotice;

import java.util.List;

/**
 * Rows of the student notice list: the message, and an unread mark while it is not checked.
 */
public class StudentNoticeAdapter extends ArrayAdapter<StudentNotice> {

    private final LayoutInflater inflater;
    private final int resource;

    public StudentNoticeAdapter(Context context, int resource, List<StudentNotice> objects) {
        super(context, resource, objects);
        this.resource = resource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The list passes a recycled row in convertView. attachToRoot is false because the list
        // adds the row itself.
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.messageText = (TextView) convertView.findViewById(R.id.item_studentnotice_message);
            holder.newMark = convertView.findViewById(R.id.item_studentnotice_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StudentNotice notice = getItem(position);
        // A null message shows as empty text, so a recycled row never keeps an older notice's
        // message.
        holder.messageText.setText(notice.message != null ? notice.message : "");
        // Both outcomes set visibility, since a recycled row may still carry the previous notice's
        // mark.
        holder.newMark.setVisibility(notice.checked ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private final class ViewHolder {
        public TextView messageText;
        public View newMark;
    }
}
