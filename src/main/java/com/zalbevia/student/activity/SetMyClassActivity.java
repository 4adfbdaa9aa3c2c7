/*
 * Shows a screen for joining a class: a back button, a fixed title, a text field for the class and
 * a join button. The button's clicks go to SetMyClassJoinClickListener, which is given this
 * activity; nothing else happens until it is tapped.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zalbevia.student.R;

public class SetMyClassActivity extends BaseActivity {

    EditText classEdit;
    private Button joinButton;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SetMyClassActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setmyclass);
        showHeaderLeftButton();
        setHeaderTitle("加入班级");
        classEdit = (EditText) findViewById(R.id.setmyclass_class_edit);
        joinButton = (Button) findViewById(R.id.setmyclass_btn);
        joinButton.setOnClickListener(new SetMyClassJoinClickListener(this));
    }
}
