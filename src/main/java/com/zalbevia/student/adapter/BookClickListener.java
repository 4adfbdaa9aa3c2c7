package com.zalbevia.student.adapter;

import android.view.View;

import com.zalbevia.student.response.vo.Book;

/**
 * A book cover in a list: a tap opens that book.
 */
class BookClickListener implements View.OnClickListener {

    final BookOpener opener;
    final Book book;
    final int typeId;

    BookClickListener(BookOpener opener, Book book, int typeId) {
        this.opener = opener;
        this.book = book;
        this.typeId = typeId;
    }

    @Override
    public void onClick(View v) {
        opener.open(book, typeId);
    }
}
