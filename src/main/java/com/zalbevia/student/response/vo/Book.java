package com.zalbevia.student.response.vo;

import java.util.List;

/**
 * A book; type 2 or 4 lists the topics of every lesson, others the lessons.
 */
public class Book {

    public int id;
    public byte type;
    public String info;
    public String coverLandscapeUrl;
    public List<Lesson> lessons;
}
