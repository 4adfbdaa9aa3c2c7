package com.zalbevia.student.response.vo;

/**
 * A media file and its duration in milliseconds.
 */
public class MediaData {

    public String mediaUrl;
    public int length;
}
