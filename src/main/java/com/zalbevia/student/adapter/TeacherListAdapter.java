/*
 * Fills teacher rows with the view-holder pattern. A row is inflated once from the given layout,
 * and its three views are cached in the row's tag. Each call then rebinds portrait, name and check
 * mark from the teacher at that position.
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
import com.zalbevia.student.response.vo.Teacher;

import java.util.List;

/**
 * Rows of the teacher picker: portrait, name and a check mark that follows Teacher.isChecked.
 */
public class TeacherListAdapter extends ArrayAdapter<Teacher> {

    private final LayoutInflater inflater;
    private final int resource;

    public TeacherListAdapter(Context context, int resource, List<Teacher> objects) {
        super(context, resource, objects);
        this.resource = resource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row arrives in convertView with its holder already in the tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.portrait = (ImageView) convertView.findViewById(R.id.item_teacherinfo_portrait);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_teacherinfo_name);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.item_teacherinfo_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Teacher teacher = getItem(position);
        if (teacher.portraitUrl != null) {
            ImageLoader.getInstance().displayCircle(teacher.portraitUrl, holder.portrait);
        } else {
            // Without a portrait URL the default head image is set, so a recycled row does not
            // keep another teacher's default state.
            holder.portrait.setImageResource(R.drawable.img_head_set);
        }
        // Shown as "name.alias", as on the teacher info screen.
        String name = teacher.name != null ? teacher.name : "";
        String alias = teacher.alias != null ? teacher.alias : "";
        // Examples: name "Tom" with alias "T" gives "Tom.T". An empty or null alias gives just
        // "Tom", and a null name with alias "T" gives ".T".
        holder.nameText.setText(alias.length() > 0 ? name + "." + alias : name);
        // The check mark is driven by the view's selected state, set on every bind so recycled
        // rows follow the current teacher.
        holder.checkImage.setSelected(teacher.isChecked);
        return convertView;
    }

    private final class ViewHolder {
        public ImageView portrait;
        public TextView nameText;
        public ImageView checkImage;
    }
}
