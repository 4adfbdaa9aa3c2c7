package com.zalbevia.student.db;

import java.util.Date;

/**
 * Download state of one lesson topic's homework (status 2 = downloaded) and the checksum of the
 * content downloaded. topicId 0 stands for the whole lesson; a null id is assigned on insert.
 */
public class LessonEntity {

    private final Long id;
    private final Integer lessonId;
    private final Integer bookId;
    private final Integer topicId;
    private final Integer status;
    private final String checkSum;
    private final Date date;

    public LessonEntity(Long id, Integer lessonId, Integer bookId, Integer topicId, Integer status,
            String checkSum, Date date) {
        this.id = id;
        this.lessonId = lessonId;
        this.bookId = bookId;
        this.topicId = topicId;
        this.status = status;
        this.checkSum = checkSum;
        this.date = date;
    }

    public Integer getLessonId() {
        return lessonId;
    }

    public Integer getBookId() {
        return bookId;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public Integer getStatus() {
        return status;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public Date getDate() {
        return date;
    }
}
