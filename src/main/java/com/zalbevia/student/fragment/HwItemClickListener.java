/*
 * Opens the homework cover screen for the homework behind a tapped list row, looked up in the
 * adapter by its row position.
 */
package com.zalbevia.student.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalbevia.student.activity.StudentHwCoverActivity;
import com.zalbevia.student.adapter.HomeworkListAdapter;
import com.zalbevia.student.response.vo.StudentHomework;

class HwItemClickListener implements AdapterView.OnItemClickListener {

    final HwInfoFragment fragment;
    final HomeworkListAdapter adapter;
    final ListView listView;

    HwItemClickListener(HwInfoFragment fragment, HomeworkListAdapter adapter, ListView listView) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.listView = listView;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows but adapter positions do not, so the header count is
        // subtracted: with one header, tapping position 3 reads adapter item 2.
        StudentHomework hw = adapter.getItem(position - listView.getHeaderViewsCount());
        StudentHwCoverActivity.start(fragment.getActivity(), hw);
    }

}
