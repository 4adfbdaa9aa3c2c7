package com.zalbevia.student.response.vo;

import java.util.List;

/**
 * A lesson of a book; info is its title.
 */
public class Lesson {

    public int id;
    public String info;
    public List<Topic> topics;
}
