package com.zalbevia.student.adapter;

import android.content.Context;

import com.zalbevia.student.response.vo.StudentHomework;

import java.util.List;

/**
 * The homework tab's current homework: the homework list rows, whatever each one's status.
 */
public class HomeworkListAdapter extends HwListAdapter {

    public HomeworkListAdapter(Context context, int resource, List<StudentHomework> objects) {
        super(context, resource, objects, 0);
    }
}
