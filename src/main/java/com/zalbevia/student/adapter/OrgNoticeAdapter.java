/*
 * Binds each announcement row from an OrgAnnouncement into the layout the caller passes in. The
 * row's two text views are kept in a ViewHolder stored as the row's tag, so a recycled row skips
 * the lookups.
 */
package com.zalbevia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.response.vo.OrgAnnouncement;

import java.util.List;

/**
 * Rows of the organization announcement list: title and message.
 */
public class OrgNoticeAdapter extends ArrayAdapter<OrgAnnouncement> {

    private final LayoutInflater inflater;
    /**
     * The caller's row layout must hold item_orgnotice_title and item_orgnotice_message, which
     * getView looks up.
     */
    private final int resource;

    public OrgNoticeAdapter(Context context, int resource, List<OrgAnnouncement> objects) {
        super(context, resource, objects);
        this.resource = resource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row gets its holder once, and a recycled row takes its holder back from the tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.item_orgnotice_title);
            holder.messageText = (TextView) convertView.findViewById(R.id.item_orgnotice_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrgAnnouncement announcement = getItem(position);
        // Both texts are set on every bind, so a recycled row keeps nothing of the previous one.
        holder.titleText.setText(announcement.title != null ? announcement.title : "");
        holder.messageText.setText(announcement.message != null ? announcement.message : "");
        return convertView;
    }

    private final class ViewHolder {
        public TextView titleText;
        public TextView messageText;
    }
}
