/*
 * Opens a tapped class's notices by requesting them for the class at that list row.
 */
package com.zalbevia.student.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.zalbevia.student.response.vo.Clazz;

class NoticeItemClickListener
        implements AdapterView.OnItemClickListener {
        final NoticeFragment fragment;

        NoticeItemClickListener(NoticeFragment frag) {
        fragment = frag;
        }

@Override
public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position counts header views too, so with one header, row 1 maps to adapter item 0.
        Clazz clazz = fragment.adapter.getItem(position - fragment.listView.getHeaderViewsCount());
        fragment.requestManager.fetchClassNotices(clazz.id, new ClassNoticeCallback(this));
        }
        }
