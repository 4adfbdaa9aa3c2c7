package com.zalbevia.student.adapter;

import android.content.Context;

import com.zalbevia.student.response.vo.Book;

/**
 * One tap on a book: the open request, then BookOpenCallback loads the book detail and
 * BookDetailCallback opens it. The loading dialog stays up across both requests.
 */
class BookOpenRequest {

    final BookOpener opener;
    final Context context;
    final Book book;
    final int typeId;

    BookOpenRequest(BookOpener opener, Book book, int typeId) {
        this.opener = opener;
        this.context = opener.context;
        this.book = book;
        this.typeId = typeId;
    }

    void send() {
        opener.loadingDialog.show();
        opener.requestManager.openBook(book.id, new BookOpenCallback(this));
    }
}
