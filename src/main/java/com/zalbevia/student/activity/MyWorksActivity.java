/*
 * Lists the student's exercises. onCreate binds an empty ExerciseAdapter to the list, then
 * requests the exercises with MyWorksLoadCallback, which fills that adapter. Row taps go to
 * MyWorksItemClickListener. The loading dialog shown at the end of onCreate is closed by the
 * callback on either outcome.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zalbevia.student.R;
import com.zalbevia.student.adapter.ExerciseAdapter;
import com.zalbevia.student.response.vo.StudentHomework;

import java.util.ArrayList;

/**
 * "My works": the student's submitted exercises, one ExerciseAdapter row each; a tap opens the
 * work for viewing.
 */
public class MyWorksActivity extends BaseActivity {

    /**
     * The item listener reads rows from this adapter and the load callback adds rows to it, so it
     * must be set before either can run.
     */
    ExerciseAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyWorksActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myworks);
        showHeaderLeftButton();
        setHeaderTitle("我的作品");

        // The adapter starts empty and gets rows only when the request returns, so the list stays
        // blank until then.
        adapter = new ExerciseAdapter(this, R.layout.item_exercise, new ArrayList<StudentHomework>());
        ((ListView) findViewById(R.id.myworks_list)).setAdapter(adapter);
        ((ListView) findViewById(R.id.myworks_list)).setOnItemClickListener(new MyWorksItemClickListener(this));
        showLoadingDialog(null);
        requestManager.getExercises(new MyWorksLoadCallback(this));
    }
}
