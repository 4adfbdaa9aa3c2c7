/*
 * Shows a book's lessons as rows built in getView through a ViewHolder. Each row has a lesson
 * number taken from its position, the lesson's non-empty foreign topic titles joined by " / ", and
 * a downloaded mark read from DbManager on every bind. Each row carries a LessonRowClickListener
 * that calls onLessonClick, which hands the lesson to the listener set with
 * setOnLessonClickListener.
 */
package com.zalbevia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.DbManager;
import com.zalbevia.student.response.vo.Book;
import com.zalbevia.student.response.vo.Lesson;
import com.zalbevia.student.response.vo.Topic;

import java.util.List;

/**
 * Lessons of a book: "第N课", its topic titles, and "已下载" once the lesson is stored locally. A
 * tap goes to the OnLessonClickListener.
 */
public class LessonAdapter extends ArrayAdapter<Lesson> {

    public interface OnLessonClickListener {
        void onLessonClick(Lesson lesson);
    }

    private final LayoutInflater inflater;
    private final DbManager dbManager;
    /**
     * Stays null until it is set, and while it is null onLessonClick drops taps.
     */
    private OnLessonClickListener listener;

    /**
     * The resource is unused (rows are item_lesson); the book is the one whose lessons these are.
     */
    public LessonAdapter(Context context, int resource, List<Lesson> objects, Book book) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        dbManager = DbManager.getInstance(context);
    }

    public void setOnLessonClickListener(OnLessonClickListener listener) {
        this.listener = listener;
    }

    public void addLessons(List<Lesson> lessons) {
        if (lessons != null) {
            // ArrayAdapter.addAll notifies the list by default, so the rows redraw without a
            // separate call.
            addAll(lessons);
        }
    }

    /**
     * Replaces the lessons, e.g. after the book detail was loaded again.
     */
    public void setLessons(List<Lesson> lessons) {
        // clear runs first, so the new lessons replace the old ones instead of being added after
        // them.
        clear();
        addLessons(lessons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lesson, parent, false);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.item_lesson_title);
            holder.infoText = (TextView) convertView.findViewById(R.id.item_lesson_info);
            holder.statusText = (TextView) convertView.findViewById(R.id.item_lesson_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Lesson lesson = getItem(position);
        // The number comes from the row position, not from the lesson: row 0 reads "第1课".
        holder.titleText.setText("第" + (position + 1) + "课");
        StringBuilder info = new StringBuilder();
        if (lesson.topics != null) {
            for (Topic topic : lesson.topics) {
                // Empty titles are skipped so no bare separator appears: titles "Hi", "" and "Bye"
                // give "Hi / Bye".
                if (topic.foreignTitle != null && topic.foreignTitle.length() > 0) {
                    if (info.length() > 0) info.append(" / ");
                    info.append(topic.foreignTitle);
                }
            }
        }
        holder.infoText.setText(info.toString());
        // A whole lesson is stored with topic id 0 (BookDetailActivity.saveLesson); 2 = downloaded.
        holder.statusText.setVisibility(dbManager.getLessonStatus(lesson.id, 0) == 2 ? View.VISIBLE : View.GONE);
        // A new listener on each bind ties a recycled row to the lesson it shows now.
        convertView.setOnClickListener(new LessonRowClickListener(this, lesson));
        return convertView;
    }

    /**
     * Called by LessonRowClickListener, so row taps reach the screen only through this null check.
     */
    final void onLessonClick(Lesson lesson) {
        if (listener != null) {
            listener.onLessonClick(lesson);
        }
    }

    private final class ViewHolder {
        public TextView titleText;
        public TextView infoText;
        public TextView statusText;
    }
}
