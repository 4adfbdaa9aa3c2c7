/*
 * Adapter for the classmates listed on a homework cover, showing each one's circular portrait,
 * name and a good-medal badge. Rows are recycled through a tag-held holder, so every field is set
 * on both branches of its check, and a reused row shows none of a previous classmate's data.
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
import com.zalbevia.student.response.vo.StudentHomeworkBrief;

import java.util.List;

/**
 * Student info in HwCover
 */
public class ClassmateHomeworkAdapter extends ArrayAdapter<StudentHomeworkBrief> {

	private LayoutInflater inflater;

	public ClassmateHomeworkAdapter(Context context, int resource, List<StudentHomeworkBrief> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hwcover_finish_student, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.portrait = (ImageView) convertView.findViewById(R.id.item_hwcover_finish_student_portrait);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_hwcover_finish_student_name);
			holder.goodIcon = (ImageView) convertView.findViewById(R.id.item_hwcover_finish_student_good);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		StudentHomeworkBrief studentHomeworkBrief = getItem(position);
		if (studentHomeworkBrief.portraitUrl != null) {
			// A null portrait URL falls back to the default head image rather than leaving a
			// recycled portrait in place.
			ImageLoader.getInstance().displayCircle(studentHomeworkBrief.portraitUrl, holder.portrait);
		} else {
			holder.portrait.setImageResource(R.drawable.img_head_set);
		}

		if (studentHomeworkBrief.name != null) {
			holder.nameText.setText(studentHomeworkBrief.name);
		} else {
			// Cleared rather than skipped, so a reused row never keeps another classmate's name.
			holder.nameText.setText("");
		}

		// medalType is boxed and may be null; only a non-null value equal to MEDAL_TYPE_GOOD shows
		// the badge, and GONE also removes the badge's space from the row.
		if (studentHomeworkBrief.medalType != null && studentHomeworkBrief.medalType.byteValue() == StudentHomework.MEDAL_TYPE_GOOD) {
			holder.goodIcon.setVisibility(View.VISIBLE);
		} else {
			holder.goodIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	private final class ViewHolder {
		public ImageView portrait;
		public TextView nameText;
		public ImageView goodIcon;
	}
}
