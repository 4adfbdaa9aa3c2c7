package com.zalbevia.student.response.vo;

/**
 * Part of a media file, in milliseconds.
 */
public class Timeline {

    public int start;
    public int stop;
}
