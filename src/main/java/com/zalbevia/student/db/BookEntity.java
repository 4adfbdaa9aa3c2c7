package com.zalbevia.student.db;

import java.util.Date;

/**
 * A book the student opened, kept in the local database.
 */
public class BookEntity {

    private final Integer bookId;
    private final Date date;

    public BookEntity(Integer bookId, Date date) {
        this.bookId = bookId;
        this.date = date;
    }

    public Integer getBookId() {
        return bookId;
    }

    public Date getDate() {
        return date;
    }
}
