/*
 * List adapter for the student's classes, inflating item_classlist rows, caching their three text
 * views in a tag-held holder and filling the name line from each class and its grade.
 */
package com.zalbevia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.response.vo.Clazz;

import java.util.List;

public class ClassListAdapter extends ArrayAdapter<Clazz> {

    private LayoutInflater inflater;

    public ClassListAdapter(Context context, int resource, List<Clazz> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // First use of a row: inflate and look up the views once; later calls reuse them
            // through the tag.
            convertView = inflater.inflate(R.layout.item_classlist, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_classlist_name);
            holder.messageText = (TextView) convertView.findViewById(R.id.item_classlist_message);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_classlist_time);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Clazz clazz = getItem(position);

        // Joins the grade and class info with a dash, e.g. grade "Grade 3" and class "Class 2"
        // give "Grade 3 - Class 2".
        holder.nameText.setText(clazz.grade.info + " - " + clazz.info);

        return convertView;
    }

    private final class ViewHolder {
        public TextView nameText;
        public TextView messageText;
        public TextView timeText;
    }
}
