package com.zalbevia.student.adapter;

import android.view.View;

import com.zalbevia.student.activity.BookListActivity;
import com.zalbevia.student.response.vo.BookTag;

/**
 * "更多" on a tag row: opens the tag's whole book list.
 */
class BookTagMoreClickListener implements View.OnClickListener {

    final BookTag tag;

    BookTagMoreClickListener(BookTag tag) {
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        BookListActivity.start(v.getContext(), tag);
    }
}
